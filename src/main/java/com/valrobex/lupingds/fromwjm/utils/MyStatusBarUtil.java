package com.valrobex.lupingds.fromwjm.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * The base library's status bar colouring (setColor), and a page drawn under a see-through status bar.
 */
public class MyStatusBarUtil extends com.elmemex.base.util.MyStatusBarUtil {
    public static void setFullWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
