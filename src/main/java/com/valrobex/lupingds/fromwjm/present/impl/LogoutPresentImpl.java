/*
 * Asks the account server to remove the account a token identifies and passes the answer, whatever
 * its ret, to every registered ILogoutCallback; only a failed request calls onLogoutError.
 */
package com.valrobex.lupingds.fromwjm.present.impl;

import com.valrobex.lupingds.fromwjm.present.BasePresent;
import com.valrobex.lupingds.fromwjm.view.ILogoutCallback;

/**
 * Deregistering (注销): the server removes the account.
 */
public class LogoutPresentImpl extends BasePresent<ILogoutCallback> {
    private static final LogoutPresentImpl INSTANCE = new LogoutPresentImpl();

    public static LogoutPresentImpl getInstance() {
        return INSTANCE;
    }

    /** token: the user's id. */
    public void toLogout(String token) {
        // ret is not checked here, so callbacks must read it themselves.
        request(api().logout(token), bean -> each(c -> c.onLogoutSuccess(bean)), () -> each(ILogoutCallback::onLogoutError));
    }
}
