/*
 * Holds a text view pinned to the top of the player, filled by setTitle. onVisibilityChanged shows
 * or hides only that text, so the frame itself stays in place.
 */
package com.valrobex.lupingds.activity.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The video's name along the top, shown and hidden with the other controls.
 */
public class TitleView extends ComponentView {
    private final TextView title;

    public TitleView(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        // Padding is given in raw pixels, not dp.
        title.setPadding(24, 16, 24, 16);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        title.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
