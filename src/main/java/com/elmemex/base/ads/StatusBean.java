package com.elmemex.base.ads;

/**
 * The config of one ad type on a page: on or off, its platforms ("gdt_toutiao") with their percents ("30_70"),
 * its period in seconds (times) and, for banners, the seconds between platform switches (change_times).
 */
public class StatusBean {
    private boolean status;
    private String ad_origin;
    private String ad_percent;
    private int times;
    private int change_times;

    public boolean getStatus() {
        return status;
    }

    public String getAd_origin() {
        return ad_origin;
    }

    public String getAd_percent() {
        return ad_percent;
    }

    public int getTimes() {
        return times;
    }

    public int getChange_times() {
        return change_times;
    }
}
