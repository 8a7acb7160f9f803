/*
 * Covers tabs 3 and 4 of the main screen: the picture grid with its preview, select and delete
 * flow, the tool entries with their permission and VIP gates, and ad hiding for a VIP. Tests
 * create their inputs on disk or in the shadowed system services before the main screen is built
 * from RecordJobTest's helpers. After each tap, started() runs the main looper and reads the
 * activity the screen asked to start. The rescan test reuses the locking helper from
 * RecordJobTest, so that both of the tab's scans land on the same list.
 */
package com.valrobex.lupingds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.Waits;
import com.elmemex.base.util.permission.PermissionDialog;
import com.sr.cejuyiczclds.activity.CompassActivity;
import com.sr.cejuyiczclds.activity.PhotoActivity;
import com.sr.cejuyiczclds.activity.RangingActivity;
import com.sr.cejuyiczclds.activity.RulerActivity;
import com.valrobex.lupingds.fragment.Fragment3;
import com.valrobex.lupingds.fromwjm.ui.activity.BuyVipActivity;
import com.valrobex.lupingds.library.ImagePreviewActivity;
import com.valrobex.lupingds.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Tabs 3 and 4 of the main screen: the pictures, the tools; and no ads for a VIP. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobTest {
    /**
     * The application context whose pictures directory, camera service and preferences the screen
     * also uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Runs the main looper first so starts posted by the tap are recorded; returns null when
     * nothing was started.
     */
    private String started() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Writes count PNG files of 8×8 pixels, named ScreenCapture_0.png onward; mkdirs is harmless
     * if the directory exists.
     */
    private File pictures(int count) throws Exception {
        File dir = FileUtils.getPicturesDir(app);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "ScreenCapture_" + i + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir;
    }

    @Test
    public void picturesOpenInThePreviewAndChosenOnesAreDeletedAfterAConfirm() throws Exception {
        File dir = pictures(3);
        main = RecordJobTest.mainScreen();
        main.findViewById(R.id.tab3).performClick();
        RecyclerView grid = main.findViewById(R.id.rv_list);
        // The grid fills after the tab's scan, so the test polls until all three rows are
        // attached.
        Waits.until(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), started());

        main.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkbox_all).getVisibility());
        // Checking select-all flips its label, and deselecting row 1 flips it back while two rows
        // stay chosen.
        main.findViewById(R.id.checkbox_all).performClick();
        assertEquals("取消全选", text(R.id.tv_select_all_hint));
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).performClick();
        assertEquals("全选", text(R.id.tv_select_all_hint));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_delete).getVisibility());

        main.findViewById(R.id.tv_delete).performClick();
        // The confirm dialog names the count of chosen rows, here 2; confirming deletes them and
        // leaves 1 file and the edit label back.
        assertEquals("删除后不可恢复，是否删除这2个条目？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals(1, dir.listFiles().length);
        assertEquals("编辑", text(R.id.tv_edit));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void showingTheTabAndComingBackBeforeItsScanEndsListsEachPictureOnce() throws Exception {
        pictures(3);
        // The controller is kept so the helper can pause and resume the screen while the tab's
        // scan is held.
        ActivityController<MainActivity> screen = RecordJobTest.mainController();
        RecyclerView grid = screen.get().findViewById(R.id.rv_list);
        RecordJobTest.showTabAndComeBackBeforeItsScanEnds(screen, Fragment3.class, R.id.tab3, grid);
        // 3 and not 6: the scans from showing and from resuming must not add the same pictures
        // twice.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void eachToolOpensBehindItsPermissionAndDistanceNeedsAVip() throws Exception {
        // Camera "0" is registered with a flash so the flashlight entry has a torch to switch.
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        ActivityController<MainActivity> screen = RecordJobTest.mainController();
        main = screen.get();
        main.findViewById(R.id.tab4).performClick();

        // The ruler opens with no permission granted; location permissions are granted before the
        // compass tap.
        main.findViewById(R.id.rel_ruler).performClick();
        assertEquals(RulerActivity.class.getName(), started());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.rel_compass).performClick();
        assertEquals(CompassActivity.class.getName(), started());

        // The mirror shows the permission dialog first; its confirm makes a request whose first
        // permission is CAMERA.
        main.findViewById(R.id.rel_mirror).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        ShadowDialog.getLatestDialog().findViewById(com.elmemex.base.R.id.confirmBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is made in the shadow, then the result is delivered to the activity, which
        // then starts the photo page.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PhotoActivity.class.getName(), started());

        main.findViewById(R.id.rel_distance).performClick();
        // Without a VIP the distance entry opens the buy page. After VIP level 1 is written, the
        // screen is paused and resumed, and the next tap opens the ranging page.
        assertEquals(BuyVipActivity.class.getName(), started());
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).putInt("vip_level", 1).commit();
        screen.pause().resume();
        main.findViewById(R.id.rel_distance).performClick();
        assertEquals(RangingActivity.class.getName(), started());

        // Two taps turn the torch of camera "0" on, then off.
        main.findViewById(R.id.rel_flashlight).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        main.findViewById(R.id.rel_flashlight).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void aVipSeesNoAdsOnThePictureTab() {
        // Written before the screen is built. The ad containers are looked up under the grid's
        // parent, without selecting tab 3.
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).putInt("vip_level", 2).commit();
        main = RecordJobTest.mainScreen();
        View tab3 = (View) main.findViewById(R.id.rv_list).getParent();
        assertEquals(View.GONE, tab3.findViewById(R.id.ll_ad_native).getVisibility());
        assertEquals(View.GONE, tab3.findViewById(R.id.ll_ad_banner).getVisibility());
    }
}
