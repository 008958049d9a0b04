/*
 * Decides whether the app is licensed and returns true only when LicenseManager's status ends at
 * 0. It reads a raw resource found through string resources, stores its text as the serial, and
 * recovers the time of the last server contact from the "gl_i" preference. A serial equal to the
 * game id, with at most 518400 seconds since that contact, is accepted without the network.
 * Otherwise, outside the grace branch, it fills an encrypted URL template with the API key,
 * product id and hdidfv, fetches the reply over HTTPS and compares its prefix with an expected
 * value. A match records the time and saves state, a mismatch sets a fresh serial and status 1,
 * and an unknown host sets status 2.
 */
package com.solsatra.android.GAND.GloftSIGU;

import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import com.solsatra.android.wrapper.StringDecryptor;

public final class LicenseChecker {

    public static String activityStartSuffix = ".Start";
    public static String KEY = "SIGU";
    public static String serverUrlTemplate = "fJjZAOgvkrCuHfa9QCjaq4bKTyxNwtu8BqANZAtzdd/TvPw9H998PwjRyvlcA98urHZjHjUYyaNk+OJQlaMa6/q1+I2I23BqazOxzUhGiTTRHvDjDERubIYQwvH0bl3yFUttMXUc2l68w/4SN+6iTw==";
    public static int maxAttempts = 2;

    // status values: 0 = valid, 1 = invalid, 2 = server host unknown
    // grace period between server checks: 518400 seconds (6 days)
    public static boolean checkLicense() {
        LicenseManager appQuitChecker = LicenseManager.getInstance();
        // Status starts at 1, so any path that never sets it, including an exception during the
        // request, ends with a false result.
        appQuitChecker.status = 1;

        LicenseManager appQuitChecker2 = LicenseManager.getInstance();
        LicenseManager license = LicenseManager.getInstance();
        // Two string resources give the raw resource's name and type, and getIdentifier resolves
        // them to an id within the app's own package.
        String rawName = LicenseManager.getInstance().getStringResource(2131166022);
        int rawID = license.context.getResources().getIdentifier(rawName,
                license.getStringResource(2131166051), license.context.getPackageName());

        if (LicenseManager.debug) // Debug
            new StringBuilder("getRawId= ").append(rawID);

        // A null result sends control to the last else branch, which sets a new serial and status
        // 1.
        byte[] gli_servers_list = appQuitChecker2.readRawResource(rawID);
        // Check if file is loaded
        if (gli_servers_list != null) {
            // The bytes are decoded with the platform's default charset.
            String mGLIservers = new String(gli_servers_list);

            LicenseManager.setSerial(mGLIservers);

            if (LicenseManager.debug) { // Debug
                new StringBuilder("serial ").append(
                        LicenseManager.getSerial());
            }
            String mGameId = LicenseManager.getInstance().getGameId();

            // Seconds since the epoch, the same unit as lastConnectSec and the 518400-second
            // window.
            long mCurrentTime = System.currentTimeMillis() / 1000L;
            LicenseManager appQuitChecker4 = LicenseManager.getInstance();

            // When "gl_i" is absent, lastConnectSec keeps whatever value LicenseManager already
            // holds.
            String toBeDecoded = appQuitChecker4.preferences.getString("gl_i", null);

            if (LicenseManager.debug) // Debug
                new StringBuilder(" toDecode: ").append(toBeDecoded);
            if (toBeDecoded != null) {
                // retrieve the last connection time
                try {
                    // The decoded text must split on "#" into exactly three parts whose middle
                    // part equals prefsProductId, and the third part is the contact time. For
                    // example "a#P#1000", with prefsProductId "P", gives lastConnectSec 1000. A
                    // decode or parse failure is swallowed and leaves lastConnectSec unchanged.
                    String decodedPrefs = appQuitChecker4.decoder.decode(toBeDecoded);
                    String[] prefsParts = decodedPrefs.split("#");
                    if ((prefsParts.length == 3) && (prefsParts[1].compareTo(LicenseManager.prefsProductId) == 0)) {
                        appQuitChecker4.lastConnectSec = Long.parseLong(prefsParts[2]);
                        if (LicenseManager.debug) // Debug
                            new StringBuilder(" mLastTimeConnectSec: ")
                                    .append(appQuitChecker4.lastConnectSec);
                    } // end if same product id
                    else // prefs are corrupt
                        appQuitChecker4.lastConnectSec = Long.MAX_VALUE;

                } catch (Exception e) {
                }
            }

            if (LicenseManager.debug) // Debug
                new StringBuilder("grace period has passed? ")
                        .append(((mCurrentTime - LicenseManager.getInstance().lastConnectSec) >= 518400L))
                        .append(" currenttime: ").append(mCurrentTime)
                        .append(" last time: ").append(LicenseManager.getInstance().lastConnectSec);

            // Offline acceptance. With a last contact at 1000, a current time of 519400 gives a
            // difference of 518400 and passes, while 519401 moves on to the branches below.
            if ((mGameId.compareTo(LicenseManager.getSerial()) == 0)
                    && ((mCurrentTime - LicenseManager.getInstance().lastConnectSec) <= 518400L)) {
                LicenseManager.setLicenseKey(LicenseManager.licenseKey);

                LicenseManager appQuitChecker6 = LicenseManager.getInstance();
                appQuitChecker6.status = 0;
            } else if ((mGameId.compareTo(LicenseManager.productId) != 0)
                    && ((mCurrentTime - LicenseManager.getInstance().lastConnectSec) < 518400L)) {
                // still within the grace period, keep the current status
            } else {
                try {
                    StringDecryptor lReplyDecryptor = StringDecryptor.getInstance();
                    // The template is decrypted with LicenseManager.KEY, then the #KEY#,
                    // #PRODUCT_ID# and #HDIDFV# placeholders are replaced in that order.
                    String mUrl = lReplyDecryptor.decrypt(
                            "fJjZAOgvkrCuHfa9QCjaq4bKTyxNwtu8BqANZAtzdd/TvPw9H998PwjRyvlcA98urHZjHjUYyaNk+OJQlaMa6/q1+I2I23BqazOxzUhGiTTRHvDjDERubIYQwvH0bl3yFUttMXUc2l68w/4SN+6iTw==",
                            LicenseManager.KEY)
                            .replace("#KEY#", LicenseManager.apiKey)
                            .replace("#PRODUCT_ID#", LicenseManager.productId);

                    mUrl = mUrl.replace("#HDIDFV#", LicenseManager.hdidfv);
                    if (LicenseManager.debug) // Debug
                        new StringBuilder("serverURL ").append(mUrl);

                    // SSL setup runs before the connection is opened.
                    LicenseManager.setupSsl();

                    URL url = new URL(mUrl);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // 12000 * 10 is 120000 ms, which is 120 seconds, applied to both the connect
                    // timeout and the read timeout.
                    urlConnection.setConnectTimeout(12000 * 10);
                    urlConnection.setReadTimeout(12000 * 10);
                    // Host names on this connection are checked by LicenseManager's verifier.
                    urlConnection.setHostnameVerifier(LicenseManager.hostnameVerifier);
                    InputStream mInputStream = urlConnection.getInputStream();

                    byte aucData[] = new byte[250];
                    // One read fills at most 250 bytes, and any bytes it does not fill stay zero.
                    mInputStream.read(aucData);

                    String mTmp = new String(aucData);
                    LicenseManager.setResponse(mTmp);

                    if (LicenseManager.debug) // Debug
                        new StringBuilder("responseBody ").append(LicenseManager.getResponse());

                    LicenseManager appQuitChecker12 = LicenseManager.getInstance();
                    String lServerReply = LicenseManager.getResponse();
                    // Only the first responseLength characters are compared with the decrypted
                    // expected value. If the reply is shorter, substring throws, the generic catch
                    // handles it and status stays 1.
                    String mGLIServerResponse = lServerReply.substring(0,
                            LicenseManager.getInstance().responseLength);
                    appQuitChecker12.replyValid = mGLIServerResponse.compareTo(
                            StringDecryptor.getInstance().decrypt("W9C6gfIkuunlWkt2DYOtkQ==", LicenseManager.KEY)) == 0;

                    LicenseManager appQuitChecker13 = LicenseManager.getInstance();
                    if (appQuitChecker13.replyValid) {
                        appQuitChecker13 = LicenseManager.getInstance();
                        // Recording the current time lets later calls within 518400 seconds take
                        // the offline branch when the serial matches the game id.
                        appQuitChecker13.lastConnectSec = System.currentTimeMillis() / 1000L;

                        LicenseManager.setLicenseKey(LicenseManager.licenseKey);

                        LicenseManager.saveState();

                        appQuitChecker13 = LicenseManager.getInstance();
                        appQuitChecker13.status = 0;

                    } else {
                        // A rejected reply replaces the serial with a timestamp followed by a
                        // random int, so it no longer matches the game id.
                        String newCurrentTimeStamp = LicenseManager.getTimeStamp() + LicenseManager.getInstance().random.nextInt();
                        LicenseManager.setSerial(newCurrentTimeStamp);

                        appQuitChecker13 = LicenseManager.getInstance();
                        appQuitChecker13.status = 1;
                    }

                } catch (UnknownHostException uht) {
                    // An unknown host stores productId as the serial and sets status 2, and the
                    // method still returns false.
                    LicenseManager.setSerial(LicenseManager.productId);

                    LicenseManager appQuitChecker17 = LicenseManager.getInstance();
                    appQuitChecker17.status = 2;

                } catch (Exception e) {
                    // Any other failure leaves the status at the 1 set on entry.
                    if (LicenseManager.debug) { // Debug Only
                        new StringBuilder("Exception=").append(e.toString());
                    }
                }
            }

        } else {
            // A missing raw resource is handled like a rejected reply: the serial gets a timestamp
            // plus a random int and status becomes 1.
            LicenseManager.setSerial(LicenseManager.getTimeStamp() + LicenseManager.getInstance().random.nextInt());

            LicenseManager appQuitChecker3 = LicenseManager.getInstance();
            appQuitChecker3.status = 1;
        }

        // Only status 0 counts as licensed, while 1 and 2 both return false.
        return LicenseManager.getInstance().status == 0;
    }
}
