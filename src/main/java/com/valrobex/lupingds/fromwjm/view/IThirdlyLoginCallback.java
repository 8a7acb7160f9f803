package com.valrobex.lupingds.fromwjm.view;

import com.valrobex.lupingds.fromwjm.bean.LoginBean;
import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.bean.ThirdlyRegisterBean;

/**
 * A third-party (QQ) account: is it registered, register it, log in with it.
 */
public interface IThirdlyLoginCallback {
    /** data "1": registered, "0": not. */
    void onCheckThirdlyRegisterSuccess(RegisterBean bean);

    void onCheckError();

    /** The server was not reached. */
    void onError();

    void onThirdlyRegisterSuccess(ThirdlyRegisterBean registerBean);

    void onThirdlyRegisterError();

    void onThirdlyLoginSuccess(LoginBean loginBean);

    void onThirdlyLoginError();
}
