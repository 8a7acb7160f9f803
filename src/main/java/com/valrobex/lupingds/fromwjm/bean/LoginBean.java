package com.valrobex.lupingds.fromwjm.bean;

/**
 * The server's answer to a login: ret 200 with the user's data, else an error and its msg.
 */
public class LoginBean {
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /** VIP level, 0 for none. */
        private int vip;
        /** When the VIP ends, "yyyy-MM-dd"; empty without VIP. */
        private String vipexpiretime;

        public String getId() {
            return id;
        }

        public int getVip() {
            return vip;
        }

        public String getVipexpiretime() {
            return vipexpiretime;
        }
    }
}
