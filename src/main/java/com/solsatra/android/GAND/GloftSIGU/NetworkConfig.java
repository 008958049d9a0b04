package com.solsatra.android.GAND.GloftSIGU;

/**
 * Static mutable settings, so any change applies to the whole process.
 */
public class NetworkConfig {
    
    public static boolean DEBUG = false;
    public static boolean testMode = false;
    
    // Defaults
    public static int maxLogEntries = 99;
    /**
     * Units follow the name suffix: Ms is milliseconds and Sec is seconds, so 5000 ms is 5 s.
     */
    public static int connectTimeoutMs = 5000;
    public static int pollIntervalMs = 5000;
    public static int batchSize = 20;
    public static int retryCount = 3;
    public static int retryDelayMs = 3000;
    public static int sessionTimeoutSec = 60;
    public static int readTimeoutMs = 30000;
    
    // SDK enabled flag
    public static boolean enabled = true;
}
