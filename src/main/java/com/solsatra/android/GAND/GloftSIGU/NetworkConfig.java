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
     * Units follow the name suffix: Ms is milliseconds, so 5000 ms is 5 s.
     */
    public static int maxMessageLength = 5000;
    public static int requestTimeoutMs = 5000;
    public static int serverConfigValidDays = 20;
    public static int retryCount = 3;
    public static int firstConnectDelayMs = 3000;
    public static int spamThreshold = 60;
    public static int connectIntervalMs = 30000;
    
    // SDK enabled flag
    public static boolean enabled = true;
}
