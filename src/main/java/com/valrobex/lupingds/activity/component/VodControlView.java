/*
 * Builds the bottom control row in code: a play/pause label, a seek bar filling the remaining
 * width, and a time label. The player drives the row through setProgress and onPlayStateChanged.
 * The user drives the player through togglePlay and seekTo. While the thumb is held, the dragging
 * flag makes progress updates skip, so they don't pull the thumb away from the finger.
 */
package com.valrobex.lupingds.activity.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.valrobex.lupingds.utils.TimeUtils;

/**
 * The bar along the bottom: play or pause, the play position to drag, and the times.
 */
public class VodControlView extends ComponentView {
    private final LinearLayout bar;
    private final TextView play;
    private final SeekBar seekBar;
    private final TextView time;
    /**
     * True from the start to the stop of a seek-bar touch.
     */
    private boolean dragging;

    public VodControlView(Context context) {
        super(context);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        play = new TextView(context);
        play.setTextColor(Color.WHITE);
        play.setPadding(24, 16, 24, 16);
        play.setText("播放");
        // The label is not changed here; it follows the play state reported back through
        // onPlayStateChanged.
        play.setOnClickListener(v -> mControlWrapper.togglePlay());
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                // Scales the bar's progress back to the duration. Because setProgress sets the max
                // to the duration, this is normally the progress itself. Math.max(1, …) avoids
                // dividing by zero before any progress has arrived.
                mControlWrapper.seekTo(mControlWrapper.getDuration() * bar.getProgress() / Math.max(1, bar.getMax()));
            }
        });
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        time.setPadding(16, 0, 24, 0);
        bar.addView(play);
        // Zero width with weight 1 lets the seek bar take all the space between the two labels.
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(time);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        bar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Every state other than playing shows the play label.
        play.setText(playState == VideoView.STATE_PLAYING ? "暂停" : "播放");
    }

    @Override
    public void setProgress(int duration, int position) {
        // Skips updates while the user drags and while the duration is unknown (zero or less).
        if (dragging || duration <= 0) {
            return;
        }
        // The max is the duration in the same units as position, so progress is the position
        // itself.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        time.setText(TimeUtils.formatTimeIntervalMinSecMills(position) + "/" + TimeUtils.formatTimeIntervalMinSecMills(duration));
    }
}
