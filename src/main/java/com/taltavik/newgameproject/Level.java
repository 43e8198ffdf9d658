/*
 * Builds the description of each story level: its names, chapter, stage, mode, difficulty, cost
 * and reward counts. createLevel is the entry point. The constructor makes sure the shared story
 * JSON is parsed, configureLevel fills fields from a fixed table keyed by id, and loadData reads
 * cost, artifacts and rescues from the story entry keyed "chapter-stage". A remote-config cost for
 * the id then replaces the story cost, and BoosterManager receives the finished level. The story
 * JSON is a static cache shared by every level, and clearStoryData drops it so the next
 * construction reparses the file.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.shop.Cost;

public class Level {

    /**
     * Holds only the "story" child of the parsed file, so every lookup is a direct "chapter-stage"
     * key such as "1-4". It is null until the first Level is constructed, and again after
     * clearStoryData.
     */
    public static JsonValue storyJson;
    /**
     * chapter starts as "0", so an id missing from configureLevel builds the story key "0-null"
     * through string concatenation. The other strings stay null in that case.
     */
    public String missionName, displayTitle, infoText, chapter = "0", world, stage;
    public int difficulty = 1;
    public Cost cost;
    public boolean locked;
    public boolean[] starsEarned;
    /**
     * Key into the configureLevel table and into the remote cost map. It does not match the
     * on-screen stage number, because boss levels sit between stages: id 5 is stage "4" of chapter
     * "1".
     */
    public int levelId;

    public int artifacts;

    public int rescueCharacters;
    public boolean isCompleted;
    public MODE mode;
    public boolean isOpen;
    public int startCount = 5;
    /**
     * Starts at Player.defaultHealth, and configureLevel sets it to that same value again for
     * every id.
     */
    public int playerLimit = Player.defaultHealth;
    public int maxLimit = 999999;
    public enum MODE {
        NORMAL, MERCENARY,OPEN_LEVEL;
        /**
         * Builds a new array on each call, so a caller can change the result without affecting
         * other callers.
         */
        public static MODE[] allModes() {
            MODE[] allModes = {NORMAL, MERCENARY, OPEN_LEVEL};
            return allModes;
        }
    }

    public int[] thresholds = {20};

    public boolean bonus;
    /**
     * A level that belongs to the alternate set; finishing or quitting it switches LevelInfo to
     * that set.
     */
    public boolean isAlternate;

    /**
     * Only sets the id and makes sure the story JSON is loaded. Names, chapter, stage and cost
     * stay unset until configureLevel and loadData run, and createLevel runs them in that order.
     */
    public Level(int id) {
        levelId = id;
        loadLevelInfo();
    }

    /**
     * Forces the next Level construction to reparse levelInfo.json. Calling it between
     * construction and loadData leaves loadData with a null storyJson, which throws for every id
     * that reads the file.
     */
    public static void clearStoryData() {
        storyJson = null;
    }

    public static Level createLevel(int levelId) {

        Level level = new Level(levelId);
        // Must come before loadData, which looks up the story entry by the chapter and stage set
        // here.
        configureLevel(level);

        //LEVEL SPECIFIC CONFIGURATION HERE
        level.locked = !LevelInfo.isLocked(levelId);
        level.loadData();
        //LEVEL SPECIFIC CONFIGURATION HERE
        if (RemoteConfigSourceSinkValues.costs != null) {
            if (RemoteConfigSourceSinkValues.costs.has("levels"))
                if (RemoteConfigSourceSinkValues.costs.get("levels").has(level.levelId + "")) {
                    String details = RemoteConfigSourceSinkValues.costs.get("levels").getString(level.levelId + "");

                    level.cost = new Cost(details);
                }

        }

        // Runs last so the booster assignment sees the fully built level, including its final
        // cost.
        BoosterManager.assignLevelBoosters(level);

        return level;
    }

    /**
     * On the island level-select view the label always names the highest unlocked level, even when
     * a current level is set. Elsewhere it prefers the current level's title, such as "1 - 4" or
     * "Monkey Boss", and falls back to the unlocked level number.
     */
    public static String getLevelLabel() {
        if (GameManager.currentView instanceof ViewLevelSelectIsland) {
            return "LEVEL " + LevelInfo.getLastLevelUnlocked();
        }
        if (LevelInfo.getCurrentLevel() != null) {
            return "" + LevelInfo.getCurrentLevel().getDisplayTitle();
        } else {
            return "LEVEL " + LevelInfo.getLastLevelUnlocked();
        }
    }

    /**
     * Parses once and keeps only the "story" node. Later calls do nothing until clearStoryData
     * resets the cache.
     */
    public static void loadLevelInfo() {
        if (storyJson == null) {
            storyJson = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelInfo.json"));
            storyJson = storyJson.get("story");
        }
    }

    /**
     * Fills display and lookup fields from a fixed table keyed by level id. Ids 1 to 29 are world
     * "1", chapters 1 to 4, each chapter with five numbered stages and boss stages named after
     * creatures. Id 999 is the open level, and id 100 is a test level with chapter "Chapter - 1".
     * Any other id keeps the field defaults: chapter "0", difficulty 1, and null names, world,
     * stage and mode. The two steps after the switch run for every id.
     */
    public static void configureLevel(Level level) {

        switch (level.getLevelId()) {

            case 1:
                level.missionName = "Mission 1-1";
                level.displayTitle = "1 - 1";
                level.world = "1";
                level.chapter = "1";
                level.stage = "1";
                level.mode = MODE.NORMAL;
                level.difficulty = 1;
                break;
            case 2:
                level.missionName = "Mission 1-2";
                level.displayTitle = "1 - 2";
                level.world = "1";
                level.chapter = "1";
                level.stage = "2";
                level.mode = MODE.NORMAL;
                level.difficulty = 1;
                break;
            case 3:
                level.missionName = "Mission 1-3";
                level.displayTitle = "1 - 3";
                level.world = "1";
                level.chapter = "1";
                level.stage = "3";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 4:
                level.missionName = "1-whiteMonkeyBoss";
                level.displayTitle = "Monkey Boss";
                level.world = "1";
                level.chapter = "1";
                level.stage = "whiteMonkeyBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 5:
                level.missionName = "Mission 1-4";
                level.displayTitle = "1 - 4";
                level.world = "1";
                level.chapter = "1";
                level.stage = "4";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 6:
                level.missionName = "Mission 1-5";
                level.displayTitle = "1 - 5";
                level.world = "1";
                level.chapter = "1";
                level.stage = "5";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 7:
                level.missionName = "1-gorillaBoss";
                level.displayTitle = "Gorilla Boss";
                level.world = "1";
                level.chapter = "1";
                level.stage = "gorillaBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 8:
                level.missionName = "Mission 2-1";
                level.displayTitle = "2 - 1";
                level.world = "1";
                level.chapter = "2";
                level.stage = "1";
                level.mode = MODE.NORMAL;
                level.difficulty = 1;
                break;
            case 9:
                level.missionName = "Mission 2-2";
                level.displayTitle = "2 - 2";
                level.world = "1";
                level.chapter = "2";
                level.stage = "2";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 10:
                level.missionName = "Mission 2-3";
                level.displayTitle = "2 - 3";
                level.world = "1";
                level.chapter = "2";
                level.stage = "3";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 11:
                level.missionName = "2-scorpionBoss";
                level.displayTitle = "Scorpio Boss";
                level.world = "1";
                level.chapter = "2";
                level.stage = "scorpionBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 12:
                level.missionName = "Mission 2-4";
                level.displayTitle = "2 - 4";
                level.world = "1";
                level.chapter = "2";
                level.stage = "4";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 13:
                level.missionName = "Mission 2-5";
                level.displayTitle = "2 - 5";
                level.world = "1";
                level.chapter = "2";
                level.stage = "5";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 14:
                level.missionName = "2-mummyBoss";
                level.displayTitle = "Mummy Boss";
                level.world = "1";
                level.chapter = "2";
                level.stage = "mummyBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 15:
                level.missionName = "Mission 3-1";
                level.displayTitle = "3 - 1";
                level.world = "1";
                level.chapter = "3";
                level.stage = "1";
                level.mode = MODE.NORMAL;
                level.difficulty = 2;
                break;
            case 16:
                level.missionName = "Mission 3-2";
                level.displayTitle = "3 - 2";
                level.world = "1";
                level.chapter = "3";
                level.stage = "2";
                level.mode = MODE.NORMAL;
                level.difficulty = 3;
                break;
            case 17:
                level.missionName = "Mission 3-3";
                level.displayTitle = "3 - 3";
                level.world = "1";
                level.chapter = "3";
                level.stage = "3";
                level.mode = MODE.NORMAL;
                level.difficulty = 3;
                break;
            case 18:
                level.missionName = "Mission 3-4";
                level.displayTitle = "3 - 4";
                level.world = "1";
                level.chapter = "3";
                level.stage = "4";
                level.mode = MODE.NORMAL;
                level.difficulty = 3;
                break;
            case 19:
                level.missionName = "3-anglerFishBoss";
                level.displayTitle = "Anglerfish Boss";
                level.world = "1";
                level.chapter = "3";
                level.stage = "anglerFishBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 3;
                break;
            case 20:
                level.missionName = "Mission 3-5";
                level.displayTitle = "3 - 5";
                level.world = "1";
                level.chapter = "3";
                level.stage = "5";
                level.mode = MODE.NORMAL;
                level.difficulty = 3;
                break;
            case 21:
                level.missionName = "3-crabBoss";
                level.displayTitle = "Crab Boss";
                level.world = "1";
                level.chapter = "3";
                level.stage = "crabBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 3;
                break;
            case 22:
                level.missionName = "Mission 4-1";
                level.displayTitle = "4 - 1";
                level.world = "1";
                level.chapter = "4";
                level.stage = "1";
                level.mode = MODE.NORMAL;
                level.difficulty = 3;
                break;
            case 23:
                level.missionName = "Mission 4-2";
                level.displayTitle = "4 - 2";
                level.world = "1";
                level.chapter = "4";
                level.stage = "2";
                level.mode = MODE.NORMAL;
                level.difficulty = 4;
                break;

            case 24:
                level.missionName = "Mission 4-3";
                level.displayTitle = "4 - 3";
                level.world = "1";
                level.chapter = "4";
                level.stage = "3";
                level.mode = MODE.NORMAL;
                level.difficulty = 4;
                break;

            case 25:
                level.missionName = "4-giantEagleBoss";
                level.displayTitle = "Eagle Boss";
                level.world = "1";
                level.chapter = "4";
                level.stage = "giantEagleBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 4;
                break;

            case 26:
                level.missionName = "Mission 4-4";
                level.displayTitle = "4 - 4";
                level.world = "1";
                level.chapter = "4";
                level.stage = "4";
                level.mode = MODE.NORMAL;
                level.difficulty = 4;
                break;

            case 27:
                level.missionName = "Mission 4-5";
                level.displayTitle = "4 - 5";
                level.world = "1";
                level.chapter = "4";
                level.stage = "5";
                level.mode = MODE.NORMAL;
                level.difficulty = 4;
                break;

            case 28:
                level.missionName = "4-rhinoBoss";
                level.displayTitle = "Rhino Boss";
                level.world = "1";
                level.chapter = "4";
                level.stage = "rhinoBoss";
                level.mode = MODE.NORMAL;
                level.difficulty = 4;
                break;

            case 29:
                level.missionName = "4-rhinoBossChase";
                level.displayTitle = "Rhino Chase";
                level.world = "1";
                level.chapter = "4";
                level.stage = "rhinoBossChase";
                level.mode = MODE.NORMAL;
                level.difficulty = 4;
                break;

            case 999:
                level.missionName = "open_world";
                level.displayTitle = "OPEN LEVEL";
                level.world = "999";
                level.chapter = "0";
                level.stage = "0";
                level.mode = MODE.OPEN_LEVEL;
                level.difficulty = 0;
                break;
            case 100:
                level.missionName = "Test";
                level.displayTitle = "TEST";
                level.world = "1";
                level.chapter = "Chapter - 1";
                level.stage = "0Test";
                level.mode = Level.MODE.NORMAL;
                level.difficulty = 0;
                break;

        }
        level.playerLimit = Player.defaultHealth;

        // infoText takes the map path for the chapter and stage just set, so it must come after
        // the switch.
        level.infoText = LevelInfo.getMapFilePath(level);

    }

    public String getChapter() {
        return chapter;
    }

    /**
     * Uses the same "chapter-stage" form that loadData uses as its story key: id 4 gives
     * "1-whiteMonkeyBoss" and id 8 gives "2-1".
     */
    public String getFullId() {
        return chapter + "-" + stage;
    }

    /**
     * Name of the artifact attachment shown for this level, one per chapter: chapter "2" gives
     * "artifact_2".
     */
    public String getArtifactName() {
        return "artifact_" + chapter;
    }

    public int getArtifacts() {
        return artifacts;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    /**
     * Drops every space, so "1 - 2" becomes "1-2" and "Monkey Boss" becomes "MonkeyBoss". Throws
     * when displayTitle is null, which is the case for ids configureLevel does not list.
     */
    public String getCompactTitle() {
        return displayTitle.replace(" ", "");
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * One more than the id, so id 1 gives 2.
     */
    public int getLevelNumber() {
        return levelId + 1;
    }

    public String getWorld() {
        return world;
    }

    /**
     * Path of the level's map file, the one LevelInfo.getMapFilePath gives.
     */
    public String getPath() {
        // Recomputed on each call. infoText, by contrast, holds the path computed in
        // configureLevel and can be replaced through setInfoText.
        return LevelInfo.getMapFilePath(this);
    }

    public String getStage() {
        return stage;
    }

    public String getMissionName() {
        return missionName;
    }

    public String getInfoText() {
        return infoText;
    }

    public int getRescueCharacters() {
        return rescueCharacters;
    }

    public Cost getCost() {
        return cost;
    }

    public boolean isBonus() {
        return bonus;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Reads cost, artifact and rescue counts for this level from storyJson. Boss ids take only the
     * cost from their entry and zero the counts. The test id 100 and the open level 999 skip the
     * file entirely, leaving cost untouched. Every other id, including 29, needs an entry with
     * cost, artifacts and rescueCharacters. An absent entry makes details null so the getString
     * call throws, and a count that is not an integer string throws NumberFormatException.
     */
    public final void loadData() {
        switch (levelId) {
            case 4:
            case 7:
            case 11:
            case 14:
            case 19:
            case 21:
            case 25:
            case 28:
                // Boss entries are read only for their cost; artifacts and rescues are set to zero
                // whatever the file holds.
                JsonValue details = storyJson.get(chapter + "-" + stage);

                cost = new Cost(details.getString("cost"));
                artifacts = 0;
                rescueCharacters = 0;
                break;
            case 100:
                artifacts = 0;
                rescueCharacters = 0;
                break;
            case 999:
                artifacts = 0;
                rescueCharacters = 0;
                break;
            default:
                details = storyJson.get(chapter + "-" + stage);
                cost = new Cost(details.getString("cost"));
                artifacts = Integer.parseInt(details.getString("artifacts"));
                rescueCharacters = Integer.parseInt(details.getString("rescueCharacters"));
                break;
        }
    }

    @Override
    public String toString() {
        // Joins world and display title, so id 2 gives "1-1 - 2".
        return world + "-" + getDisplayTitle();
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setBonus(boolean bonus) {
        this.bonus = bonus;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
