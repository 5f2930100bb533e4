/*
 * Runs MainActivity under Robolectric and inspects the alarm it leaves on the shadow AlarmManager.
 * The launch helper checks the hand-off to EMFDetectorActivity and returns the single scheduled
 * alarm. The second test fires that alarm by hand and checks DailyNotificationReciever's
 * notification on the shadow NotificationManager, first with the stored state on, then off.
 */
package com.example.charli.emfdetector.activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.charli.emfdetector.preference.WeeklyNotificationPrefs;
import com.example.charli.emfdetector.revievers.DailyNotificationReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager.ScheduledAlarm launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(EMFDetectorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // One launch must leave exactly one alarm.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    @Test
    public void startSchedulesTheDailyBroadcastAndOpensTheDetector() {
        ShadowAlarmManager.ScheduledAlarm alarm = launch();
        // Only the daily interval and the broadcast target are checked, not the first trigger
        // time.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(DailyNotificationReciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmPostsTheNotificationOnlyWhileItsStateIsOn() {
        ShadowAlarmManager.ScheduledAlarm alarm = launch();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Firing sends the broadcast; idling the main looper runs the delivery so the receiver has
        // posted before the checks.
        shadowOf(alarmManager).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        // The receiver posts under notification id 1.
        Notification notification = shadowOf(notificationManager).getNotification(1);
        assertEquals("EMF Detector", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Uses the electromagnetic sensor"));
        // From Android 8.0 a notification without a channel is dropped.
        assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
        // The tap opens an intent stack whose last entry is MainActivity, so tapping reschedules
        // the alarm and opens the detector.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());

        // Clearing the first notification means the count at the end reflects only the second
        // firing.
        notificationManager.cancelAll();
        new WeeklyNotificationPrefs(context).hSetNotificationState(false);
        // The repeating alarm stays scheduled, as its next occurrence.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // With the state off the broadcast arrives but posts nothing.
        assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
    }
}
