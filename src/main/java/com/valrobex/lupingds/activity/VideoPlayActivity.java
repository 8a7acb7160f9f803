/*
 * Opens one video from the intent extras and plays it in a VideoView. Its StandardVideoController
 * carries five components: the completion, error, title, bottom-bar and seek displays. Playback
 * follows the activity's lifecycle: it pauses in onPause, starts again in onResume, and the player
 * is released in onDestroy.
 */
package com.valrobex.lupingds.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.activity.component.CompleteView;
import com.valrobex.lupingds.activity.component.ErrorView;
import com.valrobex.lupingds.activity.component.GestureView;
import com.valrobex.lupingds.activity.component.TitleView;
import com.valrobex.lupingds.activity.component.VodControlView;

/**
 * Plays one video (extras videoName, videoPath; orientation 1 for a landscape recording) with the controls.
 */
public class VideoPlayActivity extends RxAppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the value 1 forces landscape. A missing extra reads as 0 and leaves the orientation
        // alone.
        if (getIntent().getIntExtra("orientation", 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_video_play);
        String name = getIntent().getStringExtra("videoName");
        ((TextView) findViewById(R.id.tv_video_name)).setText(name);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        videoView = findViewById(R.id.player);
        StandardVideoController controller = new StandardVideoController(this);
        TitleView title = new TitleView(this);
        // The same name fills both the screen's header and the player's title overlay.
        title.setTitle(name);
        controller.addControlComponent(new CompleteView(this), new ErrorView(this), title, new VodControlView(this), new GestureView(this));
        // Enables the controller's sideways-drag seek; without it every touch goes to the base
        // controller.
        controller.setCanChangePosition(true);
        videoView.setVideoController(controller);
        // The path extra is handed to the player unchanged.
        videoView.setUrl(getIntent().getStringExtra("videoPath"));
        // Playback starts at once. onResume, which follows onCreate, calls start again.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback while another screen covers this one.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback each time the screen returns to the foreground.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources when the activity ends; the view is not used after this.
        videoView.release();
    }
}
