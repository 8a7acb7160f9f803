package com.valrobex.lupingds.widget;

import android.content.Context;

import com.elmemex.base.widget.Rx.RxDialogLoading;

/**
 * The loading dialog of the app's fragments (BaseFragment.showLoading).
 */
public class LoadingDialog extends RxDialogLoading {
    public LoadingDialog(Context context) {
        super(context);
    }
}
