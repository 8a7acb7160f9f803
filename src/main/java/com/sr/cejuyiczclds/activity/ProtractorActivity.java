/*
 * Opens the back camera's preview in onResume, with a toast if that fails, and releases it in
 * onPause so the camera is not held while the page is hidden.
 */
package com.sr.cejuyiczclds.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrobex.lupingds.R;
import com.valrobex.lupingds.xfloatview.surfacecamera.Cameras.CameraSurfaceHolder;

/** A protractor drawn over the back camera's preview. */
public class ProtractorActivity extends AppCompatActivity {
    private final CameraSurfaceHolder preview = new CameraSurfaceHolder(Camera.CameraInfo.CAMERA_FACING_BACK);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protractor);
        findViewById(R.id.protractor_back).setOnClickListener(v -> finish());
        preview.setCameraSurfaceHolder(this, findViewById(R.id.protractor_surface));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!preview.open()) Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        preview.release();
        super.onPause();
    }
}
