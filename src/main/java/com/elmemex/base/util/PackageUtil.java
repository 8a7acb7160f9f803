package com.elmemex.base.util;

import android.content.Context;

public class PackageUtil {
    /**
     * The text of resId with this app's name put in, so one text serves every platform the app ships on.
     */
    public static String difPlatformName(Context context, int resId) {
        return context.getString(resId, context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }
}
