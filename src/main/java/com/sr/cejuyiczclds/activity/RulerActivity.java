/*
 * Inflates the ruler screen's layout and wires its back control to finish the activity; no drawing
 * or measuring code runs here.
 */
package com.sr.cejuyiczclds.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrobex.lupingds.R;

/** An on-screen ruler in centimetres and millimetres. */
public class RulerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler);
        findViewById(R.id.ruler_back).setOnClickListener(v -> finish());
    }
}
