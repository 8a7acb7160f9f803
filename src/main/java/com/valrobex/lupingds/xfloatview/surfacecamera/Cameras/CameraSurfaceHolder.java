package com.valrobex.lupingds.xfloatview.surfacecamera.Cameras;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A camera's preview on a SurfaceView, upright for the screen, for as long as the surface is there (the front
 * camera unless another is asked for). open() and release() let a page follow its own pause and resume.
 */
public class CameraSurfaceHolder implements SurfaceHolder.Callback {
    private final int facing;
    private Activity activity;
    private SurfaceHolder surface;
    private Camera camera;

    public CameraSurfaceHolder() {
        this(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** facing: Camera.CameraInfo.CAMERA_FACING_FRONT or CAMERA_FACING_BACK. */
    public CameraSurfaceHolder(int facing) {
        this.facing = facing;
    }

    public void setCameraSurfaceHolder(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        surfaceView.getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        release();
    }

    /** Starts the preview (at once, or when the surface comes); false when there is no such camera or it cannot be opened. */
    public boolean open() {
        if (camera != null || surface == null) {
            return true;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != facing) {
                continue;
            }
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            try {
                camera = Camera.open(i);
                // a front camera's picture is mirrored, so it turns the other way
                boolean front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                camera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
                Camera.Parameters parameters = camera.getParameters();
                parameters.setRotation(front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360);
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surface);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                Log.e("CameraSurfaceHolder", "no camera preview", e);
                release();
            }
            break;
        }
        return camera != null;
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
