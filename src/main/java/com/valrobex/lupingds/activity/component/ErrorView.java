/*
 * Overlays a retry prompt on black that is visible only in the error state. A tap calls replay
 * with false, where the completion overlay passes true.
 */
package com.valrobex.lupingds.activity.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Shown when the video cannot be played: a tap tries again from where it stopped.
 */
public class ErrorView extends ComponentView {
    public ErrorView(Context context) {
        super(context);
        TextView retry = new TextView(context);
        retry.setText("视频播放出错，点击重试");
        retry.setTextColor(Color.WHITE);
        retry.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        addView(retry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> mControlWrapper.replay(false));
        setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Any state other than error hides the overlay, so a retry that succeeds clears it.
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}
