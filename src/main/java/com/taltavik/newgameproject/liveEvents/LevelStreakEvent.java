package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

/**
 * Streak event parsed from one config entry; constructing it spends one launch.
 */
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
        // Runs after parsing because it needs the parsed launch count and remaining time.
        consumeLaunch();
        // expireTime holds the time left at this point, so endTime adds it to PlatformService's
        // current time.
        endTime = expireTime + PlatformService.getCurrentTime();
        shown = false;
    }

    public void consumeLaunch() {
        try {
            // A launch is spent only while launches remain and time is left; the new count is
            // written into json and the config saved.
            if (maxLaunchCount > 0) {
                if (expireTime > 0) {
                    maxLaunchCount--;
                    json.p("maximum_launch_count").Z(maxLaunchCount + "");
                    DynamicEventClient.getInstance().saveEventJson();
                    launched = true;
                }
            }
        } catch (Exception e) {
        }
    }

    public final void parseJson() {
        try {
            if (json.D("eventID")) this.eventId = json.p("eventID").g();
            // Stored as milliseconds left: an expire_time of now + 3600000 gives 3600000, and a
            // past time gives a negative value.
            if (json.D("expire_time")) this.expireTime = json.y("expire_time") - System.currentTimeMillis();
            if (json.D("delay")) this.delay = json.w("delay");
            if (json.D("maximum_launch_count"))
                this.maxLaunchCount = json.w("maximum_launch_count");
            if (json.D("preloadLevel")) this.preloadLevel = json.q("preloadLevel");
            if (json.D("streakTime")) this.streakTime = json.B("streakTime");
            if (json.D("spots")) this.spot = SpotProperties.fromJson(json.p("spots"));
            if (json.D("levels")) {
                JsonValue levels_ = json.p("levels");
                JsonValue.JsonIterator levelItr = levels_.iterator();
                // Rows follow the config order; an entry that fails level.F() leaves its row null.
                levels = new String[levels_.j][];
                int index = 0;
                while (levelItr.hasNext()) {
                    JsonValue level = levelItr.next();
                    if (level != null && level.F()) {
                        String[] textures = level.m();
                        levels[index] = textures;
                    }
                    index++;
                }
            }
            if (json.D("maximum_streak")) this.maximumStreak = json.w("maximum_streak");
            if (json.D("order")) {
                JsonValue order = json.p("order");
                Iterator orderItr = order.iterator();
                while (orderItr.hasNext()) {
                    JsonValue orderElement = (JsonValue) orderItr.next();
                    if (orderElement != null) {
                        if (orderElement.D("milestone") && orderElement.D("reward")) {
                            String milestone = orderElement.B("milestone");
                            String[] rewards = orderElement.p("reward").m();
                            DictionaryKeyValue<String, String> rewardsMap = new DictionaryKeyValue<>();
                            // Each reward is written as "key|value".
                            for (String rewardStr : rewards) {
                                String[] split = rewardStr.split("\\|");
                                // A reward string with no "|" throws here, and the catch then
                                // skips every later field.
                                rewardsMap.put(split[0], split[1]);
                            }
                            rewardsByMilestone.put(milestone, rewardsMap);
                        }
                    }
                }
            }
            if (json.D("assets")) {
                assets = new DictionaryKeyValue<>();
                JsonValue assets_ = json.p("assets");
                Iterator assetsItr = assets_.iterator();
                while (assetsItr.hasNext()) {
                    JsonValue assetElement = (JsonValue) assetsItr.next();
                    // Each child's name becomes the key and its string value the value.
                    String title = assetElement.e;
                    String value = assetElement.l();
                    assets.put(title, value);
                }
            }

        } catch (Exception e) {
            // Fields read before the error keep their values; the rest stay at their defaults.
            launched = false;
        }
    }
}
