/*
 * Checks PermissionUtils.INSTANCE.askPermission on an AgreementActivity under Robolectric. If the
 * permission is already granted, the success function runs at once and no dialog appears.
 * Otherwise a dialog shows the given message, and its confirm button starts the system request. A
 * denial sent back through onRequestPermissionsResult then runs the cancel function instead. The
 * lambdas return null because askPermission takes functions that return a value.
 */
package com.elmemex.base.util.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.elmemex.base.AgreementActivity;
import com.elmemex.base.R;
import com.elmemex.base.ads.ForegroundObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * One array serves three purposes: granting the permission, asking for it, and reporting it in
     * the denied result.
     */
    private final String[] camera = {Manifest.permission.CAMERA};

    @Test
    public void aGrantedPermissionRunsAtOnceWithoutADialog() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // The grant is made on the application's shadow before the call, so the permission check
        // passes without a dialog.
        shadowOf(activity.getApplication()).grantPermissions(camera);
        AtomicInteger ran = new AtomicInteger();

        PermissionUtils.INSTANCE.askPermission(activity, "相机", camera, () -> { ran.incrementAndGet(); return null; });

        assertEquals(1, ran.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmAsksTheSystemAndADenialRunsTheCancelMethod() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        AtomicInteger ran = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();

        PermissionUtils.INSTANCE.askPermission(activity, "拍照需要相机权限", camera,
                () -> { ran.incrementAndGet(); return null; }, () -> { cancelled.incrementAndGet(); return null; });
        // The message text passed to askPermission must appear in the dialog's tv_msg view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拍照需要相机权限", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.confirmBtn).performClick();
        // Idling the main looper lets work posted by the confirm click run before the request is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ForegroundObserver.isShowAd);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The request code is taken from the shadow's recorded request so the result matches the
        // pending call; PERMISSION_DENIED selects the cancel path.
        activity.onRequestPermissionsResult(request.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ran.get());
        assertEquals(1, cancelled.get());
        // The dialog must be closed once the denial has been handled.
        assertTrue(!dialog.isShowing());
    }
}
