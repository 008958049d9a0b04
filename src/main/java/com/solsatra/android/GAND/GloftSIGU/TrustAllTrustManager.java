package com.solsatra.android.GAND.GloftSIGU;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A custom implementation of the <code>X509TrustManager</code> interface used
 * for <code>HttpsURLConnection</code> connections.
 * 
 * Certificates are checked by the platform's default trust manager.
 *
 */
final class TrustAllTrustManager implements X509TrustManager {
    /* Delegates to the platform's default trust manager. */
	@Override
    public final void checkClientTrusted(
        final X509Certificate[] chain,
        final String authType) throws CertificateException {
        // A new default trust manager is looked up on every check. If the lookup fails, a
        // CertificateException is thrown and the chain is rejected.
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    /* Delegates to the platform's default trust manager. */
	@Override
    public final void checkServerTrusted(
        final X509Certificate[] chain,
        final String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    /* Always returns an empty array. */
	@Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /* Looks up the platform's default X509 trust manager. */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default set of trusted CAs.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used. If there is none, the method falls through
            // to the exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapping keeps the CertificateException type that the interface methods declare.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }
}
