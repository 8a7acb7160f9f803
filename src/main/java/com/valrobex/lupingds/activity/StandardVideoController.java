/*
 * Adds sideways seeking to the player's base controller. On down it records the x position and
 * play position. On move it turns the horizontal distance into a target, shown through the first
 * GestureView child. On up it seeks there. seekTo holds the target, with -1 meaning none; without
 * a target the up event goes to the base class.
 */
package com.valrobex.lupingds.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.valrobex.lupingds.activity.component.GestureView;

/**
 * The players' controller. When it may change the position (setCanChangePosition), a sideways drag over the
 * picture moves the play position, the whole width being the whole video, shown by its GestureView; a tap
 * shows or hides the controls.
 */
public class StandardVideoController extends BaseVideoController {
    private boolean canChangePosition;
    private float downX;
    private long downPosition;
    /**
     * -1 means the current gesture has produced no target, so ACTION_UP falls back to the base
     * handling.
     */
    private long seekTo = -1;

    public StandardVideoController(Context context) {
        super(context);
    }

    public void setCanChangePosition(boolean canChangePosition) {
        this.canChangePosition = canChangePosition;
    }

    private GestureView gestureView() {
        // Searches direct children only, on every call. It returns null when no GestureView was
        // added, and the callers then skip the display.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GestureView) {
                return (GestureView) child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the flag, or before a control wrapper exists, every touch goes to the base class
        // unchanged.
        if (!canChangePosition || mControlWrapper == null) {
            return super.onTouchEvent(event);
        }
        GestureView gesture = gestureView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = mControlWrapper.getCurrentPosition();
                // Cleared on each down so an earlier gesture's target is never replayed by a plain
                // tap.
                seekTo = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                long duration = mControlWrapper.getDuration();
                // A 20-pixel dead zone keeps small movements from seeking. A zero duration or
                // width skips the calculation, which would otherwise divide by zero.
                if (duration > 0 && getWidth() > 0 && Math.abs(event.getX() - downX) > 20) {
                    // The full width maps to the full duration, clamped to 0..duration. Example:
                    // width 1000, duration 600000, start 100000 and a drag of 250 to the right
                    // give 100000 + 150000 = 250000.
                    seekTo = Math.max(0, Math.min(duration, downPosition + (long) ((event.getX() - downX) / getWidth() * duration)));
                    if (gesture != null) {
                        gesture.onPositionChange(seekTo, duration);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (gesture != null) {
                    gesture.onStopSlide();
                }
                if (seekTo >= 0) {
                    mControlWrapper.seekTo(seekTo);
                    return true;
                }
                // With no target, the up event is left to the base class.
                return super.onTouchEvent(event);
            default:
                // Other actions, such as cancel, are consumed without seeking.
                return true;
        }
    }
}
