// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), which no registry here serves: the members the app
// calls, playing on Android's MediaPlayer.
package com.dueeeke.videoplayer.util;

import android.util.Log;

/** The player's log. */
public final class L {
    private static final String TAG = "DKPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
