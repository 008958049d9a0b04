/*
 * Stand-in for the maker's Android wrapper helper: the game's context and Activity, its
 * preferences by section and the device facts the game reads, all from Android's own APIs.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AndroidContextHelper {
    private static Activity activity;

    private AndroidContextHelper() {
    }

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }

    private static SharedPreferences preferences(String section) {
        return activity.getSharedPreferences(section, Context.MODE_PRIVATE);
    }

    public static int getPreferenceInt(String key, int defaultValue, String section) {
        return preferences(section).getInt(key, defaultValue);
    }

    public static String getPreferenceString(String key, String defaultValue, String section) {
        return preferences(section).getString(key, defaultValue);
    }

    /** Stores an Integer, Long, Boolean or, for anything else, its text. */
    public static void savePreference(String key, Object value, String section) {
        SharedPreferences.Editor editor = preferences(section).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
