/*
 * Wraps the private SharedPreferences file nf_prefs with typed getters and setters. The file is
 * opened anew on each call from the application SdkManager holds, so SdkManager must have its
 * application before any call. Missing keys read as false, 0 or "" unless a default is passed.
 */
package fc;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.SdkManager;

/**
 * The SDK's key-value store on SharedPreferences. logEvent keeps a pending event value under its
 * key until a reporter reads and clears it.
 */
public class EventLogger {
    private static final String PREFS_NAME = "nf_prefs";

    private static SharedPreferences prefs() {
        return SdkManager.getInstance().getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply commits in memory at once and writes to disk in the background, without reporting
        // failure.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getCmpValue(String key) {
        return getString(key, "");
    }

    public static void logEvent(String key, String value) {
        // A later event under the same key overwrites the pending value, so only the latest
        // survives until it is read.
        putString(key, value);
    }

    /**
     * IAB TCF values, which a consent platform writes to the app's default preferences.
     */
    public static String getConsentString(String key) {
        Context context = SdkManager.getInstance().getApplication();
        // Reads the "<package>_preferences" file, Android's default preferences name, not
        // nf_prefs; an absent key reads as "".
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(key, "");
    }
}
