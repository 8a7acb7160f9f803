package com.sr.cejuyiczclds.activity;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sr.cejuyiczclds.Tilt;
import com.valrobex.lupingds.R;

import java.io.IOException;
import java.util.Locale;

/** Distance along the ground to the point under the crosshair, from the device's height and the camera's aim angle. */
public class RangingActivity extends AppCompatActivity implements SurfaceHolder.Callback, SensorEventListener {
    private SensorManager sensorManager;
    private SurfaceHolder surface;
    private Camera camera;
    private EditText heightEdit;
    private TextView angleText, resultText;

    static double distance(double heightCm, double tiltDegrees) {
        return tiltDegrees >= 90 ? -1 : heightCm * Math.tan(Math.toRadians(tiltDegrees));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranging);
        findViewById(R.id.ranging_back).setOnClickListener(v -> finish());
        heightEdit = findViewById(R.id.ranging_height);
        angleText = findViewById(R.id.ranging_angle);
        resultText = findViewById(R.id.ranging_result);
        ((SurfaceView) findViewById(R.id.ranging_surface)).getHolder().addCallback(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) resultText.setText("设备没有加速度传感器");
        else sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        closeCamera();
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double tilt = Tilt.aim(event.values[0], event.values[1], event.values[2]), height;
        try {
            height = Double.parseDouble(heightEdit.getText().toString());
        } catch (NumberFormatException e) {
            height = 0;
        }
        double d = distance(height, tilt);
        angleText.setText(String.format(Locale.US, "角度：%.1f°", tilt));
        resultText.setText(height <= 0 ? "请输入设备高度" : d < 0 ? "请将十字对准地面" : String.format(Locale.US, "距离：%.1f 米", d / 100));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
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
