// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: an ad service is not rebuilt. Every
// load answers "no ad" through the SDK's own callback, on the main thread, so the app's no-ad paths run.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeExpressADListener {
    void onNoAD(AdError error);

    void onADLoaded(List<NativeExpressADView> ads);

    void onADClicked(NativeExpressADView ad);

    void onADClosed(NativeExpressADView ad);
}
