/*
 * Contract for showing a permission-request dialog whose outcome is reported through an
 * OnConfirmResult callback.
 */
package com.valrobex.lupingds.xfloatview.permission;

import android.app.Dialog;
import android.content.Context;

public interface IPermissionApplyPrompter {
    public Dialog showPermissionApplyDialog(Context context, String mMessage, FloatWindowPermission.OnConfirmResult result);
}
