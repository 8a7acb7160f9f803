package com.valrobex.lupingds.fromwjm.bean;

/**
 * The server's answer to a third-party (QQ, WeChat) register: ret 200 with the new id in data, or 700
 * "该帐号已经注册".
 */
public class ThirdlyRegisterBean extends RegisterBean {
}
