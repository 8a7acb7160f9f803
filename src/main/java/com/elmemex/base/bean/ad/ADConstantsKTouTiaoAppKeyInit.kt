/*
 * Returns the shared-preferences string under kTouTiaoAppKey, or the built-in default if it is
 * missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKTouTiaoAppKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kTouTiaoAppKey", "YOUR_TOUTIAO_APP_ID")?:"YOUR_TOUTIAO_APP_ID"
    }
}
