package com.solsatra.android.GAND.GloftSIGU;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * One HTTP request at a time, made on a thread of its own so that tick can poll it: busy is true
 * while the request is being done. Once it is false again, statusCode (0 when no answer came), the
 * server's time from its Date header and, for a 2xx answer, the body in response can be read.
 */
class ConfigLoader implements Runnable {
    volatile boolean busy;
    volatile String response;
    volatile int statusCode;
    volatile long serverTimeMs;
    private String url;
    private String body;
    private volatile HttpURLConnection connection;

    final void load(String host, String path) {
        start(host + path, null);
    }

    final void sendRequest(String url, String query) {
        start(url + query, null);
    }

    /** A GET of url, or a POST of body when there is one. */
    final void start(String url, String body) {
        this.url = url;
        this.body = body;
        response = null;
        statusCode = 0;
        busy = true;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(NetworkConfig.requestTimeoutMs);
            connection.setReadTimeout(NetworkConfig.requestTimeoutMs);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(Charset.forName("UTF-8")));
                out.close();
            }
            statusCode = connection.getResponseCode();
            serverTimeMs = connection.getDate();
            if (statusCode / 100 == 2) {
                response = GlotUtils.readString(connection.getInputStream().readAllBytes(), 0);
            }
        } catch (Exception e) {
            GlotUtils.log("ConfigLoader: " + url + ": " + e);
        } finally {
            close();
            busy = false;
        }
    }

    /** Ends the connection, if one is open. */
    void close() {
        HttpURLConnection open = connection;
        connection = null;
        if (open != null) {
            open.disconnect();
        }
    }

    /** Ends the request and forgets its answer. */
    void cancel() {
        close();
        response = null;
    }
}
