// Stand-in for the TouTiao (Pangle) ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: an ad
// service is not rebuilt. Every load answers "no ad" through the SDK's own callback, on the main thread.
package com.bytedance.sdk.openadsdk;

/** What one request asks for: the placement (code id) and the size the ad view may take, in dp. */
public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
