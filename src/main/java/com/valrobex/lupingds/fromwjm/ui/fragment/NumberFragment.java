/*
 * First step of a phone-number flow. It reads an 11-character number, checks that the device is
 * connected, and pushes a VerFragment into register_container carrying that number and the "type"
 * argument. The type string arrives through getInstance's arguments and is only passed on, never
 * read here. initView fills the fields that the handlers in intiEvent and showFragment read, so
 * initView has to run first.
 */
package com.valrobex.lupingds.fromwjm.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elmemex.base.ads.NetworkUtils;
import com.elmemex.base.util.ToastUtil;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.fragment.BaseFragment;
import com.valrobex.lupingds.fromwjm.custom.DiyToolbar;
import com.valrobex.lupingds.fromwjm.utils.BarUtil;
import com.valrobex.lupingds.fromwjm.utils.PackageUtil;
import com.umeng.analytics.MobclickAgent;

public class NumberFragment extends BaseFragment {

    private DiyToolbar mDiyToolbar;
    private EditText et_phone_input;
    private ImageView iv_register_go;
    private String mType;
    /**
     * Fragment found under tag "a" in the same FragmentManager. It may be null, and then
     * showFragment adds the next step without hiding anything.
     */
    private Fragment mNumberFragment;
    private TextView tv_res_title;

    /**
     * Stores the given string under "type" in the arguments, where initView reads it back. Create
     * instances through this method: with the bare constructor, getArguments() returns null and
     * initView fails.
     */
    public static NumberFragment getInstance(String pager) {
        NumberFragment fragment = new NumberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", pager);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_number;
    }

    @Override
    protected void initView() {
        mDiyToolbar = mRootView.findViewById(R.id.tb_register);
        iv_register_go = mRootView.findViewById(R.id.iv_register_go);
        et_phone_input = mRootView.findViewById(R.id.et_phone_input);
        tv_res_title = mRootView.findViewById(R.id.tv_res_title);
        tv_res_title.setText("欢迎来到" + PackageUtil.getAppMetaData(getActivity(), "APP_NAME"));

        BarUtil.setToolBar(getActivity(), mDiyToolbar, "", false);
        mNumberFragment = getFragmentManager().findFragmentByTag("a");
        mType = getArguments().getString("type");
    }

    @Override
    protected void intiEvent() {
        // This step passes false and ends the flow from onActivityBackClick by finishing the
        // activity. The later steps pass true and pop the back stack from onFragmentBackClick
        // instead.
        mDiyToolbar.finishActivity(false);
        mDiyToolbar.setOnBackClickListener(new DiyToolbar.OnBackClickListener() {
            @Override
            public void onFragmentBackClick() {

            }

            @Override
            public void onActivityBackClick() {
                getActivity().finish();
            }
        });

        iv_register_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = et_phone_input.getText().toString().trim();
                // Only the length is checked. Any 11 characters left after trimming pass, and
                // nothing checks that they are digits.
                if (number.length() == 11) {
                    if (NetworkUtils.isConnected(getActivity())){
                        MobclickAgent.onEvent(getActivity(), "60001_register_next1");
                        showFragment(number);
                    }
                    else ToastUtil.showToast("请检查网络是否连接");

                } else ToastUtil.showToast("请输入11位手机号码");
            }
        });
    }

    /**
     * 显示验证码fragment
     */
    private void showFragment(String number) {
        VerFragment verFragment = VerFragment.getInstance(number,mType);
        // With a tag-"a" fragment present, it is hidden and VerFragment is added as "b" in one
        // transaction. Popping the back-stack entry removes VerFragment and shows the hidden one
        // again. commitAllowingStateLoss runs even after state is saved, but then the transaction
        // is not kept across a restore.
        if (mNumberFragment != null)
            getFragmentManager().beginTransaction().hide(mNumberFragment)
                    .add(R.id.register_container, verFragment, "b")
                    .addToBackStack(null).commitAllowingStateLoss();
        else
            getFragmentManager().beginTransaction()
                    .add(R.id.register_container, verFragment, "b")
                    .addToBackStack(null).commitAllowingStateLoss();
    }
}
