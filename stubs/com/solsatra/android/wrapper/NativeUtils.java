/*
 * Stand-in for the maker's native helpers: the root check and the monotonic clock, from Android's
 * own APIs.
 */
package com.solsatra.android.wrapper;

import android.os.Build;
import android.os.SystemClock;

import java.io.File;

public final class NativeUtils {

    private NativeUtils() {
    }

    /** A build signed with test keys, or an su binary where rooting tools put it. */
    public static boolean CheckRoot() {
        return (Build.TAGS != null && Build.TAGS.contains("test-keys"))
                || new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();
    }

    public static long getClockMillis() {
        return SystemClock.uptimeMillis();
    }
}
