// Stand-in for UMeng analytics (com.umeng), whose served jars do not load under Robolectric (their bytecode fails the
// verifier once instrumented): an analytics service is not rebuilt. It keeps the events in memory, logs them and
// sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        Log.i("UMConfigure", "analytics for channel " + channel);
    }

    public static boolean isInit() {
        return appKey != null;
    }
}
