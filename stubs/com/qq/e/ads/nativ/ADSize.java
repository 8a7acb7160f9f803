// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: an ad service is not rebuilt. Every
// load answers "no ad" through the SDK's own callback, on the main thread, so the app's no-ad paths run.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
