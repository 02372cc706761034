package com.alvobex.cloudphone.sharedpreferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value store (private preferences file "Preferences") for the JSON lists kept by
 * PresetUtil, AudioUtil and ColorFulUtil. MyApp.onCreate calls init before any use.
 */
public class Preferences {

    private static Preferences preferences;
    private final SharedPreferences sp;

    private Preferences(Application application) {
        sp = application.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    public static void init(Application application) {
        preferences = new Preferences(application);
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
