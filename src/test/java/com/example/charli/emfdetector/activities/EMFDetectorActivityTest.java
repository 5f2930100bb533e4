/*
 * Drives EMFDetectorActivity and SettingsActivity under Robolectric by sending magnetometer events
 * through the shadow SensorManager and reading back view text and drawable resources. The @Before
 * step registers the sensor, start builds the detector and turns power on, and read sends one
 * x,y,z event. Preferences start empty in each test, so the detector uses unit tesla and range 150
 * unless a test writes other values before start.
 */
package com.example.charli.emfdetector.activities;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.example.charli.emfdetector.R;
import com.example.charli.emfdetector.preference.SettingsPreferences;
import com.example.charli.emfdetector.preference.WeeklyNotificationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EMFDetectorActivityTest {
    /**
     * BULBS and LIGHTS run in parallel: bulb i, when lit, shows LIGHTS[i].
     */
    private static final int[] BULBS = {R.id.bulb_1, R.id.bulb_2, R.id.bulb_3, R.id.bulb_4, R.id.bulb_5, R.id.bulb_6};
    private static final int[] LIGHTS = {R.drawable.light_1_on, R.drawable.light_2_on, R.drawable.light_3_on, R.drawable.light_4_on, R.drawable.light_5_on, R.drawable.light_6_on};

    private SensorManager sensorManager;
    private Sensor magnetometer;
    private ActivityController<EMFDetectorActivity> controller;
    private EMFDetectorActivity detector;

    @Before
    public void addMagnetometer() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Registered before start, so the sensor exists when the detector is set up.
        shadowOf(sensorManager).addSensor(magnetometer);
    }

    private void start() {
        // setup runs the activity through create, start and resume; the controller is kept so a
        // test can pause and resume later.
        controller = Robolectric.buildActivity(EMFDetectorActivity.class).setup();
        detector = controller.get();
        // The detector starts with power off; the user turns it on to measure.
        detector.findViewById(R.id.power_button).performClick();
    }

    private void read(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{x, y, z}).build());
    }

    private String text(int id) {
        return ((TextView) detector.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Compares drawables by the resource id they were created from, not by pixels.
        return shadowOf(((ImageView) detector.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertLightsOn(int count) {
        // The first count bulbs must be lit and the rest must show light_off; a count of 0 means
        // all six are off. The message names the failing bulb by its 1-based number.
        for (int i = 0; i < BULBS.length; i++)
            assertEquals("light " + (i + 1), i < count ? LIGHTS[i] : R.drawable.light_off, image(BULBS[i]));
    }

    @Test
    public void readingsShowFieldExtremesAxesAndBandLights() {
        start();
        // Field magnitude is sqrt(30² + 40² + 0²) = 50. As the first reading, it sets both max and
        // min.
        read(30, 40, 0);
        assertEquals("50", text(R.id.field_textview));
        assertEquals("µT", text(R.id.unit_textview));
        assertEquals("50", text(R.id.max_textview));
        assertEquals("50", text(R.id.min_textview));
        // Axis texts are not the raw inputs: 30 and 40 show as 3.7699 and 5.0265, one shared
        // factor. A zero axis shows "0.000".
        assertEquals("3.7699", text(R.id.x_textview));
        assertEquals("5.0265", text(R.id.y_textview));
        assertEquals("0.000", text(R.id.z_textview));
        // Range 150 gives bands of 25; 50 is the top of band 2.
        assertLightsOn(2);

        // Field 26 leaves max at 50 and lowers min to 26. It is above 25, so it still lights two
        // bulbs.
        read(0, 0, 26);
        assertEquals("50", text(R.id.max_textview));
        assertEquals("26", text(R.id.min_textview));
        assertLightsOn(2);
        // 200 is over the range of 150 and lights all six bulbs.
        read(0, 0, 200);
        assertLightsOn(6);
    }

    @Test
    public void gaussUnitShowsHundredthsAndGaussLabel() {
        // Written before start so the detector reads gauss when it first resumes.
        new SettingsPreferences(RuntimeEnvironment.getApplication()).setUnit("guass");
        start();
        read(30, 40, 0);
        assertEquals("Gauss", text(R.id.unit_textview));
        // 50 µT shows as 0.5, the tesla value divided by 100.
        assertEquals("0.5", text(R.id.field_textview));
        assertEquals("0.5", text(R.id.max_textview));
        assertEquals("0.5", text(R.id.min_textview));
    }

    @Test
    public void powerToggleShowsItsStateAndOffStopsTheReadings() {
        start();
        // After start's click the power icon shows power_on.
        assertEquals(R.drawable.power_on, image(R.id.power_button));
        read(30, 40, 0);
        assertLightsOn(2);
        detector.findViewById(R.id.power_button).performClick();
        assertEquals(R.drawable.power_off, image(R.id.power_button));
        // Turning power off clears every bulb at once.
        assertLightsOn(0);
        // While off, a 200 reading changes nothing: the bulbs stay dark and the field keeps its
        // last value of 50.
        read(0, 0, 200);
        assertLightsOn(0);
        assertEquals("50", text(R.id.field_textview));
    }

    @Test
    public void screenLockKeepsTheScreenOnUntilClickedAgain() {
        start();
        detector.findViewById(R.id.screen_lock).performClick();
        // The first click sets FLAG_KEEP_SCREEN_ON on the window and toasts; the second click
        // clears the flag.
        assertTrue((detector.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(R.drawable.screen_lock_on, image(R.id.screen_lock));
        assertEquals("Screen will remain on", ShadowToast.getTextOfLatestToast());
        detector.findViewById(R.id.screen_lock).performClick();
        assertEquals(0, detector.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(R.drawable.screen_lock_off, image(R.id.screen_lock));
        assertEquals("Screen will time out automatically", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSavedApplyWhenTheDetectorResumes() {
        start();
        // The settings icon switches to settings_on on click and back to settings_off only after
        // main-looper time passes; idling 2 s lets it switch back.
        detector.findViewById(R.id.settings).performClick();
        assertEquals(R.drawable.settings_on, image(R.id.settings));
        Intent intent = shadowOf(detector).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(R.drawable.settings_off, image(R.id.settings));

        // Pausing must unregister the detector itself as a sensor listener.
        controller.pause();
        assertFalse(shadowOf(sensorManager).hasListener(detector));
        // Built from the intent the detector started, as it would open on a device.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // With nothing saved, the form shows tesla and 150.
        assertTrue(((RadioButton) settings.findViewById(R.id.tesla_radiobutton)).isChecked());
        assertEquals("150", ((EditText) settings.findViewById(R.id.range_edittext)).getText().toString());
        ((RadioButton) settings.findViewById(R.id.gauss_radiobutton)).setChecked(true);
        ((EditText) settings.findViewById(R.id.range_edittext)).setText("300");
        ((Switch) settings.findViewById(R.id.notification_switch)).setChecked(false);
        // Save writes all three values and finishes; the asserts below read them back through
        // fresh preference objects.
        settings.findViewById(R.id.save_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("guass", new SettingsPreferences(settings).getUnit());
        assertEquals(300, new SettingsPreferences(settings).getRange());
        assertFalse(new WeeklyNotificationPrefs(settings).hGetNotificationState());

        // Resuming rereads the stored unit and range, so the gauss label and the 300 range take
        // effect without rebuilding the activity.
        controller.resume();
        assertEquals("Gauss", text(R.id.unit_textview));
        // Bands of 300 / 6 = 50: a field of 60 lights two.
        read(0, 0, 60);
        assertLightsOn(2);
    }

    @Test
    public void emptyRangeIsRefusedAndNothingStored() {
        // Opened directly, with no detector, since only the form's check is under test.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((RadioButton) settings.findViewById(R.id.gauss_radiobutton)).setChecked(true);
        ((EditText) settings.findViewById(R.id.range_edittext)).setText("");
        settings.findViewById(R.id.save_button).performClick();
        assertEquals("Enter a range above 0", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // Gauss was checked, but the stored unit is still the default, so nothing was written
        // before the range check refused.
        assertEquals("tesla", new SettingsPreferences(settings).getUnit());
    }
}
