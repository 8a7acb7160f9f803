package com.elmemex.base.widget.Rx;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elmemex.base.R;

/**
 * A spinning wheel with a line of text, shown while something loads.
 */
public class RxDialogLoading extends Dialog {
    private final TextView loadingText;

    public RxDialogLoading(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_loading);
        loadingText = findViewById(R.id.tv_loading);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
