/*
 * The user types the device's height in cm, aims the back camera at the object's foot and taps one
 * button, then aims at its top and taps the other. Each tap stores the latest accelerometer tilt.
 * Once both angles are stored, objectHeight gives the height, and the ground distance is shown
 * beside it in metres. The camera preview and the sensor run only between onResume and onPause.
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

/** An object's height from the aim angles at its foot and top and the device's height above the ground. */
public class HandleActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private final CameraSurfaceHolder preview = new CameraSurfaceHolder(Camera.CameraInfo.CAMERA_FACING_BACK);
    private EditText heightEdit;
    private TextView angleText, footText, topText, resultText;
    /**
     * NaN means no value yet: tilt until the first sensor event, foot and top until they are
     * recorded. Stored angles survive pause and resume.
     */
    private double tilt = Double.NaN, foot = Double.NaN, top = Double.NaN;

    /**
     * A foot tilt below 90° puts the foot on the ground ahead, at distance = h·tan(foot). The top
     * then sits distance·tan(top − 90) above device level, or below it when aimed under the
     * horizontal. Example: h = 150 and foot = 60° give distance 259.8; top = 120° adds 259.8·tan
     * 30° = 150, so the result is 300 cm. It returns -1 when foot ≥ 90 or top ≥ 180.
     */
    static double objectHeight(double deviceHeightCm, double footTiltDegrees, double topTiltDegrees) {
        if (footTiltDegrees >= 90 || topTiltDegrees >= 180) return -1;
        double distance = deviceHeightCm * Math.tan(Math.toRadians(footTiltDegrees));
        return deviceHeightCm + distance * Math.tan(Math.toRadians(topTiltDegrees - 90));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle);
        findViewById(R.id.handle_back).setOnClickListener(v -> finish());
        heightEdit = findViewById(R.id.handle_height);
        angleText = findViewById(R.id.handle_angle);
        footText = findViewById(R.id.handle_foot_angle);
        topText = findViewById(R.id.handle_top_angle);
        resultText = findViewById(R.id.handle_result);
        findViewById(R.id.handle_foot).setOnClickListener(v -> record(true));
        findViewById(R.id.handle_top).setOnClickListener(v -> record(false));
        preview.setCameraSurfaceHolder(this, findViewById(R.id.handle_surface));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A camera failure only shows a toast; angle readings still work without the preview.
        if (!preview.open()) Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) angleText.setText("设备没有加速度传感器");
        else sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        preview.release();
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    private void record(boolean isFoot) {
        // Before the first sensor event there is no angle to store.
        if (Double.isNaN(tilt)) {
            Toast.makeText(this, "还没有角度数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isFoot) {
            foot = tilt;
            footText.setText(String.format(Locale.US, "底部角度：%.1f°", foot));
        } else {
            top = tilt;
            topText.setText(String.format(Locale.US, "顶部角度：%.1f°", top));
        }
        // Both angles are needed. Either one can be recorded again later, and the result is then
        // recomputed with the newer angle.
        if (Double.isNaN(foot) || Double.isNaN(top)) return;
        double height;
        try {
            // Empty or non-numeric text becomes 0, which leads to the enter-height prompt.
            height = Double.parseDouble(heightEdit.getText().toString());
        } catch (NumberFormatException e) {
            height = 0;
        }
        double result = objectHeight(height, foot, top);
        // Height is checked first. Then any result of 0 or less is shown as a failed measurement:
        // -1 from objectHeight, or a top aimed far below the foot, such as foot 60° and top 30°
        // with h = 150. The distance is recomputed here as h·tan(foot), and both values are
        // divided by 100 to turn cm into metres.
        resultText.setText(height <= 0 ? "请输入设备高度" : result <= 0 ? "无法测量，请重新对准底部和顶部" : String.format(Locale.US,
                "距离：%.2f 米\n高度：%.2f 米", height * Math.tan(Math.toRadians(foot)) / 100, result / 100));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Every event overwrites tilt, so record() takes whichever reading is latest at the tap.
        tilt = Tilt.aim(event.values[0], event.values[1], event.values[2]);
        angleText.setText(String.format(Locale.US, "当前角度：%.1f°", tilt));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
