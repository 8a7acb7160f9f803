// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), which no registry here serves: the members the app
// calls, playing on Android's MediaPlayer.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A video on a TextureView, played by a MediaPlayer, with a controller over it. */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * This stub never enters STATE_BUFFERING or STATE_BUFFERED, because it sets no info listener
     * on the MediaPlayer; DKVideoPlayer moves into these states when the player reports that
     * buffering has started or ended.
     */
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int PLAYER_NORMAL = 10;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private BaseVideoController controller;
    private MediaPlayer player;
    private Surface surface;
    private String url;
    private int state = STATE_IDLE;
    private long resumeAt;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The texture fills the whole view, so the picture is stretched to the view's shape;
        // DKVideoPlayer's own render view sizes itself to the video's aspect ratio by default.
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    public int getCurrentPlayState() {
        return state;
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) {
            controller.setPlayState(newState);
        }
        // Listeners only ever get onPlayStateChanged from this stub, because it has no full-screen
        // or small-window mode; DKVideoPlayer also calls onPlayerStateChanged when it enters or
        // leaves those modes.
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(newState);
        }
    }

    /** Prepares the video the first time, plays it once prepared; plays on from a pause. */
    public void start() {
        if (state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_PLAYBACK_COMPLETED) {
            player.start();
            setState(STATE_PLAYING);
            return;
        }
        if (state != STATE_IDLE && state != STATE_ERROR) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            if (resumeAt > 0) {
                mp.seekTo((int) resumeAt);
            }
            mp.start();
            setState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> setState(STATE_PLAYBACK_COMPLETED));
        player.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(url);
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    public void replay(boolean fromStart) {
        resumeAt = fromStart || player == null ? 0 : player.getCurrentPosition();
        release();
        start();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    private boolean inPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    public boolean isPlaying() {
        return inPlaybackState() && player.isPlaying();
    }

    public void seekTo(long position) {
        if (inPlaybackState()) {
            player.seekTo((int) position);
        }
    }

    public long getCurrentPosition() {
        return inPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return inPlaybackState() ? player.getDuration() : 0;
    }

    public int[] getVideoSize() {
        return inPlaybackState() ? new int[]{player.getVideoWidth(), player.getVideoHeight()} : new int[]{0, 0};
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
