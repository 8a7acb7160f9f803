package com.valrobex.lupingds.fromwjm.present.impl;

import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.present.BasePresent;
import com.valrobex.lupingds.fromwjm.view.IFindPwdCallback;

import java.util.Map;

/**
 * A new password for a forgotten one, with the code sent to the phone.
 */
public class FindPwdPresentImpl extends BasePresent<IFindPwdCallback> {
    private static final FindPwdPresentImpl INSTANCE = new FindPwdPresentImpl();

    public static FindPwdPresentImpl getInstance() {
        return INSTANCE;
    }

    /** map: code, mobile, password (md5). Not reached, the answer is a failure with its reason. */
    public void findPwd(Map<String, String> map) {
        request(api().findPwd(map), bean -> each(c -> c.onFindPwdSuccess(bean)),
                () -> each(c -> c.onFindPwdSuccess(new RegisterBean(-1, "网络连接失败"))));
    }
}
