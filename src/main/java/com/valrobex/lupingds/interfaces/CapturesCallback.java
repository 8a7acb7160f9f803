package com.valrobex.lupingds.interfaces;

import android.graphics.Bitmap;

/**
 * Receives the thumbnails of a video one by one, with the second each was taken at.
 */
public interface CapturesCallback {
    void onComplete(int index, Bitmap bitmap);
}
