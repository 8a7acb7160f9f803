package com.elmemex.base.ads;

/**
 * The ad types a page can show and the platforms they come from.
 */
public class AD {
    public enum AdType {
        /** 开屏 */
        SPLASH,
        BANNER,
        /** 插屏 */
        INSET,
        /** 原生 */
        NATIVE,
        /** 原生广告 (native_advertising) */
        EXIT,
        /** 激励视频 */
        SETTING
    }

    public enum AdOrigin {
        gdt, toutiao, google, bd
    }
}
