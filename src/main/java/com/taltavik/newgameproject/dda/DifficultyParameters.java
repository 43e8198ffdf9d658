/*
 * Holds difficulty and ad settings for ranges of levels, read from JSON, and answers lookups by
 * level number. The constructor turns each child of the given JSON node into one
 * DifficultyParamsSet and keeps them in JSON order in sets. Every getter scans sets from the start
 * and returns the field of the first set whose minLevel..maxLevel range, both ends inclusive,
 * contains the level, so earlier entries win where ranges overlap. When no set matches, each
 * getter returns its own fallback, which is not always the default a set uses for a missing key.
 */
package com.taltavik.newgameproject.dda;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;

class DifficultyParameters {
    public String name;
    /**
     * DifficultyParamsSet objects in the order their JSON children appear; the lookups rely on
     * this order.
     */
    public ArrayList sets;


    /**
     * name is stored as given and no lookup here reads it. Each child node yields one set, so an
     * empty parentJson leaves sets empty and every getter returns its fallback.
     */
    public DifficultyParameters(String name, JsonValue parentJson) {
        this.name = name;
        this.sets = new ArrayList();

        JsonValue.JsonIterator itr = parentJson.iterator();

        while (itr.hasNext()) {
            JsonValue next = itr.next();
            DifficultyParamsSet dset = new DifficultyParamsSet(next);
            this.sets.add(dset);
        }
    }


    /**
     * Returns 0 when no range matches, the same value a matching set holds when the key is absent,
     * so callers cannot tell the two cases apart.
     */
    public int getCheckPointAdImpressionLimit(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.checkPointAdImpressionLimit;
            }
        }
        return 0;
    }

    /**
     * Returns -1 when no range covers the level, while a matching set without adInterval gives 0,
     * so an uncovered level can be told apart.
     */
    public int getAdInterval(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.adInterval;
            }
        }
        return -1;
    }

    /**
     * The fallback 1 equals what a set stores when the key is absent; the constructor always
     * overwrites the field's -1 initializer.
     */
    public int getApplyCurrentLevelDDAfterDie(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.applyCurrentLevelDDAfterDie;
            }
        }
        return 1;
    }


    public float getPlayerFruitBombDmgMultiplier(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.playerFruitBombDmgMultiplier;
            }
        }
        return 1;
    }

    /**
     * Returns the set's own array, so changes a caller makes to it are seen by later lookups.
     * Returns null both when no range matches and when the matching set had no healthPowerupRefill
     * key.
     */
    public float[] getHealthPowerupRefill(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.healthPowerupRefill;
            }
        }
        return null;
    }

    public float getPlayerStoneDamageMultiplier(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.playerStoneDamageMultiplier;
            }
        }
        return 1;
    }

    public float getPlayerHitDmgMultiplier(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.playerHitDmgMultiplier;
            }
        }
        return 1;
    }

    /**
     * Returns -1 when no range covers the level; a matching set always has a value because its
     * constructor requires playerMaxHP.
     */
    public float getPlayerMaxHP(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.playerMaxHP;
            }
        }
        return -1;
    }

    public float getQuickRespawnBlinkTime(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.quickRespawnBlinkTime;
            }
        }
        return 5;
    }

    /**
     * The fallback 1 differs from the 45 a matching set uses when quickRespawn_hurtJumpVelocityY
     * is absent. For example, level 7 with no covering set gives 1, but level 7 covered by a set
     * that lacks the key gives 45.
     */
    public float getQuickRespawnHurtJumpVelocityY(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.quickRespawnHurtJumpVelocityY;
            }
        }
        return 1;
    }

    public boolean isQuickRespawnTrapPlayerInScreenX(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.quickRespawnTrapPlayerInScreenX;
            }
        }
        return false;
    }

    public boolean isQuickRespawnTrapPlayerInScreenY(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.quickRespawnTrapPlayerInScreenY;
            }
        }
        return false;
    }

    /**
     * 99999 is both the fallback and a set's value when dieAdImpressionLimit is missing.
     */
    public int getDieAdImpressionLimit(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.dieAdImpressionLimit;
            }
        }
        return 99999;
    }

    /**
     * Returns true both when no set matches and when the matching set omits resetOnBossDie.
     */
    public boolean isResetOnBossDie(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.resetOnBossDie;
            }
        }
        return true;
    }

    public boolean isSpawnGemInsteadOfHealth(int levelNumber) {
        for (int i = 0; i < sets.size(); i++) {
            DifficultyParamsSet dset = (DifficultyParamsSet) sets.get(i);
            if (levelNumber >= dset.minLevel && levelNumber <= dset.maxLevel) {
                return dset.spawnGemInsteadOfHealth;
            }
        }
        return false;
    }


    /**
     * One level range and its values, filled from a single JSON child whose name gives the range.
     */
    public static class DifficultyParamsSet {
        public int minLevel;
        public int maxLevel;
        public float playerMaxHP;
        public boolean spawnGemInsteadOfHealth;
        public float playerFruitBombDmgMultiplier;
        public float playerHitDmgMultiplier;
        public float playerStoneDamageMultiplier;
        public int adInterval;
        public boolean quickRespawnTrapPlayerInScreenX;
        public boolean quickRespawnTrapPlayerInScreenY;
        public float quickRespawnHurtJumpVelocityY;
        public float quickRespawnBlinkTime;
        public float[] healthPowerupRefill;

        public boolean resetOnBossDie = true;
        public int dieAdImpressionLimit;
        public int checkPointAdImpressionLimit;
        public int applyCurrentLevelDDAfterDie = -1;
        

        public DifficultyParamsSet(JsonValue childJson) {


            // A child whose name contains "default" skips range parsing, so minLevel and maxLevel
            // stay 0 and the lookups above match it only for level 0. Any other name goes to
            // Utility.parseIntRange, whose first two results become the bounds.
            if (!childJson.name.contains("default")) {
                int[] levels = Utility.parseIntRange(childJson.name);
                minLevel = levels[0];
                maxLevel = levels[1];
            }


            // playerMaxHP is required: get returns null for a missing key, and asFloat on that
            // null throws NullPointerException, which aborts the whole DifficultyParameters
            // construction.
            playerMaxHP = childJson.get("playerMaxHP").asFloat();
            // Optional keys fall back to the defaults given here. The JSON keys for the
            // quick-respawn values use underscores, unlike the field names.
            spawnGemInsteadOfHealth = childJson.getBoolean("spawnGemInsteadOfHealth", false);
            playerFruitBombDmgMultiplier = childJson.getFloat("playerFruitBombDmgMultiplier", 1);
            playerHitDmgMultiplier = childJson.getFloat("playerHitDmgMultiplier", 1);
            playerStoneDamageMultiplier = childJson.getFloat("playerStoneDamageMultiplier", 1);
            adInterval = childJson.getInt("adInterval", 0);
            quickRespawnTrapPlayerInScreenX = childJson.getBoolean("quickRespawn_trapPlayerInScreenX", false);
            quickRespawnTrapPlayerInScreenY = childJson.getBoolean("quickRespawn_trapPlayerInScreenY", false);
            quickRespawnHurtJumpVelocityY = childJson.getFloat("quickRespawn_hurtJumpVelocityY", 45);
            quickRespawnBlinkTime = childJson.getFloat("quickRespawn_blinkTime", 5);

            if (childJson.has("healthPowerupRefill")) {
                // The value is split on '-' into at most three numbers. "1-2-3" gives [1, 2, 3]
                // and "4-5" gives [4, 5, 0], because unused slots stay 0. Four parts throw
                // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                String valueStr = childJson.getString("healthPowerupRefill", "1-2-3");
                String[] splitVals = valueStr.split("-");
                healthPowerupRefill = new float[3];

                for (int i = 0; i < splitVals.length; i++) {
                    healthPowerupRefill[i] = Float.parseFloat(splitVals[i]);
                }
            }


            // The explicit else branches restate each key's missing-case value. resetOnBossDie
            // ends up true unless the JSON says otherwise.
            if (childJson.has("resetOnBossDie")) {
                resetOnBossDie = childJson.getBoolean("resetOnBossDie");
            } else {
                resetOnBossDie = true;
            }

            if (childJson.has("dieAdImpressionLimit")) {
                dieAdImpressionLimit = childJson.getInt("dieAdImpressionLimit");
            } else {
                dieAdImpressionLimit = 99999;
            }

            if (childJson.has("checkPointAdImpressionLimit")) {
                checkPointAdImpressionLimit = childJson.getInt("checkPointAdImpressionLimit");
            } else {
                checkPointAdImpressionLimit = 0;
            }

            // A missing key gives 1, which replaces the -1 field initializer.
            if (childJson.has("applyCurrentLevelDDAfterDie")) {
                applyCurrentLevelDDAfterDie = childJson.getInt("applyCurrentLevelDDAfterDie");
            } else {
                applyCurrentLevelDDAfterDie = 1;
            }
        }


    }
}
