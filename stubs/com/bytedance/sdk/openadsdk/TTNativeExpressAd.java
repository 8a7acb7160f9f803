// Stand-in for the TouTiao (Pangle) ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: an ad
// service is not rebuilt. Every load answers "no ad" through the SDK's own callback, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** A loaded express ad (banner, interstitial or native); the stand-in never loads one. */
public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();

    void showInteractionExpressAd(Activity activity);

    void destroy();
}
