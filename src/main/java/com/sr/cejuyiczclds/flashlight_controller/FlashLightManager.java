/*
 * Keeps one process-wide torch controller. init picks the first camera id in CameraManager's list
 * whose characteristics report a flash. startFlashLight switches that camera's torch and remembers
 * the state it last set. init must run before any switch; otherwise cameraId stays null and
 * switching only shows a toast. Only the application context is held, so the singleton does not
 * keep an activity alive.
 */
package com.sr.cejuyiczclds.flashlight_controller;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.Toast;

/** The torch of the first camera with a flash, through CameraManager (Android 6.0 and later). */
public final class FlashLightManager {
    private static final FlashLightManager INSTANCE = new FlashLightManager();
    private Context context;
    private CameraManager cameraManager;
    private String cameraId;
    private boolean on;

    private FlashLightManager() {
    }

    public static FlashLightManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Returns early once a flash camera is known, so repeated init calls cost nothing. If no
        // camera reports a flash, each later call scans the list again.
        if (context == null || cameraId != null) return;
        this.context = context.getApplicationContext();
        cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing (null) FLASH_INFO_AVAILABLE entry as no
                // flash instead of failing on unboxing.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    return;
                }
            }
        } catch (CameraAccessException ignored) {
        }
    }

    public void startFlashLight(boolean on) {
        // setTorchMode exists only from API 23 (M). Below it, or with no flash camera, turning on
        // shows a message and turning off does nothing.
        if (cameraId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (on && context != null) Toast.makeText(context, "没有可用的闪光灯", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            // on changes only after setTorchMode returns, so a failed call leaves the recorded
            // state as it was.
            this.on = on;
        } catch (CameraAccessException e) {
            Toast.makeText(context, "闪光灯不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean getFlashLightState() {
        return on;
    }

    public void killFlashLight() {
        // Turns the torch off only when this class last switched it on.
        if (on) startFlashLight(false);
    }
}
