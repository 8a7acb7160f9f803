package com.valrobex.lupingds.fromwjm.bean;

/**
 * The server's plain answer: ret 200 or an error with its msg; data where the request asks something
 * (a third-party account's check: "1" registered, "0" not).
 */
public class RegisterBean {
    private int ret;
    private String msg;
    private String data;

    public RegisterBean() {
    }

    public RegisterBean(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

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
