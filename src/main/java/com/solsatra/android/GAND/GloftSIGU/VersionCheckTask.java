/*
 * Asks a server whether a newer build exists and passes the answer to UpdateManager. run fills the
 * URL template with the serial key and the SIM and network details that UpdateManager.readSimInfo
 * loads, POSTs to it, and reads the body only on HTTP 200. It then sets
 * UpdateManager.lastErrorCode and downloadUrl from the body and hands both to UpdateManager. On
 * any exception it skips that step and only sets autoUpdateEnabled.
 */
package com.solsatra.android.GAND.GloftSIGU;

import app.core.midlet.GameMidlet;
import com.solsatra.android.wrapper.DeviceInfo;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

final class VersionCheckTask implements Runnable {
   /**
    * Holds placeholder words such as SERIALKEY that run replaces.
    */
   private String urlTemplate;

   VersionCheckTask(String urlTemplate) {
      this.urlTemplate = urlTemplate;
   }

   /** Compares dotted versions part by part, each part by the number its digits make. */
   static int compareVersions(String a, String b) {
      String[] x = a.split("\\."), y = b.split("\\.");
      for (int i = 0; i < x.length || i < y.length; i++) {
         // A missing part counts as 0 and non-digits are dropped, so 1.2 equals 1.2.0 and 2a reads
         // as 2; BigInteger keeps long digit runs from overflowing.
         String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
         int d = new BigInteger(p.isEmpty() ? "0" : p).compareTo(new BigInteger(q.isEmpty() ? "0" : q));
         if (d != 0) {
            return d;
         }
      }
      return 0;
   }

   public final void run() {
      try {
         String currentVersion = GameMidlet.getAppProperty(GameMidlet.instance, "MIDlet-Version");
         String serialKey = DeviceInfo.getSerialKey();
         String keyedUrl = this.urlTemplate.replace("SERIALKEY", serialKey);
         // Must run before the replacements below, which read the fields it fills.
         UpdateManager.readSimInfo();
         // Each NAME placeholder is replaced before the shorter placeholder it begins with; in the
         // other order, replacing NETWORK_OPERATOR would also change the front of
         // NETWORK_OPERATOR_NAME.
         String url = keyedUrl.replace("NETWORK_COUNTRY_ISO", UpdateManager.networkCountryIso).replace("NETWORK_OPERATOR_NAME", UpdateManager.networkOperatorName).replace("NETWORK_OPERATOR", UpdateManager.networkOperator).replace("SIM_COUNTRY_ISO", UpdateManager.simCountryIso).replace("SIM_OPERATOR_NAME", UpdateManager.simOperatorName).replace("SIM_OPERATOR", UpdateManager.simOperator).replace("IS_NETWORK_ROAMING", UpdateManager.roaming + "").replaceAll(" ", "%20");
         HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
         connection.setRequestMethod("POST");
         connection.setConnectTimeout(15000);
         connection.setReadTimeout(15000);
         connection.setDoInput(true);
         connection.setUseCaches(false);
         connection.setRequestProperty("Charset", "UTF-8");
         connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         connection.connect();
         String response = "";
         // Any other status leaves the body empty, so neither a version nor a link is found.
         if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            response = UpdateManager.readStream(connection.getInputStream());
         }

         String availableVersion = "";
         // The offered version sits between the two markers: a body holding
         // [VERSION_AVAILABLE]=1.3[DOWNLOAD_URL] yields 1.3, and if either marker is missing the
         // version stays empty.
         int markerIndex = response.indexOf("[VERSION_AVAILABLE]=");
         int versionStart = markerIndex + "[VERSION_AVAILABLE]=".length();
         int versionEnd = response.indexOf("[DOWNLOAD_URL]");
         if (markerIndex >= 0 && versionEnd >= 0) {
            availableVersion = response.substring(versionStart, versionEnd);
         }

         // A server version counts as newer only if it comes after the installed one, compared
         // part by part as numbers: 1.10 comes after 1.9.
         if (UpdateManager.getStatus() > 0 && !response.equals("0") && !response.contains("Error") && (availableVersion == "" || compareVersions(availableVersion, currentVersion) > 0)) {
            // The link is everything from the first http to the end of the body.
            if (response.indexOf("http") >= 0) {
               UpdateManager.downloadUrl = response.substring(response.indexOf("http"));
               UpdateManager.lastErrorCode = UpdateManager.getStatus();
            } else {
               UpdateManager.lastErrorCode = -1;
               UpdateManager.downloadUrl = "";
            }
         } else {
            UpdateManager.getStatus();
            // Not newer, or refused: the code is 0, but a link is still kept when the body has
            // one.
            UpdateManager.lastErrorCode = 0;
            if (response.contains("http")) {
               UpdateManager.downloadUrl = response.substring(response.indexOf("http"));
            } else {
               UpdateManager.downloadUrl = "";
            }
         }

         // Reached only when the request finished without an exception.
         UpdateManager.handleResult(UpdateManager.lastErrorCode);
         UpdateManager.setDownloadLink(UpdateManager.downloadUrl);
         UpdateManager.autoUpdateEnabled = true;
      } catch (UnsupportedEncodingException e) {
         UpdateManager.autoUpdateEnabled = true;
         e.printStackTrace();
      } catch (SocketTimeoutException e) {
         UpdateManager.autoUpdateEnabled = true;
         e.printStackTrace();
      } catch (IOException e) {
         UpdateManager.autoUpdateEnabled = true;
         e.printStackTrace();
      } catch (Exception e) {
         UpdateManager.autoUpdateEnabled = true;
         e.printStackTrace();
      }

   }
}
