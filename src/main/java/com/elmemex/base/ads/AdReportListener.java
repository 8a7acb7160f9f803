package com.elmemex.base.ads;

/**
 * What an ad platform reports back to the AdManager: tag is the ad's place ("splash", "banner",
 * "interstitial", "native"), origin the platform.
 */
public interface AdReportListener {
    void onNoAD(String tag, String ad_origin, String message);

    void onFailedAD(int errorCode, AD.AdOrigin origin);

    void onShowAD(String tag, String ad_origin, String message);

    void onClickAD(String tag, String origin, String action);

    void onClosedAD();
}
