package com.elmemex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmemex.base.BaseApplication;

public class AdVIPUtil {
    /**
     * A logged-in user with a VIP level above 0, as the login saved them in "user_info"; such a user sees no ads.
     */
    public static boolean isVIP() {
        SharedPreferences sp = BaseApplication.getBaseAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return sp.getBoolean("isLogin", false) && sp.getInt("vip_level", 0) > 0;
    }
}
