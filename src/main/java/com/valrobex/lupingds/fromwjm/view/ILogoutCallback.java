package com.valrobex.lupingds.fromwjm.view;

import com.valrobex.lupingds.fromwjm.bean.RegisterBean;

/**
 * Deregistering (注销): the account is removed on the server.
 */
public interface ILogoutCallback {
    void onLogoutSuccess(RegisterBean registerBean);

    void onLogoutError();
}
