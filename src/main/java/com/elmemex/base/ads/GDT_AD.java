/*
 * Requests ads from the GDT SDK for each AdType and feeds its callbacks into AbsADParent's shared
 * handling. When no ad comes back, onNoAd reports it and then either hands the request to the
 * other platform or ends the splash. Received banner and native views go through onAdView into the
 * page's holders. The SDK draws the splash in the container itself, so only its dismissal reaches
 * goOn, and an interstitial shows itself once it arrives. The banner, the interstitial and the
 * last native view are kept in fields so destroy can release them.
 */
package com.elmemex.base.ads;

import android.view.View;

import com.elmemex.base.bean.ad.ADConstantsKGDTMobSDKBannerKeyInit;
import com.elmemex.base.bean.ad.ADConstantsKGDTMobSDKChaPingKeyInit;
import com.elmemex.base.bean.ad.ADConstantsKGDTMobSDKKaiPingKeyInit;
import com.elmemex.base.bean.ad.ADConstantsKGDTMobSDKNativeKeyInit;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通 (GDT): splash, banner, interstitial and native express ads.
 */
public class GDT_AD extends AbsADParent {
    /**
     * Kept so the listener can hand this same view to onAdView when onADReceive fires, and so
     * destroy(BANNER) can release it; a later banner request replaces it.
     */
    private UnifiedBannerView bannerView;
    /**
     * Assigned before loadAD so onADReceive can call show() on it; destroy(INSET) releases and
     * clears it.
     */
    private UnifiedInterstitialAD interstitialAD;
    /**
     * The view from the last native load, released and cleared when destroy is given INSET.
     */
    private NativeExpressADView nativeView;

    @Override
    protected String originName() {
        // Passed as ad_origin to the listener and the ErrorCallback, which takes "GDT" or "TT".
        return "GDT";
    }

    @Override
    protected AD.AdOrigin origin() {
        return AD.AdOrigin.gdt;
    }

    @Override
    public void showAdView(AD.AdType type, ErrorCallback callback, boolean isToutiao) {
        // Logged before the switch, so every request, first or fallback, shows up under
        // AdManager.TAG.
        logRequest(type, isToutiao);
        switch (type) {
            case SPLASH:
                // skipView goes to the SDK as well as to this object; the splash is only built
                // here and is fetched after the download listener is set.
                SplashAD splashAD = new SplashAD(activity, skipView, ADConstantsKGDTMobSDKKaiPingKeyInit.INSTANCE.invoke(), new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        // Both a normal close and a skip end here: goOn finishes a splash shown
                        // from the background, or goes home from the launch.
                        goOn();
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        // On a first request this makes the ErrorCallback try the other platform;
                        // on the fallback request it calls goOn, so the launch still moves on.
                        onNoAd(type, error.getErrorCode(), error.getErrorMsg(), callback, isToutiao);
                    }

                    @Override
                    public void onADPresent() {
                        // Reported directly rather than through onAdView, because the SDK draws
                        // the splash in the container and hands back no view.
                        listener.onShowAD("splash", originName(), "present");
                    }

                    @Override
                    public void onADClicked() {
                        listener.onClickAD("splash", originName(), "click");
                    }
                }, 0);
                // Ad-started downloads go through the shared confirm listener; it is set before
                // fetching so it applies to this ad.
                splashAD.setDownloadConfirmListener(GDTDownloadUtils.INSTANCE.getDOWNLOAD_CONFIRM_LISTENER());
                // Loads and displays in one call, into the container set from the page.
                splashAD.fetchAndShowIn(container);
                break;
            case BANNER:
                // bannerView is assigned before loadAD, so the listener's onADReceive reads this
                // new view, not an older one.
                bannerView = new UnifiedBannerView(activity, ADConstantsKGDTMobSDKBannerKeyInit.INSTANCE.invoke(), new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        // For banners onNoAd also reports onFailedAD with this error code, besides
                        // the fallback.
                        onNoAd(type, error.getErrorCode(), error.getErrorMsg(), callback, isToutiao);
                    }

                    @Override
                    public void onADReceive() {
                        // onAdView replaces the container's content, makes it visible and reports
                        // "present"; onShown stores no period for banners.
                        onAdView(type, bannerView);
                    }

                    @Override
                    public void onADClicked() {
                        listener.onClickAD("banner", originName(), "click");
                    }

                    @Override
                    public void onADClosed() {
                        listener.onClosedAD();
                    }
                });
                bannerView.setDownloadConfirmListener(GDTDownloadUtils.INSTANCE.getDOWNLOAD_CONFIRM_LISTENER());
                bannerView.loadAD();
                break;
            case INSET:
                interstitialAD = new UnifiedInterstitialAD(activity, ADConstantsKGDTMobSDKChaPingKeyInit.INSTANCE.invoke(), new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // Shown as soon as it loads; the interstitial period starts in onADOpened,
                        // not here.
                        interstitialAD.show();
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        onNoAd(type, error.getErrorCode(), error.getErrorMsg(), callback, isToutiao);
                    }

                    @Override
                    public void onADOpened() {
                        // Stores the current time under page + "ad_insert_last_origin", restarting
                        // this page's interstitial period.
                        onShown(type);
                        listener.onShowAD("interstitial", originName(), "open");
                    }

                    @Override
                    public void onADClicked() {
                        listener.onClickAD("interstitial", originName(), "click");
                    }

                    @Override
                    public void onADClosed() {
                        listener.onClosedAD();
                    }
                });
                interstitialAD.setDownloadConfirmListener(GDTDownloadUtils.INSTANCE.getDOWNLOAD_CONFIRM_LISTENER());
                interstitialAD.loadAD();
                break;
            case NATIVE:
            case EXIT:
                // Full width with automatic height; loadAD(1) below asks for one ad, and only the
                // first of the list is used.
                NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                        ADConstantsKGDTMobSDKNativeKeyInit.INSTANCE.invoke(), new NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        onNoAd(type, error.getErrorCode(), error.getErrorMsg(), callback, isToutiao);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        // Kept so destroy can release it and rendered before onAdView adds it;
                        // EXIT takes the same path as NATIVE, and onShown restarts the native
                        // period for both.
                        nativeView = ads.get(0);
                        nativeView.render();
                        onAdView(type, nativeView);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView ad) {
                        listener.onClickAD("native", originName(), "click");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView ad) {
                        // Closing empties and hides the native holder, undoing what onAdView did.
                        if (nativeAdLayout != null) {
                            nativeAdLayout.removeAllViews();
                            nativeAdLayout.setVisibility(View.GONE);
                        }
                        listener.onClosedAD();
                    }
                });
                nativeExpressAD.setDownloadConfirmListener(GDTDownloadUtils.INSTANCE.getDOWNLOAD_CONFIRM_LISTENER());
                nativeExpressAD.loadAD(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy(AD.AdType type) {
        // Releases only what the type names: BANNER frees the banner view; INSET frees the
        // interstitial and the native view; any other type does nothing. Fields are nulled so a
        // repeat call skips them.
        if (type == AD.AdType.BANNER && bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        } else if (type == AD.AdType.INSET) {
            if (interstitialAD != null) {
                interstitialAD.destroy();
                interstitialAD = null;
            }
            if (nativeView != null) {
                nativeView.destroy();
                nativeView = null;
            }
        }
    }
}
