/*
 * Accelerometer and magnetometer readings are kept in shared arrays. Once both sensors have
 * reported, each event recomputes the azimuth, which is shown in degrees and as one of eight
 * compass points. The position shows the last cached fix at once, then follows updates from every
 * enabled provider. Sensors and location updates are registered in onResume and dropped in
 * onPause, so they run only while the page is in front.
 */
package com.sr.cejuyiczclds.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valrobex.lupingds.R;

import java.util.List;
import java.util.Locale;

/** Heading from the accelerometer and magnetometer, and the position from the location providers. */
public class CompassActivity extends AppCompatActivity implements SensorEventListener, LocationListener {
    /**
     * Eight 45° sectors in clockwise order starting at north; direction() indexes into them.
     */
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    /**
     * Buffers reused on every event: the last gravity and magnetic vectors, the 3×3 rotation
     * matrix as 9 values, and azimuth, pitch and roll.
     */
    private final float[] gravity = new float[3], magnetic = new float[3], rotation = new float[9], orientation = new float[3];
    /**
     * Both stay false until each sensor's first reading, so no heading is computed from a zero
     * vector. They are not reset on pause, so old vectors carry over into the next resume.
     */
    private boolean hasGravity, hasMagnetic;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private TextView degreeText, directionText, locationText;

    /**
     * Adds half a sector so each point covers ±22.5° around its centre, then divides by 45, and %
     * 8 wraps the top values back to north. For 350: 372.5 / 45 = 8.27, cast to 8, and 8 % 8 = 0,
     * north. For 100: 122.5 / 45 = 2.72, giving 2, east. It expects 0 to 359, which is what
     * onSensorChanged passes.
     */
    static String direction(int degrees) {
        return DIRECTIONS[(int) ((degrees + 22.5f) / 45) % 8];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        findViewById(R.id.compass_back).setOnClickListener(v -> finish());
        degreeText = findViewById(R.id.compass_degree);
        directionText = findViewById(R.id.compass_direction);
        locationText = findViewById(R.id.compass_location);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Without either sensor no listener is registered and the degree text keeps its old value,
        // but location setup still goes ahead.
        if (accelerometer == null || magnetometer == null) {
            directionText.setText("设备不支持指南针");
        } else {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
        // Either fine or coarse permission is enough. With neither, the method returns before
        // touching the LocationManager.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationText.setText("没有定位权限");
            return;
        }
        // With true, getProviders lists only the providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);
        Location last = null;
        // GPS is tried first, and network only if GPS had no cached fix. Other enabled providers
        // are not asked for a cached fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (last == null && providers.contains(provider)) last = locationManager.getLastKnownLocation(provider);
        }
        // With no cached fix, an empty provider list shows the turn-on-location prompt; otherwise
        // a locating message stays until the first update.
        if (last != null) onLocationChanged(last);
        else locationText.setText(providers.isEmpty() ? "请打开定位服务" : "正在定位…");
        // Asks every enabled provider for updates with a 2000 ms minimum interval and a 1 m
        // minimum distance, all delivered to onLocationChanged.
        for (String provider : providers) locationManager.requestLocationUpdates(provider, 2000, 1, this);
    }

    @Override
    protected void onPause() {
        // Drops both sensors and all location updates together, so nothing arrives while the page
        // is paused.
        sensorManager.unregisterListener(this);
        locationManager.removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any other event is taken as the magnetometer, since only these two sensors are
        // registered.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else {
            System.arraycopy(event.values, 0, magnetic, 0, 3);
            hasMagnetic = true;
        }
        // getRotationMatrix returns false when the readings are unusable, for example in free
        // fall; the display then keeps its last value.
        if (hasGravity && hasMagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, magnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, from -π to π. Adding 360 and taking % 360
            // maps it to 0 to 359. For example, -0.5 rad is -29°, which gives 331 and shows as
            // northwest.
            int degrees = (int) ((Math.round(Math.toDegrees(orientation[0])) + 360) % 360);
            degreeText.setText(degrees + "°");
            directionText.setText(direction(degrees));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude(), lon = location.getLongitude();
        // Locale.US keeps the decimal point a dot. The hemisphere word comes from the sign and the
        // value is printed unsigned, so -33.8688 prints as south latitude 33.868800°.
        locationText.setText(String.format(Locale.US, "%s %.6f°\n%s %.6f°",
                lat >= 0 ? "北纬" : "南纬", Math.abs(lat), lon >= 0 ? "东经" : "西经", Math.abs(lon)));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
