package com.elmemex.base.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmemex.base.SplashActivity;
import com.elmemex.base.util.SharedPreferencesUtil;

/**
 * One ad platform as the AdManager drives it: the page's views, then showAdView for a type. A platform that
 * has no ad tells its listener and, on a first request, the ErrorCallback, which tries the other platform;
 * a splash that ends, shown or not, goes on from the splash page.
 */
public abstract class AbsADParent {
    protected Activity activity;
    protected FrameLayout container;
    protected FrameLayout nativeAdLayout;
    protected ImageView logo;
    protected TextView skipView;
    protected String page;
    /** Shown on a return from the background: the splash then only closes. */
    protected boolean isLoading;
    protected AdReportListener listener;

    public interface ErrorCallback {
        /** ad_origin: "GDT" or "TT". */
        void onError(String ad_origin, AD.AdType type);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setNativeAdLayout(FrameLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setLogo(ImageView logo) {
        this.logo = logo;
    }

    public void setSkipVew(TextView skipView) {
        this.skipView = skipView;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setListener(AdReportListener listener) {
        this.listener = listener;
    }

    /**
     * @param isToutiao true for the second request, made after the other platform had no ad
     */
    public abstract void showAdView(AD.AdType type, ErrorCallback callback, boolean isToutiao);

    public abstract void destroy(AD.AdType type);

    /** The platform's name as the ErrorCallback takes it. */
    protected abstract String originName();

    protected abstract AD.AdOrigin origin();

    protected static String tagOf(AD.AdType type) {
        switch (type) {
            case SPLASH:
                return "splash";
            case BANNER:
                return "banner";
            case INSET:
                return "interstitial";
            default:
                return "native";
        }
    }

    /** Logs each request, so the order in which the platforms are tried can be followed. */
    protected void logRequest(AD.AdType type, boolean isToutiao) {
        LogUtils.i(AdManager.TAG, "request " + originName() + " " + tagOf(type) + (isToutiao ? " (fallback)" : ""));
    }

    /** The platform had no ad (or failed) for this type. */
    protected void onNoAd(AD.AdType type, int code, String message, ErrorCallback callback, boolean isToutiao) {
        listener.onNoAD(tagOf(type), originName(), message);
        if (type == AD.AdType.BANNER) {
            listener.onFailedAD(code, origin());
        }
        if (!isToutiao) {
            callback.onError(originName(), type);
        } else if (type == AD.AdType.SPLASH) {
            goOn();
        }
    }

    /** An interstitial or native ad showed: its period (AdManager's "ad_*_last_origin") starts again now. */
    protected void onShown(AD.AdType type) {
        if (type == AD.AdType.INSET) {
            SharedPreferencesUtil.getInstance().putLong(page + "ad_insert_last_origin", System.currentTimeMillis());
        } else if (type == AD.AdType.NATIVE || type == AD.AdType.EXIT) {
            SharedPreferencesUtil.getInstance().putLong(page + "ad_native_last_origin", System.currentTimeMillis());
        }
    }

    /** An ad view arrived: shown in the holder of its type. */
    protected void onAdView(AD.AdType type, View adView) {
        FrameLayout holder = type == AD.AdType.BANNER || type == AD.AdType.SPLASH ? container : nativeAdLayout;
        if (holder != null && adView != null) {
            holder.removeAllViews();
            holder.addView(adView);
            holder.setVisibility(View.VISIBLE);
        }
        if (type == AD.AdType.SPLASH && skipView != null) {
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(v -> goOn());
        }
        onShown(type);
        listener.onShowAD(tagOf(type), originName(), "present");
    }

    /** The splash is over: from the background it closes, from the start it goes home. */
    protected void goOn() {
        if (isLoading) {
            activity.finish();
        } else if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).goHome();
        }
    }
}
