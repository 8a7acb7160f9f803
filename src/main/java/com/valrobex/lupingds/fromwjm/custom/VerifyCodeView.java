/*
 * Wraps one full-width EditText in a LinearLayout that takes only digits, at most LENGTH of them,
 * centred and spaced out; getEditContent reads back what was typed.
 */
package com.valrobex.lupingds.fromwjm.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The box the 5-digit verification code is typed into.
 */
public class VerifyCodeView extends LinearLayout {
    public static final int LENGTH = 5;
    private final EditText input;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts typed or pasted text beyond LENGTH characters, so getEditContent
        // returns at most 5 characters, possibly fewer or an empty string.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        input.setHint("验证码");
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getEditContent() {
        return input.getText().toString();
    }
}
