/*
 * Overlays a replay prompt on the player that is visible only in the completed play state. A tap
 * asks the control wrapper to replay.
 */
package com.valrobex.lupingds.activity.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Shown when the video has played to its end: a tap plays it again.
 */
public class CompleteView extends ComponentView {
    public CompleteView(Context context) {
        super(context);
        TextView replay = new TextView(context);
        replay.setText("重新播放");
        replay.setTextColor(Color.WHITE);
        replay.setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        addView(replay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // mControlWrapper is set only by attach. The view starts hidden and appears only after a
        // play-state change.
        setOnClickListener(v -> mControlWrapper.replay(true));
        setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Every other state hides the overlay, so once replay changes the state the prompt goes
        // away.
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }
}
