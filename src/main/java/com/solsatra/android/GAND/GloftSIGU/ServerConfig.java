package com.solsatra.android.GAND.GloftSIGU;

/**
 * The event server's upload address and the upload under way to it. update, called while the
 * sender is sending, answers the sender through onResponse once the upload has ended, or at once
 * when nothing was sent: a 2xx status is a success, no status at all a passing failure.
 */
final class ServerConfig {
    EventSender sender;
    TrackingManager session;
    HttpTask httpTask;
    String serverUrl;
    String requestData;
    boolean requestFinished;

    ServerConfig(String serverConfig) {
        serverUrl = serverConfig;
    }

    void update() {
        if (httpTask.busy) {
            return;
        }
        requestFinished = true;
        int status = httpTask.statusCode;
        sender.onResponse(status == 0 ? null : String.valueOf(status), status / 100 == 2);
    }
}
