/*
 * Returns the shared-preferences string under kGDTMobSDKAppKey, or the built-in default if it is
 * missing or null.
 */
package com.elmemex.base.bean.ad

import com.elmemex.base.util.SharedPreferencesUtil

object ADConstantsKGDTMobSDKAppKeyInit : Function0<String> {
    override fun invoke(): String {
        return SharedPreferencesUtil.getInstance().getString("kGDTMobSDKAppKey", "YOUR_GDT_APP_ID")?:"YOUR_GDT_APP_ID"
    }
}
