// Stand-in for EasyPopup (com.zyyoona7.popup), which no registry here serves: the members the app calls, on
// Android's PopupWindow, with the window behind dimmed while it shows.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private final PopupWindow window = new PopupWindow();
    private Context context;
    private View contentView;
    private boolean focusAndOutside = true;
    private boolean dim;
    private float dimValue = 0.7f;
    private OnViewListener onViewListener;
    private PopupWindow.OnDismissListener onDismissListener;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    /** Whether a touch outside closes the popup. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        dim = enable;
        return this;
    }

    public EasyPopup setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    /** 0: no dimming, 1: black. */
    public EasyPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        onViewListener = listener;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public EasyPopup apply() {
        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(focusAndOutside);
        if (focusAndOutside) {
            window.setOutsideTouchable(true);
        }
        window.setOnDismissListener(() -> {
            setDim(1f);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        if (onViewListener != null) {
            onViewListener.initViews(contentView, this);
        }
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** Shows the popup in the middle of the anchor's window, moved by the offsets. */
    public void showAtAnchorView(View anchor, int xOffset, int yOffset) {
        window.showAtLocation(anchor, Gravity.CENTER, xOffset, yOffset);
        if (dim) {
            setDim(1f - dimValue);
        }
    }

    public void dismiss() {
        window.dismiss();
    }

    /**
     * EasyPopup dims with a coloured overlay laid on the activity's root view. This stub instead
     * sets the alpha of the whole activity window, so with the default 0.7 the window shows at 0.3
     * opacity. A context that is not an Activity gets no dimming.
     */
    private void setDim(float alpha) {
        if (context instanceof Activity) {
            android.view.WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
