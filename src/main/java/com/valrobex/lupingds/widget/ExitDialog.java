package com.valrobex.lupingds.widget;

import android.app.Activity;

import com.elmemex.base.widget.Rx.RxDialogSureCancel;

/**
 * The back key's question on the main screen: sure leaves the app, cancel stays.
 */
public class ExitDialog extends RxDialogSureCancel {
    public ExitDialog(Activity activity) {
        super(activity);
        setContent("确定要退出吗？");
        setSureListener(v -> {
            dismiss();
            activity.finishAffinity();
        });
    }
}
