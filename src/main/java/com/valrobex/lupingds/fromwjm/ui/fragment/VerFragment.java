/*
 * Middle step of the flow. It requests an SMS code for the number as soon as the presenter is
 * attached, and after the server accepts the request it runs a 60-second countdown ending in a
 * resend link. A 5-character entry pushes PwdFragment with the number, code and type. initView
 * must read the number and type before initPresent triggers getCode. Only onLoadCode acts on
 * presenter results, and release unregisters from the presenter and cancels any running timer.
 */
package com.valrobex.lupingds.fromwjm.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elmemex.base.ads.LogUtils;
import com.elmemex.base.util.ToastUtil;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.fragment.BaseFragment;
import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.custom.DiyToolbar;
import com.valrobex.lupingds.fromwjm.custom.VerifyCodeView;
import com.valrobex.lupingds.fromwjm.present.impl.RegisterPresentImpl;
import com.valrobex.lupingds.fromwjm.utils.BarUtil;
import com.valrobex.lupingds.fromwjm.view.IRegisterCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class VerFragment extends BaseFragment implements IRegisterCallback {

    /**
     * Countdown length in milliseconds. With the 1000 ms interval, the label updates about once a
     * second.
     */
    private static final int sVerTime = 60000;
    private DiyToolbar mDiyToolbar;
    private String mNumber;
    private VerifyCodeView verify_code_view;
    private ImageView iv_ver_go;
    /**
     * This fragment's own entry, found under tag "b", the tag NumberFragment uses when it adds
     * this fragment. If it is null, showFragment hides nothing.
     */
    private Fragment mVerFragment;
    private RegisterPresentImpl mRegisterPresent;
    private CountDownTimer mCountDownTimer;
    private TextView tv_timeDown;
    private TextView tv_number_tip;
    private String mType;

    public static VerFragment getInstance(String number, String type) {
        VerFragment verFragment = new VerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        bundle.putString("type",type);
        verFragment.setArguments(bundle);
        return verFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ver;
    }

    @Override
    protected void initView() {
        mDiyToolbar = mRootView.findViewById(R.id.tb_ver);
        iv_ver_go = mRootView.findViewById(R.id.iv_ver_go);
        tv_number_tip = mRootView.findViewById(R.id.tv_number_tip);
        tv_timeDown = mRootView.findViewById(R.id.tv_timeDown);
        verify_code_view = mRootView.findViewById(R.id.verify_code_view);


        BarUtil.setToolBar(getActivity(), mDiyToolbar, "", false);
        mVerFragment = getFragmentManager().findFragmentByTag("b");
        mNumber = getArguments().getString("number");
        mType = getArguments().getString("type");
    }

    @Override
    protected void initPresent() {
        mRegisterPresent = RegisterPresentImpl.getInstance();
        mRegisterPresent.registerCallback(this);
        // The code is requested immediately, so initView must already have set mNumber.
        getCode();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        if (mRegisterPresent != null) mRegisterPresent.getVerificationCode(mNumber);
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

        iv_ver_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verCode = verify_code_view.getEditContent();
                if (!TextUtils.isEmpty(verCode)) {
                    LogUtils.i("verify_code_view----------------------->" + verCode);
                    // Emptiness is tested on the raw text and length on the trimmed text, but the
                    // untrimmed code is what gets forwarded.
                    if (verCode.trim().length() == 5) {
                        MobclickAgent.onEvent(getActivity(), "60002_register_next2");
                        // These keys match the ones PwdFragment.getInstance reads: number,
                        // ver_code, type.
                        Map<String, String> map = new HashMap<>();
                        map.put("number", mNumber);
                        map.put("ver_code", verCode);
                        map.put("type",mType);
                        showFragment(map);
                    } else ToastUtil.showToast("请输入5位验证码");
                } else ToastUtil.showToast("验证码不能为空");
            }
        });
    }

    /**
     * 显示设置密码fragment
     */
    private void showFragment(Map<String, String> map) {
        PwdFragment pwdFragment = PwdFragment.getInstance(map);
        // Adds PwdFragment without a tag. commit throws IllegalStateException if it runs after the
        // activity state is saved. The back-stack entry lets PwdFragment's back button pop back
        // here and show this step again.
        if (mVerFragment != null)
            getFragmentManager().beginTransaction().hide(mVerFragment)
                    .add(R.id.register_container, pwdFragment)
                    .addToBackStack(null).commit();
        else
            getFragmentManager().beginTransaction()
                    .add(R.id.register_container, pwdFragment)
                    .addToBackStack(null).commit();
    }

    @Override
    public void onLoadCode(RegisterBean verificationCodeBean) {
        int code = verificationCodeBean.getRet();
        // A ret of 200 starts the countdown and 700 shows the server's message. Any other code
        // does nothing, so no countdown or resend link appears.
        if (code==200) {//验证码加载成功
            tv_number_tip.setText("已发送至" + mNumber);
            // A new timer is built on each success, including after a resend from the link. For
            // example, 45300 ms left shows 45 in the label, because of integer division.
            mCountDownTimer = new CountDownTimer(sVerTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_timeDown.setText(millisUntilFinished / 1000 + "s后重新发送");
                }

                @Override
                public void onFinish() {
                    SpannableStringBuilder spanColor = new SpannableStringBuilder("点击重新发送短信验证");
                    // The span covers the whole message, so a tap anywhere on it calls getCode.
                    // LinkMovementMethod is what lets the TextView pass taps to a ClickableSpan.
                    spanColor.setSpan(new TextViewSpan1(), 0, "点击重新发送短信验证".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_timeDown.setText(spanColor);
                    tv_timeDown.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }.start();
        }else if(code==700){
            ToastUtil.showToast(""+verificationCodeBean.getMsg());
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onRegisterSuccess(RegisterBean registerBean) {

    }

    @Override
    protected void release() {
        if (mRegisterPresent != null) mRegisterPresent.unregisterCallback(this);
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    /**
     * Link span for the resend message: it draws the text blue and underlined, and a click
     * requests a new code. The next successful response restarts the countdown, whose ticks
     * overwrite the link text.
     */
    private class TextViewSpan1 extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFF0099FF);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            LogUtils.i("onClick------11111111111---------->");
            getCode();
        }
    }
}
