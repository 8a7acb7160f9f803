/*
 * Reads the kTouTiaoChaPingKey string from shared preferences on every invoke, falling back to its
 * default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKTouTiaoChaPingKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kTouTiaoChaPingKey", "YOUR_TOUTIAO_INTERSTITIAL_ID")?:"YOUR_TOUTIAO_INTERSTITIAL_ID"
    }
}
