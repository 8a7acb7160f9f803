/*
 * Drives the cut and GIF screens and the player against a real 8 second clip. Before each test,
 * ffmpeg writes the clip into the app's Movies folder. The 8000 ms duration is then registered
 * with Robolectric's media shadows, because those shadows report only what has been registered.
 * Each test opens CutActivity through open() with a type extra, sets a selection through
 * onSelectionChang, and clicks the cut button. For success it waits for a result file and an alert
 * whose title begins with the success text.
 */
package com.valrobex.lupingds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dueeeke.videoplayer.player.VideoView;
import com.elmemex.base.Waits;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.widget.ClipContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** Cutting, GIF making and playing, on a real 8 s video made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class CutTest {
    /**
     * Recreated by makeVideo before every test and shared by open() and the player test.
     */
    private File video;

    @Before
    public void makeVideo() throws IOException, InterruptedException {
        File movies = FileUtils.getMoviesDir(RuntimeEnvironment.getApplication());
        // The Movies folder may not exist yet in a fresh Robolectric sandbox, and ffmpeg would
        // fail to write into a missing folder.
        movies.mkdirs();
        video = new File(movies, "source.mp4");
        // The test source is 8 seconds of 160x120 frames at 10 fps, which is 80 frames. "-g 10"
        // puts one keyframe every 10 frames, which is one per second, so cuts on whole seconds can
        // land on keyframes.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=8:size=160x120:rate=10", "-pix_fmt", "yuv420p", "-g", "10", video.getAbsolutePath())
                .redirectErrorStream(true).start();
        // Exit code 0 is required, so a missing or failing ffmpeg stops the test here and not
        // later in a confusing wait.
        assertEquals(0, ffmpeg.waitFor());
        // The shadow retriever returns only metadata registered for this exact data source, and
        // the key here is built from a Uri of the path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // The player shadow needs its own entry keyed by the plain path: 8000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    /**
     * The tests use type "1" for an MP4 cut and "2" for a GIF. Both read the same videoPath and
     * videoName extras.
     */
    private CutActivity open(String type) {
        Intent intent = new Intent().putExtra("videoPath", video.getAbsolutePath()).putExtra("videoName", "source.mp4")
                .putExtra("type", type);
        return Robolectric.buildActivity(CutActivity.class, intent).setup().get();
    }

    @Test
    public void aSelectedRangeIsCutIntoANewMp4InMovies() throws Exception {
        CutActivity cut = open("1");
        // Selects 2000 to 6000 ms, a 4 second range inside the 8 second clip.
        cut.onSelectionChang(10, 2000, 6000, false);
        cut.findViewById(R.id.btn_cut).performClick();

        // regionMatches compares the first four characters of the success text with the dialog
        // title. An empty title from dialogText() therefore never matches, so the wait also needs
        // a showing alert.
        Waits.until(() -> cut.resultFile != null && cut.resultFile.length() > 0 && "处理成功".regionMatches(0, dialogText(), 0, 4));
        assertEquals(FileUtils.getMoviesDir(cut), cut.resultFile.getParentFile());
        // The name is the date, an underscore and the time with milliseconds, for example 8
        // digits, then "_", then 9 digits, then ".mp4", as FileUtils.getDateName produces.
        assertTrue(cut.resultFile.getName().matches("\\d{8}_\\d{9}\\.mp4"));
        // A 4 second cut of an 8 second clip must come out smaller than the source.
        assertTrue(cut.resultFile.length() < video.length());
    }

    /**
     * Returns "" unless the latest dialog is an AlertDialog that is still showing, so an old or
     * dismissed dialog never passes for the result.
     */
    private static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog instanceof android.app.AlertDialog && dialog.isShowing()
                ? String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()) : "";
    }

    @Test
    public void aGifIsAtMostFiveSecondsAndGoesToPictures() throws Exception {
        CutActivity gif = open("2");
        gif.onSelectionChang(10, 1000, 7000, false);
        gif.findViewById(R.id.btn_cut).performClick();
        // 1000 to 7000 ms is 6 seconds, over the 5 second GIF limit, so only a toast appears and
        // no file is made.
        assertEquals("gif只能截取5秒以内", ShadowToast.getTextOfLatestToast());
        assertEquals(null, gif.resultFile);

        // 1000 to 4000 ms is 3 seconds, inside the limit, and the GIF is written to Pictures and
        // not Movies.
        gif.onSelectionChang(10, 1000, 4000, false);
        gif.findViewById(R.id.btn_cut).performClick();
        Waits.until(() -> gif.resultFile != null && gif.resultFile.length() > 0 && "处理成功".regionMatches(0, dialogText(), 0, 4));
        assertEquals(FileUtils.getPicturesDir(gif), gif.resultFile.getParentFile());
        assertTrue(gif.resultFile.getName().endsWith(".gif"));
    }

    @Test
    public void theSelectionIsClampedToTheVideoAndStretchedToTheShortestCut() {
        CutActivity cut = open("1");
        // The selection is expected to be clamped to 0 and 8 whole seconds when it spills past
        // both ends of the clip.
        cut.onSelectionChang(10, -500, 9000, false);
        assertEquals(0, cut.cutStart);
        assertEquals(8, cut.cutStop);

        // A half-second range is stretched to 3 seconds. Going forward from 6 would reach 9, past
        // the 8 second end, so the range is expected to become 5 to 8.
        cut.onSelectionChang(10, 6000, 6500, false);
        assertEquals(5, cut.cutStart);
        assertEquals(8, cut.cutStop);

        // Starting at 1 second leaves room to stretch forward, giving 1 to 4.
        cut.onSelectionChang(10, 1000, 1500, false);
        assertEquals(1, cut.cutStart);
        assertEquals(4, cut.cutStop);
    }

    @Test
    public void aTapOnTheStripAwayFromTheHandlesShowsThatMoment() {
        CutActivity cut = open("1");
        // Idling the main looper lets the strip get laid out, so getWidth() below is not 0.
        shadowOf(Looper.getMainLooper()).idle();
        ClipContainer strip = cut.findViewById(R.id.clipContainer);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The same time stamp for down and up makes a quick tap, at three quarters of the
            // strip, away from the handles.
            MotionEvent event = MotionEvent.obtain(now, now, action, strip.getWidth() * 0.75f, 10, 0);
            strip.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Three quarters of 8000 ms is 6000 ms, and 100 ms of tolerance is allowed.
        assertEquals(6000, ((VideoView) cut.findViewById(R.id.player)).getCurrentPosition(), 100);
    }

    @Test
    public void theVideoPlays() {
        // Without a type extra the player page only needs the path and name.
        Intent intent = new Intent().putExtra("videoPath", video.getAbsolutePath()).putExtra("videoName", "source.mp4");
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView player = play.findViewById(R.id.player);
        assertTrue(player.isPlaying());
        assertEquals(8000, player.getDuration());
    }
}
