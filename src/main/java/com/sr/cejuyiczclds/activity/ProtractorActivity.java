package com.sr.cejuyiczclds.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrobex.lupingds.R;

import java.io.IOException;

/** A protractor drawn over the back camera's preview. */
public class ProtractorActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private SurfaceHolder surface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protractor);
        findViewById(R.id.protractor_back).setOnClickListener(v -> finish());
        ((SurfaceView) findViewById(R.id.protractor_surface)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null || surface == null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_BACK) continue;
            try {
                camera = Camera.open(i);
                camera.setDisplayOrientation((info.orientation - getWindowManager().getDefaultDisplay().getRotation() * 90 + 360) % 360);
                camera.setPreviewDisplay(surface);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                closeCamera();
            }
            break;
        }
        if (camera == null) Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
    }

    private void closeCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
