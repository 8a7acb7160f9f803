// Stand-in for UMeng analytics (com.umeng), whose served jars do not load under Robolectric (their bytecode fails the
// verifier once instrumented): an analytics service is not rebuilt. It keeps the events in memory, logs them and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.d("MobclickAgent", event);
    }

    /** The events so far, oldest first. */
    public static List<String> events() {
        return new ArrayList<>(EVENTS);
    }
}
