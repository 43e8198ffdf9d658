/*
 * Runs an energy system configured by the EnergySystem remote-config JSON. load reads the normal
 * and subscription values, picks the active set, restores the stored energy and refill clock,
 * loads the diamond wallet and shop, and reads per-spot HUD layout. update refreshes the HUD and
 * adds energy over time. spendEnergy, refillFully and the save methods keep the current_energy and
 * last_refill_time_in_millisecond Storage keys in step with the static fields. flyOrbs hands the
 * orb animation to the view with id 21, and the HUD is drawn and touched only when no other view
 * covers it.
 */
package com.taltavik.ext_gamemanager.energy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.Bitmap;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.ext_gamemanager.GameManagerUtility;
import com.taltavik.gamemanager.Point;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;

public class EnergyManager {

    /**
     * Set only at the end of a load that found a config; reset clears it.
     */
    public static boolean loaded = false;

    /**
     * applySubscriptionLimits copies these working limits from the Normal or Subscription fields;
     * the initial values hold only until then.
     */
    public static int maxEnergy = 100;
    public static int energyCost = 40;
    public static float refillMinutes = 0;
    public static int currentEnergy = 0;
    public static int refillPrice = 0;
    public static DictionaryKeyValue<String, SpotData> spots = new DictionaryKeyValue<>();

    public static int maxEnergyNormal, maxEnergySubscription;
    public static int energyCostNormal, energyCostSubscription;
    public static int refillPriceNormal, refillPriceSubscription;
    public static float refillMinutesNormal, refillMinutesSubscription;
    public static GameFont font;
    public static Vector2 scratchVector = new Vector2();
    public static Bitmap energyIcon;
    /**
     * Epoch milliseconds of the last refill step; 0 means no clock has been started yet.
     */
    public static long lastRefillTime;
    public static boolean active;
    /**
     * FlyingOrbManager's constructor reads this to decide whether to create orbs.
     */
    public static boolean skipOrbs;
    public static HudEnergy hud;

    /**
     * Adds at most one energy point per call once more than refillMinutes have passed, then
     * restarts the clock at now. Example with refillMinutes 5: after 12 minutes one point is added
     * and a fresh 5-minute wait begins.
     */
    public static void refillOverTime() {
        if (currentEnergy >= maxEnergy)
            return;

        // A zero clock starts counting from now without granting energy.
        if (lastRefillTime == 0) {
            lastRefillTime = System.currentTimeMillis();
            Storage.setValue("last_refill_time_in_millisecond", lastRefillTime + "");
        } else {
            long diffInMillis = System.currentTimeMillis() - lastRefillTime;

            // The test is strictly greater, so exactly refillMinutes of elapsed time does not
            // refill yet.
            if ((diffInMillis / (1000f * 60f)) > refillMinutes) {
                currentEnergy++;
                if (currentEnergy > maxEnergy)
                    currentEnergy = maxEnergy;
                saveRefillTime();
                saveEnergy();
            }
        }
    }

    /**
     * Catches up on energy earned while the game was closed by turning the elapsed time into whole
     * refill intervals in one step.
     */
    public static void restoreRefill() {
        lastRefillTime = Long.parseLong(Storage.getValue("last_refill_time_in_millisecond", "0"));

        if (lastRefillTime == 0) {
            lastRefillTime = System.currentTimeMillis();
            Storage.setValue("last_refill_time_in_millisecond", lastRefillTime + "");
        } else {
            long diffInMillis = System.currentTimeMillis() - lastRefillTime;


            if ((diffInMillis / (1000f * 60f)) > refillMinutes) {
                // Example with refillMinutes 5 and 17 minutes elapsed: 17 / 5 = 3.4, which
                // truncates to 3 points. The remainder is 2 minutes (120000 ms), so the clock is
                // set to now minus 120000 and the next point comes 3 minutes later.
                int totalEnergyToAdd = (int) ((diffInMillis / (1000f * 60f)) / refillMinutes);
                // keep the partial progress towards the next energy point
                long remainderMillis = (long) (diffInMillis % (refillMinutes * 60 * 1000));
                currentEnergy += totalEnergyToAdd;
                // Clamped to maxEnergy, so a long absence cannot overfill the bar, but the clock
                // still keeps only the remainder.
                if (currentEnergy > maxEnergy)
                    currentEnergy = maxEnergy;
                saveEnergy();
                // Storage and the lastRefillTime field both get the adjusted time here.
                lastRefillTime = System.currentTimeMillis() - remainderMillis;
                Storage.setValue("last_refill_time_in_millisecond", lastRefillTime + "");
            }
        }
    }

    /**
     * Also restarts the refill clock, since a full bar has nothing to count toward.
     */
    public static void refillFully() {
        currentEnergy = maxEnergy;
        saveEnergy();
        saveRefillTime();
    }

    public static void load() {
        String dataJson = RemoteConfigManager.getString("EnergySystem", "");
        // A missing or empty config turns the system off and leaves loaded false.
        if (dataJson == null || dataJson.equals("")) {
            active = false;
            return;
        }

        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(dataJson);

        // libGDX throws if any of these keys without a default is missing from the JSON.
        active = jsonValue.getBoolean("active");
        maxEnergyNormal = jsonValue.getInt("max_energy");
        maxEnergySubscription = jsonValue.getInt("max_energy_with_subscription");
        energyCostNormal = jsonValue.getInt("energy_cost_per_level");
        energyCostSubscription = jsonValue.getInt("energy_cost_per_level_with_subscription");
        refillPriceNormal = jsonValue.getInt("energy_refill_price");
        refillPriceSubscription = jsonValue.getInt("energy_refill_price_with_subscription");
        refillMinutesNormal = jsonValue.getFloat("time_for_one_energy_in_mins");
        refillMinutesSubscription = jsonValue.getFloat("time_for_one_energy_in_mins_with_subscription");

        // This must run before current_energy is read, so the default uses the right maxEnergy.
        // Example: with 100 normal and 150 subscribed, a subscriber's first launch starts at 150.
        applySubscriptionLimits();

        currentEnergy = Integer.parseInt(Storage.getValue("current_energy", maxEnergy + ""));
        DiamondWallet.load(jsonValue.getString("defaultDiamonds", "0"));

        lastRefillTime = Long.parseLong(Storage.getValue("last_refill_time_in_millisecond", "0"));

        // A fresh install has no stored clock, so it starts full with the clock set to now, and
        // the restoreRefill that follows finds almost no elapsed time.
        if (lastRefillTime == 0) {
            refillFully();
        }

        restoreRefill();

        DiamondPackManager.loadProducts(jsonValue.get("gemShop"));

        // Each spot is keyed by its child's JSON name; a repeated name replaces the earlier entry.
        if (jsonValue.has("spotData")) {
            JsonValue spotData = jsonValue.get("spotData");
            for (int i = 0; i < spotData.size; i++) {
                JsonValue spotDatum = spotData.get(i);
                spots.put(spotDatum.name, new SpotData(spotDatum));
            }
        }

        loaded = true;
    }

    public static void update() {
        if (!isActive())
            return;

        // The HUD updates only while no view is open, but refill timing runs whether or not a view
        // is open.
        if (hud != null) {
            if (ExtensionGDX.currentView == null)
                hud.update();
        }

        if (isActive())
            refillOverTime();
    }

    public static void saveRefillTime() {
        Storage.setValue("last_refill_time_in_millisecond", System.currentTimeMillis() + "");
        lastRefillTime = System.currentTimeMillis();
    }

    public static boolean isOrbScreenOpen() {
        // 21 is the id FlyingOrbManager passes to GameView, so this detects the orb animation
        // view.
        return ExtensionGDX.currentView != null && ExtensionGDX.currentView.id == 21;
    }

    public static void drawHud(PolygonSpriteBatch polygonSpriteBatch) {
        if (!isActive())
            return;

        if (hud != null) {
            // The HUD stays visible under the orb view but hides under any other view.
            if (ExtensionGDX.currentView != null && !isOrbScreenOpen())
                return;

            hud.paint(polygonSpriteBatch);
        }
    }

    public static void saveEnergy() {
        Storage.setValue("current_energy", currentEnergy + "");
    }

    /**
     * Lowers stored energy to the new maximum; for example, 150 drops to 100 when a subscription
     * ends. Zero energy skips both the clamp and the save.
     */
    public static void applySubscriptionLimits() {
        if (IAP.isSubscribed()) {
            maxEnergy = maxEnergySubscription;
            energyCost = energyCostSubscription;
            refillPrice = refillPriceSubscription;
            refillMinutes = refillMinutesSubscription;
        } else {
            maxEnergy = maxEnergyNormal;
            energyCost = energyCostNormal;
            refillPrice = refillPriceNormal;
            refillMinutes = refillMinutesNormal;
        }

        if (currentEnergy != 0) {
            if (currentEnergy > maxEnergy)
                currentEnergy = maxEnergy;

            saveEnergy();
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static void flyOrbsDefault(Runnable onComplete, Point endPoint) {
        flyOrbsWithAnimation(onComplete, endPoint);
    }

    public static void flyOrbsSkippable(Runnable onComplete, Point endPoint, boolean shouldSkipOrbs) {
        flyOrbs(onComplete, endPoint, shouldSkipOrbs);
    }

    public static void flyOrbsWithAnimation(Runnable onComplete, Point endPoint) {
        flyOrbs(onComplete, endPoint, false);
    }

    /**
     * With the orb view already open, the call is ignored and onComplete never runs. With no HUD,
     * onComplete runs at once, and since FlyingOrbManager's constructor is what deducts energy, no
     * energy is spent on that path.
     */
    public static void flyOrbs(Runnable onComplete, Point endPoint, boolean shouldSkipOrbs) {
        if (isOrbScreenOpen())
            return;

        if (hud == null) {
            onComplete.run();
            return;
        }

        // Stored in a static field because the orb view reads it in its constructor rather than
        // from data.
        skipOrbs = shouldSkipOrbs;
        com.taltavik.platform.DictionaryKeyValue<Object, Object> data = new com.taltavik.platform.DictionaryKeyValue<>();
        data.put("startPoint", hud.startPoint);
        data.put("endPoint", endPoint);
        data.put("onComplete", onComplete);
        ExtensionGDX.openView(21, data);
    }

    /**
     * Touches reach the HUD only while the system is active and no view is open.
     */
    public static boolean onHudTouch(float x, float y) {
        if (ExtensionGDX.currentView != null)
            return false;

        if (!isActive())
            return false;

        if (isOrbScreenOpen())
            return false;

        if (hud != null)
            return hud.onTouch(x, y);

        return false;
    }

    /**
     * hud is nulled even when there is nothing to dispose, so draw and touch calls do nothing
     * until a new HUD is assigned.
     */
    public static void disposeHud() {
        if (hud != null)
            hud.dispose();
        hud = null;
    }

    /**
     * The refill clock restarts only when spending from a full bar, so a partial bar keeps its
     * progress. Energy never drops below 0. Example with max 100 and cost 40: 100 becomes 60 with
     * a fresh clock, then 60 becomes 20, then 20 becomes 0.
     */
    public static void spendEnergy() {
        if (currentEnergy == maxEnergy) {
            saveRefillTime();
        }
        currentEnergy -= energyCost;
        if (currentEnergy < 0)
            currentEnergy = 0;
        saveEnergy();
    }

    public static String getRefillCountdown() {
        // The interval minus the time since lastRefillTime; for example, a 5-minute interval with
        // 2 minutes elapsed gives 180000 ms. The result goes negative once the interval has passed
        // and refillOverTime has not yet restarted the clock.
        long remainingTime = (long) (refillMinutes * 60 * 1000) - (System.currentTimeMillis() - lastRefillTime);
        return GameManagerUtility.formatTime(remainingTime);
    }

    /**
     * Positions are "x,y" strings parsed as integers; a missing key leaves its field null or 0.
     */
    public static class SpotData {
        public Point energyBarPosition;
        public Point diamondBarPosition;
        public float energyBarScale;
        public float diamondBarScale;
        public float fontScaleDiamond;
        public float fontScaleEnergy;
        public float timeFontScale;

        public SpotData(JsonValue value) {
            if (value.has("energyBarPosition")) {
                String[] pos = value.getString("energyBarPosition").split(",");
                energyBarPosition = new Point(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]));
            }

            if (value.has("diamondBarPosition")) {
                String[] pos = value.getString("diamondBarPosition").split(",");
                diamondBarPosition = new Point(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]));
            }

            if (value.has("energyBarScale")) {
                energyBarScale = value.getFloat("energyBarScale");
            }

            if (value.has("diamondBarScale")) {
                diamondBarScale = value.getFloat("diamondBarScale");
            }

            if (value.has("fontScaleDiamond")) {
                fontScaleDiamond = value.getFloat("fontScaleDiamond");
            }

            if (value.has("fontScaleEnergy")) {
                fontScaleEnergy = value.getFloat("fontScaleEnergy");
            }

            if (value.has("timeFontScale")) {
                timeFontScale = value.getFloat("timeFontScale");
            }
        }
    }

    /**
     * Clears runtime state but not the configuration values, spots or stored data; load must run
     * again to reactivate the system.
     */
    public static void reset() {
        loaded = false;
        currentEnergy = 0;
        font = null;
        energyIcon = null;
        active = false;
        hud = null;
    }
}
