/*
 * Keeps booster state in static fields shared by the whole game. It loads booster costs and texts
 * from remote config or a bundled JSON file, tracks which boosters are on, and applies or undoes
 * their effects on the player, bag pack and controller. initPools nulls the dictionaries, so
 * loadBoosters must run before activate, deactivate, isActive, getCost or assignLevelBoosters.
 * assignLevelBoosters fills the per-level lists that getLevelBoosters reads. pickRandomBooster
 * draws from one of two NumberPools, and spawnByName places genie or magnet objects at the
 * player's position in the PolygonMap.
 */
package com.taltavik.newgameproject.boosterPack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.RemoteConfigSourceSinkValues;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.powerups.Genie;
import com.taltavik.newgameproject.powerups.Magnet;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.shop.Cost;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.riextensions.utilities.Utility;

import java.util.HashSet;

public class BoosterManager {

    public static final String HIGH_JUMP = "highJump";
    public static final String HIGH_DAMAGE = "highDamage";
    public static final String EXTRA_HEALTH = "extraHealth";
    public static final String GHOST_JUMP = "ghostJump";
    public static final String DEADLY_JUMP = "deadlyJump";
    public static final String DOUBLE_APPLES = "doubleApples";
    public static final String DOUBLE_FRUITS = "doubleFruits";
    public static final String CHECK_POINT_POWER = "checkpoint";
    public static final String MAGNET = "magnet";
    public static final String GENIE_BOBO = "genieBobo";
    public static final String GENIE_EVA = "genieEva";
    public static final String STONE = "stone";
    public static final String ICE_STONE = "iceStone";
    public static final String FIRE_STONE = "fireStone";
    public static final String AXE = "axe";
    public static final String ICE_AXE = "iceAxe";
    public static final String FIRE_AXE = "fireAxe";
    public static final String BOMERANG = "boomerang";
    public static final String BOLAS = "bolas";
    public static final String INFINITE_STONE = "infiniteStone";
    public static final String INFINITE_ICE_STONE = "infiniteIceStone";
    public static final String INFINITE_FIRE_STONE = "infiniteFireStone";
    public static final String INFINITE_AXE = "infiniteAxe";
    public static final String INFINITE_ICE_AXE = "infiniteIceAxe";
    public static final String INFINITE_FIRE_AXE = "infiniteFireAxe";
    public static final String DOUBLE_FRUIT = "doubleFruit";
    public static final String INFINITE_LIVES = "infiniteLives";
    public static final String DOUBLE_DAMAGE = "doubledamage";
    public static final String INFINITE_GHOST_JUMP = "ghostjump";
    /**
     * Number of entries under "boosters" in boosterConfig; it bounds the loop in loadBoosters.
     */
    public static int boosterCount;
    /**
     * Remote config when one was present at load time, otherwise the bundled file; a value from an
     * earlier load stays until initPools nulls it.
     */
    public static JsonValue boosterConfig;

    /**
     * Per-level booster names, keyed by the Level object itself and filled by assignLevelBoosters.
     */
    public static DictionaryKeyValue<Level, String[]> levelBoosters;
    /**
     * Name-to-flag map; loadBoosters calls deactivate for every configured name, so its keys also
     * serve as the candidate list in assignLevelBoosters.
     */
    public static DictionaryKeyValue<String, Boolean> activeBoosters;
    public static DictionaryKeyValue<String, Cost> boosterCosts;

    public static DictionaryKeyValue<String, String> boosterTexts;

    /**
     * Counts activate calls, repeats of the same booster included; deactivateAll and loadBoosters
     * reset it to zero.
     */
    public static int activatedCount;

    /**
     * The array holds twelve entries, with DOUBLE_DAMAGE and INFINITE_GHOST_JUMP each appearing
     * twice.
     */
    public static NumberPool<String> boosterPool;
    public static NumberPool<String> altBoosterPool;

    public static HashSet<String> excludedBoosters;


    /**
     * Resets all static booster state and rebuilds both pools, leaving the dictionaries null until
     * loadBoosters runs.
     */
    public static void initPools () {
        boosterPool = new NumberPool<>(new String[]{
                INFINITE_STONE, INFINITE_ICE_STONE, INFINITE_FIRE_STONE, INFINITE_ICE_AXE,
                INFINITE_FIRE_AXE, DOUBLE_FRUIT, INFINITE_LIVES,
                DOUBLE_DAMAGE, INFINITE_GHOST_JUMP, DOUBLE_DAMAGE, INFINITE_GHOST_JUMP, DEADLY_JUMP});

        altBoosterPool = new NumberPool<>(new String[]{
                INFINITE_ICE_STONE, INFINITE_FIRE_STONE,
                INFINITE_LIVES, DOUBLE_DAMAGE, INFINITE_ICE_AXE,
                INFINITE_FIRE_AXE});

        boosterCount = 0;
        // With the config cleared, the next loadBoosters reads the remote value or the bundled
        // file again.
        boosterConfig = null;
        levelBoosters = null;
        activeBoosters = null;
        boosterCosts = null;
        boosterTexts = null;

        activatedCount = 0;

        // boosters that are never picked for a level's random booster list
        excludedBoosters = new HashSet<>();

        excludedBoosters.add(INFINITE_STONE);
        excludedBoosters.add(INFINITE_ICE_STONE);
        excludedBoosters.add(INFINITE_FIRE_STONE);
        excludedBoosters.add(INFINITE_ICE_AXE);
        excludedBoosters.add(INFINITE_FIRE_AXE);
        excludedBoosters.add(DOUBLE_FRUIT);
        excludedBoosters.add(INFINITE_LIVES);
        excludedBoosters.add(DOUBLE_DAMAGE);
        excludedBoosters.add(INFINITE_GHOST_JUMP);
        // The set ignores these repeated adds, so it holds ten names.
        excludedBoosters.add(DOUBLE_DAMAGE);
        excludedBoosters.add(INFINITE_GHOST_JUMP);
        excludedBoosters.add(DEADLY_JUMP);
    }

    /**
     * Always sets the flag and bumps activatedCount, then applies an effect by name; names with no
     * case here, such as MAGNET or the genies, only get the flag and count.
     */
    public static void activate(String boosterName) {
        activeBoosters.put(boosterName, true);
        activatedCount++;

        switch (boosterName){
            case HIGH_JUMP:
                Player.increaseJumpHeight();
                break;

            case HIGH_DAMAGE:
                Player.boosterExtraDamage = 1;
                break;
            case EXTRA_HEALTH:
                // With DDA enabled, the bonus is replaced by a lookup on the current mission and
                // previous level score; otherwise the existing Player.boosterExtraHealth is used.
                if (DDA.isEnabled()) {
                    Player.boosterExtraHealth = DDA.lookupMaxHP(LevelInfo.getCurrentLevel().getMissionName(), DDA.getPrevLevelScore());
                }

                // This can push currentHP above maxHP; deactivate clamps it back.
                ViewGamePlay.player.currentHP += Player.boosterExtraHealth;

                break;

            case BOLAS:
            case ICE_AXE:
            case ICE_STONE:
            case FIRE_AXE:
            case FIRE_STONE:
            case AXE:
            case STONE:
            case BOMERANG:

                // Weapon boosters reset the controller buttons and refill the bag item with the
                // configured count, which is 0 when the count config lacks the name.
                ControllerManager.setButtonStateDefault();
                PlayerBagPack.refillItem(boosterName, getPowerUpCount(boosterName));
                break;
            case CHECK_POINT_POWER:
                // Applied through the player profile with a value of "1"; deactivate has no
                // matching case.
                PlayerProfile.applyPowerUp("checkpointPower", String.valueOf(1), null);
                break;

            case DOUBLE_FRUITS:
                PlayerBagPack.extraMultiplier = 2;
                break;

            case DEADLY_JUMP:
                ViewGamePlay.player.deadlyJumpActive = true;
                break;

            case DOUBLE_APPLES:
                PlayerBagPack.itemMultiplier = 2;
                break;

        }

    }

    public static EntityMapInfo createMapInfo(){
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.initDefaults();
        return mapInfo;
    }

    /**
     * Deactivates each known key on its own and logs any exception, so one failure does not stop
     * the others; every key stays in the map with false.
     */
    public static void deactivateAll() {

        for (Object key : activeBoosters.keys()) {
            try {
                deactivate((String) key);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        activatedCount = 0;
    }

    /**
     * Effects are undone only for boosters that are currently active, but the false flag is
     * written in every case, which also adds unknown names as keys.
     */
    public static void deactivate(String boosterType) {
        if (isActive(boosterType)) {
            switch(boosterType) {
                case EXTRA_HEALTH:
                    // Clamps only the surplus. For example, with maxHP 100, currentHP 130 becomes
                    // 100, while 80 stays 80.
                    ViewGamePlay.player.currentHP = ViewGamePlay.player.currentHP > ViewGamePlay.player.maxHP ? ViewGamePlay.player.maxHP : ViewGamePlay.player.currentHP;
                    break;
                case HIGH_DAMAGE:
                    Player.boosterExtraDamage = 0;
                    break;
                case HIGH_JUMP:
                    Player.loadJumpHeight();
                    break;

                case DOUBLE_FRUITS:
                    PlayerBagPack.extraMultiplier = 1;

                    break;
                case DEADLY_JUMP:
                    ViewGamePlay.player.deadlyJumpActive = false;
                    // This also resets itemMultiplier, so it clears a DOUBLE_APPLES effect if both
                    // boosters are on.
                    PlayerBagPack.itemMultiplier = 1;

                    break;

                case DOUBLE_APPLES:
                    PlayerBagPack.itemMultiplier = 1;

                    break;
            }
        }

        activeBoosters.put(boosterType, false);
    }

    public static Cost getCost(String boosterName) {
        return boosterCosts.get(boosterName);
    }

    public static String getBoosterText(String boosterName) {
        return boosterTexts.get(boosterName);
    }

    /**
     * A completed level gets the list of a randomly chosen alternate level; that result is null if
     * assignLevelBoosters never ran for the chosen level.
     */
    public static String[] getLevelBoosters(Level level) {

        if (level.isCompleted) {
            return levelBoosters.get(LevelInfo.alternateLevels.get(Utility.randomInt(LevelInfo.alternateLevels.size())));
        } else {
            return levelBoosters.get(level);
        }

    }

    public static int getPowerUpCount(String boosterType) {
        PowerUps.loadCountConfig();
        // A missing name yields "0"; a non-numeric config value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt((String) PowerUps.countConfig.configValues.getOrDefault(boosterType, "0"));
    }

    /**
     * Returns the first drawn booster that InformationCenter reports inactive. DEADLY_JUMP is
     * returned at once whether active or not, and that early return skips the refill step below.
     * An empty string means the pool emptied while every drawn item was active.
     */
    public static String pickRandomBooster(boolean useAltPool) {
        NumberPool<String> pool = boosterPool;

        if (useAltPool) {
            pool = altBoosterPool;
        }

        String item = "";

        //acquire booster. If booster is not active, break
        //if fully exhausted, break out
        while (true) {
            int size = pool.size();

            if (size < 1) {
                break;
            }

            // The argument is passed as false on every draw.
            String key = (String) pool.acquireWithRefill(false);

            if(key.equals(BoosterManager.DEADLY_JUMP)){
                return key;
            }else if (!InformationCenter.isItemActive(key)) {
                item = key;
                break;
            } else if (pool.size() == 0) {
                break;
            }
        }

        // Refilling an exhausted pool here means the next call starts from the full list. For
        // example, if all six alternate boosters are active, all six are drawn, the loop breaks,
        // the pool refills, and "" is returned.
        if (pool.size() == 0) {
            pool.refill();
        }

        return item;
    }

    /**
     * Boosters without a fixed label take their display name from InformationCenter; GHOST_JUMP
     * borrows the entry of INFINITE_GHOST_JUMP, and unknown names give "---".
     */
    public static String getDisplayName(String boosterType) {
        switch(boosterType){
            case HIGH_JUMP:
                return "High Jump";
            case HIGH_DAMAGE:
                return "High Damage";
            case EXTRA_HEALTH:
                return "Extra Health";
            case DEADLY_JUMP:
                return "Deadly Jump!";

            case DOUBLE_APPLES:
                return "Double Gold";
            case DOUBLE_FRUITS:
                return "Double Fruits";

            case CHECK_POINT_POWER:
                return "Checkpoint Power";
            case GENIE_BOBO:
                return "Bobo";
            case GENIE_EVA:
                return "Eva";
            case MAGNET:
                return InformationCenter.getInformation(MAGNET).getDisplayName();

            case GHOST_JUMP:
                return InformationCenter.getInformation(INFINITE_GHOST_JUMP).getDisplayName();

            case INFINITE_LIVES:
            case DOUBLE_DAMAGE:

            case INFINITE_ICE_STONE:
            case INFINITE_FIRE_STONE:
            case INFINITE_STONE:

            case INFINITE_AXE:
            case INFINITE_ICE_AXE:
            case INFINITE_FIRE_AXE:

            case DOUBLE_FRUIT:

            case INFINITE_GHOST_JUMP:

            case BOLAS:
            case ICE_AXE:
            case ICE_STONE:

            case FIRE_AXE:
            case FIRE_STONE:

            case AXE:
            case STONE:
            case BOMERANG:
                return InformationCenter.getInformation(boosterType).getDisplayName();
            default:
                break;
        }

        return "---";
    }

    /**
     * Only the throwable weapon boosters report a count string, which is "0" when missing from
     * config; all others give "---".
     */
    public static String getPowerUpValue(String boosterType) {
        // Every view change clears the count config; a level without a power-up would not reload it.
        PowerUps.loadCountConfig();

        switch(boosterType){
            case BOLAS:
            case ICE_AXE:
            case ICE_STONE:

            case FIRE_AXE:
            case FIRE_STONE:

            case AXE:
            case STONE:
            case BOMERANG:
                return (String) PowerUps.countConfig.configValues.getOrDefault(boosterType, "0");

            default:
                break;
        }

        return "---";
    }

    /**
     * Names never loaded or deactivated count as inactive.
     */
    public static boolean isActive(String boosterName) {
        return activeBoosters.getOrDefault(boosterName, false);
    }

    /**
     * Items without InformationCenter data are never high value; otherwise the price from getPrice
     * must exceed 20.
     */
    public static boolean isHighValue(String item) {

        if (InformationCenter.getInformation(item) == null) {
            return false;
        }

        return InformationCenter.getPrice(item, 100, 0) > 20;
    }

    /**
     * Items without InformationCenter data fall back to entry 2 of the booster's loaded Cost, so
     * such a name needs a cost from loadBoosters.
     */
    public static boolean hasPositiveValue(String item) {

        if (InformationCenter.getInformation(item) == null) {
            return getCost(item).get(2) > 0;
        }

        return InformationCenter.getPrice(item, 100, 2) > 0;
    }

    /**
     * Rebuilds all four dictionaries, so earlier active flags and level lists are dropped.
     */
    public static void loadBoosters() {

        levelBoosters = new DictionaryKeyValue<>();
        activeBoosters = new DictionaryKeyValue<>();
        boosterCosts = new DictionaryKeyValue<>();
        boosterTexts = new DictionaryKeyValue<>();
        if(RemoteConfigSourceSinkValues.boosters != null)
        {
            boosterConfig = RemoteConfigSourceSinkValues.boosters;
        }
        // The bundled file is always parsed because texts are read from it by index, so it must
        // list at least boosterCount entries in the same order as the config in use.
        JsonValue info = new JsonReader().parse(Gdx.files.internal("jsonFiles/booster.json"));
        if (boosterConfig == null) {

            boosterConfig = info;

        }

        JsonValue boosters = boosterConfig.get("boosters");

        boosterCount = boosterConfig.get("boosters").size;
        PowerUps.loadCountConfig();
        for (int j = 0; j < boosterCount; j++) {
            JsonValue backpack = boosters.get(j);
            // On a name that is not yet active this only records a false flag, seeding
            // activeBoosters with every configured booster.
            deactivate(backpack.name);
            loadCost(backpack);
            loadText(info.get("boosters").get(j));
        }

        activatedCount = 0;
    }

    /**
     * Looks up a config entry keyed "chapter-stage", such as "2-3" for chapter 2 stage 3. When
     * none exists, it builds a random list of four from all known booster names.
     */
    public static void assignLevelBoosters(Level level) {

        JsonValue levelBooster = boosterConfig.get("levelBooster").get(level.getChapter() + "-" + level.getStage());

        String[] allowedBoosters;

        if (levelBooster == null) {

            Object [] pool = activeBoosters.sortedKeys();

            NumberPool<Object> boosterPool = new NumberPool<>(pool);

            ArrayList<String> selected = new ArrayList<>();
            int count = 0;

            // The count check comes after acquire, so a fifth draw is taken and discarded.
            // Excluded names are skipped, and the loop ends early if the pool runs out.
            while (boosterPool.size() != 0) {

                String randomBooster = String.valueOf(boosterPool.acquire());

                if (count >= 4) {
                    break;
                }

                if (excludedBoosters.contains(randomBooster)) {
                    continue;
                }

                selected.add(randomBooster);
                count++;
            }

            boosterPool.refill();

            // If fewer than four non-excluded names exist, the refilled pool tops up the list with
            // any names, excluded ones included. For example, with ten names and seven excluded,
            // three are chosen above and one more comes from the full pool, which can repeat an
            // earlier pick.
            while (count < 4) {
                selected.add(String.valueOf(boosterPool.acquire()));

                count++;
            }

            allowedBoosters = (String[]) selected.toTypedArray();

        } else {
            // The list is split on bare commas with no trimming, so spaces in the config stay part
            // of the names.
            allowedBoosters = levelBooster.getString("boosterList").split(",");
        }

        levelBoosters.put(level, allowedBoosters);
    }

    /**
     * The entry's first value is the cost string parsed by Cost; loadText reads the second value
     * of the bundled file's entry.
     */
    public static void loadCost(JsonValue obj) {

        boosterCosts.put(obj.name, new Cost(obj.getString(0)));
    }

    public static void loadText(JsonValue obj) {

        boosterTexts.put(obj.name, obj.getString(1));
    }

    /**
     * spawnByName passes 1 for Bobo and 2 for Eva; the UID suffix gives each spawned genie a
     * distinct name.
     */
    public static void spawnGenie(int type) {
        EntityMapInfo mapInfo = createMapInfo();

        Genie genie = new Genie(mapInfo, type);
        genie.name = "Genie." + genie.getUID();

        addToWorld(genie);
    }

    public static void spawnMagnet() {
        EntityMapInfo mapInfo = createMapInfo();

        // Magnet reach is passed through the map-info attributes as strings.
        mapInfo.attributes.put("range", "500");
        mapInfo.attributes.put("rangeY", "300");

        Magnet magnet = new Magnet(mapInfo);
        magnet.name = "Magnet." + magnet.UID;

        addToWorld(magnet);
    }

    /**
     * The position is copied from the player before the object is listed and its grid cell
     * updated, so the grid records the spawn spot.
     */
    public static void addToWorld(GameObject objToAdd){
        objToAdd.position.copyFrom(ViewGamePlay.player.position);
        objToAdd.onExternalEvent(603, null);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), objToAdd, objToAdd.name);
        PolygonMap.getInstance().updateGridFor(objToAdd);
    }

    /**
     * Only the two genies and the magnet spawn objects; other names are ignored.
     */
    public static void spawnByName(String boosterName) {
        switch(boosterName){
            case GENIE_BOBO:
                spawnGenie(1);
                break;
            case GENIE_EVA:
                spawnGenie(2);
                break;
            case MAGNET:
                spawnMagnet();
                break;
        }
    }
}
