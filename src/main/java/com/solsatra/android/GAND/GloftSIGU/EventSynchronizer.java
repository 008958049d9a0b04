/*
 * Queues tracking events and saves them, through MessageStore, into one sync message per type
 * index on a background thread. The thread first moves data left in GLOTv2 record stores into the
 * store: the counter record gives a range of message records, then the batch record follows. It
 * then polls the pendingEvents Vector every 50 ms. An event of type 3 pushes async files back,
 * once per instance, and with network consumes stored messages. saveEvent, pushBackEvents and the
 * wait all synchronize on this, so saves from addEvent callers and from the thread never
 * interleave.
 */
package com.solsatra.android.GAND.GloftSIGU;

import compat.storage.rms.RecordStorage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSynchronizer extends BaseSynchronizer implements Runnable{

  private final TrackingManager manager;
  private final MessageStore messageStore;
  /**
   * Filled by addEvent when dispatchFirst is false and drained from the head by run; an event
   * stays here while its save keeps failing.
   */
  private Vector pendingEvents;

  /**
   * Set true in the constructor; when false, run leaves stored messages unconsumed on a type 3
   * event.
   */
  private boolean autoRetry;
  /**
   * Read by the run loop: once it sees true with an empty queue it returns, otherwise it drains
   * the queue one more time and then exits.
   */
  boolean stopped;
  /**
   * Limits the async push back to the first type 3 event handled by this instance.
   */
  private boolean pushBackDone;
  /**
   * Kept so startSynchronizer can join the previous run before starting another.
   */
  Thread thread;

  EventSynchronizer(TrackingManager manager) {
    this.pendingEvents = new Vector();
    this.thread = null;
    this.autoRetry = true;
    this.pushBackDone = false;

    this.manager = manager;
    this.messageStore = MessageStore.getInstance(this.manager);
    // Passes the current GGI to the store's version check before any event of this instance is
    // saved.
    this.messageStore.clearIfVersionMismatch(TrackingManager.getGgi());
    this.stopped = false;
  }

  /**
   * Each key is a JSON string with "type" and "data", and its value holds counters for that event.
   * Every counter except "automaticevent" is copied into "data" as an int, and the rebuilt event
   * is saved. An entry whose parsing fails is logged and left in the table.
   */
  private void flushBatchedEvents(Hashtable hashtable) {
    for (Enumeration keys = hashtable.keys(); keys.hasMoreElements();) {
      try {
        Object key = keys.nextElement();
        String eventDescription = key.toString();
        JSONObject eventJson = new JSONObject(eventDescription);
        int eventType = eventJson.getInt("type");
        TrackingEvent event = new TrackingEvent(eventType, 2);
        JSONObject eventData = eventJson.getJSONObject("data");
        // Looks up by the string form of the key, which matches the key when keys are strings, as
        // loadBatchEvents stores them.
        JSONObject batchData = new JSONObject(hashtable.get(eventDescription).toString());

        int convertedValue;
        JSONArray localArray = batchData.names();
        for (int i = 0, len = localArray.length(); i < len; i++) {
          String localString = localArray.getString(i);
          if (localString.compareTo("automaticevent") != 0) {
            convertedValue = batchData.getInt(localString);
            eventData.put(localString, convertedValue);
          }
        }

        // Example: counters {count:5, sum:10, automaticevent:…} have three names, so count_sb
        // becomes 5 and count becomes 1. With {count:5} alone, count stays 5 and count_sb is 1. A
        // missing "count" in the first case throws and skips the entry.
        if (localArray.length() > 2) {
          eventData.put("count_sb", eventData.getInt("count"));
          eventData.put("count", 1);
        } else {
          eventData.put("count_sb", 1);
        }

        event.payload = eventJson;
        this.manager.fillEventHeader(event);
        GlotUtils.log("FLUSH Batched event to message" + eventJson.toString());
        saveEvent(event);
        hashtable.remove(key);
      } catch (JSONException e) {
        GlotUtils.log(e.getMessage());
      }
    }
  }

  /**
   * event.type picks the sync message, the same index pushBackEvents calls a sending mode. The
   * event is appended to the stored message when addEvent accepts it. Otherwise a new GgEventLog
   * holding only this event is written. The result is true only when serializeSync succeeds, and a
   * failed write after a successful append does not fall back to a new message.
   */
  private boolean saveEvent(TrackingEvent event) {
    synchronized (this) {
      boolean result = false;
      try {
        GgEventLog msg = this.messageStore.readSyncMessage(event.type);
        boolean logSaved = false;

        if (msg != null) {
          if (msg.addEvent(event)) {
            logSaved = true;
            GlotUtils.log("Saving event " + event.id + " to old message");
            if (this.messageStore.serializeSync(msg, event.type)) {
              result = true;
            }
          } else {
            GlotUtils.log("Can not saving event " + event.id + " to old message");
          }
        }

        if (!logSaved) {
          msg = new GgEventLog(TrackingManager.getGgi());
          msg.addEvent(event);
          GlotUtils.log("Saving event " + event.id + " to new message");
          if (this.messageStore.serializeSync(msg, event.type)) {
            result = true;
          }
        }
      } catch (Exception e) {
        GlotUtils.log("ERROR when saving message");
        GlotUtils.printException(e);
        return false;
      }
      return result;
    }
  }

  /**
   * Forced events come straight from addEvent and are not queued, so only a successful unforced
   * save removes the event from pendingEvents.
   */
  private void dispatchEvent(TrackingEvent event, boolean forced) {
    if (saveEvent(event) && !forced) {
      this.pendingEvents.removeElement(event);
    }
  }

  /**
   * Moves the events of the async file back into the sync message, last event first, starting a
   * new message when there is none. The async file is kept when the merged message cannot be
   * written, and deleted otherwise, even when it cannot be read.
   */
  private void pushBackEvents(int sendingMode) {
    synchronized (this) {
      if (this.messageStore.hasAsyncData(sendingMode)) {
        try {
          GgEventLog asyncMsg = this.messageStore.readAsyncMessage(sendingMode);
          GgEventLog syncMsg = this.messageStore.readSyncMessage(sendingMode);
          if (syncMsg == null) {
            syncMsg = new GgEventLog(TrackingManager.getGgi());
            // A fresh message gets an empty "events" array so that getJSONArray below finds one.
            syncMsg.json.put("events", new JSONArray());
          }
          JSONArray asyncEvents = asyncMsg.json.getJSONArray("events");
          JSONArray syncEvents = syncMsg.json.getJSONArray("events");

          // Example: async events [a, b, c] appended to sync events [x] give [x, c, b, a].
          for (int i = asyncEvents.length() - 1; i >= 0; i--) {
                  int eventType = ((JSONObject) asyncEvents.get(i)).getInt("type");
                  syncEvents.put(asyncEvents.get(i));
                  GlotUtils.logAtLevel("[Recover]: Pushing back event " + eventType + ":" + ((JSONObject)asyncEvents.get(i)).toString(), 1);
          }
          // Returning here skips deleteAsyncFile, so the async data can be merged again later.
          if (!this.messageStore.serializeSync(syncMsg, sendingMode)) {
            return;
          }
        } catch (Exception e) {
          GlotUtils.log("ERROR when pushback event: " + sendingMode);
        }
        this.messageStore.deleteAsyncFile(sendingMode);
      }
    }
  }

  /**
   * The record store "GLOT_" plus msgId holds, in record 1, a 4-byte prefix and then JSON with an
   * "events" array. Each element is rebuilt as a TrackingEvent and saved. The store is deleted in
   * finally, whether parsing succeeded or not, and the results of saveEvent are not checked.
   */
  private void pushBackGlotV2Message(int msgId) {
      RecordStorage store = null;
      String recordName = "GLOT_" + msgId;
      store = GlotUtils.openRecord(recordName, false);
      if (store != null)
      {
          try {
            if (store.getRecordCount() > 0) {
              byte [] content = store.getRecord(1);
              String event = GlotUtils.readString(content, 4);
              JSONObject json = new JSONObject(event);
                 JSONArray jsonEvents = json.getJSONArray("events");
                 for (int i = 0; i < jsonEvents.length(); i++) {
                   JSONObject evt = jsonEvents.getJSONObject(i);
                   TrackingEvent trackingEvent = new TrackingEvent(evt.getInt("type"), 0);
                   trackingEvent.payload = evt;
                   saveEvent(trackingEvent);
                 }
              GlotUtils.log("Push back from GLOTv2 message record " + msgId + " : " + event);
            }
            RecordStorage.close();
          } catch(Exception e) {
            GlotUtils.log(e.getMessage());
          } finally {
             GlotUtils.deleteRecord(recordName);
          }
      }
      else
      {
          GlotUtils.log("No GLOTv2 message record " + msgId + " found!");
      }
  }

  /**
   * Record 1 holds a big-endian entry count, then for each entry a length-prefixed description
   * string and a length-prefixed data string. Example: one entry with lengths 10 and 7 ends at
   * offset 4+4+10+4+7 = 29. A later entry with the same description replaces an earlier one in the
   * table. The store is deleted in finally, even when parsing fails.
   */
  private void loadBatchEvents()
  {
      RecordStorage store = null;
      // The batch record store name is used as it stands, here and in deleteRecord below.
      store = GlotUtils.openRecord("SAGFdfajkshSF2345sMHL", false);
      if (store != null) {
          Hashtable hashtable = new Hashtable();
          try {
            byte [] data = store.getRecord(1);
            String eventDescription, eventData;
            int nEvents, length;
            int pos = 0;
            nEvents = GlotUtils.readInt(data, pos);
            pos += 4;
            for (int i = 0 ; i < nEvents; i++) {
                length = GlotUtils.readInt(data, pos);
                pos += 4;
                eventDescription = GlotUtils.readString(data, pos, length);
                pos += length;
                length = GlotUtils.readInt(data, pos);
                pos += 4;
                eventData = GlotUtils.readString(data, pos, length);
                pos += length;
                GlotUtils.logAtLevel("LOAD SAVED GLOTv2 BATCH EV  " + eventDescription +  "/" + eventData, 1);
                hashtable.put(eventDescription, new JSONObject(eventData));
            }
            RecordStorage.close();
            if (hashtable.size() > 0) {
                flushBatchedEvents(hashtable);
            }
          } catch(Exception e) {
            GlotUtils.log("ERROR when load batch " + e.getMessage());
          } finally {
             GlotUtils.deleteRecord("SAGFdfajkshSF2345sMHL");
          }
      } else {
          GlotUtils.log("No GLOTv2 batch events record found!");
      }
  }

  //----------------------------------------------------------------------
  // Public Methods
  //----------------------------------------------------------------------

  public final boolean addEvent(TrackingEvent event, boolean dispatchFirst) {
    // Stays false for a null or deactivated event; any other event returns true, even when its
    // direct save fails.
    boolean result = false;
    if (event != null) {
      if (EventFilter.isDeactivated(event.id)) {
        GlotUtils.log("(!) Deactivated event added! Event type: " + event.id);
      } else if (dispatchFirst) {
        TrackingManager.isNetworkAvailable();
        // Saves on the caller's thread, taking the same monitor as the run loop.
        dispatchEvent(event, dispatchFirst);
        result = true;
      } else {
        // Picked up by run after its next 50 ms wait.
        this.pendingEvents.addElement(event);
        result = true;
      }
    }

      return result;
  }

  /**
   * join blocks the caller until the earlier run returns, which happens only after stopped is set;
   * an interrupt is swallowed and the new thread starts anyway.
   */
  public final void startSynchronizer() {
    if (this.thread != null) {
      try {
        this.thread.join();
      } catch(Exception e) {}
    }
    this.thread = new Thread(this);
    this.thread.start();
  }

  @Override
  public final void run() {
      // Push back events (if any) stored by GLOTv2;
      RecordStorage store = null;
      int firstMsgId, lastMsgId;

      // Record 1 holds two big-endian ints, the first and last message id, as an inclusive range.
      // Example: 3 and 5 push back messages 3, 4 and 5. The counter store is deleted in finally.
      store = GlotUtils.openRecord("GLOT_synchronizerCounter", false);
      if (store != null) {
          try {
                 byte [] content = store.getRecord(1);
                 firstMsgId = GlotUtils.readInt(content, 0);
                 lastMsgId = GlotUtils.readInt(content, 4);

                 GlotUtils.log("Counter from GLOTv2 found: " + firstMsgId + " : " + lastMsgId);
                 RecordStorage.close();
          } catch(Exception e) {
                 GlotUtils.log(e.getMessage());
                 // Skip the message push back below.
                 firstMsgId = 0;
                 lastMsgId = -1;
          } finally {
                 GlotUtils.deleteRecord("GLOT_synchronizerCounter");
          }

          for (int i = firstMsgId; i <= lastMsgId; i++) {
                 pushBackGlotV2Message(i);
          }
      } else {
          GlotUtils.log("No GLOTv2 counter record found!");
      }

      // Runs after the message push back, so batched events are appended after the migrated
      // messages.
      loadBatchEvents();

      while (!this.stopped) {
        try {
          synchronized (this) {
            // Waits up to 50 ms while holding the monitor, and releases it during the wait so
            // saves can run.
            wait(50);
          }
        } catch (Exception e) {
        }

        if (this.stopped && this.pendingEvents.size() == 0) return;

        while (this.pendingEvents.size() > 0) {
            TrackingEvent event = (TrackingEvent) this.pendingEvents.elementAt(0);
            // Event type 3 triggers the recovery and sending of stored messages.
            if (event.type == 3) {
              // Removed before handling, so a type 3 event is never retried.
              this.pendingEvents.removeElement(event);

              if (!this.pushBackDone) {
                this.pushBackDone = true;
                pushBackEvents(1);
                pushBackEvents(0);
                pushBackEvents(2);
              }
              GlotUtils.log("m_manager.HasConnectivity() : " + TrackingManager.isNetworkAvailable());

              if (TrackingManager.isNetworkAvailable()) {
                // A mode is consumed only while it has no async file left.
                if (this.autoRetry && !this.messageStore.hasAsyncData(1)) {
                  this.messageStore.consumeMessage(1);
                }
                if (this.autoRetry && !this.messageStore.hasAsyncData(0)) {
                   this.messageStore.consumeMessage(0);
                }
                if (this.autoRetry && !this.messageStore.hasAsyncData(2)) {
                   this.messageStore.consumeMessage(2);
                }
                this.manager.messagesReady = true;
              }
            }  else {
              TrackingManager.isNetworkAvailable();
              dispatchEvent(event, false);
              // A failed save leaves the event at the head; breaking stops a busy retry and tries
              // again after the next wait.
              if (this.pendingEvents.contains(event)) {
                break;
              }
            }
        }
      }
  }
}
