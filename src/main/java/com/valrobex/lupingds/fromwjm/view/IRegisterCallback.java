package com.valrobex.lupingds.fromwjm.view;

import com.valrobex.lupingds.fromwjm.bean.RegisterBean;

public interface IRegisterCallback {
    /** The server's answer to sending a code (ret 200: sent). */
    void onLoadCode(RegisterBean verificationCodeBean);

    void onLoading();

    /** The server was not reached. */
    void onError();

    /** The server's answer to a register (ret 200: registered, else msg says why not). */
    void onRegisterSuccess(RegisterBean registerBean);
}
