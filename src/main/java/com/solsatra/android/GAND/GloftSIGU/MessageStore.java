/*
 * Keeps tracking event logs on internal storage in three numbered slots, 0 stream, 1 priority and
 * 2 batched, each with a sync file and an async file. Logs are written encrypted with
 * TrackingManager.gameGgi, and reads accept them encrypted or plain, dropping any whose text holds
 * control characters. consumeMessage moves a slot's log from its sync file to its async file,
 * deleting the sync copy only after that write succeeds. Each async file has its own lock around
 * its file access, while sync files are accessed without one. clearIfVersionMismatch wipes all six
 * files when a stored log's ggid differs from the expected one.
 */
package com.solsatra.android.GAND.GloftSIGU;

import java.nio.charset.Charset;

public final class MessageStore
{
    /**
     * Slot 0 maps to the stream files, 1 to priority and 2 to batched; each plain name is the sync
     * file, and its _Async partner receives what consumeMessage hands over.
     */
    private static String priorityFile = "GLOT_Priority";
    private static String streamFile = "GLOT_Stream";
    private static String batchedFile = "GLOT_Batched";
    private static String priorityAsyncFile = "GLOT_Priority_Async";
    private static String streamAsyncFile = "GLOT_Stream_Async";
    private static String batchedAsyncFile = "GLOT_Batched_Async";
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static MessageStore instance = null;
    /**
     * One monitor per async file, so a write, read, existence check or delete of the same file
     * cannot interleave, while different slots stay independent.
     */
    private final Object priorityAsyncLock = new Object();
    private final Object streamAsyncLock = new Object();
    private final Object batchedAsyncLock = new Object();
    /**
     * Receives error event 162005 when stored text contains control characters.
     */
    private TrackingManager callback;
    
    private MessageStore(final TrackingManager callback2) {
        this.callback = callback2;
    }
    
    /**
     * The argument is used only on the first call; later calls ignore it and return the existing
     * store.
     */
    public static MessageStore getInstance(final TrackingManager trackingManager) {
        if (MessageStore.instance == null) {
            MessageStore.instance = new MessageStore(trackingManager);
        }
        return MessageStore.instance;
    }
    
    // Deletion failures are ignored.
    private static void deleteStoredFile(final int n) {
        // Slot numbers other than 0, 1 and 2 do nothing.
        switch (n) {
            case 0:
                try {
                    GlotUtils.deleteInternalFile(MessageStore.streamFile);
                }
                catch (Exception ex) {}
                break;
            case 1:
                try {
                    GlotUtils.deleteInternalFile(MessageStore.priorityFile);
                }
                catch (Exception ex2) {}
                break;
            case 2:
                try {
                    GlotUtils.deleteInternalFile(MessageStore.batchedFile);
                }
                catch (Exception ex3) {}
                break;
            default:
                break;
        }
    }
    
    /**
     * Writes the log to the slot's sync file, replacing any earlier content. The log is encrypted
     * with the game key and encoded as UTF-8. A failed write gives false.
     */
    public final boolean serializeSync(final GgEventLog ggEventLog, final int n) {
        final byte[] bytes = TrackingManager.encryptString(ggEventLog.toString(), TrackingManager.gameGgi).getBytes(Charset.forName("UTF-8"));
        switch (n) {
            case 0: {
                try {
                    if (!GlotUtils.writeInternalFile(MessageStore.streamFile, bytes)) {
                        GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + MessageStore.streamFile + "' file!!!");
                        return false;
                    }
                    return true;
                }
                catch (Exception ex) {
                    GlotUtils.printException(ex);
                    return false;
                }
            }
            case 1: {
                try {
                    if (!GlotUtils.writeInternalFile(MessageStore.priorityFile, bytes)) {
                        GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + MessageStore.priorityFile + "' file!!!");
                        return false;
                    }
                    return true;
                }
                catch (Exception ex2) {
                    GlotUtils.printException(ex2);
                    return false;
                }
            }
            case 2: {
                try {
                    if (!GlotUtils.writeInternalFile(MessageStore.batchedFile, bytes)) {
                        GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + MessageStore.batchedFile + "' file!!!");
                        return false;
                    }
                    return true;
                }
                catch (Exception ex3) {
                    GlotUtils.printException(ex3);
                    return false;
                }
            }
            // An unknown slot writes nothing yet reports success.
            default: {
                return true;
            }
        }
    }
    
    /**
     * Same encoding and result rules as serializeSync, but this targets the slot's async file and
     * holds that file's lock only for the write, after encryption.
     */
    public final boolean serializeAsync(final GgEventLog ggEventLog, final int n) {
        final byte[] bytes = TrackingManager.encryptString(ggEventLog.toString(), TrackingManager.gameGgi).getBytes(Charset.forName("UTF-8"));
        switch (n) {
            case 0: {
                try {
                    synchronized (this.streamAsyncLock) {
                        if (!GlotUtils.writeInternalFile(MessageStore.streamAsyncFile, bytes)) {
                            GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + MessageStore.streamAsyncFile + "' file!!!");
                            return false;
                        }
                        return true;
                    }
                }
                catch (Exception ex) {
                    GlotUtils.printException(ex);
                    return false;
                }
            }
            case 1: {
                try {
                    synchronized (this.priorityAsyncLock) {
                        if (!GlotUtils.writeInternalFile(MessageStore.priorityAsyncFile, bytes)) {
                            GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + MessageStore.priorityAsyncFile + "' file!!!");
                            return false;
                        }
                        return true;
                    }
                }
                catch (Exception ex2) {
                    GlotUtils.printException(ex2);
                    return false;
                }
            }
            case 2: {
                try {
                    synchronized (this.batchedAsyncLock) {
                        if (!GlotUtils.writeInternalFile(MessageStore.batchedAsyncFile, bytes)) {
                            GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + MessageStore.batchedAsyncFile + "' file!!!");
                            return false;
                        }
                        return true;
                    }
                }
                catch (Exception ex3) {
                    GlotUtils.printException(ex3);
                    return false;
                }
            }
            default: {
                return true;
            }
        }
    }
    
    /**
     * Checks the first readable sync log, trying stream, then priority, then batched, against the
     * expected ggid n. On a mismatch all three sync files and all three async files are deleted
     * and false is returned; a match, or no readable log at all, returns true and touches nothing.
     * Example: stored ggid 5 with n = 7 wipes everything, while n = 5 keeps it. Reading can itself
     * delete a sync file whose text has control characters.
     */
    public final boolean clearIfVersionMismatch(final int n) {
        boolean b = true;
        GgEventLog ggEventLog;
        if ((ggEventLog = this.readSyncMessage(0)) == null) {
            ggEventLog = this.readSyncMessage(1);
        }
        GgEventLog ggEventLog2 = ggEventLog;
        if (ggEventLog == null) {
            ggEventLog2 = this.readSyncMessage(2);
        }
        // Only this one log is compared; logs in the other slots are not checked.
        if (ggEventLog2 != null) {
            if (n != ggEventLog2.getGgid()) {
                deleteStoredFile(0);
                deleteStoredFile(1);
                deleteStoredFile(2);
                this.deleteAsyncFile(0);
                this.deleteAsyncFile(1);
                this.deleteAsyncFile(2);
                b = false;
            }
        }
        return b;
    }
    
    /**
     * Reports only whether the slot's async file exists, not whether it parses; an unknown slot
     * gives false.
     */
    public final boolean hasAsyncData(final int n) {
        boolean internalFileExists = false;
        switch (n) {
            default: {
                return internalFileExists;
            }
            case 0: {
                synchronized (this.streamAsyncLock) {
                    return GlotUtils.internalFileExists(MessageStore.streamAsyncFile);
                }
            }
            case 1: {
                synchronized (this.priorityAsyncLock) {
                    return GlotUtils.internalFileExists(MessageStore.priorityAsyncFile);
                }
            }
            // Slot 2 leaves the switch and is checked under its lock below.
            case 2:
                break;
        }
        synchronized (this.batchedAsyncLock) {
            return GlotUtils.internalFileExists(MessageStore.batchedAsyncFile);
        }
    }
    
    /**
     * True only when the async file exists and parses into a log with JSON; each call takes the
     * lock separately, and it is not held across both.
     */
    public final boolean isAsyncReadable(final int n) {
        return this.hasAsyncData(n) && this.readAsyncMessage(n) != null;
    }
    
    /**
     * Reads the slot's sync log and copies it to the async file, overwriting any earlier async log
     * for that slot. The sync file is deleted only after that write succeeds, so a failed write
     * leaves it in place and returns null; null also comes back when no readable sync log exists.
     * On success the moved log is returned.
     */
    public final GgEventLog consumeMessage(final int n) {
        GgEventLog ggEventLog;
        if ((ggEventLog = this.readSyncMessage(n)) == null) {
            ggEventLog = null;
        }
        else if (this.serializeAsync(ggEventLog, n)) {
            deleteStoredFile(n);
        }
        else {
            ggEventLog = null;
        }
        return ggEventLog;
    }
    
    // Deletion failures are ignored.
    void deleteAsyncFile(final int n) {
        // Each delete holds that file's lock; slot numbers other than 0 to 2 do nothing.
        switch (n) {
            case 0:
                try {
                    synchronized (this.streamAsyncLock) {
                        GlotUtils.deleteInternalFile(MessageStore.streamAsyncFile);
                    }
                }
                catch (Exception ex) {}
                break;
            case 1:
                try {
                    synchronized (this.priorityAsyncLock) {
                        GlotUtils.deleteInternalFile(MessageStore.priorityAsyncFile);
                    }
                }
                catch (Exception ex2) {}
                break;
            case 2:
                try {
                    synchronized (this.batchedAsyncLock) {
                        GlotUtils.deleteInternalFile(MessageStore.batchedAsyncFile);
                    }
                }
                catch (Exception ex3) {}
                break;
            default:
                break;
        }
    }
    
    /**
     * Loads the slot's sync file, decrypts it when it begins with the JavaGLOTv3Encrypted marker
     * and otherwise uses the text as it is, then builds a GgEventLog. Null comes back when no data
     * is returned, the slot is unknown, the text has control characters, the log has no JSON, or
     * an exception is thrown and printed.
     */
    GgEventLog readSyncMessage(final int n) {
        GgEventLog ggEventLog = null;
        byte[] data;
        switch (n) {
            case 0: {
                data = GlotUtils.readInternalFile(MessageStore.streamFile);
                break;
            }
            case 1: {
                data = GlotUtils.readInternalFile(MessageStore.priorityFile);
                break;
            }
            case 2: {
                data = GlotUtils.readInternalFile(MessageStore.batchedFile);
                break;
            }
            default: {
                data = null;
                break;
            }
        }
        if (data != null) {
            try {
                String string = GlotUtils.readString(data, 0);
                if (string.startsWith("JavaGLOTv3Encrypted")) {
                    string = TrackingManager.decryptString(string, TrackingManager.gameGgi);
                }
                // Text with control characters is reported and its sync file deleted, so the next
                // read of this slot finds no data rather than the same bad text.
                if (GlotUtils.hasControlChars(string)) {
                    GlotUtils.log("Data read on GetMessage from file " + n + " have control character!");
                    this.callback.sendErrorEvent(162005, "[Manager]: (!) Sending isolated invalid package over the network!", "N/A");
                    switch (n) {
                        case 0: {
                            deleteStoredFile(0);
                            break;
                        }
                        case 1: {
                            deleteStoredFile(1);
                            break;
                        }
                        case 2: {
                            deleteStoredFile(2);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else {
                    ggEventLog = new GgEventLog(string);
                    // A log that could not build its JSON is treated as unreadable.
                    if (ggEventLog.json == null) {
                        ggEventLog = null;
                    }
                }
            }
            catch (Exception ex) {
                GlotUtils.printException(ex);
            }
        }
        return ggEventLog;
    }
    
    /**
     * Same decoding and checks as readSyncMessage, but for the async file, with the lock held only
     * while the file bytes are read; parsing happens outside it.
     */
    GgEventLog readAsyncMessage(final int n) {
        GgEventLog ggEventLog = null;
        byte[] data;
        switch (n) {
            case 0: {
                synchronized (this.streamAsyncLock) {
                    data = GlotUtils.readInternalFile(MessageStore.streamAsyncFile);
                }
                break;
            }
            case 1: {
                synchronized (this.priorityAsyncLock) {
                    data = GlotUtils.readInternalFile(MessageStore.priorityAsyncFile);
                }
                break;
            }
            case 2: {
                synchronized (this.batchedAsyncLock) {
                    data = GlotUtils.readInternalFile(MessageStore.batchedAsyncFile);
                }
                break;
            }
            default: {
                data = null;
                break;
            }
        }
        if (data != null) {
            try {
                String string = GlotUtils.readString(data, 0);
                if (string.startsWith("JavaGLOTv3Encrypted")) {
                    string = TrackingManager.decryptString(string, TrackingManager.gameGgi);
                }
                // Unlike the sync path, bad async text is reported but the file is kept; it stays
                // until deleteAsyncFile or clearIfVersionMismatch removes it.
                if (GlotUtils.hasControlChars(string)) {
                    GlotUtils.log("Data read on GetMessageAsync from file " + n + " have control character!");
                    this.callback.sendErrorEvent(162005, "[Manager]: (!) Sending isolated invalid package over the network!", "N/A");
                }
                else {
                    ggEventLog = new GgEventLog(string);
                    if (ggEventLog.json == null) {
                        ggEventLog = null;
                    }
                }
            }
            catch (Exception ex) {
                GlotUtils.printException(ex);
            }
        }
        return ggEventLog;
    }
}
