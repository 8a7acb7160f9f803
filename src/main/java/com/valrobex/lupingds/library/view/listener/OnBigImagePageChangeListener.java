package com.valrobex.lupingds.library.view.listener;

/** The preview's pages as they are swiped. */
public interface OnBigImagePageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
