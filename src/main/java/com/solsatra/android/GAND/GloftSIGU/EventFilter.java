package com.solsatra.android.GAND.GloftSIGU;

import java.util.HashSet;
import java.util.Set;

/**
 * The event types deactivated in this session; initialize starts a session with none, and the
 * tracking config server's answer names those it deactivates.
 */
final class EventFilter {
    private static final Set<Integer> deactivated = new HashSet<Integer>();

    static void initialize() {
        deactivated.clear();
    }

    static void deactivate(int type) {
        deactivated.add(type);
    }

    static boolean isDeactivated(int type) {
        return deactivated.contains(type);
    }
}
