/*
 * Stand-in for the maker's wrapper device facts: the device's serial, from Android's Build.
 */
package com.solsatra.android.wrapper;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    @SuppressWarnings("deprecation")
    public static String getSerialKey() {
        return Build.SERIAL;
    }
}
