/*
 * Returns the shared-preferences string under kGDTMobSDKJiLiKey, or the built-in default if it is
 * missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKGDTMobSDKJiLiKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kGDTMobSDKJiLiKey", "YOUR_GDT_REWARD_ID")?:"YOUR_GDT_REWARD_ID"
    }
}
