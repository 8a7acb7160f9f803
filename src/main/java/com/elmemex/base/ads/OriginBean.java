package com.elmemex.base.ads;

/**
 * One platform of an ad type and its share (percent) of the requests.
 */
public class OriginBean {
    private AD.AdOrigin origin;
    private int precent;

    public AD.AdOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(AD.AdOrigin origin) {
        this.origin = origin;
    }

    public int getPrecent() {
        return precent;
    }

    public void setPrecent(int precent) {
        this.precent = precent;
    }
}
