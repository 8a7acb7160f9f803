/*
 * Gives each player component a frame that stores the control wrapper passed to attach and returns
 * itself as its view. The empty callbacks let each subclass override only the notifications it
 * needs.
 */
package com.valrobex.lupingds.activity.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

/**
 * What the player's components share: the control they act through, and no reaction to what they ignore.
 */
abstract class ComponentView extends FrameLayout implements IControlComponent {
    /**
     * Null until attach runs; subclasses use it in their click handlers.
     */
    protected ControlWrapper mControlWrapper;

    ComponentView(Context context) {
        super(context);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        // The component is its own view, so this frame itself is what gets added to the player.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
