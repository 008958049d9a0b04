/*
 * Stand-in for the maker's storage helper: the device's storage locations by name, from Android's
 * Environment.
 */
package android.support.v4.content;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private a_2() {
    }

    public static Map<String, File> c() {
        Map<String, File> locations = new HashMap<>();
        locations.put("sdCard", Environment.getExternalStorageDirectory());
        locations.put("data", Environment.getDataDirectory());
        locations.put("system", Environment.getRootDirectory());
        return locations;
    }
}
