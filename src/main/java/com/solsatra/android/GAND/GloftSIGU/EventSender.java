/*
 * Runs a background polling loop that uploads stored tracking-event packages to the tracking
 * server and folds a separate batch slot back into the session's event queue. run() ticks every 50
 * ms through three states: init waits for server configuration and builds a ServerConfig, idle
 * picks the next stored slot (1, then 0, then 2) and either sends it or processes its batch
 * events, and sending polls that config while a request is pending. sendMessage trims and enriches
 * the package and records which slot went out in savedMessageIndex and acceptedEventCount.
 * onResponse then uses those same fields, through trimSentEvents and saveRefusedMessage, to cut
 * the sent events from storage, decide on a retry, or fall back to init. Session flags and the
 * session event queue are updated as each step completes, and session.saveMarker() is called after
 * each change.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.os.SystemClock;

import com.solsatra.android.wrapper.AndroidContextHelper;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as its own thread through start(); run() and the response callback onResponse both read and
 * write state, failedSends and savedMessageIndex. The package limits maxLogEntries and retryCount
 * come from the NetworkConfig base.
 */
public final class EventSender extends NetworkConfig implements Runnable
{
    /**
     * Waiting for a usable server configuration; also where a package falls back to after
     * retryCount failures or a refused send, so the ServerConfig is rebuilt before the next one.
     */
    private static final int STATE_INIT = 0;

    /**
     * Ready to pick the next stored slot once messages are ready, the network check passes and any
     * backoff has run out.
     */
    private static final int STATE_IDLE = 1;

    /**
     * A package is out; each tick calls config.update() until onResponse moves the state on.
     */
    private static final int STATE_SENDING = 2;

    /**
     * Checked before and after each 50 ms wait in run(); once true the loop ends.
     */
    private boolean stopped;

    private TrackingManager session;

    /**
     * Shared store returned by MessageStore.getInstance for this session; holds the package slots
     * 0, 1 and 2 that are read, rewritten and deleted here.
     */
    private MessageStore storage;

    /**
     * Built in STATE_INIT from TrackingManager.serverConfig; sendMessage gives it a fresh HttpTask
     * for each package.
     */
    private ServerConfig config;

    /**
     * The package loaded from a slot and being sent; cleared in onResponse whatever the outcome.
     */
    private GgEventLog currentMessage;

    /**
     * Worker running run(); start() joins the previous one before replacing it.
     */
    Thread thread = null;

    /**
     * False until the first slot 2 pass with events finishes; during that pass every batch event
     * still below its threshold is promoted anyway.
     */
    protected boolean firstBatchSent = false;

    /**
     * Consecutive failed responses; reset on success and when it reaches retryCount.
     */
    int failedSends = 0;

    /**
     * Slot index of the package last handed to sendMessage, or -1 once trimSentEvents has handled
     * it; saveRefusedMessage and trimSentEvents act only while it is set.
     */
    private int savedMessageIndex = -1;

    /**
     * UUID stamped into the last package by fillMessageParams and attached to the error events of
     * its response; "N/A" before any package is built and "" after a success.
     */
    String packageUuid = "N/A";

    /**
     * Number of leading events sharing the first event's "ver", as found by findVersionIndex; -1
     * when all share it or after a trim. trimSentEvents uses it to know how many events went out.
     */
    private int acceptedEventCount = -1;

    /**
     * Seconds to wait after lastSendTime before the next package; 0 or less means no wait, and the
     * idle state sets it to 0 once the wait has passed.
     */
    int backoffSeconds = 0;

    /**
     * One of the STATE_ constants; only run() and onResponse change it.
     */
    private int state = STATE_INIT;


    /**
     * Returns 0 for anything Integer.parseInt rejects, including null or text such as "996
     * Rejected", so 0 doubles as the not-a-number signal that onResponse checks.
     */
    private static int parseStatusCode(String statusCode)
    {
        int response;
        try
        {
            response = Integer.parseInt(statusCode);
        }
        catch (Exception e)
        {
            response = 0;
            GlotUtils.logDebug("" + e.getMessage());
        }
        return response;
    }

    /**
     * Compares each event from index 1 onward with currentVersion and returns the index of the
     * first whose data.ver differs; for versions [a, a, b, a] it returns 2. It returns -1 when
     * every event matches or there is at most one event, and on a JSON error it returns the
     * failing index, so the events before it still count as one version.
     */
    private static int findVersionIndex(JSONArray events, String currentVersion)
    {
        int i = 1;
        while (i < events.length())
        {
            try
            {
                if (events.getJSONObject(i).getJSONObject("data").getString("ver").compareTo(currentVersion) == 0)
                {
                    i++;
                }
                else
                {
                    return i;
                }
            }
            catch (JSONException e)
            {
                GlotUtils.log("[Network]: (!) CheckGameVersion: Exception catched");
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts in STATE_INIT; nothing happens until start() launches the thread and a server
     * configuration appears.
     */
    EventSender(TrackingManager session)
    {
        this.session = session;
        storage = MessageStore.getInstance(session);
        stopped = false;
        state = STATE_INIT;
    }
    
    /**
     * Adds the package-level header fields to msg before it is sent: timestamps, device and
     * install identifiers, a fresh uuid, location when available, versions and the anon_id and
     * fed_access_token pair. A JSONException stops at the field that failed, leaving the fields
     * before it in place and the rest absent.
     */
    private void fillMessageParams(JSONObject msg)
    {
        // Wall-clock seconds, while ts_local comes from the game clock.
        final long unixtime = currentTimeSeconds();
        final long localgametime = TrackingManager.currentGameTimeSec();
        String _anonId;
        String _webToken;
        try
        {
            msg.put("ts", unixtime);
            msg.put("ts_local", localgametime);

            String _imei = session.deviceId;
            String _mac = session.macAddress;
            String _hdidfv = session.vendorId;
            String _gdid = session.globalDeviceId;
            String _protover = session.sdkVersionTag;
            String _udid = "";
            _anonId = session.getAnonId();
            _webToken = session.getFedAccessToken();
            String _aid = session.androidId;
            String _appKey = session.appKey;
            String _gaid = TrackingManager.getStoreId();

            // Device identifiers are included only when set, so absent data leaves the key out
            // instead of sending an empty value.
            if (_mac != null && _mac != "")
            {
                msg.put("mac", _mac);
            }
            if (_imei != null && _imei != "")
            {
                msg.put("imei", _imei);
            }
            if (_aid != null && _aid != "")
            {
                msg.put("aid", _aid);
            }
            if (_udid != null && _udid != "")
            {
                msg.put("sn", _udid);
            }
            // ggid is refreshed from TrackingManager only when the package already carries it; it
            // is never added here.
            if (msg.has("ggid"))
            {
                msg.put("ggid", TrackingManager.getGgi());
            }

            msg.put("proto_ver", _protover);
            msg.put("platform", "android");
            msg.put("client_id", _appKey);
            // gaid is left out when the store id is empty.
            if (!_gaid.equals(""))
            {
                msg.put("gaid", _gaid);
            }


            msg.put("install_ts", TrackingManager.getInstance().installTime);
            msg.put("install_id", TrackingManager.getInstance().installRandom);
            String platformID = TrackingManager.getPlatformId();
            if (platformID != null && platformID != "")
            {
                msg.put("data_center_id", platformID);
            }

            // A new random UUID is drawn for every package, retried until GlotUtils.isUuid accepts
            // it, and kept in packageUuid so the response's log and error events can name this
            // package.
            String _packageuuid;
            do
            {
                _packageuuid = UUID.randomUUID().toString();
            }
            while (!GlotUtils.isUuid(_packageuuid));
            msg.put("uuid", _packageuuid);
            packageUuid = _packageuuid;

            // Coordinates are added only when getLocationStatus returns 0; any other status is
            // just logged with the package uuid.
            final int status = AndroidContextHelper.getLocationStatus();
            if (status == 0)
            {
                msg.put("latitude", AndroidContextHelper.getLatitude());
                msg.put("longitude", AndroidContextHelper.getLongitude());
                msg.put("accuracy", AndroidContextHelper.getAccuracy());
            }
            else
            {
                GlotUtils.logDebug("[Message][GeoLocation]: (!) Failed for package UUID: " + packageUuid + " with status code: "
                            + status);
            }

            msg.put("glot_ver", "330");
            msg.put("ver", TrackingManager.getGameVersion());

            if (_hdidfv != null)
            {
                msg.put("hdidfv", _hdidfv);
            }
            if (_gdid != null && _gdid != "")
            {
                msg.put("gdid", _gdid);
            }
            // anon_id is always sent, with "0" used when the session has none; the warning below
            // fires when a token goes out alongside that default.
            if (_anonId == null || _anonId.equals(""))
            {
                _anonId = "0";
            }

            msg.put("anon_id", _anonId);
            // The token goes out only when it is non-empty and tracking is enabled.
            if (_webToken != null && (!_webToken.equals("")) && TrackingManager.isTrackingEnabled())
            {
                if (_anonId.equals("0"))
                {
                    GlotUtils.logDebug("Warning!!! ... Try to include fed_access_token but the anon_id has wrong value");
                }
                msg.put("fed_access_token", _webToken);
            }

            // Any udid key is dropped from the final package.
            if (msg.has("udid"))
            {
                msg.remove("udid");
            }

        }
        catch (JSONException e)
        {
            GlotUtils.log("[Network]: Exception when checking missing message params: " + e.getMessage());
        }
    }

    /**
     * Prepares and sends one package: keeps only the leading events with the first event's
     * version, clips to maxLogEntries, adds header fields, validates each event, then posts the
     * JSON through a new HttpTask on config. Only the in-memory copy is trimmed; the stored slot
     * keeps every event until trimSentEvents removes the ones that went out.
     */
    private void sendMessage(GgEventLog msg, int index)
    {
        // A null message returns before savedMessageIndex is set, so a later response has no slot
        // to trim.
        if (msg == null)
        {
            GlotUtils.logDebug("!!!!!!!!!!! ERROR !!!!!!!! message NULL");
            return;
        }
        try
        {
            JSONArray msgArray = msg.json.getJSONArray("events");
            try
            {
                String evVersion = (msgArray.getJSONObject(0)).getJSONObject("data").getString("ver");
                // Example: versions [a, a, b] give 2, so only events 0 and 1 are sent now and the
                // b event waits in storage for a later package.
                acceptedEventCount = findVersionIndex(msgArray, evVersion);
                if (acceptedEventCount > 0)
                {
                    JSONArray msgArrayClean = new JSONArray();
                    for (int i = 0; i < acceptedEventCount; i++)
                    {
                        msgArrayClean.put((JSONObject) msgArray.get(i));
                    }
                    msg.json.remove("events");
                    msg.json.put("events", msgArrayClean);
                }
            }
            catch (JSONException e)
            {
                GlotUtils.log("[Network]: (!) Exception catched when getting game version");
                GlotUtils.printException(e);
            }
            msgArray = msg.json.getJSONArray("events");
            // Clipping after the version cut leaves min(acceptedEventCount, maxLogEntries) events,
            // or min(size, maxLogEntries) when all versions match; trimSentEvents later removes
            // the same count from storage.
            if (msgArray.length() > maxLogEntries)
            {
                JSONArray clipped = new JSONArray();
                for (int i = 0; i < maxLogEntries; i++)
                {
                    clipped.put(msgArray.get(i));
                }
                msg.json.remove("events");
                msg.json.put("events", clipped);
            }
        }
        catch (Exception ex)
        {
            GlotUtils.printException(ex);
        }

        // Header fields are added even when the trimming above failed, so a package whose events
        // could not be trimmed is still sent as it is.
        fillMessageParams(msg.json);
        try
        {
            JSONArray msgArray1 = msg.json.getJSONArray("events");
            for (int i = 0; i < msgArray1.length(); i++)
            {
                JSONObject event = msgArray1.getJSONObject(i);
                // Each event is passed to session.validateEvent after the header is filled; an
                // exception stops validation of the remaining events but not the send.
                session.validateEvent(event);
            }
        }
        catch (Exception ex)
        {
            GlotUtils.printException(ex);
        }

        // Recorded before sending so onResponse can find the stored slot again through
        // trimSentEvents and saveRefusedMessage.
        savedMessageIndex = index;
        ServerConfig serverConfig = config;
        String data = msg.json.toString();
        serverConfig.httpTask = new HttpTask(serverConfig);
        // Without a server URL nothing is posted, yet run() still moves to STATE_SENDING after
        // this returns.
        if (serverConfig.serverUrl == null)
        {
            GlotUtils.log("SERVERCONFIG HAS NOT BEEN LOADED YET !!!!!");
        }
        else
        {
            String url = serverConfig.serverUrl;
            serverConfig.requestData = data;
            serverConfig.httpTask.send(url, serverConfig.requestData);
            // requestFinished is cleared only after send() has been called.
            serverConfig.requestFinished = false;
        }
    }

    /**
     * Returns the package in the slot, or null. Nothing is read until session.serverTime is
     * positive; a slot that cannot be read or holds no events is deleted, so it is neither sent
     * nor tried again.
     */
    private GgEventLog loadMessage(int index)
    {
        GgEventLog retMessage = null;
        if (session.serverTime <= 0)
        {
            GlotUtils.log("AttempToCreateMessageFromSaveFile NULLLLLLLLLLLLLLLLLL");
        }
        else
        {
            GgEventLog loadMessage = storage.readAsyncMessage(index);
            if (loadMessage != null)
            {
                if (loadMessage.getEventCount() <= 0)
                {
                    storage.deleteAsyncFile(index);
                }
                else
                {
                    GlotUtils.logAtLevel("MSG Created \n" + loadMessage, 1);
                    retMessage = loadMessage;
                }
            }
            else
            {
                storage.deleteAsyncFile(index);
            }
        }
        return retMessage;
    }

    /**
     * Writes a copy of the refused package, re-read from its stored slot and clipped to
     * maxLogEntries, to an external log named Refused_<code>_<seconds>.bin. onResponse calls it
     * before trimSentEvents because trimming rewrites or deletes the slot and clears
     * savedMessageIndex; the reverse order would write nothing.
     */
    private void saveRefusedMessage(int errorcode)
    {
        if (savedMessageIndex != -1)
        {
            GgEventLog loadMessage = storage.readAsyncMessage(savedMessageIndex);
            if (loadMessage != null)
            {
                try
                {
                    JSONArray msgArray = loadMessage.json.getJSONArray("events");
                    if (msgArray.length() > maxLogEntries)
                    {
                        JSONArray msgArrayClean = new JSONArray();
                        for (int i = 0; i < maxLogEntries; i++)
                        {
                            msgArrayClean.put(msgArray.get(i));
                        }
                        loadMessage.json.remove("events");
                        loadMessage.json.put("events", msgArrayClean);
                    }
                    GlotUtils.writeExternalLog("Refused_" + errorcode + "_" + String.valueOf(currentTimeSeconds()) + ".bin",
                            loadMessage.toString());
                }
                catch (Exception e)
                {
                    GlotUtils.printException(e);
                }
            }
        }
    }

    /**
     * Wall-clock time in whole seconds, with a negative clock clamped to 0; 5999 ms gives 5.
     */
    private static long currentTimeSeconds()
    {
        long previousGlotUpTime = System.currentTimeMillis();
        if (previousGlotUpTime <= 0)
        {
            previousGlotUpTime = 0;
        }
        return previousGlotUpTime / 1000;
    }

    /**
     * Milliseconds since boot from the monotonic clock, so backoff timing ignores wall-clock
     * changes.
     */
    static long elapsedRealtime()
    {
        return SystemClock.elapsedRealtime();
    }

    /**
     * elapsedRealtime() value in milliseconds that backoffSeconds is measured from.
     */
    long lastSendTime;

    /**
     * Handles the outcome of the pending package. Success cuts the sent events from storage and
     * returns to idle; failure maps the status code to an error event, decides whether the package
     * is dropped (trimmed, sometimes logged as refused) or kept for a resend, and after retryCount
     * failures or any refusal drops back to STATE_INIT.
     */
    protected final void onResponse(String status, boolean result)
    {
        if (result == true)
        {
            // trimSentEvents runs before currentMessage is cleared and relies on savedMessageIndex
            // and acceptedEventCount from sendMessage; packageUuid is logged and then emptied.
            failedSends = 0;
            trimSentEvents();
            currentMessage = null;
            session.saveMarker();
            state = STATE_IDLE;
            GlotUtils.log("Reponse: " + status + " for package UUID: " + packageUuid);
            packageUuid = "";
        }
        else
        {
            int statusCode;
            boolean RefuseResend = false;
            if (status != null)
            {
                statusCode = parseStatusCode(status);
                // A non-numeric status longer than three characters is retried on its first three,
                // so "996 Rejected" becomes 996.
                if (statusCode == 0 && status != "" + 0 && status.length() > 3)
                {
                    statusCode = parseStatusCode(status.substring(0, 3));
                }
                // A code still at 0 is reported as 1407 and then also falls to the default branch
                // below, which reports 1500 and marks the session blocked.
                if (statusCode == 0)
                {
                    session.sendErrorEvent(1407, "[Network]: (!) Received non-numeric HTTP status code! Code was: " + status,
                            packageUuid);
                }
                // Cases that call trimSentEvents also set RefuseResend, so the stored package
                // loses its sent events and is not retried; cases without it leave the slot
                // intact, so the same package is sent again on a later idle tick.
                switch (statusCode)
                {
                case 989:
                    session.sendErrorEvent(989, "[Network]: (!) ETS - Invalid protocol!", packageUuid);
                    saveRefusedMessage(statusCode);
                    trimSentEvents();
                    RefuseResend = true;
                    break;

                // 995, 994, 999 and 990 only report the error; the package stays stored and counts
                // toward retries.
                case 995:
                    session.sendErrorEvent(995, "[Network]: (!) ETS - Batch storage refused, retrying sending", packageUuid);
                    RefuseResend = false;
                    break;

                case 994:
                    session.sendErrorEvent(994, "[Network]: (!) ETS - Server is shutting down, retrying sending", packageUuid);
                    RefuseResend = false;
                    break;

                case 996:
                    session.sendErrorEvent(996, "[Network]: (!) ETS - Rejected the events!", packageUuid);
                    saveRefusedMessage(statusCode);
                    trimSentEvents();
                    RefuseResend = true;
                    break;

                case 997:
                    session.sendErrorEvent(997, "[Network]: (!) ETS - Rejected the package!", packageUuid);
                    saveRefusedMessage(statusCode);
                    trimSentEvents();
                    RefuseResend = true;
                    break;

                case 999:
                    session.sendErrorEvent(999, "[Network]: (!) ETS - Time has expired!", packageUuid);
                    RefuseResend = false;
                    break;

                case 998:
                    session.sendErrorEvent(998, "[Network]: (!) ETS - Rejected the headers!", packageUuid);
                    saveRefusedMessage(statusCode);
                    trimSentEvents();
                    RefuseResend = true;
                    break;

                case 990:
                    session.sendErrorEvent(990, "[Network]: (!) ETS - GGI/Version rejected by admin!", packageUuid);
                    RefuseResend = false;
                    break;

                case 991:
                    session.sendErrorEvent(991, "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending!", packageUuid);
                    // 991 marks the session blocked but, unlike 992 and 993, keeps the package in
                    // storage and counts it toward retries.
                    session.blockedByServer = true;
                    session.blockedByServerFlag = false;
                    RefuseResend = false;
                    break;

                case 992:
                    session.sendErrorEvent(992,
                            "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending, erase from device!", packageUuid);
                    saveRefusedMessage(statusCode);
                    trimSentEvents();
                    session.blockedByServer = true;
                    session.blockedByServerFlag = false;
                    RefuseResend = true;
                    break;

                case 993:
                    session.sendErrorEvent(993,
                            "[Network]: (!) ETS - GGI/Version blocked by admin! Disable tracking, stop, erase!", packageUuid);
                    saveRefusedMessage(statusCode);
                    trimSentEvents();
                    session.blockedByServer = true;
                    // 993 is the only case that sets blockedByServerFlag to true; the other
                    // blocking cases set it false.
                    session.blockedByServerFlag = true;
                    RefuseResend = true;
                    break;

                // Any other code, including 0, trims the package, refuses a resend and marks the
                // session blocked.
                default:
                    session.sendErrorEvent(1500, "[Network]: (!) Received unknown status code! Code was: " + statusCode, packageUuid);
                    session.blockedByServer = true;
                    session.blockedByServerFlag = false;
                    trimSentEvents();
                    RefuseResend = true;
                    break;
                }
            }
            else
            {
                // A null status counts as an ordinary failure: the package is kept and retried.
                RefuseResend = false;
            }
            currentMessage = null;
            session.saveMarker();
            state = STATE_IDLE;
            // Example with retryCount 3: the first two retryable failures return to STATE_IDLE and
            // resend the same slot; the third, or any refusal, resets the counter and goes to
            // STATE_INIT so the ServerConfig is rebuilt before the next send.
            failedSends++;
            if (failedSends < retryCount && RefuseResend == false)
            {
                state = STATE_IDLE;
            }
            else
            {
                GlotUtils.logDebug("SEND MESSAGE FAILD");
                failedSends = 0;
                state = STATE_INIT;
                session.saveMarker();
            }
        }
    }

    /**
     * Removes the events of the last sent package from the front of its stored slot and rewrites
     * the slot, or deletes it when nothing is left. It then clears savedMessageIndex and
     * acceptedEventCount, so a second call before the next send does nothing.
     */
    private void trimSentEvents()
    {
        if (savedMessageIndex != -1)
        {
            GgEventLog loadMessage = storage.readAsyncMessage(savedMessageIndex);
            if (loadMessage != null)
            {
                try
                {
                    JSONArray msgArray = loadMessage.json.getJSONArray("events");
                    int size = msgArray.length();
                    // When the version cut applied, exactly acceptedEventCount events went out:
                    // with 5 stored events and acceptedEventCount 2, events 2 to 4 are written
                    // back after passing through validateEvent.
                    if (acceptedEventCount > 0 && acceptedEventCount <= maxLogEntries)
                    {
                        JSONArray msgArrayClean = new JSONArray();
                        for (int i = acceptedEventCount; i < size; i++)
                        {
                            msgArrayClean.put(msgArray.get(i));
                        }
                        loadMessage.json.remove("events");
                        loadMessage.json.put("events", msgArrayClean);
                        try
                        {
                            JSONArray msgArray1 = loadMessage.json.getJSONArray("events");
                            for (int i = 0; i < msgArray1.length(); i++)
                            {
                                JSONObject event = (JSONObject) msgArray1.get(i);
                                session.validateEvent(event);
                            }
                        }
                        catch (Exception ex)
                        {
                            GlotUtils.printException(ex);
                        }
                        storage.serializeAsync(loadMessage, savedMessageIndex);
                    }
                    else
                    {
                        // Otherwise the first maxLogEntries events went out; with maxLogEntries at
                        // 50 and 70 stored, the last 20 are kept, and a slot of 50 or fewer is
                        // deleted whole.
                        if (size > maxLogEntries)
                        {
                            JSONArray msgArrayClean = new JSONArray();
                            for (int i = maxLogEntries; i < size; i++)
                            {
                                msgArrayClean.put(msgArray.get(i));
                            }
                            loadMessage.json.remove("events");
                            loadMessage.json.put("events", msgArrayClean);
                            storage.serializeAsync(loadMessage, savedMessageIndex);
                        }
                        else
                        {
                            storage.deleteAsyncFile(savedMessageIndex);
                        }
                    }
                }
                catch (Exception e)
                {
                    GlotUtils.printException(e);
                }
            }
            else
            {
                // A slot that can no longer be read is deleted.
                storage.deleteAsyncFile(savedMessageIndex);
            }

            savedMessageIndex = -1;
            acceptedEventCount = -1;

        }
    }

    /**
     * Waits for any previous worker thread to finish before starting a new one on this object; the
     * join blocks the caller until that thread's run() returns, and an exception during the wait
     * is ignored.
     */
    public final void start()
    {
        if (thread != null)
        {
            try
            {
                thread.join();
            }
            catch (Exception ex)
            {
            }
        }
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Polls about every 50 ms by waiting on this object, so a notify on the sender can cut a wait
     * short; stopped is rechecked after each wait and the loop exits as soon as it is set. Each
     * tick does the work of one state.
     */
    @Override
    public final void run()
    {
        while (stopped == false)
        {
            try
            {
                synchronized (this)
                {
                    this.wait(50);
                }
            }
            catch (Exception ex)
            {
            }

            if (stopped)
            {
                break;
            }
            switch (state)
            {
            case STATE_INIT:
                // Leaves STATE_INIT only when the session reports its server config as loaded and
                // TrackingManager.serverConfig is not "0"; the new ServerConfig gets back
                // references to this sender and the session.
                if (session.serverConfigLoaded && TrackingManager.serverConfig.compareTo("0") != 0)
                {
                    config = new ServerConfig(TrackingManager.serverConfig);
                    config.sender = this;
                    config.session = session;
                    state = STATE_IDLE;
                }
                break;

            case STATE_IDLE:
                // Sending proceeds only when session.messagesReady is true and checkNetwork passes.
                // Otherwise the loop just waits another tick.
                if (!session.messagesReady || !session.checkNetwork())
                {
                    break;
                }
                // Backoff example: with backoffSeconds 30, 25 s since lastSendTime keeps the
                // sender waiting, and at 31 s the backoff clears and this tick may send. Elapsed
                // time is truncated to whole seconds, so the wait lasts strictly more than
                // backoffSeconds.
                boolean backoffActive = false;
                if (backoffSeconds <= 0)
                {
                    backoffActive = false;
                }
                else
                {
                    final long secondsElapsed = (elapsedRealtime() - lastSendTime) / 1000L;
                    if (secondsElapsed > backoffSeconds)
                    {
                        backoffSeconds = 0; // mark backoff area as clear and allow a message to be sent
                    }
                    else
                    {
                        backoffActive = true;
                    }
                }
                if (backoffActive)
                {
                    break;
                }
                // Slots are tried in the order 1, 0, 2; a package from slot 1 or 0 is sent and the
                // tick ends in STATE_SENDING, and slot 2 is reached only when neither yields a
                // package.
                if (storage.isAsyncReadable(1))
                {
                    currentMessage = loadMessage(1);
                    if (currentMessage != null)
                    {
                        sendMessage(currentMessage, 1);
                        session.saveMarker();
                        state = STATE_SENDING;
                        break;
                    }
                }

                if (storage.isAsyncReadable(0))
                {
                    currentMessage = loadMessage(0);
                    if (currentMessage != null)
                    {
                        sendMessage(currentMessage, 0);
                        session.saveMarker();
                        state = STATE_SENDING;
                        break;
                    }
                }

                // Slot 2 is never sent: its batch events are merged, promoted to the event queue
                // as standalone events or appended back to the queue, and then the slot is
                // deleted.
                if (storage.isAsyncReadable(2))
                {
                    currentMessage = loadMessage(2);
                    if (currentMessage != null)
                    {
                        try
                        {
                            JSONArray msgArray = currentMessage.json.getJSONArray("events");
                            if (msgArray.length() > 0)
                            {
                                boolean pointcutpromote = false;
                                int i = 0;
                                while (i < msgArray.length())
                                {
                                    final int eid = ((JSONObject) msgArray.get(i)).getInt("type");
                                    final JSONObject edesc = session.eventDescriptor.getJSONObject("" + eid);
                                    // The threshold comes from batch_size, else
                                    // pointcut_batch_size, else 0; with 0 any count meets it, so
                                    // the event is promoted at once.
                                    int batchsize = 0;
                                    if (edesc.has("batch_size"))
                                    {
                                        batchsize = edesc.getInt("batch_size");
                                    }
                                    else
                                    {
                                        if (edesc.has("pointcut_batch_size"))
                                        {
                                            batchsize = edesc.getInt("pointcut_batch_size");
                                        }
                                    }

                                    final JSONArray edesc_params = edesc.getJSONArray("params");
                                    final int edesc_params_len = edesc_params.length();
                                    // bb records whether any descriptor param is marked batching;
                                    // those params are summed when events merge and decide how
                                    // count_sb is set on promotion.
                                    boolean bb = false;
                                    for (int m = 0; m < edesc_params_len; m++)
                                    {
                                        if (edesc_params.getJSONObject(m).has("batching"))
                                        {
                                            bb = true;
                                            break;
                                        }
                                    }
                                    boolean searchbs = true;
                                    boolean promoteBatch = false;
                                    JSONObject bi = null;
                                    // Loops until event i reaches its threshold or no later event
                                    // can merge into it. Example with batch_size 5: counts 2 and 3
                                    // with equal non-batching params merge to 5 on the first pass
                                    // and the event is promoted on the next; with instantMode
                                    // every event is promoted without merging.
                                    while (searchbs)
                                    {
                                        bi = ((JSONObject) msgArray.get(i)).getJSONObject("data");
                                        if (session.instantMode || bi.getInt("count") >= batchsize)
                                        {
                                            promoteBatch = true;
                                            break;
                                        }
                                        else
                                        {
                                            searchbs = false;
                                        }

                                        // merge a later event of the same type whose non-batching params are equal
                                        int j = i + 1;
                                        // A match adds its count and batching param values into
                                        // event i, is removed from the array, and restarts the
                                        // threshold check for event i.
                                        while (j < msgArray.length())
                                        {
                                            if (((JSONObject) msgArray.get(j)).getInt("type") == eid)
                                            {
                                                JSONObject bi1 = ((JSONObject) msgArray.get(j)).getJSONObject("data");
                                                boolean match = true;
                                                for (int k = 0; k < edesc_params_len; k++)
                                                {
                                                    JSONObject param = edesc_params.getJSONObject(k);
                                                    String pval = param.getString("p");
                                                    if (!param.has("batching"))
                                                    {
                                                        // bi1.get throws when a later event lacks a compared
                                                        // param, and that exception ends all slot 2
                                                        // processing through the outer catch.
                                                        Object a = bi1.get(pval);
                                                        Object b = bi.get(pval);
                                                        if (!a.equals(b))
                                                        {
                                                            match = false;
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (match == true)
                                                {
                                                    bi.put("count", bi1.getInt("count") + bi.getInt("count"));
                                                    if (bb)
                                                    {
                                                        for (int k = 0; k < edesc_params_len; k++)
                                                        {
                                                            JSONObject param = edesc_params.getJSONObject(k);
                                                            String pval = param.getString("p");
                                                            if (param.has("batching"))
                                                            {
                                                                int v1 = bi.getInt(pval);
                                                                int v2 = bi1.getInt(pval);
                                                                bi.put(pval, v1 + v2);
                                                            }
                                                        }
                                                    }

                                                    msgArray = GlotUtils.removeJsonItem(msgArray, j);
                                                    searchbs = true;
                                                    break;
                                                }
                                            }
                                            j++;
                                        }

                                    }

                                    if (promoteBatch)
                                    {
                                        // With batching params the merged total moves to count_sb
                                        // and count becomes 1; otherwise count stays and count_sb
                                        // is 1.
                                        if (bb)
                                        {
                                            bi.put("count_sb", bi.getInt("count"));
                                            bi.put("count", 1);
                                        }
                                        else
                                        {
                                            bi.put("count_sb", 1);
                                        }

                                        // The promoted event is re-stamped with a fresh token from
                                        // nextMarkerId, the current ts and ts_local and the
                                        // connectivity, then queued as type 0 through
                                        // addEvent(..., false).
                                        TrackingEvent ev0 = new TrackingEvent();
                                        ev0.type = 0;
                                        ev0.id = eid;
                                        ev0.payload = (JSONObject) msgArray.get(i);
                                        ev0.payload.put("token", "" + session.nextMarkerId());
                                        final long intimestamp = TrackingManager.currentTimeSec();
                                        final long ingametime = TrackingManager.currentGameTimeSec();
                                        ev0.payload.put("ts", intimestamp);
                                        ev0.payload.put("ts_local", ingametime);

                                        ev0.payload.getJSONObject("data").put("connectivity", TrackingManager.getConnectivity());
                                        session.eventQueue.addEvent(ev0, false);
                                        pointcutpromote = true;
                                        session.saveMarker();
                                        GlotUtils.logAtLevel("Promoted batch event " + eid + " to normal events:" + ev0.toString(), 1);
                                        // Removing item i and stepping i back keeps the loop from
                                        // skipping the event that moved into its place.
                                        msgArray = GlotUtils.removeJsonItem(msgArray, i);
                                        i--;
                                    }
                                    i++;

                                }

                                // Events still below threshold: while firstBatchSent is false they
                                // are promoted like the ones above; later they go back to the
                                // queue unchanged as type 2 events through addEvent(..., true).
                                for (int i1 = 0; i1 < msgArray.length(); i1++)
                                {

                                    final int eid = ((JSONObject) msgArray.get(i1)).getInt("type");
                                    TrackingEvent ev0 = new TrackingEvent();
                                    ev0.type = 2;
                                    ev0.id = eid;

                                    boolean promote = false;
                                    if (!firstBatchSent)
                                    {
                                        JSONArray edesc_params = session.eventDescriptor.getJSONObject("" + eid).getJSONArray("params");
                                        int edesc_params_len = edesc_params.length();
                                        boolean bb = false;
                                        for (int m = 0; m < edesc_params_len; m++)
                                        {
                                            if (edesc_params.getJSONObject(m).has("batching"))
                                            {
                                                bb = true;
                                                break;
                                            }
                                        }
                                        JSONObject bi = ((JSONObject) msgArray.get(i1)).getJSONObject("data");
                                        if (bb)
                                        {
                                            bi.put("count_sb", bi.getInt("count"));
                                            bi.put("count", 1);
                                        }
                                        else
                                        {
                                            bi.put("count_sb", 1);
                                        }

                                        ev0.type = 0;
                                        ev0.payload = (JSONObject) msgArray.get(i1);
                                        ev0.payload.put("token", "" + session.nextMarkerId());
                                        final long intimestamp = TrackingManager.currentTimeSec();
                                        final long ingametime = TrackingManager.currentGameTimeSec();
                                        ev0.payload.put("ts", intimestamp);
                                        ev0.payload.put("ts_local", ingametime);
                                        ev0.payload.getJSONObject("data").put("connectivity", TrackingManager.getConnectivity());
                                        session.eventQueue.addEvent(ev0, false);
                                        pointcutpromote = true;
                                        session.saveMarker();
                                        promote = true;
                                        GlotUtils.logAtLevel("Promoted [first time] batch event " + eid + " to normal events:"
                                                + ev0.toString(), 1);
                                    }

                                    if (promote == false)
                                    {
                                        ev0.payload = (JSONObject) msgArray.get(i1);
                                        session.eventQueue.addEvent(ev0, true);
                                        GlotUtils
                                                .logAtLevel("Appended back batch event " + eid + ":" + ev0.toString(), 1);
                                    }

                                }
                                // Set only after a slot 2 package with at least one event is
                                // processed without an exception.
                                firstBatchSent = true;
                                // When any event was promoted, one more TrackingEvent built as (0,
                                // 3) follows them into the queue.
                                if (pointcutpromote)
                                {
                                    TrackingEvent ev1 = new TrackingEvent(0, 3);
                                    session.eventQueue.addEvent(ev1, false);
                                }
                            }

                        }
                        catch (Exception ex)
                        {
                            GlotUtils.printException(ex);
                        }
                        // The slot is deleted even after an exception, so its events survive only
                        // as far as they were already added to the queue.
                        storage.deleteAsyncFile(2);
                        session.saveMarker();
                    }
                }
                break;

            case STATE_SENDING:
                // config.update() runs each tick while a package is pending; the state leaves
                // STATE_SENDING only through onResponse.
                if (config != null)
                {
                    config.update();
                }
                break;

            default:
                break;
            }
        }

    }
}
