package com.solsatra.android.GAND.GloftSIGU;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solsatra.android.wrapper.AndroidContextHelper;

/**
 * Facts about the app as installed on this device.
 */
final class DeviceCapabilities {

    /** True when the installed app has replaced an earlier install of it (an update). */
    static boolean isAppReplaced() {
        Context context = AndroidContextHelper.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
