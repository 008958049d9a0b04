/*
 * Stand-in for the maker's obfuscated helpers: the device's storage locations by name, from
 * Android's Environment, and the XXTEA encryption the tracking code encrypts with, the exact
 * inverse of the decryption that TrackingManager.decryptString writes out.
 */
package android.support.v4.content;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private static final int DELTA = 0x9E3779B9;

    private a_2() {
    }

    public static Map<String, File> c() {
        Map<String, File> locations = new HashMap<>();
        locations.put("sdCard", Environment.getExternalStorageDirectory());
        locations.put("data", Environment.getDataDirectory());
        locations.put("system", Environment.getRootDirectory());
        return locations;
    }

    /** Encrypts data in place with the 128-bit key and returns it; a single int stays as it is. */
    public static int[] a(int[] data, int[] key) {
        int n = data.length - 1;
        if (n < 1) {
            return data;
        }
        int z = data[n];
        int sum = 0;
        for (int rounds = 6 + 52 / (n + 1); rounds > 0; rounds--) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n; p++) {
                z = data[p] += mix(sum, data[p + 1], z, key[(p & 3) ^ e]);
            }
            z = data[n] += mix(sum, data[0], z, key[(p & 3) ^ e]);
        }
        return data;
    }

    private static int mix(int sum, int y, int z, int k) {
        return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k ^ z));
    }
}
