/*
 * Drives tab 1 of the main screen through a whole recording and a refused one, using Robolectric's
 * main looper clock for the countdown and timer. Each test builds the screen through
 * mainController, which sets the agreement preference before setup. Taps go through dialogs and a
 * start-for-result, and the test feeds the result back by hand and then starts the recording
 * service itself. The static helpers (mainScreen, mainController,
 * showTabAndComeBackBeforeItsScanEnds, foregroundService, consent) are shared with the other job
 * tests, and release runs after each test to stop the service.
 */
package com.valrobex.lupingds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.AgreementActivity;
import com.elmemex.base.BaseApplication;
import com.elmemex.base.Waits;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.valrobex.lupingds.service.MediaProjectionService;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.utils.MediaProjectionHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Recording the screen from tab 1 of the main screen, as the launcher reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {
    /**
     * Set by each test before text() is used, since text() reads views from it.
     */
    private MainActivity main;

    static MainActivity mainScreen() {
        return mainController().get();
    }

    static ActivityController<MainActivity> mainController() {
        // Stored before setup() so the activity's create, start and resume all run with the
        // agreement flag already true.
        SharedPreferencesUtil.getInstance().putBoolean(AgreementActivity.key, true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Turns a tab visible, then pauses and resumes the screen, while the tab's scans wait on the tab (their lock);
     * returns once both scans have run.
     */
    static void showTabAndComeBackBeforeItsScanEnds(ActivityController<MainActivity> screen, Class<?> tab, int tabId,
                                                    RecyclerView list) throws InterruptedException {
        // Picks the first attached fragment of the given class; get() throws
        // NoSuchElementException if the tab has none.
        Object fragment = screen.get().getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get();
        // While this thread holds the fragment's monitor, the scans started by the click and by
        // the resume block on it, so both are pending before either runs.
        synchronized (fragment) {
            screen.get().findViewById(tabId).performClick();
            screen.pause().resume();
        }
        // Polls until the first scan has filled the adapter; the sleep then gives the second scan
        // time, and idle() runs what both posted to the main thread.
        Waits.until(() -> list.getAdapter().getItemCount() > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recording service coming to the foreground, as the host runs a started service. */
    public static void foregroundService() {
        // Creates the service and delivers one start with flags 0 and start id 1.
        Robolectric.buildService(MediaProjectionService.class).create().startCommand(0, 1);
    }

    static Intent consent() {
        // The consent data handed to onActivityResult: a fresh Binder under the media projection
        // extra key.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
    }

    /**
     * Runs after every test so a recording service one test started is stopped before the next
     * test begins.
     */
    @After
    public void release() {
        MediaProjectionHelper.getInstance().stopService(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads a TextView's current text from `main`; a ClassCastException follows if the id is not a
     * TextView.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aPortraitRecordingWithSoundCountsDownRunsPausesResumesAndStopsIntoAnMp4() throws Exception {
        // Granted before the screen is built, because this recording has sound switched on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = mainScreen();
        RecyclerView qualities = main.findViewById(R.id.rv_sharpnessContainer);
        // The third quality row; the assertion shows that the row's index is the value stored
        // under recorder_px.
        qualities.getChildAt(2).performClick();
        assertEquals(2, SharedPreferencesUtil.getInstance().getInt("recorder_px"));
        ((SwitchCompat) main.findViewById(R.id.sw_hasVoice)).setChecked(true);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("has_voice"));

        // The first tap shows an explanation dialog, and only its confirm button asks for screen
        // capture consent, with request code 10087.
        main.findViewById(R.id.iv_record_vert).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        explanation.findViewById(R.id.btn_sure).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10087, request.requestCode);
        // Returning OK with consent() and starting the service stand in for the system screen and
        // the host.
        main.onActivityResult(10087, Activity.RESULT_OK, consent());
        foregroundService();

        // Four seconds of looper clock pass before recording is on, and two more give a timer of
        // 00:01 to 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(BaseApplication.isRecording);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("正在录制竖版", text(R.id.tx_record_hint));
        assertTrue(text(R.id.tx_record_time).matches("00:0[1-3]"));

        // Tapping the same button while recording pauses; the label changes and the timer stays
        // frozen through 3 s of clock.
        main.findViewById(R.id.iv_record_vert).performClick();
        assertEquals("继续录制", text(R.id.tv_vert));
        String paused = text(R.id.tx_record_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, text(R.id.tx_record_time));
        // A third tap resumes, and two more seconds run before the stop.
        main.findViewById(R.id.iv_record_vert).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        main.findViewById(R.id.bt_stop_record).performClick();
        // Polls until the success toast shows, then checks the flag is cleared and exactly one
        // .mp4 file is in the movies directory.
        Waits.until(() -> "录制成功，请前往视频列表查看".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BaseApplication.isRecording);
        File[] movies = FileUtils.getMoviesDir(main).listFiles();
        assertEquals(1, movies.length);
        assertTrue(movies[0].getName().endsWith(".mp4"));
        assertEquals(main.getString(R.string.main_click_vert), text(R.id.tv_vert));
    }

    @Test
    public void aRefusalSaysSoAndLeavesTab1IdleSoTheNextTapAsksAgain() {
        // cancel() dismisses the explanation dialog as the back key would, and the next tap must
        // show it again.
        main = mainScreen();
        main.findViewById(R.id.iv_record_hori).performClick();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_record_hori).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        main.findViewById(R.id.iv_record_hori).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals(10087, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // A refusal comes back as RESULT_CANCELED with null data: the test expects a toast, the
        // service off and no recording.
        main.onActivityResult(10087, Activity.RESULT_CANCELED, null);
        assertEquals("用户取消了录屏", ShadowToast.getTextOfLatestToast());
        assertFalse(MediaProjectionHelper.getInstance().isServiceOn());
        assertFalse(BaseApplication.isRecording);
        main.findViewById(R.id.iv_record_hori).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two seconds later the hint text is back to its idle value, even with a fresh dialog
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("开始录制", text(R.id.tx_record_hint));
    }
}
