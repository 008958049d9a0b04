/*
 * Runs the game's tracking against a local TrackingServer and checks what reaches it: event types
 * and their data, error events, batches and the device id. Each test launches the Start activity
 * through Robolectric, then frameUntil advances the main looper one frame at a time and sleeps
 * briefly so the tracking threads can upload, until the server's events meet the condition.
 * endTracking runs before and after every test, ending the queue and sender threads and clearing
 * the singletons by reflection, so each launch builds its tracking anew.
 */
package com.solsatra.android.GAND.GloftSIGU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsatra.online.tracking.TrackingServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * A new server per test; it records every upload and can be set to answer with an error code,
     * refuse the device id or deactivate types.
     */
    private TrackingServer server;

    @Before
    public void startServer() throws Exception {
        // Clears anything a run before this test left behind before the server opens.
        endTracking();
        server = new TrackingServer();
    }

    @After
    public void stopServer() throws Exception {
        // The tracking threads are joined first, then the server is stopped.
        endTracking();
        server.stop();
    }

    @Test
    public void aLaunchUploadsTheLaunchInstallAndDeviceEvents() throws Exception {
        launch();
        // Waits until each of the three event types has reached the server.
        frameUntil(() -> events(51856).size() > 0 && events(51905).size() > 0 && events(51922).size() > 0);
        JSONObject launch = events(51856).get(0).getJSONObject("data");
        assertEquals(100002, launch.getInt("launch_type"));
        assertEquals("robolectric", events(51905).get(0).getJSONObject("data").getString("hardware_id"));
        // The first batch carries the fixed client id and the same gdid the manager holds.
        JSONObject batch = server.uploads.get(0);
        assertEquals("GloftSIGU:1:1.0.0", batch.getString("client_id"));
        assertEquals(TrackingManager.getInstance().globalDeviceId, batch.getString("gdid"));
    }

    @Test
    public void eventsTheDescriptorRefusesAreReportedNotSent() throws Exception {
        launch();
        // A type with no descriptor sent through the string path and a 51905 with a one-value list
        // are refused; they come back as error events 3 and 131767, and 51905 keeps only the event
        // sent at launch.
        TrackingManager.getInstance().addEventStrings(12345, new String[0]);
        TrackingManager.getInstance().addEvent(51905, new Object[] {Integer.valueOf(0)});
        frameUntil(() -> errors(3) > 0 && errors(131767) > 0 && events(51856).size() > 0);
        assertTrue(events(12345).isEmpty());
        assertEquals(1, events(51905).size());
    }

    @Test
    public void batchedEventsAreMergedIntoOneAndAPriorityEventGoesFirst() throws Exception {
        launch();
        TrackingManager tracking = TrackingManager.getInstance();
        // Type 90001 batches its int kills over up to 3 events; 90002 is marked priority.
        tracking.eventDescriptor.put("90001",
                new JSONObject("{\"params\":[{\"p\":\"kills\",\"type\":\"int\",\"batching\":1}],\"batch_size\":3}"));
        tracking.eventDescriptor.put("90002", new JSONObject("{\"params\":[],\"prio\":1}"));
        // Two 90001 events, one as an object and one as the typed string INT:3, merge into a
        // single event with kills 2 + 3 = 5 and count_sb 2, while 90002, added after them, is sent
        // first.
        tracking.addEvent(90001, new Object[] {Integer.valueOf(2)});
        tracking.addEventStrings(90001, new String[] {"INT:3"});
        tracking.addEvent(90002, new Object[0]);
        frameUntil(() -> events(90001).size() > 0);
        assertEquals(90002, server.events().get(0).getInt("type"));
        assertEquals(1, events(90001).size());
        JSONObject merged = events(90001).get(0).getJSONObject("data");
        assertEquals(5, merged.getInt("kills"));
        assertEquals(2, merged.getInt("count_sb"));
    }

    @Test
    public void theGlobalDeviceIdIsKeptAndReadBackWhenItsServiceIsDown() throws Exception {
        ActivityController<Start> first = launch();
        frameUntil(() -> TrackingManager.getInstance().globalDeviceId != null);
        String gdid = TrackingManager.getInstance().globalDeviceId;
        // The first run is torn down and the id service set to fail, so the second launch can only
        // get its gdid from what the first one stored.
        first.pause().stop().destroy();
        endTracking();
        server.gdidDown = true;
        launch();
        frameUntil(() -> TrackingManager.getInstance().globalDeviceId != null);
        assertEquals(gdid, TrackingManager.getInstance().globalDeviceId);
    }

    @Test
    public void aFailedUploadIsKeptAndARefusedOneDropped() throws Exception {
        // With uploads answered 995 the launch event must reach the server at least twice, so a
        // failed batch is sent again.
        server.answer = 995;
        launch();
        frameUntil(() -> events(51856).size() >= 2);
        // Answer 996 must be reported as an error event, and no batch may carry that error
        // together with the launch event, so the refused batch is not sent again.
        server.answer = 996;
        frameUntil(() -> errors(996) > 0);
        for (JSONObject batch : server.uploads) {
            String events = batch.getJSONArray("events").toString();
            assertFalse(events.contains("\"error_tracker_id\":996") && events.contains("\"type\":51856"));
        }
    }

    @Test
    public void pauseAndResumeCountASessionAndAnEndWithoutPauseACrash() throws Exception {
        ActivityController<Start> game = launch();
        frameUntil(() -> events(51856).size() > 0);
        // A pause and resume must open a new session whose ses_id is one above the first one's.
        game.pause().resume();
        frameUntil(() -> events(51856).size() > 1);
        JSONObject resumed = events(51856).get(1).getJSONObject("data");
        assertEquals(100004, resumed.getInt("launch_type"));
        assertEquals(100006, resumed.getInt("crash_detection"));
        assertEquals(events(51856).get(0).getJSONObject("data").getInt("ses_id") + 1, resumed.getInt("ses_id"));

        // Stopping the engine with no pause leaves the session unclosed, and the relaunch must
        // report its own launch_type and crash_detection values for that.
        game.get().engine.stop();
        endTracking();
        launch();
        frameUntil(() -> events(51856).size() > 2);
        JSONObject relaunched = events(51856).get(2).getJSONObject("data");
        assertEquals(100003, relaunched.getInt("launch_type"));
        assertEquals(100005, relaunched.getInt("crash_detection"));
    }

    @Test
    public void priorityEventsLeftBeingSentWhenTheGameEndedGoOutOnTheNextLaunch() throws Exception {
        launch();
        frameUntil(() -> events(51856).size() > 0);
        // The store object is taken before endTracking clears its static instance, so it can still
        // be written to.
        MessageStore store = (MessageStore) field(MessageStore.class, "instance").get(null);
        endTracking();
        // A copy of the first launch event retyped 90006 is stored in the upload body form, ggid
        // plus events, as if left unsent when the game ended.
        JSONObject event = new JSONObject(events(51856).get(0).toString()).put("type", 90006);
        store.serializeAsync(new GgEventLog("{\"ggid\":" + TrackingManager.getGgi() + ",\"events\":[" + event + "]}"), 1);
        // The next launch must find the stored log and upload it.
        launch();
        frameUntil(() -> events(90006).size() > 0);
    }

    private static ActivityController<Start> launch() {
        // setup takes the activity through create, start and resume, so tracking starts with it.
        return Robolectric.buildActivity(Start.class).setup();
    }

    /** Runs game frames, in fake time and a little real time for the tracking threads. */
    private static void frameUntil(Callable<Boolean> done) throws Exception {
        // At most 3000 frames; the final assert fails the test if the condition never held.
        for (int frame = 0; frame < 3000 && !done.call(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameEngine.FRAME_MS));
            // Five real milliseconds per frame give the tracking threads time that fake looper
            // time does not.
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }

    /**
     * Every event the server has received so far, filtered by type and kept in arrival order.
     */
    private List<JSONObject> events(int type) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : server.events()) {
            if (event.getInt("type") == type) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * Counts the error events, type 51885, whose data names the given error_tracker_id.
     */
    private int errors(int errorType) throws Exception {
        int count = 0;
        for (JSONObject error : events(51885)) {
            count += error.getJSONObject("data").getInt("error_tracker_id") == errorType ? 1 : 0;
        }
        return count;
    }

    /** Ends the tracking threads of an earlier start and forgets its instances, as a new process would. */
    private static void endTracking() throws Exception {
        TrackingManager tracking = TrackingManager.getInstance();
        // Only a manager whose queue was started has threads to end.
        if (tracking != null && tracking.eventQueue != null) {
            EventSender sender = (EventSender) field(TrackingManager.class, "sender").get(tracking);
            // Both stop flags are set and both threads joined, so no thread of the old run keeps
            // uploading into the next test.
            tracking.eventQueue.stopped = true;
            field(EventSender.class, "stopped").set(sender, true);
            tracking.eventQueue.thread.join();
            sender.thread.join();
        }
        field(TrackingManager.class, "instance").set(null, null);
        field(MessageStore.class, "instance").set(null, null);
        // Resets the device id manager's static flags and puts its retry delay back to 15.
        GlobalDeviceIdManager.started = false;
        GlobalDeviceIdManager.initializing = false;
        GlobalDeviceIdManager.retryDelaySec = 15;
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // The fields are private, so each lookup is made accessible before use.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void anErrorEventCarriesTheGameVersionAndDoesNotCutItsBatch() throws Exception {
        launch();
        frameUntil(() -> events(51856).size() > 0);
        TrackingManager tracking = TrackingManager.getInstance();
        tracking.eventDescriptor.put("90003", new JSONObject("{\"params\":[]}"));
        tracking.addEvent(90003, new Object[0]);
        tracking.addEventStrings(12345, new String[0]);
        tracking.addEvent(90003, new Object[0]);
        frameUntil(() -> errors(3) > 0);
        // In each upload the error event with id 3 must carry version 1.0.0 and be followed in the
        // same batch by the second 90003, so the error does not cut the batch.
        for (JSONObject batch : server.uploads) {
            JSONArray events = batch.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject data = events.getJSONObject(i).getJSONObject("data");
                if (data.optInt("error_tracker_id") == 3) {
                    assertEquals("1.0.0", data.getString("ver"));
                    assertEquals(90003, events.getJSONObject(i + 1).getInt("type"));
                }
            }
        }
    }

    @Test
    public void theEventTypesTheConfigDeactivatesAreNotSent() throws Exception {
        // 90004 is deactivated in the server's config before launch, and events are added only
        // after serverConfigLoaded so that config is in force.
        server.deactivated.add(90004);
        launch();
        TrackingManager tracking = TrackingManager.getInstance();
        frameUntil(() -> tracking.serverConfigLoaded);
        tracking.eventDescriptor.put("90004", new JSONObject("{\"params\":[]}"));
        tracking.eventDescriptor.put("90005", new JSONObject("{\"params\":[]}"));
        tracking.addEvent(90004, new Object[0]);
        tracking.addEvent(90005, new Object[0]);
        // Waiting for 90005, added after 90004, gives 90004 the time it would need to arrive had
        // it been sent.
        frameUntil(() -> events(90005).size() > 0);
        assertTrue(events(90004).isEmpty());
    }
}
