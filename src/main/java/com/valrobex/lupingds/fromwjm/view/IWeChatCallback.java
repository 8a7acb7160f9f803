/*
 * Receives each step of a WeChat login in the order WeChatPresentImpl runs them: authorisation,
 * the registration check, registering when needed and logging in. A failed check arrives as
 * onWxLoginError.
 */
package com.valrobex.lupingds.fromwjm.view;

import com.valrobex.lupingds.fromwjm.bean.LoginBean;
import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.bean.ThirdlyRegisterBean;
import com.valrobex.lupingds.fromwjm.bean.WeiXinBean;

/**
 * A WeChat login's steps: authorisation, is the account registered, register, log in.
 */
public interface IWeChatCallback {
    void onWxAccreditSuccess(WeiXinBean weiXinBean);

    void onWxAccreditError();

    void onCheckWxRegisterSuccess(RegisterBean bean);

    void onWxRegisterSuccess(ThirdlyRegisterBean thirdlyRegisterBean);

    void onWxRegisterError();

    void onWxLoginSuccess(LoginBean loginBean);

    void onWxLoginError();
}
