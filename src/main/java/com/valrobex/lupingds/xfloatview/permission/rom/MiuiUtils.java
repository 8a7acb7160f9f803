package com.valrobex.lupingds.xfloatview.permission.rom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * MIUI keeps some permissions (showing pages from the background) on a page of its own.
 */
public class MiuiUtils {
    /** Opens MIUI's permission editor for this app, or the app's system settings where there is none. */
    public static void jumpToPermissionsEditorActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                .putExtra("extra_pkgname", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
