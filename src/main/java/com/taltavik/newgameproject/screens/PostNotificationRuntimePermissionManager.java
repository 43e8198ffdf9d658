/*
 * Decides when to ask for the notification permission, using thresholds read from a JSON config.
 * parseConfig sets the static fields. showIfEligible is then called with a level-clear count. When
 * every launch and level test passes, it either requests the permission directly, or shows a
 * Yes/Skip dialog and counts that showing in the session and in Storage.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.scheduledNotifications.NotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNotificationRuntimePermissionManager {
    public static String dialogMessage;
    public static String dialogTitle;
    public static int launchInterval = Integer.MAX_VALUE;
    public static int levelInterval = Integer.MAX_VALUE;
    public static int maxLifetimeShows = 0;
    public static int maxSessionShows = 1;
    public static int minLaunchCount = Integer.MAX_VALUE;
    public static int minLevelClear = 0;
    public static int sessionShows = 0;

    public static void parseConfig(String str) {
        try {
            // The session counter resets on every parse, even when the string is empty and the
            // other fields keep their current values.
            sessionShows = 0;
            if (str != null && !"".equals(str)) {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.has("title")) {
                    dialogTitle = jSONObject.getString("title");
                }
                if (jSONObject.has("message")) {
                    dialogMessage = jSONObject.getString("message");
                }
                // These keys are required: a missing one throws JSONException, caught below, so
                // fields assigned before it are updated and those after it keep their values.
                JSONObject jSONObject2 = jSONObject.getJSONObject("launchCountCondition");
                minLaunchCount = jSONObject2.getInt("greaterThanEqual");
                launchInterval = jSONObject2.getInt("interval");
                JSONObject jSONObject3 = jSONObject.getJSONObject("levelClearCondition");
                minLevelClear = jSONObject3.getInt("greaterThanEqual");
                levelInterval = jSONObject3.getInt("interval");
                maxLifetimeShows = jSONObject.getInt("maxTimesToShowThroughOutGameLife");
                maxSessionShows = jSONObject.getInt("maxTimesToShowInASession");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showIfEligible(int i) {
        try {
            // Intervals act as multiples: with launchInterval 3 and minLaunchCount 3, launches 3,
            // 6, 9 and so on pass. An interval of 0 makes % throw ArithmeticException, caught
            // below, so nothing is shown. A stored count equal to maxLifetimeShows still passes.
            if (ExtensionManager.launchCount >= minLaunchCount && i >= minLevelClear && ExtensionManager.launchCount % launchInterval == 0 && i % levelInterval == 0 && sessionShows < maxSessionShows && Integer.parseInt(Storage.get("maxNoOfCountShown", "0")) <= maxLifetimeShows) {
                // When no rationale is needed or the title or message is missing, the permission
                // is requested directly and neither counter increases.
                if (!NotificationManager.shouldShowPermissionRationale() || dialogTitle == null || dialogMessage == null) {
                    NotificationManager.requestNotificationPermission();
                    return;
                }
                sessionShows++;
                Storage.save("maxNoOfCountShown", "" + (Integer.parseInt(Storage.get("maxNoOfCountShown", "0")) + 1));
                System.out.println("notifications>>> inside creating Dialogbox");
                PlatformService.showDialogWithButtons(10021, dialogTitle, dialogMessage, new String[]{"Yes", "Skip"});
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
