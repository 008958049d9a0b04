package com.solsatra.android.GAND.GloftSIGU;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A custom implementation of the <code>HostnameVerifier</code> interface used
 * for <code>HttpsURLConnection</code> connections.
 * 
 * Host names are checked by the platform's default verifier, captured when
 * this class is loaded.
 *
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once when the class loads, so a default verifier set later through
     * setDefaultHostnameVerifier is not used.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /* Rejects missing input, otherwise defers to the default verifier */
	@Override
    public final boolean verify(final String s, final SSLSession sslsession) {
        if (s == null || sslsession == null) {
            return false;
        }
        return DEFAULT_VERIFIER.verify(s, sslsession);
    }
}
