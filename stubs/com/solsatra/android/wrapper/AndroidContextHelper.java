/*
 * Stand-in for the maker's Android wrapper helper: the game's context and Activity, its
 * preferences by section and the device, network, package and location facts the game reads, all
 * from Android's own APIs.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.TimeZone;
import java.util.UUID;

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

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** The active network's ConnectivityManager type, -1 with none. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null ? -1 : info.getType();
    }

    /** The active network's TelephonyManager network type (0, unknown, off mobile networks). */
    public static int getConnectionType() {
        NetworkInfo info = activeNetwork();
        return info == null ? 0 : info.getSubtype();
    }

    /** The Activity set by setActivity is all this helper works from: nothing else to prepare. */
    public static void init() {
    }

    /** This app's own id for this device, made once and kept in its preferences. */
    public static String getHdidfv() {
        String id = getPreferenceString("hdidfv", null, "device");
        if (id == null) {
            id = UUID.randomUUID().toString();
            savePreference("hdidfv", id, "device");
        }
        return id;
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    public static String getHardwareId() {
        return Build.HARDWARE;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The advertising id; this device offers no advertising service, so there is none. */
    public static String getStoreId() {
        return "";
    }

    /** The text of the app's manifest meta-data of that name; null without it. */
    public static String getConfigValue(String key) {
        try {
            Bundle data = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null || data.get(key) == null ? null : String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The QA settings JSON, from the manifest meta-data QA_DEBUG_INFO; null without it. */
    public static String getQaDebugInfo() {
        return getConfigValue("QA_DEBUG_INFO");
    }

    public static boolean isDebuggable() {
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getTargetSdk() {
        return activity.getApplicationInfo().targetSdkVersion;
    }

    public static long getInstallTime() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The wall clock in the device's time zone. */
    public static long getLocalTimeMillis() {
        long now = System.currentTimeMillis();
        return now + TimeZone.getDefault().getOffset(now);
    }

    /** Sends WrapperUtils' debug log to that file of the GlotDebug/gv3 folder, after the header. */
    public static void openLogFile(String name, boolean append, String header) {
        File file = new File(Environment.getExternalStorageDirectory(), "GlotDebug/gv3/" + name);
        if (!append) {
            file.delete();
        }
        WrapperUtils.logFile = file;
        WrapperUtils.debugLog(header);
    }

    private static Location lastLocation() {
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** 0 when a last known location is at hand, 1 otherwise. */
    public static int getLocationStatus() {
        return lastLocation() == null ? 1 : 0;
    }

    public static double getLatitude() {
        return lastLocation().getLatitude();
    }

    public static double getLongitude() {
        return lastLocation().getLongitude();
    }

    public static float getAccuracy() {
        return lastLocation().getAccuracy();
    }
}
