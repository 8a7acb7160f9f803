/*
 * Holds a list of link settings, each of which can be launched as a WeChat mini program or opened
 * by URL in WebViewActivity. linkType turns the item's type string into one of four kinds. Each
 * open method acts only on that item's own fields.
 */
package com.elmemex.base.ads

import android.content.Context
import android.content.Intent
import com.elmemex.base.BaseApplication
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SettingLinkConfig {
    var data: List<SettingItem>? = null

    enum class LinkType {
        miniprogram, BMW, APK, h5
    }

    class SettingItem {
        var status = false
        var type = "miniprogram"
        var userName = "YOUR_MINIPROGRAM_ORIGINAL_ID"
        var appId = "YOUR_WECHAT_APP_ID"
        var url = ""
        var desc = ""
        var name = ""
        var imageUrl = ""

        /**
         * Matching is case-sensitive: an empty type gives APK, and any other unmatched string,
         * such as "bmw" or "web", gives h5.
         */
        val linkType: LinkType
            get() = when (type) {
                "miniprogram" -> LinkType.miniprogram
                "BMW" -> LinkType.BMW
                "" -> LinkType.APK
                else -> LinkType.h5
            }

        fun openMiniProgram() {
            // Creates a WeChat API handle on every call with this item's appId, then requests the
            // release build of the mini program named by userName.
            val iwxapi = WXAPIFactory.createWXAPI(BaseApplication.sInstance, appId)
            val req = WXLaunchMiniProgram.Req()
            req.userName = userName // 小程序originalId
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            iwxapi.sendReq(req)
        }

        fun openBmw(context: Context) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(WebViewActivity.URL_KEY, url)
            context.startActivity(intent)
        }

        fun openH5(context: Context) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(WebViewActivity.URL_KEY, url)
            context.startActivity(intent)
        }
    }
}
