/*
 * Collects analytics events, checks them against a JSON event descriptor and hands them to an
 * event queue and a sender. A single instance is built by initialize. It restores time, marker and
 * install state from internal files, classifies the launch, and queues launch and device-info
 * events. tick, called repeatedly, advances uptime, server time and game time, reports event-type
 * spam, and steps a state machine that fetches server config, a global device id and an access
 * token. onPause and onResume persist a backgrounded marker, so a later start can tell a paused
 * exit from one that never paused.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import app.core.config.BuildInfo;

import com.solsatra.android.wrapper.AndroidContextHelper;
import com.solsatra.android.wrapper.NativeUtils;
import com.solsatra.online.federation.FederationSession;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends NetworkConfig, whose static settings such as connectIntervalMs and firstConnectDelayMs
 * seed the timers here. The instance fields below are shared by initialize, tick, the add methods
 * and the pause and resume hooks. Several of them are mirrored into internal files so they survive
 * restarts.
 */
public final class TrackingManager extends NetworkConfig
{
    /**
     * Set by parseVersion from the app key, then extended with the letters of
     * BuildInfo.versionSuffix; every built event carries it as its ver field.
     */
    private static
    String gameVersion;
    /**
     * Reported as igp_code in launch events, except when the GAME-SHOP build value is
     * "googleplay", which reports "N/A" instead.
     */
    private static
    String igpCode;
    /**
     * Parsed from the app key. It is also the seed of the key used by encryptString and
     * decryptString, so the encrypted device file only decrypts to the same text while this value
     * stays the same.
     */
    static
    int gameGgi;
    /**
     * Raw map from event type to the number of times it was added in the current spam window; tick
     * reads and clears it once per connectInterval.
     */
    private static HashMap eventTypeCounts;
    // Event types that may still be added while the game is paused
    private static final
    int[] eventTypeWhitelist = {165062, 51852, 51806, 51814, 51816, 51907, 51927, 205737, 51909, 209318, 180437,
            187101, 193503, 193595, 193597, 51854, 171435, 222353, 222356, 219672, 219666, 209296, 235901, 235900,
            235899, 235898, 225261, 254523, 255057};
    /**
     * Created only when initialize runs with no instance yet; getInstance returns null before
     * that.
     */
    private static TrackingManager instance = null;
    /**
     * Empty until tick resolves the server config through ConfigFetcher; the serverConfig argument
     * of initialize goes to ConfigFetcher and is not stored here.
     */
    protected static String serverConfig = "";
    /**
     * Filled lazily by getPlatformId; an empty value is fetched again on the next call.
     */
    private static String platformId = "";
    /**
     * While false, state 3 of tick returns straight to state 0 without waiting for a token.
     */
    private static boolean trackingEnabled = true;
    String appKey;
    /**
     * Native clock in whole seconds, refreshed by updateClock and saved at offset 40 of the time
     * file.
     */
    private long lastClockSec;
    /**
     * elapsedRealtime value at the start of the current session; ses_t and the previous-session
     * length are measured from it, and it is saved at offset 24.
     */
    private long sessionStartMillis;
    /**
     * Length of the previous session in seconds, reported as time_spent only when the previous
     * session ended through onPause.
     */
    private long timeSpentSec;
    String deviceId;
    String vendorId;
    String macAddress;
    String sdkVersionTag;
    private int channelId;
    /**
     * Set by checkNetwork; while true, locateAuth does nothing.
     */
    private boolean offline;
    /**
     * Saved as byte 8 of the marker file. onPause sets it, and a start that reads false treats the
     * last session as never paused.
     */
    private boolean backgrounded;
    private String anonId;
    /**
     * Server-time estimate taken just before a new server time is applied, so the difference can
     * be added to the session gap.
     */
    private long lastServerTime;
    private String downloadCode;
    /**
     * Wall-clock millis of the last locate attempt, used to space attempts at least 180000 ms (3
     * minutes) apart.
     */
    private long lastLocateTime;
    private EventSender sender;
    private ConfigFetcher config;
    protected JSONObject eventDescriptor;
    private GlobalDeviceIdManager globalDeviceIdManager;
    /**
     * Milliseconds between connection attempts and the length of one spam window.
     */
    protected int connectInterval;
    /**
     * Game time in milliseconds, grown by tick and saved at offset 9 of the marker file; reported
     * as gt after rounding up to whole seconds.
     */
    private int gameTimeMillis;
    /**
     * Launch classification code chosen in initialize; codes 100002 and 343551 mark a first
     * launch, and updateElapsed checks for them.
     */
    private int launchType;
    private int sessionId;
    /**
     * Milliseconds left before state 0 tries the server again; setting it to -1 makes the next
     * tick try at once.
     */
    protected int sendCountdown;
    /**
     * Token counter, saved at offset 0 of the marker file; each nextMarkerId call increments it
     * first, so the first token after a fresh start is 1.
     */
    private long eventCounter;
    /**
     * Server time in seconds. 0 means not yet known, and in that case updateElapsed keeps calling
     * locateAuth instead of advancing it.
     */
    protected long serverTime;
    private boolean serverTimeReceived;
    /**
     * Gap between sessions in seconds, converted to minutes when the launch event is built.
     */
    private long timeBetweenSessions;
    private long lastSystemTimeSec;
    private String deviceModel;
    private int connectivityType;
    private int crmFlag;
    protected EventSynchronizer eventQueue;
    /**
     * Milliseconds counted toward the current spam window; reset once it reaches connectInterval.
     */
    private int spamWindowCounter;
    private long lastGameTimeSec;
    private long elapsedMillisAccum;
    private long totalPlaySec;
    /**
     * Milliseconds since the time file was last written; updateElapsed saves again once it reaches
     * 5000.
     */
    private long saveIntervalCounter;
    /**
     * Loader for the locate/auth request; dropped after a response or once it is idle with no
     * response.
     */
    private ConfigLoader timeRequest;
    private String gameDeviceId;
    /**
     * tick state: 0 connects and loads config, 1 starts the global device id request, 2 polls it,
     * 3 waits for an access token.
     */
    private int state;
    /**
     * From DeviceCapabilities.isAppReplaced; when true, each launch event uses its alternate code.
     */
    private boolean replaced;
    private int crashCount;
    /**
     * Read from and written to the marker file only.
     */
    private long markerTimeA;
    private long markerTimeB;
    String globalDeviceId;
    protected boolean serverConfigLoaded;
    private boolean initialized;
    private String fedAccessToken;
    private String hardwareId;
    private String buildId;
    String androidId;
    String osRelease;
    String deviceSerial;
    private boolean rooted;
    private String deviceInfoExtra;
    protected boolean instantMode;
    private boolean paused;
    private boolean debuggable;
    protected boolean messagesReady;
    /**
     * Six 8-byte longs (offsets 0 to 40) written by saveTimeData; the buffer is reused on each
     * save.
     */
    private byte[] timeStateBuffer;
    /**
     * Loaded from or written to the 16-byte install file at startup.
     */
    long installTime;
    long installRandom;
    /**
     * Last elapsedRealtime seen by updateElapsed; the initial -1 is overwritten in initialize
     * before any tick.
     */
    private long lastElapsedMillis;
    /**
     * When set, checkNetwork reports no connection even though the network is up.
     */
    protected boolean blockedByServerFlag;
    /**
     * When set, addEvent, addEventStrings and sendBatchedEvent drop new events.
     */
    protected boolean blockedByServer;

    /**
     * Sets defaults only. Identity, time and queue state are filled by initialize, so an instance
     * is not usable for events until that has run.
     */
    protected TrackingManager()
    {
        this.gameDeviceId = null;
        this.state = 0;
        this.replaced = false;
        this.crashCount = 0;
        // -1 marks the two marker times as unset until readMarkers loads saved values.
        this.markerTimeA = -1L;
        this.markerTimeB = -1L;
        this.globalDeviceId = null;
        this.serverConfigLoaded = false;
        this.initialized = false;
        this.fedAccessToken = null;
        this.hardwareId = "";
        this.buildId = "";
        this.androidId = "";
        this.osRelease = "";
        this.deviceSerial = "";
        this.rooted = false;
        this.deviceInfoExtra = "N/A";
        this.instantMode = false;
        this.paused = false;
        // Debuggable starts true; saveDeviceInfo replaces it with the value from
        // AndroidContextHelper or from the stored device file.
        this.debuggable = true;
        this.messagesReady = false;
        // 48 bytes hold exactly the six longs that saveTimeData writes.
        this.timeStateBuffer = new byte[48];
        this.installTime = 0L;
        this.installRandom = 0L;
        this.lastElapsedMillis = -1L;
        this.blockedByServerFlag = false;
        this.blockedByServer = false;
    }

    /**
     * Builds the singleton on the first call and returns it on every call; arguments of later
     * calls are ignored. The order below matters. Saved time is loaded before the launch is
     * classified. Markers are read before sessionId is incremented. The queue and sender exist
     * before any auto event is queued. Errors raised before the queue exists are built by
     * sendErrorEvent but not queued, since it only adds to a non-null queue.
     */
    public static TrackingManager initialize(String appKey, String igpCode, String anonId, String eventDescription, String serverConfig)
    {
        if(TrackingManager.instance == null)
        {
            AndroidContextHelper.init();
            TrackingManager.instance = new TrackingManager();
            TrackingManager.igpCode = igpCode;
            TrackingManager.eventTypeCounts = new HashMap();
            // A fresh instance always has initialized false, so this and the next check pass
            // whenever the instance was just built here.
            if(!TrackingManager.instance.initialized)
            {
                // A rejected anonId leaves the field null, and getAnonId later turns that into
                // "0".
                if(GlotUtils.hasControlChars(anonId))
                    GlotUtils.log("anonID contains control characters!");
                else
                    TrackingManager.instance.anonId = anonId;
                if(!TrackingManager.instance.initialized)
                {
                    // The first server contact waits firstConnectDelayMs after start; each later
                    // attempt waits connectInterval.
                    TrackingManager.instance.connectInterval = NetworkConfig.connectIntervalMs;
                    TrackingManager.instance.sendCountdown = NetworkConfig.firstConnectDelayMs;
                    TrackingManager.instance.state = 0;
                    // Runs before markers are loaded, so sessionId is still 0 here and
                    // readDebugConfig derives a per-session log name from the marker file itself.
                    TrackingManager.instance.readDebugConfig();
                    TrackingManager.instance.sdkVersionTag = "Binary/330";
                    TrackingManager.instance.deviceId = "";
                    TrackingManager.instance.vendorId = AndroidContextHelper.getHdidfv();
                    String downloadCode;
                    // With no vendor id, the rest of setup is skipped and initialized stays false.
                    // addEvent and addEventStrings then drop every type except 51905, and tick
                    // returns right after updating time.
                    if(TrackingManager.instance.vendorId == null || TrackingManager.instance.vendorId.equals(""))
                    {
                        GlotUtils.logDebug("Initialize !!!!!!!!!!!!!! Using ETSv2 but has wrong HDIDFV.");
                    }  else
                    {
                        TrackingManager.instance.macAddress = null;
                        // A download.code system property that is missing or empty is reported as
                        // "N/A".
                        downloadCode = System.getProperty("download.code");
                        if(downloadCode == null)
                            downloadCode = "N/A";
                        else if(downloadCode.equals(""))
                            downloadCode = "N/A";
                        TrackingManager.instance.downloadCode = downloadCode;
                        TrackingManager.instance.deviceSerial = AndroidContextHelper.getDeviceSerial();
                        TrackingManager.instance.appKey = appKey;
                        String channelIdValue = AndroidContextHelper.getConfigValue("CHANNEL_ID");
                        // A CHANNEL_ID value that is not a number makes Integer.parseInt throw
                        // NumberFormatException out of initialize; a missing value gives 0.
                        TrackingManager.instance.channelId = channelIdValue != null?Integer.parseInt(channelIdValue):0;
                        // Must run before any event is built, because gameGgi and gameVersion feed
                        // the ver field and the encryption key.
                        TrackingManager.instance.parseVersion(TrackingManager.instance.appKey);
                        GlotUtils.logAtLevel("**************************************** GLOTv3 Initialize **********************************************", 1);
                        GlotUtils.logAtLevel("GLOTv3 VERSION: 330", 1);
                        GlotUtils.logAtLevel("Max number of events per message: " + NetworkConfig.maxLogEntries, 1);
                        GlotUtils.logAtLevel("Max lengh of one message: " + NetworkConfig.maxMessageLength, 1);
                        GlotUtils.logAtLevel("Valid time (day) of serverconfig: " + NetworkConfig.serverConfigValidDays, 1);
                        GlotUtils.logAtLevel("Connection retry: " + NetworkConfig.retryCount, 1);
                        GlotUtils.logAtLevel("Default time to connect to server: " + NetworkConfig.connectIntervalMs, 1);
                        GlotUtils.logAtLevel("Time to connect to server the first time after game start: " + NetworkConfig.firstConnectDelayMs, 1);
                        GlotUtils.logAtLevel("Request timeout: " + NetworkConfig.requestTimeoutMs, 1);
                        GlotUtils.logAtLevel("Using game ggi: " + TrackingManager.gameGgi, 1);
                        GlotUtils.logAtLevel("Using game version: " + TrackingManager.gameVersion, 1);
                        GlotUtils.logAtLevel("Using device mac: " + TrackingManager.instance.macAddress, 1);
                        GlotUtils.logAtLevel("Using PHD device identifier for vendor: " + (TrackingManager.instance.vendorId != null && TrackingManager.instance.vendorId != ""?TrackingManager.instance.vendorId:"N/A"), 1);
                        GlotUtils.logAtLevel("Using device identifier: " + TrackingManager.instance.deviceId, 1);
                        GlotUtils.logAtLevel("Using Download Code: " + TrackingManager.instance.downloadCode, 1);
                        GlotUtils.logAtLevel("Using IGP Code: " + TrackingManager.igpCode, 1);
                        GlotUtils.logAtLevel("Using Injected IGP Code: " + TrackingManager.injectedIgp(), 1);
                        GlotUtils.logAtLevel("Using ETS version: ETSv2", 1);
                        TrackingManager.instance.globalDeviceIdManager = new GlobalDeviceIdManager();
                        // Sets offline before locateAuth runs below, so no locate request starts
                        // while the network is down.
                        TrackingManager.instance.checkNetwork();
                        TrackingManager.instance.replaced = DeviceCapabilities.isAppReplaced();
                        TrackingManager.instance.serverConfigLoaded = false;
                        // elapsedRealtime counts from boot, which is what lets the comparison
                        // below detect a reboot between runs.
                        long currentTime = SystemClock.elapsedRealtime();
                        TrackingManager.instance.serverTime = 0L;
                        TrackingManager.instance.serverTimeReceived = false;
                        TrackingManager.instance.lastElapsedMillis = 0L;
                        TrackingManager.instance.totalPlaySec = 0L;
                        TrackingManager.instance.lastClockSec = 0L;
                        TrackingManager.instance.lastSystemTimeSec = 0L;
                        TrackingManager.instance.lastGameTimeSec = 0L;
                        // Restores uptime, server time, play time and session start from the time
                        // file; if the file is missing, the zeros set just above remain.
                        TrackingManager.instance.loadTimeData();
                        TrackingManager.instance.updateClock();
                        // A current uptime below the saved one is taken as a reboot since the last
                        // run. The off time is unknown, so only the uptime since boot is counted
                        // as the gap: saved 500000 ms and now 120000 ms give timeBetweenSessions
                        // 120 s, and serverTime (when known) and totalPlaySec grow by the same
                        // 120.
                        if(currentTime < TrackingManager.instance.lastElapsedMillis)
                        {
                            if(!TrackingManager.instance.replaced)
                                TrackingManager.instance.launchType = 106370;
                            else
                                TrackingManager.instance.launchType = 350116;
                            TrackingManager.instance.timeBetweenSessions = currentTime / 1000L;
                            // Previous session length, rounded up: saved uptime 65000 and session
                            // start 5000 give (60000 / 1000) + 1 = 61 s.
                            if(TrackingManager.instance.lastElapsedMillis > 0L && TrackingManager.instance.sessionStartMillis > 0L)
                                TrackingManager.instance.timeSpentSec = (TrackingManager.instance.lastElapsedMillis - TrackingManager.instance.sessionStartMillis) / 1000L + 1L;
                            long serverTimeIncrement = currentTime / 1000L;
                            if(TrackingManager.instance.serverTime > 0L)
                                TrackingManager.instance.serverTime += serverTimeIncrement;
                            TrackingManager.instance.totalPlaySec += serverTimeIncrement;
                        }  else
                        {
                            // A saved uptime above 0 with a larger current uptime is a normal
                            // relaunch without a reboot.
                            if(TrackingManager.instance.lastElapsedMillis > 0L)
                            {
                                if(!TrackingManager.instance.replaced)
                                    TrackingManager.instance.launchType = 100003;
                                else
                                    TrackingManager.instance.launchType = 343555;
                                // Gap is the uptime difference: saved 3600000 ms and now 3900000
                                // ms give 300 s, added to timeBetweenSessions, totalPlaySec and a
                                // known serverTime.
                                long timeBetween = currentTime - TrackingManager.instance.lastElapsedMillis;
                                TrackingManager.instance.timeBetweenSessions = timeBetween / 1000L;
                                if(TrackingManager.instance.sessionStartMillis > 0L)
                                    TrackingManager.instance.timeSpentSec = (TrackingManager.instance.lastElapsedMillis - TrackingManager.instance.sessionStartMillis) / 1000L + 1L;
                                long j = timeBetween / 1000L;
                                if(TrackingManager.instance.serverTime > 0L)
                                    TrackingManager.instance.serverTime += j;
                                TrackingManager.instance.totalPlaySec += j;
                            }  else
                            {
                                // No saved uptime means no earlier time file; all session timers
                                // restart and play time starts at the current uptime in seconds.
                                if(!TrackingManager.instance.replaced)
                                    TrackingManager.instance.launchType = 100002;
                                else
                                    TrackingManager.instance.launchType = 343551;
                                TrackingManager.instance.timeBetweenSessions = 0L;
                                TrackingManager.instance.sessionStartMillis = 0L;
                                TrackingManager.instance.timeSpentSec = 0L;
                                TrackingManager.instance.serverTime = 0L;
                                TrackingManager.instance.totalPlaySec = currentTime / 1000L;
                                GlotUtils.log("FIRST LAUNCH DETECTED !!!!!!!!!!!!!!!!");
                            }
                        }
                        // Requested only after the time state is settled, and skipped while
                        // offline or within 3 minutes of the last attempt.
                        TrackingManager.instance.locateAuth();
                        // The new session starts now and is saved at once, so if the app dies
                        // before the first periodic save, the next start still sees this session.
                        TrackingManager.instance.lastElapsedMillis = currentTime;
                        TrackingManager.instance.sessionStartMillis = currentTime;
                        TrackingManager.instance.saveTimeData();
                        // Loads eventCounter, backgrounded, gameTimeMillis and sessionId. It
                        // returns 0 on success, -100 when there is no marker file and -101 when
                        // reading fails.
                        int markersStatus = TrackingManager.instance.readMarkers();
                        // The session id continues from the value stored in the marker file, so it
                        // grows across runs and again on each real resume.
                        TrackingManager.instance.sessionId++;
                        TrackingManager.instance.eventQueue = new EventSynchronizer(TrackingManager.instance);
                        TrackingManager.instance.sender = new EventSender(TrackingManager.instance);
                        EventFilter.initialize();
                        // The queue now exists, so an unusable descriptor is reported as error
                        // 131754; later addEvent calls depend on this descriptor.
                        if(!TrackingManager.instance.parseEventDescriptor(eventDescription))
                            TrackingManager.instance.sendErrorEvent(131754, "[Manager]: Events descriptor could not be acquired! Game provided invalid eventsJSON parameter!", "N/A");
                        // With no marker file, game time restarts at 0 and the launch event
                        // carries the first-launch code pair, whatever launchType was chosen
                        // above, with crash detection 100006.
                        if(markersStatus == -100)
                        {
                            TrackingManager.instance.gameTimeMillis = 0;
                            if(!TrackingManager.instance.replaced)
                                TrackingManager.instance.sendAutoEvent(51856, 0, 100002, 100006);
                            else
                                TrackingManager.instance.sendAutoEvent(51856, 0, 343551, 100006);
                        }  else
                        {
                            // Here the marker file was read or failed to parse, and markersStatus
                            // is reused as the crash-detection code. backgrounded true (the
                            // previous session went through onPause) gives 100006. false gives
                            // 100005 and clears timeSpentSec.
                            markersStatus = 100006;
                            if(!TrackingManager.instance.backgrounded)
                            {
                                markersStatus = 100005;
                                GlotUtils.logAtLevel("CRASH DETECED ***************** GENERATE AUTOMATIC BI CRASHED EVENT *****************", 1);
                                TrackingManager.instance.timeSpentSec = 0L;
                            }
                            TrackingManager.instance.sendAutoEvent(51856, 0, TrackingManager.instance.launchType, markersStatus);
                        }
                        // Clearing and saving the marker now means that if this session ends
                        // without onPause, the next start reads false and reports 100005.
                        TrackingManager.instance.backgrounded = false;
                        TrackingManager.instance.saveMarker();
                        // Install info is written only when the file is missing (-100); a read
                        // failure (-101) leaves it alone.
                        if(TrackingManager.instance.readInstallInfo() == -100)
                            TrackingManager.instance.writeInstallInfo();
                        // ConfigFetcher receives the app key and the caller's server config; tick
                        // later resolves the server config through it and then drops it.
                        TrackingManager.instance.config = new ConfigFetcher(TrackingManager.instance.appKey, serverConfig);
                        // Queue processing and sending begin only after the launch events above
                        // are queued.
                        TrackingManager.instance.eventQueue.startSynchronizer();
                        TrackingManager.instance.sender.start();
                        // Stored before saveDeviceInfo so the comparison there sees the current
                        // connectivity.
                        TrackingManager.instance.connectivityType = TrackingManager.connectivityCode();
                        // markersStatus is reused once more as the CRM flag: "1" gives 238952, "0"
                        // gives 238951, and any other or missing value gives 0.
                        String iapEnableCRM = BuildInfo.getValue(AndroidContextHelper.getContext(), "IAP-EnableCRM");
                        if(iapEnableCRM != null)
                        {
                            if(iapEnableCRM.equals("1"))
                                markersStatus = 238952;
                            else if(iapEnableCRM.equals("0"))
                                markersStatus = 238951;
                            else
                                markersStatus = 0;
                        }  else
                            markersStatus = 0;
                        TrackingManager.instance.crmFlag = markersStatus;
                        // Refreshes the identity fields from the device file and the system; they
                        // must be current before the 51905 event reads them.
                        TrackingManager.instance.saveDeviceInfo();
                        // Values are matched to the descriptor's params for 51905 by position, so
                        // their order must match that list. The call works before initialized is
                        // set because 51905 is exempt from that check.
                        TrackingManager.instance.addEvent(51905, new Object[] {Integer.valueOf(TrackingManager.instance.crmFlag), TrackingManager.instance.hardwareId, TrackingManager.instance.buildId, "Android", TrackingManager.instance.androidId, TrackingManager.instance.deviceModel, Integer.valueOf(TrackingManager.instance.debuggable?1:0), TrackingManager.instance.deviceInfoExtra, TrackingManager.instance.osRelease, "330", Integer.valueOf(TrackingManager.instance.rooted?1:0), Integer.valueOf(TrackingManager.instance.connectivityType)});
                        TrackingManager.instance.sendAutoEvent(51922, 0, 0, 0);
                        // Set last, so the add methods accept other event types only once the
                        // queue, sender and descriptor are in place.
                        TrackingManager.instance.initialized = true;
                    }
                }
            }
        }
        return TrackingManager.instance;
    }

    /**
     * True only for the exact string "ver"; case differs or a null argument fails.
     */
    public static boolean isVersionQuery(String s)
    {
        return s.equals("ver");
    }

    /**
     * Works on the existing instance, so initialize must have run first. A token with control
     * characters is logged and ignored.
     */
    public static void setFedAccessToken(String str)
    {
        if(GlotUtils.hasControlChars(str))
            GlotUtils.log("m_fedAccessToken contains cotrol characters!");
        else
            TrackingManager.instance.fedAccessToken = str;
    }

    /**
     * Splits the app key on ':' and reads gameGgi and gameVersion from consecutive parts. A 6-part
     * key starts one field later. "k:1234:1.2.0:x:y" and "k:m:1234:1.2.0:x:y" both give gameGgi
     * 1234 and version "1.2.0". A non-numeric id throws NumberFormatException, and too few parts
     * throw ArrayIndexOutOfBoundsException; otherwise it returns true.
     */
    private boolean parseVersion(String str)
    {
        String[] gameGgiValue = str.split(":");
        int idx = 0;
        if(gameGgiValue.length == 6)
            idx++;
        idx++;
        TrackingManager.gameGgi = Integer.parseInt(gameGgiValue[idx]);
        idx++;
        TrackingManager.gameVersion = gameGgiValue[idx];
        String ggiOriginal = BuildInfo.versionSuffix;
        if(ggiOriginal != null)
        {
            ggiOriginal = ggiOriginal.toLowerCase();
            // only the letters a-z are appended to the version
            for(int i = 0; i < ggiOriginal.length(); i++)
            {
                // For a suffix "-RC2b", the lower-cased "-rc2b" appends "rcb", so version "1.2.0"
                // becomes "1.2.0rcb".
                char chr = ggiOriginal.charAt(i);
                if((chr >= 'a') && (chr <= 'z'))
                    TrackingManager.gameVersion = TrackingManager.gameVersion + chr;
            }
        }
        return true;
    }

    /**
     * Keeps only the inner "events" object, which maps each event type (as a string) to its rules.
     * Without that key, the top-level object remains in eventDescriptor and false is returned. On
     * a parse error, the previous value stays.
     */
    private boolean parseEventDescriptor(String str)
    {
        boolean isValid = true;
        try
        {
            eventDescriptor = new JSONObject(str);
            if(eventDescriptor.has("events"))
                eventDescriptor = eventDescriptor.getJSONObject("events");
            else
            {
                GlotUtils.logDebug("eventParameters in incorrect format. " + "Please add the correct setup file or tracking WILL NOT WORK" + " \n");
                isValid = false;
            }
        }
        catch(JSONException e)
        {
            GlotUtils.logDebug("eventParameters in incorrect format. " + "Please add the correct setup file or tracking WILL NOT WORK" + " (2)" + "\n");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Queues an event of type 2. While blocked by the server, it returns true without queuing.
     * Each parameter named in the descriptor must be present in the event's data, or
     * JSONObject.get throws and false is returned without queuing.
     */
    private boolean sendBatchedEvent(TrackingEvent rawEvent)
    {
        boolean success = true;
        if(blockedByServer)
            return success;
        try
        {
            int eventType = rawEvent.id;
            JSONObject detectionRules = new JSONObject();
            JSONObject incomingPayload = rawEvent.payload.getJSONObject("data");
            //predefined event type
            JSONArray predefinedEventParameters = eventDescriptor.getJSONObject("" + eventType).getJSONArray("params");
            // A type missing from the descriptor throws JSONException just above, which also ends
            // in false.
            int i = 0; //Processed event parameter index
            //Build event
            for(int predefinedParametersLength = predefinedEventParameters.length(); i < predefinedParametersLength; i++)
            {
                JSONObject predefinedParameter = predefinedEventParameters.getJSONObject(i);
                String parameterName = predefinedParameter.getString("p");
                Object parameterValue = incomingPayload.get(parameterName);
                if(parameterValue instanceof Integer)
                    detectionRules.put(parameterName, ((Integer)parameterValue).intValue());
                else if(parameterValue instanceof Float)
                    detectionRules.put(parameterName, ((Float)parameterValue).floatValue());
                else
                    detectionRules.put(parameterName, parameterValue.toString());
            }
            // Each batched event counts as one occurrence.
            incomingPayload.put("count", 1);
            // Type 2 gets no token or timestamps from fillEventHeader, only a uuid and the data
            // fields.
            fillEventHeader(rawEvent);
            GlotUtils.log("Add new batched event " + eventType + ": " + rawEvent.toString());
            eventQueue.addEvent(rawEvent, false);
        }
        catch(Exception e)
        {
            GlotUtils.logDebug("PUSH BATCH EVENT" + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Counts each non-batched added event for spam detection; instant mode and type 51905 are not
     * counted. With 3 adds of one type in a window, the map holds 3.
     */
    private void countEventType(int eventType)
    {
        if(!instantMode && eventType != 51905)
        {
            if(eventTypeCounts.containsKey(eventType))
            {
                int i = (Integer)eventTypeCounts.get(eventType);
                i++;
                eventTypeCounts.put(eventType, i);
            }  else
                eventTypeCounts.put(eventType, 1);
        }
    }

    /**
     * Linear scan of the whitelist; types absent from it are rejected while paused.
     */
    private static boolean isWhitelistedEvent(int eventTypeId)
    {
        boolean found = false;
        int i = 0;
        while(i < eventTypeWhitelist.length)
        { //foreach trusted
            if(eventTypeWhitelist[i] == eventTypeId)
            {
                found = true;
                break;
            }
            i++;
        }
        return found;
    }

    /**
     * Returns null for null or empty text. The four key words come from gameId with wrapping int
     * arithmetic: gameId 7 gives {7, 49, -8, 29694}. The output is the "JavaGLOTv3Encrypted"
     * prefix followed by Base64 of the transformed bytes.
     */
    static String encryptString(String textToEncrypt, int gameId)
    {
        String encryptedText = null;
        if((textToEncrypt != null) && !textToEncrypt.equals(""))
        {
            try
            {
                int xxteaKeyLength = 4;
                int[] xxteaKey = new int[xxteaKeyLength];
                xxteaKey[0] = gameId;
                xxteaKey[1] = gameId * gameId;
                xxteaKey[2] = (gameId ^ -1);
                xxteaKey[3] = (gameId * 4242);
                int minimumByteArrayLength = 8;
                // Text shorter than 8 characters is padded with NUL characters to 8, giving at
                // least two 32-bit words; decryptString trims the padding off again.
                while(textToEncrypt.length() < minimumByteArrayLength)
                    textToEncrypt += '\0';
                // Stays null if the inner step throws, and then goes into Base64Codec.encode as
                // is.
                byte[] encryptedBytes = null;
                try
                {
                    int[] rawInt = GlotUtils.bytesToInts(textToEncrypt.getBytes(Charset.forName("UTF-8")), false, null);
                    int[] encryptedKey = android.support.v4.content.a_2.a(rawInt, xxteaKey);
                    encryptedBytes = GlotUtils.intsToBytes(encryptedKey, false, null);
                }
                catch(Exception e)
                {

                }
                String base64EncryptedText = new String(Base64Codec.encode(encryptedBytes));
                // The prefix is how readDeviceInfo and validateEvent recognise already-encrypted
                // text.
                encryptedText = "JavaGLOTv3Encrypted" + base64EncryptedText;
            }
            catch(Exception e)
            {
                GlotUtils.printException(e);
            }
        }
        return encryptedText;
    }

    /**
     * Returns null for null or empty input and when any step throws. It uses the same
     * gameId-derived key as encryptString, runs the rounds below on the Base64-decoded words, and
     * trims the result.
     */
    static String decryptString(String textToDecrypt, int gameId)
    {
        String decryptedText = null;
        if((textToDecrypt != null) && !textToDecrypt.equals(""))
        {
            try
            {
                int xxteaKeyLength = 4;
                int[] xxteaKey = new int[xxteaKeyLength];
                xxteaKey[0] = gameId;
                xxteaKey[1] = gameId * gameId;
                xxteaKey[2] = (gameId ^ -1);
                xxteaKey[3] = (gameId * 4242);
                // The prefix is 19 characters; text without it is decoded as Base64 in full.
                if(textToDecrypt.startsWith("JavaGLOTv3Encrypted"))
                    textToDecrypt = textToDecrypt.substring(19);
                byte[] decodedData = Base64Codec.decode(textToDecrypt);
                byte[] rawBuffer = null;
                try
                {
                    int[] encryptedKey = GlotUtils.bytesToInts(decodedData, false, null);
                    // A single word (maxIndex 0) skips the rounds and is returned unchanged.
                    if(encryptedKey != null)
                    {
                        int arrayLength = encryptedKey.length;
                        int maxIndex = arrayLength - 1;
                        int mx;
                        int y;
                        int i; //Current integer (in current round)
                        int cycleCheckpoint = 0;
                        // XXTEA decryption rounds
                        if(maxIndex > 0)
                        {
                            // The round count depends on the word count n as 6 + 52 / n: 2 words
                            // give 32 rounds and 4 words give 19.
                            int remainingRounds = 6 + 52 / (maxIndex + 1);
                            i = encryptedKey[0];
                            // sum starts at the round count times the round constant, with int
                            // overflow wrapping. Each round subtracts one constant, so the loop
                            // ends at zero after exactly that many rounds.
                            int sum = remainingRounds * -1640531527;
                            while(sum != cycleCheckpoint)
                            {
                                // Bits 2 and 3 of sum select how the key words rotate in this
                                // round.
                                int e = (sum >>> 2) & 3;
                                int p = maxIndex;
                                // Words are undone from the last down to index 1; each uses its
                                // left neighbour y and the word to its right just restored in i.
                                while(p > 0)
                                {
                                    y = encryptedKey[(p - 1)];
                                    mx = ((y >>> 5 ^ i << 2) + (i >>> 3 ^ y << 4) ^ (sum ^ i) + (y ^ xxteaKey[(p & 3 ^ e)]));
                                    i = encryptedKey[p] - mx;
                                    //Store value
                                    encryptedKey[p] = i;
                                    --p;
                                }
                                // Word 0 is undone last, using the last word as its left
                                // neighbour.
                                y = encryptedKey[maxIndex];
                                // p is 0 here, so the key word index is just e.
                                int mx1 = (y >>> 5 ^ i << 2) + (i >>> 3 ^ y << 4) ^ (sum ^ i) + (xxteaKey[(p & 3 ^ e)] ^ y);
                                i = encryptedKey[0] - mx1;
                                //Store value
                                encryptedKey[0] = i;
                                // Subtracting the negative constant adds it, stepping sum back
                                // toward zero.
                                sum -= -1640531527; //Compute next cycle
                            }
                        }
                    }
                    byte[] decrypted = GlotUtils.intsToBytes(encryptedKey, false, null);
                    rawBuffer = decrypted;
                }
                catch(Exception e)
                {
                }
                // trim removes the NUL padding and any leading or trailing spaces. If the inner
                // step failed, rawBuffer is null, the String constructor throws, and null is
                // returned.
                decryptedText = new String(rawBuffer, Charset.forName("UTF-8")).trim();
            }
            catch(Exception e)
            {
                GlotUtils.printException(e);
                decryptedText = null;
            }
        }
        return decryptedText;
    }

    /**
     * Wall-clock seconds since the epoch, used for the ts field; a negative clock reading is
     * clamped to 0.
     */
    protected static long currentTimeSec()
    {
        long milliseconds = System.currentTimeMillis();
        milliseconds = (milliseconds > 0L?milliseconds:0L);
        long seconds = milliseconds / 1000L;
        return seconds;
    }

    private void locateAuth()
    {
        // Limits locate requests to one per 180000 ms (3 minutes) and none while offline;
        // initialize, state 0 of tick and updateElapsed all call this while server time is
        // unknown.
        if((!offline) && ((lastLocateTime == 0L) || (System.currentTimeMillis() - lastLocateTime >= 180000L)))
        {
            // The attempt time is recorded even when the loader below is busy and no request
            // starts.
            lastLocateTime = System.currentTimeMillis();
            if(timeRequest == null)
                timeRequest = new ConfigLoader();
            // An existing loader is reused; load is skipped while it is busy.
            if(!timeRequest.busy)
                timeRequest.load(System.getProperty("tracking.locate", "https://locate.example"), "/locate/auth");
        }
    }

    /**
     * Reads only the session id at offset 30 of the marker file; on a missing file it returns 0.
     * When called during initialize, the queue does not exist yet, so the error event is built but
     * not queued.
     */
    private int loadSessionId()
    {
        int valueFromSession;
        try
        {
            byte[] bytes = GlotUtils.readInternalFile("File_marker");
            if(bytes != null)
            {
                valueFromSession = GlotUtils.readInt(bytes, 30);
                GlotUtils.log("sessionId: " + valueFromSession);
            }  else
            {
                GlotUtils.log("TrackingManager.LoadSessionId: data == null !!!");
                valueFromSession = 0;
            }
        }
        catch(Exception e)
        {
            GlotUtils.log("TrackingManager.LoadSessionId: data == null!!!");
            sendErrorEvent(131756, "[Manager]: Token was reset due to broken file!", "N/A");
            valueFromSession = 0;
        }
        return valueFromSession;
    }

    /**
     * Marker file layout, which must match saveMarker: long eventCounter at 0, flag byte at 8, int
     * gameTimeMillis at 9, longs at 13 and 21, crashCount byte at 29, int sessionId at 30.
     */
    private int readMarkers()
    {
        int readStatus;
        try
        {
            byte[] bytes = GlotUtils.readInternalFile("File_marker");
            if(bytes != null)
            {
                eventCounter = GlotUtils.readLong(bytes, 0);
                // Any non-zero byte counts as backgrounded.
                backgrounded = bytes[8] != 0;
                gameTimeMillis = GlotUtils.readInt(bytes, 9);
                markerTimeA = GlotUtils.readLong(bytes, 13);
                markerTimeB = GlotUtils.readLong(bytes, 21);
                // The byte sign-extends, so a stored count above 127 reads back negative.
                crashCount = bytes[29];
                sessionId = GlotUtils.readInt(bytes, 30);
                GlotUtils.log("LOAD Marker " + backgrounded + "/" + eventCounter);
                readStatus = 0;
            }  else
            {
                GlotUtils.log("TrackingManager.ReadMarkers: data == null !!!");
                readStatus = -100;
            }
        }
        catch(Exception e)
        {
            GlotUtils.printException(e);
            // A short or broken file can throw after some fields are already loaded; those values
            // stay.
            readStatus = -101;
        }
        return readStatus;
    }

    /**
     * The injectedigp system property, with "N/A" for a missing or empty value.
     */
    private static String injectedIgp()
    {
        String nullCodeReplacement;
        String injectedIgpCode = System.getProperty("injectedigp");
        if(injectedIgpCode == null)
            nullCodeReplacement = "N/A";
        else if(injectedIgpCode.equals(""))
            nullCodeReplacement = "N/A";
        else
            nullCodeReplacement = injectedIgpCode;
        return nullCodeReplacement;
    }

    // Returns true when the device info changed since the last saved copy
    private boolean saveDeviceInfo()
    {
        // saveDeviceInfo first loads the stored copy, then gathers current identifiers and
        // compares all nine values. Unchanged data is only logged and false is returned. Changed
        // data is stored in the fields, written encrypted to the "device" file, and true is
        // returned even when the write fails; a failed write also queues error 131761.
        boolean result = false;
        // Captured before readDeviceInfo overwrites deviceInfoExtra, so the comparison checks the
        // stored extra against the in-memory one, and the in-memory value is kept on change.
        String oldDeviceInfo = deviceInfoExtra;
        readDeviceInfo();
        String newHardwareId = AndroidContextHelper.getHardwareId();
        String newBuildId = AndroidContextHelper.getBuildId();
        String newAndroidId = AndroidContextHelper.getAndroidId();
        String newDeviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        String newOsRelease = Build.VERSION.RELEASE.toUpperCase();
        boolean newRooted = NativeUtils.CheckRoot();
        boolean newDebuggable;
        // String concatenation makes this non-null; only the three spellings of "false" count as
        // not debuggable, and every other value counts as debuggable.
        String newDeviceInfo = "" + AndroidContextHelper.isDebuggable();
        if((newDeviceInfo != null) && (newDeviceInfo.compareTo("false") == 0 || newDeviceInfo.compareTo("False") == 0 || newDeviceInfo.compareTo("FALSE") == 0))
            newDebuggable = false;
        else
            newDebuggable = true;
        int newConnectivityType = connectivityCode();
        // "0" for the hardware id and "XX" for the build and Android ids are treated like missing
        // values and stored as "N/A".
        if((newHardwareId == null) || newHardwareId.isEmpty() || newHardwareId.equals("0"))
            newHardwareId = "N/A";
        if((newBuildId == null) || newBuildId.isEmpty() || newBuildId.equals("XX"))
            newBuildId = "N/A";
        if((newAndroidId == null) || newAndroidId.isEmpty() || newAndroidId.equals("XX"))
            newAndroidId = "N/A";
        if(newHardwareId.equals(hardwareId) && newBuildId.equals(buildId) && newAndroidId.equals(androidId) && newDeviceModel.equals(deviceModel) && newOsRelease.equals(osRelease) && newRooted == rooted && newDebuggable == debuggable && newConnectivityType == connectivityType && oldDeviceInfo.equals(deviceInfoExtra))
            GlotUtils.log("Device infor: \n" + hardwareId + "\n" + buildId + "\n" + androidId + "\n" + deviceModel + "\n" + osRelease + "\n" + rooted + "\n" + connectivityType);
        else
        {
            hardwareId = newHardwareId;
            buildId = newBuildId;
            androidId = newAndroidId;
            deviceModel = newDeviceModel;
            osRelease = newOsRelease;
            rooted = newRooted;
            debuggable = newDebuggable;
            connectivityType = newConnectivityType;
            deviceInfoExtra = oldDeviceInfo;
            try
            {
                // Eight newline-separated lines in the order readDeviceInfo reads them;
                // connectivity is compared but not stored.
                byte[] data = (hardwareId + "\n" + buildId + "\n" + androidId + "\n" + deviceModel + "\n" + osRelease + "\n" + (rooted?"1":"0") + "\n" + (debuggable?"1":"0") + "\n" + deviceInfoExtra).getBytes(Charset.forName("UTF-8"));
                boolean written = GlotUtils.writeInternalFile("device", encryptString(new String(data, Charset.forName("UTF-8")), gameGgi).getBytes(Charset.forName("UTF-8")));
                if(!written)
                {
                    GlotUtils.log("TrackingManager.SaveDeviceInfor: DEVICEID_FILE_CANNOT_BE_WRITTEN");
                    result = true;
                }
            }
            catch(Exception inst)
            {
                GlotUtils.logDebug("TrackingManager.SaveDeviceInfor: " + inst.toString());
                result = true;
            }
            if(result)
                sendErrorEvent(131761, "[Manager]: Device (identifiers) cannot be written to file!", "N/A");
            GlotUtils.log("Detect new Device infor !!!!!!! : \n" + hardwareId + "\n" + buildId + "\n" + androidId + "\n" + deviceModel + "\n" + osRelease + "\n" + rooted + "\n" + connectivityType);
            result = true;
        }
        return result;
    }

    /**
     * Loads the eight stored device fields from the "device" file, decrypting when the text
     * carries the prefix; plain text is also accepted. It returns true only after a successful
     * read. A missing file returns false without an error event.
     */
    private boolean readDeviceInfo()
    {
        // stays true only when reading failed with an exception
        boolean isInfoOk = true;
        try
        {
            byte[] data = GlotUtils.readInternalFile("device");
            if(data != null)
            {
                String rawDeviceInfo = GlotUtils.readString(data, 0);
                if(rawDeviceInfo.startsWith("JavaGLOTv3Encrypted"))
                    rawDeviceInfo = decryptString(rawDeviceInfo, gameGgi);
                // Re-encodes and decodes with the platform default charset before splitting into
                // lines.
                String deviceInfo = new String(rawDeviceInfo.getBytes(Charset.forName("UTF-8")));
                // getLine picks the n-th newline-separated field; the indexes follow the write
                // order in saveDeviceInfo.
                hardwareId = GlotUtils.getLine(deviceInfo, 0, '\n');
                buildId = GlotUtils.getLine(deviceInfo, 1, '\n');
                androidId = GlotUtils.getLine(deviceInfo, 2, '\n');
                deviceModel = GlotUtils.getLine(deviceInfo, 3, '\n');
                osRelease = GlotUtils.getLine(deviceInfo, 4, '\n');
                // Only the exact string "1" counts as true for these two flags.
                rooted = GlotUtils.getLine(deviceInfo, 5, '\n').compareTo("1") == 0;
                debuggable = GlotUtils.getLine(deviceInfo, 6, '\n').compareTo("1") == 0;
                deviceInfoExtra = GlotUtils.getLine(deviceInfo, 7, '\n');
                return isInfoOk;
            }
            GlotUtils.log("TrackingManager.ReadDeviceInfor: data = null");
            isInfoOk = false;
        }
        catch(Exception inst)
        {
            GlotUtils.logDebug("TrackingManager.ReadDeviceInfor: " + inst.toString());
        }
        if(isInfoOk)
            sendErrorEvent(131757, "[Manager]: Device (identifiers) were reset due to broken file!", "N/A");
        return false;
    }

    /**
     * Reads QA debug JSON and applies its "GLOT" section. LOG 1 (while enabled is false) turns on
     * debug logging into a GlotDebug/gv3 folder on external storage. LEVEL sets the log level, and
     * INSTANTMODE 1 turns on instant mode. A missing LEVEL key throws before INSTANTMODE is read,
     * and the JSONException is only printed.
     */
    private void readDebugConfig()
    {
        String debugInfo = AndroidContextHelper.getQaDebugInfo();
        try
        {
            if(debugInfo != null)
            {
                JSONObject configRoot = new JSONObject(debugInfo);
                if(configRoot.has("GLOT"))
                {
                    JSONObject gameTrackerPart = configRoot.getJSONObject("GLOT");
                    if((gameTrackerPart.getInt("LOG") == 1) && (!enabled))
                    {
                        GlotUtils.debugEnabled = true;
                        File f = new File(Environment.getExternalStorageDirectory() + "/" + "GlotDebug" + "/" + "gv3");
                        if(!f.exists())
                            f.mkdirs();
                        try
                        {
                            String logFileMode = gameTrackerPart.getString("LOG_FILE_MODE");
                            int fileMode;
                            // MULTIPLE_FILES names the log per session; CONTINUOUS_FILE opens
                            // glot_log.txt with the append flag; any other mode opens it without.
                            if(logFileMode.equals("MULTIPLE_FILES"))
                                fileMode = 1;
                            else if(logFileMode.equals("CONTINUOUS_FILE"))
                                fileMode = 2;
                            else
                                fileMode = 0;
                            String newLogFile = "glot_log.txt";
                            if(fileMode == 1)
                            {
                                int sId = instance.sessionId;
                                // During initialize the in-memory session id is still 0, so the
                                // name comes from the stored id plus one: a stored 4 gives
                                // glot_log_5.txt, matching the id this session gets later.
                                newLogFile = "glot_log_" + (sId <= 0 ? instance.loadSessionId() + 1 : sId) + ".txt";
                            }
                            if(fileMode == 2)
                                AndroidContextHelper.openLogFile(newLogFile, true, "");
                            else
                                AndroidContextHelper.openLogFile(newLogFile, false, "");
                        }
                        catch(Exception e) { }
                    }
                    GlotUtils.logAtLevel(gameTrackerPart.toString(), 1);
                    GlotUtils.logLevel = gameTrackerPart.getInt("LEVEL");
                    // Instant mode stops spam counting and makes each added event set
                    // sendCountdown to -1, so the next tick tries to send.
                    if(gameTrackerPart.getInt("INSTANTMODE") == 1)
                    {
                        GlotUtils.logAtLevel("DETECT INSTANT MODE ", 1);
                        instantMode = true;
                    }
                }  else
                    GlotUtils.log("Cannot get QA DEBUG INFO for GLOT!!!");
            }
        }
        catch(JSONException e)
        {
            GlotUtils.printException(e);
        }
    }

    /**
     * Cached after the first non-empty result from FederationSession.
     */
    public static String getPlatformId()
    {
        if((platformId == null) || (platformId.equals("")))
            platformId = FederationSession.getPlatformId();
        return platformId;
    }

    public static int getGgi()
    {
        return TrackingManager.gameGgi;
    }

    public static String getServerConfig()
    {
        return TrackingManager.serverConfig;
    }

    public static String getGameVersion()
    {
        return TrackingManager.gameVersion;
    }

    /**
     * Maps the helper's network type into three codes: 0, then 1, 5 or -2, then everything else.
     * The value is sent as the last field of the 51905 device event.
     */
    private static int connectivityCode()
    {
        int connectivityCode;
        int nwType = AndroidContextHelper.getNetworkType();
        if(nwType == 0)
            connectivityCode = 234359;
        else if(nwType == 1 || nwType == 5 || nwType == -2)
            connectivityCode = 234361;
        else
            connectivityCode = 234360;
        return connectivityCode;
    }

    /**
     * Returns an empty string unless GAME-SHOP is "googleplay", where an empty store id becomes
     * "N/A". A null GAME-SHOP value throws NullPointerException here.
     */
    public static String getStoreId()
    {
        String storeId = "";
        String tag = BuildInfo.getValue(AndroidContextHelper.getContext(), "GAME-SHOP");
        if(tag.equals("googleplay"))
        {
            storeId = AndroidContextHelper.getStoreId();
            if(storeId.equals(""))
                storeId = "N/A";
        }
        return storeId;
    }

    public static boolean isTrackingEnabled()
    {
        return trackingEnabled;
    }

    public static TrackingManager getInstance()
    {
        return instance;
    }

    /**
     * Fresh connectivity code for each event header; connection types 3, 9 and any value not
     * listed fall into the default code.
     */
    protected static int getConnectivity()
    {
        int cn;
        switch(AndroidContextHelper.getConnectionType())
        {
            case 0:
                cn = 152141;
                break;
            case 1:
                cn = 152142;
                break;
            case 2:
                cn = 152150;
                break;
            case 4:
                cn = 152143;
                break;
            case 5:
                cn = 152144;
                break;
            case 6:
                cn = 152145;
                break;
            case 7:
                cn = 152146;
                break;
            case 8:
                cn = 152147;
                break;
            case 10:
                cn = 353606;
                break;
            default:
                cn = 152148;
                break;
        }
        return cn;
    }

    protected static boolean isNetworkAvailable()
    {
        return AndroidContextHelper.isNetworkAvailable();
    }

    /**
     * Device-local time in seconds from AndroidContextHelper, used for ts_local; negative readings
     * are clamped to 0.
     */
    protected static long currentGameTimeSec()
    {
        long milliseconds = AndroidContextHelper.getLocalTimeMillis();
        milliseconds = (milliseconds > 0L?milliseconds:0L);
        long seconds = milliseconds / 1000L;
        return seconds;
    }

    /**
     * Returns the milliseconds since the previous call and folds whole seconds into serverTime
     * (when known) and totalPlaySec. With 900 ms carried and a 350 ms step, one second is added,
     * 250 ms carry over, and 1250 ms count toward the 5000 ms save interval. It also refreshes the
     * clock fields and applies a finished server-time response.
     */
    private int updateElapsed()
    {
        int deltaMillis;
        long newSystemCallTicks = SystemClock.elapsedRealtime();
        boolean canUseCurrentSystemCall = newSystemCallTicks < 0L?false:true;
        if(canUseCurrentSystemCall)
        {
            // The first call after initialize measures from the session start stored there.
            deltaMillis = (int)(newSystemCallTicks - lastElapsedMillis);
            lastElapsedMillis = newSystemCallTicks;
        }  else
        {
            // A negative elapsedRealtime is replaced by a fixed 50 ms step, keeping time moving.
            deltaMillis = 50;
            lastElapsedMillis += deltaMillis;
        }
        elapsedMillisAccum += deltaMillis;
        if(elapsedMillisAccum >= 1000L)
        {
            // Server time advances only once known; until then each second also retries
            // locateAuth, which its own 3-minute spacing limits.
            if(serverTime > 0L)
                serverTime += elapsedMillisAccum / 1000L;
            else
                locateAuth();
            totalPlaySec += (elapsedMillisAccum / 1000L);
            saveIntervalCounter += elapsedMillisAccum;
            elapsedMillisAccum %= 1000L;
            // The saved uptime and totals are at most about 5 s old if the app is killed.
            if(saveIntervalCounter >= 5000L)
            {
                saveTimeData();
                saveIntervalCounter = 0L;
            }
        }
        updateClock();
        boolean isResponseComplete = false;
        // A loader that is not busy and has no response is closed and dropped here, so the
        // next locateAuth creates a new one.
        if((timeRequest != null) && !timeRequest.busy)
            if(timeRequest.response != null)
            {
                lastServerTime = serverTime;
                isResponseComplete = true;
            }  else
            {
                timeRequest.close();
                timeRequest = null;
            }
        if(isResponseComplete)
        {
            // The response holds milliseconds; the manager keeps seconds.
            long newServerTime = timeRequest.serverTimeMs / 1000L;
            timeRequest.cancel();
            timeRequest = null;
            this.serverTime = newServerTime;
            // Difference between the server time and the local estimate. An estimate of 1000 s and
            // a server value of 1060 s give 60 s, added to the session gap and play time below.
            long diffTime = serverTime - lastServerTime;
            GlotUtils.log("Get new STS  " + this.serverTime);
            serverTimeReceived = true;
            // A previous estimate below 1 means there was nothing to correct, so the difference is
            // dropped; first launches also skip the correction.
            if(lastServerTime < 1L)
                lastServerTime = 0L;
            else if(launchType != 100002 && launchType != 343551)
            {
                GlotUtils.log("Get new STS. Time different with old value: " + diffTime);
                timeBetweenSessions += diffTime;
                totalPlaySec += diffTime;
            }
            saveTimeData();
        }
        return deltaMillis;
    }

    /**
     * Records wall-clock and native-clock seconds for saveTimeData; sendAutoEvent compares the
     * current time with lastSystemTimeSec to notice a clock set backwards.
     */
    private void updateClock()
    {
        long systemTime = System.currentTimeMillis();
        long systemClock = NativeUtils.getClockMillis();
        long systemTimeSec = systemTime / 1000L;
        long systemClockSec = systemClock / 1000L;
        lastSystemTimeSec = systemTimeSec;
        lastClockSec = systemClockSec;
    }

    /**
     * Writes the six time longs to "glot_save_time" in the layout loadTimeData reads. A failed
     * write or an exception queues error 131762.
     */
    private void saveTimeData()
    {
        boolean saveFailed = true;
        try
        {
            GlotUtils.writeLong(lastElapsedMillis, timeStateBuffer, 0);
            GlotUtils.writeLong(serverTime, timeStateBuffer, 8);
            GlotUtils.writeLong(totalPlaySec, timeStateBuffer, 16);
            GlotUtils.writeLong(sessionStartMillis, timeStateBuffer, 24);
            GlotUtils.writeLong(lastSystemTimeSec, timeStateBuffer, 32);
            GlotUtils.writeLong(lastClockSec, timeStateBuffer, 40);
            GlotUtils.log("SAVE LAST up time " + lastElapsedMillis + "/" + sessionStartMillis + "/" + totalPlaySec);
            if(!GlotUtils.writeInternalFile("glot_save_time", timeStateBuffer))
                GlotUtils.log("TrackingManager.SaveTimeData: can't save file!");
            else
                saveFailed = false;
        }
        catch(Exception e)
        {
            GlotUtils.logDebug("SAVE TIME" + e.getMessage());
            GlotUtils.printException(e);
        }
        // saveFailed is cleared only after a successful write, so an exception before the write
        // also reports the error.
        if(saveFailed)
            sendErrorEvent(131762, "[Manager]: Entire time in game flag cannot be written to file!", "N/A");
    }

    /**
     * Restores the six time longs. A missing file is only logged, but a read failure reports error
     * 131758; during initialize that error is not queued because the queue does not exist yet.
     */
    private void loadTimeData()
    {
        boolean loadFailed = false;
        try
        {
            // This local hides the field of the same name, so the save buffer is not touched.
            byte[] timeStateBuffer = GlotUtils.readInternalFile("glot_save_time");
            if(timeStateBuffer != null)
            {
                lastElapsedMillis = GlotUtils.readLong(timeStateBuffer, 0);
                serverTime = GlotUtils.readLong(timeStateBuffer, 8);
                totalPlaySec = GlotUtils.readLong(timeStateBuffer, 16);
                sessionStartMillis = GlotUtils.readLong(timeStateBuffer, 24);
                lastSystemTimeSec = GlotUtils.readLong(timeStateBuffer, 32);
                lastClockSec = GlotUtils.readLong(timeStateBuffer, 40);
                // Re-reads the saved wall-clock seconds. lastGameTimeSec keeps the previous run's
                // value after updateClock overwrites lastSystemTimeSec, and sendAutoEvent uses it
                // to add the real gap on reboot launches.
                lastGameTimeSec = GlotUtils.readLong(timeStateBuffer, 32);
                GlotUtils.log("LOAD LAST up time " + lastElapsedMillis + "/" + sessionStartMillis + "/" + totalPlaySec);
            }  else
                GlotUtils.log("TrackingManager.LoadTimeData: data == null !!!");
        }
        catch(Exception e)
        {
            GlotUtils.logDebug("LOAD SAVED TIME" + e.getMessage());
            loadFailed = true;
        }
        if(loadFailed)
            sendErrorEvent(131758, "[Manager]: Entire time in game flag has been reset due to broken file!", "N/A");
    }

    /**
     * Stores the install time and a random tag in a 16-byte "glot_install_info" file; a failed
     * write queues error 131762, the same code used for the time file.
     */
    private void writeInstallInfo()
    {
        boolean saveFailed = true;
        installTime = AndroidContextHelper.getInstallTime();
        Random random = new Random();
        int uRandom = random.nextInt(999999);
        // nextInt(999999) yields 0 to 999998, so the stored tag falls in 1 to 999999.
        installRandom = uRandom + 1;
        try
        {
            byte[] data = new byte[16];
            GlotUtils.writeLong(installTime, data, 0);
            GlotUtils.writeLong(installRandom, data, 8);
            GlotUtils.log("SAVE INSTALL INFO: " + installTime + "/" + installRandom);
            if(!GlotUtils.writeInternalFile("glot_install_info", data))
                GlotUtils.log("TrackingManager.WriteInstallInfo: can't save file!");
            else
                saveFailed = false;
        }
        catch(Exception e)
        {
            GlotUtils.logDebug("SAVE INSTALL INFO" + e.getMessage());
            GlotUtils.printException(e);
        }
        if(saveFailed)
            sendErrorEvent(131762, "[Manager]: Install info cannot be written to file!", "N/A");
    }

    /**
     * Loads the install file. It returns 0 on success, -100 when the file is missing (which makes
     * initialize write one) and -101 when reading fails.
     */
    private int readInstallInfo()
    {
        int readStatus;
        try
        {
            byte[] data = GlotUtils.readInternalFile("glot_install_info");
            if(data != null)
            {
                installTime = GlotUtils.readLong(data, 0);
                installRandom = GlotUtils.readLong(data, 8);
                GlotUtils.log("SAVE INSTALL INFO: " + installTime + "/" + installRandom);
                readStatus = 0;
            }  else
            {
                GlotUtils.log("TrackingManager.ReadInstallInfo: data == null !!!");
                readStatus = -100;
            }
        }
        catch(Exception e)
        {
            GlotUtils.printException(e);
            readStatus = -101;
        }
        return readStatus;
    }

    /**
     * Builds and queues an automatic event. 51856 carries launch data and 51922 carries store and
     * install codes; any other type gets only ver. The header is filled, and the marker is saved
     * so the advanced token counter persists. Only JSON errors are caught and give false.
     */
    private boolean sendAutoEvent(int eventType, int forcedId, int launchType, int crashDetectionType)
    {
        boolean eventAdded = true;
        try
        {
            TrackingEvent autoEvent = new TrackingEvent(eventType, 0);
            JSONObject payload = autoEvent.payload;
            payload.put("type", eventType);
            JSONObject data = new JSONObject();
            switch(eventType)
            {
                case 51856:
                    data.put("launch_type", launchType);
                    data.put("crash_detection", crashDetectionType);
                    long currentTimeSec = System.currentTimeMillis() / 1000L;
                    // Seconds become minutes rounded up: 125 s gives 2.08, then 3.
                    long timeBetweenSessions = (long)Math.ceil(this.timeBetweenSessions / 60f);
                    // lastSystemTimeSec was refreshed by updateClock, so this zeroes the gap only
                    // when the wall clock now reads earlier than at that refresh.
                    if(currentTimeSec < lastSystemTimeSec)
                        timeBetweenSessions = 0L;
                    // Reboot launches add the wall-clock gap since the previous run, in minutes: 2
                    // minutes of uptime plus 3600 s of wall time give 2 + 60 = 62.
                    if((launchType == 106370 || launchType == 350116) && currentTimeSec > lastGameTimeSec)
                        timeBetweenSessions = (long)(timeBetweenSessions + (currentTimeSec - lastGameTimeSec) / 60f);
                    data.put("time_between_sessions", timeBetweenSessions);
                    // time_spent is sent only for a previous session that ended through onPause;
                    // otherwise it is 0.
                    if(crashDetectionType == 100006)
                        data.put("time_spent", timeSpentSec);
                    else
                        data.put("time_spent", 0);
                    // A null GAME-SHOP value throws NullPointerException, which is not caught
                    // here.
                    String tag = BuildInfo.getValue(AndroidContextHelper.getContext(), "GAME-SHOP");
                    if(tag.equals("googleplay"))
                        data.put("igp_code", "N/A");
                    else
                        data.put("igp_code", igpCode);
                    data.put("download_code", downloadCode);
                    data.put("channel_id", channelId);
                    break;
                case 51922:
                    tag = BuildInfo.getValue(AndroidContextHelper.getContext(), "GAME-SHOP");
                    if(tag.equals("googleplay"))
                        data.put("igp_code", "N/A");
                    else
                        data.put("igp_code", igpCode);
                    data.put("injected_igp", injectedIgp());
                    String downCode = System.getProperty("download.code");
                    // When an injected IGP code is present, download_code takes the
                    // injectedserialkey property instead, with the same "N/A" rule.
                    if(injectedIgp().equals("N/A") == false)
                        downCode = System.getProperty("injectedserialkey");
                    if(downCode == null)
                        downCode = "N/A";
                    else if(downCode.equals(""))
                        downCode = "N/A";
                    data.put("download_code", downCode);
                    data.put("target_sdk", AndroidContextHelper.getTargetSdk());
                    break;
                default:
                    break;
            }
            data.put("ver", gameVersion);
            payload.put("data", data);
            fillEventHeader(autoEvent);
            GlotUtils.logAtLevel("Add automatic event " + eventType + ": \t" + autoEvent, 1);
            eventQueue.addEvent(autoEvent, false);
            // A type-1 event forces the next tick to try sending at once.
            if(autoEvent.type == 1)
                sendCountdown = -1;
            saveMarker();
        }
        catch(JSONException e)
        {
            eventAdded = false;
            GlotUtils.logDebug("JSON exception on auto generated BI event !!!" + e.getMessage());
        }
        return eventAdded;
    }

    /**
     * Checks run in this order: type 51935 is ignored, events before initialize are rejected
     * (51905 excepted), non-whitelisted events while paused are rejected, and server blocking
     * drops everything. The descriptor then decides existence, whether the event is disabled, its
     * kind and its parameters. Values are matched to declared params by position and converted by
     * declared type. Batched events go to sendBatchedEvent. Others get a header, are queued,
     * counted for spam, and persisted through saveMarker.
     */
    public final void addEvent(int eventType, Object eventParams[])
    {
        if(eventType == 51935)
            return;
        String parameterName;
        Object parameterValue;
        if((!initialized) && (eventType != 51905))
        {
            GlotUtils.log("Adding event " + eventType + " failed! Please make sure that OnDestroy was not called!");
            return;
        }
        // The rejection is reported as error 131765, which sendErrorEvent sends without a token,
        // so the marker counter does not move.
        if(paused && initialized && !isWhitelistedEvent(eventType))
        {
            sendErrorEvent(131765, "[Manager]: Too early for tracking. Invoke [OnResume] before event type: " + eventType, "N/A");
            return;
        }
        if(blockedByServer)
        {
            GlotUtils.log("BLOCKED ADDING from server !!!!!!!!!!");
            return;
        }
        try
        {
            // Types are looked up by their decimal string, as the descriptor keys are strings.
            if(!eventDescriptor.has("" + eventType))
            {
                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event DOES NOT EXIST:\t" + eventType);
                sendErrorEvent(3, "[Manager]: Cannot find in descriptor (EventsJson.java), event type:  " + eventType, "N/A");
                return;
            }
            JSONObject eventDetectionRules = null;
            try
            {
                eventDetectionRules = eventDescriptor.getJSONObject("" + eventType);
            }
            catch(JSONException e)
            {
                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Invalid event parameters\t" + eventType);
            }
            if(eventDetectionRules == null)
                return;
            else if(eventDetectionRules.has("dis"))
            {
                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event disabled:\t" + eventType);
                return;
            }
            int i;
            TrackingEvent trackEvent = new TrackingEvent();
            trackEvent.type = 0;
            // Kind 0 is normal. A positive batch_size (or pointcut_batch_size when batch_size is
            // absent) makes it 2. prio 1, checked afterwards, overrides both with 1.
            if(eventDetectionRules.has("batch_size") || eventDetectionRules.has("pointcut_batch_size"))
            {
                i = 0;
                try
                {
                    i = ((eventDetectionRules.has("batch_size")) ? eventDetectionRules.getInt("batch_size") : eventDetectionRules.getInt("pointcut_batch_size"));
                }
                catch(JSONException e)
                {
                    GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!!invalid batch_size");
                }
                if(i > 0)
                    trackEvent.type = 2;
            }
            if(eventDetectionRules.has("prio"))
                try
                {
                    boolean hasPriority = eventDetectionRules.getInt("prio") == 1?true:false;
                    if(hasPriority)
                        trackEvent.type = 1;
                }
                catch(JSONException ignored)
                {
                }
            JSONObject payload;
            payload = trackEvent.payload;
            trackEvent.id = eventType;
            // The type is stored in the payload as well as the event's id field.
            payload.put("type", trackEvent.id);
            JSONObject data = new JSONObject();
            data.put("ver", gameVersion);
            payload.put("data", data);
            JSONArray predefinedEventParameters = eventDetectionRules.getJSONArray("params");
            int eventFormatParamCount = predefinedEventParameters.length();
            // A descriptor with no params accepts any argument count and queues the event with
            // only ver and header fields. Otherwise a count mismatch reports 131767 (too few) or
            // 131766 (too many) and queues nothing.
            if((eventFormatParamCount != eventParams.length) && (eventFormatParamCount != 0))
            {
                GlotUtils.logDebug("AddEvent ERROR Too many or too few event parameter " + eventType + ". Expected: " + eventFormatParamCount + ", received: " + eventParams.length);
                if(eventParams.length < eventFormatParamCount)
                    sendErrorEvent(131767, "[Manager]: Too few parameters for event type: " + eventType + ". Expected: " + eventFormatParamCount + ", received: " + eventParams.length, "N/A");
                else if(eventParams.length > eventFormatParamCount)
                    sendErrorEvent(131766, "[Manager]: Too many parameters for event type: " + eventType + ". Expected: " + eventFormatParamCount + ", received: " + eventParams.length, "N/A");
            } else
            {
                if(eventFormatParamCount == 0)
                    GlotUtils.logDebug("Event has no params !!!!\t" + eventType);
                else
                {
                    //Debug log of the timestamp carried by this event type
                    if(GlotUtils.debugEnabled && (eventType == 168904))
                    {
                        // Debug logging only: the first argument must be a String whose text after
                        // the last '|' is a number, or the cast or parse throws out of this
                        // method.
                        String timeStamp = (String)eventParams[0];
                        timeStamp =  timeStamp.substring(timeStamp.lastIndexOf('|') + 1);
                        long timeStampNumber = Long.parseLong(timeStamp);
                        GlotUtils.log("Adding ZORO EVENT with ts value: " + timeStampNumber + " ->>> " + GlotUtils.formatTimestamp(timeStampNumber));
                    }
                    //Build event
                    for(i = 0; i < eventFormatParamCount; i++)
                    {
                        //Referenced event type parameter
                        JSONObject predefinedParameter = (JSONObject)predefinedEventParameters.get(i);
                        // Params marked "dis" or lacking a name "p" are skipped, but still use up
                        // their position in eventParams.
                        if(!predefinedParameter.has("dis") && predefinedParameter.has("p"))
                        {
                            parameterName = predefinedParameter.getString("p");
                            String singleParameterMetric = "NAN";
                            if(predefinedParameter.has("metric_type"))
                                singleParameterMetric = predefinedParameter.getString("metric_type");
                            boolean isEncrypted = false;
                            if(predefinedParameter.has("encrypt"))
                                isEncrypted = predefinedParameter.getString("encrypt").compareTo("yes") == 0?true:false;
                            parameterValue = eventParams[i];
                            String parameterType = predefinedParameter.getString("type");
                            try
                            {
                                // int and dimension params (or metric_type int) need an Integer
                                // object; any other object throws ClassCastException, which the
                                // NumberFormatException handler does not catch.
                                if((parameterType.compareTo("int") == 0) || (parameterType.compareTo("dimension") == 0) || (singleParameterMetric.compareTo("int") == 0))
                                    data.put(parameterName, ((Integer)parameterValue).intValue());
                                else if((parameterType.compareTo("float") == 0) || (singleParameterMetric.compareTo("float") == 0))
                                {
                                    int precision = 100;
                                    // Rounds to two decimals by truncating after adding 0.005:
                                    // 2.346 gives 235 / 100 = 2.35, and -1.234 gives -122 / 100 =
                                    // -1.22.
                                    int roundedFloat2Decimals = (int)((((Float)parameterValue).floatValue() + 0.005D) * precision);
                                    float result = roundedFloat2Decimals / (float)precision;
                                    data.put(parameterName, Float.valueOf(result));
                                } else if(isEncrypted)
                                {
                                    // A string with control characters reports 131768 and drops
                                    // the whole event, not just this parameter.
                                    if(GlotUtils.hasControlChars((String)parameterValue))
                                    {
                                        sendErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + eventType, "N/A");
                                        GlotUtils.log("GLOT_PARAMETER_CONTAINS_CONTROL_CHARACTERS2 \"" + (String)parameterValue + "\"");
                                        return;
                                    }
                                    // Encrypted with the gameGgi key; empty input gives null,
                                    // which becomes "N/A".
                                    String placeholder = encryptString((String)parameterValue, gameGgi);
                                    if(placeholder == null)
                                        placeholder = "N/A";
                                    data.put(parameterName, placeholder);
                                } else
                                {
                                    if(GlotUtils.hasControlChars((String)parameterValue))
                                    {
                                        sendErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + eventType, "N/A");
                                        GlotUtils.log("GLOT_PARAMETER_CONTAINS_CONTROL_CHARACTERS3 \"" + (String)parameterValue + "\"");
                                        return;
                                    }
                                    // Empty strings are sent as "N/A".
                                    parameterValue = (((String)parameterValue).isEmpty() == false)?(String)parameterValue:"N/A";
                                    data.put(parameterName, parameterValue);
                                }
                            }
                            catch(NumberFormatException e)
                            {
                                GlotUtils.logDebug("Parse numeric parameter " + parameterValue.toString());
                                data.put(parameterName, parameterValue.toString());
                            }
                        }
                    }
                }
                // Batched events are not counted for spam and do not save the marker here.
                if(trackEvent.type == 2)
                {
                    sendBatchedEvent(trackEvent);
                    if(instantMode)
                        sendCountdown = -1;
                } else
                {
                    // The header (token, timestamps, uuid, session fields) is added before
                    // queuing; the token advances eventCounter, which saveMarker persists.
                    fillEventHeader(trackEvent);
                    if(trackEvent.type == 1)
                        sendCountdown = -1;
                    if(instantMode)
                        sendCountdown = -1;
                    GlotUtils.logAtLevel("Add new event " + eventType + ":" + trackEvent.toString(), 1);
                    eventQueue.addEvent(trackEvent, false);
                    countEventType(trackEvent.id);
                    saveMarker();
                }
            }
        }
        catch(JSONException e)
        {
            GlotUtils.logDebug("Addevent Unknown json error !!!\t" + eventType);
        }
    }

    /**
     * Works only while a ConfigFetcher exists; tick drops it once the server config loads, after
     * which calls only log a failure.
     */
    public final void setDataCenter(String dataCenter)
    {
        if(config != null)
        {
            if((dataCenter != null) && (!dataCenter.isEmpty()))
                config.dataCenter = dataCenter;
            else
                GlotUtils.logDebug("SetDataCenter failed. Null or empty dataCenter.");
        }  else
            GlotUtils.logDebug("SetDataCenter failed. Null Config.");
    }

    /**
     * Same checks and flow as addEvent, but every value arrives as a String and is parsed by its
     * declared type. An "INT:" or "FLOAT:" prefix is stripped before parsing, so "INT:42" stores
     * 42.
     */
    public final void addEventStrings(int eventType, String eventParams[])
    {
        if(eventType == 51935)
            return;
        String parameterName;
        if((!initialized) && (eventType != 51905))
        {
            GlotUtils.log("Adding event " + eventType + " failed! Please make sure that OnDestroy was not called!");
            return;
        }
        if(paused && initialized && !isWhitelistedEvent(eventType))
        {
            sendErrorEvent(131765, "[Manager]: Too early for tracking. Invoke [OnResume] before event type: " + eventType, "N/A");
            return;
        }
        if(blockedByServer)
        {
            GlotUtils.log("BLOCKED ADDING from server !!!!!!!!!!");
            return;
        }
        try
        {
            if(!eventDescriptor.has("" + eventType))
            {
                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event DOES NOT EXIST:\t" + eventType);
                sendErrorEvent(3, "[Manager]: Cannot find in descriptor (EventsJson.java), event type:  " + eventType, "N/A");
                return;
            }
            JSONObject eventDetectionRules = null;
            try
            {
                eventDetectionRules = eventDescriptor.getJSONObject("" + eventType);
            }
            catch(JSONException e)
            {
                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Invalid event parameters\t" + eventType);
            }
            if(eventDetectionRules == null)
                return;
            else if(eventDetectionRules.has("dis"))
            {
                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event disabled:\t" + eventType);
                return;
            }
            int i;
            TrackingEvent trackEvent = new TrackingEvent();
            trackEvent.type = 0;
            if(eventDetectionRules.has("batch_size") || eventDetectionRules.has("pointcut_batch_size"))
            {
                i = 0;
                try
                {
                    i = ((eventDetectionRules.has("batch_size")) ? eventDetectionRules.getInt("batch_size") : eventDetectionRules.getInt("pointcut_batch_size"));
                }
                catch(JSONException e)
                {
                    GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!!invalid batch_size");
                }
                if(i > 0)
                    trackEvent.type = 2;
            }
            if(eventDetectionRules.has("prio"))
                try
                {
                    boolean hasPriority = eventDetectionRules.getInt("prio") == 1?true:false;
                    if(hasPriority)
                        trackEvent.type = 1;
                }
                catch(JSONException ignored)
                {
                }
            JSONObject payload;
            payload = trackEvent.payload;
            trackEvent.id = eventType;
            payload.put("type", trackEvent.id);
            JSONObject data = new JSONObject();
            data.put("ver", gameVersion);
            payload.put("data", data);
            JSONArray predefinedEventParameters = eventDetectionRules.getJSONArray("params");
            int eventFormatParamCount = predefinedEventParameters.length();
            if((eventFormatParamCount != eventParams.length) && (eventFormatParamCount != 0))
            {
                GlotUtils.logDebug("AddEvent ERROR Too many or too few event parameter " + eventType + ". Expected: " + eventFormatParamCount + ", received: " + eventParams.length);
                if(eventParams.length < eventFormatParamCount)
                    sendErrorEvent(131767, "[Manager]: Too few parameters for event type: " + eventType + ". Expected: " + eventFormatParamCount + ", received: " + eventParams.length, "N/A");
                else if(eventParams.length > eventFormatParamCount)
                    sendErrorEvent(131766, "[Manager]: Too many parameters for event type: " + eventType + ". Expected: " + eventFormatParamCount + ", received: " + eventParams.length, "N/A");
            } else
            {
                if(eventFormatParamCount == 0)
                    GlotUtils.logDebug("Event has no params !!!!");
                else
                {
                    //Debug log of the timestamp carried by this event type
                    if(GlotUtils.debugEnabled && (eventType == 168904))
                    {
                        String timeStamp = eventParams[0];
                        timeStamp =  timeStamp.substring(timeStamp.lastIndexOf('|') + 1);
                        long timeStampNumber = Long.parseLong(timeStamp);
                        GlotUtils.log("Adding ZORO EVENT with ts value: " + timeStampNumber + " ->>> " + GlotUtils.formatTimestamp(timeStampNumber));
                    }
                    //Build event
                    for(i = 0; i < eventFormatParamCount; i++)
                    {
                        //Referenced event type parameter
                        JSONObject predefinedParameter = (JSONObject)predefinedEventParameters.get(i);
                        if(!predefinedParameter.has("dis") && predefinedParameter.has("p"))
                        {
                            parameterName = predefinedParameter.getString("p");
                            String singleParameterMetric = "NAN";
                            if(predefinedParameter.has("metric_type"))
                                singleParameterMetric = predefinedParameter.getString("metric_type");
                            boolean isEncrypted = false;
                            if(predefinedParameter.has("encrypt"))
                                isEncrypted = predefinedParameter.getString("encrypt").compareTo("yes") == 0?true:false;
                            String parameterActualValue = eventParams[i];
                            // The control-character check applies to every parameter, numeric ones
                            // included, before any parsing, and drops the whole event.
                            if(GlotUtils.hasControlChars(parameterActualValue))
                            {
                                sendErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + eventType, "N/A");
                                GlotUtils.log("GLOT_PARAMETER_CONTAINS_CONTROL_CHARACTERS \"" + parameterActualValue + "\"");
                                return;
                            }
                            String parameterType = predefinedParameter.getString("type");
                            try
                            {
                                if((parameterType.compareTo("int") == 0) || (parameterType.compareTo("dimension") == 0) || (singleParameterMetric.compareTo("int") == 0))
                                {
                                    // An unparsable value such as "INT:4x" falls through to the
                                    // handler below and is stored as the string "4x".
                                    if(parameterActualValue.startsWith("INT:"))
                                        parameterActualValue = parameterActualValue.substring(4);
                                    data.put(parameterName, Integer.parseInt(parameterActualValue));
                                } else if((parameterType.compareTo("float") == 0) || (singleParameterMetric.compareTo("float") == 0))
                                {
                                    if(parameterActualValue.startsWith("FLOAT:"))
                                        parameterActualValue = parameterActualValue.substring(6);
                                    int precision = 100;
                                    // Same two-decimal rounding as addEvent: "FLOAT:2.346" stores
                                    // 2.35.
                                    int roundedFloat2Decimals = (int)((Float.parseFloat(parameterActualValue) + 0.005D) * precision);
                                    float result = roundedFloat2Decimals / (float)precision;
                                    data.put(parameterName, Float.valueOf(result));
                                } else if(isEncrypted)
                                {
                                    String placeholder = encryptString(parameterActualValue, gameGgi);
                                    if(placeholder == null)
                                        placeholder = "N/A";
                                    data.put(parameterName, placeholder);
                                } else
                                {
                                    String putString = (parameterActualValue.isEmpty() == false)?parameterActualValue:"N/A";
                                    data.put(parameterName, putString);
                                }
                            }
                            catch(NumberFormatException e)
                            {
                                // A number that does not parse is kept as its text instead of
                                // dropping the event.
                                GlotUtils.logDebug("Parse numeric parameter " + parameterActualValue);
                                data.put(parameterName, parameterActualValue);
                            }
                        }
                    }
                }
                // Batched and other events are routed exactly as in addEvent.
                if(trackEvent.type == 2)
                {
                    sendBatchedEvent(trackEvent);
                    if(instantMode)
                        sendCountdown = -1;
                } else
                {
                    fillEventHeader(trackEvent);
                    if(trackEvent.type == 1)
                        sendCountdown = -1;
                    if(instantMode)
                        sendCountdown = -1;
                    GlotUtils.logAtLevel("Add new event " + eventType + ":" + trackEvent.toString(), 1);
                    eventQueue.addEvent(trackEvent, false);
                    countEventType(trackEvent.id);
                    saveMarker();
                }
            }
        }
        catch(JSONException e)
        {
            GlotUtils.logDebug("Addevent Unknown json error !!!");
        }
    }

    /**
     * Completes an event built elsewhere. It fills any missing token, uuid, ts, ts_local, ses_id,
     * gt, ses_t and connectivity from current state. It turns numeric strings such as a ts of "42"
     * into numbers and removes sts. A non-numeric string throws NumberFormatException out of the
     * method; JSON errors are only logged.
     */
    public final void validateEvent(JSONObject incomingEvent)
    {
        long timeStamp;
        try
        {
            // Without a "data" object the method logs and returns at once.
            JSONObject payload = incomingEvent.getJSONObject("data");
            try
            {
                int eventTypeId = incomingEvent.getInt("type");
                JSONObject eventDetectionRules = eventDescriptor.getJSONObject("" + eventTypeId);
                JSONArray predefinedEventParameters = eventDetectionRules.getJSONArray("params");
                int paramAmount = predefinedEventParameters.length();
                for(int i = 0; i < paramAmount; i++)
                {
                    JSONObject parameter = (JSONObject)predefinedEventParameters.get(i);
                    // Any param with an "encrypt" key counts here, whatever its value; such values
                    // only get the prefix prepended and are not encrypted.
                    if(parameter.has("encrypt"))
                    {
                        String parameterName = parameter.getString("p");
                        String parameterValue = payload.getString(parameterName);
                        if(parameterValue.startsWith("JavaGLOTv3Encrypted") == false)
                            parameterValue = "JavaGLOTv3Encrypted" + parameterValue;
                        payload.put(parameterName, parameterValue);
                    }
                }
            }
            catch(JSONException e)
            {
                GlotUtils.logDebug("Error while validating checking for binary the event !!!\t" + e.toString());
                GlotUtils.logDebug("Error while validating checking for binary the event !!!\t" + incomingEvent.toString());
            }
            // A missing token is taken from nextMarkerId, which advances eventCounter.
            if(!incomingEvent.has("token"))
            {
                String token = "" + nextMarkerId();
                incomingEvent.put("token", token);
            }
            if(!incomingEvent.has("uuid"))
            {
                String uuid = UUID.randomUUID().toString();
                incomingEvent.put("uuid", uuid);
            }
            // A uuid that fails GlotUtils.isUuid is replaced until a fresh one passes.
            if(incomingEvent.get("uuid") instanceof String)
            {
                String uuid = (String)incomingEvent.get("uuid");
                while(!GlotUtils.isUuid(uuid))
                {
                    uuid = UUID.randomUUID().toString();
                    incomingEvent.put("uuid", uuid);
                }
            }
            if(!incomingEvent.has("ts_local"))
            {
                timeStamp = currentGameTimeSec();
                incomingEvent.put("ts_local", timeStamp);
            }
            if(incomingEvent.get("ts_local") instanceof String)
            {
                String timeStampString = incomingEvent.getString("ts_local");
                timeStamp = Long.parseLong(timeStampString);
                incomingEvent.put("ts_local", timeStamp);
            }
            if(!incomingEvent.has("ts"))
            {
                timeStamp = currentTimeSec();
                incomingEvent.put("ts", timeStamp);
            }
            if(incomingEvent.get("ts") instanceof String)
            {
                String timeStampString = incomingEvent.getString("ts");
                timeStamp = Long.parseLong(timeStampString);
                incomingEvent.put("ts", timeStamp);
            }
            if(!payload.has("ses_id"))
            {
                int sesId = sessionId;
                payload.put("ses_id", sesId);
            }
            if(payload.get("ses_id") instanceof String)
            {
                String sesIdString = payload.getString("ses_id");
                int sesId = Integer.parseInt(sesIdString);
                payload.put("ses_id", sesId);
            }
            if(!payload.has("gt"))
            {
                // Adding 999 before dividing gives a fractional, not whole, second count: 1500 ms
                // becomes 2.499.
                float timePlayedSec = (gameTimeMillis + 999.0f) / 1000.0f;
                payload.put("gt", Float.valueOf(timePlayedSec));
            }
            if(!payload.has("ses_t"))
            {
                float timeSpentSec = (SystemClock.elapsedRealtime() - sessionStartMillis + 999.0f) / 1000.0f;
                if(timeSpentSec == 0.0f)
                    timeSpentSec = 1.0f;
                payload.put("ses_t", timeSpentSec);
            }
            // A string ses_t is parsed as an int, so a fractional string throws.
            if(payload.get("ses_t") instanceof String)
            {
                String timeSpentSec = payload.getString("ses_t");
                int timeSpentInt = Integer.parseInt(timeSpentSec);
                payload.put("ses_t", timeSpentInt);
            }
            if(!payload.has("connectivity"))
            {
                int conn = getConnectivity();
                payload.put("connectivity", conn);
            }
            if(payload.get("connectivity") instanceof String)
            {
                String connString = payload.getString("connectivity");
                int conn = Integer.parseInt(connString);
                payload.put("connectivity", conn);
            }
            // sts is never forwarded from an incoming event.
            if(payload.has("sts"))
                payload.remove("sts");
        }
        catch(JSONException e)
        {
            GlotUtils.logDebug("Error while validating the event !!!\t" + e.toString());
            GlotUtils.logDebug("Error while validating the event !!!\t" + incomingEvent.toString());
        }
    }

    /**
     * Adds the header fields to an event before queuing. Type 2 (batched) gets no token or
     * timestamps, but every event gets a uuid and connectivity, gt, ses_id and ses_t in its data.
     * Any exception is logged, and the event keeps whatever was already set.
     */
    protected final void fillEventHeader(TrackingEvent eventToFill)
    {
        try
        {
            //Batched events shouldn't contain this parameters
            if(eventToFill.type != 2)
            {
                //Set marker
                eventToFill.payload.put("token", "" + nextMarkerId());
                //Set UTC time
                long realTimeSec = currentTimeSec();
                //Set local time
                long localTimeSec = currentGameTimeSec();
                // ts is UTC seconds from the system clock, and ts_local is seconds from the
                // helper's local time.
                eventToFill.payload.put("ts", realTimeSec);
                eventToFill.payload.put("ts_local", localTimeSec);
            }
            //Unique identifier
            String uuid;
            // Regenerates until GlotUtils.isUuid accepts the value.
            do
            {
                uuid = UUID.randomUUID().toString();
            } while(!GlotUtils.isUuid(uuid));
            eventToFill.payload.put("uuid", uuid);
            //Network connectivity
            JSONObject data = eventToFill.payload.getJSONObject("data");
            // Expects a "data" object already in the payload; without one the lookup throws and
            // the remaining fields are skipped.
            data.put("connectivity", getConnectivity());
            //Time played in seconds
            float timePlayedSec = (gameTimeMillis + 999.0f) / 1000.0f;
            data.put("gt", Float.valueOf(timePlayedSec));
            //Session ID
            data.put("ses_id", sessionId);
            //Time played per session
            float timeSpentSec = (SystemClock.elapsedRealtime() - sessionStartMillis + 999.0f) / 1000.0f;
            // Session time in seconds since sessionStartMillis, rounded upward the same way as gt:
            // 2500 ms becomes 3.499.
            data.put("ses_t", Float.valueOf(timeSpentSec == 0.0f ? 1.0f : timeSpentSec));
        }
        catch(Exception e)
        {
            GlotUtils.logDebug("When adding automatic event params]" + e.getMessage());
            GlotUtils.printException(e);
        }
    }

    /**
     * Builds error event 51885 with the tracker code, version 330, a reason and a related uuid,
     * then queues it when a queue exists. It returns false only on a JSON error. Before the queue
     * exists the event is built and dropped.
     */
    protected final boolean sendErrorEvent(int errorType, String errorDescription, String eventUUID)
    {
        boolean eventAdded = true;
        try
        {
            TrackingEvent errorEvent = new TrackingEvent(51885, 0);
            JSONObject payload = errorEvent.payload;
            payload.put("type", 51885);
            JSONObject data = new JSONObject();
            data.put("error_tracker_id", errorType);
            data.put("glot_version", "330");
            data.put("error_reason", errorDescription);
            data.put("event_or_package_uuid", eventUUID);
            data.put("ver", gameVersion);
            payload.put("data", data);
            // For 131765 (event while paused) the full header is skipped: no token, so
            // eventCounter is untouched, and no session fields, only timestamps and a uuid.
            if(errorType != 131765)
                fillEventHeader(errorEvent);
            else
            {
                long realTimeSec = currentTimeSec();
                long localTimeSec = currentGameTimeSec();
                payload.put("ts", realTimeSec);
                payload.put("ts_local", localTimeSec);
                String uuid;
                do
                {
                    uuid = UUID.randomUUID().toString();
                } while(!GlotUtils.isUuid(uuid));
                payload.put("uuid", uuid);
            }
            GlotUtils.logAtLevel("Add automatic event: ERROR_EVENT:\t" + errorEvent, 1);
            if(eventQueue != null)
                eventQueue.addEvent(errorEvent, false);
        }
        catch(JSONException e)
        {
            eventAdded = false;
            GlotUtils.logDebug("JSON exception on auto generated BI event !!!" + e.getMessage());
        }
        return eventAdded;
    }

    /**
     * Writes the 34-byte marker file in the layout readMarkers reads. It returns 0, or -101 after
     * queuing error 131760 when writing fails. Most queued events call it so the token counter and
     * backgrounded flag survive a restart.
     */
    protected final int saveMarker()
    {
        boolean saveFailed = false;
        int saveState = 0;
        try
        {
            byte[] markerStateBuffer = new byte[34];
            GlotUtils.writeLong(eventCounter, markerStateBuffer, 0);
            markerStateBuffer[8] = (byte)(backgrounded?1:0);
            GlotUtils.writeInt(gameTimeMillis, markerStateBuffer, 9);
            GlotUtils.writeLong(markerTimeA, markerStateBuffer, 13);
            GlotUtils.writeLong(markerTimeB, markerStateBuffer, 21);
            // Only the low 8 bits of crashCount are stored.
            markerStateBuffer[29] = (byte)crashCount;
            GlotUtils.writeInt(sessionId, markerStateBuffer, 30);
            GlotUtils.log("SAVE MARKER " + backgrounded);
            if(!GlotUtils.writeInternalFile("File_marker", markerStateBuffer))
            {
                GlotUtils.log("TrackingManager.SaveMarker: cannot save 'File_marker' file!!!");
                saveFailed = true;
            }
        }
        catch(Exception e)
        {
            saveFailed = true;
            GlotUtils.logDebug("SAVE MARKER" + e.getMessage());
            GlotUtils.printException(e);
        }
        if(saveFailed)
        {
            sendErrorEvent(131760, "[Manager]: Token cannot be written to file!", "N/A");
            saveState = -101;
        }
        return saveState;
    }

    /**
     * A null or empty anonId is replaced by "0" and kept, so later calls also return "0".
     */
    protected final String getAnonId()
    {
        if((anonId == null) || (anonId.equals("")))
            anonId = "0";
        return anonId;
    }

    /**
     * Fetches the token from FederationSession only while none is cached. A token with control
     * characters is not cached, so the next call fetches again.
     */
    protected final String getFedAccessToken()
    {
        if((fedAccessToken == null) || (fedAccessToken.equals("")))
        {
            String token = FederationSession.getFedAccessToken();
            if(GlotUtils.hasControlChars(token))
                GlotUtils.log("m_fedAccessToken contains cotrol characters!");
            else
                fedAccessToken = token;
        }
        return fedAccessToken;
    }

    /**
     * Ends a pause. It refreshes the network state and token. If the app was really backgrounded
     * and the session is at least 3 s old, it starts a new session id, reports a resume launch,
     * reports device info if it changed, and clears the backgrounded marker.
     */
    public final void onResume()
    {
        GlotUtils.logAtLevel("OnResume() >>> called", 1);
        // A resume without a prior onPause is ignored entirely, including the token refresh.
        if(!paused)
        {
            GlotUtils.log("[Manager]: --- AUT has resumed but not previously paused!" + " Application implementation bug!");
            return;
        }
        paused = false;
        checkNetwork();
        //Update token
        String token = FederationSession.getFedAccessToken();
        // The token is refreshed on every resume, replacing any cached one unless it has control
        // characters.
        if(GlotUtils.hasControlChars(token))
            GlotUtils.log("m_fedAccessToken contains cotrol characters!");
        else
            fedAccessToken = token;
        long timeSpentSec = (SystemClock.elapsedRealtime() - sessionStartMillis + 999) / 1000;
        // Before initialization, or when the session is younger than 3 s (1500 ms rounds up to 2
        // and stops here; 2001 ms rounds up to 3 and continues), the method ends. No new session
        // starts, and backgrounded keeps the value onPause left.
        if(!initialized || (timeSpentSec < 3))
            return;
        //Update session ID
        sessionId++;
        GlotUtils.logAtLevel("OnResume() RESUME THE GAME, Session ID:" + sessionId, 1);
        //Run resume actions if it was really placed in background first
        if(backgrounded)
        {
            // Uses the uptime saved by the last tick before the pause: start 10000 and last tick
            // 70400 give (60400 + 999) / 1000 = 61 s.
            this.timeSpentSec = (lastElapsedMillis - sessionStartMillis + 999) / 1000;
            // The session clock restarts before updateElapsed runs, so ses_t for new events counts
            // from this resume.
            sessionStartMillis = SystemClock.elapsedRealtime();
            // updateElapsed returns the milliseconds since the last tick, which here is about the
            // pause length: 45300 ms gives 45 s. That time is also added to serverTime and
            // totalPlaySec.
            this.timeBetweenSessions = (this.updateElapsed() / 1000);
            if(!replaced)
                sendAutoEvent(51856, 0, 100004, 100006);
            else
                sendAutoEvent(51856, 0, 343557, 100006);
            // The 51922 event is queued before the device check, matching the order used in
            // initialize.
            sendAutoEvent(51922, 0, 0, 0);
            // The device event is queued only when the stored identifiers differ from the current
            // ones.
            boolean deviceSaved = saveDeviceInfo();
            if(deviceSaved)
                addEvent(51905, new Object[] {Integer.valueOf(crmFlag), hardwareId, buildId, "Android", androidId, deviceModel, Integer.valueOf(debuggable?1:0), deviceInfoExtra, osRelease, "330", Integer.valueOf(rooted?1:0), Integer.valueOf(connectivityType)});
        }
        //Reset markers
        backgrounded = false;
        // backgrounded is saved as false, so a later crash without onPause is reported as 100005
        // on the next start.
        saveMarker();
        // The sender's firstBatchSent flag is cleared so the sender can treat the resumed session
        // afresh.
        if(this.sender != null)
            this.sender.firstBatchSent = false;
        if(instantMode)
            sendCountdown = -1;
    }

    /**
     * Marks the app paused; while paused, the add methods accept only whitelisted event types.
     */
    public final void onPause()
    {
        // Repeated pauses do nothing until onResume clears paused. Before initialization only the
        // flag is set.
        if(!paused)
        {
            paused = true;
            if(initialized)
            {
                GlotUtils.logAtLevel("OnPause() GAME PAUSED", 1);
                // Saving backgrounded true with the time data lets the next start report 100006,
                // even if the app is killed while paused.
                backgrounded = true;
                saveTimeData();
                saveMarker();
                GlotUtils.logStackTrace();
            }
        }
    }

    /**
     * Advances time and drives the connection flow once per call and returns the elapsed
     * milliseconds. Game time grows even before initialization and while paused, since only the
     * steps after the early return are gated.
     */
    public final int tick()
    {
        int deltaMs = updateElapsed();
        gameTimeMillis += deltaMs;
        // Besides initialization, ConfigFetcher.isAvailable must report true before spam checks or
        // the state machine run.
        if(!initialized || !ConfigFetcher.isAvailable())
            return deltaMs;
        //Process server config
        if(!serverConfigLoaded)
        {
            // A processed response forces a connection attempt on this same tick, since state 0
            // sees a negative countdown.
            if(config.processResponse())
                sendCountdown = -1;
        }
        //Detect event spam on tick
        spamWindowCounter += deltaMs;
        // The spam window is a millisecond counter compared with connectInterval. Any type
        // counted more than spamThreshold times in one window raises error 153001, and the
        // counts are cleared every window.
        if(spamWindowCounter >= connectInterval)
        {
            // In instant mode nothing is counted, so the check and clearing are skipped and only
            // the window restarts.
            if(!instantMode)
            {
                for(Map.Entry entry : (Set<Map.Entry>)eventTypeCounts.entrySet())
                {
                    int eventType = (Integer)entry.getKey();
                    int eventAmount = (Integer)entry.getValue();
                    if(eventAmount > spamThreshold)
                    {
                        GlotUtils.log("TrackingManager.DetectSpamOfEventTypes: Spam detected with event type: " + eventType + ", amount: " + eventAmount);
                        sendErrorEvent(153001, "[Manager]: (!) Detected spam with event of type: " + eventType, "N/A");
                    }
                }
                eventTypeCounts.clear();
            }
            spamWindowCounter = 0;
        }
        //Manager state machine
        boolean isDataCenterSet;
        switch(state)
        {
            // State 0 waits for the countdown. Once it expires and the network is up, it requests
            // server time, then loads server config, then sends the flow to the GDID states or to
            // token waiting. Once all are present it queues a startup event every connectInterval.
            case 0:
                //Waiting S2S server connection delay
                sendCountdown -= deltaMs;
                if(sendCountdown < 0)
                {
                    // A false result (no network, paused, or blocked by the server flag) waits
                    // another connectInterval.
                    boolean isInternet = checkNetwork();
                    if(isInternet)
                    {
                        //Force request location endpoint to get server time
                        if(!serverTimeReceived)
                            locateAuth();
                        if(!serverConfigLoaded)
                        {
                            // Without a data center from setDataCenter the config step waits
                            // another connectInterval.
                            isDataCenterSet = config.dataCenter != null && !config.dataCenter.isEmpty();
                            if(!isDataCenterSet)
                            {
                                GlotUtils.log("DataCenter is not set");
                                sendCountdown = connectInterval;
                                break;
                            }
                            String response = config.resolveUrl();
                            // A result of "0" is treated as not loaded and retried after
                            // connectInterval; any other string is kept as the server config.
                            if(response.compareTo("0") != 0)
                            {
                                serverConfigLoaded = true;
                                serverConfig = response;
                                // A missing game device id becomes "0", which states 1 and 2 treat
                                // as having no id to request with.
                                gameDeviceId = (config.gameDeviceId != null) ? config.gameDeviceId : "0";
                                // Dropping the fetcher ends processResponse calls, because
                                // serverConfigLoaded is now true, and makes later setDataCenter
                                // calls fail.
                                config = null;
                                GlotUtils.log("Server config loaded: " + response);
                                GlotUtils.log("Server GDID: " + gameDeviceId);
                            } else
                                sendCountdown = connectInterval;
                        } else if((globalDeviceId == null) || (globalDeviceId.equals("")))
                            state = 1;
                        else
                        {
                            String token = getFedAccessToken();
                            if((token == null) || (token.equals("")))
                                state = 3;
                            else
                            {
                                //Send startup info event
                                TrackingEvent startupEvent = new TrackingEvent(0, 3);
                                // Repeats every connectInterval while the config, GDID and token
                                // stay present.
                                eventQueue.addEvent(startupEvent, false);
                                sendCountdown = connectInterval;
                            }
                        }
                    } else
                        sendCountdown = connectInterval;
                }
                break;
            // State 1 starts the global device id request once, using the static started and
            // initializing flags on GlobalDeviceIdManager. If an id is already available it jumps
            // to state 3, otherwise it moves to state 2 to poll.
            case 1:
                //Start the GDID request
                if((gameDeviceId.compareTo("0") != 0) && (globalDeviceIdManager != null))
                {
                    int requestStatus = 0;
                    GlobalDeviceIdManager idManager = globalDeviceIdManager;
                    String key = appKey;
                    idManager.gameDeviceId = gameDeviceId;
                    idManager.manager = instance;
                    if(!GlobalDeviceIdManager.started)
                    {
                        // A request already being set up yields -23, which skips the immediate id
                        // check below.
                        if(GlobalDeviceIdManager.initializing)
                            requestStatus = -23;
                        else
                        {
                            GlobalDeviceIdManager.initializing = true;
                            idManager.appKey = key;
                            idManager.http = new ConfigLoader();
                            if(idManager.http != null)
                            {
                                idManager.canRetry = true;
                                requestStatus = 0;
                            } else
                            {
                                idManager.canRetry = false;
                                GlobalDeviceIdManager.initializing = false;
                                requestStatus = -14;
                            }
                            // requestGdid runs even when the loader could not be created (status
                            // -14), and started is set either way.
                            idManager.requestGdid();
                            GlobalDeviceIdManager.started = true;
                        }
                    }
                    // Only a successful setup checks whether the manager already holds an id, and
                    // takes it at once.
                    if(requestStatus == 0)
                    {
                        String newId = globalDeviceIdManager.globalDeviceId;
                        if((newId != null) && (newId != ""))
                        {
                            globalDeviceId = newId;
                            GlotUtils.log("GDID: " + globalDeviceId);
                            state = 3;
                            break;
                        }
                    }
                }
                // Also reached when gameDeviceId is "0" or the manager is missing; state 2 checks
                // the same two conditions, so in that case each tick passes through it without
                // change.
                state = 2;
                break;
            // State 2 polls the request once GlobalDeviceIdManager.isReady. It handles a recorded
            // failure by retry rules, or reads a finished response. A non-empty id then moves the
            // flow to state 3.
            case 2:
                //Poll the GDID request
                if((gameDeviceId.compareTo("0") != 0) && (globalDeviceIdManager != null) && GlobalDeviceIdManager.isReady())
                {
                    // Session age in whole seconds, rounded up, used for failure times and retry
                    // spacing.
                    long sessionSec = (SystemClock.elapsedRealtime() - sessionStartMillis + 999L) / 1000L;
                    GlobalDeviceIdManager idManager = globalDeviceIdManager;
                    String receivedGdid = null;
                    processRequest:
                    {
                        if(idManager.requestFailed)
                        {
                            int statusCode = idManager.lastStatusCode;
                            // 409, or 417 while the held id is marked valid, discards that id and
                            // goes straight to the retry step. Other codes in 500 to 599 wait
                            // until retryDelaySec has passed since failTimeSec. Anything else only
                            // clears the failure flag.
                            if(statusCode != 409 && (statusCode != 417 || !idManager.gdidValid))
                            {
                                if(statusCode < 500 || statusCode >= 600)
                                {
                                    idManager.requestFailed = false;
                                    break processRequest;
                                }
                                //Server errors are retried after a growing delay
                                if(sessionSec - idManager.failTimeSec < GlobalDeviceIdManager.retryDelaySec)
                                    break processRequest;
                            } else
                            {
                                idManager.globalDeviceId = "";
                                idManager.gdidValid = false;
                            }
                            idManager.requestFailed = false;
                            // Each retry adds 5 s to the static delay, and retries stop once it
                            // reaches 300. A 5xx with delay 10 and failTimeSec 100 is retried at
                            // session second 110 or later, and the next delay is 15.
                            if(GlobalDeviceIdManager.retryDelaySec < 300)
                            {
                                GlobalDeviceIdManager.retryDelaySec += 5;
                                if(idManager.canRetry && !idManager.gdidValid && idManager.globalDeviceId.equals(""))
                                    idManager.requestGdid();
                            }
                        } else
                        {
                            // Only manager state 1 is handled; its loader's result is read once
                            // the loader is no longer busy.
                            switch(idManager.state)
                            {
                                case 1:
                                {
                                    int statusCode;
                                    if(idManager.http != null)
                                    {
                                        if(!idManager.http.busy)
                                        {
                                            // The status is captured before the loader is dropped,
                                            // for the failure record below; a busy or missing
                                            // loader counts as 0.
                                            statusCode = idManager.http.statusCode;
                                            if(idManager.http.response != null)
                                            {
                                                try
                                                {
                                                    JSONObject object = new JSONObject(idManager.http.response);
                                                    // A response without a "gdid" field leaves
                                                    // receivedGdid null, but still sets the manager
                                                    // state to 0.
                                                    receivedGdid = object.has("gdid") ? object.getString("gdid") : null;
                                                    idManager.state = 0;
                                                }
                                                catch(JSONException e)
                                                {
                                                    GlotUtils.logDebug(e.toString());
                                                }
                                                catch(Exception e)
                                                {
                                                    GlotUtils.logDebug(e.toString());
                                                }
                                            }
                                            // The loader is cancelled and dropped after any
                                            // finished response, parsed or not, so later passes
                                            // see http as null and may fall back to the local
                                            // copy.
                                            idManager.http.cancel();
                                            idManager.http = null;
                                        } else
                                            statusCode = 0;
                                    } else
                                    {
                                        GlotUtils.log("********* GlobalDeviceIDManager: CallbackFunct(): m_http==null");
                                        statusCode = 0;
                                    }
                                    switch(idManager.requestType)
                                    {
                                        case 8001:
                                            // For request type 8001, a received id that passes
                                            // isValidGdid is adopted and saved locally, and
                                            // canRetry false stops further requests.
                                            if(receivedGdid != null && GlobalDeviceIdManager.isValidGdid(receivedGdid))
                                            {
                                                idManager.globalDeviceId = receivedGdid;
                                                idManager.gdidValid = true;
                                                idManager.canRetry = false;
                                                idManager.saveToLocal();
                                                break;
                                            }
                                            // The local copy is tried only after the loader has
                                            // been dropped; a failed load clears
                                            // localCopyAvailable so it is not tried again.
                                            if(idManager.http == null && idManager.localCopyAvailable)
                                            {
                                                if(idManager.loadFromLocal())
                                                {
                                                    idManager.gdidValid = true;
                                                    idManager.canRetry = false;
                                                    GlotUtils.log("********* GlobalDeviceIDManager: CallbackFunct(): load from local success!");
                                                    break;
                                                }
                                                idManager.localCopyAvailable = false;
                                            }
                                            // Otherwise the failure is recorded with its status
                                            // and time, and the failure branch above handles it on
                                            // a later tick.
                                            idManager.gdidValid = false;
                                            idManager.lastStatusCode = statusCode;
                                            idManager.failTimeSec = sessionSec;
                                            idManager.requestFailed = true;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    // Whichever branch ran, a non-empty id held by the manager ends polling and
                    // moves the flow to state 3.
                    String newDeviceId = globalDeviceIdManager.globalDeviceId;
                    if((newDeviceId != null) && (newDeviceId != ""))
                    {
                        globalDeviceId = newDeviceId;
                        GlotUtils.log("GDID: " + globalDeviceId);
                        state = 3;
                    }
                }
                break;
            // State 3 waits for an access token and returns to state 0 once one is available,
            // where the startup event is queued on the next countdown expiry.
            case 3:
                if(!trackingEnabled)
                {
                    state = 0;
                    break;
                }
                //Get token and go to event processing state
                String anonId = getAnonId();
                // An anon id of "0" only logs a warning; token waiting continues.
                if(anonId.equals("0"))
                    GlotUtils.logDebug("Warning!!! ... Try to get fed_access_token but the anon_id has wrong value");
                String token = getFedAccessToken();
                if((token == null) || (token == ""))
                    GlotUtils.log("Waiting for fed_access_token...");
                else
                    state = 0;
                break;
            default:
                break;
        }
        return deltaMs;
    }

    /**
     * Pre-increment, so tokens start at 1 from a zero counter. The new value survives a restart
     * only after saveMarker writes it.
     */
    protected final long nextMarkerId()
    {
        return ++eventCounter;
    }

    /**
     * Returns true only when not paused, the network is up and the server block flag is clear.
     */
    protected final boolean checkNetwork()
    {
        boolean result = false;
        // While paused, offline keeps its previous value and false is returned.
        if(!paused)
            if(!isNetworkAvailable())
                offline = true;
            else
            {
                offline = false;
                if(!blockedByServerFlag)
                    result = true;
            }
        return result;
    }
}
