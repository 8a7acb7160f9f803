/*
 * Reads the kGDTMobSDKKaiPingKey string from shared preferences on every invoke, falling back to
 * its default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKGDTMobSDKKaiPingKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kGDTMobSDKKaiPingKey", "YOUR_GDT_SPLASH_ID")?:"YOUR_GDT_SPLASH_ID"
    }
}
