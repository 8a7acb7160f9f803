/*
 * Requests ads from the TouTiao SDK for each AdType, through a TTAdNative made for the current
 * activity, and sends the results into AbsADParent's shared handling. The splash has its own load
 * call and listener. Banner, interstitial and native share one slot shape and one express
 * listener, and the load method is chosen by type. Errors and timeouts go to onNoAd, which reports
 * and then either falls back to the other platform or ends the splash. Loaded views go to
 * onAdView, while interstitials are shown over the activity.
 */
package com.elmemex.base.ads;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elmemex.base.bean.ad.ADConstantsKTouTiaoBannerKeyInit;
import com.elmemex.base.bean.ad.ADConstantsKTouTiaoChaPingKeyInit;
import com.elmemex.base.bean.ad.ADConstantsKTouTiaoKaiPingInit;
import com.elmemex.base.bean.ad.ADConstantsKTouTiaoSeniorKeyInit;

import java.util.List;

/**
 * 穿山甲 (TouTiao): splash, banner, interstitial and native express ads.
 */
public class TT_AD extends AbsADParent {
    /**
     * The last express ad loaded, of whatever type; destroy releases it no matter which type it is
     * given.
     */
    private TTNativeExpressAd expressAd;

    @Override
    protected String originName() {
        // The ad_origin name passed to the listener and the ErrorCallback.
        return "TT";
    }

    @Override
    protected AD.AdOrigin origin() {
        return AD.AdOrigin.toutiao;
    }

    @Override
    public void showAdView(AD.AdType type, ErrorCallback callback, boolean isToutiao) {
        logRequest(type, isToutiao);
        // A fresh TTAdNative for each request, bound to the activity set on this object.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        if (type == AD.AdType.SPLASH) {
            AdSlot slot = new AdSlot.Builder().setCodeId(ADConstantsKTouTiaoKaiPingInit.INSTANCE.invoke()).build();
            adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    onNoAd(type, code, message, callback, isToutiao);
                }

                @Override
                public void onTimeout() {
                    // A timeout is treated as a no-ad with code -1, so it too either falls back or
                    // ends the splash.
                    onNoAd(type, -1, "timeout", callback, isToutiao);
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // TT hands back a view: onAdView puts it in the container, shows the skip view
                    // wired to goOn, and reports it.
                    onAdView(type, ad.getSplashView());
                }
            }, 3000);
            // The splash is finished here; the code-id switch below covers only the express types.
            return;
        }
        String codeId;
        switch (type) {
            case BANNER:
                codeId = ADConstantsKTouTiaoBannerKeyInit.INSTANCE.invoke();
                break;
            case INSET:
                codeId = ADConstantsKTouTiaoChaPingKeyInit.INSTANCE.invoke();
                break;
            case NATIVE:
            case EXIT:
                codeId = ADConstantsKTouTiaoSeniorKeyInit.INSTANCE.invoke();
                break;
            // Any other type, such as SETTING, loads nothing and reports nothing to the callback.
            default:
                return;
        }
        // One slot shape serves banner, interstitial and native; only the code id differs.
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(350, 0).build();
        TTAdNative.NativeExpressAdListener expressListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onNoAd(type, code, message, callback, isToutiao);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the list is used; it is kept for destroy and rendered
                // before it is shown or added.
                expressAd = ads.get(0);
                expressAd.render();
                if (type == AD.AdType.INSET) {
                    // An interstitial shows over the activity instead of going into a holder, so
                    // onShown and the "open" report are made here rather than through onAdView.
                    expressAd.showInteractionExpressAd(activity);
                    onShown(type);
                    listener.onShowAD("interstitial", originName(), "open");
                } else {
                    onAdView(type, expressAd.getExpressAdView());
                }
            }
        };
        // The load method is chosen by type; NATIVE and EXIT both use the native express load.
        if (type == AD.AdType.BANNER) {
            adNative.loadBannerExpressAd(slot, expressListener);
        } else if (type == AD.AdType.INSET) {
            adNative.loadInteractionExpressAd(slot, expressListener);
        } else {
            adNative.loadNativeExpressAd(slot, expressListener);
        }
    }

    @Override
    public void destroy(AD.AdType type) {
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
