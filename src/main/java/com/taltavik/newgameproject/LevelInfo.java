/*
 * Keeps the game's level lists and progress in static fields. It builds the main list (id 100 at
 * position 0, then ids 1 to 29), a bonus list from remote config and a boss pool. It also tracks
 * the current level, the unlocked level and a per-level completion string saved in Storage, and it
 * resolves map folders and files. Methods act on whichever list `levels` points at;
 * `useAlternateLevels` and `useBonusLevels` swap it. `startGameMode(1)` runs `initLevels`, which
 * must fill `levels` before completion and per-level configs are applied. Set `ordinalValues`,
 * `thresholdValues` and `costConfig` before that call, or `loadLevelConfigs` skips them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.GameMode;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.File;

public class LevelInfo {

  /**
   * JSON arrays whose entry i is applied to the level at position i of `levels` by
   * `loadLevelConfigs`; a null array is skipped.
   */
  public static JsonValue ordinalValues;
  public static JsonValue thresholdValues;
  public static JsonValue costConfig;

  /**
   * The active list that every lookup, selection and unlock method reads; it is the same object as
   * `alternateLevels` or `bonusLevels`, not a copy.
   */
  public static ArrayList levels;
  public static ArrayList alternateLevels;
  /**
   * When true, selection and navigation methods return early or null; `startNewGame` sets it and
   * `startGameMode` clears it.
   */
  public static boolean isSpecialMode;
  public static NumberPool bossPool;
  public static int progressLevel;
  public static GameMode gameMode;
  public static int pendingCount;
  public static int currentWorld;
  public static int lastLevelIndex;
  public static ArrayList gameModes;
  public static int gameModeId;
  public static Level currentLevel;
  public static boolean initialized;
  public static int lastLevelUnlocked;
  public static int lastBonusLevelUnlocked;
  /**
   * Written at index levelId but read by list position; in the main list ids 1 to 29 sit at
   * positions 1 to 29, so the two agree.
   */
  public static StringBuffer completedLevels; // one char per level: '1' completed, '0' not

  public static Level hiddenLevel = null;

  public static ArrayList bonusLevels;

  public static boolean isCurrentLastLevel() {
    return isLastLevel(currentLevel);
  }

  /**
   * Compares list position, not id: with 30 entries only the level at position 29 is last.
   */
  public static boolean isLastLevel(Level level) {
    if (isSpecialMode) return false;
    return levels.indexOf(level) == getLastLevelIndex();
  }

  /**
   * Example: with lastLevelUnlocked 5, level 5 is open and level 6 is locked.
   */
  public static boolean isLocked(int levelNumber) {
    return levelNumber > lastLevelUnlocked;
  }

  public static boolean isHiddenLevel(int levelNumber) {
    return levelNumber == 999;
  }

  public static boolean isWorldEleven() {
    return currentWorld == 11;
  }

  /**
   * Inclusive range of ids, each of which must exist in the active list. In the unlock build only
   * the last id's bonus flag is checked.
   */
  public static boolean areLevelsCompleted(int start, int last) {
    if (Game.unlockBuildFlag) return getLevelById(last).isBonus();
    for (int i = start; i <= last; i++) {
      if (!getLevelById(i).isBonus()) return false;
    }
    return true;
  }

  /**
   * True when the level's character in completedLevels is '1'; ids beyond the string are not
   * completed.
   */
  public static boolean isCompleted(int levelId) {
    return completedLevels != null && levelId >= 0 && levelId < completedLevels.length() && completedLevels.charAt(levelId) == '1';
  }

  /**
   * Sets the bonus flag on the current level and, for main-list levels, persists a '1' at its id.
   */
  public static void completeCurrentLevel() {
    int currentLevelNo = currentLevel.getLevelId();
    // Only ids up to the last position have a character, so id 100 (position 0) is never written.
    if (currentLevelNo <= lastLevelIndex) {
      currentLevel.setBonus(true);
      // Bonus-list levels carry isCompleted = true, so they stop here after the flag is set and
      // never touch the main completion string.
      if (currentLevel.isCompleted) return;
      // Example: completing id 3 turns "0000..." into "0001...", and the whole string is saved.
      completedLevels.replace(currentLevelNo, currentLevelNo + 1, "1");
      Storage.save("completedLevel", completedLevels.toString());
    }

  }


  /**
   * Rebuilds the bonus list from the "bonusLevelConfig" remote JSON, reading "noOfBonusLevel" and
   * the "bossLevels" int array.
   */
  public static void loadBonusLevels() {
    lastBonusLevelUnlocked = Integer.parseInt(Storage.get("lastBonusLevelUnlocked", "0"));
    bonusLevels = new ArrayList();

    String string = RemoteConfigManager.getString("bonusLevelConfig");
    // With an empty config the bonus list stays empty and no assets are registered.
    if (string.isEmpty()) return;

    JsonValue bonusConfig = new JsonReader().parse(RemoteConfigManager.getValueOrDefault("bonusLevelConfig", ""));
    int noOfBonusLevels = bonusConfig.getInt("noOfBonusLevel");
    JsonValue bossLevels = bonusConfig.get("bossLevels");

    // the index is advanced once per level, right after the level is created
    for (int i = 0; i < noOfBonusLevels; ) {
      // The id is zero-based while names and paths are one-based. Example: i = 0 gives id 0,
      // "Bonus-1" and "maps/bonus/Level1/Level1.map".
      Level level = new Level(i);
      level.setMissionName("Bonus-" + ++i);
      level.setDisplayTitle("Bonus-" + i);
      level.setInfoText("maps/bonus/Level" + i + "/Level" + i + ".map");
      // Matched against the one-based number, so bossLevels [2] opens the entry with id 1.
      level.isOpen = Utility.containsInt(bossLevels.asIntArray(), i);
      level.isCompleted = true;
      // Entries below the stored unlock get the bonus flag, and the entry equal to it gets
      // setLocked(true), the call unlock methods use to open a level.
      if (level.getLevelId() < getLastBonusLevelUnlocked()) {
        level.setBonus(true);
      } else if (level.getLevelId() == getLastBonusLevelUnlocked()) {
        level.setLocked(true);
      }
      bonusLevels.add(level);
    }

    // Registers each bonus folder and chains bundle dependencies so that the zip of entry i-1
    // depends on the zip of entry i.
    if (!Game.skipBundleSetup && bonusLevels != null && bonusLevels.size() != 0) {
      AssetsBundleManager.getBundleNameForPath(((Level) bonusLevels.get(0)).getInfoText());
      // One-based to match the folder names built above.
      for (int i = 1; i <= bonusLevels.size(); i++) {
        AssetsBundleManager.addAssetPaths("maps/bonus/Level" + i);
      }
      for (int i = 1; i < bonusLevels.size(); i++) {
        AssetsBundleManager.putDependencies(AssetsBundleManager.getBundleNameForPath(((Level) bonusLevels.get(i - 1)).getInfoText()) + ".zip", new String[]{AssetsBundleManager.getBundleNameForPath(((Level) bonusLevels.get(i)).getInfoText()) + ".zip"});
      }
      AssetsBundleManager.getBundleNameForPath(((Level) bonusLevels.get(0)).getInfoText());
      AssetsBundleManager.savePreloadedState();
    }


  }

  /**
   * Each section has its own outer try, so a failure in one array does not stop the others. A
   * NumberFormatException on a single entry is printed and skipped. Any other exception, such as
   * an entry past the end of the list, ends that array's loop silently.
   */
  public static void loadLevelConfigs() {
    try {
      if (ordinalValues != null) {
        for (int i = 0; i < ordinalValues.size; i++) {
          try {
            ((Level) levels.get(i)).startCount = ordinalValues.getInt(i);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {

    }

    try {
      if (thresholdValues != null) {
        for (int i = 0; i < thresholdValues.size; i++) {
          try {
            ((Level) levels.get(i)).playerLimit = thresholdValues.getInt(i);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {

    }

    try {
      if (costConfig == null) return;
      for (int i = 0; i < costConfig.size; i++) {
        try {
          // Example: cost "10,20,30" gives thresholds {10,20,30} and, without "noOfTimes",
          // maxLimit 3.
          String[] strArr = costConfig.get(i).getString("cost").split(",");
          int[] intArr = new int[strArr.length];
          for (int j = 0; j < strArr.length; j++) {
            intArr[j] = Integer.parseInt(strArr[j]);
          }
          ((Level) levels.get(i)).thresholds = intArr;
          if (costConfig.get(i).has("noOfTimes")) {
            ((Level) levels.get(i)).maxLimit = costConfig.get(i).getInt("noOfTimes");
          } else {
            ((Level) levels.get(i)).maxLimit = ((Level) levels.get(i)).thresholds.length;
          }
          // Without "rewarded", starsEarned becomes a single false.
          if (!costConfig.get(i).has("rewarded")) {
            ((Level) levels.get(i)).starsEarned = new boolean[]{false};
            continue;
          }
          strArr = costConfig.get(i).getString("rewarded").split(",");
          boolean[] boolArr = new boolean[strArr.length];
          for (int j = 0; j < strArr.length; j++) {
            // Only an exact "1" counts; "1,0,1" gives {true,false,true}, and any other text gives
            // false.
            if (strArr[j].equals("1")) {
              boolArr[j] = true;
            } else {
              boolArr[j] = false;
            }
          }
          ((Level) levels.get(i)).starsEarned = boolArr;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    } catch (Exception e) {
    }
  }


  /**
   * Switches the active list and clamps the in-memory unlock to a valid position without saving
   * it. Example: 7 with 5 bonus entries becomes 4.
   */
  public static void useBonusLevels() {
    levels = bonusLevels;
    if (lastBonusLevelUnlocked < 0) {
      lastBonusLevelUnlocked = 0;
    } else if (lastBonusLevelUnlocked >= levels.size()) {
      lastBonusLevelUnlocked = levels.size() - 1;
    }
    currentLevel = (Level) levels.get(lastBonusLevelUnlocked);
  }


  public static void setGameModeId(int id) {
    gameModeId = id;
  }

  /**
   * The last mode with a matching modeId wins; with no match gameMode keeps its old value.
   */
  public static void selectGameMode(int gameModeId) {
    for (int i = 0; i < gameModes.size(); i++)
      if (((GameMode) gameModes.get(i)).modeId == gameModeId) gameMode = (GameMode) gameModes.get(i);
  }

  /**
   * Saved as a decimal string that `loadBonusLevels` parses back.
   */
  public static void setLastBonusLevelUnlocked(int number) {
    lastBonusLevelUnlocked = number;
    Storage.save("lastBonusLevelUnlocked", number + "");
  }

  /**
   * Saved as a decimal string that `initLevels` parses back and caps at 29.
   */
  public static void setLastLevelUnlocked(int number) {
    lastLevelUnlocked = number;
    Storage.save("lastLevelUnlocked", number + "");
  }

  /**
   * Id 999 is handled before the special-mode check, so the hidden level can be selected in either
   * mode. An unknown id shows an error and leaves currentLevel unchanged.
   */
  public static void selectLevelById(int levelNumber) {
    if (levelNumber == 999) {
      currentLevel = getHiddenLevel();
      return;
    }
    if (isSpecialMode) return;
    for (int i = 0; i < levels.size(); i++) {
      Level level = (Level) levels.get(i);

      if (levelNumber == level.getLevelId()) {
        currentLevel = level;
        return;
      }
    }
    GameError.showError("Level not found in list: " + levelNumber);

  }

  /**
   * Matches by id, so the instance held in the active list becomes current, not the object passed
   * in.
   */
  public static void selectLevel(Level level) {
    if (isSpecialMode) return;
    for (int i = 0; i < levels.size(); i++) {
      Level level2 = (Level) levels.get(i);

      if (level.getLevelId() == level2.getLevelId()) {
        currentLevel = level2;
        return;
      }
    }
    GameError.showError("Level not found in list: " + level);


  }

  /**
   * mission is compared with the level's chapter and stage with its stage; the match is then
   * selected by id, so special mode and id 999 rules apply.
   */
  public static void selectLevelByMission(String mission, String stage) {
    for (int i = 0; i < levels.size(); i++) {
      Level level = (Level) levels.get(i);
      if (stage.equals(level.getStage()) && mission.equals(level.getChapter())) {
        selectLevelById(level.getLevelId());
        return;
      }
    }
    GameError.showError("Level not found in list: " + mission + "mission " + stage);
  }

  public static void loadCompletedLevels() {
    // A missing key yields "0", which is padded with zeros to one character per level; 30 levels
    // give 30 zeros. A stored string is used as is.
    completedLevels = new StringBuffer(Storage.get("completedLevel", "0"));
    switch (completedLevels.toString()) {
      case "0": {
        for (int i = 1; i < levels.size(); i++) {
          completedLevels.append("0");
        }
        break;
      }
    }
    // Needs a string at least as long as `levels`.
    applyCompletedLevels();
  }

  public static void advanceToNextBoss() {
    // take the next boss level from the pool, avoiding the one just played
    int currentLevelNo = currentLevel.getLevelId();
    currentLevel = (Level) bossPool.acquire();
    // Only one retry is made; the second acquire becomes current without a further check.
    if (currentLevel.getLevelId() == currentLevelNo) {
      currentLevel = (Level) bossPool.acquire();
    }
    Debug.logWarning("NEXT BOSS : " + currentLevel);
  }

  /**
   * Clamps lastLevelUnlocked in memory only and uses it as a position; with the main list, 5
   * selects position 5, id 5.
   */
  public static void useAlternateLevels() {
    levels = alternateLevels;
    if (lastLevelUnlocked < 0) {
      lastLevelUnlocked = 0;
    } else if (lastLevelUnlocked >= levels.size()) {
      lastLevelUnlocked = levels.size() - 1;
    }
    currentLevel = (Level) levels.get(lastLevelUnlocked);
  }

  /**
   * Eight levels with the same ids as `hasCustomMap` except 29; the first level acquired becomes
   * current.
   */
  public static void initBossPool() {
    Level[] lvs = new Level[]{Level.createLevel(4), Level.createLevel(7),
      Level.createLevel(11), Level.createLevel(14), Level.createLevel(19), Level.createLevel(21), Level.createLevel(25), Level.createLevel(28)};

    bossPool = new NumberPool(lvs);
    currentLevel = (Level) bossPool.acquire();
  }

  public static void initLevels() {
    int adjustedUnlocked;
    // Defaults to 1 when nothing is stored, and stored values above 29 are capped to 29 before
    // being saved again.
    adjustedUnlocked = Integer.parseInt(Storage.get("lastLevelUnlocked", String.valueOf(1)));
    adjustedUnlocked = adjustedUnlocked > 29 ? 29 : adjustedUnlocked;
    setLastLevelUnlocked(adjustedUnlocked);

    if (Game.unlockBuildEnabled) {
      setLastLevelUnlocked(29);
      PlayerProfile.prologuePlayed = true;
    }

    // Position 0 holds id 100 and positions 1 to 29 hold ids 1 to 29, so for those ids the id
    // equals the position.
    alternateLevels = new ArrayList();
    alternateLevels.add(Level.createLevel(100));
    alternateLevels.add(Level.createLevel(1));
    alternateLevels.add(Level.createLevel(2));
    alternateLevels.add(Level.createLevel(3));
    alternateLevels.add(Level.createLevel(4));
    alternateLevels.add(Level.createLevel(5));
    alternateLevels.add(Level.createLevel(6));
    alternateLevels.add(Level.createLevel(7));
    alternateLevels.add(Level.createLevel(8));
    alternateLevels.add(Level.createLevel(9));
    alternateLevels.add(Level.createLevel(10));
    alternateLevels.add(Level.createLevel(11));
    alternateLevels.add(Level.createLevel(12));
    alternateLevels.add(Level.createLevel(13));
    alternateLevels.add(Level.createLevel(14));
    alternateLevels.add(Level.createLevel(15));
    alternateLevels.add(Level.createLevel(16));
    alternateLevels.add(Level.createLevel(17));
    alternateLevels.add(Level.createLevel(18));
    alternateLevels.add(Level.createLevel(19));
    alternateLevels.add(Level.createLevel(20));
    alternateLevels.add(Level.createLevel(21));
    alternateLevels.add(Level.createLevel(22));
    alternateLevels.add(Level.createLevel(23));
    alternateLevels.add(Level.createLevel(24));
    alternateLevels.add(Level.createLevel(25));
    alternateLevels.add(Level.createLevel(26));
    alternateLevels.add(Level.createLevel(27));
    alternateLevels.add(Level.createLevel(28));
    alternateLevels.add(Level.createLevel(29));
    levels = alternateLevels;
    hiddenLevel = Level.createLevel(999);
    // 29 for this 30-entry list.
    lastLevelIndex = getLastLevelIndex();

    // Passes a position as an id, which selects id 29 because the two coincide here.
    selectLevelById(lastLevelIndex);

    // Both loaders index `levels` by position, so they must run after the list is assigned.
    loadCompletedLevels();
    loadLevelConfigs();
    // The map clear runs while the marker key is absent, unless storageResetCode is -999. The
    // thread stores the marker, so later runs skip it.
    String value = Storage.get("ForceClearStorage_revertedMaps", null);
    if (value == null && Game.storageResetCode != -999)
      clearExtractedMaps();
    AssetsBundleManager.savePreloadedState();
  }

  public static void initSecondaryMode() {
  }

  /**
   * Bonus ids equal their positions, so id + 1 reads the next entry, which must exist. The unlock
   * is only raised, then clamped, and the entry at it is opened.
   */
  public static void unlockNextBonusLevel() {
    Level level = (Level) levels.get(currentLevel.getLevelId() + 1);
    if (level.getLevelId() > lastBonusLevelUnlocked) setLastBonusLevelUnlocked(level.getLevelId());
    if (lastBonusLevelUnlocked < 0) {
      lastBonusLevelUnlocked = 0;
    } else if (lastBonusLevelUnlocked >= levels.size()) {
      lastBonusLevelUnlocked = levels.size() - 1;
    }
    ((Level) levels.get(lastBonusLevelUnlocked)).setLocked(true);
  }

  public static void unlockNextLevel() {
    // Bonus-list entries carry isCompleted and take the bonus path.
    if (currentLevel.isCompleted) {
      unlockNextBonusLevel();
      return;
    }
    // In the main list, the entry after the current level's position holds the next level.
    int nextIndex = levels.indexOf(currentLevel) + 1;
    // nextIndex 0 means currentLevel is not in the list, so nothing is unlocked. The final
    // setLocked still opens the entry at the unlock position.
    if (nextIndex > 0 && nextIndex < levels.size()) {
      Level level = (Level) levels.get(nextIndex);
      level.getLevelId();
      // Raises the unlock only; replaying an earlier level never lowers it.
      if (isLocked(level.getLevelId()))
        setLastLevelUnlocked(level.getLevelId());
    }
    ((Level) levels.get(lastLevelUnlocked)).setLocked(true);
  }

  public static Level getCurrentLevel() {
    return currentLevel;
  }

  /**
   * Always reads `alternateLevels`, whatever list is active, using the clamped unlock as a
   * position.
   */
  public static Level getCurrentAlternateLevel() {
    int currentLvl = lastLevelUnlocked;

    if (currentLvl < 0) {
      currentLvl = 0;
    } else if (currentLvl >= alternateLevels.size()) {
      currentLvl = alternateLevels.size() - 1;
    }
    Level level = (Level) alternateLevels.get(currentLvl);
    return level;
  }

  public static Level getFirstLevel() {
    if (isSpecialMode) return null;

    // Position 1 (id 1 in the main list), skipping id 100 at position 0.
    return (Level) levels.get(1);
  }

  public static int getLastBonusLevelUnlocked() {
    return lastBonusLevelUnlocked;
  }

  public static int getLastLevelIndex() {
    return levels.size() - 1;
  }

  public static int getLastLevelUnlocked() {
    return lastLevelUnlocked;

  }

  /**
   * First match by id in the active list, or null.
   */
  public static Level getLevelByNumber(int levelNo) {
    for (int i = 0; i < levels.size(); i++) {
      Level level = (Level) levels.get(i);
      if (levelNo == level.getLevelId()) return level;
    }
    return null;
  }

  /**
   * mission is matched against chapter and level against stage; returns null when nothing matches.
   */
  public static Level getLevelByMission(String mission, String level) {
    for (int i = 0; i < levels.size(); i++) {
      Level level2 = (Level) levels.get(i);
      if (level.equals(level2.getStage()) && mission.equals(level2.getChapter()))
        return level2;
    }
    return null;
  }

  public static boolean isValidLevel(int levelId) {
    return getLevelById(levelId) != null;
  }

  public static Level getLevelById(int levelId) {
    for (int i = 0; i < levels.size(); i++) {
      if (levelId == ((Level) levels.get(i)).getLevelId()) return (Level) levels.get(i);
    }
    return null;
  }

  /**
   * In the unlock build with test maps, returns a "testmap" folder next to the code source
   * location with backslashes turned into slashes. On failure it falls through to the normal
   * rules.
   */
  public static String getMapFolder(Level level) {
    if (Game.unlockBuildEnabled && Game.testMapEnabled) {
      try {
        String path = new File(LevelInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        path = path.substring(0, path.lastIndexOf("\\"));
        return (path + "\\testmap").replace("\\", "/");
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (level.getInfoText() != null && level.getInfoText().contains("bonus")) {
      // Bonus levels use the folder of their map path; "maps/bonus/Level2/Level2.map" gives
      // "maps/bonus/Level2".
      return level.getInfoText().substring(0, level.getInfoText().lastIndexOf("/"));
    }
    if (level != null) {
      if (level.getMissionName().contains("Test")) return "maps/0Test";
      if (level.getMissionName().contains("prologue")) return "maps/episode1/prologue";
      // Custom-map ids use the stage as the folder name; others prefix "Level", so chapter "1" and
      // stage "3" give "maps/World1/Level3".
      if (hasCustomMap(level.getLevelId())) return "maps/World" + level.getChapter() + "/" + level.getStage();
      return "maps/World" + level.getChapter() + "/Level" + level.getStage();
    } else {
      if (gameMode.modeId == 1002) return "maps/survival/saviour";
    }
    return null;
  }

  public static String getMapFilePath(Level level) {
    if (Game.unlockBuildEnabled && Game.testMapEnabled) {
      try {
        String path = new File(LevelInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        path = path.substring(0, path.lastIndexOf("\\"));
        return (path + "\\testmap\\test.map").replace("\\", "/");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Any non-null mode other than 1001 is resolved by `getDefaultMapPath`.
    if (gameMode != null && gameMode.modeId != 1001) {
      return getDefaultMapPath();
    } else if (gameMode != null && gameMode.modeId == 1002) {
      return getDefaultMapPath();
    }

    // For bonus levels the stored text is already the full map path.
    if (level.getInfoText() != null && level.getInfoText().contains("bonus"))
      return level.getInfoText();

    // A stage containing "test" in any case maps to 0Test.map in the folder.
    if (level.getStage().toLowerCase().contains("test"))
      return getMapFolder(level) + "/0Test.map";

    if (hasCustomMap(level.getLevelId())) return getMapFolder(level) + "/" + level.getStage() + ".map";
    else return getMapFolder(level) + "/Level" + level.getStage() + ".map";
  }

  /**
   * Mode 1002 has a fixed map, and other non-1001 modes return null. A 1001 or null mode resolves
   * the current level through `getMapFilePath`, which does not call back here for those modes.
   */
  public static String getDefaultMapPath() {
    if(gameMode != null){
      switch (gameMode.modeId){
        case 1001:
          break;
        case 1002:
          return "maps/survival/Saviour/Saviour.map";
        default:
          return null;
      }
    }

    return getMapFilePath(getCurrentLevel());
  }

  public static Level getNextLevel() {
    if (isSpecialMode) return null;

    // Position in the active list; at the last position null is returned.
    int currentLevelNo = levels.indexOf(currentLevel);

    if (currentLevelNo == getLastLevelIndex()) {
      return null;
    }

    return (Level) levels.get(currentLevelNo + 1);
  }

  public static Level getHiddenLevel() {
    return hiddenLevel;
  }

  public static Level getPreviousLevel() {
    if (isSpecialMode) return null;
    // Null at position 0 or when the current level is not in the list.
    int currentLevelNo = levels.indexOf(currentLevel);
    if (currentLevelNo <= 0) {
      return null;
    }

    return (Level) levels.get(currentLevelNo - 1);
  }


  /**
   * Leaves bonusLevels, alternateLevels, hiddenLevel, lastBonusLevelUnlocked and the config arrays
   * as they are.
   */
  public static void reset() {
    levels = new ArrayList();
    isSpecialMode = false;
    bossPool = null;
    progressLevel = 0;
    gameMode = null;
    pendingCount = 0;
    currentWorld = 0;
    lastLevelIndex = 0;
    gameModes = new ArrayList();
    gameModeId = 0;
    currentLevel = null;
    initialized = false;
    lastLevelUnlocked = 0;

    completedLevels = null;
  }

  /**
   * Selection methods then return early, and the current level comes from the boss pool.
   */
  public static void startNewGame() {
    initBossPool();
    initialized = true;
    isSpecialMode = true;
    PlayerProfile.resetRetryCount();

  }

  public static void initGameModes() {
    gameModes = new ArrayList();
    gameModes.add(new GameMode(1001));
    gameModes.add(new GameMode(1002));
  }

  /**
   * Argument 1 builds the main levels, and 2 calls `initSecondaryMode`, whose body is empty. The
   * gameMode field is not chosen here; `selectGameMode` does that.
   */
  public static void startGameMode(int gameMode) {
    initGameModes();
    setGameModeId(gameMode);
    switch (gameMode) {
      case 1:
        initLevels();
        break;
      case 2:
        initSecondaryMode();
        break;
    }
    initialized = true;
    isSpecialMode = false;
  }


  /**
   * These ids use their stage name directly for map folders and files instead of a "Level" prefix.
   */
  public static boolean hasCustomMap(int levelNumber) {
    return levelNumber == 4 || levelNumber == 7 || levelNumber == 11 || levelNumber == 14 || levelNumber == 19 || levelNumber == 21 || levelNumber == 25 || levelNumber == 28 || levelNumber == 29;
  }

  /**
   * Returns false whether or not a current level exists.
   */
  public static boolean checkCurrentLevel() {
    if (getCurrentLevel() == null) return false;
    getCurrentLevel().getLevelId();
    return false;
  }

  /**
   * Checks positions 1 to 29 of the active list, skipping position 0, so the list needs at least
   * 30 entries.
   */
  public static boolean areAllLevelsCompleted() {
    for (int i = 1; i <= 29; i++)
      if (!((Level) levels.get(i)).isBonus()) return false;
    return true;
  }

  public static boolean isLastBonusLevel(Level level) {
    if (bonusLevels == null) return false;
    // Example: with 5 bonus entries, a flagged level with id 4 or more counts as last.
    return level.isCompleted && level.getLevelId() >= bonusLevels.size() - 1;
  }


  public static void applyCompletedLevels() {
    for (int i = 0; i < levels.size(); i++) {
      // Characters other than '0' or '1' leave that level's flag as it is.
      char completedLevel = completedLevels.charAt(i);
      switch (completedLevel) {
        case '0': {
          ((Level) levels.get(i)).setBonus(false);
          break;
        }
        case '1': {
          ((Level) levels.get(i)).setBonus(true);
          break;
        }

      }
    }
  }

  public static void clearExtractedMaps() {
    // The thread only logs and saves the marker key; `initLevels` does not wait for it.
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          System.out.println("deleteAllExtractedMaps");
          Storage.save("ForceClearStorage_revertedMaps", "true");
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

    });

    thread.start();
  }

  /**
   * Returns the highest id in start..end with the bonus flag, or start if none has it. Example:
   * 1..5 with 1, 2 and 4 flagged gives 4. Any lookup failure, such as a missing id, returns -1.
   */
  public static int findLastCompletedLevel(int start, int end) {
    int lastFound = start;
    for (int i = start; i <= end; i++) {
      boolean isCompleted;
      try {
        isCompleted = getLevelById(i).isBonus();
      } catch (Exception e) {
        return -1;
      }
      if (isCompleted) {
        lastFound = i;
      }
    }


    return lastFound;
  }
}
