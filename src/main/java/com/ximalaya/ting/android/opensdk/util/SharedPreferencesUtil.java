/*
 * A process-wide singleton over the private preferences file "opensdk_prefs", reached through
 * getInstance. Reads are synchronous. Writes use apply, which updates memory at once and saves the
 * file in the background.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store (one preferences file).
 */
public class SharedPreferencesUtil {

    private static volatile SharedPreferencesUtil instance;

    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        // The application context is held, so no activity is kept alive.
        preferences = context.getApplicationContext().getSharedPreferences("opensdk_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        // Double-checked locking. volatile makes the finished instance visible to other threads,
        // and only the first caller's context is used.
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * "" when the key was never saved.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
