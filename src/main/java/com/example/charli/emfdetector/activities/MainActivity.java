/*
 * On every launch it schedules a repeating wake-up broadcast to DailyNotificationReciever, starts
 * EMFDetectorActivity and finishes, so it shows no screen of its own.
 */
package com.example.charli.emfdetector.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.charli.emfdetector.revievers.DailyNotificationReciever;

/**
 * Launcher, and where the daily notification's tap lands: schedules the daily broadcast, then
 * opens the detector.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent notificationIntent = new Intent(MainActivity.this, DailyNotificationReciever.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each launch, so
        // setRepeating replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first broadcast fires one day after launch, not at once.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);

        startActivity(new Intent(MainActivity.this, EMFDetectorActivity.class));
        finish();
    }
}
