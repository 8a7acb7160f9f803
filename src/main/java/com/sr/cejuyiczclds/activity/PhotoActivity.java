/*
 * The front camera's preview is opened in onResume and released in onPause. takePicture asks the
 * camera for a JPEG, and its callback writes it to a date-named file and restarts the preview,
 * which stops after each capture.
 */
package com.sr.cejuyiczclds.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrobex.lupingds.R;
import com.valrobex.lupingds.xfloatview.surfacecamera.Cameras.CameraSurfaceHolder;
import com.valrobex.lupingds.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A mirror from the front camera's preview; a button saves a picture to the app's Pictures folder. */
public class PhotoActivity extends AppCompatActivity {
    private final CameraSurfaceHolder preview = new CameraSurfaceHolder(Camera.CameraInfo.CAMERA_FACING_FRONT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        findViewById(R.id.photo_back).setOnClickListener(v -> finish());
        findViewById(R.id.photo_take).setOnClickListener(v -> takePicture());
        preview.setCameraSurfaceHolder(this, findViewById(R.id.photo_surface));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!preview.open()) Toast.makeText(this, "无法打开前置相机", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        preview.release();
        super.onPause();
    }

    /**
     * Returns the written file, or null when opening or writing fails. The folder is created
     * first; mkdirs returns false when it already exists, and that is ignored.
     */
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
        Camera camera = preview.getCamera();
        if (camera == null) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Only the third callback, which receives the JPEG, is given. takePicture throws a
            // RuntimeException when the camera cannot capture, for example before preview runs,
            // and the catch below handles it.
            camera.takePicture(null, null, (data, taken) -> {
                Toast.makeText(this, savePicture(data) != null ? "已保存" : "保存失败", Toast.LENGTH_SHORT).show();
                // Preview stops after a capture, so it is restarted whether or not saving
                // succeeded.
                camera.startPreview();
            });
        } catch (RuntimeException e) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
        }
    }
}
