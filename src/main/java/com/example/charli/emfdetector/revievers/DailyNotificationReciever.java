/*
 * Posts a notification that leads back into MainActivity whenever a broadcast arrives, unless
 * notifications are switched off in WeeklyNotificationPrefs. Tapping it opens MainActivity through
 * a back stack built from its declared parents, and extras flag the launch as coming from a
 * notification. Every post uses channel "daily" and id 1, so a new one replaces the previous one.
 */
package com.example.charli.emfdetector.revievers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.charli.emfdetector.R;
import com.example.charli.emfdetector.activities.MainActivity;
import com.example.charli.emfdetector.preference.WeeklyNotificationPrefs;

public class DailyNotificationReciever extends BroadcastReceiver
{

    WeeklyNotificationPrefs weeklyNotificationPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Prefs are reread on every broadcast, so a change takes effect at the next broadcast, and
        // a state that was never saved counts as enabled.
        weeklyNotificationPrefs = new WeeklyNotificationPrefs(context);
        if(weeklyNotificationPrefs.hGetNotificationState() == true)
        {
            generateNotification(context);
        }

        //This method is called when the BroadcastReceiver is receiving an Intent broadcast.
    }

    private void generateNotification(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);  //launch MainActivity

        // These extras reach MainActivity through both pending intents built below.
        intent.putExtra("notification", true);
        intent.putExtra("value",1);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent.
        // This one is set as the content intent twice but is overridden at the end by the
        // task-stack intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification is shown only on a channel that exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("daily", context.getResources().getString(R.string.daily_notification), NotificationManager.IMPORTANCE_DEFAULT));
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "daily")
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText("Uses the electromagnetic sensor of your device to measure magnetic and electromagnetic fields around it and display read data.")
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds MainActivity's parent activities from the manifest, so Back from the opened screen
        // follows that hierarchy.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        builder.setContentIntent(pendingIntent);

        // The last setContentIntent call wins, so a tap opens through the task stack.
        // FLAG_UPDATE_CURRENT refreshes the extras on an existing matching pending intent.
        builder.setContentIntent(stackBuilder.getPendingIntent(1,PendingIntent.FLAG_UPDATE_CURRENT));
        // Fixed id 1 means a later notification replaces this one instead of stacking.
        notificationManager.notify(1,builder.build());

    }
}
