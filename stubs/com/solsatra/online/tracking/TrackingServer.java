/*
 * Stand-in for the maker's tracking servers, run in-process on this machine's loopback, port
 * 18090: the config server (/config: the event server's URL, the device-id service's address and
 * the event types its caller deactivated), the server time (/locate/auth, in the Date header), the
 * device-id service (/assign_global_id/, an id made from the vendor id sent) and the event server
 * (/ets), which keeps every batch it is sent for its caller to read. The tests' settings tracking.locate and tracking.config (pom.xml)
 * point the app at it.
 */
package com.solsatra.online.tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingServer implements HttpHandler {
    public static final String ADDRESS = "http://127.0.0.1:18090";

    /** The batches sent to the event server, as received. */
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<JSONObject>();
    /** The status the event server answers a well-formed batch with. */
    public volatile int answer = 200;
    /** The event types the config server names as deactivated. */
    public final Set<Integer> deactivated = new CopyOnWriteArraySet<Integer>();
    /** While set, the device-id service answers 503. */
    public volatile boolean gdidDown;
    private final HttpServer server;

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every event of every batch received, in the order received. */
    public List<JSONObject> events() throws JSONException {
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (JSONObject batch : uploads) {
            JSONArray array = batch.getJSONArray("events");
            for (int i = 0; i < array.length(); i++) {
                events.add(array.getJSONObject(i));
            }
        }
        return events;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = "";
        int status = 200;
        try {
            if (path.equals("/config")) {
                body = new JSONObject().put("ets", ADDRESS + "/ets").put("gdid", ADDRESS)
                        .put("deactivated", new JSONArray(deactivated)).toString();
            } else if (path.equals("/assign_global_id/")) {
                String vendorId = exchange.getRequestURI().getQuery().replaceAll(".*hdidfv=([^&]*).*", "$1");
                status = gdidDown ? 503 : 200;
                body = new JSONObject().put("gdid", Long.toString(vendorId.hashCode() & 0xFFFFFFFFL)).toString();
            } else if (path.equals("/ets")) {
                status = receive(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (!path.equals("/locate/auth")) {
                status = 404;
            }
        } catch (JSONException e) {
            status = 500;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** 989 for a body that is no JSON batch, 998 for one without the client's id and uuid. */
    private int receive(String body) {
        try {
            JSONObject batch = new JSONObject(body);
            batch.getJSONArray("events");
            uploads.add(batch);
            return batch.has("client_id") && batch.has("uuid") ? answer : 998;
        } catch (JSONException e) {
            return 989;
        }
    }
}
