/*
 * Runs an action once the given permissions are held. If they are already granted, the action runs
 * at once. Otherwise PermissionDialog shows the message, and confirming it requests the
 * permissions through XXPermissions. The second overload also passes a cancel action to the
 * dialog's cancel button and calls it on denial.
 */
package com.elmemex.base.util.permission

import android.content.Context
import com.elmemex.base.ads.ForegroundObserver
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object PermissionUtils {

    fun askPermission(
            context: Context,
            msg: String,
            permission: Array<String>,
            method: () -> Unit
    ) {
        // isGranted checks the whole array, and method runs synchronously on this path.
        if (XXPermissions.isGranted(context, permission)) method()
        else {
            PermissionDialog(context) {
                // The flag is cleared only when the user confirms, just before the request starts.
                ForegroundObserver.isShowAd = false
                XXPermissions.with(context).permission(permission).request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // A partial grant (all false) runs nothing.
                        if (all) method()
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // never means some permission was permanently denied, so the app's
                        // permission settings page is opened instead.
                        if (never) XXPermissions.startPermissionActivity(context, permission)
                    }
                })
            }.setMsg(msg).show()
        }
    }

    fun askPermission(
            context: Context,
            msg: String,
            permission: Array<String>,
            method: () -> Unit,
            cancelMethod: () -> Unit
    ) {
        if (XXPermissions.isGranted(context, permission)) {
            method()
        } else {
            PermissionDialog(context) {
                ForegroundObserver.isShowAd = false
                XXPermissions.with(context).permission(permission).request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) method()
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        if (never) XXPermissions.startPermissionActivity(context, permission)
                        // Runs on every denial, including after the settings page has been opened.
                        cancelMethod()
                    }
                })
            }.setMsg(msg).setCancelMethod(cancelMethod).show()
        }
    }
}
