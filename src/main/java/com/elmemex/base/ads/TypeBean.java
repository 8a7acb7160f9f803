/*
 * Holds one StatusBean for each ad slot kind of a page. There are no setters or constructor, so
 * the fields are filled only by something that writes them directly, such as a field-based JSON
 * parser using these names as keys.
 */
package com.elmemex.base.ads;

/**
 * A page's ad config, as saved (JSON) under the page name.
 */
public class TypeBean {
    /**
     * A field that is never written stays null, so any getter here can return null.
     */
    private StatusBean spread_screen;
    private StatusBean banner_screen;
    private StatusBean insert_screen;
    private StatusBean native_advertising;
    private StatusBean native_screen;
    private StatusBean incentive_video;

    public StatusBean getSpread_screen() {
        return spread_screen;
    }

    public StatusBean getBanner_screen() {
        return banner_screen;
    }

    public StatusBean getInsert_screen() {
        return insert_screen;
    }

    public StatusBean getNative_advertising() {
        return native_advertising;
    }

    public StatusBean getNative_screen() {
        return native_screen;
    }

    public StatusBean getIncentive_video() {
        return incentive_video;
    }
}
