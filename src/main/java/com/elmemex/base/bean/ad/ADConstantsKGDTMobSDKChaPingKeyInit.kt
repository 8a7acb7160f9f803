/*
 * Reads the kGDTMobSDKChaPingKey string from shared preferences on every invoke, falling back to
 * its default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKGDTMobSDKChaPingKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kGDTMobSDKChaPingKey", "YOUR_GDT_INTERSTITIAL_ID")?:"YOUR_GDT_INTERSTITIAL_ID"
    }
}
