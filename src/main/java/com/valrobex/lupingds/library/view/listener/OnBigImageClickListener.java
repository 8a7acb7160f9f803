package com.valrobex.lupingds.library.view.listener;

import android.app.Activity;
import android.view.View;

/** A tap on the previewed picture. */
public interface OnBigImageClickListener {
    void onClick(Activity activity, View view, int position);
}
