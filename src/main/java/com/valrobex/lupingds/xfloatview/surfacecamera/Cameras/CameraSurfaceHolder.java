package com.valrobex.lupingds.xfloatview.surfacecamera.Cameras;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The front camera's preview on a SurfaceView, for as long as the surface is there.
 */
public class CameraSurfaceHolder implements SurfaceHolder.Callback {
    private Activity activity;
    private Camera camera;

    public void setCameraSurfaceHolder(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int front = frontCamera();
        try {
            camera = Camera.open(front);
            camera.setDisplayOrientation(displayOrientation(front));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraSurfaceHolder", "no camera preview", e);
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /** The front camera, else the first one. */
    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /** The turn that shows the front camera's picture upright for the screen's rotation. */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity == null ? Surface.ROTATION_0 : activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation * 90;
        return (360 - (info.orientation + degrees) % 360) % 360;
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
