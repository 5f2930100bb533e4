/*
 * Wraps the private EMFDetector shared-preferences file to read and write two settings: a unit
 * string and a range integer. The constructor opens the file and creates one editor that both
 * setters reuse. Each setter applies its change straight away, and apply writes to disk
 * asynchronously.
 */
package com.example.charli.emfdetector.preference;

import android.content.Context;
import android.content.SharedPreferences;

/*  Handles storing and retrieving settings data*/
public class SettingsPreferences
{
    SharedPreferences  sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;

    public static final String PREF_NAME = "EMFDetector";
    public static final String UNIT = "unit";
    public static final String RANGE = "range";

    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;      //setting preference mode ...to private

    public SettingsPreferences(Context context) {
        this.context=context;
        sharedPreferences = this.context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    public String getUnit()
    {
        // Falls back to "tesla" when no unit has been stored yet.
        return sharedPreferences.getString(UNIT,"tesla");
    }

    public int getRange()
    {
        // Returns 150 until setRange has stored a value.
        return sharedPreferences.getInt(RANGE,150);
    }

    public void setUnit(String unit)
    {
        editor.putString(UNIT,unit);
        editor.apply();
    }

    public void setRange(int range)
    {
       editor.putInt(RANGE,range);
       editor.apply();
    }

}
