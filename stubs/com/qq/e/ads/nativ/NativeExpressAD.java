// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: an ad service is not rebuilt. Every
// load answers "no ad" through the SDK's own callback, on the main thread, so the app's no-ad paths run.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class NativeExpressAD {
    private final NativeExpressADListener listener;
    private DownloadConfirmListener downloadConfirmListener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void loadAD(int count) {
        AdError.answerNoAd(() -> listener.onNoAD(AdError.noAd()));
    }
}
