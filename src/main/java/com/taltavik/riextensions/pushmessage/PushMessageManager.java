package com.taltavik.riextensions.pushmessage;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the actions a push message or a server dialog button carries. An action is a JSON object;
 * one with a "url" opens that address, others are logged as unsupported.
 */
public class PushMessageManager {
    public static void handleActions(JSONArray actions, boolean fromNotification) {
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            if (action == null) continue;
            String url = action.optString("url", null);
            if (url != null) {
                Utility.openUrl(url);
            } else {
                Debug.log("unsupported push action " + action + (fromNotification ? " (notification)" : ""));
            }
        }
    }
}
