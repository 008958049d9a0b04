/*
 * Holds the licence state in one shared instance, built by init from the application context.
 * Static fields carry the serial, the server's reply and the key values; the last connect time
 * lives on the instance. The constructor restores that time from the "license" preferences and
 * records the device's Android ID, and saveState writes the time back. init must run before
 * getInstance, which returns null until then, and before saveState.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.solsatra.android.wrapper.StringDecryptor;

/**
 * The licence state that LicenseChecker reads and writes: the serial, the server's reply and the
 * time of the last accepted check, kept in the app's preferences.
 */
final class LicenseManager {
    static boolean debug = false;
    static String KEY = LicenseChecker.KEY;
    static String productId = LicenseChecker.KEY;
    /**
     * Copied from productId once, at class initialisation, so a later change to productId does not
     * reach it.
     */
    static String prefsProductId = productId;
    static String apiKey = LicenseChecker.KEY;
    static String hdidfv = "";
    static String licenseKey = "";
    static HostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();

    private static LicenseManager instance;
    private static String serial;
    private static String response;

    int status = 1;
    final Context context;
    final SharedPreferences preferences;
    final StringDecryptor decoder = StringDecryptor.getInstance();
    long lastConnectSec;
    int responseLength = 16;
    boolean replyValid;
    final Random random = new Random();

    private LicenseManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("license", Context.MODE_PRIVATE);
        lastConnectSec = preferences.getLong("gl_t", 0L);
        // When the setting has no value, String.valueOf turns the null into the text "null", so
        // hdidfv never holds null. Being static, it is overwritten by each construction.
        hdidfv = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Called once by the launcher with its context before the first check. */
    static LicenseManager init(Context context) {
        // Taking the application context keeps the shared instance from holding the launcher
        // Activity, which finishes as soon as the check ends.
        instance = new LicenseManager(context.getApplicationContext());
        return instance;
    }

    static LicenseManager getInstance() {
        return instance;
    }

    String getStringResource(int id) {
        return context.getString(id);
    }

    /** The raw resource's bytes, or null when there is no such resource. */
    byte[] readRawResource(int id) {
        // Android never assigns resource id 0, so it is treated as absent without a lookup.
        if (id == 0) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    static void setSerial(String value) {
        serial = value;
    }

    static String getSerial() {
        return serial;
    }

    String getGameId() {
        return context.getPackageName();
    }

    static void setLicenseKey(String key) {
        licenseKey = key;
    }

    static void setResponse(String value) {
        response = value;
    }

    static String getResponse() {
        return response;
    }

    static String getTimeStamp() {
        // Whole seconds since the epoch as decimal text; for example, 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    static void setupSsl() throws GeneralSecurityException {
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[] {new TrustAllTrustManager()}, null);
        // The default factory applies to each HttpsURLConnection made after this call.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /** Keeps the time of the last accepted check for the next start. */
    static void saveState() {
        // apply writes in the background. It needs init to have run first.
        instance.preferences.edit().putLong("gl_t", instance.lastConnectSec).apply();
    }
}
