/*
 * Sends a phone-and-password login through BasePresent.request and reports to every registered
 * ILoginCallback: onLoading first, then onLoginSuccess for ret 200, or onLoginError for any other
 * ret or a failed request.
 */
package com.valrobex.lupingds.fromwjm.present.impl;

import com.valrobex.lupingds.fromwjm.present.BasePresent;
import com.valrobex.lupingds.fromwjm.view.ILoginCallback;

import java.util.Map;

/**
 * Phone and password login.
 */
public class LoginPresentImpl extends BasePresent<ILoginCallback> {
    private static final LoginPresentImpl INSTANCE = new LoginPresentImpl();

    public static LoginPresentImpl getInstance() {
        return INSTANCE;
    }

    /** map: mobile, password (md5). */
    public void toLogin(Map<String, String> map) {
        // onLoading reaches the callbacks before the request starts, so a page can show progress
        // before any answer.
        each(ILoginCallback::onLoading);
        request(api().login(map), bean -> {
            if (bean.getRet() == 200) {
                each(c -> c.onLoginSuccess(bean));
            } else {
                each(ILoginCallback::onLoginError);
            }
        }, () -> each(ILoginCallback::onLoginError));
    }
}
