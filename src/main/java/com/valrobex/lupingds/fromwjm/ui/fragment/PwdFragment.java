/*
 * Last step of the flow, which takes a 6-character password. With type "0" it registers the
 * account and then logs in; with any other type it resets the password using the verification
 * code. Number, code and type arrive through getInstance's arguments, filled from VerFragment's
 * map. The fragment listens to three presenters obtained with getInstance: it registers them in
 * initPresent and unregisters them in release. onLoading shows a loading dialog the user cannot
 * cancel, and the result callbacks dismiss it. A successful login stores the user and opens
 * BuyVipActivity or SettingsActivity before finishing the host activity.
 */
package com.valrobex.lupingds.fromwjm.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmemex.base.ads.LogUtils;
import com.elmemex.base.util.ToastUtil;
import com.elmemex.base.widget.Rx.RxDialogLoading;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.activity.SettingsActivity;
import com.valrobex.lupingds.fragment.BaseFragment;
import com.valrobex.lupingds.fromwjm.bean.LoginBean;
import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.custom.DiyToolbar;
import com.valrobex.lupingds.fromwjm.present.impl.FindPwdPresentImpl;
import com.valrobex.lupingds.fromwjm.present.impl.LoginPresentImpl;
import com.valrobex.lupingds.fromwjm.present.impl.RegisterPresentImpl;
import com.valrobex.lupingds.fromwjm.ui.activity.BuyVipActivity;
import com.valrobex.lupingds.fromwjm.utils.BarUtil;
import com.valrobex.lupingds.fromwjm.utils.Contents;
import com.valrobex.lupingds.fromwjm.utils.Md5Util;
import com.valrobex.lupingds.fromwjm.utils.PackageUtil;
import com.valrobex.lupingds.fromwjm.utils.SpUtil;
import com.valrobex.lupingds.fromwjm.view.IFindPwdCallback;
import com.valrobex.lupingds.fromwjm.view.ILoginCallback;
import com.valrobex.lupingds.fromwjm.view.IRegisterCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

public class PwdFragment extends BaseFragment implements IRegisterCallback, ILoginCallback, IFindPwdCallback {

    private DiyToolbar mDiyToolbar;
    private ImageView iv_pwd_go;
    private EditText et_pwd_input;
    private String mNumber;
    private String mCode;
    private String mType;
    private RegisterPresentImpl mRegisterPresent;
    private LoginPresentImpl mLoginPresent;
    /**
     * MD5 of the last password entered, set on each tap of the next button. onRegisterSuccess
     * reuses it for the chained login, and onLoginSuccess uses it when saving the user.
     */
    private String mMd5Pwd;
    private RxDialogLoading mRxDialogLoading;
    private TextView tv_pwd_title;
    private FindPwdPresentImpl mFindPwdPresent;

    /**
     * Copies the three entries of VerFragment's map (number, ver_code, type) into the arguments. A
     * missing key stores null.
     */
    public static PwdFragment getInstance(Map<String, String> map) {
        PwdFragment pwdFragment = new PwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("number", map.get("number"));
        bundle.putString("ver_code", map.get("ver_code"));
        bundle.putString("type", map.get("type"));
        pwdFragment.setArguments(bundle);
        return pwdFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pwd;
    }

    @Override
    protected void initView() {
        mDiyToolbar = mRootView.findViewById(R.id.tb_pwd);
        iv_pwd_go = mRootView.findViewById(R.id.iv_pwd_go);
        et_pwd_input = mRootView.findViewById(R.id.et_pwd_input);
        tv_pwd_title = mRootView.findViewById(R.id.tv_pwd_title);

        BarUtil.setToolBar(getActivity(), mDiyToolbar, "", false);
        mRxDialogLoading = new RxDialogLoading(getActivity());
        mCode = getArguments().getString("ver_code");
        mNumber = getArguments().getString("number");
        mType = getArguments().getString("type");
        // mType must be non-null here. "0" selects the registration path and any other value the
        // change-password path; the click handler picks its request with the same test.
        if (mType.equals("0")) tv_pwd_title.setText("设置密码");
        else tv_pwd_title.setText("修改密码");
    }

    @Override
    protected void initPresent() {
        mRegisterPresent = RegisterPresentImpl.getInstance();
        mRegisterPresent.registerCallback(this);
        mLoginPresent = LoginPresentImpl.getInstance();
        mLoginPresent.registerCallback(this);
        mFindPwdPresent = FindPwdPresentImpl.getInstance();
        mFindPwdPresent.registerCallback(this);
    }

    @Override
    protected void intiEvent() {
        mDiyToolbar.finishActivity(true);
        mDiyToolbar.setOnBackClickListener(new DiyToolbar.OnBackClickListener() {
            @Override
            public void onFragmentBackClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onActivityBackClick() {

            }
        });

        iv_pwd_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_pwd_input.getText().toString().trim();
                // The hash is taken before the length check, so mMd5Pwd changes even when the
                // input is then rejected.
                mMd5Pwd = Md5Util.md5(pwd);
                // Exactly 6 characters after trimming; nothing checks that they are digits.
                if (pwd.length() == 6) {
                    if (mType.equals("0")) {
                        MobclickAgent.onEvent(getActivity(), "60003_register_next3");
                        // TreeMap iterates its keys in sorted order, so any iteration of this map
                        // sees code, mobile, package, password, platform.
                        Map<String, String> map = new TreeMap<>();
                        map.put("mobile", mNumber);
                        // The registration request carries the trimmed password as typed. The
                        // login that follows it, and the reset request, send mMd5Pwd instead.
                        map.put("password", pwd);
                        map.put("code", mCode);
                        map.put("package", Contents.APP_PACKAGE);
                        map.put("platform", PackageUtil.getAppMetaData(getActivity(), "CHANNEL"));
                        if (mRegisterPresent != null) mRegisterPresent.registerNumber(map);
                    } else {
                        Map<String, String> map = new TreeMap<>();
                        map.put("code",mCode);//验证码
                        map.put("mobile",mNumber);//电话号码
                        map.put("password",mMd5Pwd);//新密码
                        if (mFindPwdPresent != null) mFindPwdPresent.findPwd(map);
                    }
                } else ToastUtil.showToast("请输入6位密码");
            }
        });
    }

    @Override
    public void onLoadCode(RegisterBean verificationCodeBean) {

    }

    @Override
    public void onFindPwdSuccess(RegisterBean registerBean) {
        mRxDialogLoading.dismiss();
        // A ret of 200 means success here and in the other callbacks. Any other value shows the
        // server's message and leaves the user on this screen.
        if(registerBean.getRet() == 200) {
            ToastUtil.showToast("修改密码成功");
            getActivity().finish();
        }else{
            ToastUtil.showToast(registerBean.getMsg());
        }
    }

    @Override
    public void onFindLoadCode() {
    }

    @Override
    public void onRegisterSuccess(RegisterBean registerBean) {
        LogUtils.i("onRegisterSuccess--------------->" + mNumber);
        // On success the loading dialog stays up, because the login request goes out at once and
        // its callback dismisses the dialog.
        if (registerBean.getRet()==200) {
            MobclickAgent.onEvent(getActivity(), "60004_register_next4");
            Map<String, String> map = new TreeMap<>();
            map.put("mobile", mNumber);
            map.put("password", mMd5Pwd);
            if (mLoginPresent != null) mLoginPresent.toLogin(map);
            ToastUtil.showToast("注册成功");
        } else {
            mRxDialogLoading.dismiss();
            ToastUtil.showToast(registerBean.getMsg());
        }
    }

    @Override
    public void onLoading() {
        // Made non-cancellable so the dialog stays until a result callback dismisses it.
        mRxDialogLoading.setCancelable(false);
        mRxDialogLoading.show();
    }

    @Override
    public void onError() {
        // This single onError method serves every callback interface that declares it, so the same
        // event and toast follow any such failure.
        MobclickAgent.onEvent(getActivity(), "60005_register_next5");
        mRxDialogLoading.dismiss();
        ToastUtil.showToast("登陆失败");
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        mRxDialogLoading.dismiss();
        // A login ret other than 200 only dismisses the dialog and shows no message.
        if (loginBean.getRet()==200) {
            // saveUserType runs first, as an argument, storing type "2" with the number and hash;
            // its result is then passed to saveUserInfo.
            SpUtil.saveUserInfo(loginBean, SpUtil.saveUserType("2", mNumber, mMd5Pwd, ""));
            LogUtils.i("onLoginSuccess----------------------?" + loginBean.getData().getId());
            Intent intent2;
            // The buy_pager flag in the buy_pager_sp preferences, false by default, picks the next
            // screen: BuyVipActivity when it is set, SettingsActivity otherwise.
            if (getActivity().getSharedPreferences("buy_pager_sp", Context.MODE_PRIVATE).getBoolean("buy_pager", false)) {
                intent2 = new Intent(getActivity(), BuyVipActivity.class);
            } else {
                intent2 = new Intent(getActivity(), SettingsActivity.class);
            }
            startActivity(intent2);
            getActivity().finish();
        }
    }

    @Override
    public void onLoginError() {
        mRxDialogLoading.dismiss();
    }

    @Override
    protected void release() {
        // The register and login presenters are unregistered only together, when both are
        // non-null; the find-password presenter is checked on its own.
        if (mRegisterPresent != null && mLoginPresent != null) {
            mRegisterPresent.unregisterCallback(this);
            mLoginPresent.unregisterCallback(this);
        }
        if (mFindPwdPresent != null) mFindPwdPresent.unregisterCallback(this);
    }
}
