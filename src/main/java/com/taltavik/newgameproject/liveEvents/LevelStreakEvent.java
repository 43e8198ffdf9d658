/*
 * Builds one level-streak live event from a JSON object. The constructor parses the fields, uses
 * up one launch, then turns the remaining time into an end time. The config's expire_time is
 * absolute milliseconds; parseJson subtracts System.currentTimeMillis to get the time left, and
 * the constructor adds PlatformService.currentTimeMillis back. For expire_time 1,000,000 at time
 * 400,000, expireTime is 600,000 and endTime is 600,000 plus the platform time. parseJson stops at
 * the first exception, leaving that field and all later ones at their defaults.
 */
package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

public class LevelStreakEvent extends DynamicEvent {
    public long expireTime;
    public String[][] levels;
    public String streakTime;
    public DictionaryKeyValue<String, DictionaryKeyValue<String, String>> rewardsByMilestone;
    public int maximumStreak;
    public boolean preloadLevel = true;
    public int delay;
    public int eventId;
    public int maxLaunchCount;
    public long endTime;
    public boolean shown;
    public JsonValue json;
    public DictionaryKeyValue<String, String> assets;
    public SpotProperties spot;

    public LevelStreakEvent(JsonValue json) {
        this.json = json;
        this.rewardsByMilestone = new DictionaryKeyValue<>();
        parseJson();
        // Must follow parseJson, because it reads maxLaunchCount and expireTime.
        consumeLaunch();
        endTime = expireTime + PlatformService.currentTimeMillis();
        shown = false;
    }

    public void consumeLaunch() {
        try {
            // A launch is used only while launches remain and time is left: a count of 3 becomes
            // "2" in the JSON and is saved.
            if (maxLaunchCount > 0) {
                if (expireTime > 0) {
                    maxLaunchCount--;
                    json.get("maximum_launch_count").set(maxLaunchCount + "");
                    // saveEventJson writes the client's eventJson, so the decrement persists only
                    // when this json is part of that tree.
                    DynamicEventClient.getInstance().saveEventJson();
                    launched = true;
                }
            }
        } catch (Exception e) {
        }
    }

    public final void parseJson() {
        try {
            if (json.has("eventID")) this.eventId = json.get("eventID").asInt();
            // Stores the milliseconds left, which are negative once the time has passed.
            if (json.has("expire_time")) this.expireTime = json.getLong("expire_time") - System.currentTimeMillis();
            if (json.has("delay")) this.delay = json.getInt("delay");
            if (json.has("maximum_launch_count"))
                this.maxLaunchCount = json.getInt("maximum_launch_count");
            if (json.has("preloadLevel")) this.preloadLevel = json.getBoolean("preloadLevel");
            if (json.has("streakTime")) this.streakTime = json.getString("streakTime");
            // A malformed spot throws, aborting the rest of parsing.
            if (json.has("spots")) this.spot = SpotProperties.fromJson(json.get("spots"));
            if (json.has("levels")) {
                JsonValue levels_ = json.get("levels");
                JsonValue.JsonIterator levelItr = levels_.iterator();
                // Rows follow the config order; an entry that fails level.isArray() leaves its row null.
                levels = new String[levels_.size][];
                int index = 0;
                while (levelItr.hasNext()) {
                    JsonValue level = levelItr.next();
                    // For [["a","b"],5] row 0 is {"a","b"} and row 1 stays null, keeping indexes
                    // aligned with the config.
                    if (level != null && level.isArray()) {
                        String[] textures = level.asStringArray();
                        levels[index] = textures;
                    }
                    index++;
                }
            }
            if (json.has("maximum_streak")) this.maximumStreak = json.getInt("maximum_streak");
            if (json.has("order")) {
                JsonValue order = json.get("order");
                Iterator orderItr = order.iterator();
                while (orderItr.hasNext()) {
                    JsonValue orderElement = (JsonValue) orderItr.next();
                    if (orderElement != null) {
                        if (orderElement.has("milestone") && orderElement.has("reward")) {
                            String milestone = orderElement.getString("milestone");
                            String[] rewards = orderElement.get("reward").asStringArray();
                            DictionaryKeyValue<String, String> rewardsMap = new DictionaryKeyValue<>();
                            // Each reward is written as "key|value".
                            for (String rewardStr : rewards) {
                                // The bar is escaped because split takes a regex: "coins|50" maps
                                // coins to 50, while an entry without a bar throws and aborts
                                // parsing.
                                String[] split = rewardStr.split("\\|");
                                rewardsMap.put(split[0], split[1]);
                            }
                            // A repeated milestone replaces the earlier reward map.
                            rewardsByMilestone.put(milestone, rewardsMap);
                        }
                    }
                }
            }
            if (json.has("assets")) {
                assets = new DictionaryKeyValue<>();
                JsonValue assets_ = json.get("assets");
                Iterator assetsItr = assets_.iterator();
                while (assetsItr.hasNext()) {
                    JsonValue assetElement = (JsonValue) assetsItr.next();
                    // Each child of the "assets" object maps its key to its string value.
                    String title = assetElement.name;
                    String value = assetElement.asString();
                    assets.put(title, value);
                }
            }

        } catch (Exception e) {
            // consumeLaunch runs after this and may still set launched to true.
            launched = false;
        }
    }
}
