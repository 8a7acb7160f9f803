// Stand-in for the TouTiao (Pangle) ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: an ad
// service is not rebuilt. Every load answers "no ad" through the SDK's own callback, on the main thread.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
