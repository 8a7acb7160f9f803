/*
 * Holds process-wide values and flags. The app details are computed lazily from an Application
 * obtained by reflection, so callers need no Context; the flags are plain mutable fields shared
 * across the app.
 */
package com.elmemex.base

import android.app.Application
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

import com.elmemex.base.util.SharedPreferencesUtil

object BaseConstant {

    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    // 通过反射取得当前进程的 Application
    val application: Application by lazy {
        // Calls the static ActivityThread.currentApplication by reflection, so no Context has to
        // be passed in. packageName, channel and versionName are all read through it.
        Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Application
    }
    /**包名*/
    val packageName: String by lazy { application.packageName }
    /**渠道id*/
    val channel: String by lazy {
        // Yields an empty string when the manifest has no meta-data or no UMENG_CHANNEL entry.
        application.packageManager
            .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL") ?: ""
    }
    /**应用版本号*/
    val versionName: String? by lazy {
        application.packageManager.getPackageInfo(packageName, 0).versionName
    }
    /**
     * Not cached: every access reads the preference again, under AgreementActivity.key.
     */
    val isAgreement: Boolean
        get() = SharedPreferencesUtil.getInstance().getBoolean(AgreementActivity.key)
    /**广告开关*/
    var adSwitch: Boolean = true
    var isFromStart = false
    /**是否在前台*/
    var isForeground = false

}
