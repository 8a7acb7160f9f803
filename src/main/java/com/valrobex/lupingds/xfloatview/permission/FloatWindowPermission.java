package com.valrobex.lupingds.xfloatview.permission;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to show the floating control over other apps. Without it the user is asked first; yes opens
 * the system page for it (request REQUEST_CODE), no answers that request with RESULT_REFUSED.
 */
public class FloatWindowPermission {
    public static final int REQUEST_CODE = 10088;
    public static final int RESULT_REFUSED = 10089;
    private static final FloatWindowPermission INSTANCE = new FloatWindowPermission();
    private final IPermissionApplyPrompter prompter = new PermissionApplyPrompter();

    public interface OnConfirmResult {
        void confirmResult(boolean confirm);
    }

    public static FloatWindowPermission getInstance() {
        return INSTANCE;
    }

    /** Null when the permission is already there, else the dialog that asks for it. */
    public Dialog applyFloatWindowPermission(Activity activity) {
        if (Settings.canDrawOverlays(activity)) {
            return null;
        }
        return prompter.showPermissionApplyDialog(activity, "悬浮窗需要显示在其他应用上层的权限，是否前往开启？", confirm -> {
            if (confirm) {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE);
            } else {
                try {
                    activity.createPendingResult(REQUEST_CODE, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                            .send(RESULT_REFUSED);
                } catch (PendingIntent.CanceledException ignored) {
                    // the page is gone: there is nobody left to tell
                }
            }
        });
    }
}
