/*
 * Draws a protractor with two arms anchored at the bottom centre and reports the angle between
 * them. onTouchEvent turns each touch point into an arm angle. On ACTION_DOWN it picks which arm
 * to move, and it keeps moving that arm until the next down. onDraw renders both arms, a small arc
 * between them and the angle text near the top.
 */
package com.sr.cejuyiczclds.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/** Two arms from a vertex at the bottom centre, in degrees counterclockwise from the right; a touch drags the nearer arm. */
public class ProtractorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float armA = 45, armB = 135;
    /**
     * Chosen once per gesture on ACTION_DOWN, so crossing the other arm while dragging does not
     * switch arms.
     */
    private boolean draggingA;

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(3 * dm.density);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, dm));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setArms(float degreesA, float degreesB) {
        armA = degreesA;
        armB = degreesB;
        invalidate();
    }

    public float angle() {
        // Reduces the difference to the smaller angle between the arms. Example: 45 and 135 give
        // 90; 10 and 350 give 340, which becomes 20.
        float d = Math.abs(armA - armB) % 360;
        return d > 180 ? 360 - d : d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Measures from the vertex at (width/2, height), with y flipped, so a point straight above
        // the vertex gives 90.
        float deg = (float) Math.toDegrees(Math.atan2(getHeight() - e.getY(), e.getX() - getWidth() / 2f));
        // Touches below the vertex line give negative angles; these snap to the nearer end of the
        // half circle, 180 on the left and 0 on the right.
        if (deg < 0) deg = deg < -90 ? 180 : 0;
        // On equal distance, arm A is chosen.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) draggingA = Math.abs(deg - armA) <= Math.abs(deg - armB);
        if (draggingA) armA = deg;
        else armB = deg;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight(), r = Math.min(cx, cy) * 0.9f, small = r / 5;
        paint.setStyle(Paint.Style.STROKE);
        drawArm(canvas, cx, cy, r, armA);
        drawArm(canvas, cx, cy, r, armB);
        arc.set(cx - small, cy - small, cx + small, cy + small);
        // Canvas angles run clockwise, so the arc starts at the negated larger arm and sweeps the
        // raw difference. Example: arms 45 and 135 start the arc at -135 and sweep 90.
        canvas.drawArc(arc, -Math.max(armA, armB), Math.abs(armA - armB), false, paint);
        paint.setStyle(Paint.Style.FILL);
        // Locale.US keeps the decimal separator a dot. The baseline sits 1.5 text sizes below the
        // top.
        canvas.drawText(String.format(Locale.US, "%.1f°", angle()), cx, paint.getTextSize() * 1.5f, paint);
    }

    private void drawArm(Canvas canvas, float cx, float cy, float r, float degrees) {
        double rad = Math.toRadians(degrees);
        canvas.drawLine(cx, cy, cx + r * (float) Math.cos(rad), cy - r * (float) Math.sin(rad), paint);
    }
}
