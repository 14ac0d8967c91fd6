/*
 * Keeps one process-wide handle to this Application object, stored in a static field when onCreate
 * runs, together with a single Preferences wrapper around the private "case_simulator" preference
 * file. Other code reaches both through getInstance().getPreferences(), so neither can be used
 * before onCreate has run. The same instance also shows short toasts for any caller.
 */
package com.welnotix.casesimulator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * The application. It gives every screen the shared preferences (balance, bonus, sound, ad-free
 * flag, statistics) and shows toasts.
 */
public class CaseSimulator extends Application {

    /**
     * Assigned in onCreate, so getInstance() returns null if it is called before the platform
     * creates the application.
     */
    private static CaseSimulator instance;
    private Preferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The wrapper is built once here and shared, so every caller reads and writes the same
        // preference file.
        preferences = new Preferences(getSharedPreferences("case_simulator", Context.MODE_PRIVATE));
    }

    public static CaseSimulator getInstance() {
        return instance;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void showToast(String text) {
        // Uses the application context rather than a screen's context, so callers need no Activity
        // to show a toast.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Typed access to the app's SharedPreferences; every set is written at once.
     */
    public static class Preferences {
        private final SharedPreferences sharedPreferences;

        Preferences(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        public float getFloat(String key, float defValue) {
            return sharedPreferences.getFloat(key, defValue);
        }

        public void setFloat(String key, float value) {
            // apply() updates the in-memory values at once and saves to disk in the background, so
            // a get right after a set already sees the new value.
            sharedPreferences.edit().putFloat(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sharedPreferences.getBoolean(key, defValue);
        }

        public void setBoolean(String key, boolean value) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }

        public int getInt(String key, int defValue) {
            return sharedPreferences.getInt(key, defValue);
        }

        public void setInt(String key, int value) {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }
}
