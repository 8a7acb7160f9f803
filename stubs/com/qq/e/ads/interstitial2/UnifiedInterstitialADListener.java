// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: an ad service is not rebuilt. Every
// load answers "no ad" through the SDK's own callback, on the main thread, so the app's no-ad paths run.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADOpened();

    void onADClicked();

    void onADClosed();
}
