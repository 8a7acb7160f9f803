/*
 * Tests MediaProjectionHelper's recording flow through Robolectric's media shadows. The recording
 * test stores quality and sound choices in SharedPreferencesUtil, then calls startService, which
 * asks for consent. It passes a granted result to createVirtualDisplay and brings the projection
 * service to the foreground with RecordJobTest.foregroundService. It then starts, pauses, resumes
 * and stops the recorder. The helper is a singleton, so release() stops its service after every
 * test to keep state from carrying over. The other tests cover silent portrait recording, a
 * refused consent, the quality list highlight and the time formats.
 */
package com.valrobex.lupingds.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.AgreementActivity;
import com.elmemex.base.BaseApplication;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.RecordJobTest;
import com.valrobex.lupingds.fromwjm.model.DataProvider;
import com.valrobex.lupingds.fromwjm.ui.adapter.SharpnessAdapter;
import com.valrobex.lupingds.interfaces.MediaRecorderCallback;
import com.valrobex.lupingds.service.MediaProjectionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** MediaProjectionHelper's recording rules, as far as the host's media shadows go. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
    /**
     * The same instance is returned to every test, which is why cleanup in release() matters.
     */
    private final MediaProjectionHelper helper = MediaProjectionHelper.getInstance();

    @After
    public void release() {
        helper.stopService(activity);
    }

    private static Intent consent() {
        // A granted consent screen returns a result Intent carrying a Binder under the projection
        // extra. This stands in as that result.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
    }

    @Test
    public void aRecordingFollowsTheSavedChoicesAndEndsInAnMp4InMovies() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.putInt("recorder_px", 2);
        sp.putInt("ajust_px", 3);
        sp.putBoolean("has_voice", true);

        helper.startService(activity, false, true, true);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // startService must ask for consent with request code 10087, and createVirtualDisplay is
        // then called with the same code.
        assertEquals(10087, request.requestCode);
        helper.createVirtualDisplay(10087, Activity.RESULT_OK, consent(), true, true);
        assertTrue(shadowOf(activity.getApplication()).getAllStartedServices().stream()
                .anyMatch(service -> service.getComponent().getClassName().equals(MediaProjectionService.class.getName())));
        // Starting the service is not enough, because the helper reports it as on only after
        // foregroundService() has run.
        assertFalse(helper.isServiceOn());
        RecordJobTest.foregroundService();
        assertTrue(helper.isServiceOn());

        List<File> recorded = new ArrayList<>();
        helper.startMediaRecorder(new MediaRecorderCallback() {
            @Override
            public void onSuccess(File file) {
                recorded.add(file);
            }
        });
        assertTrue(BaseApplication.isRecording);
        ShadowMediaRecorder recorder = shadowOf(helper.mediaRecorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // With "ajust_px" at 3, the test expects a bit rate of 12,000,000.
        assertEquals(12_000_000, recorder.getVideoEncodingBitRate());
        int longSide = Math.max(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        // With "recorder_px" at 2, the width is expected to be half the long side, rounded down to
        // an even number. For example, a long side of 470 gives 235, then 117, then 234.
        assertEquals(longSide / 2 / 2 * 2, recorder.getVideoWidth());
        assertTrue(recorder.getVideoWidth() > recorder.getVideoHeight());
        File movies = FileUtils.getMoviesDir(activity);
        // The output goes to the Movies folder under a date name, the same form the cut screen
        // uses.
        assertEquals(movies.getAbsolutePath(), new File(recorder.getOutputPath()).getParent());
        assertTrue(new File(recorder.getOutputPath()).getName().matches("\\d{8}_\\d{9}\\.mp4"));

        helper.pauseMediaRecorder();
        helper.resumepMediaRecorder();
        helper.stopMediaRecorder();
        // Stopping clears the global isRecording flag at once.
        assertFalse(BaseApplication.isRecording);
        // The success callback is posted to the main thread, so the looper must run before the
        // file shows up in recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(new File(recorder.getOutputPath())), recorded);
        assertTrue(recorded.get(0).isFile());
    }

    @Test
    public void withoutSoundAndInPortraitTheVideoIsUprightAndSilent() {
        SharedPreferencesUtil.getInstance().putBoolean("has_voice", false);
        helper.startService(activity, false, false, false);
        helper.createVirtualDisplay(10087, Activity.RESULT_OK, consent(), true, true);
        RecordJobTest.foregroundService();
        helper.startMediaRecorder(new MediaRecorderCallback());

        ShadowMediaRecorder recorder = shadowOf(helper.mediaRecorder);
        // Here the height is expected to exceed the width, with a bit rate of 6,000,000, and
        // without "has_voice" the audio source is not MIC.
        assertTrue(recorder.getVideoWidth() < recorder.getVideoHeight());
        assertEquals(6_000_000, recorder.getVideoEncodingBitRate());
        assertNotEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
    }

    @Test
    public void aRefusedConsentStartsNoCapture() {
        helper.startService(activity, false, false, false);
        // A cancelled result with no data must leave the service off.
        helper.createVirtualDisplay(10087, Activity.RESULT_CANCELED, null, true, true);
        assertFalse(helper.isServiceOn());
        List<String> answers = new ArrayList<>();
        helper.capture(new com.valrobex.lupingds.interfaces.ScreenCaptureCallback() {
            @Override
            public void onFail() {
                answers.add("fail");
            }
        });
        // With no projection, capture reports failure straight away, so no looper idling is needed
        // before the check.
        assertEquals(List.of("fail"), answers);
    }

    @Test
    public void theQualityListHighlightsTheChosenRowOnly() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        SharpnessAdapter adapter = new SharpnessAdapter();
        list.setAdapter(adapter);
        adapter.setList(DataProvider.INSTANCE.getSharpnessData());
        activity.setContentView(list);
        // The selection is set before layout, so the first bind already uses it.
        adapter.setSelectPosition(2);
        // Measuring and laying out at 1000 by 1000 makes the grid create the child views read
        // below.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);

        for (int i = 0; i < 3; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.mSharpnessTitle);
            // Only row 2 is white, and the others use the grey 0xFF888888.
            assertEquals(i == 2 ? Color.WHITE : 0xFF888888, title.getCurrentTextColor());
        }
    }

    @Test
    public void timesShowAsTheTimerAndFfmpegTakeThem() {
        // 999 ms is truncated to 00:00, not rounded up.
        assertEquals("00:00", TimeUtils.formatTimeIntervalMinSecMills(999));
        assertEquals("02:05", TimeUtils.formatTimeIntervalMinSecMills(125_000));
        // Minutes do not roll over into hours: 3,661,000 ms is 61 minutes and 1 second.
        assertEquals("61:01", TimeUtils.formatTimeIntervalMinSecMills(3_661_000));
        // The hour form splits 3,725,000 ms into 1 hour, 2 minutes and 5 seconds.
        assertEquals("01:02:05", TimeUtils.formatTimeIntervalHourMinSec2(3_725_000));
    }
}
