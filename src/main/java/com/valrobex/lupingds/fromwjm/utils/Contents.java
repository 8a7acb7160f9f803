package com.valrobex.lupingds.fromwjm.utils;

import com.valrobex.lupingds.BuildConfig;

public class Contents {
    /** The installed package, as the server knows the app. */
    public static final String APP_PACKAGE = BuildConfig.APPLICATION_ID;
}
