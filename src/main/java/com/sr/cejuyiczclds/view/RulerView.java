/*
 * Draws millimetre ticks down the left edge, spaced by the screen's reported vertical dpi. The
 * marks are only as true to real length as that ydpi is. Every tenth tick is longest and labelled
 * with its centimetre number.
 */
package com.sr.cejuyiczclds.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/** A ruler down the left edge in millimetres, scaled by the display's real vertical density. */
public class RulerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(dm.density);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
    }

    public float pixelsPerMillimetre() {
        // There are 25.4 millimetres per inch, so 254 ydpi gives 10 pixels per millimetre.
        return getResources().getDisplayMetrics().ydpi / 25.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mm = pixelsPerMillimetre(), text = paint.getTextSize();
        // Draws through the last tick that fits, including one lying exactly on the bottom edge.
        for (int i = 0; i * mm <= getHeight(); i++) {
            // Ticks are 7, 5 and 3 millimetres long for whole centimetres, half centimetres and
            // the rest.
            float y = i * mm, length = mm * (i % 10 == 0 ? 7 : i % 5 == 0 ? 5 : 3);
            canvas.drawLine(0, y, length, y, paint);
            // The label is lowered a third of the text size to sit level with its tick. It never
            // goes above one text size, so the 0 label at y 0 is not cut off.
            if (i % 10 == 0) canvas.drawText(String.valueOf(i / 10), length + text / 2, Math.max(y + text / 3, text), paint);
        }
    }
}
