package com.valrobex.lupingds.fromwjm.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup over the page; mInValueAnimator dims the page behind it (started by the caller as it shows), and
 * the page lights up again when it goes.
 */
public class BasePopup extends PopupWindow {
    public final ValueAnimator mInValueAnimator = ValueAnimator.ofFloat(1f, 0.5f);

    public BasePopup(Activity activity, int width, int height) {
        super(width, height);
        mInValueAnimator.setDuration(200);
        mInValueAnimator.addUpdateListener(animation -> setPageAlpha(activity, (float) animation.getAnimatedValue()));
        setOnDismissListener(() -> {
            mInValueAnimator.cancel();
            setPageAlpha(activity, 1f);
        });
    }

    private static void setPageAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
