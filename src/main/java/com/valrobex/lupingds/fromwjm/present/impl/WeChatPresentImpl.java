package com.valrobex.lupingds.fromwjm.present.impl;

import com.elmemex.base.BaseApplication;
import com.valrobex.lupingds.fromwjm.present.BasePresent;
import com.valrobex.lupingds.fromwjm.utils.Contents;
import com.valrobex.lupingds.fromwjm.utils.PackageUtil;
import com.valrobex.lupingds.fromwjm.utils.SpUtil;
import com.valrobex.lupingds.fromwjm.view.IWeChatCallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * A WeChat login, from the code of WeChat's answer (WXEntryActivity): WeChat's access token and openid, is that
 * openid registered on the account server, register it where it is not, log in. Each step's answer reaches the
 * registered pages; the login is kept as a QQ login is kept.
 */
public class WeChatPresentImpl extends BasePresent<IWeChatCallback> {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /** The account server's and SpUtil's mark of a WeChat account. */
    private static final String TYPE = "0";
    private static final WeChatPresentImpl INSTANCE = new WeChatPresentImpl();

    public static WeChatPresentImpl getInstance() {
        return INSTANCE;
    }

    /** code: WeChat's authorisation code. */
    public void toAccredit(String code) {
        request(api().wxAccessToken(APP_ID, code), bean -> {
            if (bean.getOpenid() != null) {
                each(c -> c.onWxAccreditSuccess(bean));
                checkRegister(bean.getOpenid());
            } else {
                each(IWeChatCallback::onWxAccreditError);
            }
        }, () -> each(IWeChatCallback::onWxAccreditError));
    }

    private void checkRegister(String openId) {
        request(api().checkThirdlyRegister(account(openId)), bean -> {
            each(c -> c.onCheckWxRegisterSuccess(bean));
            if (bean.getRet() != 200) {
                each(IWeChatCallback::onWxLoginError);
            } else if ("1".equals(bean.getData())) {
                toLogin(openId);
            } else {
                toRegister(openId);
            }
        }, () -> each(IWeChatCallback::onWxLoginError));
    }

    private void toRegister(String openId) {
        Map<String, String> map = account(openId);
        map.put("package", Contents.APP_PACKAGE);
        map.put("platform", PackageUtil.getAppMetaData(BaseApplication.getBaseAppContext(), "CHANNEL"));
        request(api().thirdlyRegister(map), bean -> {
            each(c -> c.onWxRegisterSuccess(bean));
            if (bean.getRet() == 200 || bean.getRet() == 700 && "该帐号已经注册".equals(bean.getMsg())) {
                toLogin(openId);
            } else {
                each(IWeChatCallback::onWxRegisterError);
            }
        }, () -> each(IWeChatCallback::onWxRegisterError));
    }

    private void toLogin(String openId) {
        request(api().thirdlyLogin(account(openId)), bean -> {
            if (bean.getRet() == 200) {
                SpUtil.saveUserInfo(bean, SpUtil.saveUserType(TYPE, "", "", openId));
                each(c -> c.onWxLoginSuccess(bean));
            } else {
                each(IWeChatCallback::onWxLoginError);
            }
        }, () -> each(IWeChatCallback::onWxLoginError));
    }

    /** openId, type. */
    private static Map<String, String> account(String openId) {
        Map<String, String> map = new TreeMap<>();
        map.put("openId", openId);
        map.put("type", TYPE);
        return map;
    }
}
