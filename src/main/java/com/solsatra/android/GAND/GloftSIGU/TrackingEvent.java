package com.solsatra.android.GAND.GloftSIGU;

import org.json.JSONObject;

/**
 * One tracking event: its type id, the mode it is sent in (0 stream, 1 priority, 2 batched, 3 the
 * trigger that sends what is stored) and its JSON.
 */
final class TrackingEvent {
    int id;
    int type;
    JSONObject payload = new JSONObject();

    TrackingEvent() {
    }

    TrackingEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public String toString() {
        return payload.toString();
    }
}
