package com.valrobex.lupingds.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /** The screen's width when held as asked: in landscape the long side, in portrait the short one. */
    public static int getScreenWidth(Context context, boolean isLandscape) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return isLandscape ? longSide : shortSide;
    }

    /** The screen's height when held as asked: in landscape the short side, in portrait the long one. */
    public static int getScreenHeight(Context context, boolean isLandscape) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return isLandscape ? shortSide : longSide;
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
