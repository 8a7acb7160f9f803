// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: an ad service is not rebuilt. Every
// load answers "no ad" through the SDK's own callback, on the main thread, so the app's no-ad paths run.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private DownloadConfirmListener downloadConfirmListener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void loadAD() {
        AdError.answerNoAd(() -> listener.onNoAD(AdError.noAd()));
    }

    /** Shows a received ad; with none received there is nothing to show. */
    public void show() {
    }

    public void destroy() {
    }
}
