/*
 * A LinearLayoutManager fixed to vertical orientation without reverse layout, so items run top to
 * bottom.
 */
package com.valrobex.lupingds.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The video list's vertical layout.
 */
public class MyLayoutManager extends LinearLayoutManager {
    public MyLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
