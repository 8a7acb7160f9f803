package com.sr.cejuyiczclds.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrobex.lupingds.R;
import com.valrobex.lupingds.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A mirror from the front camera's preview; a button saves a picture to the app's Pictures folder. */
public class PhotoActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private SurfaceHolder surface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        findViewById(R.id.photo_back).setOnClickListener(v -> finish());
        findViewById(R.id.photo_take).setOnClickListener(v -> takePicture());
        ((SurfaceView) findViewById(R.id.photo_surface)).getHolder().addCallback(this);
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

    File savePicture(byte[] jpeg) {
        File dir = FileUtils.getPicturesDir(this);
        dir.mkdirs();
        File file = new File(dir, FileUtils.getDateName("mirror") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private void takePicture() {
        if (camera == null) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            camera.takePicture(null, null, (data, taken) -> {
                Toast.makeText(this, savePicture(data) != null ? "已保存" : "保存失败", Toast.LENGTH_SHORT).show();
                if (camera != null) camera.startPreview();
            });
        } catch (RuntimeException e) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
        }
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
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) continue;
            int rotation = getWindowManager().getDefaultDisplay().getRotation() * 90;
            try {
                camera = Camera.open(i);
                camera.setDisplayOrientation((360 - (info.orientation + rotation) % 360) % 360);
                Camera.Parameters parameters = camera.getParameters();
                parameters.setRotation((info.orientation + rotation) % 360);
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surface);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                closeCamera();
            }
            break;
        }
        if (camera == null) Toast.makeText(this, "无法打开前置相机", Toast.LENGTH_SHORT).show();
    }

    private void closeCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
