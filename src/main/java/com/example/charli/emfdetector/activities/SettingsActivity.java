/*
 * Fills the form from the stored unit, range and notification state, and on save checks the range,
 * writes all three values and finishes. Nothing is written unless the range check passes.
 */
package com.example.charli.emfdetector.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.charli.emfdetector.R;
import com.example.charli.emfdetector.preference.SettingsPreferences;
import com.example.charli.emfdetector.preference.WeeklyNotificationPrefs;

/**
 * Edits the unit and range the detector reads in onResume, and whether the daily notification
 * shows.
 */
public class SettingsActivity extends AppCompatActivity {
    RadioButton teslaRadioButton, gaussRadioButton;
    EditText rangeEditText;
    Switch notificationSwitch;
    Button saveButton;

    SettingsPreferences settingsPreferences;
    WeeklyNotificationPrefs weeklyNotificationPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingsPreferences = new SettingsPreferences(SettingsActivity.this);
        weeklyNotificationPrefs = new WeeklyNotificationPrefs(SettingsActivity.this);

        teslaRadioButton = (RadioButton)findViewById(R.id.tesla_radiobutton);
        gaussRadioButton = (RadioButton)findViewById(R.id.gauss_radiobutton);
        rangeEditText = (EditText)findViewById(R.id.range_edittext);
        notificationSwitch = (Switch)findViewById(R.id.notification_switch);
        saveButton = (Button)findViewById(R.id.save_button);

        // The detector compares the stored unit against exactly "tesla" and "guass".
        if(settingsPreferences.getUnit().equals("guass"))
            gaussRadioButton.setChecked(true);
        else
            teslaRadioButton.setChecked(true);
        // The range is stored as an int and shown as its decimal text, 150 when nothing has been
        // saved.
        rangeEditText.setText(String.valueOf(settingsPreferences.getRange()));
        // The switch mirrors the flag DailyNotificationReciever checks before posting, so
        // switching it off silences later broadcasts while the alarm stays scheduled.
        notificationSwitch.setChecked(weeklyNotificationPrefs.hGetNotificationState());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String range = rangeEditText.getText().toString();
                // Empty text, or any text that parses to 0 such as "00", gets a toast and returns
                // before anything is stored, leaving the activity open.
                if(range.isEmpty() || Integer.parseInt(range) == 0){
                    Toast.makeText(SettingsActivity.this,"Enter a range above 0",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any state where the gauss radio is unchecked saves "tesla".
                settingsPreferences.setUnit(gaussRadioButton.isChecked() ? "guass" : "tesla");
                settingsPreferences.setRange(Integer.parseInt(range));
                weeklyNotificationPrefs.hSetNotificationState(notificationSwitch.isChecked());
                // Finishing returns to the detector, whose onResume then applies the new unit and
                // range.
                finish();
            }
        });
    }
}
