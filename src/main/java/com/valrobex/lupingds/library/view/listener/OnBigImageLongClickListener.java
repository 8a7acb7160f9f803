package com.valrobex.lupingds.library.view.listener;

import android.app.Activity;
import android.view.View;

/** A long press on the previewed picture; true when handled. */
public interface OnBigImageLongClickListener {
    boolean onLongClick(Activity activity, View view, int position);
}
