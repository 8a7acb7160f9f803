// Stand-in for the TouTiao (Pangle) ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: an ad
// service is not rebuilt. Every load answers "no ad" through the SDK's own callback, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
