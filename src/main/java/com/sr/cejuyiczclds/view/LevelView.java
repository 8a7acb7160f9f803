/*
 * Draws a spirit level whose bubble offset comes from setTilt. Each call stores the two angles and
 * invalidates the view. onDraw then turns the angles into an offset inside the outer ring,
 * clamping tilts past 45 degrees to the rim.
 */
package com.sr.cejuyiczclds.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round spirit level: the bubble moves toward the raised side and reaches the rim at 45°. */
public class LevelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float tiltX, tiltY;

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 2 dp, converted to pixels by the display density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setTilt(float xDegrees, float yDegrees) {
        tiltX = xDegrees;
        tiltY = yDegrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f, bubble = r / 6, reach = r - bubble;
        // The mapping is linear, with 45 degrees reaching the rim; y is negated because screen y
        // grows downward. Example: r 90 gives bubble 15 and reach 75, so tiltX 9 gives dx 15.
        float dx = tiltX / 45 * reach, dy = -tiltY / 45 * reach, length = (float) Math.hypot(dx, dy);
        // Scales the combined offset back onto the circle along the same direction. Example: 45
        // degrees on both axes gives a length of about 106, which is reduced to reach 75.
        if (length > reach) {
            dx *= reach / length;
            dy *= reach / length;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawCircle(cx, cy, bubble * 1.2f, paint);
        paint.setStyle(Paint.Style.FILL);
        // Green when the bubble is within reach/45 of the centre, about one degree of tilt;
        // otherwise the fixed ARGB fill colour.
        paint.setColor(length < reach / 45 ? Color.GREEN : 0xFFFFC107);
        canvas.drawCircle(cx + dx, cy + dy, bubble, paint);
    }
}
