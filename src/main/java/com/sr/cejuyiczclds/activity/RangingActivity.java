/*
 * On every accelerometer event the aim angle and the typed height are read again and the ground
 * distance is recomputed, so the result follows the device live. The back camera's preview and the
 * sensor run only between onResume and onPause.
 */
package com.sr.cejuyiczclds.activity;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sr.cejuyiczclds.Tilt;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.xfloatview.surfacecamera.Cameras.CameraSurfaceHolder;

import java.util.Locale;

/** Distance along the ground to the point under the crosshair, from the device's height and the camera's aim angle. */
public class RangingActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private final CameraSurfaceHolder preview = new CameraSurfaceHolder(Camera.CameraInfo.CAMERA_FACING_BACK);
    private EditText heightEdit;
    private TextView angleText, resultText;

    /**
     * The device height is the vertical side of a right triangle, so distance = h·tan(tilt).
     * Example: 150 cm at 60° gives 259.8 cm, shown as 2.6 m. Straight down (0°) gives 0. At 90° or
     * more the line of sight meets no ground ahead, so -1 is returned.
     */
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
        preview.setCameraSurfaceHolder(this, findViewById(R.id.ranging_surface));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!preview.open()) Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the message goes in the result field and nothing updates
        // afterwards.
        if (accelerometer == null) resultText.setText("设备没有加速度传感器");
        else sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        preview.release();
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Height is parsed on every event, so edits to the field take effect at the next reading.
        double tilt = Tilt.aim(event.values[0], event.values[1], event.values[2]), height;
        try {
            height = Double.parseDouble(heightEdit.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric input counts as 0, which leads to the enter-height prompt.
            height = 0;
        }
        double d = distance(height, tilt);
        angleText.setText(String.format(Locale.US, "角度：%.1f°", tilt));
        // Height is checked first. A negative distance then means the camera is aimed at or above
        // the horizon. Centimetres are divided by 100 to give metres.
        resultText.setText(height <= 0 ? "请输入设备高度" : d < 0 ? "请将十字对准地面" : String.format(Locale.US, "距离：%.1f 米", d / 100));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
