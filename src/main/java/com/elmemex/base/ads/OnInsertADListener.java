package com.elmemex.base.ads;

/**
 * Told of each page turn, so an interstitial can come every insert_screen.times pages.
 */
public interface OnInsertADListener {
    void clickNextPage();
}
