/*
 * Drives the floating control from MainActivity's float switch. The test passes the
 * overlay-permission and screen-capture prompts, then works SmartViewService's circle menu.
 * Floating views are found among the views the shadow WindowManager has had added. In the test,
 * menu entry 0 starts, pauses and resumes recording and entry 1 stops it. Entry 4 toggles the
 * camera view, entry 5 sets up a capture, entry 3 opens MainActivity, and entry 2 closes the float
 * and unchecks the switch. Each step checks the main screen's text, toasts or saved files.
 */
package com.valrobex.lupingds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.Waits;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.valrobex.lupingds.service.SmartViewService;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.utils.MediaProjectionHelper;
import com.valrobex.lupingds.widget.CircleMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The floating control, from tab 1's float switch, in step with tab 1. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobTest {
    /**
     * Its shadow records every view added as a window, which shown() searches.
     */
    private final WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
    private MainActivity main;

    @After
    public void release() {
        // Stops the service started through MediaProjectionHelper during the test.
        MediaProjectionHelper.getInstance().stopService(RuntimeEnvironment.getApplication());
    }

    private View shown(int id) {
        // Returns the first view with the id in any added window, or null.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View found = root.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Laying out the view gives it bounds, so the touch at (10, 10) lands inside it.
        view.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down event followed by an up event at the same point forms a tap.
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event is recycled after dispatch.
            event.recycle();
        }
    }

    /** Opens the panel from the icon when it is not open, and taps a menu entry. */
    private void menu(int position) {
        if (shown(R.id.circle_layout) == null) {
            tap(shown(R.id.ic_show).getRootView());
        }
        ((CircleMenuLayout) shown(R.id.circle_layout)).getChildAt(position).performClick();
        // Advancing the clock one second lets delayed work posted by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether the floating control's service was asked to start since the last look. */
    private static boolean floatStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean started = app.getAllStartedServices().stream()
                .anyMatch(intent -> SmartViewService.class.getName().equals(intent.getComponent().getClassName()));
        // Clearing the record makes the next call report only new starts.
        app.clearStartedServices();
        return started;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theFloatingControlRecordsInStepWithTab1TakesAScreenshotAndHides() throws Exception {
        main = RecordJobTest.mainScreen();
        SwitchCompat floatSwitch = main.findViewById(R.id.sw_hasFloat);
        // Without overlay permission, the switch's dialog leads to a request with code 10088.
        ShadowSettings.setCanDrawOverlays(false);
        floatSwitch.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10088, shadowOf(main).getNextStartedActivityForResult().requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        // The result is cancelled, but the permission is now granted through ShadowSettings, so
        // the float service is started.
        main.onActivityResult(10088, Activity.RESULT_CANCELED, null);
        assertTrue(floatStarted());
        // the explanation's 允许 asks for the screen capture; refused, it leaves no "only_start_service" behind
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals(10087, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onActivityResult(10087, Activity.RESULT_CANCELED, null);
        // A refused capture must leave no "only_start_service" flag set.
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("only_start_service"));

        // with the overlay permission there, the switch's explanation and a granted capture bring up the float
        floatSwitch.setChecked(false);
        floatSwitch.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals(10087, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onActivityResult(10087, Activity.RESULT_OK, RecordJobTest.consent());
        RecordJobTest.foregroundService();
        assertTrue(floatStarted());
        // Starting a service is only recorded by the shadow, so the service is built and created
        // here to add its views.
        ServiceController<SmartViewService> service = Robolectric.buildService(SmartViewService.class).create();
        assertNotNull(shown(R.id.circle_layout));

        menu(0);
        assertTrue(BaseApplication.isRecording);
        assertTrue(text(R.id.tx_record_hint).startsWith("正在录制"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_stop_record).getVisibility());
        // The second press pauses recording, so the time label stays the same over three seconds.
        menu(0);
        String paused = text(R.id.tx_record_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, text(R.id.tx_record_time));
        // The third press resumes recording, and entry 1 then stops it, giving the success toast.
        menu(0);
        menu(1);
        Waits.until(() -> "录制成功，请前往视频列表查看".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BaseApplication.isRecording);
        assertEquals("开始录制", text(R.id.tx_record_hint));
        // a recording from tab 1, stopped there while the float runs, still says where the video went
        ShadowToast.reset();
        main.findViewById(R.id.iv_record_vert).performClick();
        // The clock is advanced four seconds before recording is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(BaseApplication.isRecording);
        main.findViewById(R.id.bt_stop_record).performClick();
        Waits.until(() -> "录制成功，请前往视频列表查看".equals(ShadowToast.getTextOfLatestToast()));

        menu(4);
        assertNotNull(shown(R.id.main_sf_camera));
        menu(4);
        assertNull(shown(R.id.main_sf_camera));

        // the host gives the capture's image no pixels, so the frame the capture would hand on is saved as SmartView does
        menu(5);
        // The capture entry must have created the helper's ImageReader.
        assertNotNull(ReflectionHelpers.<ImageReader>getField(MediaProjectionHelper.getInstance(), "imageReader"));
        Bitmap frame = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        // Calls the private saveBitmapToFile with a blank 32×48 bitmap and the prefix
        // "ScreenCapture".
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service.get(), "smartView"), "saveBitmapToFile",
                ReflectionHelpers.ClassParameter.from(Bitmap.class, frame), ReflectionHelpers.ClassParameter.from(String.class, "ScreenCapture"));
        Waits.until(() -> "保存成功,请前往图片列表查看".equals(ShadowToast.getTextOfLatestToast()));
        File[] pictures = FileUtils.getPicturesDir(main).listFiles();
        // The first file listed must be the saved capture: the prefix, 8 digits, an underscore, 9
        // digits and ".png".
        assertTrue(pictures[0].getName().matches("ScreenCapture_\\d{8}_\\d{9}\\.png"));

        menu(3);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        menu(2);
        // Entry 2 removes both the panel and the icon and unchecks the tab's switch.
        assertNull(shown(R.id.circle_layout));
        assertNull(shown(R.id.ic_show));
        assertFalse(((SwitchCompat) main.findViewById(R.id.sw_hasFloat)).isChecked());
        // The service is destroyed, which completes the lifecycle created above.
        service.destroy();
    }
}
