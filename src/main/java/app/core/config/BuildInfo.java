package app.core.config;

import android.app.Activity;
import android.content.Context;

import app.core.midlet.GameMidlet;

/**
 * The build's settings: the app properties that GameMidlet reads, and its version suffix.
 */
public final class BuildInfo {
    /** Letters this build adds to its version; null for a build without any. */
    public static String versionSuffix;

    private BuildInfo() {
    }

    /** The app property of that name; context is the game's Activity. */
    public static String getValue(Context context, String key) {
        return GameMidlet.getAppProperty((Activity) context, key);
    }
}
