package com.elmemex.base.widget.Rx;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmemex.base.R;

/**
 * A question with a sure and a cancel button; each button runs the listener the page sets. The question is the
 * log-out one (the settings page's) until the page sets its own.
 */
public class RxDialogSureCancel extends Dialog {
    private final TextView content;
    private final TextView sure;
    private final TextView cancel;

    public RxDialogSureCancel(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_sure_cancel);
        content = findViewById(R.id.tv_content);
        sure = findViewById(R.id.tv_sure);
        cancel = findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(v -> dismiss());
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setSureListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
