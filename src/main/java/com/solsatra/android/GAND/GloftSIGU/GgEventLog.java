/*
 * Holds one JSON log object with an integer ggid and an events array, built from an id or parsed
 * from a JSON string and turned back into text by toString.
 */
package com.solsatra.android.GAND.GloftSIGU;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GgEventLog {
	public JSONObject json;

	public GgEventLog(int id) {
		json = new JSONObject();
		try {
			json.put("ggid", id);
		} catch (JSONException e) {
			GlotUtils.printException(e);
		}
	}

	public GgEventLog(String eventLog) {
		try {
			json = new JSONObject(eventLog);
		} catch (JSONException e) {
			GlotUtils.printException(e);
		}
	}

	final boolean addEvent(TrackingEvent e) {
		boolean result = false;

		if (e != null) {
			try {
				// The empty array must exist first, because JSONObject.accumulate stores a lone
				// value rather than an array when the key is absent; a null event returns false.
				if (json.has("events")) {
				} else {
					JSONArray eventsJson = new JSONArray();
					json.put("events", eventsJson);
				}
				json.accumulate("events", e.payload);
				result = true;
			} catch (JSONException ex) {

			}
		}
		return result;
	};

	public final int getEventCount() {
		int count = 0;
		try {
			// Returns 0 when events is missing or not an array, just as getGgid returns 0 when
			// ggid is absent.
			JSONArray eventArray = json.getJSONArray("events");
			count = eventArray.length();
		} catch (JSONException e) {
		}
		return count;
	};

	public final int getGgid() {
		int res = 0;
		try {
			if (json.has("ggid")) {
				res = json.getInt("ggid");
			}
		} catch (JSONException e) {
		}
		return res;
	};

	@Override
	public final String toString() {
		return json.toString();
	};
}
