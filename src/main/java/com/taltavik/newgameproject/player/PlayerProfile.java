/*
 * Keeps the player's profile in static fields and writes each change to Storage as key/value
 * strings. loadProfile reads settings, lives, unlock flags and the chosen character at startup.
 * loadLevelProgress builds three pipe-separated per-level tallies (fruits, artifacts, characters
 * rescued), indexed by level id, and every per-level getter and saver splits and rebuilds these
 * buffers. During play, saveLevelProgress clears the live collectible counters,
 * restoreLevelCounters brings back the backup for custom-map levels, and the save methods write
 * the current level's count into its slot. Ad and power-up rewards are routed through applyPowerUp
 * and onRewardedAdComplete to the wallet, the bag pack or local counters.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.RemoteConfigSourceSinkValues;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.collectibles.Artifact;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.misccharacters.RescueCharacter;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.screens.ScreenBooster;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.interfaces.AudioFocusListener;

public class PlayerProfile {

    /**
     * Copies of the live collectible counters, taken by saveLevelProgress only on custom-map
     * levels other than 28 and put back by restoreLevelCounters.
     */
    public static int fruitsBackup ;
    public static int artifactsBackup ;
    public static int charactersBackup ;

    /**
     * Pipe-separated tallies with one slot per level id, e.g. "0|0|0" for three levels. After a
     * save each slot is followed by "|", but split("\\|") drops the trailing empty piece, so the
     * slot count stays the same.
     */
    public static StringBuffer fruitsPerLevel  ;
    public static StringBuffer artifactsPerLevel  ;
    public static StringBuffer charactersPerLevel  ;


    /**
     * Cleared to 0 by loadProfile, so retries are not carried across launches.
     */
    public static int retryCount ;
    public static int unusedCounter ;


    /**
     * Saved under trophyStorageKey on every increment and read back by loadProfile.
     */
    public static int christmasTrophies ;
    public static String trophyStorageKey = "ChristmasTrophy";
    /**
     * Kept in memory only and never written to Storage.
     */
    public static int bonusCount ;

    /**
     * Fallback when no lives are saved, and the value resetLives restores.
     */
    public static int defaultLives = 5;
    public static boolean prologuePlayed ;
    /**
     * When false, applyMusicVolume asks for audio focus before it resumes music.
     */
    public static boolean audioFocusGranted = true;
    public static int controllerPreference ;
    public static boolean vibrationEnabled = true;
    public static boolean infiniteLives ;
    /**
     * Set by loadInformationCenterFlags to 2.0 when the double-damage item is active and to 1.0
     * otherwise.
     */
    public static float damageMultiplier ;
    public static boolean throwPlusEnabled ;
    public static boolean ghostJumpEnabled ;
    public static boolean bossRushEnabled ;
    /**
     * Set by the "life" ad reward before the game view is notified, and cleared by loadProfile.
     */
    public static boolean pendingLifeReward ;
    /**
     * A value of 0 means disabled (see isSfxEnabled). The setters keep it between 0 and 1.
     */
    public static float sfxVolume = 1.0f;
    public static float musicVolume = 1.0f;
    public static int currentLives ;
    public static Characters selectedCharacter  ;
    public static int artifactsCount  ;
    public static int charactersRescued  ;
    public static String storedValue ;
    /**
     * Each of these counters defaults to 1 in loadMiracleCounts when nothing is stored yet.
     */
    public static int fruitMiracleCount ;
    public static int oneUpMiracleCount ;
    public static int checkpointPowerCount ;
    public static int oneQsCount ;
    public static int axeQsCount ;
    public static int fullHealthQsCount ;
    public static boolean hintsDisabled ;
    public static int utilitiesPurchased ;
    /**
     * Saved by constant name under SAVED_CHARACTER and read back with valueOf, so renaming a
     * constant makes valueOf throw IllegalArgumentException for a profile saved with the old name.
     */
    public enum Characters {
        addu,
        halloweenGirl,
        crownPrincess,
        warrior,
        princess,
        paddu,
        sumi,
        indianGirl,
        femaleBunny,
        femaleSanta;

        /**
         * Builds a new array on each call, listing the constants in declaration order. A new
         * constant has to be added here by hand to be included.
         */
        public static Characters[] getAllCharacters(){
            return new Characters[]{
                    addu, halloweenGirl,crownPrincess, warrior, princess, paddu, sumi, indianGirl, femaleBunny, femaleSanta
            };}

    }

    /**
     * amount is a decimal string. Integer.parseInt throws NumberFormatException on anything else,
     * except on the fruitMiracle path, which passes the string to addFruitMiracle for parsing.
     * Types not listed fall through and do nothing. Bag-pack items keep their original spelling,
     * so "1UP" and "1up" both reach grantItem unchanged.
     */
    public static void applyPowerUp(String powerUpType, String amount, String source) {
        switch (powerUpType) {
            case "fruits":
            case "goldenFruits":
            case "3UP":
            case "1UP":
            case "2UP":
            case "1up":
            case "2up":
            case "3up":
            case "stone":
            case "axe":
            case "bobo":
            case "boomerang":
            case "eva":
            case "torch":
            case "bolas":
            case "fireStone":
            case "fireAxe":
            case "iceStone":
            case "iceAxe":
            case "magnet":
                PlayerBagPack.grantItem(powerUpType,Integer.parseInt(amount),source);
                break;
            case "fruitMiracle":
                addFruitMiracle(amount);
                break;
            case "oneUpMiracle":
                addOneUpMiracles(Integer.parseInt(amount));
                break;
            case "checkpointPower":
                // Unlike the other miracle counters, this one is saved inline rather than through
                // a helper.
                checkpointPowerCount+=Integer.parseInt(amount);
                Storage.save("CHECKPOINT_POWER",  String.valueOf(checkpointPowerCount));
                break;
        }
    }

    public static boolean isAudioFocusGranted() {
        return audioFocusGranted;
    }
    public static void incrementChristmasTrophies() {
        christmasTrophies++;
        Storage.save(trophyStorageKey, String.valueOf(christmasTrophies));
    }

    public static void incrementBonusCount() {
        bonusCount++;
    }

    public static void addOneUpMiracles(int amount) {
        oneUpMiracleCount += amount;
        Storage.save("ONE_UP_MIRACLE", String.valueOf(oneUpMiracleCount));
    }

    /**
     * Saves the new total, then re-checks the 12-purchase offer threshold.
     */
    public static void incrementUtilitiesPurchased() {
        utilitiesPurchased++;
        Storage.save("UTILITIES_PURCHASED", ""+utilitiesPurchased);
        checkUtilityOffer();
    }

    public static boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * Any non-zero volume counts as enabled, including fractional values such as 0.3.
     */
    public static boolean isMusicEnabled() {
        return musicVolume != 0;
    }

    public static boolean isSfxEnabled() {
        return sfxVolume != 0;
    }

    /**
     * The order matters: counters and settings are read first, then lives are repaired, and
     * loadInformationCenterFlags runs last. An active infinite-lives item therefore overrides the
     * lives just loaded with 9999. The try only guards the unlock lookup; valueOf on an unknown
     * saved name throws outside it.
     */
    public static void loadProfile(){
        christmasTrophies = Integer.parseInt(Storage.get(trophyStorageKey,"0"));

        // setProloguePlayed also writes the value back to Storage, forcing it to true in unlock
        // builds.
        setProloguePlayed(Boolean.parseBoolean(Storage.get("PROLOGUE_PLAYED","false")));
        selectedCharacter = Characters.valueOf(Storage.get("SAVED_CHARACTER",String.valueOf(Characters.addu)));
        try {
            // A saved character that is no longer unlocked falls back to addu and is saved again.
            // If the lookup itself throws, the saved choice is kept.
            if(!InformationCenter.getInformation(String.valueOf(selectedCharacter)).unlocked){
                saveSelectedCharacter(Characters.addu);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Storage holds the preference as a string with default "2". It is parsed here, so a
        // non-numeric value throws.
        controllerPreference = Integer.parseInt(loadControllerPreference());
        currentLives = Integer.parseInt(Storage.get("CURRENT_LIVES",String.valueOf(defaultLives)));
        artifactsCount =  Integer.parseInt(Storage.get("ARTIFACTS",String.valueOf(0)));
        // Only the fields are set here. No sound or music call is made, so playback state is not
        // touched on load.
        sfxVolume = Float.parseFloat(Storage.get("storageSFXMultiplier","1"));
        musicVolume =  Float.parseFloat(Storage.get("storageMusicMultiplier","1"));
        vibrationEnabled =  Boolean.parseBoolean(Storage.get("storageVibration","true"));

        loadMiracleCounts();
        utilitiesPurchased = Integer.parseInt(Storage.get("UTILITIES_PURCHASED", "0"));
        checkUtilityOffer();
        // Repairs a stored count of zero or less, e.g. a saved "0" becomes defaultLives (5) and is
        // saved.
        if(getCurrentLives() <= 0)
            resetLives();
        retryCount = 0;
        setStoredValue(storedValue);
        pendingLifeReward = false;
        loadInformationCenterFlags();
    }

    /**
     * Writes the live fruit, artifact and rescue counts into the current level's slots. It needs
     * loadLevelProgress to have built the tallies first.
     */
    public static void resetLevelCounters(){

        saveFruitsCollected();

        saveArtifactsCollected();
        saveCharactersRescued();

    }

    /**
     * On custom-map levels other than 28, the live counters are backed up before they are cleared
     * so restoreLevelCounters can bring them back. Every other level is cleared without a backup.
     */
    public static void saveLevelProgress() {
        if(LevelInfo.getCurrentLevel().getLevelId()!= 28) {
            if (LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId())) {
                fruitsBackup = Fruit.fruitsCollected;
                artifactsBackup = Artifact.artifactsCollected;
                charactersBackup = charactersRescued;
            }
            Fruit.fruitsCollected = 0;
            Fruit.totalFruits = 0;

            Artifact.artifactsCollected = 0;
            Artifact.totalArtifacts = 0;
            RescueCharacter.instanceCount = 0;
            charactersRescued = 0;
        }
        else{
            Fruit.fruitsCollected = 0;
            Fruit.totalFruits = 0;

            Artifact.artifactsCollected = 0;
            Artifact.totalArtifacts = 0;
            RescueCharacter.instanceCount = 0;
            charactersRescued = 0;
        }
    }

    /**
     * Restores only the three collected counts. The totals and RescueCharacter.instanceCount
     * cleared by saveLevelProgress stay at 0. Nothing happens on level 28 or on a level without a
     * custom map.
     */
    public static void restoreLevelCounters(){

        if(LevelInfo.getCurrentLevel().getLevelId()!= 28) {
            if (LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId())) {
                Fruit.fruitsCollected = fruitsBackup;
                Artifact.artifactsCollected = artifactsBackup;
                charactersRescued = charactersBackup;
            }

        }
    }

    /**
     * No decrement happens while either the profile or DDA grants infinite lives, but the count is
     * saved either way. There is no lower bound here; loadProfile repairs values of zero or below.
     */
    public static void loseLife() {
        if (!infiniteLives && !DDA.isInfiniteLives())
            currentLives --;
        saveCurrentLives();
    }
    public static void incrementRetryCount() {
        retryCount++;
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }

    public static void resetLives() {
        currentLives = defaultLives;
        saveCurrentLives();
    }

    /**
     * Returns the raw stored string. loadProfile parses it to an int.
     */
    public static String loadControllerPreference() {
        String controls = Storage.get("controllerPreference", "2");
        return controls;
    }
    /**
     * The first four tags are matched case-insensitively, and the remaining checks use
     * case-sensitive contains. A tag containing the PowerUps class name is caught before the last
     * branch, which parses any tag without "custom" as a booster index and throws
     * NumberFormatException on non-numbers.
     */
    public static void onRewardedAdComplete(String tag) {
        String level="";
        if(tag.equalsIgnoreCase("fruits")){
            try {
                if(GameManager.currentView != null){
                    // The source label is the view's place. On view 500 the active screen name is
                    // appended, e.g. place "shop" with no active screen gives "shop_GameScreen".
                    // Any exception leaves the label partly built or empty.
                    level = GameManager.currentView.place;
                    if(GameManager.currentView.viewId == 500){
                        if(ViewGamePlay.activeScreen==null){
                            level +="_GameScreen";
                        }else{
                            level +="_"+ViewGamePlay.activeScreen.name;
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            PlayerWallet.addCurrency(RemoteConfigSourceSinkValues.getInt(RemoteConfigSourceSinkValues.watchAdFruitKey, 500),1,"adReward_"+level);
            PlatformService.showOkDialog("Thank you","You received 500 fruits.");
        }
        else if(tag.equalsIgnoreCase("goldenFruits")){
            try {
                if(GameManager.currentView != null){
                    level = GameManager.currentView.place;
                    if(GameManager.currentView.viewId == 500){
                        if(ViewGamePlay.activeScreen==null){
                            level +="_GameScreen";
                        }else{
                            level +="_"+ViewGamePlay.activeScreen.name;
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            PlayerWallet.addCurrency(RemoteConfigSourceSinkValues.getInt(RemoteConfigSourceSinkValues.watchAdGoldKey,10),0,level);
            PlatformService.showOkDialog("Thank you","You received 10 golden Apples");
        }
        else if(tag.equalsIgnoreCase("doubleFruits")){
            // Passes the collected count divided by both multipliers, e.g. 30 fruits with
            // multiplier 3 and extraMultiplier 1 passes 10. saveFruitsForLevel then writes the
            // updated count into the level's slot.
            PlayerBagPack.collectFruit(Fruit.fruitsCollected/(PlayerBagPack.multiplier*PlayerBagPack.extraMultiplier),"watchAdDoubleFruit");
            saveFruitsForLevel();
            PlatformService.showOkDialog("Thank you","Your collected fruits get doubled.");
        }
        else if(tag.equalsIgnoreCase("life")){
            // The flag is set before the view is notified, so the view sees it when
            // onLifeRewardGranted runs.
            pendingLifeReward = true;
            ViewGamePlay.instance.onLifeRewardGranted();

        }
        else if(tag.contains(PowerUps.class.getSimpleName())){
            PowerUps.setDisposingUid(tag);
        }
        else if(!tag.contains("custom")){
            ScreenBooster.selectBooster(Integer.parseInt(tag));
        }
    }

    /**
     * Replaces only the current level's slot and rewrites the whole list, e.g. "0|2|0" at level 1
     * with 4 collected becomes "0|4|0|". Levels above lastLevelIndex are skipped. The tally must
     * already have a slot at this index.
     */
    public static void saveArtifactsCollected() {
        int levels = LevelInfo.getCurrentLevel().getLevelId();
        if (levels <= LevelInfo.lastLevelIndex) {
            String a[] = artifactsPerLevel.toString().split("\\|");
            a[levels] = String.valueOf(Artifact.artifactsCollected);
            artifactsPerLevel.delete(0, artifactsPerLevel.length());
            for (String aFFruitsPerLevel : a) {
                artifactsPerLevel.append(aFFruitsPerLevel).append("|");
            }
            // loadArtifactsCollected reads this same key spelling, so the two must change
            // together.
            Storage.save("ARITFACTS_COLLECTED", artifactsPerLevel.toString());
        }
    }

    public static void saveArtifacts() {

        Storage.save("ARTIFACTS",  "" + artifactsCount);
    }



    /**
     * Same slot rewrite as saveArtifactsCollected, applied to the characters-rescued tally.
     */
    public static void saveCharactersRescued () {

        int levels = LevelInfo.getCurrentLevel().getLevelId();
        if (levels <= LevelInfo.lastLevelIndex) {
            String a[] = charactersPerLevel.toString().split("\\|");
            a[levels] = String.valueOf(charactersRescued);
            charactersPerLevel.delete(0, charactersPerLevel.length());
            for (String aFFruitsPerLevel : a) {
                charactersPerLevel.append(aFFruitsPerLevel).append("|");
            }

            Storage.save("CHARACTERS_RESCUED", charactersPerLevel.toString());
        }
    }

    /**
     * Writes the live count into this level's slot and doubles the previous slot, e.g. "0|10|0" at
     * level 2 with 7 collected becomes "0|20|7|". The level id must be at least 1, or the
     * previous-slot index is -1.
     */
    public static void saveDoubledFruits() {
        int levels = LevelInfo.getCurrentLevel().getLevelId();
        if (levels <= LevelInfo.lastLevelIndex) {
            String a[] = fruitsPerLevel.toString().split("\\|");
            a[levels] = String.valueOf(Fruit.fruitsCollected);
            a[levels-1] = String.valueOf(Integer.parseInt(a[levels-1]) *2);
            fruitsPerLevel.delete(0, fruitsPerLevel.length());
            for (String aFFruitsPerLevel : a) {
                fruitsPerLevel.append(aFFruitsPerLevel).append("|");
            }

            Storage.save("FRUITS_COLLECTED", fruitsPerLevel.toString());
        }
    }

    /**
     * Plain slot rewrite for fruits, used for level 28 and for levels without a custom map.
     */
    public static void saveFruitsCollected() {

        int levels = LevelInfo.getCurrentLevel().getLevelId();
        if (levels <= LevelInfo.lastLevelIndex) {
            String a[] = fruitsPerLevel.toString().split("\\|");
            a[levels] = String.valueOf(Fruit.fruitsCollected);
            fruitsPerLevel.delete(0, fruitsPerLevel.length());
            for (String aFFruitsPerLevel : a) {
                fruitsPerLevel.append(aFFruitsPerLevel).append("|");
            }

            Storage.save("FRUITS_COLLECTED", fruitsPerLevel.toString());
        }
    }
    public static void saveCurrentLives() {

        Storage.save("CURRENT_LIVES",  "" + currentLives);
    }



    /**
     * A missing key defaults to "0", which is expanded to one slot per level, e.g. four levels
     * gives "0|0|0|0". Any other stored string is used as is, and a shorter saved list is not
     * padded.
     */
    public static void loadArtifactsCollected() {

        artifactsPerLevel = new StringBuffer(Storage.get("ARITFACTS_COLLECTED","0"));
        switch (artifactsPerLevel.toString()) {
            case "0":
                for (int i = 1; i < LevelInfo.levels.size(); i++)
                    artifactsPerLevel.append("|0");
                break;
        }
    }

    /**
     * Saves the running total immediately.
     */
    public static void addArtifacts(int amount){
        artifactsCount+=amount;
        saveArtifacts();
    }

    public static void loadCharactersRescued () {

        charactersPerLevel = new StringBuffer(Storage.get("CHARACTERS_RESCUED","0"));
        switch (charactersPerLevel.toString()) {
            case "0":
                for (int i = 1; i < LevelInfo.levels.size(); i++)
                    charactersPerLevel.append("|0");
                break;
        }
    }

    /**
     * Changes only the in-memory count. It reaches Storage through saveCharactersRescued.
     */
    public static void addCharactersRescued(int rescued){
        charactersRescued+=rescued;

    }

    /**
     * The constant's name is stored, which is the form loadProfile passes to valueOf.
     */
    public static void saveSelectedCharacter(Characters characters){
        selectedCharacter = characters;
        Storage.save("SAVED_CHARACTER",""+characters);
    }

    public static void addFruitMiracle(String amount) {
        fruitMiracleCount+=Integer.parseInt(amount);
        Storage.save("FRUIT_MIRACLE", String.valueOf(fruitMiracleCount));
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Unlike addLives, this does not save. restoreLives behaves the same way.
     */
    public static void setCurrentLives(int lives) {
        currentLives = lives;
    }

    public static void addLives(int amount){
        currentLives += amount;
        saveCurrentLives();
    }

    /**
     * Same expand-on-default rule as loadArtifactsCollected, applied to the fruit tally.
     */
    public static void loadFruitsCollected() {
        fruitsPerLevel = new StringBuffer(Storage.get("FRUITS_COLLECTED","0"));
        switch (fruitsPerLevel.toString()) {
            case "0":
                for (int i = 1; i < LevelInfo.levels.size(); i++)
                    fruitsPerLevel.append("|0");
                break;

        }
    }

    /**
     * Adds the level's slot and up to two following slots, stopping at the first non-custom-map
     * level. E.g. level 5 with only level 6 custom gives x[5]+x[6].
     */
    public static int getFruitsForLevel(Level level){
        String[] x = fruitsPerLevel.toString().split("\\|");
        int result = Integer.parseInt(x[level.getLevelId()]);
        int nextIdx = level.getLevelId()+1;
        while (nextIdx<=level.getLevelId()+2&&LevelInfo.hasCustomMap(nextIdx)){
            result+=Integer.parseInt(x[nextIdx]);
            nextIdx++;
        }
        return result;
    }
    /**
     * Compares the current lives, not an artifact count, against 10 minus count. E.g. count 3 with
     * 7 lives returns true.
     */
    public static boolean hasFewArtifacts(int count){
        return getCurrentLives()<=10-count;

    }
    public static void setAudioFocusGranted(boolean granted) {
        audioFocusGranted = granted;
    }

    /**
     * Custom-map levels other than 28 use the doubling save, which also doubles the previous
     * level's slot. All other levels use the plain slot save.
     */
    public static void saveFruitsForLevel(){
        int levelIdx = LevelInfo.getCurrentLevel().getLevelId();
        if(levelIdx == 28 || !LevelInfo.hasCustomMap(levelIdx)) {
            saveFruitsCollected();
        }
        else
            saveDoubledFruits();
    }

    /**
     * 9999 is saved to Storage as well, so it is the count read on the next load.
     */
    public static void grantInfiniteLives(){
        currentLives =9999;
        infiniteLives = true;
        saveCurrentLives();
    }

    /**
     * Called on every purchase and on load, so once the count reaches 12 the offer is requested
     * each time.
     */
    public static void checkUtilityOffer(){

        if(utilitiesPurchased>= 12) {
            LimitedTimeOfferManager.tryQueueOffer("COLLECTED_12_UTILITY");
        }
    }

    /**
     * The parameter shadows the field, so the field is reached through the class name. In unlock
     * builds true is forced before saving, so Storage always gets "true".
     */
    public static void setProloguePlayed(boolean prologuePlayed) {
        if(Game.unlockBuildEnabled)
            prologuePlayed = true;
        PlayerProfile.prologuePlayed = prologuePlayed;
        Storage.save("PROLOGUE_PLAYED",String.valueOf(prologuePlayed));
        if(Game.unlockBuildEnabled)
            PlayerProfile.prologuePlayed = true;
    }

    /**
     * Refreshes the item-driven flags from InformationCenter. An active infinite-lives item also
     * sets and saves 9999 lives.
     */
    public static void loadInformationCenterFlags()
    {
        if(InformationCenter.isItemActive("infiniteLives")) {
            PlayerProfile.infiniteLives = true;
            PlayerProfile.grantInfiniteLives();
        }
        else
            infiniteLives = false;
        if(InformationCenter.isItemActive("doubledamage"))
            PlayerProfile.damageMultiplier = 2.0f;
        else
            PlayerProfile.damageMultiplier = 1.0f;
        PlayerProfile.throwPlusEnabled = InformationCenter.isItemActive("throwPlus");
        PlayerProfile.ghostJumpEnabled = InformationCenter.isItemActive("ghostjump");
        PlayerProfile.bossRushEnabled = InformationCenter.isItemActive("bossrush");
    }

    /**
     * Must run before any per-level getter or saver, because those split these buffers and would
     * fail on null.
     */
    public static void loadLevelProgress(){
        loadFruitsCollected();
        loadArtifactsCollected();
        loadCharactersRescued();
    }

    /**
     * Same forward summation as getFruitsForLevel, applied to the characters tally.
     */
    public static int getCharactersForLevel(Level level){
        String[] x = charactersPerLevel.toString().split("\\|");
        int result = Integer.parseInt(x[level.getLevelId()]);
        int nextIdx = level.getLevelId()+1;
        while (nextIdx<=level.getLevelId()+2&&LevelInfo.hasCustomMap(nextIdx)){
            result+=Integer.parseInt(x[nextIdx]);
            nextIdx++;
        }
        return result;
    }

    /**
     * Maps the flag to volume 1 or 0. The second argument decides whether the change is saved and
     * audio focus is requested.
     */
    public static void setMusicEnabledAndNotify(boolean enabled, boolean b, Runnable onFinish){
        float volume = 0.0f;
        if(enabled){
            volume = 1.0f;
        }
        applyMusicVolume(volume, b, onFinish);
    }

    public static void restoreLives(int otherLives) {
        currentLives = otherLives;
    }

    public static void setSfxEnabled(boolean enabled) {
        float multiplier = 0;
        if(enabled) {
            multiplier = 1;
        }
        setSfxVolume(multiplier);
    }

    /**
     * Music resumes only for a positive volume after clamping. Without focus on a saving call,
     * resuming and the callback wait for a focus change. Non-saving calls resume at once and never
     * run the callback. The Storage writes below happen immediately, even while focus is still
     * pending.
     */
    public static void applyMusicVolume(float volume, boolean saveMultiplier, Runnable onMusicEnabled) {
        musicVolume = Utility.clamp(0f, 1f, volume);
        if (musicVolume > 0) {
            if (saveMultiplier) {
                if (audioFocusGranted) {
                    MusicManager.fadeOutAndResume();
                    if (onMusicEnabled != null) {
                        onMusicEnabled.run();
                    }
                }
                else {
                    // resume music on the render thread once audio focus is gained
                    AudioFocusListener musicOnAudioListener = new AudioFocusListener() {
                        @Override
                        public void onAudioFocusChange(int event) {
                            // Any focus-change event triggers the resume, whatever its value, and
                            // the profile then records focus as granted.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    MusicManager.fadeOutAndResume();
                                    setAudioFocusGranted(true);

                                    if (onMusicEnabled != null) {
                                        onMusicEnabled.run();
                                    }
                                }
                            });
                        }
                    };
                    ExtensionManager.requestAudioFocus(musicOnAudioListener);
                }
            }
            else {
                MusicManager.fadeOutAndResume();
            }
        }
        else {
            MusicManager.pause();
        }

        if (saveMultiplier) {
            Storage.save("storageMusic", "" + (musicVolume > 0));
            Storage.save("storageMusicMultiplier", "" + volume);
        }
    }

    /**
     * Saved immediately under storageVibration, which loadProfile reads back.
     */
    public static void setVibrationEnabled(boolean vibrationEnabled) {
        PlayerProfile.vibrationEnabled = vibrationEnabled;
        Storage.save("storageVibration", "" + vibrationEnabled);
    }

    public static void setStoredValue(String level){
        storedValue = level;
    }

    /**
     * Same forward summation as getFruitsForLevel, applied to the artifact tally.
     */
    public static int getArtifactsForLevel(Level level){

        String[] x = artifactsPerLevel.toString().split("\\|");
        int result = Integer.parseInt(x[level.getLevelId()]);
        int nextIdx = level.getLevelId()+1;
        while (nextIdx<=level.getLevelId()+2&&LevelInfo.hasCustomMap(nextIdx)){
            result+=Integer.parseInt(x[nextIdx]);
            nextIdx++;
        }
        return result;
    }

    /**
     * A zero volume also stops any sounds already playing. Both an on/off flag and the multiplier
     * are saved.
     */
    public static void setSfxVolume(float multiplier) {
        sfxVolume = Utility.clamp(0f, 1f, multiplier);
        if (sfxVolume==0) {
            SoundManager.stopAllSounds();
        }
        Storage.save("storageSFX", "" + (multiplier > 0));

        Storage.save("storageSFXMultiplier", "" + multiplier);

    }

    /**
     * Level 999 has no tally slot, so the live counter is returned. Other levels use the backward
     * sum with the previous level.
     */
    public static int getArtifactsForCurrentLevel(){
        int levelIdx = LevelInfo.getCurrentLevel().getLevelId();
        if(levelIdx == 999)
            return Artifact.artifactsCollected;
       return sumWithPreviousLevel(levelIdx,artifactsPerLevel.toString().split("\\|"));
    }

    /**
     * The default of 1 gives a fresh profile one of each of these items.
     */
    public static void loadMiracleCounts(){
        fruitMiracleCount = Integer.parseInt(Storage.get("FRUIT_MIRACLE","1"));
        oneUpMiracleCount = Integer.parseInt(Storage.get("ONE_UP_MIRACLE","1"));
        checkpointPowerCount = Integer.parseInt(Storage.get("CHECKPOINT_POWER","1"));
        oneQsCount = Integer.parseInt(Storage.get("ONE_QS","1"));
        axeQsCount = Integer.parseInt(Storage.get("AXE_QS","1"));
        fullHealthQsCount = Integer.parseInt(Storage.get("FULL_HEALTH_QS","1"));
    }

    /**
     * Looks backward: a custom-map level also counts the previous slot, e.g. custom level 6
     * returns split[6]+split[5]. The level id must be at least 1 when it is a custom map.
     */
    public static int sumWithPreviousLevel(int levelIdx, String[] split) {
        int result =  Integer.parseInt(split[levelIdx]);
        if (LevelInfo.hasCustomMap(levelIdx)){
            result+=Integer.parseInt(split[levelIdx-1]);// include the previous level's value
        }
        return result;
    }
    /**
     * Looks forward: it adds up to two following slots while they are custom maps, the same rule
     * as the getXForLevel methods.
     */
    public static int sumLevelValues(int levelIdx, String[] split){
        int result =  Integer.parseInt(split[levelIdx]);
        int nextIdx = levelIdx+1;
        while (nextIdx<=levelIdx+2&&LevelInfo.hasCustomMap(nextIdx)){
            result+=Integer.parseInt(split[nextIdx]);
            nextIdx++;
        }
        return result ;
    }

    /**
     * Level 999 returns the live rescue-character instance count instead of a tally slot.
     */
    public static int getCharactersForCurrentLevel(){
        int levelIdx = LevelInfo.getCurrentLevel().getLevelId();

        if(levelIdx == 999)
            return RescueCharacter.instanceCount;
        return sumWithPreviousLevel(levelIdx,charactersPerLevel.toString().split("\\|"));
    }

    /**
     * Level 999 returns the live fruit counter, and other levels combine with the previous slot as
     * for artifacts.
     */
    public static int getFruitsForCurrentLevel(){

        int levelIdx = LevelInfo.getCurrentLevel().getLevelId();
        if(levelIdx == 999)
            return Fruit.fruitsCollected;
        return sumWithPreviousLevel(levelIdx,fruitsPerLevel.toString().split("\\|"));

    }

    public static int getArtifacts(){

        return artifactsCount;
    }

    public static String getStoredValue(){

        return storedValue;
    }

    public static int getCurrentLives() {
        return currentLives;
    }

    public static float getMusicVolume() { return PlayerProfile.musicVolume;
    }

    public static int getChristmasTrophies() {
        return christmasTrophies;
    }

    public static float getSfxVolume() {
        return sfxVolume;
    }


}
