/*
 * Builds and shows a modal alert whose two buttons each report one answer to the callback, then
 * returns the already shown dialog.
 */
package com.valrobex.lupingds.xfloatview.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Asks with a plain dialog: 去开启 confirms, 取消 refuses.
 */
public class PermissionApplyPrompter implements IPermissionApplyPrompter {
    @Override
    public Dialog showPermissionApplyDialog(Context context, String mMessage, FloatWindowPermission.OnConfirmResult result) {
        // Back and outside taps cannot close it, so the user can only leave it by a button.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(mMessage)
                .setCancelable(false)
                .setPositiveButton("去开启", (d, which) -> result.confirmResult(true))
                .setNegativeButton("取消", (d, which) -> result.confirmResult(false))
                .create();
        dialog.show();
        return dialog;
    }
}
