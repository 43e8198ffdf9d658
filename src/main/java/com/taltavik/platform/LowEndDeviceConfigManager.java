/*
 * Decides whether the device counts as low-end from the RAM the platform reports, and picks a
 * texture packer scale and a list of image names from the first matching RAM range in a built-in
 * or remote JSON config. initialize must run first: it creates the lists that addToExcludeList and
 * the checks use, sets the flag for RAM of 2 or less, then applies the built-in config.
 * getScaleForName combines the flag, scale and list into the scale for one image.
 */
package com.taltavik.platform;

import com.taltavik.newgameproject.Game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LowEndDeviceConfigManager {
    public static float packerScale = 0.75f;
    public static boolean isLowEndDevice;
    public static JSONObject lowEndConfig;
    /**
     * Range of RAM values in the platform's units; both bounds are inclusive, so a value of 1
     * falls in both "0-1" and "1-5".
     */
    public static class DeviceRamKey {
        public float minRam;
        public float maxRam;

        public DeviceRamKey(float minRam, float maxRam) {
            this.minRam = minRam;
            this.maxRam = maxRam;
        }

        public boolean isInRange(float ram) {
            // -999 as lower bound means no lower limit
            if (minRam == -999) {
                return ram <= this.maxRam;
            } else return ram >= minRam && ram <= maxRam;
        }
    }

    public static ArrayList<String> allowList;
    public static ArrayList<String> excludeList;
    public static void initialize() {
        allowList = new ArrayList<>();
        excludeList = new ArrayList<>();

        // This first guess stays when no config range matches, e.g. RAM 6 leaves the flag false,
        // so getPackerScale returns 1 despite the stored 0.75.
        isLowEndDevice = GameGDX.instance.platform.getDeviceRam() <= 2;
        packerScale = 0.75f;
        loadDefaultConfig();
    }

    /**
     * Off low-end devices every name passes; on them only names in excludeList return true.
     */
    public static boolean isAllowed (String imageName) {
        if (!isLowEndDevice) {
            return true;
        }
        return excludeList.contains (imageName);
    }

    public static void loadDefaultConfig() {
        try {
            lowEndConfig = new JSONObject("{\n" +
                    "  \"lowEndConfigs\": [\n" +
                    "    {\n" +
                    "      \"ramRange\": \"0-1\",\n" +
                    "      \"packerScale\": \"0.5\",\n" +
                    "      \"excludeList\": [\n" +
                    "        \"ship\"\n" +
                    "      ]\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"ramRange\": \"1-5\",\n" +
                    "      \"packerScale\": \"0.75\",\n" +
                    "      \"excludeList\": [\n" +
                    "        \"ship\"\n" +
                    "      ]\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}");
            // Entries are checked in order and the first range holding the device RAM wins through
            // the break; with RAM 1 the "0-1" entry applies and the scale is 0.5, not 0.75.
            JSONArray lowEndConfigs = lowEndConfig.getJSONArray("lowEndConfigs");
            for (int i=0; i<lowEndConfigs.length(); i++) {
                JSONObject entry = lowEndConfigs.getJSONObject(i);

                String ramRangeStr = entry.getString("ramRange");
                // ramRange is read as "min-max" split on '-', so "1-5" gives 1 and 5.
                String[] potentialArray = ramRangeStr.split("-");
                DeviceRamKey key = new DeviceRamKey(Float.parseFloat(potentialArray[0]), Float.parseFloat(potentialArray[1]));
                if (key.isInRange(GameGDX.instance.platform.getDeviceRam())) {
                    isLowEndDevice = true;
                    packerScale = Float.parseFloat(entry.getString("packerScale"));
                    if(entry.has("excludeList")) {
                        JSONArray array = entry.getJSONArray("excludeList");
                        addToExcludeList(array);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON turns low-end handling off with full scale.
            isLowEndDevice = false;
            packerScale = 1f;
            e.printStackTrace();
        }
    }


    public static void loadRemoteConfig() {
        try {
            // Same parsing as loadDefaultConfig on the remote string; excludeList is not cleared
            // first, so names from the earlier default load remain and new ones are added after
            // them.
            String data = Game.getRemoteString("lowEndConfigsNEW1");
            JSONObject remoteData = new JSONObject(data);
            JSONArray lowEndConfigs = remoteData.getJSONArray("lowEndConfigs");
            for (int i = 0; i < lowEndConfigs.length(); i++) {
                JSONObject entry = lowEndConfigs.getJSONObject(i);

                String ramRangeStr = entry.getString("ramRange");
                String[] potentialArray = ramRangeStr.split("-");
                DeviceRamKey key = new DeviceRamKey(Float.parseFloat(potentialArray[0]), Float.parseFloat(potentialArray[1]));
                if (key.isInRange(GameGDX.instance.platform.getDeviceRam())) {
                    isLowEndDevice = true;
                    packerScale = Float.parseFloat(entry.getString("packerScale"));
                    if(entry.has("excludeList")) {
                        JSONArray array = entry.getJSONArray("excludeList");
                        addToExcludeList(array);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // On any failure, including missing remote data, the default config is applied again
            // and then the flag and scale are set to false and 1 after it.
            loadDefaultConfig();
            isLowEndDevice = false;
            packerScale = 1f;
        }
    }

    public static void addToExcludeList(JSONArray array) {
        for (int i=0; i<array.length(); i++) {
            try {
                // Duplicate names are skipped; an element that getString rejects is printed and
                // the rest of the array is still processed.
                if(!excludeList.contains(array.getString(i))) excludeList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isInAllowList (String imageName) {
        if (!isLowEndDevice) {
            return false;
        }
        return allowList.contains (imageName);
    }

    public static float getPackerScale() {
        // Devices that are not low-end always get 1, whatever packerScale holds.
        return isLowEndDevice ? packerScale : 1;
    }

    public static float getScaleForName(String name) {
        // Example on a low-end device with scale 0.5: a name in excludeList gets 1 and any other
        // name gets 0.5.
        return isAllowed(name) ? 1 : getPackerScale();
    }
}
