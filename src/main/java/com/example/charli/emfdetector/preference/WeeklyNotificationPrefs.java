/*
 * Stores whether notifications are enabled in a private preferences file named NOTIFICATION,
 * through one editor created in the constructor. Reads default to enabled. A separate check
 * reports whether a state has ever been saved.
 */
package com.example.charli.emfdetector.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class WeeklyNotificationPrefs
{
    Context hContext;
    SharedPreferences hNotificationPrefs;
    SharedPreferences.Editor hEditor;

    public static final String NOTIFICATION_STATE_CHECK = "weekly_Notification_state_check";
    public static final String NOTIFICATION_STATE = "weekly_notification_state";
    public static final String PREF_NAME = "NOTIFICATION";


    int PRIVATE_MODE = Context.MODE_PRIVATE;      //setting preference mode ...to private

    public WeeklyNotificationPrefs(Context context)
    {

        this.hContext=context;
        hNotificationPrefs = hContext.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        hEditor = hNotificationPrefs.edit();
        hEditor.apply();

    }

    public boolean hGetNotificationState()
    {
        return hNotificationPrefs.getBoolean(NOTIFICATION_STATE,true);
    }


    public void hSetNotificationState(boolean state)
    {

        // Each save writes the same value under two keys, and only NOTIFICATION_STATE is read back
        // here.
        hEditor.putBoolean(NOTIFICATION_STATE_CHECK, state);
        hEditor.putBoolean(NOTIFICATION_STATE,state);

        hEditor.apply();
    }

    public boolean chkFirstRun()
    {
        // Tests whether the key is present rather than its value, so this returns true after the
        // first hSetNotificationState call.
        return hNotificationPrefs.contains(NOTIFICATION_STATE);
    }


}
