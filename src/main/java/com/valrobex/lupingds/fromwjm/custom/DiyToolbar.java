/*
 * Builds a top bar in code: a back label at the left, 48 dp tall, and a centred title. A tap on
 * back calls the listener's fragment or activity method, chosen by the flag set through
 * finishActivity. With no listener set, the tap does nothing. The choice is made at tap time, so
 * the flag can change while the bar is shown.
 */
package com.valrobex.lupingds.fromwjm.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The pages' top bar: a back button and a title. Back goes to onFragmentBackClick when the bar belongs to a
 * fragment step (finishActivity(true)), else to onActivityBackClick.
 */
public class DiyToolbar extends RelativeLayout {
    private final TextView title;
    private boolean fragmentBack;
    private OnBackClickListener onBackClickListener;

    public interface OnBackClickListener {
        void onFragmentBackClick();

        void onActivityBackClick();
    }

    public DiyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels. The back label's side padding is a third of it, 16 dp.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(0xFF2F7BF6);
        back.setGravity(Gravity.CENTER);
        back.setPadding(height / 3, 0, height / 3, 0);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        // A bare number here is in sp.
        title.setTextSize(17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(title, titleParams);
        back.setOnClickListener(v -> {
            if (onBackClickListener == null) {
                return;
            }
            if (fragmentBack) {
                onBackClickListener.onFragmentBackClick();
            } else {
                onBackClickListener.onActivityBackClick();
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setColorBackground(int color) {
        // Sets only this bar's background.
        setBackgroundColor(color);
    }

    /** true: back leaves the fragment step (onFragmentBackClick); false: it leaves the page (onActivityBackClick). */
    public void finishActivity(boolean fragmentBack) {
        this.fragmentBack = fragmentBack;
    }

    /**
     * Holds one listener at a time. A later call replaces the earlier one, and null makes back
     * taps do nothing.
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
    }
}
