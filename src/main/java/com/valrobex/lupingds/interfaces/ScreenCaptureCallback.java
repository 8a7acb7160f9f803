package com.valrobex.lupingds.interfaces;

import android.graphics.Bitmap;

/**
 * A screenshot of the screen, or a failure (no screen capture running).
 */
public class ScreenCaptureCallback {
    public void onSuccess(Bitmap bitmap) {
    }

    public void onFail() {
    }
}
