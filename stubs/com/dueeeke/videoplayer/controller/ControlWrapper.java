// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), which no registry here serves: the members the app
// calls, playing on Android's MediaPlayer.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

/** What a control component may do with the player and its controller. */
public class ControlWrapper {
    private final VideoView player;
    private final BaseVideoController controller;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    /** Plays again from the start (or, after an error, from where it stopped). */
    public void replay(boolean fromStart) {
        player.replay(fromStart);
    }

    public void toggleShowState() {
        controller.toggleShowState();
    }
}
