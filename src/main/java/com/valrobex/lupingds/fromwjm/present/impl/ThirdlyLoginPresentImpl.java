/*
 * Three separate account-server requests for a third-party account keyed by openId and type, each
 * reported to every registered IThirdlyLoginCallback. Nothing here moves from one step to the
 * next; the caller starts each one.
 */
package com.valrobex.lupingds.fromwjm.present.impl;

import com.valrobex.lupingds.fromwjm.present.BasePresent;
import com.valrobex.lupingds.fromwjm.view.IThirdlyLoginCallback;

import java.util.Map;

/**
 * A third-party (QQ) account on the server: registered or not, register, log in.
 */
public class ThirdlyLoginPresentImpl extends BasePresent<IThirdlyLoginCallback> {
    private static final ThirdlyLoginPresentImpl INSTANCE = new ThirdlyLoginPresentImpl();

    public static ThirdlyLoginPresentImpl getInstance() {
        return INSTANCE;
    }

    /** map: openId, type. */
    public void checkRegister(Map<String, String> map) {
        request(api().checkThirdlyRegister(map), bean -> {
            // A ret other than 200 gives onCheckError, while a failed request gives onError, so a
            // page can tell a refusal from a lost connection.
            if (bean.getRet() == 200) {
                each(c -> c.onCheckThirdlyRegisterSuccess(bean));
            } else {
                each(IThirdlyLoginCallback::onCheckError);
            }
        }, () -> each(IThirdlyLoginCallback::onError));
    }

    /** map: type, openId, package, platform. */
    public void toThirdlyRegister(Map<String, String> map) {
        // Register answers go to the callbacks whatever their ret; only a failed request is an
        // error here, unlike check and login.
        request(api().thirdlyRegister(map), bean -> each(c -> c.onThirdlyRegisterSuccess(bean)),
                () -> each(IThirdlyLoginCallback::onThirdlyRegisterError));
    }

    /** map: openId, type. */
    public void toThirdlyLogin(Map<String, String> map) {
        request(api().thirdlyLogin(map), bean -> {
            // Login reports onThirdlyLoginError both for a ret other than 200 and for a failed
            // request.
            if (bean.getRet() == 200) {
                each(c -> c.onThirdlyLoginSuccess(bean));
            } else {
                each(IThirdlyLoginCallback::onThirdlyLoginError);
            }
        }, () -> each(IThirdlyLoginCallback::onThirdlyLoginError));
    }
}
