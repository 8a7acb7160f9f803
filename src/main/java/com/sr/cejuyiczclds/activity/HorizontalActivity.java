/*
 * Each accelerometer event is turned into two tilt angles, which are passed to LevelView.setTilt
 * and also shown as text. The listener runs only between onResume and onPause.
 */
package com.sr.cejuyiczclds.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sr.cejuyiczclds.view.LevelView;
import com.valrobex.lupingds.R;

import java.util.Locale;

/** A spirit level driven by the accelerometer. */
public class HorizontalActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private LevelView levelView;
    private TextView xText, yText;

    /**
     * Each value is the angle of gravity from the z axis, in the x–z plane and the y–z plane. Flat
     * on a table, (0, 0, 9.81) gives 0° and 0°, and x equal to z gives 45° on that axis. atan2
     * keeps the sign, and a face-down device gives about ±180°.
     */
    static float[] tilt(float x, float y, float z) {
        return new float[]{(float) Math.toDegrees(Math.atan2(x, z)), (float) Math.toDegrees(Math.atan2(y, z))};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal);
        findViewById(R.id.horizontal_back).setOnClickListener(v -> finish());
        levelView = findViewById(R.id.horizontal_level);
        xText = findViewById(R.id.horizontal_x);
        yText = findViewById(R.id.horizontal_y);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the message takes the X text and the level never updates.
        if (accelerometer == null) xText.setText("设备没有加速度传感器");
        else sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] t = tilt(event.values[0], event.values[1], event.values[2]);
        levelView.setTilt(t[0], t[1]);
        xText.setText(String.format(Locale.US, "X轴：%.1f°", t[0]));
        yText.setText(String.format(Locale.US, "Y轴：%.1f°", t[1]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
