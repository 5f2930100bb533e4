package com.example.charli.emfdetector.activities;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;

import com.example.charli.emfdetector.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads SDK keeps its worker threads in static state, and Robolectric quits them after each
 * test, so only the first banner of a JVM loads: this test has a class, and so a fork, of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Test
    public void bannerHoldsTheAdUnitAndIsHiddenWhenNoAdLoads() throws InterruptedException {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The detector is started with a magnetometer present, as in the other tests.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        EMFDetectorActivity detector = Robolectric.buildActivity(EMFDetectorActivity.class).setup().get();
        FrameLayout container = (FrameLayout) detector.findViewById(R.id.adView_main);
        // The SDK's worker threads give up on the request 60 s of the main looper's clock after
        // they post their timeout there.
        for (int second = 0; second < 600 && container.getVisibility() != View.GONE; second++) {
            // Advances the main looper's clock by one second, giving up to 600 simulated seconds
            // in all. The loop stops as soon as the banner is hidden.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // This real pause lets the SDK's worker threads run and post to the main looper
            // between steps.
            Thread.sleep(10);
        }
        AdView adView = (AdView) container.getChildAt(0);
        assertEquals(detector.getString(R.string.admob_id), adView.getAdUnitId());
        // With no ad loaded, the container is hidden.
        assertEquals(View.GONE, container.getVisibility());
    }
}
