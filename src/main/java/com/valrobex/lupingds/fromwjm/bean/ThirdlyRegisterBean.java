package com.valrobex.lupingds.fromwjm.bean;

/**
 * The server's answer to a third-party (QQ, WeChat) register: ret 200 with the new id, or 700 "该帐号已经注册".
 */
public class ThirdlyRegisterBean {
    private int ret;
    private String msg;
    private String data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
