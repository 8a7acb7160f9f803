/*
 * Shows an inflated layout in its own overlay window and moves that window by editing one shared
 * WindowManager.LayoutParams. The constructor fills the params and then calls the subclass hooks
 * initFloatView and initListener. By Java's rules these hooks run before the subclass's own field
 * initialisers and constructor body. show and dismiss add and remove the window, guarded by
 * isShowing. onTouch drags the window and commits each new x/y through updateLayout, which reaches
 * the window manager only while the window is shown.
 */
package com.valrobex.lupingds.xfloatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A view shown over other apps in a window of its own. The subclass gives its layout (inflated, measured and
 * set up by initFloatView and initListener in this constructor), says whether it may be dragged
 * (canMoveOrTouch) and whether it sticks to the nearer side edge when let go (isAdsorbView). A touch that does
 * not move is a click.
 */
public abstract class XFloatView implements View.OnTouchListener {
    protected Context mContext;
    /** The orientation it was made for (Configuration.ORIENTATION_*). */
    protected int mState;
    /**
     * mLayoutParams is read by show, onTouch and updateLayout, and subclasses may edit it. A
     * change takes effect only at the next addView or updateViewLayout.
     */
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    /**
     * The layout is inflated with no parent, so its root's layout_* attributes are ignored; the
     * window's WRAP_CONTENT params size it instead.
     */
    private final View mFloatView;
    /**
     * Keeps show and dismiss from adding the same view twice or removing a view that is not
     * attached.
     */
    private boolean isShowing;
    private View.OnClickListener mClickListener;
    private ImageView mRotateView;
    /**
     * Taken at ACTION_DOWN: the finger's raw screen position and the window's x/y at that moment.
     * Each move is computed from this snapshot.
     */
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean moved;

    public XFloatView(Context context, int state) {
        mContext = context;
        mState = state;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // Measuring here gives subclasses measured sizes before the view is shown; getWidth stays
        // 0 until the window lays the view out.
        mFloatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mFloatView.setOnTouchListener(this);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE lets keys and input focus stay with the app underneath. NO_LIMITS lets the
        // window be dragged partly past the screen edges without being clamped.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // With top-start gravity, x and y are plain offsets from the screen's top-left corner,
        // which the drag and snap arithmetic relies on.
        mLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        initFloatView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initFloatView();

    protected abstract void initListener();

    /**
     * Read only at ACTION_UP, after a real drag.
     */
    protected abstract boolean isAdsorbView();

    /**
     * Read on every touch event; false makes onTouch return false, so neither dragging nor the
     * click listener runs.
     */
    protected abstract boolean canMoveOrTouch();

    public View findViewById(int id) {
        return mFloatView.findViewById(id);
    }

    public View getFloatRootView() {
        return mFloatView;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /** Where the window starts, from the screen's top left corner. */
    protected void initFloatViewPosition(int x, int y) {
        // While the window is shown, the new place is applied only at the next updateLayout.
        mLayoutParams.x = x;
        mLayoutParams.y = y;
    }

    /** An image that turns slowly while the view shows. */
    protected void setRotateView(ImageView imageView, int imageRes) {
        imageView.setImageResource(imageRes);
        // The turning starts in show, so a view set after show only turns from the next show.
        mRotateView = imageView;
    }

    public void setOnFloatViewClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void show() {
        if (isShowing) {
            return;
        }
        mWindowManager.addView(mFloatView, mLayoutParams);
        isShowing = true;
        if (mRotateView != null) {
            // Turns about its own centre, one full turn per 4000 ms, repeated with no end and at
            // an even speed.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(4000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            mRotateView.startAnimation(rotate);
        }
    }

    public void dismiss() {
        if (!isShowing) {
            return;
        }
        if (mRotateView != null) {
            mRotateView.clearAnimation();
        }
        mWindowManager.removeViewImmediate(mFloatView);
        isShowing = false;
    }

    /** Takes the view off the screen for good. */
    public void clear() {
        dismiss();
        mClickListener = null;
        mFloatView.setOnTouchListener(null);
    }

    /** Drags the window with the finger; a touch that does not move clicks. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the view's own listeners.
        if (!canMoveOrTouch()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = mLayoutParams.x;
                downY = mLayoutParams.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Inside the touch slop the finger counts as still: with a slop of 24 px, a move
                // of (10, 10) gives 14.1, so it stays a click. Once past the slop, moved stays
                // true for the rest of the gesture.
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                    break;
                }
                moved = true;
                // The position is rebuilt from the snapshot plus the total offset, so rounding
                // never adds up: downX 100 and dx 37.6 give 137.
                mLayoutParams.x = downX + (int) dx;
                mLayoutParams.y = downY + (int) dy;
                updateLayout();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (mClickListener != null) {
                        mClickListener.onClick(v);
                    }
                } else if (isAdsorbView()) {
                    int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    // Compares the view's centre with the screen's middle. With width 1080 and a
                    // view 120 wide, x 400 gives 460 < 540, so it snaps to 0; x 600 gives 660, so
                    // it snaps to 960.
                    boolean left = mLayoutParams.x + mFloatView.getWidth() / 2 < screenWidth / 2;
                    mLayoutParams.x = left ? 0 : screenWidth - mFloatView.getWidth();
                    updateLayout();
                }
                break;
            default:
                break;
        }
        // Consuming the DOWN keeps the gesture's later MOVE and UP events coming here.
        return true;
    }

    private void updateLayout() {
        // When the window is not attached, the changed params wait for the next show, which passes
        // the same object to addView.
        if (isShowing) {
            mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
        }
    }

    /** The view's rectangle on the screen, as the screen reports it. */
    protected RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** The view's rectangle on the screen from its window's place, which holds in either orientation. */
    protected RectF calcViewScreenLocationLandscape(View view) {
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        // The window's top-left corner (x/y under top-start gravity) plus the view's offset inside
        // the window.
        float left = mLayoutParams.x + inWindow[0];
        float top = mLayoutParams.y + inWindow[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    protected int getStatusBarHeight() {
        // getIdentifier gives 0 when no such system dimen exists, so the height falls back to 0.
        int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mContext.getResources().getDimensionPixelSize(id) : 0;
    }
}
