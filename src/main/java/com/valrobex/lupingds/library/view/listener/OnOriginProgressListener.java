package com.valrobex.lupingds.library.view.listener;

import android.view.View;

/** The picture's loading: its progress (0-100) on the progress layout, and its end. */
public interface OnOriginProgressListener {
    void progress(View view, int progress);

    void finish(View view);
}
