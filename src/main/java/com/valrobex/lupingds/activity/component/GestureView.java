/*
 * Shows a centred position/duration label while StandardVideoController reports a drag.
 * onPositionChange fills the label and shows it, and onStopSlide hides it. It reads no touches
 * itself.
 */
package com.valrobex.lupingds.activity.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.valrobex.lupingds.utils.TimeUtils;

/**
 * Shows where a sideways drag over the picture will move the play position (the controller follows the drag).
 */
public class GestureView extends ComponentView {
    private final TextView target;

    public GestureView(Context context) {
        super(context);
        target = new TextView(context);
        target.setTextColor(Color.WHITE);
        // A bare number here is in sp, so 20 follows the user's font scale.
        target.setTextSize(20);
        target.setVisibility(GONE);
        addView(target, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onPositionChange(long position, long duration) {
        // Both values come from the controller and are formatted the same way, current position
        // first.
        target.setText(TimeUtils.formatTimeIntervalMinSecMills(position) + "/" + TimeUtils.formatTimeIntervalMinSecMills(duration));
        target.setVisibility(VISIBLE);
    }

    public void onStopSlide() {
        target.setVisibility(GONE);
    }
}
