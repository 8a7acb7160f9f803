/*
 * Pushes a DiyToolbar down by a fixed 30 dp top margin, sets its title and gives it a transparent
 * background, for screens whose root is either a ConstraintLayout or a RelativeLayout.
 */
package com.valrobex.lupingds.fromwjm.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmemex.base.util.DeviceUtils;
import com.valrobex.lupingds.fromwjm.custom.DiyToolbar;

public class BarUtil {
    public static void setToolBar(Context context, DiyToolbar diyToolbar, String title, boolean isConstraintLayout){
            /* 动态设置Toolbar 顶边的距离 */
        ViewGroup.MarginLayoutParams lps;
        // Density-dependent pixel value, computed once and shared by both branches.
        int topMargin = DeviceUtils.dp2px(context, 30.0F);
        if (isConstraintLayout) {
            // isConstraintLayout must match the toolbar's parent layout; the wrong branch throws
            // ClassCastException on this cast.
            lps = (ConstraintLayout.LayoutParams) diyToolbar.getLayoutParams();
            //此处使用ConstraintLayout，与页面的布局有关，如果页面使用的是RelativeLayout，则走下面的RelativeLayout.LayoutParams分支
            lps.topMargin = topMargin;
        } else {
            lps = (RelativeLayout.LayoutParams) diyToolbar.getLayoutParams();
            lps.topMargin = topMargin;
        }
        // Reassigning the params makes the parent lay the toolbar out again with the new margin;
        // changing the field alone does not request a new layout.
        diyToolbar.setLayoutParams(lps);
        diyToolbar.setTitle(title);
        diyToolbar.setColorBackground(Color.TRANSPARENT);


    }
}
