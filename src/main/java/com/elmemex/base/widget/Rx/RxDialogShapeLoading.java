package com.elmemex.base.widget.Rx;

import android.content.Context;

/**
 * The loading dialog that pages with their own wording use (setLoadingText).
 */
public class RxDialogShapeLoading extends RxDialogLoading {
    public RxDialogShapeLoading(Context context) {
        super(context);
    }
}
