// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), which no registry here serves: the members the app
// calls, playing on Android's MediaPlayer.
package com.dueeeke.videoplayer.controller;

import android.view.View;

/** A part of the controller: it sees the player's states and progress. */
public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    void onVisibilityChanged(boolean isVisible);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);
}
