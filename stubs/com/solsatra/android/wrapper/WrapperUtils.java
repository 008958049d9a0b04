/*
 * Stand-in for the maker's wrapper utilities: the game's context, and the debug log, written to
 * logcat and to the file AndroidContextHelper.openLogFile named, once it has named one.
 */
package com.solsatra.android.wrapper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class WrapperUtils {
    static File logFile;

    private WrapperUtils() {
    }

    public static Context getContext() {
        return AndroidContextHelper.getContext();
    }

    public static void debugLog(String message) {
        Log.d("tracking", message);
        if (logFile != null) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(message + "\n");
            } catch (IOException e) {
                Log.w("tracking", "cannot write " + logFile, e);
            }
        }
    }
}
