package com.elmemex.base.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elmemex.base.BaseConstant;
import com.elmemex.base.SplashActivity;
import com.elmemex.base.util.SharedPreferencesUtil;

/**
 * Watches the app come and go: back from the background after at least the splash period ("ad_spread_period",
 * with the splash ad on, "ad_splash_status"), it shows the splash ad again. A page that leaves the app for a
 * system screen (a permission, a third-party login) clears isShowAd first: that one return shows nothing.
 */
public class ForegroundObserver implements Application.ActivityLifecycleCallbacks {
    public static boolean isShowAd = true;
    private int started;
    private long backgroundSince;

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (started != 1) {
            return;
        }
        BaseConstant.INSTANCE.setForeground(true);
        if (backgroundSince == 0 || activity instanceof SplashActivity) {
            return;
        }
        if (!isShowAd) {
            isShowAd = true;
            return;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        long away = System.currentTimeMillis() - backgroundSince;
        if (sp.getBoolean("ad_splash_status") && away >= sp.getLong("ad_spread_period")) {
            activity.startActivity(new Intent(activity, SplashActivity.class).putExtra(SplashActivity.FROM_BACKGROUND, true));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        if (started == 0) {
            BaseConstant.INSTANCE.setForeground(false);
            backgroundSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
