package com.valrobex.lupingds.fromwjm.view;

import com.valrobex.lupingds.fromwjm.bean.RegisterBean;

public interface IFindPwdCallback {
    /** The server's answer to a new password (ret 200: changed, else msg says why not). */
    void onFindPwdSuccess(RegisterBean registerBean);

    /** A code for the reset was sent. */
    void onFindLoadCode();
}
