/*
 * Reads the kTouTiaoBannerKey string from shared preferences on every invoke, falling back to its
 * default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKTouTiaoBannerKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kTouTiaoBannerKey", "YOUR_TOUTIAO_BANNER_ID")?:"YOUR_TOUTIAO_BANNER_ID"
    }
}
