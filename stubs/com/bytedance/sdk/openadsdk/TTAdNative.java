// Stand-in for the TouTiao (Pangle) ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: an ad
// service is not rebuilt. Every load answers "no ad" through the SDK's own callback, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    /** The SDK's code for "no ad to fill this request". */
    public static final int NO_AD = 20001;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        answer(() -> listener.onError(NO_AD, "no ad to show"));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(() -> listener.onError(NO_AD, "no ad to show"));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(() -> listener.onError(NO_AD, "no ad to show"));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(() -> listener.onError(NO_AD, "no ad to show"));
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
