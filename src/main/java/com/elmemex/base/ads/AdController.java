package com.elmemex.base.ads;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What a page holds to show its ads: built with the page's name and views, it hands on to an AdManager,
 * which reads the page's config and applies its rules.
 */
public class AdController {
    private final AdManager adManager;

    private AdController(Builder builder) {
        adManager = new AdManager(builder.activity, builder.page, builder.container, builder.logo, builder.skipView,
                builder.fromBackground, "", builder.nativeAdLayout);
    }

    public void show() {
        adManager.show();
    }

    public void destroy() {
        adManager.destroy();
    }

    public static class Builder {
        private final Activity activity;
        private String page;
        private FrameLayout container;
        private FrameLayout nativeAdLayout;
        private ImageView logo;
        private TextView skipView;
        private boolean fromBackground;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Where banners (and the splash ad) go. */
        public Builder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }

        public Builder setNativeAdLayout(FrameLayout nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        /** The page name the config is saved under, e.g. "start_page", "list_page". */
        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setLogo(ImageView logo) {
            this.logo = logo;
            return this;
        }

        public Builder setSkipView(TextView skipView) {
            this.skipView = skipView;
            return this;
        }

        /** True for the splash shown on a return from the background: it then only closes. */
        public Builder setFromBackground(boolean fromBackground) {
            this.fromBackground = fromBackground;
            return this;
        }

        public AdController create() {
            return new AdController(this);
        }
    }
}
