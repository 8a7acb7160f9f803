/*
 * Reads the kTouTiaoKaiPing string from shared preferences on every invoke, falling back to its
 * default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKTouTiaoKaiPingInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kTouTiaoKaiPing", "YOUR_TOUTIAO_SPLASH_ID")?:"YOUR_TOUTIAO_SPLASH_ID"
    }
}
