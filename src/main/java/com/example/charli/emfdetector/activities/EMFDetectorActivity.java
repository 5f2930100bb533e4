/*
 * Shows the device's magnetometer reading as a gauge needle, field and min/max text, per-axis
 * values and a row of six lights, with a banner ad below. onCreate sets the layout and loads the
 * ad. Each onResume looks up the views again, attaches click handlers, registers the sensor
 * listener, turns the lights off and sets the unit label, and onPause unregisters the listener.
 * Sensor events update the display only while the power toggle is on; each one updates the shared
 * max and min, the text, the needle and then setLights.
 */
package com.example.charli.emfdetector.activities;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.charli.emfdetector.R;
import com.example.charli.emfdetector.preference.SettingsPreferences;
import com.github.anastr.speedviewlib.DeluxeSpeedView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class EMFDetectorActivity extends AppCompatActivity implements SensorEventListener{
    TextView unitTextView, xTextView, yTextView, zTextView, fieldTextView, maxTextView, minTextView;
    ImageView light_1, light_2, light_3, light_4, light_5, light_6, settings, powerButton, screenLock;
    DeluxeSpeedView speedView;

    private SensorManager sensorManager;
    private Sensor magnetSensor;
    private AdView adView;
    private FrameLayout adContainerView;

    SettingsPreferences settingsPreferences;

    /**
     * Running extremes of the field magnitude for this activity instance. min starts above any
     * reading so the first reading replaces it. They are never reset, so they survive pause and
     * resume.
     */
    double max = 0.0f, min = Float.MAX_VALUE;

    /**
     * power gates onSensorChanged, and it starts false, so nothing is shown until the power button
     * is pressed. lock records whether FLAG_KEEP_SCREEN_ON is currently set on the window.
     */
    boolean power = false, lock = false;

    /**
     * The pattern prints at least one integer digit and three to four decimals; it is used only
     * for the x, y and z text.
     */
    DecimalFormat Format = new DecimalFormat("##0.000#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeAds, which finds the ad container in it with
        // findViewById.
        setContentView(R.layout.activity_emfdetector);
        getSupportActionBar().hide();
        settingsPreferences = new SettingsPreferences(EMFDetectorActivity.this);
        initializeAds();
    }

    /**
     * Takes the device's default magnetometer. The listener is registered each time onResume runs
     * and unregistered in onPause.
     */
    private void initializeSensor(){
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Null on devices without a magnetic field sensor; registerListener then registers nothing.
        magnetSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, magnetSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Runs on every onResume, so the gauge maximum is read again from the settings each time, and
     * a range changed in SettingsActivity applies on return. The click listeners are replaced each
     * time, not added twice.
     */
    private void initializeView(){

        speedView = (DeluxeSpeedView)findViewById(R.id.speedView);
        speedView.setMaxSpeed(settingsPreferences.getRange());


        fieldTextView = (TextView)findViewById(R.id.field_textview);
        xTextView = (TextView)findViewById(R.id.x_textview);
        yTextView = (TextView)findViewById(R.id.y_textview);
        zTextView = (TextView)findViewById(R.id.z_textview);
        maxTextView = (TextView)findViewById(R.id.max_textview);
        minTextView = (TextView)findViewById(R.id.min_textview);
        unitTextView = (TextView)findViewById(R.id.unit_textview);

        light_1= (ImageView)findViewById(R.id.bulb_1);
        light_2= (ImageView)findViewById(R.id.bulb_2);
        light_3= (ImageView)findViewById(R.id.bulb_3);
        light_4= (ImageView)findViewById(R.id.bulb_4);
        light_5= (ImageView)findViewById(R.id.bulb_5);
        light_6= (ImageView)findViewById(R.id.bulb_6);

        powerButton = (ImageView)findViewById(R.id.power_button);
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning power off turns the lights off and sends the needle to 0, but the text
                // views keep their last values because onSensorChanged then returns early.
                if(power == true){
                    powerButton.setImageResource(R.drawable.power_off);
                    lightsOut();
                    speedView.speedTo(0);
                    power = false;
                }
                else {
                    powerButton.setImageResource(R.drawable.power_on);
                    power = true;
                }
            }
        });

        screenLock = (ImageView)findViewById(R.id.screen_lock);
        screenLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lock == true){
                    // Clearing the flag lets the window time out again; adding it in the else
                    // branch keeps the screen on while this activity is shown.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    screenLock.setImageResource(R.drawable.screen_lock_off);
                    lock = false;
                    Toast.makeText(EMFDetectorActivity.this,"Screen will time out automatically",Toast.LENGTH_SHORT).show();
                }
                else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    screenLock.setImageResource(R.drawable.screen_lock_on);
                    lock = true;
                    Toast.makeText(EMFDetectorActivity.this,"Screen will remain on",Toast.LENGTH_SHORT).show();
                }
            }
        });

        settings = (ImageView)findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows a pressed state while the settings screen opens. The Handler
                // posts to the main thread and restores the icon after 2000 ms.
                settings.setImageResource(R.drawable.settings_on);
                Intent intent = new Intent(EMFDetectorActivity.this, SettingsActivity.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settings.setImageResource(R.drawable.settings_off);
                    }
                },2000);

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Views are looked up before the sensor is registered, so callbacks find speedView and the
        // light views set. lightsOut also needs those views.
        initializeView();
        initializeSensor();
        lightsOut();
        // Only the stored value "tesla" gives the µT label; any other value shows Gauss.
        if(settingsPreferences.getUnit().equals("tesla"))
            unitTextView.setText("µT");
        else
            unitTextView.setText("Gauss");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Without it the listener would keep receiving
        // events while the activity is in the background.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // With power off the readings are ignored, so the needle, text and lights stay as they are.
        if(power == false)
            return;
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        // Magnitude of the three axes. For example, x = 30, y = 40, z = 0 gives sqrt(900 + 1600) =
        // 50.
        double field = Math.sqrt(x * x + y * y + z * z);
        if(field > max)
            max = field;
        if(field < min)
            min = field;

        // The needle gets the truncated integer, so 49.9 shows as 49.
        speedView.speedTo((int) field);

        // When the stored unit equals "guass", each value is truncated and then divided by 100:
        // 245.7 gives 245 and shows 2.45. Otherwise the truncated integer 245 is shown.
        if(settingsPreferences.getUnit().equals("guass")){
            fieldTextView.setText(String.valueOf((double)(int)field / 100));
            maxTextView.setText(String.valueOf((double)(int)max / 100));
            minTextView.setText(String.valueOf((double)(int)min / 100));
        }
        else {
            fieldTextView.setText(String.valueOf((int)field));
            maxTextView.setText(String.valueOf((int)max));
            minTextView.setText(String.valueOf((int)min));
        }


        // Each axis is shown as 4·value·π/100 in the Format pattern. For example, x = 10 gives
        // 1.25663…, shown as "1.2566".
        xTextView.setText(Format.format(4 * x * Math.PI / 100));
        yTextView.setText(Format.format(4 * y * Math.PI / 100));
        zTextView.setText(Format.format(4 * z * Math.PI / 100));


        // The lights use the same truncated value as the needle, not the divided text value.
        setLights((int)field);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    private void lightsOut(){
        light_1.setImageResource(R.drawable.light_off);
        light_2.setImageResource(R.drawable.light_off);
        light_3.setImageResource(R.drawable.light_off);
        light_4.setImageResource(R.drawable.light_off);
        light_5.setImageResource(R.drawable.light_off);
        light_6.setImageResource(R.drawable.light_off);
    }

    /**
     * Splits the saved range into six equal bands by integer division. For example, a range of 600
     * gives bands of 100, so a field of 250 falls in the third band and lights bulbs one to three.
     * The bands do not overlap, so at most one branch runs. A field of 0 matches none and leaves
     * the lights as they were. A range below 6 gives a band of 0, so any positive field lights all
     * six.
     */
    private void setLights(int field){

        int range = settingsPreferences.getRange() / 6;

        if(field > 0 && field <= range){
            light_1.setImageResource(R.drawable.light_1_on);
            light_2.setImageResource(R.drawable.light_off);
            light_3.setImageResource(R.drawable.light_off);
            light_4.setImageResource(R.drawable.light_off);
            light_5.setImageResource(R.drawable.light_off);
            light_6.setImageResource(R.drawable.light_off);
        }
        if(field > range && field <= (range * 2)){
            light_1.setImageResource(R.drawable.light_1_on);
            light_2.setImageResource(R.drawable.light_2_on);
            light_3.setImageResource(R.drawable.light_off);
            light_4.setImageResource(R.drawable.light_off);
            light_5.setImageResource(R.drawable.light_off);
            light_6.setImageResource(R.drawable.light_off);
        }
        if(field > (range * 2) && field <= (range * 3)){
            light_1.setImageResource(R.drawable.light_1_on);
            light_2.setImageResource(R.drawable.light_2_on);
            light_3.setImageResource(R.drawable.light_3_on);
            light_4.setImageResource(R.drawable.light_off);
            light_5.setImageResource(R.drawable.light_off);
            light_6.setImageResource(R.drawable.light_off);
        }
        if(field > (range * 3) && field <= (range * 4)){
            light_1.setImageResource(R.drawable.light_1_on);
            light_2.setImageResource(R.drawable.light_2_on);
            light_3.setImageResource(R.drawable.light_3_on);
            light_4.setImageResource(R.drawable.light_4_on);
            light_5.setImageResource(R.drawable.light_off);
            light_6.setImageResource(R.drawable.light_off);
        }
        if(field > (range * 4) && field <= (range * 5)){
            light_1.setImageResource(R.drawable.light_1_on);
            light_2.setImageResource(R.drawable.light_2_on);
            light_3.setImageResource(R.drawable.light_3_on);
            light_4.setImageResource(R.drawable.light_4_on);
            light_5.setImageResource(R.drawable.light_5_on);
            light_6.setImageResource(R.drawable.light_off);
        }
        if(field > (range * 5)){
            light_1.setImageResource(R.drawable.light_1_on);
            light_2.setImageResource(R.drawable.light_2_on);
            light_3.setImageResource(R.drawable.light_3_on);
            light_4.setImageResource(R.drawable.light_4_on);
            light_5.setImageResource(R.drawable.light_5_on);
            light_6.setImageResource(R.drawable.light_6_on);
        }
    }
    /**
     * The container is made visible before the request, hidden if loading fails and shown again
     * once an ad loads.
     */
    private void initializeAds(){
        adContainerView = findViewById(R.id.adView_main);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_id));
        adContainerView.setVisibility(View.VISIBLE);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);

        // Only the failure and loaded callbacks change anything; the other overrides just call
        // super.
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Builds an adaptive banner size for the current orientation, sized to the full screen width.
     */
    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Banner width in dp, taken from the full screen width
        int adWidth = (int) (outMetrics.widthPixels / density);
        // For example, 1080 px at density 2.625 gives 411 dp.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
}
