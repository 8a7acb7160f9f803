package com.elmemex.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.elmemex.base.ads.ForegroundObserver;

/**
 * Application base: the instance, the main-thread handler (getMainThreadHandler, from HandlerApplication) and the
 * state the pages share.
 */
public class BaseApplication extends HandlerApplication {
    public static BaseApplication sInstance;
    /** True while a screen recording runs. */
    public static boolean isRecording;
    /** The current screen orientation (Configuration.ORIENTATION_*). */
    public static int orientation;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        handler = new Handler(Looper.getMainLooper());
        orientation = getResources().getConfiguration().orientation;
        registerActivityLifecycleCallbacks(new ForegroundObserver());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
    }

    public static Context getBaseAppContext() {
        return sInstance.getApplicationContext();
    }
}
