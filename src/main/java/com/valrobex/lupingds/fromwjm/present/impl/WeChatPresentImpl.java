package com.valrobex.lupingds.fromwjm.present.impl;

import com.valrobex.lupingds.fromwjm.present.BasePresent;
import com.valrobex.lupingds.fromwjm.view.IWeChatCallback;

/**
 * The pages that follow a WeChat login. Its steps start from WeChat's own answer, which needs the WeChat app;
 * with none here, LoginActivity says so and nothing reaches this presenter.
 */
public class WeChatPresentImpl extends BasePresent<IWeChatCallback> {
    private static final WeChatPresentImpl INSTANCE = new WeChatPresentImpl();

    public static WeChatPresentImpl getInstance() {
        return INSTANCE;
    }
}
