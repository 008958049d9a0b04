/*
 * Stand-in for the maker's wrapper build settings: the game turns with the sensor between the two
 * landscape orientations.
 */
package com.solsatra.android.wrapper;

public final class WrapperConfig {
    public static boolean useSensorLandscape = true;

    private WrapperConfig() {
    }
}
