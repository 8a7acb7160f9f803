package com.valrobex.lupingds.fromwjm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmemex.base.BaseApplication;
import com.valrobex.lupingds.fromwjm.bean.LoginBean;

/**
 * The logged-in user in "user_info": isLogin, id, vip_level, vip_time, and how they signed in. A login holds
 * for LOGIN_DAYS days; then loginTimeOut() logs the user out.
 */
public class SpUtil {
    public static final long LOGIN_DAYS = 30;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static SharedPreferences sp() {
        return BaseApplication.getBaseAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * Keeps how the user signed in: type "0" a WeChat openid, "1" a QQ openid, "2" a phone and md5 password. Returns the type.
     */
    public static String saveUserType(String type, String phone, String md5Pwd, String openId) {
        sp().edit().putString("user_type", type).putString("phone", phone).putString("password", md5Pwd)
                .putString("openid", openId).apply();
        return type;
    }

    public static void saveUserInfo(LoginBean loginBean, String type) {
        LoginBean.DataBean data = loginBean.getData();
        sp().edit().putBoolean("isLogin", true)
                .putString("id", data.getId())
                .putInt("vip_level", data.getVip())
                .putString("vip_time", data.getVipexpiretime())
                .putString("user_type", type)
                .putLong("login_time", System.currentTimeMillis())
                .apply();
    }

    public static void deleteUserInfo() {
        sp().edit().clear().apply();
    }

    /** True when a login is older than LOGIN_DAYS: the user is then logged out. */
    public static boolean loginTimeOut() {
        SharedPreferences sp = sp();
        if (!sp.getBoolean("isLogin", false)) {
            return false;
        }
        if (System.currentTimeMillis() - sp.getLong("login_time", 0) <= LOGIN_DAYS * DAY) {
            return false;
        }
        deleteUserInfo();
        return true;
    }
}
