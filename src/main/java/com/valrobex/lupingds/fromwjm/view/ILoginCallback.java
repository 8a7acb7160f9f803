package com.valrobex.lupingds.fromwjm.view;

import com.valrobex.lupingds.fromwjm.bean.LoginBean;

public interface ILoginCallback {
    void onLoading();

    /** Logged in (ret 200). */
    void onLoginSuccess(LoginBean loginBean);

    /** Refused (wrong phone or password) or not reached. */
    void onLoginError();
}
