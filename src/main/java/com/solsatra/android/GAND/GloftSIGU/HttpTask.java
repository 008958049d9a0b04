package com.solsatra.android.GAND.GloftSIGU;

/**
 * The upload of one batch of events to the event server: a POST made like any ConfigLoader
 * request. When it has ended it wakes the sender, whose ServerConfig then answers it.
 */
final class HttpTask extends ConfigLoader {
    private final ServerConfig owner;

    HttpTask(ServerConfig owner) {
        this.owner = owner;
    }

    void send(String url, String body) {
        start(url, body);
    }

    @Override
    public void run() {
        super.run();
        synchronized (owner.sender) {
            owner.sender.notify();
        }
    }
}
