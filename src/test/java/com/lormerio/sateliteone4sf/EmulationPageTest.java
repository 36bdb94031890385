/*
 * Opens the emulation page for a saved site at 45°N 3°E and checks the shown satellite,
 * coordinates and skew, then feeds an orientation event and two location fixes and reads the end
 * angles of the rotate animations on its pointers. An orientation sensor is added first so the
 * page has one to listen to, and the saved latitude and longitude are set before the fragment is
 * attached.
 */
package com.lormerio.sateliteone4sf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lormerio.sateliteone4sf.fragment.FragmentEmulation;
import com.lormerio.sateliteone4sf.util.MySharePre;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EmulationPageTest extends AppTestBase {

    @Test
    public void showsSatellitePositionAndSkewAndFollowsSensorAndLocation() {
        startLinked("250B");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MySharePre.setSharePreFloat("sp_latitude", 45f);
        MySharePre.setSharePreFloat("sp_longitude", 3f);

        FragmentEmulation fragment = new FragmentEmulation();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        idle(100);
        View page = fragment.getView();
        assertEquals("Sat 13.0E", text(page, R.id.emu_tv_sat_select_name));
        assertEquals("45.00°N", text(page, R.id.emu_tv_dimension));
        assertEquals("3.00°E", text(page, R.id.emu_tv_accuracy));
        // Satellite 13.0E from 3°E is 10° east: atan(sin 10° / tan 45°) = atan(0.1736) = 9.85,
        // shown as "9.9°".
        assertEquals("9.9°", text(page, R.id.emu_tv_polarization_value));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{30f, -20f, 0f}).build());
        // Heading 30 turns the compass to -30. The azimuth from 45°N 3°E is atan2(0.1736, -0.6964)
        // = 166.0, so the pointer ends at 166 - 30. The pitch of -20 goes through unchanged.
        assertEquals(-30f, endAngle(page, R.id.emu_img_zimuth), 0.01f);
        assertEquals(166.0f - 30f, endAngle(page, R.id.emu_img_pointer), 0.01f);
        assertEquals(-20f, endAngle(page, R.id.emu_elevation_point), 0.01f);

        moveTo(50.0, 13.0);
        assertEquals("50.00°N", text(page, R.id.emu_tv_dimension));
        assertEquals("13.00°E", text(page, R.id.emu_tv_accuracy));
        // Directly under the satellite's longitude sin 0 = 0, so the skew is 0.0°.
        assertEquals("0.0°", text(page, R.id.emu_tv_polarization_value));
        // At 50°N with no longitude gap, c = cos 50° = 0.6428 and x = 0.7660, giving atan2(0.4916,
        // 0.7660) = 32.69 degrees of elevation, drawn as -32.69.
        assertEquals(-32.69f, endAngle(page, R.id.emu_elevation_point_good), 0.01f);

        moveTo(50.0, 3.0);
        assertEquals("3.00°E", text(page, R.id.emu_tv_accuracy));
        // At 50°N, 10° west of the satellite: atan(0.1736 / 1.1918) = 8.29, shown as "8.3°".
        assertEquals("8.3°", text(page, R.id.emu_tv_polarization_value));
    }

    /** A location fix 2.1 s after the last one, past the location presenter's 2 s interval. */
    private void moveTo(double latitude, double longitude) {
        idle(2100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(100);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static float endAngle(View page, int id) {
        Animation animation = page.findViewById(id).getAnimation();
        // mToDegrees holds the angle the rotation was started toward, fromDegree plus the shorter
        // turn, which matches the requested angle in these cases; a turn that wraps past ±180
        // would read 360 away from it.
        return ReflectionHelpers.getField(animation, "mToDegrees");
    }
}
