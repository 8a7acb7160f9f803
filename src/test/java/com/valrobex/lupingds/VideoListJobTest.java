/*
 * Tests tab 2's video list against real MP4 files made by the ffmpeg command-line tool, with their
 * duration and size registered in Robolectric's metadata retriever shadow. Rows are checked for
 * title, save time, duration and size, then each row action is run. Play, cut, GIF and the VIP
 * gate are checked through started intents. Export and share are checked after a VIP login, export
 * also after the storage app op is allowed. Rename and delete are checked through their popups and
 * the files on disk. A second test reuses RecordJobTest's locking helper to check that a rescan
 * lists each video once.
 */
package com.valrobex.lupingds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.Waits;
import com.valrobex.lupingds.activity.CutActivity;
import com.valrobex.lupingds.activity.VideoPlayActivity;
import com.valrobex.lupingds.fragment.Fragment2;
import com.valrobex.lupingds.fromwjm.ui.activity.BuyVipActivity;
import com.valrobex.lupingds.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Tab 2: every recorded video with its facts; play, cut, GIF, rename, delete; export and share for a VIP. */
@RunWith(RobolectricTestRunner.class)
public class VideoListJobTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Needs ffmpeg on the PATH: it renders a test pattern of the given seconds at 160×120 and 10
     * fps, and a non-zero exit fails the test.
     */
    private File video(String name, int seconds, long modified) throws Exception {
        File movies = FileUtils.getMoviesDir(app);
        movies.mkdirs();
        File file = new File(movies, name);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-pix_fmt", "yuv420p", file.getAbsolutePath()).start();
        assertEquals(0, ffmpeg.waitFor());
        // The modified time sets the list order: the row with the later time (2_000_000_000_000
        // ms) shows first.
        file.setLastModified(modified);
        // Robolectric's retriever returns only metadata registered for the exact source, so the
        // same facts go under both the path and the Uri form.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getAbsolutePath()),
                DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath()))}) {
            // Duration is given in milliseconds, so 8 seconds is "8000" and the row shows 00:08.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        }
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view from the application's most recent popup, so it must be called after the
     * tap that opens it.
     */
    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /**
     * Idles the main looper before reading, so starts posted by the tap are recorded.
     */
    private Intent nextStarted(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theListShowsEachVideoAndRunsItsActions() throws Exception {
        File longVideo = video("long.mp4", 8, 2_000_000_000_000L);
        File shortVideo = video("short.mp4", 2, 1_000_000_000_000L);
        MainActivity main = RecordJobTest.mainScreen();
        main.findViewById(R.id.tab2).performClick();
        RecyclerView rows = main.findViewById(R.id.rv_subject);
        Waits.until(() -> rows.getChildCount() == 2);
        View first = rows.getChildAt(0);
        assertEquals("long.mp4", text(first, R.id.tv_title));
        assertTrue(text(first, R.id.tv_datetime).startsWith("保存于：20"));
        assertEquals("时长：00:08", text(first, R.id.tv_duration));
        assertTrue(text(first, R.id.tv_size).matches("大小：[0-9.]+ M"));

        first.findViewById(R.id.iv_image).performClick();
        Intent play = nextStarted(main);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(longVideo.getAbsolutePath(), play.getStringExtra("videoPath"));

        first.findViewById(R.id.iv_cut).performClick();
        // The GIF choice starts CutActivity with type "2"; the plain cut on the 2-second video is
        // refused with a toast asking for 3 seconds or more.
        popupView(R.id.mToGif).performClick();
        Intent cut = nextStarted(main);
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("2", cut.getStringExtra("type"));
        rows.getChildAt(1).findViewById(R.id.iv_cut).performClick();
        popupView(R.id.mToCut).performClick();
        assertEquals("视频过短，请选择3秒以上的视频", ShadowToast.getTextOfLatestToast());

        // Export without a VIP opens the buy page; once VIP level 1 is set, share starts a
        // chooser.
        first.findViewById(R.id.btn_export).performClick();
        assertEquals(BuyVipActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).putInt("vip_level", 1).commit();
        first.findViewById(R.id.iv_share).performClick();
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Export then runs only after the storage management app op is set to allowed for this uid
        // and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        first.findViewById(R.id.btn_export).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("导出到相册"));

        first.findViewById(R.id.iv_rename).performClick();
        ((EditText) popupView(R.id.mInput)).setText("renamed");
        popupView(R.id.mDiySure).performClick();
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(longVideo.getParentFile(), "renamed.mp4").isFile());
        assertFalse(longVideo.exists());

        // Row 1 is the older, shorter video; confirming deletes its file.
        rows.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        popupView(R.id.mDiySure).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shortVideo.exists());
        // The list is measured and laid out at 800×2000 before the adapter count is read, which
        // must be 1.
        rows.measure(800, 2000);
        rows.layout(0, 0, 800, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void showingTheTabAndComingBackBeforeItsScanEndsListsEachVideoOnce() throws Exception {
        // Both files are 4 seconds long and differ only in modified time; each must appear once
        // after the show-and-resume rescan.
        video("a.mp4", 4, 2_000_000_000_000L);
        video("b.mp4", 4, 1_000_000_000_000L);
        ActivityController<MainActivity> screen = RecordJobTest.mainController();
        RecyclerView rows = screen.get().findViewById(R.id.rv_subject);
        RecordJobTest.showTabAndComeBackBeforeItsScanEnds(screen, Fragment2.class, R.id.tab2, rows);
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
