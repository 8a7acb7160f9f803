// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), which no registry here serves: the members the app
// calls, playing on Android's MediaPlayer.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the picture that holds the control components: it hands them the player's states and,
 * while playing, the progress every half second; a tap shows or hides them.
 */
public class BaseVideoController extends FrameLayout {
    protected ControlWrapper mControlWrapper;
    private final List<IControlComponent> components = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing = true;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : components) {
                component.setProgress(duration, position);
            }
            handler.postDelayed(this, 500);
        }
    };

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaPlayer(VideoView player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : components) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... add) {
        for (IControlComponent component : add) {
            components.add(component);
            addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
        }
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : components) {
            component.onPlayStateChanged(playState);
        }
        handler.removeCallbacks(progress);
        if (playState == VideoView.STATE_PLAYING) {
            handler.post(progress);
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : components) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /**
     * The controls here stay as they are until the next tap, whereas DKVideoPlayer's controller
     * also hides them by itself after a timeout.
     */
    public void toggleShowState() {
        showing = !showing;
        for (IControlComponent component : components) {
            component.onVisibilityChanged(showing);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            toggleShowState();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progress);
    }
}
