/*
 * Holds a picture preview's settings in one shared instance: the setters store values and return
 * the instance for chaining, and start() opens ImagePreviewActivity, which reads the fields
 * straight from getInstance() rather than from the Intent. Settings persist between previews, so
 * any a caller leaves unset keep the previous caller's value. start() needs an activity from
 * setContext, which it uses to launch and to set a fade transition.
 */
package com.valrobex.lupingds.library;

import android.app.Activity;
import android.content.Intent;

import com.valrobex.lupingds.library.view.listener.OnBigImageClickListener;
import com.valrobex.lupingds.library.view.listener.OnBigImageLongClickListener;
import com.valrobex.lupingds.library.view.listener.OnBigImagePageChangeListener;
import com.valrobex.lupingds.library.view.listener.OnOriginProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A full-screen preview of pictures: set up with the setters, opened with start() (ImagePreviewActivity).
 */
public class ImagePreview {
    public enum LoadStrategy {
        /** The picture as it is. */
        Default
    }

    /**
     * The one instance shared by every caller and by ImagePreviewActivity.
     */
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Activity context;
    /**
     * Package-private so ImagePreviewActivity can read it; starts empty, and setImage replaces it
     * with a one-element list.
     */
    List<String> images = new ArrayList<>();
    /**
     * The position to show; ImagePreviewActivity clamps it to the last picture.
     */
    int index;
    LoadStrategy loadStrategy = LoadStrategy.Default;
    /**
     * Milliseconds of the fade-in once the picture has loaded.
     */
    int zoomTransitionDuration = 200;
    boolean showErrorToast;
    boolean enableClickClose;
    boolean enableDragClose;
    boolean enableUpDragClose;
    boolean showCloseButton;
    boolean showDownButton;
    boolean showShareButton;
    boolean showIndicator;
    /**
     * A drawable set as the indicator's background when showIndicator is on.
     */
    int indicatorShapeResId;
    /**
     * A drawable resource shown when loading fails; 0 leaves the failure to Glide.
     */
    int errorPlaceHolder;
    OnBigImageClickListener bigImageClickListener;
    OnBigImageLongClickListener bigImageLongClickListener;
    OnBigImagePageChangeListener bigImagePageChangeListener;
    /**
     * A layout inflated over the picture while it loads; 0 means none, and then progressListener
     * is never called.
     */
    int progressLayoutId;
    OnOriginProgressListener progressListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Activity context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImage(String image) {
        // A fixed one-element list, so with any index the preview shows this picture and the
        // indicator reads 1/1.
        images = Collections.singletonList(image);
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int duration) {
        zoomTransitionDuration = duration;
        return this;
    }

    public ImagePreview setShowErrorToast(boolean show) {
        showErrorToast = show;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        enableClickClose = enable;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        enableDragClose = enable;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        enableUpDragClose = enable;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        showDownButton = show;
        return this;
    }

    public ImagePreview setShowShareButton(boolean show) {
        showShareButton = show;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        showIndicator = show;
        return this;
    }

    public ImagePreview setIndicatorShapeResId(int resId) {
        indicatorShapeResId = resId;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        errorPlaceHolder = resId;
        return this;
    }

    public ImagePreview setBigImageClickListener(OnBigImageClickListener listener) {
        bigImageClickListener = listener;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        bigImageLongClickListener = listener;
        return this;
    }

    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener listener) {
        bigImagePageChangeListener = listener;
        return this;
    }

    public ImagePreview setProgressLayoutId(int layoutId, OnOriginProgressListener listener) {
        // Set together; the listener gets progress 100 and finish only once the picture is ready.
        progressLayoutId = layoutId;
        progressListener = listener;
        return this;
    }

    public void start() {
        // Opened with no extras; the settings travel through the shared instance.
        context.startActivity(new Intent(context, ImagePreviewActivity.class));
        // Follows startActivity so the opening animation becomes a fade.
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
