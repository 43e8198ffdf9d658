/*
 * Maps inclusive level ranges to values read from a JSON object whose keys name ranges, each value
 * parsed as the type named by `valueType`. Lookups return the value of the first range that
 * contains the level number, or `defaultValue` when none does. Values can come from a parsed JSON
 * value or from a remote config key holding JSON text.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class LevelRangeValue<T> {

    public final Object defaultValue;
    public final String valueType;
    /**
     * Keys are int arrays read as {low, high}, both inclusive.
     */
    public DictionaryKeyValue rangeMap;

    public LevelRangeValue(String valueType, T defaultValue) {
        this.valueType = valueType;
        rangeMap = new DictionaryKeyValue();
        this.defaultValue = defaultValue;
    }

    public void loadFromJson(JsonValue defaultJson) {
        // Cleared before the null check, so a null JSON leaves only the default.
        rangeMap = new DictionaryKeyValue();
        if(defaultJson == null) return;
        JsonValue.JsonIterator iterator = defaultJson.iterator();

        while (iterator.hasNext()) {
            JsonValue val = iterator.next();
            String jsonKey = val.name();

            Object value = parseValue(val,valueType);
            // The key text loses "level" and surrounding spaces before `Utility.parseIntRange`
            // turns it into the range array.
            String keytoParse = jsonKey.replace("level","");
            keytoParse = keytoParse.trim();
            int[] keyInts = Utility.parseIntRange(keytoParse);
            rangeMap.put(keyInts,value);
        }
    }

    public Object getValueForCurrentLevel() {
        // Uses the clamped unlocked main-list level, not the current level.
        Level level = LevelInfo.getCurrentAlternateLevel();
        return getValueForLevel(level.getLevelId());
    }

    public Object getValueForLevel(int levelNumber) {
        Object value = defaultValue;
        if (rangeMap == null) return defaultValue;
        Iterator iterator = rangeMap.iterator();
        while (iterator.moveNext()) {
            int[] range = (int[]) iterator.getCurrent();
            Object val = rangeMap.get(range);
            // Example: range {3,7} covers 3 through 7. With overlapping ranges, the first one in
            // iteration order wins.
            if (levelNumber >= range[0] && levelNumber <= range[1]) {
                return val;
            }
        }


        return value;
    }

    public void loadFromRemoteConfig(String key) {
        try {
            String string = RemoteConfigManager.getString(key);
            // A missing or empty key keeps the existing map. Parse or type errors are printed, and
            // the map may then be partly filled.
            if (string == null || string.equals("")) return;
            JsonValue resetJson = new JsonReader().parse(string);
            loadFromJson(resetJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Object parseValue(JsonValue value, String c) {
        // Type names are case-insensitive; an unknown one throws, and `loadFromRemoteConfig`
        // catches the exception.
        c = c.toLowerCase();

        if (c.equals("float")) {
            float val = value.asFloat();
            return val;
        } else if (c.equals("string")) {
            String val = value.asString();
            return val;
        } else if (c.equals("int") || c.equals("integer")) {
            int val = value.asInt();
            return val;
        } else if (c.equals("bool") || c.equals("boolean")) {
            boolean val = value.asBoolean();
            return val;
        } else {
            throw new RuntimeException("Class Type not set: "+c);
        }
    }
}
