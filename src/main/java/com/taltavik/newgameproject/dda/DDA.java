/*
 * Adjusts per-level gameplay tuning based on how the player did on a stored attempt. During play
 * it counts hurts, deaths and the whole seconds between hurts, and it stores them as
 * "interval,hurts,deaths" under a level-number key. onLevelStart resets the state and reloads the
 * config from remote config or the bundled JSON. It then scores the previous level's stored stats
 * through DifficultyMetrics and passes that score to applyDifficulty, whose lookups read the
 * current level's DifficultyParameters. A score of -1 means no data and selects the optional
 * default set or fixed neutral constants. All state is static and shared, and the maps are null
 * until loadConfig runs, so scoring and the debug overlay depend on onLevelStart having run first.
 */
package com.taltavik.newgameproject.dda;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

/**
 * Every member is static, so one set of tuning values serves the whole game and is replaced at
 * each onLevelStart.
 */
public class DDA {


    /**
     * Set by loadConfig from the required "enabled" key. While false, each lookup returns its
     * neutral constant and onLevelStart skips scoring, though the start event is still logged.
     */
    public static boolean enabled;


    /**Evaluated parameters for current level.*/
    public static boolean spawnGem;
    /**
     * Damage multipliers chosen by applyDifficulty; resetDefaults sets them to 1, the same value
     * the lookups return when there is no data.
     */
    public static float meleeDmgMultiplier;
    public static float fruitBombDmgMultiplier;
    public static float bulletSpawnerDmgMultiplier;
    /**
     * Filled by lookupSpawnEnabled from the parameters' reset-on-boss-die setting; true when there
     * is no data.
     */
    public static boolean spawnEnabled = true;
    /**
     * Interval handed to AdManager; the value -1 means the manager's own interval is left alone.
     * resetDefaults does not touch this field.
     */
    public static int adInterval;
    /**
     * Number of saved deaths on the current level at which onLevelStart rescores with that level's
     * own stored stats; -1 turns the check off. resetDefaults does not reset it, so it keeps the
     * last applied value while DDA is disabled.
     */
    public static int deathsThreshold = -1;
    /**
     * 99999 acts as the "no limit" value here, in resetDefaults and in lookupDieAdImpressionLimit.
     */
    public static int dieAdImpressionLimit = 99999;
    /**
     * Filled by lookupExtraLives, which reads the checkpoint ad impression limit field of the
     * parameters.
     */
    public static int extraLives;


    /**Previous level Score*/
    public static int prevLevelScore;


    /**Tracking parameters*/
    public static Timer timer;
    /**
     * Counters for the current attempt. onLevelCleared and saveDifficultyParams persist them, and
     * onLevelStart may reload them from storage when the death threshold is reached.
     */
    public static int noOfHurt;
    public static int noOfDeaths;
    public static int totalHurtInterval;


    /**Resources*/
    public static DictionaryKeyValue<String, DifficultyMetrics> metricsByLevel;
    /**
     * Uses the same keys as metricsByLevel ("Bonus-N" for range entries, stripped names for single
     * entries). Every lookup reads it with the current level's mission name, so both naming
     * schemes must match that name.
     */
    public static DictionaryKeyValue<String, DifficultyParameters> parametersByLevel;


    /**New parameters*/
    public static float[] healthRefill;
    /**
     * Parameters used whenever the score is -1. It is replaced only when the config contains
     * "defaultApplyDifficulty" and is never cleared, so a set from an earlier load survives a
     * later config that omits it.
     */
    public static DifficultyParameters.DifficultyParamsSet defaultDifficulty;


    /**
     * Read from a required config key: JsonValue.get returns null for a missing key, so loadConfig
     * throws if the key is absent.
     */
    public static boolean onClearStartNextLevelDirectly;
    public static boolean quickRespawn;
    /**
     * Read from config with a default of false; the score does not affect it.
     */
    public static boolean infiniteLives;


    /**
     * Gates drawDebugInfo; read from config with a default of false.
     */
    public static boolean printDebugs;


    /**
     * Quick-respawn tuning chosen per score. resetDefaults restores false, false, 45 and 5,
     * matching the neutral values of the lookups.
     */
    public static boolean trapPlayerInScreenX;
    public static boolean trapPlayerInScreenY;
    public static float hurtJumpVelocity;
    public static float blinkTime;


    /**
     * Uses the same fallback chain as the other lookups, with -1 as the neutral result. It returns
     * -1 when DDA is off, when the score is -1 and no default set is loaded, or when the level has
     * no parameters; otherwise it returns the max HP for that score.
     */
    public static float lookupMaxHP(String levelName, int difficulty) {
        if (!enabled) return -1;
        if (difficulty == -1 && defaultDifficulty != null) {
            return defaultDifficulty.playerMaxHP;
        }
        if (difficulty == -1) return -1;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getPlayerMaxHP(difficulty);
        }
        return -1;
    }


    public static int getPrevLevelScore() {
        return prevLevelScore;
    }


    public static float getBlinkTime() {
        return blinkTime;
    }


    public static float getHurtJumpVelocity() {
        return hurtJumpVelocity;
    }


    /**
     * Rebuilds the score of a stored attempt: it reads the "interval,hurts,deaths" string saved
     * under the level-number key and sums the three band scores from the metrics of
     * LevelInfo.getLevelByNumber(targetLevelNumber - 1). For example, a stored "12,3,1" gives
     * getHurtIntervalScore(12) + getHurtScore(3) + getDeathsScore(1). It returns -1 when there is
     * no stored data, no level or no metrics; a band miss adds -1 to the sum instead of failing.
     */
    public static int computeLevelScore(int targetLevelNumber) {
        // "---" marks an absent key. The prefix comes from the current level's completion state,
        // not from the target level's.
        String data = Storage.get(getLevelPrefix() + "difficultyParams_" + targetLevelNumber, "---");
        if (data.equals("---")) return -1;
        Level targetLevel = LevelInfo.getLevelByNumber(targetLevelNumber - 1);
        int score = -1;
        if (targetLevel == null) return score;

        // Expects three comma-separated integers as written by saveDifficultyParams and
        // onLevelCleared; any other content throws while parsing.
        String[] split = data.split(",");
        int hurtInterval = Integer.parseInt(split[0]);
        int noOfHurt = Integer.parseInt(split[1]);
        int noOfDeaths = Integer.parseInt(split[2]);

        DifficultyMetrics metrics = metricsByLevel.get(targetLevel.getMissionName());
        if (metrics != null) {
            int hurtIntervalScore = metrics.getHurtIntervalScore(hurtInterval);
            int deathsScore = metrics.getDeathsScore(noOfDeaths);
            int hurtScore = metrics.getHurtScore(noOfHurt);
            score = hurtIntervalScore + hurtScore + deathsScore;
        }
        return score;
    }


    public static boolean isTrapPlayerInScreenX() {
        return trapPlayerInScreenX;
    }


    public static boolean isTrapPlayerInScreenY() {
        return trapPlayerInScreenY;
    }


    /**
     * Restores the attempt counters and tuning to neutral values and starts a new hurt timer. It
     * leaves enabled, adInterval, deathsThreshold, defaultDifficulty, savedNoOfDeaths and both
     * config maps unchanged.
     */
    public static void resetDefaults() {
        timer = new Timer(999999f);
        timer.restart();
        dieAdImpressionLimit = 99999;
        extraLives = 0;
        spawnEnabled = true;
        noOfHurt = 0;
        noOfDeaths = 0;
        totalHurtInterval = 0;
        // -1 means no previous score, which makes every lookup use the default set or its neutral
        // value.
        prevLevelScore = -1;
        spawnGem = false;
        meleeDmgMultiplier = 1f;
        fruitBombDmgMultiplier = 1f;
        bulletSpawnerDmgMultiplier = 1f;
        healthRefill = null;
        hurtJumpVelocity = 45;
        blinkTime = 5;
        quickRespawn = false;
        infiniteLives = false;
        trapPlayerInScreenX = false;
        trapPlayerInScreenY = false;

    }


    public static boolean isEnabled() {
        return enabled;
    }


    public static boolean isInfiniteLives() {
        return infiniteLives;
    }


    public static boolean isQuickRespawn() {
        return quickRespawn;
    }


    /**
     * Parses the JSON config and rebuilds both maps from scratch on every call, so entries from an
     * earlier load do not survive a reload.
     */
    public static void loadConfig() {
        String config = null;
        // A failed remote fetch is only printed and leaves config null, which sends control to the
        // bundled file below.
        try {
            config = RemoteConfigManager.getString("dda");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonValue configJson;
        // The remote value is used only when it is non-null and non-empty.
        if (config != null && !config.isEmpty()) {
            JsonReader jsonReader = new JsonReader();
            configJson = jsonReader.parse(config);
        } else {
            JsonReader ddaJsonReader = new JsonReader();
            // The bundled file wraps the config in a "dda" object, whereas the remote string is
            // the config object itself.
            JsonValue ddaJson = ddaJsonReader.parse(AssetsBundleManager.resolveAssetHandle("jsonFiles/dda.json"));
            configJson = ddaJson.get("dda");
        }
        metricsByLevel = new DictionaryKeyValue();
        parametersByLevel = new DictionaryKeyValue();

        // These two keys are required, while the three below fall back to false.
        enabled = configJson.get("enabled").asBoolean();
        onClearStartNextLevelDirectly = configJson.get("onClearStartNextLevelDirectly").asBoolean();
        printDebugs = configJson.getBoolean("printDebugs", false);
        quickRespawn = configJson.getBoolean("quickRespawn", false);
        infiniteLives = configJson.getBoolean("infiniteLives", false);

        if (configJson.has("defaultApplyDifficulty")) {
            defaultDifficulty = new DifficultyParameters.DifficultyParamsSet(configJson.get("defaultApplyDifficulty"));
        }

        /**Reading difficulty metrics per levels*/
        JsonValue choseDifficulty = configJson.get("chooseDifficulty");
        // Each child of "chooseDifficulty" becomes DifficultyMetrics for one level key or for a
        // range of keys.
        for (JsonValue.JsonIterator iterator = choseDifficulty.iterator(); iterator.hasNext(); ) {
            JsonValue difficultyForLevel = iterator.next();

            /**If it's a range of levels*/
            if (difficultyForLevel.name.contains("-to-")) {
                // Range names are split on "-to-", and either end may carry a "Bonus-" prefix. The
                // upper bound is exclusive, so "Bonus-2-to-Bonus-5" creates keys Bonus-2, Bonus-3
                // and Bonus-4, and "5-to-5" creates none.
                String[] split = difficultyForLevel.name.split("-to-");
                int fromLevel = Integer.parseInt(split[0].replace("Bonus-", ""));
                int toLevel = Integer.parseInt(split[1].replace("Bonus-", ""));

                for (int i = fromLevel; i < toLevel; i++) {
                    DifficultyMetrics metrics = new DifficultyMetrics("Bonus-" + i, difficultyForLevel);
                    metricsByLevel.put(metrics.levelName, metrics);
                }
            }
            /**If it's a single level*/
            else{
                // A single entry is keyed by its name with every "level" removed and then trimmed,
                // so "level 7" becomes "7"; the key must equal getMissionName for lookups to find
                // it.
                DifficultyMetrics metrics = new DifficultyMetrics(difficultyForLevel.name.replace("level", "").trim(), difficultyForLevel);
                metricsByLevel.put(metrics.levelName, metrics);
            }

        }
        /**Reading difficulty parameters per levels*/
        JsonValue difficultyFromDDA = configJson.get("applyDifficulty");
        // Uses the same name handling as the metrics loop, producing DifficultyParameters keyed by
        // their name field.
        for (JsonValue.JsonIterator iterator = difficultyFromDDA.iterator(); iterator.hasNext(); ) {
            JsonValue difficultyForLevel = iterator.next();
            /**If it's a range of levels*/
            if (difficultyForLevel.name.contains("-to-")) {
                String[] split = difficultyForLevel.name.split("-to-");
                int fromLevel = Integer.parseInt(split[0].replace("Bonus-", ""));
                int toLevel = Integer.parseInt(split[1].replace("Bonus-", ""));

                for (int i = fromLevel; i < toLevel; i++) {
                    DifficultyParameters parameters = new DifficultyParameters("Bonus-" + i, difficultyForLevel);
                    parametersByLevel.put(parameters.name, parameters);
                }
            }
            /**If it's a single level*/
            else{
                DifficultyParameters parameters = new DifficultyParameters(difficultyForLevel.name.replace("level", "").trim(), difficultyForLevel);
                parametersByLevel.put(parameters.name, parameters);
            }

        }

    }


    /**
     * Writes the current counters in the form computeLevelScore parses. With no hurts,
     * getHurtInterval stores the interval as 99999.
     */
    public static void saveDifficultyParams() {
        String difficultyParams = (int) getHurtInterval() + "," + noOfHurt + "," + noOfDeaths;
        Storage.save(getLevelPrefix() + "difficultyParams_" + LevelInfo.getCurrentLevel().getLevelNumber(), difficultyParams + "");
    }

    /**
     * Performs the same write as saveDifficultyParams and then logs the level-clear analytics
     * event with the same three values.
     */
    public static void onLevelCleared() {
        int hurtInterval = (int) getHurtInterval();
        String difficultyParams = hurtInterval + "," + noOfHurt + "," + noOfDeaths;
        Storage.save(getLevelPrefix() + "difficultyParams_" + LevelInfo.getCurrentLevel().getLevelNumber(), "" + difficultyParams);

        //Analytics
        logLevelClearEvent(hurtInterval , noOfHurt , noOfDeaths);
    }


    /**
     * The order matters. resetDefaults and loadConfig must come before scoring, applyDifficulty
     * sets deathsThreshold before it is tested, and the start event is logged last so it reports
     * the values that were applied.
     */
    public static void onLevelStart() {
        resetDefaults();
        loadConfig();
        if (enabled) {
            // Level 1 has no previous level, so prevLevelScore stays -1 and the default set or
            // neutral values apply.
            int levelNumber = LevelInfo.getCurrentLevel().getLevelNumber();
            //reads previous level score

            if(levelNumber > 1){
                prevLevelScore = computeLevelScore(levelNumber-1);
            }

            /**Apply parameters from the previous level score*/
            applyDifficulty(prevLevelScore);


            // Reads the death count that saveDeaths stored for this level id. Once it reaches the
            // threshold, the current level's own stored stats replace the previous-level score and
            // the tuning chosen from it.
            String value = Storage.get(getLevelPrefix() + "noOfDeaths_" + LevelInfo.getCurrentLevel().getLevelId(), "0");
            savedNoOfDeaths = Integer.parseInt(value);

            /**Get difficulty from current level, if death threshold is reached*/
            if (deathsThreshold != -1 && savedNoOfDeaths >= deathsThreshold) {
                prevLevelScore = computeLevelScore(levelNumber);
                /**Apply parameters from the current level, if there are enough retries*/
                applyDifficulty(prevLevelScore);

                // Loads the stored interval, hurts and deaths back into the counters, so tracking
                // continues from that attempt; the stored interval goes into totalHurtInterval.
                String data = Storage.get(getLevelPrefix() + "difficultyParams_" + levelNumber, "---");
                if (!data.equals("---")) {
                    Level level = LevelInfo.getLevelByNumber(levelNumber);
                    if (level != null) {
                        String[] split = data.split(",");
                        totalHurtInterval = Integer.parseInt(split[0]);
                        noOfHurt = Integer.parseInt(split[1]);
                        noOfDeaths = Integer.parseInt(split[2]);
                    }
                }
            }
        }
        // Runs whether DDA is enabled or not.
        logLevelStartEvent();


    }


    /**
     * Counts a death for the current attempt only; the persistent per-level count is
     * savedNoOfDeaths, which nothing in this class increments.
     */
    public static void incrementDeaths() {
        noOfDeaths += 1;
    }


    /**
     * Adds the whole seconds since the last hurt (or since resetDefaults) to the total and
     * restarts the timer, so getHurtInterval averages the gaps. For example, hurts after 10 s and
     * then 4 s give a total of 14 and a count of 2, for an interval of 7.
     */
    public static void onPlayerHurt() {
        int hurtInterval = timer.getWholeSeconds();

        noOfHurt += 1;
        totalHurtInterval += hurtInterval;

        timer.restart();


        //Analytics
        try {
            com.taltavik.platform.DictionaryKeyValue analyticsPlayerParameters = new com.taltavik.platform.DictionaryKeyValue<>();
            analyticsPlayerParameters.put("lives", ""+ PlayerProfile.getCurrentLives());
            analyticsPlayerParameters.put("currency", ""+ PlayerWallet.getCurrency(1));
            analyticsPlayerParameters.put("currencyPremium", ""+ PlayerWallet.getCurrency(0));
            if (LevelInfo.getCurrentLevel() != null) {
                analyticsPlayerParameters.put("level", ""+LevelInfo.getCurrentLevel().getCompactTitle());
            }
            analyticsPlayerParameters.put("unlockedLevel", LevelInfo.getLastLevelUnlocked());
            analyticsPlayerParameters.put("playerPosition", ViewGamePlay.player.position);

            AnalyticsManager.logEvent("PlayerHurt", analyticsPlayerParameters, false);
        } catch (Exception e) {
            Debug.logWarning("Error while logging event");
        }
    }


    /**
     * Draws only when printDebugs is set. Each line adds 25 to ViewGamePlay.screenAlpha and uses
     * the result as its y coordinate, so the lines stack from that field's current value.
     */
    public static void drawDebugInfo(PolygonSpriteBatch pbs) {
        if (!printDebugs) return;
        Bitmap.drawTextScaled(pbs, "==DDA==", 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "hurt_interval: " + (getHurtInterval()), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "noOfHurt: " + (noOfHurt), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "noOfDeaths: " + (noOfDeaths), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        // Shows the live score of the attempt so far, computed the same way as computeLevelScore.
        DifficultyMetrics difficultyMetrics = metricsByLevel.get(LevelInfo.getCurrentLevel().getMissionName());
        if (difficultyMetrics != null) {
            int scoreHurtInterval = difficultyMetrics.getHurtIntervalScore((int) getHurtInterval());
            int scoreDeaths = difficultyMetrics.getDeathsScore(noOfDeaths);
            int scoreNoOfHurts = difficultyMetrics.getHurtScore(noOfHurt);
            Bitmap.drawTextScaled(pbs, "score: " + scoreHurtInterval + "+" + scoreNoOfHurts + "+" + scoreDeaths + "=" + (scoreHurtInterval + scoreNoOfHurts + scoreDeaths), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        }
        Bitmap.drawTextScaled(pbs, "prevLevelScore: " + prevLevelScore, 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "maxHP: " + lookupMaxHP(LevelInfo.getCurrentLevel().getMissionName(), prevLevelScore), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "spawnGem: " + spawnGem, 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "hitDmgM: " + meleeDmgMultiplier, 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "fruitBombDmgM: " + fruitBombDmgMultiplier, 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "stoneThwDmg: " + bulletSpawnerDmgMultiplier, 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "adinterval: " + adInterval, 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "dieAdImpLmt: " + dieAdImpressionLimit, 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "quickRespawn: " + isQuickRespawn(), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "qr_jumpVel: " + getHurtJumpVelocity(), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "qr_trapX: " + isTrapPlayerInScreenX(), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "qr_trapY: " + isTrapPlayerInScreenY(), 0, ViewGamePlay.screenAlpha += 25, 0.6f);
        Bitmap.drawTextScaled(pbs, "qr_blinkTime: " + getBlinkTime(), 0, ViewGamePlay.screenAlpha += 25, 0.6f);

        // Prints the first three refill entries, so the array needs at least three.
        if (healthRefill != null)
            Bitmap.drawTextScaled(pbs, "healthRefil: " + healthRefill[0] + "," + healthRefill[1] + "," + healthRefill[2], 0, ViewGamePlay.screenAlpha += 25, 0.6f);

        String hp = null;
        // If reading the player's HP throws, the text shows "null" instead of stopping the
        // overlay.
        try {
            hp = ViewGamePlay.player.currentHP + "/" + ViewGamePlay.player.maxHP;
        } catch (Exception e) {

        }
        Bitmap.drawText(pbs, "HP: " + hp, 150, 50);
    }


    /**
     * Sets every tuning field from the lookups using the current level's mission name and the
     * given score; a score of -1 picks the default set if one is loaded.
     */
    public static void applyDifficulty(int prevLvlScore) {
        spawnGem = lookupSpawnGem(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        fruitBombDmgMultiplier = lookupFruitBombDmgMultiplier(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        meleeDmgMultiplier = lookupMeleeDmgMultiplier(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        bulletSpawnerDmgMultiplier = lookupBulletSpawnerDmgMultiplier(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        healthRefill = lookupHealthRefill(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        spawnEnabled = lookupSpawnEnabled(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        deathsThreshold = lookupDeathsThreshold(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        dieAdImpressionLimit = lookupDieAdImpressionLimit(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        trapPlayerInScreenX = lookupTrapPlayerInScreenX(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        trapPlayerInScreenY = lookupTrapPlayerInScreenY(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        blinkTime = lookupBlinkTime(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        hurtJumpVelocity = lookupHurtJumpVelocity(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        extraLives = lookupExtraLives(LevelInfo.getCurrentLevel().getMissionName(), prevLvlScore);
        // Only a value above -1 is pushed to AdManager, so -1 keeps the manager's current setting.
        adInterval = lookupAdInterval(prevLvlScore);
        if (adInterval > -1)
            AdManager.setAdInterval(adInterval);


    }


    /**
     * Persistent death count for the current level id. onLevelStart loads it and saveDeaths writes
     * it back unchanged from whatever callers set.
     */
    public static int savedNoOfDeaths;
    public static void saveDeaths() {
        Storage.save(getLevelPrefix() + "noOfDeaths_" + LevelInfo.getCurrentLevel().getLevelId(), "" + savedNoOfDeaths);
    }


    public static boolean isSpawnEnabled() {
        return spawnEnabled;
    }


    public static boolean isSpawnGem() {
        return spawnGem;
    }


    /**
     * Ticks only while the camera is not frozen, so frozen time does not count toward the gap
     * between hurts. Before the first resetDefaults the timer is null and this does nothing.
     */
    public static void updateHurtTimer(){
        if (timer == null || CameraController.isFrozen()) return;
        timer.tick();
    }


    /**
     * Uses the same fallback chain as the other lookups, with 0 as the neutral value, and reads
     * the checkpoint ad impression limit field.
     */
    public static int lookupExtraLives(String levelName, int previousLevelScore) {
        if (!enabled) return 0;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.checkPointAdImpressionLimit;
        }
        if (previousLevelScore == -1) return 0;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getCheckPointAdImpressionLimit(previousLevelScore);
        }
        return 0;
    }


    /**
     * The chain shared by the lookups: DDA off gives 1; a score of -1 gives the default set's
     * value if it is loaded, otherwise 1; any other score gives the level's parameter for that
     * score, or 1 when the level has none.
     */
    public static float lookupFruitBombDmgMultiplier(String levelName, int previousLevelScore) {
        if (!enabled) return 1;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.playerFruitBombDmgMultiplier;
        }
        if (previousLevelScore == -1) return 1;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getPlayerFruitBombDmgMultiplier(previousLevelScore);
        }
        return 1;
    }


    /**
     * Returns null in the neutral cases, so users of getHealthRefill must check for null, as
     * drawDebugInfo does.
     */
    public static float[] lookupHealthRefill(String levelName, int previousLevelScore) {
        if (!enabled) return null;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.healthPowerupRefill;
        }
        if (previousLevelScore == -1) return null;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getHealthPowerupRefill(previousLevelScore);
        }
        return null;
    }


    /**
     * Reads the stone damage multiplier field; the neutral value is 1.
     */
    public static float lookupBulletSpawnerDmgMultiplier(String levelName, int previousLevelScore) {
        if (!enabled) return 1;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.playerStoneDamageMultiplier;
        }
        if (previousLevelScore == -1) return 1;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getPlayerStoneDamageMultiplier(previousLevelScore);
        }
        return 1;
    }


    /**
     * Returns 99999 in the neutral cases, matching the field's initial and reset value.
     */
    public static int lookupDieAdImpressionLimit(String levelName, int previousLevelScore) {
        if (!enabled) return 99999;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.dieAdImpressionLimit;
        }
        if (previousLevelScore == -1) return 99999;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getDieAdImpressionLimit(previousLevelScore);
        }
        return 99999;
    }


    /**
     * Reads the hit damage multiplier field; the neutral value is 1.
     */
    public static float lookupMeleeDmgMultiplier(String levelName, int previousLevelScore) {
        if (!enabled) return 1;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.playerHitDmgMultiplier;
        }
        if (previousLevelScore == -1) return 1;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getPlayerHitDmgMultiplier(previousLevelScore);
        }
        return 1;
    }


    /**
     * The neutral value 5 matches resetDefaults.
     */
    public static float lookupBlinkTime(String levelName, int previousLevelScore) {
        if (!enabled) return 5;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.quickRespawnBlinkTime;
        }
        if (previousLevelScore == -1) return 5;
        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getQuickRespawnBlinkTime(previousLevelScore);
        }
        return 5;
    }


    /**
     * The neutral value 45 matches resetDefaults.
     */
    public static float lookupHurtJumpVelocity(String levelName, int previousLevelScore) {
        if (!enabled) return 45;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.quickRespawnHurtJumpVelocityY;
        }
        if (previousLevelScore == -1) return 45;
        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getQuickRespawnHurtJumpVelocityY(previousLevelScore);
        }
        return 45;
    }


    /**
     * Reads the reset-on-boss-die setting; the neutral value is true.
     */
    public static boolean lookupSpawnEnabled(String levelName, int previousLevelScore) {
        if (!enabled) return true;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.resetOnBossDie;
        }
        if (previousLevelScore == -1) return true;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.isResetOnBossDie(previousLevelScore);
        }
        return true;
    }


    /**
     * Reads the gem-instead-of-health setting; the neutral value is false.
     */
    public static boolean lookupSpawnGem(String levelName, int previousLevelScore) {
        if (!enabled) return false;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.spawnGemInsteadOfHealth;
        }
        if (previousLevelScore == -1) return false;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.isSpawnGemInsteadOfHealth(previousLevelScore);
        }
        return false;
    }


    /**
     * The neutral value is false for both trap axes.
     */
    public static boolean lookupTrapPlayerInScreenX(String levelName, int previousLevelScore) {
        if (!enabled) return false;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.quickRespawnTrapPlayerInScreenX;
        }
        if (previousLevelScore == -1) return false;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.isQuickRespawnTrapPlayerInScreenX(previousLevelScore);
        }
        return false;
    }


    public static boolean lookupTrapPlayerInScreenY(String levelName, int previousLevelScore) {
        if (!enabled) return false;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.quickRespawnTrapPlayerInScreenY;
        }
        if (previousLevelScore == -1) return false;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.isQuickRespawnTrapPlayerInScreenY(previousLevelScore);
        }
        return false;
    }


    /**
     * Only calls resetDefaults; it does not reload the config or the maps.
     */
    public static void resetState() {
        resetDefaults();
    }

    /**
     * The level title is read inside the try block, so a null current level only produces a
     * warning.
     */
    public static void logLevelClearEvent(int hurtInterval, int noOfHurt, int noOfDeaths){
        try {
            com.taltavik.platform.DictionaryKeyValue analyticsLevelParameters = new com.taltavik.platform.DictionaryKeyValue<>();
            analyticsLevelParameters.put("hurtInterval" , hurtInterval);
            analyticsLevelParameters.put("noOfHurt" , "" + noOfHurt);
            analyticsLevelParameters.put("noOfDeaths" , ""+noOfDeaths);
            analyticsLevelParameters.put("level" , ""+LevelInfo.getCurrentLevel().getDisplayTitle());

            AnalyticsManager.logEvent("DDA_Level_Clear", analyticsLevelParameters, false);
        } catch (Exception e) {
            Debug.logWarning("Error While Creating Analytics Level clear Event");
        }
    }

    /**
     * Reports the tuning chosen at this start, with max HP recomputed from prevLevelScore.
     */
    public static void logLevelStartEvent() {
        try {
            com.taltavik.platform.DictionaryKeyValue analyticsLevelParameters = new com.taltavik.platform.DictionaryKeyValue<>();

            analyticsLevelParameters.put("prevLevelScore" , prevLevelScore);
            analyticsLevelParameters.put("playerMaxHP" , ""+lookupMaxHP(LevelInfo.getCurrentLevel().getMissionName() , prevLevelScore));
            analyticsLevelParameters.put("spawnGemInsteadOfHealth" , ""+spawnGem);
            analyticsLevelParameters.put("playerFruitBombDmgMultiplier" , ""+fruitBombDmgMultiplier);
            analyticsLevelParameters.put("playerBulletSpawnerDmgMultiplier" , ""+bulletSpawnerDmgMultiplier);
            analyticsLevelParameters.put("playerMeleeAttackDmgMultiplier" , ""+meleeDmgMultiplier);
            analyticsLevelParameters.put("level" , ""+LevelInfo.getCurrentLevel().getMissionName());

            analyticsLevelParameters.put("trapPlayerInScreenX" , ""+isTrapPlayerInScreenX());
            analyticsLevelParameters.put("trapPlayerInScreenY" , ""+isTrapPlayerInScreenY());
            analyticsLevelParameters.put("hurtJumpVelocityY" , ""+getHurtJumpVelocity());
            analyticsLevelParameters.put("blinkTime" , ""+getBlinkTime());

            analyticsLevelParameters.put("infiniteLives" , ""+isInfiniteLives());


            AnalyticsManager.logEvent("DDA_Level_Start", analyticsLevelParameters, false);
        } catch (Exception e) {
            Debug.logWarning("Error While Creating Analytics Level clear Event");
        }
    }

    /**
     * Unlike the other lookups, this one takes the level from LevelInfo itself. Its neutral value
     * is -1, which applyDifficulty treats as "leave AdManager unchanged".
     */
    public static int lookupAdInterval(int previousLevelScore) {
        if (!enabled) return -1;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.adInterval;
        }
        if (previousLevelScore == -1) return -1;

        DifficultyParameters difficultyParameters = parametersByLevel.get(LevelInfo.getCurrentLevel().getMissionName());
        if (difficultyParameters != null) {
            return difficultyParameters.getAdInterval(previousLevelScore);
        }
        return -1;
    }

    /**
     * The neutral value is 1, so with DDA on but no data, a single saved death triggers the
     * current-level rescore in onLevelStart.
     */
    public static int lookupDeathsThreshold(String levelName, int previousLevelScore) {
        if (!enabled) return 1;
        if (previousLevelScore == -1 && defaultDifficulty != null) {
            return defaultDifficulty.applyCurrentLevelDDAfterDie;
        }
        if (previousLevelScore == -1) return 1;

        DifficultyParameters difficultyParameters = parametersByLevel.get(levelName);
        if (difficultyParameters != null) {
            return difficultyParameters.getApplyCurrentLevelDDAfterDie(prevLevelScore);
        }
        return 1;
    }

    public static int getDeathsThreshold() {
        return deathsThreshold;
    }

    public static int getExtraLives() {
        return extraLives;
    }

    public static int getDieAdImpressionLimit() {
        return dieAdImpressionLimit;
    }

    public static float[] getHealthRefill() {
        return healthRefill;
    }

    public static float getMeleeDmgMultiplier() {
        return meleeDmgMultiplier;
    }

    /**
     * Divides integers before widening to float: a total of 25 over 3 hurts gives 8.0, not 8.33.
     * With no hurts it returns 99999, which scores in whichever band covers that number.
     */
    public static float getHurtInterval() {
        if (noOfHurt == 0) return 99999f;
        return totalHurtInterval / noOfHurt;
    }

    /**
     * A level already marked completed uses the "bonus_" prefix, which keeps its stored stats and
     * death count apart from those of levels not yet completed.
     */
    public static String getLevelPrefix(){
        if (LevelInfo.getCurrentLevel().isCompleted)return "bonus_";
        return "";
    }

    public static float getBulletSpawnerDmgMultiplier() {
        return bulletSpawnerDmgMultiplier;
    }

    public static float getFruitBombDmgMultiplier() {
        return fruitBombDmgMultiplier;
    }
}
