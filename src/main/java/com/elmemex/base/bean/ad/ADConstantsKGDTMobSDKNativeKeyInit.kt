/*
 * Reads the kGDTMobSDKNativeKey string from shared preferences on every invoke, falling back to
 * its default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKGDTMobSDKNativeKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kGDTMobSDKNativeKey", "YOUR_GDT_NATIVE_ID")?:"YOUR_GDT_NATIVE_ID"
    }
}
