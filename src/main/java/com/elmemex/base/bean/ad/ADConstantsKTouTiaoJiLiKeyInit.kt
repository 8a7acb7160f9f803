/*
 * Reads the kTouTiaoJiLiKey string from shared preferences on every invoke, falling back to its
 * default when missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKTouTiaoJiLiKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kTouTiaoJiLiKey", "YOUR_TOUTIAO_REWARD_ID")?:"YOUR_TOUTIAO_REWARD_ID"
    }
}
