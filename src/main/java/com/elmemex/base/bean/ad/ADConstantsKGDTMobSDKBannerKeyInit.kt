/*
 * Reads the kGDTMobSDKBannerKey string from shared preferences on every invoke, falling back to
 * its default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKGDTMobSDKBannerKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kGDTMobSDKBannerKey", "YOUR_GDT_BANNER_ID")?:"YOUR_GDT_BANNER_ID"
    }
}
