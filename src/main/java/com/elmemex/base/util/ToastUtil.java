/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.elmemex.base.util;

import android.widget.Toast;

import com.elmemex.base.BaseApplication;

public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.getBaseAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
