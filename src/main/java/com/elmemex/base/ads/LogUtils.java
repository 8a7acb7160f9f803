package com.elmemex.base.ads;

import android.util.Log;

/**
 * Log with an optional tag; messages without one go under TAG.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
