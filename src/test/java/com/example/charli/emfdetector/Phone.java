/*
 * Needs no assertions, only printed output, one line per reading. Readings split on ';' and each
 * one's axes on ','. Without the property a single 30,40,0 is sent. The magnetometer is registered
 * on the shadow SensorManager before either activity is created, so it already exists when they
 * are set up.
 */
package com.example.charli.emfdetector;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.charli.emfdetector.activities.EMFDetectorActivity;
import com.example.charli.emfdetector.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone, for the README's start command; not a test, and surefire's default run leaves it out.
 * It adds a magnetometer, launches MainActivity as the launcher does, starts the activity that
 * MainActivity asks for, taps power on, feeds it each reading of -Dreadings="x,y,z;x,y,z" and
 * prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void run() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(magnetometer);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // This is the intent MainActivity passed to startActivity; building the detector from it
        // follows the same path a device would.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("MainActivity started " + next.getComponent().getShortClassName());
        EMFDetectorActivity detector = Robolectric.buildActivity(EMFDetectorActivity.class, next).setup().get();
        // Power starts off, and while off the screen ignores readings, so this click is needed
        // before any reading shows.
        detector.findViewById(R.id.power_button).performClick();
        System.out.println("power on");

        for (String reading : System.getProperty("readings", "30,40,0").split(";")) {
            // Each reading needs three comma-separated numbers; fewer throws
            // ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
            String[] xyz = reading.split(",");
            // The shadow passes the event straight to registered listeners, so the views read
            // below already reflect this reading.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer)
                    .setValues(new float[]{Float.parseFloat(xyz[0].trim()), Float.parseFloat(xyz[1].trim()), Float.parseFloat(xyz[2].trim())})
                    .build());
            StringBuilder lights = new StringBuilder();
            int[] bulbs = {R.id.bulb_1, R.id.bulb_2, R.id.bulb_3, R.id.bulb_4, R.id.bulb_5, R.id.bulb_6};
            for (int i = 0; i < bulbs.length; i++) {
                // getCreatedFromResId gives the drawable resource the bulb was set from, which is
                // how lit and unlit bulbs are told apart.
                int drawable = shadowOf(((ImageView) detector.findViewById(bulbs[i])).getDrawable()).getCreatedFromResId();
                // A lit bulb prints its 1-based position and an unlit one '-': two lit bulbs print
                // "12----".
                lights.append(drawable == R.drawable.light_off ? "-" : String.valueOf(i + 1));
            }
            System.out.println("reading " + reading.trim() + ": field " + text(detector, R.id.field_textview) + " " + text(detector, R.id.unit_textview)
                    + ", max " + text(detector, R.id.max_textview) + ", min " + text(detector, R.id.min_textview)
                    + ", x " + text(detector, R.id.x_textview) + ", y " + text(detector, R.id.y_textview) + ", z " + text(detector, R.id.z_textview)
                    + ", lights " + lights);
        }
    }

    /**
     * Reads a TextView's current text from the given activity.
     */
    private static String text(EMFDetectorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
