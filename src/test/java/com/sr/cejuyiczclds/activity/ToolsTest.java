/*
 * Builds each tool activity with Robolectric and feeds it fake host input. Sensors are registered
 * on the shadow SensorManager, and events built with SensorEventBuilder go straight into
 * onSensorChanged. The microphone is a ShadowAudioRecord source, the position is a simulated GPS
 * fix, and saving goes to a file. Each test checks the shown text or a computed value against
 * numbers derived from its inputs. The helpers text, addSensor, event and findRuler are shared by
 * the tests.
 */
package com.sr.cejuyiczclds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.elmemex.base.Waits;
import com.sr.cejuyiczclds.view.ProtractorView;
import com.sr.cejuyiczclds.view.RulerView;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;

/** Each tool screen from its intent, fed by the host's sensors, microphone, location and camera. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The application context whose system services the shadows are configured on.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void addSensor(int type) {
        // Tests call this before building the activity that reads the sensor.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(type));
    }

    private static SensorEvent event(int type, float x, float y, float z) {
        // Builds a three-axis event whose sensor has the given type.
        return SensorEventBuilder.newBuilder(ShadowSensor.newInstance(type), new float[]{x, y, z}).build();
    }

    @Test
    public void theRulerDrawsMillimetresToTheScreensDensity() {
        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class).setup().get();
        RulerView view = findRuler(ruler.getWindow().getDecorView());
        // A millimetre is 1/25.4 inch, so pixels per millimetre is ydpi/25.4; for example, 160 dpi
        // gives about 6.30.
        assertEquals(ruler.getResources().getDisplayMetrics().ydpi / 25.4f, view.pixelsPerMillimetre(), 0.001f);
    }

    /**
     * Searches depth first through the view tree and returns the first RulerView, or null if none
     * is found.
     */
    private static RulerView findRuler(android.view.View view) {
        if (view instanceof RulerView) {
            return (RulerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RulerView found = findRuler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCompassShowsTheHeadingAndThePosition() {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();

        // lying flat, the field pointing to the top of the phone, then to its right side
        compass.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f));
        // Gravity lies entirely on z, so the heading comes only from the field's x and y. A field
        // along +y reads as 0°, and moving it to +x changes the direction label.
        compass.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40));
        assertEquals("0°", text(compass, R.id.compass_degree));
        assertEquals("北", text(compass, R.id.compass_direction));
        compass.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, -40));
        assertEquals("西", text(compass, R.id.compass_direction));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.230416);
        here.setLongitude(121.473701);
        shadowOf(locations).simulateLocation(here);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The location label must contain the latitude exactly as it was simulated.
        assertTrue(text(compass, R.id.compass_location).contains("31.230416"));
    }

    @Test
    public void theDecibelMeterShowsTheMicrophonesLevel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every sample has magnitude 1000, so the expected reading of 60 dB equals
                // 20·log10(1000).
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 1000 : -1000);
                }
                return sizeInShorts;
            }
        });
        DecibelActivity meter = Robolectric.buildActivity(DecibelActivity.class).setup().get();
        // The reading shows up after the activity starts rather than during setup, so the test
        // waits for it.
        Waits.until(() -> text(meter, R.id.decibel_current).equals("60 dB"));
        assertEquals("最高：60 dB", text(meter, R.id.decibel_max));
        // Silence gives 0 dB when decibels is called with a sample count of 3.
        assertEquals(0, DecibelActivity.decibels(new short[]{0, 0, 0}, 3), 0.001);
        meter.finish();
    }

    @Test
    public void rangingGivesTheDistanceFromTheHeightAndTheTilt() {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        RangingActivity ranging = Robolectric.buildActivity(RangingActivity.class).setup().get();
        // aimed 45° from straight down, held 150 cm high: 1.5 m away
        ranging.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 6.93f, 6.93f));
        assertEquals("距离：1.5 米", text(ranging, R.id.ranging_result));
        // All gravity on y means the phone is aimed level. No ground distance exists then, so the
        // prompt is shown instead.
        ranging.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0));
        assertEquals("请将十字对准地面", text(ranging, R.id.ranging_result));
    }

    @Test
    public void theHeightOfAnObjectComesFromItsFootAndItsTop() {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        HandleActivity handle = Robolectric.buildActivity(HandleActivity.class).setup().get();
        // The foot is sighted 45° below level, which fixes the distance.
        handle.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 6.93f, 6.93f));
        handle.findViewById(R.id.handle_foot).performClick();
        // Flipping z sights the top 45° above level. With the 1.5 m height of the ranging test,
        // the distance is 1.5 m and the top is 1.5 m above the eye, which gives the expected 3.00.
        handle.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 6.93f, -6.93f));
        handle.findViewById(R.id.handle_top).performClick();
        // The assertion message prints the actual result if the check fails.
        assertTrue(text(handle, R.id.handle_result), text(handle, R.id.handle_result).contains("3.00"));
    }

    @Test
    public void theProtractorAndTheLevelShowTheirAngles() {
        ProtractorActivity protractor = Robolectric.buildActivity(ProtractorActivity.class).setup().get();
        // The view is constructed directly with null attributes rather than inflated, so only its
        // angle arithmetic is tested.
        ProtractorView arms = new ProtractorView(protractor, null);
        // The arms at 30° and 100° are 70° apart.
        arms.setArms(30, 100);
        assertEquals(70f, arms.angle(), 0.01f);
        // The arms at 350° and 20° differ by 330°, which wraps across 0° to the smaller angle 360
        // − 330 = 30°.
        arms.setArms(350, 20);
        assertEquals(30f, arms.angle(), 0.01f);

        addSensor(Sensor.TYPE_ACCELEROMETER);
        HorizontalActivity level = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        // Since 9.8·sin 30° = 4.9 and 9.8·cos 30° ≈ 8.487, the X tilt is 30°; y is 0, so the Y
        // tilt is 0.0°.
        level.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 4.9f, 0, 8.487f));
        assertEquals("X轴：30.0°", text(level, R.id.horizontal_x));
        assertEquals("Y轴：0.0°", text(level, R.id.horizontal_y));
    }

    @Test
    public void theMirrorSavesItsPictureInPictures() {
        PhotoActivity mirror = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // The four bytes are written unchanged, which is why the saved file's length is 4.
        File saved = mirror.savePicture(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        assertEquals(FileUtils.getPicturesDir(mirror), saved.getParentFile());
        // The name is "mirror_", then 8 digits, an underscore, 9 digits and ".jpg".
        assertTrue(saved.getName().matches("mirror_\\d{8}_\\d{9}\\.jpg"));
        assertEquals(4, saved.length());
    }
}
