/*
 * Two account-server requests for a phone number, each answered to every registered
 * IRegisterCallback: sending a verification code (onLoadCode) and registering (onRegisterSuccess).
 * Neither checks ret, and a failed request of either calls the same onError.
 */
package com.valrobex.lupingds.fromwjm.present.impl;

import com.valrobex.lupingds.fromwjm.present.BasePresent;
import com.valrobex.lupingds.fromwjm.view.IRegisterCallback;

import java.util.Map;

/**
 * The verification code sent to a phone, and registering with it.
 */
public class RegisterPresentImpl extends BasePresent<IRegisterCallback> {
    private static final RegisterPresentImpl INSTANCE = new RegisterPresentImpl();

    public static RegisterPresentImpl getInstance() {
        return INSTANCE;
    }

    public void getVerificationCode(String number) {
        request(api().sendCode(number), bean -> each(c -> c.onLoadCode(bean)), () -> each(IRegisterCallback::onError));
    }

    /** map: mobile, password, code, package, platform. */
    public void registerNumber(Map<String, String> map) {
        // Only registering announces onLoading; sending a code does not.
        each(IRegisterCallback::onLoading);
        request(api().register(map), bean -> each(c -> c.onRegisterSuccess(bean)), () -> each(IRegisterCallback::onError));
    }
}
