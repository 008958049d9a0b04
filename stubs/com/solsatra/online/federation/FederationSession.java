/*
 * Stand-in for the maker's online federation (sign-in) session. It signs in nowhere: it holds the
 * access token it issued itself for this process, and knows of no platform, so that is null.
 */
package com.solsatra.online.federation;

import java.util.UUID;

public final class FederationSession {
    private static final String token = UUID.randomUUID().toString();

    private FederationSession() {
    }

    public static String getFedAccessToken() {
        return token;
    }

    public static String getPlatformId() {
        return null;
    }
}
