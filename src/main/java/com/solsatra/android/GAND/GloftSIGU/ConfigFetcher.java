package com.solsatra.android.GAND.GloftSIGU;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solsatra.android.wrapper.AndroidContextHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the config server at serverConfig which event server this game sends to and where its
 * global device id comes from. resolveUrl sends the request, for the data center set, and gives
 * "0" until the answer is in; then it gives the event server's URL, and gameDeviceId holds the
 * device-id service's address (null when the answer names none). The event types the answer lists
 * as deactivated go to EventFilter.
 */
final class ConfigFetcher {
    String dataCenter;
    String gameDeviceId;
    private final String appKey;
    private final String serverConfig;
    private final ConfigLoader request = new ConfigLoader();
    private String url = "0";

    ConfigFetcher(String appKey, String serverConfig) {
        this.appKey = appKey;
        this.serverConfig = serverConfig;
    }

    /** Tracking talks to its servers only when the app may use the network. */
    static boolean isAvailable() {
        Context context = AndroidContextHelper.getContext();
        return context.getPackageManager().checkPermission(Manifest.permission.INTERNET, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads the answer once it has come in; true when it gave the event server's URL. */
    boolean processResponse() {
        if (request.busy || request.response == null) {
            return false;
        }
        try {
            JSONObject answer = new JSONObject(request.response);
            gameDeviceId = answer.optString("gdid", null);
            url = answer.getString("ets");
            JSONArray deactivated = answer.optJSONArray("deactivated");
            for (int i = 0; deactivated != null && i < deactivated.length(); i++) {
                EventFilter.deactivate(deactivated.getInt(i));
            }
        } catch (JSONException e) {
            GlotUtils.log("ConfigFetcher: wrong server config " + request.response);
        }
        request.cancel();
        return !url.equals("0");
    }

    String resolveUrl() {
        if (url.equals("0") && !request.busy) {
            request.load(serverConfig,
                    "/config?client_id=" + Uri.encode(appKey) + "&data_center=" + Uri.encode(dataCenter));
        }
        return url;
    }
}
