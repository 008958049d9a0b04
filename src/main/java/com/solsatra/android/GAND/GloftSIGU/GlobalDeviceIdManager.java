/*
 * Obtains a numeric global device identifier from a server and keeps it on the device in encrypted
 * form. requestGdid reads device identifiers from the TrackingManager in manager once, builds a
 * query from the non-empty ones and passes it to a ConfigLoader that is created on first use.
 * saveToLocal encrypts globalDeviceId with TrackingManager.gameGgi and writes it to the internal
 * file "glot_gdid". loadFromLocal reads that file back, decrypts it with the same key and keeps
 * the value only when isValidGdid accepts it. The static flags started, initializing and
 * retryDelaySec are shared by every instance, and isReady reports started.
 */
package com.solsatra.android.GAND.GloftSIGU;

import java.nio.charset.Charset;

public final class GlobalDeviceIdManager {

    /**
     * Set to 8001 by requestGdid before its request is sent.
     */
    int requestType;
    ConfigLoader http = null;

    /**
     * sendRequest sets this to 1 just before handing the request to ConfigLoader.
     */
    int state;// state of the request sender
    static boolean initializing = false;

    TrackingManager manager;
    static boolean started = false;
    static int retryDelaySec = 15;

    private String deviceType;
    private String deviceVersion;
    private String advertisingId;
    private String serialNumber;
    private String hdidfv;
    private String imei;
    private String macAddress;

    String gameDeviceId;
    String appKey;
    String globalDeviceId;
    boolean gdidValid;
    boolean canRetry;
    boolean requestFailed;
    private boolean defaultsLoaded;
    boolean localCopyAvailable;
    int lastStatusCode;
    long failTimeSec;

    /**
     * localCopyAvailable starts true and the other flags false, while gameDeviceId and appKey stay
     * null until assigned, so both must be set before requestGdid builds its URL and query.
     */
    public GlobalDeviceIdManager() {
        this.deviceType = "";
        this.deviceVersion = "";
        this.advertisingId = "";
        this.serialNumber = "";
        this.hdidfv = "";
        this.imei = "";
        this.macAddress = "";
        this.globalDeviceId = "";
        this.gdidValid = false;
        this.canRetry = false;
        this.requestFailed = false;
        this.defaultsLoaded = false;
        this.localCopyAvailable = true;
    }

    // -------------------------------------------------------------------------
    // VALIDATION
    // -------------------------------------------------------------------------

    static boolean isValidGdid(String gdid) {
        // Accepts 1 to 20 digits. For example "12345" passes, "12a" fails at its third character,
        // and a 21-digit string fails on length before any character is checked.
        if (gdid == null) {
            GlotUtils.log("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, null!");
            return false;
        }

        int len = gdid.length();
        if (gdid.isEmpty() || len > 20) {
            GlotUtils.log("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, empty or too long! GDID: " + gdid);
            return false;
        }

        for (int i = 0; i < len; i++) {
            char c = gdid.charAt(i);
            // The range compare accepts only ASCII '0' to '9', so signs, spaces and other digit
            // scripts are rejected.
            if (c < '0' || c > '9') {
                GlotUtils.log("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, gdid contains non numerical character! GDID: " + gdid);
                return false;
            }
        }

        return true;
    }

    // -------------------------------------------------------------------------
    // NETWORK
    // -------------------------------------------------------------------------

    private void sendRequest(String url, String params) {
        // The loader is created on the first send and reused by later sends.
        if (http == null) {
            http = new ConfigLoader();
        }
        this.state = 1;
        this.http.sendRequest(url, params);
    }

    // -------------------------------------------------------------------------
    // LIFECYCLE
    // -------------------------------------------------------------------------

    public static boolean isReady() {
        // Reads the static flag, so the answer is the same for every instance.
        return started;
    }

    // -------------------------------------------------------------------------
    // PERSISTENCE
    // -------------------------------------------------------------------------

    void saveToLocal() {
        // Any exception from encryption or writing is caught and logged, so callers never see a
        // failed save.
        try {
            // Encrypted with TrackingManager.gameGgi; loadFromLocal must decrypt with the
            // same key to read the value back.
            String value = TrackingManager.encryptString(
                    this.globalDeviceId, TrackingManager.gameGgi);

            // A false result from the write is only logged and is not retried.
            if (!GlotUtils.writeInternalFile(
                    "glot_gdid",
                    value.getBytes(Charset.forName("UTF-8")))) {
                GlotUtils.log("GlobalDeviceIDManager.SaveGlobalDeviceIds: cannot save 'glot_gdid' file!!!");
            }
        } catch (Exception e) {
            GlotUtils.printException(e);
        }
    }

    boolean loadFromLocal() {
        try {
            // A null result means nothing could be read; it is logged and the method returns
            // false.
            byte[] data = GlotUtils.readInternalFile("glot_gdid");

            if (data != null) {
                String decrypted = TrackingManager.decryptString(
                        GlotUtils.readString(data, 0),
                        TrackingManager.gameGgi);

                // A decrypted value that fails validation leaves globalDeviceId unchanged and
                // returns false, the same result as a missing file or an exception.
                if (isValidGdid(decrypted)) {
                    this.globalDeviceId = decrypted;
                    return true;
                }
            } else {
                GlotUtils.log("GlobalDeviceIDManager.LoadGlobalDeviceIds: data == null!!!");
            }
        } catch (Exception e) {
            GlotUtils.printException(e);
        }

        return false;
    }

    /**
     * Fills the identifier fields from manager on the first call only, then builds the query
     * and sends it. Always returns 0.
     */
    int requestGdid() {
        if (!this.defaultsLoaded) {
            this.deviceType = "android";
            // manager must be set before the first call; a null manager throws
            // NullPointerException here.
            this.deviceVersion = this.manager.osRelease;
            this.advertisingId = "";
            this.serialNumber = "";
            this.hdidfv = this.manager.vendorId;
            this.imei = this.manager.deviceId;
            this.macAddress = this.manager.macAddress;

            if (this.advertisingId == null) {
                this.advertisingId = "";
            }

            // Values copied from manager may be null. They are turned into "" so later appends
            // never write "null".
            if (this.hdidfv == null) {
                this.hdidfv = "";
            }

            if (this.imei == null) {
                this.imei = "";
            }

            if (this.serialNumber == null) {
                this.serialNumber = "";
            }

            if (this.macAddress == null) {
                this.macAddress = "";
            }

            // From here on the cached values are reused, so later changes in manager are not
            // picked up.
            this.defaultsLoaded = true;
        }

        // The query is built from these local copies of the cached fields.
        String deviceType = this.deviceType;
        String deviceVersion = this.deviceVersion;
        String idfa = this.advertisingId;
        String idfv = this.hdidfv;
        String imei = this.imei;
        String serialNumber = this.serialNumber;
        String mac = this.macAddress;

        this.requestType = 8001;

        String url = this.gameDeviceId + "/assign_global_id/?";
        // Example: appKey "123" and osRelease "4.4" give params
        // "cid=123&source=JavaGlot_330&device_type=android&device_version=4.4", sent to gameDeviceId +
        // "/assign_global_id/?".
        String params = "cid=" + this.appKey;

        // Build request
        params = params + "&source=JavaGlot_330";

        // Each identifier is appended only when it is non-null and non-empty, in the fixed order
        // device_type, device_version, aid, mac, hdidfv, imei, sn.
        if (deviceType != null && !deviceType.equals("")) {
            params = params + "&device_type=" + deviceType;
        }

        if (deviceVersion != null && !deviceVersion.equals("")) {
            params = params + "&device_version=" + deviceVersion;
        }

        if (idfa != null && !idfa.equals("")) {
            params = params + "&aid=" + idfa;
        }

        if (mac != null && !mac.equals("")) {
            params = params + "&mac=" + mac;
        }

        if (idfv != null && !idfv.equals("")) {
            params = params + "&hdidfv=" + idfv;
        }

        if (imei != null && !imei.equals("")) {
            params = params + "&imei=" + imei;
        }

        if (serialNumber != null && !serialNumber.equals("")) {
            params = params + "&sn=" + serialNumber;
        }

        // The return value does not depend on how the send turns out.
        sendRequest(url, params);
        return 0;
    }
}
