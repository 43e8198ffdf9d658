package com.taltavik.newgameproject;

import com.taltavik.platform.PlatformService;

/**
 * Holds only static members and nested types, so nothing needs an instance; since no constructor
 * is declared, Java supplies a public no-argument one, and the four non-static nested classes
 * declared first (GUIEvents through ButtonTypes) could only be created through such an instance.
 */
public class Constants {

    /**
     * These top-level state ids are computed in declaration order when Constants itself is first
     * initialized, for example on the first read of one of them or the first call to
     * isSpecialItemId; touching only a nested class does not run them, because Java initializes a
     * nested class without its enclosing class. Each is a method result, not a constant
     * expression, so code that branches on them has to use if chains or comparisons rather than
     * case labels.
     */
    public static final int offState = PlatformService.computeStringHash("off");
    public static final int onState = PlatformService.computeStringHash("on");
    /**
     * The literal starts with a capital S, while SNAIL further down passes lowercase 'stuckIn' and
     * 'stuckOut'; the top-level stucker fields and the SNAIL fields are therefore computed from
     * different strings and are separate ids to look up.
     */
    public static final int stuckerInState = PlatformService.computeStringHash("StuckerIn");
    public static final int stuckerOutState = PlatformService.computeStringHash("StuckerOut");
    public static final int springNormalState = PlatformService.computeStringHash("springNormal");
    public static final int springState = PlatformService.computeStringHash("spring");
    public static final int evilNormalState = PlatformService.computeStringHash("evilnormal");
    public static final int evilAttackState = PlatformService.computeStringHash("evilAttck");
    public static final int scareState = PlatformService.computeStringHash("scare");
    public static final int scareBlastState = PlatformService.computeStringHash("scareBlast");
    /**
     * The literals 'in' and 'out' recur elsewhere: HAND.inState and MAN_EATER.inState also pass
     * 'in', and MAN_EATER.out and CheckPointCharacter.out pass 'out'; each of those is its own
     * field, computed when its own nested class initializes rather than copied from these.
     */
    public static final int inState = PlatformService.computeStringHash("in");
    public static final int outState = PlatformService.computeStringHash("out");
    /**
     * BREAKABLE_OBJECT.aState and the four StoreKeeper 'a' fields pass the same one-letter literal
     * as this field, while aLandingState on the next line passes 'a_landing', a separate string,
     * so the two top-level ids come from different inputs.
     */
    public static final int aState = PlatformService.computeStringHash("a");
    public static final int aLandingState = PlatformService.computeStringHash("a_landing");
    public static final int landState = PlatformService.computeStringHash("land");
    public static final int standState = PlatformService.computeStringHash("stand");
    public static final int l2RState = PlatformService.computeStringHash("l2R");
    public static final int parachuteIdleState = PlatformService.computeStringHash("parachute_idle");
    /**
     * Passes lowercase 'idle', as ModesScreen.idle and GUI_PALLETTE_ANIM.idle do, whereas
     * MenuView.idle passes 'Idle' with a capital I; match the literal, not the field name, when
     * pairing an id with an animation.
     */
    public static final int idleState = PlatformService.computeStringHash("idle");
    public static final int parachuteLandingState = PlatformService.computeStringHash("parachute_landing");
    public static final int landingState = PlatformService.computeStringHash("landing");


    /**
     * These plain numbers are declared without final, so any code can assign them and every later
     * read anywhere sees the new value; they are set from their literals during Constants
     * initialization, the same moment as the top-level hash fields above.
     */
    public static int one = 1, two = 2;
    /**
     * Holds the literal 2008 and, like the fields around it, is not final; the name restates the
     * number only, so the field's role has to be read from the code that uses it.
     */
    public static int twoThousandEight = 2008;
    /**
     * Also mutable; it starts at 4 and nothing in this class changes it afterwards.
     */
    public static int four = 4;
    // 1 << 16, the fixed-point scale
    public static float fixedPointScale = 65536.0F;

    public class GUIEvents {
    }

    public class RemoteConfigKeys {
    }

    public class GUIScreenID {
    }

    public class ButtonTypes {
    }

    public static class ShopEvents {
    }

    public static class ExternalEvents {
    }

    public static class SNIPER_MARKER {
    }

    /**
     * Unlike most groups, these four fields lack final, so code elsewhere can reassign them; they
     * are computed when this nested class is first accessed, independently of Constants and of the
     * other groups, and idle here passes the same lowercase 'idle' literal as the top-level
     * idleState.
     */
    public static class GUI_PALLETTE_ANIM {
        public static int entry = PlatformService.computeStringHash("entry");
        public static int clicked = PlatformService.computeStringHash("clicked");
        public static int idle = PlatformService.computeStringHash("idle");
        public static int exit = PlatformService.computeStringHash("exit");
    }

    public static class GUI_VIEW_INITIAL_SETTINGS {
    }

    public static class PlayerStorageKeys {
    }

    /**
     * Pack ids, each computed from the pack's literal; the regional variants append '_india' to a
     * base literal, so padduPack and padduPackIndia, starterPack and starterPackIndia, and
     * superSaverPack and superSaverPackIndia come from different strings and are distinct entries.
     */
    public static class LIMITED_TIME_OFFER_PACK {
        public static final int bigSaverPack = PlatformService.computeStringHash("bigSaverPack");
        public static final int fruitsSupplyPack = PlatformService.computeStringHash("fruitsSupplyPack");
        public static final int goldenApplesPack = PlatformService.computeStringHash("goldenApplesPack");
        public static final int padduPack = PlatformService.computeStringHash("padduPack");
        public static final int padduPackIndia = PlatformService.computeStringHash("padduPack_india");
        public static final int skillPack = PlatformService.computeStringHash("skillPack");
        public static final int starterPack = PlatformService.computeStringHash("starterPack");
        public static final int sumiStarterPack = PlatformService.computeStringHash("sumiStarterPack");
        public static final int starterPackIndia = PlatformService.computeStringHash("starterPack_india");
        public static final int sumiPack = PlatformService.computeStringHash("sumiPack");
        public static final int superSaverPack = PlatformService.computeStringHash("superSaverPack");
        public static final int superSaverPackIndia = PlatformService.computeStringHash("superSaverPack_india");
        public static final int supplyPackIndia = PlatformService.computeStringHash("supplyPack_india");
        /**
         * The today'sDeal literals keep an apostrophe and the two apples/fruits literals a slash,
         * characters no Java identifier can hold, so the field names drop them; the digits such as
         * 500 or 35000 are carried into the names verbatim from the literal and have no other role
         * in this class.
         */
        public static final int todaysDealApplesFruits = PlatformService.computeStringHash("today'sDeal_apples/fruits");
        public static final int todaysDealApplesOnly500 = PlatformService.computeStringHash("today'sDeal_applesOnly_500");
        public static final int todaysDealApplesOnly1000 = PlatformService.computeStringHash("today'sDeal_applesOnly_1000");
        public static final int todaysDealFruitsOnly5000 = PlatformService.computeStringHash("today'sDeal_fruitsOnly_5000");
        public static final int todaysDealFruitsOnly35000 = PlatformService.computeStringHash("today'sDeal_fruitsOnly_35000");
        public static final int todaysDealUtilityOnly = PlatformService.computeStringHash("today'sDeal_utilityOnly");
        public static final int utilityPack = PlatformService.computeStringHash("utilityPack");
        public static final int wandererPack = PlatformService.computeStringHash("wandererPack");
        /**
         * The weekendDeal literals follow the same shape as the today'sDeal ones but without an
         * apostrophe; weekendDealApplesFruits still passes a slash, so search by the literal when
         * tracing it.
         */
        public static final int weekendDealApplesFruits = PlatformService.computeStringHash("weekendDeal_apples/fruits");
        public static final int weekendDealApplesOnly2000 = PlatformService.computeStringHash("weekendDeal_applesOnly_2000");
        public static final int weekendDealFruitsOnly80000 = PlatformService.computeStringHash("weekendDeal_fruitsOnly_80000");
        public static final int weekendDealUtilityOnly = PlatformService.computeStringHash("weekendDeal_utilityOnly");
    }

    /**
     * Menu animation ids. Many of these literals are also passed by pauseAnimConstants:
     * settingsOff, settingsOn and their Idle forms, soundOn and soundOff, musicOn and musicOff,
     * vibrationOn and vibrationOff, achievementsPressed, leaderBoardPressed and mainIdle; each
     * class keeps its own field for them, computed when that class initializes.
     */
    public static class MenuView {
        public static final int mainIdle = PlatformService.computeStringHash("mainIdle");
        /**
         * 'final static' and 'static final' are the same modifiers in a different order; this
         * class and several others mix both, with no difference in behaviour.
         */
        public final static int playTourchOpen = PlatformService.computeStringHash("playTourchOpen");
        public final static int playPressed = PlatformService.computeStringHash("playPressed");
        public final static int leftArrowPressed = PlatformService.computeStringHash("leftArrowPressed");
        public final static int rightArrowPressed = PlatformService.computeStringHash("rightArrowPressed");
        public final static int helpPressed = PlatformService.computeStringHash("helpPressed");
        /**
         * Passes 'Idle' with a capital I, unlike the lowercase 'idle' used by ModesScreen.idle,
         * the top-level idleState and most other groups, so this is computed from a different
         * string than those.
         */
        public static final int idle = PlatformService.computeStringHash("Idle");
        public final static int achievementsPressed = PlatformService.computeStringHash("achievementsPressed");
        public final static int cloudsavePressed = PlatformService.computeStringHash("cloudsavePressed");
        public final static int creditsPressed = PlatformService.computeStringHash("creditsPressed");
        public final static int facebookPressed = PlatformService.computeStringHash("facebookPressed");
        public final static int feedbackPressed = PlatformService.computeStringHash("feedbackPressed");
        public final static int googleplusPressed = PlatformService.computeStringHash("googleplusPressed");
        public final static int leaderBoardPressed = PlatformService.computeStringHash("leaderBoardPressed");
        public final static int musicOff = PlatformService.computeStringHash("musicOff");
        public final static int musicOn = PlatformService.computeStringHash("musicOn");
        public final static int vibrationOn = PlatformService.computeStringHash("vibrationOn");
        public final static int vibrationOff = PlatformService.computeStringHash("vibrationOff");
        public final static int settingsOff = PlatformService.computeStringHash("settingsOff");
        public final static int settingsOffIdle = PlatformService.computeStringHash("settingsOffIdle");
        public final static int settingsOn = PlatformService.computeStringHash("settingsOn");
        public final static int settingsOnIdle = PlatformService.computeStringHash("settingsOnIdle");
        public final static int soundOn = PlatformService.computeStringHash("soundOn");
        public final static int soundOff = PlatformService.computeStringHash("soundOff");
        public final static int twitterPressed = PlatformService.computeStringHash("twitterPressed");
        public final static int moreGamesPressed = PlatformService.computeStringHash("moreGamesPressed");
        /**
         * tresureSmallStand and tresureSmallIdle here pass the same spellings as
         * POWER_UPS.tresureSmallStand and the other tresure literals there, so the menu and the
         * pickup groups each hold a field for the same string.
         */
        public final static int tresureSmallStand = PlatformService.computeStringHash("tresureSmallStand");
        public final static int dailyReward = PlatformService.computeStringHash("dailyReward");
        public final static int tresureSmallIdle = PlatformService.computeStringHash("tresureSmallIdle");
    }

    /**
     * Mode screen ids; closePressed passes the same 'closePressed' literal as
     * gameOverAnimation.closePressed, and idle the same lowercase 'idle' as the top-level
     * idleState.
     */
    public static class ModesScreen {
        public final static int modeScreenCome = PlatformService.computeStringHash("modeScreenCome");
        public final static int modeScreenGo = PlatformService.computeStringHash("modeScreenGo");
        public final static int closePressed = PlatformService.computeStringHash("closePressed");
        public final static int storyPressed = PlatformService.computeStringHash("storyPressed");
        public final static int idle = PlatformService.computeStringHash("idle");
    }

    /**
     * Pause screen ids in several families: settings and merit states each with On, Off, OnIdle
     * and OffIdle; control literals; press events; and a settingIdle_ family that joins a state
     * and an action with underscores. settingOn and settingOff pass 'setting_on' and
     * 'setting_off', which differ from the 'settingsOn' and 'settingsOff' literals of the fields
     * at the top of the class.
     */
    public static class pauseAnimConstants {
        public static final int settingsOff = PlatformService.computeStringHash("settingsOff");
        public static final int settingsOn = PlatformService.computeStringHash("settingsOn");
        public static final int settingsOnIdle = PlatformService.computeStringHash("settingsOnIdle");
        public static final int settingsOffIdle = PlatformService.computeStringHash("settingsOffIdle");
        public final static int meritOff = PlatformService.computeStringHash("meritOff");
        public static final int meritOn = PlatformService.computeStringHash("meritOn");
        public static final int meritOnIdle = PlatformService.computeStringHash("meritOnIdle");
        public static final int meritOffIdle = PlatformService.computeStringHash("meritOffIdle");
        public static final int controlsOn = PlatformService.computeStringHash("controlsOn");
        public static final int controlsOff = PlatformService.computeStringHash("controlsOff");
        /**
         * Literals in this block mix snake_case and camelCase, for example 'control_pause_in',
         * 'controlbutton1Press' and 'control_changePositionPress', while the field names turn them
         * all into camelCase; read the literal rather than the name when matching one to an
         * animation.
         */
        public static final int controlPauseIn = PlatformService.computeStringHash("control_pause_in");
        public static final int controlPauseOut = PlatformService.computeStringHash("control_pause_out");
        public static final int controlButton1Press = PlatformService.computeStringHash("controlbutton1Press");
        public static final int controlButton2Press = PlatformService.computeStringHash("controlbutton2Press");
        public static final int controlChangePositionPress = PlatformService.computeStringHash("control_changePositionPress");
        public static final int achievementsPressed = PlatformService.computeStringHash("achievementsPressed");
        public static final int leaderBoardPressed = PlatformService.computeStringHash("leaderBoardPressed");
        public static final int pauseEnter = PlatformService.computeStringHash("pauseEnter");
        public static final int pauseExit = PlatformService.computeStringHash("pauseExit");
        public static final int pauseOnExit = PlatformService.computeStringHash("pauseOnExit");
        public static final int mainIdle = PlatformService.computeStringHash("mainIdle");
        public static final int resume = PlatformService.computeStringHash("resume");
        public static final int restart = PlatformService.computeStringHash("restart");
        public static final int quit = PlatformService.computeStringHash("quit");
        public final static int soundOn = PlatformService.computeStringHash("soundOn");
        public final static int soundOff = PlatformService.computeStringHash("soundOff");
        public final static int musicOn = PlatformService.computeStringHash("musicOn");
        public final static int musicOff = PlatformService.computeStringHash("musicOff");
        public final static int vibrationOn = PlatformService.computeStringHash("vibrationOn");
        public final static int vibrationOff = PlatformService.computeStringHash("vibrationOff");
        public final static int controlsPressed = PlatformService.computeStringHash("controlsPressed");
        public final static int feedBackPressed = PlatformService.computeStringHash("feedBackPressed");
        /**
         * Passes 'ShopPressed' with a capital S, unlike the lowercase first letter of the other
         * pressed literals in this class.
         */
        public final static int shopPressed = PlatformService.computeStringHash("ShopPressed");
        /**
         * Each settingIdle_ literal names the settings idle state followed by a control and its
         * action, e.g. 'settingIdle_music_off'; the shopIdle_ pair at the end of the class follows
         * the same state-then-action shape.
         */
        public static final int settingIdleControlsPress = PlatformService.computeStringHash("settingIdle_controls_press");
        public static final int settingIdleFacebookPress = PlatformService.computeStringHash("settingIdle_facebook_press");
        public static final int settingIdleFeedbackPress = PlatformService.computeStringHash("settingIdle_feedback_press");
        public static final int settingIdleMusicOff = PlatformService.computeStringHash("settingIdle_music_off");
        public static final int settingIdleMusicOn = PlatformService.computeStringHash("settingIdle_music_on");
        public static final int settingIdleSoundOff = PlatformService.computeStringHash("settingIdle_sound_off");
        public static final int settingIdleSoundOn = PlatformService.computeStringHash("settingIdle_sound_on");
        public static final int settingIdleVibrationOff = PlatformService.computeStringHash("settingIdle_vibration_off");
        public static final int settingIdleVibrationOn = PlatformService.computeStringHash("settingIdle_vibration_on");
        public static final int settingOff = PlatformService.computeStringHash("setting_off");
        public static final int settingOn = PlatformService.computeStringHash("setting_on");
        public static final int settingIdle = PlatformService.computeStringHash("settingIdle");
        public static final int shopIdleBulletPress = PlatformService.computeStringHash("shopIdle_bullet_press");
        public static final int shopIdleLivePress = PlatformService.computeStringHash("shopIdle_live_press");
    }

    /**
     * Level-clear ids in five parallel sets of appear, dissapear, idle and button presses: plain,
     * prefixed with 'boss_', suffixed with '2', prefixed and suffixed, and prefixed with
     * 'bossGameOver_', the last of which has quit and restart presses but no next press; the
     * watch-ad ids follow.
     */
    public static class levelClearScreenConstants {
        public final static int appear = PlatformService.computeStringHash("appear");
        public final static int dissapear = PlatformService.computeStringHash("dissapear");
        public final static int idle = PlatformService.computeStringHash("idle");
        public final static int quitPressed = PlatformService.computeStringHash("quitPressed");
        public final static int nextPressed = PlatformService.computeStringHash("nextPressed");
        public final static int restartPressed = PlatformService.computeStringHash("restartPressed");

        /**
         * The boss_ set repeats the six literals above with that prefix, so bossIdle passes
         * 'boss_idle' and is a separate string from idle; the two '2' sets below append the digit
         * to each literal in the same way.
         */
        public final static int bossAppear = PlatformService.computeStringHash("boss_appear");
        public final static int bossDissapear = PlatformService.computeStringHash("boss_dissapear");
        public final static int bossIdle = PlatformService.computeStringHash("boss_idle");
        public final static int bossQuitPressed = PlatformService.computeStringHash("boss_quitPressed");
        public final static int bossNextPressed = PlatformService.computeStringHash("boss_nextPressed");
        public final static int bossRestartPressed = PlatformService.computeStringHash("boss_restartPressed");

        public final static int appear2 = PlatformService.computeStringHash("appear2");
        public final static int dissapear2 = PlatformService.computeStringHash("dissapear2");
        public final static int idle2 = PlatformService.computeStringHash("idle2");
        public final static int quitPressed2 = PlatformService.computeStringHash("quitPressed2");
        public final static int nextPressed2 = PlatformService.computeStringHash("nextPressed2");
        public final static int restartPressed2 = PlatformService.computeStringHash("restartPressed2");

        public final static int bossAppear2 = PlatformService.computeStringHash("boss_appear2");
        public final static int bossDissapear2 = PlatformService.computeStringHash("boss_dissapear2");
        public final static int bossIdle2 = PlatformService.computeStringHash("boss_idle2");
        public final static int bossQuitPressed2 = PlatformService.computeStringHash("boss_quitPressed2");
        public final static int bossNextPressed2 = PlatformService.computeStringHash("boss_nextPressed2");
        public final static int bossRestartPressed2 = PlatformService.computeStringHash("boss_restartPressed2");

        /**
         * The bossGameOver_ literals join the prefix with an underscore, e.g. 'bossGameOver_idle';
         * this set has five members because it lacks a nextPressed literal.
         */
        public final static int bossGameOverAppear = PlatformService.computeStringHash("bossGameOver_appear");
        public final static int bossGameOverDissapear = PlatformService.computeStringHash("bossGameOver_dissapear");
        public final static int bossGameOverIdle = PlatformService.computeStringHash("bossGameOver_idle");
        public final static int bossGameOverQuitPressed = PlatformService.computeStringHash("bossGameOver_quitPressed");
        public final static int bossGameOverRestartPressed = PlatformService.computeStringHash("bossGameOver_restartPressed");


        public final static int watchAdIdle = PlatformService.computeStringHash("watchAdIdle");
        /**
         * Computed from the same 'appear' literal as appear at the top of this class, and
         * watchAdDissapear from the same 'dissapear' as dissapear; they are separate fields with
         * identical inputs, so the watch-ad names do not select a different string.
         */
        public final static int watchAdAppear = PlatformService.computeStringHash("appear");
        public final static int watchAdDissapear = PlatformService.computeStringHash("dissapear");
        /**
         * The watchAdIdle variants append an underscore and a screen name to 'watchAdIdle', giving
         * four strings distinct from the plain 'watchAdIdle' above.
         */
        public final static int watchAdIdleMainScreen = PlatformService.computeStringHash("watchAdIdle_mainScreen");
        public final static int watchAdIdlePauseScreen = PlatformService.computeStringHash("watchAdIdle_pauseScreen");
        public final static int watchAdIdleApplePackScreen = PlatformService.computeStringHash("watchAdIdle_applePackScreen");
        public final static int watchAdIdleFruitPackScreen = PlatformService.computeStringHash("watchAdIdle_fruitPackScreen");
    }

    /**
     * Stand, sit and dieGameOver ids; stand passes the same 'stand' literal as the top-level
     * standState, sittingLock passes 'sitting_lock' with an underscore, and sitToStand and
     * standToSit are separate literals for the two directions.
     */
    public static class playerType {
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int dieGameOverQuit = PlatformService.computeStringHash("dieGameOverQuit");
        public final static int dieGameOverSave = PlatformService.computeStringHash("dieGameOverSave");
        public final static int dieGameOverLoop = PlatformService.computeStringHash("dieGameOverLoop");
        public final static int dieGameOverStart = PlatformService.computeStringHash("dieGameOverstart");
        public static final int sitting = PlatformService.computeStringHash("sitting");
        public static final int sittingLock = PlatformService.computeStringHash("sitting_lock");
        public static final int sitToStand = PlatformService.computeStringHash("sitToStand");
        public static final int standToSit = PlatformService.computeStringHash("standToSit");
    }

    /**
     * Game over dialog ids. dissappear here passes 'dissappear' with two p's, while
     * levelClearScreenConstants passes 'dissapear' with one, so the two dialogs' disappear ids
     * come from different strings.
     */
    public static class gameOverAnimation {
        public static final int quitPressed = PlatformService.computeStringHash("quitPressed");
        public static final int appear = PlatformService.computeStringHash("appear");
        public static final int dissappear = PlatformService.computeStringHash("dissappear");
        public static final int restartPressed = PlatformService.computeStringHash("restartPressed");
        public static final int idle = PlatformService.computeStringHash("idle");
        public static final int getHelpPressed = PlatformService.computeStringHash("getHelpPressed");
        public static final int saveMePressed = PlatformService.computeStringHash("savemePressed");
        /**
         * Passes 'idle' exactly as idle two lines up does, so the after-save field is computed
         * from the same input as the plain idle and holds no separate string.
         */
        public static final int idleAfterSave = PlatformService.computeStringHash("idle");

        /**
         * fruits, video and closePressed are plain literals; closePressed matches
         * ModesScreen.closePressed.
         */
        public static final int fruits = PlatformService.computeStringHash("fruits");
        public static final int video = PlatformService.computeStringHash("video");
        public static final int closePressed = PlatformService.computeStringHash("closePressed");


        /**
         * The underscore-led group repeats appear, idle, fruits and closePressed with a leading
         * '_', giving literals distinct from the plain ones above; appearUnderscore and appear are
         * therefore computed from different strings.
         */
        public static final int appearUnderscore = PlatformService.computeStringHash("_appear");
        public static final int idleUnderscore = PlatformService.computeStringHash("_idle");
        public static final int fruitsUnderscore = PlatformService.computeStringHash("_fruits");
        public static final int closePressedUnderscore = PlatformService.computeStringHash("_closePressed");

    }

    /**
     * A nested enum is implicitly static. Ordinals follow declaration order, PLATFORM_CANDY at 0
     * through PLATFORM_MUSHROOM at 10, so inserting or reordering constants shifts ordinal() and
     * values() positions for any code that indexes by them.
     */
    public enum PlatformType {
        PLATFORM_CANDY, PLATFORM_EGG, PLATFORM_FOREST, PLATFORM_PIRATE, PLATFORM_ISLAND, PLATFORM_RAFT, PLATFORM_WITCH,
        PLATFORM_DEAD, PLATFORM_SPEECH, PLATFORM_WILDWEST, PLATFORM_MUSHROOM
    }

    /**
     * Idle, blast and afterDie ids; 'blast' is also the literal of MINE.blast and
     * BREAKABLE_OBJECT.blast, each held in its own field.
     */
    public static class EXPLOSIVE_OBJECT {
        public final static int idle = PlatformService.computeStringHash("idle");
        public final static int blast = PlatformService.computeStringHash("blast");
        public final static int afterDie = PlatformService.computeStringHash("afterDie");
    }

    /**
     * Holds the player's animation ids as mutable statics that start at 0, Java's default for an
     * int field, and stay 0 until initAnimations runs, directly or through initDefaultAnimations
     * or initFlutterAnimations. Since they are shared statics, one init call changes what every
     * reader and every picker below sees, and a getter called before any init returns 0.
     */
    public static class Player {
        public static int idleAnim;
        public static int standAnim;
        public static int runAnim;
        public static int standJump1Anim;
        public static int standJump2Anim;
        public static int runJump1Anim;
        public static int runJump2Anim;
        public static int doubleJump1Anim;
        public static int doubleJump2Anim;
        public static int doubleJump3Anim;
        public static int doubleJump1NinjaAnim;
        public static int inAirAnim;
        public static int landSmallAnim;
        public static int landBigAnim;
        public static int landRunAnim;
        public static int hurtSmallAnim;
        public static int hurtBigAnim;
        public static int inAirHurtAnim;
        public static int throwAnim;
        public static int runThrowAnim;
        public static int inAirThrowAnim;
        public static int wallSlideAnim;
        public static int wallJumpAnim;
        public static int smashStartAnim;
        public static int smashInAirAnim;
        public static int smashLandAnim;
        public static int pickingUpAnim;
        public static int pickedUpStandAnim;
        public static int pickedUpRunAnim;
        public static int pickedUpThrowAnim;
        public static int pickedUpInAirThrowAnim;
        public static int pickedUpInAirHurtAnim;
        public static int pickedUpInAirAnim;
        public static int pickedUpLandAnim;
        public static int pickUpLandRunAnim;
        public static int pickedUpStandFlipAnim;
        public static int pickedUpStandJumpAnim;
        public static int pickedUpRunJumpAnim;
        public static int pickUpLandBigAnim;
        public static int swimAnim;
        public static int swimStandAnim;
        public static int swimFlipAnim;
        public static int swimThrowAnim;
        public static int swimHurtAnim;
        public static int swimDiveStartAnim;
        public static int swimDiveLoopAnim;
        public static int swimDiveEndAnim;
        public static int switchActivationPushAnim;
        public static int switchActivationPullAnim;
        public static int die2Anim;
        public static int dieAirAnim;
        public static int swimDieAnim;
        public static int flipAnim;
        public static int slipSmallAnim;
        public static int slopeSlideAnim;
        public static int slopeThrowAnim;
        public static int handWalkEnterAnim;
        public static int handWalkStandAnim;
        public static int handWalkAnim;
        public static int handWalkHurtAnim;
        public static int handWalkThrowAnim;
        public static int handWalkFlipAnim;
        public static int parachuteOpeningAnim;
        public static int parachuteGlideAnim;
        public static int swingAnim;
        public static int healthTakenStandAnim;
        public static int healthTakenRunAnim;
        public static int inAirHealthTakenAnim;
        public static int swimHealthTakenAnim;
        public static int swimStandHealthTakenAnim;
        public static int zipLineAnim;
        public static int danceAnim;
        public static int danceWaterAnim;
        /**
         * The one field initAnimations leaves alone: only initFlutterAnimations sets it. After
         * initDefaultAnimations it keeps whatever value it had, 0 if initFlutterAnimations never
         * ran or the flutter value if it ran earlier.
         */
        public static int flutter1Anim;
        public static int landAnim;
        public static int fallAnim;
        public static int vineGrabAnim;

        /**
         * Returns doubleJump1Anim when PlatformService.randomBoolean gives true and
         * doubleJump2Anim otherwise; doubleJump3Anim and doubleJump1NinjaAnim are never chosen
         * here. The fields are read at call time, so the result reflects the latest init call, and
         * is 0 before any.
         */
        public static int getDoubleJumpAnim() {
            if (PlatformService.randomBoolean()) {
                return doubleJump1Anim;
            }
            return doubleJump2Anim;
        }

        /**
         * Same coin flip as getDoubleJumpAnim: true gives runJump1Anim and false runJump2Anim,
         * both 0 until an init method has run.
         */
        public static int getRunJumpAnim() {
            if (PlatformService.randomBoolean()) {
                return runJump1Anim;
            }
            return runJump2Anim;
        }

        /**
         * The true branch returns standJump2Anim, which initAnimations fills from the 'standJump1'
         * literal, and the false branch standJump1Anim, filled from 'standJump2'; so a true flip
         * yields the value computed from 'standJump1', matching the true-gives-1 order of the two
         * pickers above by literal.
         */
        public static int getStandJumpAnim() {
            if (PlatformService.randomBoolean()) {
                return standJump2Anim;
            }
            return standJump1Anim;
        }

        /**
         * Recomputes every Player field except flutter1Anim from its literal, overwriting the
         * previous values; calling it again simply repeats the same calls. It must run before the
         * pickers or any direct read, since nothing else in this class assigns these fields.
         */
        public static void initAnimations() {
            idleAnim = PlatformService.computeStringHash("idle");
            standAnim = PlatformService.computeStringHash("stand");
            runAnim = PlatformService.computeStringHash("run");
            // These two lines fill the fields from the opposite-numbered literals;
            // getStandJumpAnim is written against this pairing, so changing one without the other
            // changes which literal a true flip yields.
            standJump2Anim = PlatformService.computeStringHash("standJump1");
            standJump1Anim = PlatformService.computeStringHash("standJump2");
            runJump1Anim = PlatformService.computeStringHash("runJump1");
            runJump2Anim = PlatformService.computeStringHash("runJump2");
            doubleJump1Anim = PlatformService.computeStringHash("doubleJump1");
            doubleJump2Anim = PlatformService.computeStringHash("doubleJump2");
            doubleJump3Anim = PlatformService.computeStringHash("doubleJump3");
            doubleJump1NinjaAnim = PlatformService.computeStringHash("doubleJump1_ninja");
            inAirAnim = PlatformService.computeStringHash("inAir");
            landSmallAnim = PlatformService.computeStringHash("landSmall");
            landBigAnim = PlatformService.computeStringHash("landBig");
            landRunAnim = PlatformService.computeStringHash("landRun");
            hurtSmallAnim = PlatformService.computeStringHash("hurtSmall");
            hurtBigAnim = PlatformService.computeStringHash("hurtBig");
            inAirHurtAnim = PlatformService.computeStringHash("inAirHurt");
            throwAnim = PlatformService.computeStringHash("throw");
            runThrowAnim = PlatformService.computeStringHash("runThrow");
            inAirThrowAnim = PlatformService.computeStringHash("inAirThrow");
            wallSlideAnim = PlatformService.computeStringHash("wallSlide");
            wallJumpAnim = PlatformService.computeStringHash("wallJump");
            smashStartAnim = PlatformService.computeStringHash("smashStart");
            smashInAirAnim = PlatformService.computeStringHash("smashInAir");
            smashLandAnim = PlatformService.computeStringHash("smashLand");
            pickingUpAnim = PlatformService.computeStringHash("pickingUp");
            pickedUpStandAnim = PlatformService.computeStringHash("pickedUpStand");
            pickedUpRunAnim = PlatformService.computeStringHash("pickedUpRun");
            pickedUpThrowAnim = PlatformService.computeStringHash("pickedUpThrow");
            pickedUpInAirThrowAnim = PlatformService.computeStringHash("pickedUpInAirThrow");
            pickedUpInAirHurtAnim = PlatformService.computeStringHash("pickedUpInAirHurt");
            pickedUpInAirAnim = PlatformService.computeStringHash("pickedUpInAir");
            pickedUpLandAnim = PlatformService.computeStringHash("pickedUpLand");
            pickUpLandRunAnim = PlatformService.computeStringHash("pickUpLandRun");
            pickedUpStandFlipAnim = PlatformService.computeStringHash("pickedUpStandFlip");
            pickedUpStandJumpAnim = PlatformService.computeStringHash("pickedUpStandJump");
            pickedUpRunJumpAnim = PlatformService.computeStringHash("pickedUpRunJump");
            pickUpLandBigAnim = PlatformService.computeStringHash("pickUpLandBig");
            swimAnim = PlatformService.computeStringHash("swim");
            swimStandAnim = PlatformService.computeStringHash("swimStand");
            swimFlipAnim = PlatformService.computeStringHash("swimFlip");
            swimThrowAnim = PlatformService.computeStringHash("swimThrow");
            swimHurtAnim = PlatformService.computeStringHash("swimHurt");
            swimDiveStartAnim = PlatformService.computeStringHash("swimDiveStart");
            swimDiveLoopAnim = PlatformService.computeStringHash("swimDiveLoop");
            swimDiveEndAnim = PlatformService.computeStringHash("swimDiveEnd");
            switchActivationPushAnim = PlatformService.computeStringHash("switchActivationPush");
            switchActivationPullAnim = PlatformService.computeStringHash("switchActivationPull");
            // die2Anim passes 'die2'; no Player field passes a plain 'die' literal.
            die2Anim = PlatformService.computeStringHash("die2");
            dieAirAnim = PlatformService.computeStringHash("dieAir");
            swimDieAnim = PlatformService.computeStringHash("swimDie");
            flipAnim = PlatformService.computeStringHash("flip");
            slipSmallAnim = PlatformService.computeStringHash("slipSmall");
            slopeSlideAnim = PlatformService.computeStringHash("slopeSlide");
            slopeThrowAnim = PlatformService.computeStringHash("slopeThrow");
            handWalkEnterAnim = PlatformService.computeStringHash("handWalkEnter");
            handWalkStandAnim = PlatformService.computeStringHash("handWalkStand");
            handWalkAnim = PlatformService.computeStringHash("handWalk");
            handWalkHurtAnim = PlatformService.computeStringHash("handWalkHurt");
            handWalkThrowAnim = PlatformService.computeStringHash("handWalkThrow");
            handWalkFlipAnim = PlatformService.computeStringHash("handWalkFlip");
            parachuteOpeningAnim = PlatformService.computeStringHash("parachuteOpening");
            parachuteGlideAnim = PlatformService.computeStringHash("parachuteGlide");
            swingAnim = PlatformService.computeStringHash("swing");
            healthTakenStandAnim = PlatformService.computeStringHash("healthTakenStand");
            healthTakenRunAnim = PlatformService.computeStringHash("healthTakenRun");
            inAirHealthTakenAnim = PlatformService.computeStringHash("inAirHealthTaken");
            swimHealthTakenAnim = PlatformService.computeStringHash("swimHealthTaken");
            swimStandHealthTakenAnim = PlatformService.computeStringHash("swimStandHealthTaken");
            zipLineAnim = PlatformService.computeStringHash("zipLine");
            danceAnim = PlatformService.computeStringHash("dance");
            // danceWaterAnim passes 'dance_water' with an underscore, unlike the camelCase
            // literals around it.
            danceWaterAnim = PlatformService.computeStringHash("dance_water");
            landAnim = PlatformService.computeStringHash("land");
            fallAnim = PlatformService.computeStringHash("fall");
            vineGrabAnim = PlatformService.computeStringHash("vineGrab");
        }

        /**
         * Only delegates to initAnimations, so it restores the default ids but does not reset
         * flutter1Anim; code that reads flutter1Anim after switching back from the flutter set
         * still sees the flutter value.
         */
        public static void initDefaultAnimations() {
            initAnimations();
        }

        /**
         * Runs initAnimations and then sets flutter1Anim, so afterwards every Player field is
         * populated; because initAnimations never touches flutter1Anim, swapping the two lines
         * would leave the same result.
         */
        public static void initFlutterAnimations() {
            initAnimations();
            flutter1Anim = PlatformService.computeStringHash("flutter1");
        }
    }

    /**
     * Three artifact ids, computed before the array below is built.
     */
    public static class ARTIFACT {
        public final static int levitate04 = PlatformService.computeStringHash("levitate04");
        public final static int levitateBook = PlatformService.computeStringHash("levitateBook");
        public final static int levitateShellGold = PlatformService.computeStringHash("levitateShellGold");

        /**
         * Built after the three fields above, so it captures their computed values: index 0 is
         * levitate04, 1 levitateBook and 2 levitateShellGold. The reference is final but the array
         * is not, so any code can overwrite an element, and the named fields would not change with
         * it.
         */
        public final static int[] artifactIds = new int[]{levitate04, levitateBook, levitateShellGold};
    }

    /**
     * Pickup ids, mostly in pairs where an 'egg' literal has a 'levitate' twin with the same
     * suffix, as eggAxe and levitateAxe. eggBroken, eggRandom and the eggStand literals have no
     * levitate twin here, and levitateBoosterMagnet has no egg twin. Treasure and chest ids follow
     * the pairs.
     */
    public static class POWER_UPS {
        public static final int egg1up = PlatformService.computeStringHash("egg1up");
        public static final int egg2up = PlatformService.computeStringHash("egg2up");
        public static final int egg3up = PlatformService.computeStringHash("egg3up");
        public static final int eggAxe = PlatformService.computeStringHash("eggAxe");
        public static final int eggAxeFire = PlatformService.computeStringHash("eggAxeFire");
        public static final int eggAxeIce = PlatformService.computeStringHash("eggAxeIce");
        public static final int eggBoboGenie = PlatformService.computeStringHash("eggBoboGenie");
        public static final int eggBolas = PlatformService.computeStringHash("eggBolas");
        public static final int eggBoomrang = PlatformService.computeStringHash("eggBoomrang");
        public static final int eggBroken = PlatformService.computeStringHash("eggBroken");
        public static final int eggEvaGenie = PlatformService.computeStringHash("eggEvaGenie");
        public static final int eggFireBall = PlatformService.computeStringHash("eggFireBall");
        public static final int eggGlideLeaf = PlatformService.computeStringHash("eggGlideLeaf");
        public static final int eggHealthLarge = PlatformService.computeStringHash("eggHealthLarge");
        public static final int eggHealthMed = PlatformService.computeStringHash("eggHealthMed");
        public static final int eggHealthSmall = PlatformService.computeStringHash("eggHealthSmall");
        public static final int eggMagnet = PlatformService.computeStringHash("eggMagnet");
        public static final int eggRandom = PlatformService.computeStringHash("eggRandom");
        public static final int eggSnowball = PlatformService.computeStringHash("eggSnowball");
        public static final int eggStand = PlatformService.computeStringHash("eggStand");
        public static final int eggStand2 = PlatformService.computeStringHash("eggStand2");
        public static final int eggStand4 = PlatformService.computeStringHash("eggStand4");
        public static final int eggStone = PlatformService.computeStringHash("eggStone");
        public static final int eggTourch = PlatformService.computeStringHash("eggTourch");
        public static final int eggFruitBasket = PlatformService.computeStringHash("eggFruitBasket");
        /** The fb_share power-up, named like the other egg and levitate animations. */
        public static final int eggFbShare = PlatformService.computeStringHash("eggFbShare");
        public static final int levitateFbShare = PlatformService.computeStringHash("levitateFbShare");
        public static final int levitateFruitBasket = PlatformService.computeStringHash("levitateFruitBasket");
        public static final int levitate1up = PlatformService.computeStringHash("levitate1up");
        public static final int levitate2up = PlatformService.computeStringHash("levitate2up");
        public static final int levitate3up = PlatformService.computeStringHash("levitate3up");
        public static final int levitateAxe = PlatformService.computeStringHash("levitateAxe");
        public static final int levitateAxeFire = PlatformService.computeStringHash("levitateAxeFire");
        public static final int levitateAxeIce = PlatformService.computeStringHash("levitateAxeIce");
        public static final int levitateBoboGenie = PlatformService.computeStringHash("levitateBoboGenie");
        public static final int levitateBolas = PlatformService.computeStringHash("levitateBolas");
        public static final int levitateBoomrang = PlatformService.computeStringHash("levitateBoomrang");
        public static final int levitateEvaGenie = PlatformService.computeStringHash("levitateEvaGenie");
        public static final int levitateFireBall = PlatformService.computeStringHash("levitateFireBall");
        public static final int levitateGlideLeaf = PlatformService.computeStringHash("levitateGlideLeaf");
        public static final int levitateHealthLarge = PlatformService.computeStringHash("levitateHealthLarge");
        public static final int levitateHealthMed = PlatformService.computeStringHash("levitateHealthMed");
        public static final int levitateHealthSmall = PlatformService.computeStringHash("levitateHealthSmall");
        public static final int levitateMagnet = PlatformService.computeStringHash("levitateMagnet");
        public final static int levitateBoosterMagnet = PlatformService.computeStringHash("levitateBoosterMagnet");
        public static final int levitateSnowball = PlatformService.computeStringHash("levitateSnowball");
        public static final int levitateStone = PlatformService.computeStringHash("levitateStone");
        public static final int levitateTourch = PlatformService.computeStringHash("levitateTourch");
        /**
         * Big treasure has Open, OpenIdle, OpenWobble and Stand literals plus a Fly version of
         * each further down; small treasure has the same four without Fly, and its wobble literal
         * is spelled 'tresureSmallOpenWooble', so search by that string.
         */
        public static final int tresureBigOpen = PlatformService.computeStringHash("tresureBigOpen");
        public static final int tresureBigOpenIdle = PlatformService.computeStringHash("tresureBigOpenIdle");
        public static final int tresureBigOpenWobble = PlatformService.computeStringHash("tresureBigOpenWobble");
        public static final int tresureBigStand = PlatformService.computeStringHash("tresureBigStand");
        public static final int tresureSmallOpen = PlatformService.computeStringHash("tresureSmallOpen");
        public static final int tresureSmallOpenIdle = PlatformService.computeStringHash("tresureSmallOpenIdle");
        public static final int tresureSmallOpenWobble = PlatformService.computeStringHash("tresureSmallOpenWooble");
        public static final int tresureSmallStand = PlatformService.computeStringHash("tresureSmallStand");
        public static final int tresureBigOpenFly = PlatformService.computeStringHash("tresureBigOpenFly");
        public static final int tresureBigOpenIdleFly = PlatformService.computeStringHash("tresureBigOpenIdleFly");
        public static final int tresureBigOpenWobbleFly = PlatformService.computeStringHash("tresureBigOpenWobbleFly");
        public static final int tresureBigStandFly = PlatformService.computeStringHash("tresureBigStandFly");

        /**
         * This and emptyAnimB both pass the empty literal, the same input twice; nothing in this
         * class reads them.
         */
        public static final int emptyAnimA = PlatformService.computeStringHash("");
        public static final int emptyAnimB = PlatformService.computeStringHash("");
        /**
         * The '_ad' literals extend eggStand and eggBroken, so eggStandAd and eggStand are
         * computed from different strings.
         */
        public static final int eggStandAd = PlatformService.computeStringHash("eggStand_ad");
        public static final int eggBrokenAd = PlatformService.computeStringHash("eggBroken_ad");

        /**
         * Each chest kind gets four literals made of a prefix, 'ideal_', 'open_', 'openIdeal_' or
         * 'aboutToOpen_', and the kind name, for forrest, crystal, jewell, rock, snowChest,
         * tigerChest and woodenChest; the rarity chests below use the same four prefixes, so a new
         * kind needs all four literals to match.
         */
        public static final int idealForrest = PlatformService.computeStringHash("ideal_forrest");
        public static final int openForrest = PlatformService.computeStringHash("open_forrest");
        public static final int openIdealForrest = PlatformService.computeStringHash("openIdeal_forrest");
        public static final int aboutToOpenForrest = PlatformService.computeStringHash("aboutToOpen_forrest");
        public static final int idealCrystal = PlatformService.computeStringHash("ideal_crystal");
        public static final int openCrystal = PlatformService.computeStringHash("open_crystal");
        public static final int openIdealCrystal = PlatformService.computeStringHash("openIdeal_crystal");
        public static final int aboutToOpenCrystal = PlatformService.computeStringHash("aboutToOpen_crystal");
        public static final int idealJewell = PlatformService.computeStringHash("ideal_jewell");
        public static final int openJewell = PlatformService.computeStringHash("open_jewell");
        public static final int openIdealJewell = PlatformService.computeStringHash("openIdeal_jewell");
        public static final int aboutToOpenJewell = PlatformService.computeStringHash("aboutToOpen_jewell");
        public static final int idealRock = PlatformService.computeStringHash("ideal_rock");
        public static final int openRock = PlatformService.computeStringHash("open_rock");
        public static final int openIdealRock = PlatformService.computeStringHash("openIdeal_rock");
        public static final int aboutToOpenRock = PlatformService.computeStringHash("aboutToOpen_rock");
        public static final int idealSnowChest = PlatformService.computeStringHash("ideal_snowChest");
        public static final int openSnowChest = PlatformService.computeStringHash("open_snowChest");
        public static final int openIdealSnowChest = PlatformService.computeStringHash("openIdeal_snowChest");
        public static final int aboutToOpenSnowChest = PlatformService.computeStringHash("aboutToOpen_snowChest");
        public static final int idealTigerChest = PlatformService.computeStringHash("ideal_tigerChest");
        public static final int openTigerChest = PlatformService.computeStringHash("open_tigerChest");
        public static final int openIdealTigerChest = PlatformService.computeStringHash("openIdeal_tigerChest");
        public static final int aboutToOpenTigerChest = PlatformService.computeStringHash("aboutToOpen_tigerChest");
        public static final int idealWoodenChest = PlatformService.computeStringHash("ideal_woodenChest");
        public static final int openWoodenChest = PlatformService.computeStringHash("open_woodenChest");
        public static final int openIdealWoodenChest = PlatformService.computeStringHash("openIdeal_woodenChest");
        public static final int aboutToOpenWoodenChest = PlatformService.computeStringHash("aboutToOpen_woodenChest");
        /**
         * The daily reward chests of days 2 to 7 follow the woodenChest pattern, one suffix per
         * rarity.
         */
        public static final int idealCommonChest = PlatformService.computeStringHash("ideal_commonChest");
        public static final int openCommonChest = PlatformService.computeStringHash("open_commonChest");
        public static final int openIdealCommonChest = PlatformService.computeStringHash("openIdeal_commonChest");
        public static final int aboutToOpenCommonChest = PlatformService.computeStringHash("aboutToOpen_commonChest");
        public static final int idealUncommonChest = PlatformService.computeStringHash("ideal_uncommonChest");
        public static final int openUncommonChest = PlatformService.computeStringHash("open_uncommonChest");
        public static final int openIdealUncommonChest = PlatformService.computeStringHash("openIdeal_uncommonChest");
        public static final int aboutToOpenUncommonChest = PlatformService.computeStringHash("aboutToOpen_uncommonChest");
        public static final int idealRareChest = PlatformService.computeStringHash("ideal_rareChest");
        public static final int openRareChest = PlatformService.computeStringHash("open_rareChest");
        public static final int openIdealRareChest = PlatformService.computeStringHash("openIdeal_rareChest");
        public static final int aboutToOpenRareChest = PlatformService.computeStringHash("aboutToOpen_rareChest");
        public static final int idealEpicChest = PlatformService.computeStringHash("ideal_epicChest");
        public static final int openEpicChest = PlatformService.computeStringHash("open_epicChest");
        public static final int openIdealEpicChest = PlatformService.computeStringHash("openIdeal_epicChest");
        public static final int aboutToOpenEpicChest = PlatformService.computeStringHash("aboutToOpen_epicChest");
        public static final int idealMagicalChest = PlatformService.computeStringHash("ideal_magicalChest");
        public static final int openMagicalChest = PlatformService.computeStringHash("open_magicalChest");
        public static final int openIdealMagicalChest = PlatformService.computeStringHash("openIdeal_magicalChest");
        public static final int aboutToOpenMagicalChest = PlatformService.computeStringHash("aboutToOpen_magicalChest");
        public static final int idealLegendaryChest = PlatformService.computeStringHash("ideal_legendaryChest");
        public static final int openLegendaryChest = PlatformService.computeStringHash("open_legendaryChest");
        public static final int openIdealLegendaryChest = PlatformService.computeStringHash("openIdeal_legendaryChest");
        public static final int aboutToOpenLegendaryChest = PlatformService.computeStringHash("aboutToOpen_legendaryChest");
    }

    /**
     * inState passes 'in', as the top-level inState does, but is a separate field initialized with
     * HAND; pressState passes 'press', a literal no other group here uses.
     */
    public static class HAND {
        public final static int inState = PlatformService.computeStringHash("in");
        public final static int pressState = PlatformService.computeStringHash("press");
    }

    /**
     * play and loading are the only shop view ids; 'play' appears nowhere else in this file, while
     * 'loading' is unique to this group as well.
     */
    public static class ShopView {
        public static final int play = PlatformService.computeStringHash("play");
        public static final int loading = PlatformService.computeStringHash("loading");
    }

    /**
     * Five smashers, scifiCrusher, crusher, hammer1, hammer2 and scifiSpike, each with a '_land'
     * and a '_stand' literal; a new smasher follows the same name_state shape.
     */
    public static class SMASHER {
        public static final int scifiCrusherLand = PlatformService.computeStringHash("scifiCrusher_land");
        public static final int scifiCrusherStand = PlatformService.computeStringHash("scifiCrusher_stand");
        public static final int crusherLand = PlatformService.computeStringHash("crusher_land");
        public static final int crusherStand = PlatformService.computeStringHash("crusher_stand");
        public static final int hammer1Land = PlatformService.computeStringHash("hammer1_land");
        public static final int hammer1Stand = PlatformService.computeStringHash("hammer1_stand");
        public static final int hammer2Land = PlatformService.computeStringHash("hammer2_land");
        public static final int hammer2Stand = PlatformService.computeStringHash("hammer2_stand");
        public static final int scifiSpikeLand = PlatformService.computeStringHash("scifiSpike_land");
        public static final int scifiSpikeStand = PlatformService.computeStringHash("scifiSpike_stand");
    }

    /**
     * collision and collision2 differ only by the trailing digit in their literals.
     */
    public static class STREAM {
        public static final int collision = PlatformService.computeStringHash("collision");
        public static final int collision2 = PlatformService.computeStringHash("collision2");
    }

    /**
     * Uses 'destroyed' as its end state, where most enemy groups here pass 'die'.
     */
    public static class FLYING_BOT_2 {
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int shoot = PlatformService.computeStringHash("shoot");
        public static final int destroyed = PlatformService.computeStringHash("destroyed");
    }

    /**
     * fly and stand are shared literals with other groups; gettingBig is unique to this one.
     */
    public static class GENIE {
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int gettingBig = PlatformService.computeStringHash("gettingBig");
    }

    /**
     * Boss ids, largely in _start, _loop and _end trios for groundSmash, wallShake, spaceGrabber,
     * iceSpike and sucking, with start, anticipation and end for each hand swing. The stunned set
     * adds a jumpOver literal between loop and end, and the water_stunned set a hurt literal;
     * formationAttack and rainAttack use a bare literal for the middle phase.
     */
    public static class GIANT_CRAB {
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int angry = PlatformService.computeStringHash("angry");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int tauntLand = PlatformService.computeStringHash("taunt_land");
        public static final int tauntWater = PlatformService.computeStringHash("taunt_water");
        public static final int walkRight = PlatformService.computeStringHash("walk_right");
        public static final int walkRightSmash = PlatformService.computeStringHash("walk_right_smash");
        public static final int walkLeft = PlatformService.computeStringHash("walk_left");
        public static final int walkLeftSmash = PlatformService.computeStringHash("walk_left_smash");
        public static final int groundSmashStart = PlatformService.computeStringHash("groundSmash_start");
        public static final int groundSmashLoop = PlatformService.computeStringHash("groundSmash_loop");
        public static final int groundSmashEnd = PlatformService.computeStringHash("groundSmash_end");
        public static final int leftHandSwingStart = PlatformService.computeStringHash("leftHandSwing_start");
        public static final int leftHandSwingAnticipation = PlatformService.computeStringHash("leftHandSwing_anticipation");
        public static final int leftHandSwingEnd = PlatformService.computeStringHash("leftHandSwing_end");
        public static final int rightHandSwingStart = PlatformService.computeStringHash("rightHandSwing_start");
        public static final int rightHandSwingAnticipation = PlatformService.computeStringHash("rightHandSwing_anticipation");
        public static final int rightHandSwingEnd = PlatformService.computeStringHash("rightHandSwing_end");
        public static final int wallShakeStart = PlatformService.computeStringHash("wallShake_start");
        public static final int wallShakeLoop = PlatformService.computeStringHash("wallShake_loop");
        public static final int wallShakeEnd = PlatformService.computeStringHash("wallShake_end");
        public static final int spaceGrabberStart = PlatformService.computeStringHash("spaceGrabber_start");
        public static final int spaceGrabberLoop = PlatformService.computeStringHash("spaceGrabber_loop");
        public static final int spaceGrabberEnd = PlatformService.computeStringHash("spaceGrabber_end");
        public static final int iceSpikeStart = PlatformService.computeStringHash("iceSpike_start");
        public static final int iceSpikeLoop = PlatformService.computeStringHash("iceSpike_loop");
        public static final int iceSpikeEnd = PlatformService.computeStringHash("iceSpike_end");
        public static final int stunnedStart = PlatformService.computeStringHash("stunned_start");
        public static final int stunnedLoop = PlatformService.computeStringHash("stunned_loop");
        public static final int stunnedJumpOver = PlatformService.computeStringHash("stunned_jumpOver");
        public static final int stunnedEnd = PlatformService.computeStringHash("stunned_end");
        /**
         * 'float' is a Java keyword, so the field can't carry that name and takes a State suffix
         * instead; the literal passed is still plain 'float'.
         */
        public static final int floatState = PlatformService.computeStringHash("float");
        public static final int waterStunnedStart = PlatformService.computeStringHash("water_stunned_start");
        public static final int waterStunnedLoop = PlatformService.computeStringHash("water_stunned_loop");
        public static final int waterStunnedHurt = PlatformService.computeStringHash("water_stunned_hurt");
        public static final int waterStunnedEnd = PlatformService.computeStringHash("water_stunned_end");
        public static final int formationAttackStart = PlatformService.computeStringHash("formationAttack_start");
        public static final int formationAttack = PlatformService.computeStringHash("formationAttack");
        public static final int formationAttackEnd = PlatformService.computeStringHash("formationAttack_end");
        public static final int rainAttackStart = PlatformService.computeStringHash("rainAttack_start");
        public static final int rainAttack = PlatformService.computeStringHash("rainAttack");
        public static final int rainAttackEnd = PlatformService.computeStringHash("rainAttack_end");
        public static final int suckingStart = PlatformService.computeStringHash("sucking_start");
        public static final int suckingLoop = PlatformService.computeStringHash("sucking_loop");
        public static final int suckingEnd = PlatformService.computeStringHash("sucking_end");
        public static final int calling = PlatformService.computeStringHash("calling");
        public static final int swimUpStart = PlatformService.computeStringHash("swimUp_start");
        public static final int swimDownStart = PlatformService.computeStringHash("swimDown_start");
        /**
         * Computed from 'swim_loop', so the field name and its literal differ; search by
         * 'swim_loop' when tracing this id.
         */
        public static final int stealthSwim = PlatformService.computeStringHash("swim_loop");
    }

    /**
     * The sucking trio here passes underscore-led literals ('_sucking_start', '_sucking',
     * '_sucking_end'), whereas GIANT_CRAB's sucking trio passes 'sucking_start', 'sucking_loop'
     * and 'sucking_end' without it, so the two groups' ids come from different strings.
     */
    public static class ANGLER_FISH {
        public static final int swim = PlatformService.computeStringHash("swim");
        public static final int swimBite = PlatformService.computeStringHash("swim_bite");
        public static final int fastSwim = PlatformService.computeStringHash("fast_swim");
        public static final int fastSwimBite = PlatformService.computeStringHash("fast_swim_bite");
        public static final int calling = PlatformService.computeStringHash("calling");
        public static final int anticipation = PlatformService.computeStringHash("anticipation");
        public static final int dashEnd = PlatformService.computeStringHash("dash_end");
        public static final int suckingStart = PlatformService.computeStringHash("_sucking_start");
        public static final int sucking = PlatformService.computeStringHash("_sucking");
        public static final int suckingEnd = PlatformService.computeStringHash("_sucking_end");
        public static final int formationAttack = PlatformService.computeStringHash("formationAttack");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int die = PlatformService.computeStringHash("die");
    }

    /**
     * Rock ids in InAir, Stuck and Break trios for the plain rock and for rhinoVshape, lava,
     * spikyIce and rhinoSpikyIce; the mummy falling rock and the egg trio follow. The plain trio
     * passes bare 'inAir', 'stuck' and 'break'.
     */
    public static class ROCKS {
        public static final int inAir = PlatformService.computeStringHash("inAir");
        public static final int stuck = PlatformService.computeStringHash("stuck");
        /**
         * 'break' is reserved in Java, hence the State suffix; BOULDER, RescueCharacter and
         * CollapsingPlatform name their 'break' fields the same way, and CANNON does likewise for
         * 'throw' and 'catch'.
         */
        public static final int breakState = PlatformService.computeStringHash("break");
        public static final int rhinoVshapeInAir = PlatformService.computeStringHash("rhinoVshapeInAir");
        public static final int rhinoVshapeStuck = PlatformService.computeStringHash("rhinoVshapeStuck");
        public static final int rhinoVshapeBreak = PlatformService.computeStringHash("rhinoVshapeBreak");
        public static final int lavaInAir = PlatformService.computeStringHash("lavaInAir");
        public static final int lavaStuck = PlatformService.computeStringHash("lavaStuck");
        public static final int lavaBreak = PlatformService.computeStringHash("lavaBreak");
        public static final int spikyIceInAir = PlatformService.computeStringHash("spikyIceInAir");
        public static final int spikyIceStuck = PlatformService.computeStringHash("spikyIceStuck");
        public static final int spikyIceBreak = PlatformService.computeStringHash("spikyIceBreak");
        public static final int rhinoSpikyIceInAir = PlatformService.computeStringHash("rhinoSpikyIceInAir");
        public static final int rhinoSpikyIceStuck = PlatformService.computeStringHash("rhinoSpikyIceStuck");
        public static final int rhinoSpikyIceBreak = PlatformService.computeStringHash("rhinoSpikyIceBreak");
        /**
         * The mummy falling rock literals put '_mummy' at the end, the same shape as the '_crab'
         * falling rock literals in BULLET_ANIM.
         */
        public static final int fallingRockMummy = PlatformService.computeStringHash("fallingRock_mummy");
        public static final int fallingRockIdleMummy = PlatformService.computeStringHash("fallingRockIdle_mummy");
        public static final int fallingRockBreakMummy = PlatformService.computeStringHash("fallingRockBreak_mummy");
        public static final int egg = PlatformService.computeStringHash("egg");
        public static final int eggStuck = PlatformService.computeStringHash("eggStuck");
        public static final int eggBreak = PlatformService.computeStringHash("eggBreak");
    }

    /**
     * Enemy ids; jumpStart passes 'jump_Start' with a capital S, unlike the 'jump_start' literals
     * of RHINO, GORILLA, FROG, MONKEY and EnemyAnimations, so it is computed from a different
     * string than theirs.
     */
    public static class WHITE_MONKEY {
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int calling = PlatformService.computeStringHash("calling");
        public static final int meleeAttack = PlatformService.computeStringHash("melee_attack");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int jumpStart = PlatformService.computeStringHash("jump_Start");
        public static final int jumpInAir = PlatformService.computeStringHash("jump_inAir");
        public static final int jumpEnd = PlatformService.computeStringHash("jump_end");
        public static final int jumpBounce = PlatformService.computeStringHash("jump_bounce");
        public static final int jumpToStunned = PlatformService.computeStringHash("jump_toStunned");
        public static final int rollStart = PlatformService.computeStringHash("roll_start");
        public static final int rollEnd = PlatformService.computeStringHash("roll_end");
        public static final int rollInAir = PlatformService.computeStringHash("roll_inAir");
        public static final int stunned = PlatformService.computeStringHash("stunned");
        public static final int stunnedToStand = PlatformService.computeStringHash("stunned_toStand");
        public static final int rollToStunned = PlatformService.computeStringHash("roll_toStunned");
        public static final int taunt = PlatformService.computeStringHash("taunt");
        public static final int stunnedJumpOverToStand = PlatformService.computeStringHash("stunned_jumpOverToStand");
        /**
         * The stick literals that follow (melee_throw, stand_withoutStick, the two StickReceive
         * literals and stickSpawn) are plain camelCase or snake_case strings with no shared
         * prefix, so each must be matched individually.
         */
        public static final int meleeThrow = PlatformService.computeStringHash("melee_throw");
        public static final int standWithoutStick = PlatformService.computeStringHash("stand_withoutStick");
        public static final int dodgedStickReceive = PlatformService.computeStringHash("dodgedStickReceive");
        public static final int normalStickReceive = PlatformService.computeStringHash("normalStickReceive");
        public static final int hurt2 = PlatformService.computeStringHash("hurt2");
        public static final int stickSpawn = PlatformService.computeStringHash("stickSpawn");
    }

    /**
     * stand1Alt passes 'stand1' exactly as stand1 does, so the two fields share an input. The
     * shoot and run families use _start, _loop and _end, while the rapidSmash family's first
     * literal is a bare 'rapidSmash' with '_loop' and '_end' after it.
     */
    public static class GIANT_SCORPION {
        public static final int stand1 = PlatformService.computeStringHash("stand1");
        public static final int stand1Alt = PlatformService.computeStringHash("stand1");
        public static final int shootStart = PlatformService.computeStringHash("shoot_start");
        public static final int shootLoop = PlatformService.computeStringHash("shoot_loop");
        public static final int shootEnd = PlatformService.computeStringHash("shoot_end");
        public static final int runStart = PlatformService.computeStringHash("run_start");
        public static final int runLoop = PlatformService.computeStringHash("run_loop");
        public static final int runEnd = PlatformService.computeStringHash("run_end");
        public static final int walk = PlatformService.computeStringHash("walk");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
        public static final int tailAttack = PlatformService.computeStringHash("tail_attack");
        public static final int walkBackWord = PlatformService.computeStringHash("walk_backWord");
        public static final int handSmash = PlatformService.computeStringHash("handSmash");
        public static final int stunnedEnter = PlatformService.computeStringHash("stunned_enter");
        public static final int stunned = PlatformService.computeStringHash("stunned");
        public static final int stunnedToStand = PlatformService.computeStringHash("stunnedToStand");
        public static final int rapidSmash = PlatformService.computeStringHash("rapidSmash");
        public static final int rapidSmashLoop = PlatformService.computeStringHash("rapidSmash_loop");
        public static final int rapidSmashEnd = PlatformService.computeStringHash("rapidSmash_end");
        public static final int jumpOverToStand = PlatformService.computeStringHash("jumpOverToStand");
        public static final int hurt = PlatformService.computeStringHash("hurt");
    }

    /**
     * All four literals start with 'black'; blackJumpOver1 and blackJumpOver differ only by the
     * trailing digit.
     */
    public static class WALKING_BOMB {
        public static final int blackFalling = PlatformService.computeStringHash("blackFalling");
        public static final int blackWalk = PlatformService.computeStringHash("blackWalk");
        public static final int blackJumpOver1 = PlatformService.computeStringHash("blackJumpOver1");
        public static final int blackJumpOver = PlatformService.computeStringHash("blackJumpOver");
    }

    /**
     * Has two jump start and end pairs: jumpStartNormal and jumpEndNormal pass 'jump_startNormal'
     * and 'jump_endNormal', and jumpStart and jumpEnd pass 'jump_start' and 'jump_end'; jumpInair
     * passes 'jump_inair' with a lowercase a, unlike the 'jump_inAir' of other groups.
     */
    public static class RHINO {
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int standToWalk = PlatformService.computeStringHash("standToWalk");
        public static final int walk = PlatformService.computeStringHash("walk");
        public static final int tount = PlatformService.computeStringHash("tount");
        public static final int run1 = PlatformService.computeStringHash("run1");
        public static final int run2 = PlatformService.computeStringHash("run2");
        public static final int runEnd = PlatformService.computeStringHash("run_end");
        public static final int bashAttack = PlatformService.computeStringHash("bash_attack");
        /**
         * The smashJump trio and the smash_ family below are separate literal sets:
         * 'smashJump_start' and 'smash_start' differ, and the smash_ family also has stuck,
         * stuckToStand and stuck_jumpover literals.
         */
        public static final int smashJumpStart = PlatformService.computeStringHash("smashJump_start");
        public static final int smashJumpInAir = PlatformService.computeStringHash("smashJump_inAir");
        public static final int smashJumpEnd = PlatformService.computeStringHash("smashJump_end");
        public static final int smashHammerStruggle = PlatformService.computeStringHash("smash_hammer_struggle");
        public static final int smashStunnedJumpover = PlatformService.computeStringHash("smash_stunned_jumpover");
        public static final int walkHammerSwing = PlatformService.computeStringHash("walk_hammerSwing");
        public static final int die = PlatformService.computeStringHash("die");
        /**
         * The dash family has five phases, start, run, hurt, flip and end, all written 'dash_'
         * plus the phase.
         */
        public static final int dashStart = PlatformService.computeStringHash("dash_start");
        public static final int dashRun = PlatformService.computeStringHash("dash_run");
        public static final int dashHurt = PlatformService.computeStringHash("dash_hurt");
        public static final int dashFlip = PlatformService.computeStringHash("dash_flip");
        public static final int dashEnd = PlatformService.computeStringHash("dash_end");
        public static final int smashStart = PlatformService.computeStringHash("smash_start");
        public static final int smashLoop = PlatformService.computeStringHash("smash_loop");
        public static final int smashEnd = PlatformService.computeStringHash("smash_end");
        public static final int smashStuck = PlatformService.computeStringHash("smash_stuck");
        public static final int smashStuckToStand = PlatformService.computeStringHash("smash_stuckToStand");
        public static final int smashStuckJumpover = PlatformService.computeStringHash("smash_stuck_jumpover");
        public static final int iceStack = PlatformService.computeStringHash("iceStack");
        public static final int iceStackStand = PlatformService.computeStringHash("iceStack_stand");
        public static final int iceStackPush = PlatformService.computeStringHash("iceStack_push");
        public static final int iceStackEnd = PlatformService.computeStringHash("iceStack_end");
        public static final int walkBreath = PlatformService.computeStringHash("walk_breath");
        public static final int breath = PlatformService.computeStringHash("breath");
        public static final int walkBombShoot = PlatformService.computeStringHash("walk_bombShoot");
        public static final int jumpStartNormal = PlatformService.computeStringHash("jump_startNormal");
        public static final int jumpInair = PlatformService.computeStringHash("jump_inair");
        public static final int jumpEndNormal = PlatformService.computeStringHash("jump_endNormal");
        public static final int jumpStart = PlatformService.computeStringHash("jump_start");
        public static final int jumpEnd = PlatformService.computeStringHash("jump_end");
        public static final int kick = PlatformService.computeStringHash("kick");
        public static final int jumpBounce = PlatformService.computeStringHash("jump_bounce");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int flip = PlatformService.computeStringHash("flip");
        public static final int dieFallBackword = PlatformService.computeStringHash("die_fallBackword");
        public static final int dieStart = PlatformService.computeStringHash("die_start");
        public static final int extra = PlatformService.computeStringHash("extra");
    }

    /**
     * Boss ids. The dive literals start with an underscore ('_dive_start' and so on) while the
     * dash, die, featherStrom, stomp and straightFire families do not; stomp has end, end2, end3
     * and end4 literals, and the stunned literals spell 'stomp_Stunned' with a capital S.
     */
    public static class GIANT_EAGLE {
        public static final int diveEnd = PlatformService.computeStringHash("_dive_end");
        public static final int diveLoop = PlatformService.computeStringHash("_dive_loop");
        public static final int diveLoop2 = PlatformService.computeStringHash("_dive_loop2");
        public static final int diveStart = PlatformService.computeStringHash("_dive_start");
        public static final int dashEnd = PlatformService.computeStringHash("dash_end");
        public static final int dashLoop = PlatformService.computeStringHash("dash_loop");
        public static final int dashStart = PlatformService.computeStringHash("dash_start");
        public static final int dieEnd = PlatformService.computeStringHash("die_end");
        public static final int dieInair = PlatformService.computeStringHash("die_inair");
        public static final int dieStart = PlatformService.computeStringHash("die_start");
        public static final int featherStromEnd = PlatformService.computeStringHash("featherStrom_end");
        public static final int featherStromLoop = PlatformService.computeStringHash("featherStrom_loop");
        public static final int featherStromStart = PlatformService.computeStringHash("featherStrom_start");
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
        public static final int stompStunned = PlatformService.computeStringHash("stomp_Stunned");
        public static final int stompStunnedToFly = PlatformService.computeStringHash("stomp_StunnedToFly");
        public static final int stompStunnedLoop = PlatformService.computeStringHash("stomp_Stunned_loop");
        public static final int stompStunnedJumpOver = PlatformService.computeStringHash("stomp_Stunned_jumpOver");
        public static final int stompEnd = PlatformService.computeStringHash("stomp_end");
        public static final int stompEnd2 = PlatformService.computeStringHash("stomp_end2");
        public static final int stompEnd3 = PlatformService.computeStringHash("stomp_end3");
        public static final int stompEnd4 = PlatformService.computeStringHash("stomp_end4");
        public static final int stompLoop = PlatformService.computeStringHash("stomp_loop");
        public static final int stompStart = PlatformService.computeStringHash("stomp_start");
        public static final int straightFireEnd = PlatformService.computeStringHash("straightFire_end");
        public static final int straightFireLoop = PlatformService.computeStringHash("straightFire_loop");
        public static final int straightFireStart = PlatformService.computeStringHash("straightFire_start");
        public static final int stompBounce = PlatformService.computeStringHash("stomp_bounce");
        /**
         * The ground fire literals spell 'ground_FireAttack' with a capital F, while fireAttack on
         * its own passes lowercase 'fireAttack'.
         */
        public static final int groundFireAttackStart = PlatformService.computeStringHash("ground_FireAttack_start");
        public static final int groundFireAttackLoop = PlatformService.computeStringHash("ground_FireAttack_loop");
        public static final int groundFireAttackEnd = PlatformService.computeStringHash("ground_FireAttack_end");
        public static final int fireAttack = PlatformService.computeStringHash("fireAttack");
        public static final int calling = PlatformService.computeStringHash("calling");
        public static final int fall = PlatformService.computeStringHash("fall");
    }

    /**
     * beam and lezerAttack pass underscore-led literals ('_____beam' and '_lezer_attack') and
     * differ from the 'lezerAttack_start', '_loop' and '_end' family below. Hand literals come
     * plain and with '_left' or '_right' appended, and the hand-stuck jump-over literals are
     * spelled 'hand_stuck_jumpOver', a different form from 'handStuck'.
     */
    public static class MUMMY {
        public static final int beam = PlatformService.computeStringHash("_____beam");
        public static final int lezerAttack = PlatformService.computeStringHash("_lezer_attack");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int stand1 = PlatformService.computeStringHash("stand1");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int snakeFormationAttackLeft = PlatformService.computeStringHash("snake_formationAttack_left");
        public static final int snakeFormationAttackRight = PlatformService.computeStringHash("snake_formationAttack_right");
        public static final int snakeFormationAttack = PlatformService.computeStringHash("snake_formationAttack");
        public static final int handClap = PlatformService.computeStringHash("handClap");
        public static final int handSmashStart = PlatformService.computeStringHash("handSmash_start");
        public static final int handSmashLoop = PlatformService.computeStringHash("handSmash_loop");
        public static final int handSmashEnd = PlatformService.computeStringHash("handSmash_end");
        public static final int handSmashLeft = PlatformService.computeStringHash("handSmash_left");
        public static final int handSmashRight = PlatformService.computeStringHash("handSmash_right");
        public static final int handStuck = PlatformService.computeStringHash("handStuck");
        public static final int handStuckLeft = PlatformService.computeStringHash("handStuck_left");
        public static final int handStuckRight = PlatformService.computeStringHash("handStuck_right");
        public static final int handStuckToStand = PlatformService.computeStringHash("handStuckToStand");
        public static final int handStuckToStandLeft = PlatformService.computeStringHash("handStuckToStand_left");
        public static final int handStuckToStandRight = PlatformService.computeStringHash("handStuckToStand_right");
        public static final int handStuckJumpOver = PlatformService.computeStringHash("hand_stuck_jumpOver");
        public static final int handStuckJumpOverLeft = PlatformService.computeStringHash("hand_stuck_jumpOver_left");
        public static final int handStuckJumpOverRight = PlatformService.computeStringHash("hand_stuck_jumpOver_right");
        public static final int lezerAttackStart = PlatformService.computeStringHash("lezerAttack_start");
        public static final int lezerAttackLoop = PlatformService.computeStringHash("lezerAttack_loop");
        public static final int lezerAttackEnd = PlatformService.computeStringHash("lezerAttack_end");
        public static final int snakeIn = PlatformService.computeStringHash("snake_in");
        public static final int snakeOut = PlatformService.computeStringHash("snake_out");
        public static final int crystalAttack = PlatformService.computeStringHash("crystal_attack");
        /**
         * The eye literals come in left, right and both forms; the left end literal is
         * 'eyes_left_attack_end' while the right one is 'eyes_right_lezerAttack_end', so they
         * follow different shapes and must be matched exactly.
         */
        public static final int eyesLeftLezerAttackStart = PlatformService.computeStringHash("eyes_left_lezerAttack_start");
        public static final int eyesLeftAttackEnd = PlatformService.computeStringHash("eyes_left_attack_end");
        public static final int eyesRightLezerAttackStart = PlatformService.computeStringHash("eyes_right_lezerAttack_start");
        public static final int eyesRightLezerAttackEnd = PlatformService.computeStringHash("eyes_right_lezerAttack_end");
        public static final int eyesBothAttackStart = PlatformService.computeStringHash("eyes_bothAttack_start");
        public static final int eyesBothAttackEnd = PlatformService.computeStringHash("eyes_bothAttack_end");
        public static final int rapidHandSmash = PlatformService.computeStringHash("rapid_handSmash");
        public static final int rapidHandSmashEnd = PlatformService.computeStringHash("rapid_handSmash_end");
        public static final int skyLezerAttackStart = PlatformService.computeStringHash("sky_lezerAttack_start");
        public static final int skyLezerAttackLoop = PlatformService.computeStringHash("sky_lezerAttack_loop");
        public static final int skyLezerAttackEnd = PlatformService.computeStringHash("sky_lezerAttack_end");
        public static final int snakeBombAttackStart = PlatformService.computeStringHash("snake_bombAttack_start");
        public static final int snakeBombAttackLoop = PlatformService.computeStringHash("snake_bombAttack_loop");
        public static final int snakeBombAttackEnd = PlatformService.computeStringHash("snake_bombAttack_end");
        public static final int brokenHand = PlatformService.computeStringHash("broken_Hand");
        public static final int brokenCrystal = PlatformService.computeStringHash("broken_crystal");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int crystalAttackLoop = PlatformService.computeStringHash("crystal_attack_loop");
        public static final int brokenCrystalEnd = PlatformService.computeStringHash("broken_crystal_end");
    }

    /**
     * Java identifiers can't start with a digit, so the '45_Shoot_' and '90_Shoot_' literals
     * become shoot45 and shoot90 fields; the 45 family has a loop2 literal that the 90 family
     * lacks.
     */
    public static class GORILLA {
        public static final int shoot45End = PlatformService.computeStringHash("45_Shoot_end");
        public static final int shoot45Loop = PlatformService.computeStringHash("45_Shoot_loop");
        public static final int shoot45Loop2 = PlatformService.computeStringHash("45_Shoot_loop2");
        public static final int shoot45Start = PlatformService.computeStringHash("45_Shoot_start");
        public static final int shoot90End = PlatformService.computeStringHash("90_Shoot_end");
        public static final int shoot90Loop = PlatformService.computeStringHash("90_Shoot_loop");
        public static final int shoot90Start = PlatformService.computeStringHash("90_Shoot_start");
        public static final int angryOld = PlatformService.computeStringHash("angry_old");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
        public static final int jumpAnticipation = PlatformService.computeStringHash("jump_anticipation");
        public static final int jumpEnd = PlatformService.computeStringHash("jump_end");
        public static final int jumpInAir = PlatformService.computeStringHash("jump_inAir");
        public static final int jumpStart = PlatformService.computeStringHash("jump_start");
        public static final int punch = PlatformService.computeStringHash("punch");
        public static final int run = PlatformService.computeStringHash("run");
        public static final int runAnticipation = PlatformService.computeStringHash("run_anticipation");
        public static final int runOld = PlatformService.computeStringHash("run_old");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int walk = PlatformService.computeStringHash("walk");
        public static final int walkBackward = PlatformService.computeStringHash("walk_backward");
    }

    /**
     * swimFast passes 'swim_fast', as SHARK.swimFast does, while PUFFER_FISH.swimFast passes
     * 'swimFast' without the underscore, so the puffer fish id comes from a different string.
     */
    public static class PIRANHA {
        public static final int die = PlatformService.computeStringHash("die");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int swim = PlatformService.computeStringHash("swim");
        public static final int swimBite = PlatformService.computeStringHash("swim_bite");
        public static final int swimFast = PlatformService.computeStringHash("swim_fast");
    }

    /**
     * flipRef passes 'flip_ref', a separate string from 'flip'; the slide family uses slideStart,
     * slide, slideEnd and slideJumpOver without underscores.
     */
    public static class PENGUIN {
        public static final int die = PlatformService.computeStringHash("die");
        public static final int flip = PlatformService.computeStringHash("flip");
        public static final int flipRef = PlatformService.computeStringHash("flip_ref");
        public static final int flutter = PlatformService.computeStringHash("flutter");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
        public static final int slide = PlatformService.computeStringHash("slide");
        public static final int slideEnd = PlatformService.computeStringHash("slideEnd");
        public static final int slideJumpOver = PlatformService.computeStringHash("slideJumpOver");
        public static final int slideStart = PlatformService.computeStringHash("slideStart");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int walk = PlatformService.computeStringHash("walk");
    }

    /**
     * Four basic ids shared in spelling with several other flying enemies: die, fly, hurt and
     * jumpOver.
     */
    public static class FLYING_BUG {
        public static final int die = PlatformService.computeStringHash("die");
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
    }

    /**
     * The dive literals here are 'dive_start', 'dive_loop' and 'dive_end' without a leading
     * underscore, unlike GIANT_EAGLE's '_dive_' literals; SEAGULL passes the same three as this
     * class.
     */
    public static class VULTURE {
        public static final int die = PlatformService.computeStringHash("die");
        public static final int diveEnd = PlatformService.computeStringHash("dive_end");
        public static final int diveLoop = PlatformService.computeStringHash("dive_loop");
        public static final int diveStart = PlatformService.computeStringHash("dive_start");
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
    }

    /**
     * standToFlyReff and standAttackReff pass literals with a long run of underscores before
     * 'reff', which the field names drop; copy the literal exactly when adding a similar state,
     * since the field name does not show it.
     */
    public static class BAT {
        public static final int die = PlatformService.computeStringHash("die");
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int flyAttack = PlatformService.computeStringHash("fly_attack");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int standHurt = PlatformService.computeStringHash("stand_hurt");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int standToFly = PlatformService.computeStringHash("standToFly");
        public static final int standToFlyReff = PlatformService.computeStringHash("standToFly_______reff");
        public static final int standToInAir = PlatformService.computeStringHash("standToInAir");
        public static final int standAttack = PlatformService.computeStringHash("stand_attack");
        public static final int standAttackReff = PlatformService.computeStringHash("stand_attack_______reff");
        public static final int standAlert = PlatformService.computeStringHash("stand_alert");
    }

    /**
     * shellStand and shellStand2 pass 'shell_stand' and 'shell_stand2', while shell passes bare
     * 'shell'; jumpOverToShell and shellToStand are single camelCase literals.
     */
    public static class BEETLE {
        public static final int die = PlatformService.computeStringHash("die");
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int flyJumpOverWingBreak = PlatformService.computeStringHash("fly_jumpOver_wingBreak");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOverToShell = PlatformService.computeStringHash("jumpOverToShell");
        public static final int shellStand = PlatformService.computeStringHash("shell_stand");
        public static final int shell = PlatformService.computeStringHash("shell");
        public static final int shellToStand = PlatformService.computeStringHash("shellToStand");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int walk = PlatformService.computeStringHash("walk");
        public static final int shellStand2 = PlatformService.computeStringHash("shell_stand2");
    }

    /**
     * Five ids, with featherShootAttack the one literal unique to this group.
     */
    public static class EAGLE {
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int featherShootAttack = PlatformService.computeStringHash("featherShootAttack");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int die = PlatformService.computeStringHash("die");
    }

    /**
     * Boar ids in phase families: idle and dash with start and end, bombThrow with start, charge,
     * attack and end, boulder with start, attack and end, and bolasTrap with release, hurt and
     * jumpOver variants after the bare 'bolasTrap'.
     */
    public static class BOAR {
        public static final int idleStart = PlatformService.computeStringHash("idle_start");
        public static final int idleLoop = PlatformService.computeStringHash("idle_loop");
        public static final int idleEnd = PlatformService.computeStringHash("idle_end");
        public static final int dashStart = PlatformService.computeStringHash("dash_start");
        public static final int dashAttack = PlatformService.computeStringHash("dash_attack");
        public static final int dashEnd = PlatformService.computeStringHash("dash_end");
        public static final int bombThrowStart = PlatformService.computeStringHash("bombThrow_start");
        public static final int bombThrowCharge = PlatformService.computeStringHash("bombThrow_charge");
        public static final int bombThrowAttack = PlatformService.computeStringHash("bombThrow_attack");
        public static final int bombThrowEnd = PlatformService.computeStringHash("bombThrow_end");
        public static final int melee = PlatformService.computeStringHash("melee");
        public static final int melee2 = PlatformService.computeStringHash("melee2");
        public static final int boulderStart = PlatformService.computeStringHash("boulder_start");
        public static final int boulderAttack = PlatformService.computeStringHash("boulder_attack");
        public static final int boulderEnd = PlatformService.computeStringHash("boulder_end");
        public static final int flip = PlatformService.computeStringHash("flip");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int walk = PlatformService.computeStringHash("walk");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOverHurt = PlatformService.computeStringHash("jumpOver_hurt");
        public static final int bolasTrap = PlatformService.computeStringHash("bolasTrap");
        public static final int bolasTrapRelease = PlatformService.computeStringHash("bolasTrap_release");
        public static final int bolasTrapHurt = PlatformService.computeStringHash("bolasTrap_hurt");
        public static final int bolasTrapJumpOver = PlatformService.computeStringHash("bolasTrap_jumpOver");

        public static final int dashTag = PlatformService.computeStringHash("@dash");
        public static final int bomberTag = PlatformService.computeStringHash("@bomber");
        public static final int meleeTag = PlatformService.computeStringHash("@melee");
    }

    /**
     * Every literal except 'blank' starts with an underscore, and the in and out transitions are
     * written '_in_to_out' and '_out_to_in', with '_first' variants and a '_stone' variant of the
     * out-to-in literal.
     */
    public static class MOLE {
        public static final int inToOut = PlatformService.computeStringHash("_in_to_out");
        public static final int outToIn = PlatformService.computeStringHash("_out_to_in");
        public static final int outToInStone = PlatformService.computeStringHash("_out_to_in_stone");
        public static final int outAttackStart = PlatformService.computeStringHash("_out_attack_start");
        public static final int outAttackLoop = PlatformService.computeStringHash("_out_attack_loop");
        public static final int outAttackEnd = PlatformService.computeStringHash("_out_attack_end");
        public static final int outStand = PlatformService.computeStringHash("_out_stand");
        public static final int outJump = PlatformService.computeStringHash("_out_jump");
        public static final int walk = PlatformService.computeStringHash("_walk");
        public static final int walkJumpOver = PlatformService.computeStringHash("_walk_jumpOver");
        public static final int walkHurt = PlatformService.computeStringHash("_walk_hurt");
        public static final int walkDie = PlatformService.computeStringHash("_walk_die");
        public static final int outJumpOver = PlatformService.computeStringHash("_out_jumpOver");
        public static final int outHurt = PlatformService.computeStringHash("_out_hurt");
        public static final int outDie = PlatformService.computeStringHash("_out_die");
        public static final int inToOutFirst = PlatformService.computeStringHash("_in_to_out_first");
        public static final int inToOutCannonFirst = PlatformService.computeStringHash("_in_to_out_cannon_first");
        public static final int blank = PlatformService.computeStringHash("blank");
    }

    /**
     * swimFastToBit passes 'swim_fast_to_bit', a separate string from swimFast's 'swim_fast'.
     */
    public static class SHARK {
        public static final int swimSlow = PlatformService.computeStringHash("swim_slow");
        public static final int swimFast = PlatformService.computeStringHash("swim_fast");
        public static final int swimFastToBit = PlatformService.computeStringHash("swim_fast_to_bit");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int die = PlatformService.computeStringHash("die");
    }

    /**
     * Uses the camelCase 'swimFast' literal, unlike the 'swim_fast' of SHARK and PIRANHA.
     */
    public static class PUFFER_FISH {
        public static final int swim = PlatformService.computeStringHash("swim");
        public static final int swimFast = PlatformService.computeStringHash("swimFast");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int die = PlatformService.computeStringHash("die");

    }

    /**
     * Two parallel sets: swim, attack_1 to attack_3, hurt and die without a prefix, and '_swim',
     * '_attack_start', '_attack_loop', '_attack_end' and '_die' with one; swim and swimUnderscore,
     * and die and dieUnderscore, differ only by that underscore, and only the plain set has hurt.
     */
    public static class SWORD_FISH {
        public static final int swim = PlatformService.computeStringHash("swim");
        public static final int attack1 = PlatformService.computeStringHash("attack_1");
        public static final int attack2 = PlatformService.computeStringHash("attack_2");
        public static final int attack3 = PlatformService.computeStringHash("attack_3");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int swimUnderscore = PlatformService.computeStringHash("_swim");
        public static final int attackStart = PlatformService.computeStringHash("_attack_start");
        public static final int attackLoop = PlatformService.computeStringHash("_attack_loop");
        public static final int attackEnd = PlatformService.computeStringHash("_attack_end");
        public static final int dieUnderscore = PlatformService.computeStringHash("_die");


    }

    /**
     * Door ids in families: 'levelSelectDoor_', plain, 'levelClear_' and 'levelClear2_', each with
     * idle, onSelected and onSelection, where levelSelectDoor also has unlock; the exit literals
     * come as levelClearExitStart and levelClearExitEnd with and without a trailing 2.
     */
    public static class DOOR {
        public static final int levelSelectDoorIdle = PlatformService.computeStringHash("levelSelectDoor_idle");
        public static final int levelSelectDoorOnSelected = PlatformService.computeStringHash("levelSelectDoor_onSelected");
        public static final int levelSelectDoorOnSelection = PlatformService.computeStringHash("levelSelectDoor_onSelection");
        public static final int levelSelectDoorUnlock = PlatformService.computeStringHash("levelSelectDoor_unlock");
        public static final int idle = PlatformService.computeStringHash("idle");
        public static final int onSelected = PlatformService.computeStringHash("onSelected");
        public static final int onSelection = PlatformService.computeStringHash("onSelection");

        public static final int levelClearIdle = PlatformService.computeStringHash("levelClear_idle");
        public static final int levelClearOnSelected = PlatformService.computeStringHash("levelClear_onSelected");
        public static final int levelClearOnSelection = PlatformService.computeStringHash("levelClear_onSelection");

        public static final int levelClear2Idle = PlatformService.computeStringHash("levelClear2_idle");
        public static final int levelClear2OnSelected = PlatformService.computeStringHash("levelClear2_onSelected");
        public static final int levelClear2OnSelection = PlatformService.computeStringHash("levelClear2_onSelection");
        public static final int levelClearExitStart2 = PlatformService.computeStringHash("levelClearExitStart2");
        public static final int levelClearExitEnd2 = PlatformService.computeStringHash("levelClearExitEnd2");
        public static final int levelClearExitStart = PlatformService.computeStringHash("levelClearExitStart");
        public static final int levelClearExitEnd = PlatformService.computeStringHash("levelClearExitEnd");
    }

    /**
     * spring passes the same 'spring' literal as the top-level springState, and idle the same
     * lowercase 'idle' as idleState; these are separate fields initialized with SPRING.
     */
    public static class SPRING {
        public static final int spring = PlatformService.computeStringHash("spring");
        public static final int idle = PlatformService.computeStringHash("idle");
    }

    /**
     * Three ids; master and masterAnticipation pass 'master' and 'master_anticipation', two
     * different strings.
     */
    public static class LASER {
        public static final int slave = PlatformService.computeStringHash("slave");
        public static final int masterAnticipation = PlatformService.computeStringHash("master_anticipation");
        public static final int master = PlatformService.computeStringHash("master");
    }

    /**
     * Fruit bomb ids in threes per fruit: cashewnut, gauvava and nut pass the bare fruit name, a
     * 'Trat' form and a 'Blast' form, while papaya, pineapple, pumpkin and watermelon pass 'Fall',
     * 'Fall2' and 'Blast' forms; coconut has only a bare and a 'Break' literal.
     */
    public static class BOMBS {
        public final static int cashewnut = PlatformService.computeStringHash("cashewnut");
        public final static int cashewnutTrat = PlatformService.computeStringHash("cashewnutTrat");
        public final static int cashewnutBlast = PlatformService.computeStringHash("cashewnutBlast");

        public final static int gauvava = PlatformService.computeStringHash("gauvava");
        public final static int gauvavaTrat = PlatformService.computeStringHash("gauvavaTrat");
        public final static int gauvavaBlast = PlatformService.computeStringHash("gauvavaBlast");

        public final static int nut = PlatformService.computeStringHash("nut");
        public final static int nutTrat = PlatformService.computeStringHash("nutTrat");
        public final static int nutBlast = PlatformService.computeStringHash("nutBlast");

        public final static int papayaFall = PlatformService.computeStringHash("papayaFall");
        public final static int papayaFall2 = PlatformService.computeStringHash("papayaFall2");
        public final static int papayaBlast = PlatformService.computeStringHash("papayaBlast");

        public final static int pineappleFall = PlatformService.computeStringHash("pineappleFall");
        public final static int pineappleFall2 = PlatformService.computeStringHash("pineappleFall2");
        public final static int pineappleBlast = PlatformService.computeStringHash("pineappleBlast");

        public final static int pumpkinFall = PlatformService.computeStringHash("pumpkinFall");
        public final static int pumpkinFall2 = PlatformService.computeStringHash("pumpkinFall2");
        public final static int pumpkinBlast = PlatformService.computeStringHash("pumpkinBlast");

        public final static int watermelonFall = PlatformService.computeStringHash("watermelonFall");
        public final static int watermelonFall2 = PlatformService.computeStringHash("watermelonFall2");
        public final static int watermelonBlast = PlatformService.computeStringHash("watermelonBlast");

        /**
         * Passes the same 'coconut' literal as BULLET_ANIM.coconut, each held in its own field.
         */
        public final static int coconut = PlatformService.computeStringHash("coconut");
        public final static int coconutBreak = PlatformService.computeStringHash("coconutBreak");
    }

    /**
     * stuckOut and stuckIn pass lowercase 'stuckOut' and 'stuckIn', different strings from the
     * top-level 'StuckerIn' and 'StuckerOut'.
     */
    public static class SNAIL {
        public final static int walk = PlatformService.computeStringHash("walk");
        public final static int stuckOut = PlatformService.computeStringHash("stuckOut");
        public final static int stuckIn = PlatformService.computeStringHash("stuckIn");
        public final static int shell = PlatformService.computeStringHash("shell");
        public final static int roll = PlatformService.computeStringHash("roll");
        public final static int stand = PlatformService.computeStringHash("stand");
    }

    /**
     * The roll family passes 'roll_start', 'roll' and 'roll_end'; the shell family passes 'shell',
     * 'shell_struggle' and 'shell_walk', and jumpOverShell 'jumpOver_shell'.
     */
    public static class TURTLE {
        public final static int die = PlatformService.computeStringHash("die");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int jumpOverShell = PlatformService.computeStringHash("jumpOver_shell");
        public final static int roll = PlatformService.computeStringHash("roll");
        public final static int rollEnd = PlatformService.computeStringHash("roll_end");
        public final static int rollStart = PlatformService.computeStringHash("roll_start");
        public final static int shell = PlatformService.computeStringHash("shell");
        public final static int shellStruggle = PlatformService.computeStringHash("shell_struggle");
        public final static int shellWalk = PlatformService.computeStringHash("shell_walk");
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int swim = PlatformService.computeStringHash("swim");
        public final static int walk = PlatformService.computeStringHash("walk");
    }

    /**
     * Most states come in a front and a 'back' form, as sit and backSit or flying and backFlying;
     * expandingWings and its back form pass 'expanding_wings' and 'backExpanding_wings', and
     * batFlaying and stand have no back form.
     */
    public static class DECORATION_BIRDS {
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int batFlaying = PlatformService.computeStringHash("batFlaying");
        public final static int sit = PlatformService.computeStringHash("sit");
        public final static int backSit = PlatformService.computeStringHash("backSit");
        public final static int flying = PlatformService.computeStringHash("flying");
        public final static int backFlying = PlatformService.computeStringHash("backFlying");
        public final static int expandingWings = PlatformService.computeStringHash("expanding_wings");
        public final static int backExpandingWings = PlatformService.computeStringHash("backExpanding_wings");
    }

    /**
     * A plain stand and break pair plus pyramidBoulder, mummyBoulder and sowBoulder pairs written
     * as the boulder name, an underscore and the state.
     */
    public static class BOULDER {
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int breakState = PlatformService.computeStringHash("break");
        public final static int pyramidBoulderBreak = PlatformService.computeStringHash("pyramidBoulder_break");
        public final static int pyramidBoulderStand = PlatformService.computeStringHash("pyramidBoulder_stand");
        public final static int mummyBoulderStand = PlatformService.computeStringHash("mummyBoulder_stand");
        public final static int mummyBoulderBreak = PlatformService.computeStringHash("mummyBoulder_break");
        public final static int sowBoulderStand = PlatformService.computeStringHash("sowBoulder_stand");
        public final static int sowBoulderBreak = PlatformService.computeStringHash("sowBoulder_break");
    }

    /**
     * left and right each have a matching Shoot literal, and idle stands alone.
     */
    public static class CATAPULT {
        public final static int idle = PlatformService.computeStringHash("idle");
        public final static int left = PlatformService.computeStringHash("left");
        public final static int right = PlatformService.computeStringHash("right");
        public final static int leftShoot = PlatformService.computeStringHash("leftShoot");
        public final static int rightShoot = PlatformService.computeStringHash("rightShoot");
    }

    /**
     * 'throw' and 'catch' are Java keywords, so those fields carry a State suffix; the idle
     * literals come as idleAuto, idleManual, idlePlayerInside and idlePlayerInsideManual.
     */
    public static class CANNON {
        public final static int cannonArron = PlatformService.computeStringHash("cannonArron");
        public final static int throwState = PlatformService.computeStringHash("throw");
        public final static int catchState = PlatformService.computeStringHash("catch");
        public final static int idleAuto = PlatformService.computeStringHash("idleAuto");
        public final static int idleManual = PlatformService.computeStringHash("idleManual");
        public final static int idlePlayerInside = PlatformService.computeStringHash("idlePlayerInside");
        public static final int idlePlayerInsideManual = PlatformService.computeStringHash("idlePlayerInsideManual");
    }

    /**
     * dieAlt passes 'die' exactly as die does, so the two share an input; the hanged literals
     * start with an underscore and hangedStand's literal is '_hanged_Stand' with a capital S.
     */
    public static class SNAKE {
        public final static int walk = PlatformService.computeStringHash("walk");
        public final static int walkHurt = PlatformService.computeStringHash("walk_hurt");
        public final static int walkJumpOver = PlatformService.computeStringHash("walk_jumpOver");
        public final static int walkShoot = PlatformService.computeStringHash("walk_shoot");
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int attack = PlatformService.computeStringHash("attack");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int die = PlatformService.computeStringHash("die");
        public final static int hangedStand = PlatformService.computeStringHash("_hanged_Stand");
        public final static int hangedAttack = PlatformService.computeStringHash("_hanged_attack");
        public final static int hangedHurt = PlatformService.computeStringHash("_hanged_hurt");

        public final static int dieAlt = PlatformService.computeStringHash("die");
        public final static int jumpOver = PlatformService.computeStringHash("jumpOver");
    }

    /**
     * shellCap passes 'Shell' and shell2 'Shell2', both capitalized, and bolasRelease passes the
     * camelCase 'bolasRelease' while the hurt and jumpOver variants use 'bolasTrap_hurt' and
     * 'bolasTrap_jumpOver'.
     */
    public static class ARMADILLO {
        public final static int anticipation = PlatformService.computeStringHash("anticipation");
        public final static int bolasRelease = PlatformService.computeStringHash("bolasRelease");
        public final static int bolasTrap = PlatformService.computeStringHash("bolasTrap");
        public final static int die = PlatformService.computeStringHash("die");
        public final static int flip = PlatformService.computeStringHash("flip");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int idle = PlatformService.computeStringHash("idle");
        public final static int jumpOverToShell = PlatformService.computeStringHash("jumpOverToShell");
        public final static int rolling = PlatformService.computeStringHash("rolling");
        public final static int rollingAttack = PlatformService.computeStringHash("rolling_attack");
        public final static int rollingToStand = PlatformService.computeStringHash("rollingToStand");
        public final static int shellCap = PlatformService.computeStringHash("Shell");
        public final static int shell2 = PlatformService.computeStringHash("Shell2");

        public final static int spearThrow = PlatformService.computeStringHash("spearThrow");
        public static final int spear = PlatformService.computeStringHash("spear");
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int walk = PlatformService.computeStringHash("walk");

        public final static int bolasTrapHurt = PlatformService.computeStringHash("bolasTrap_hurt");
        public final static int bolasTrapJumpOver = PlatformService.computeStringHash("bolasTrap_jumpOver");
    }

    /**
     * The lone camera shake id.
     */
    public static class CAM_SHAKE {
        public final static int camShakeSmall = PlatformService.computeStringHash("camShakeSmall");
    }

    /**
     * Combat ids followed by a 'monkey' prefixed group: monkeyHidden, monkeyEnter, monkeyWaiting,
     * monkeyDrop and monkeyExit. bolasTrapRelease passes 'bolasTrap_release', unlike MAN_EATER's
     * camelCase 'bolasTrapRelease'.
     */
    public static class MONKEY {
        public final static int arrowShoot = PlatformService.computeStringHash("arrowShoot");
        public final static int bolasTrap = PlatformService.computeStringHash("bolasTrap");
        public final static int bolasTrapRelease = PlatformService.computeStringHash("bolasTrap_release");
        public final static int bolasTrapHurt = PlatformService.computeStringHash("bolasTrap_hurt");
        public final static int die = PlatformService.computeStringHash("die");
        public final static int flip = PlatformService.computeStringHash("flip");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int idle = PlatformService.computeStringHash("idle");
        public final static int jumpOverHurt = PlatformService.computeStringHash("jumpOverHurt");
        public final static int jumpInAir = PlatformService.computeStringHash("jump_inAir");
        public final static int jumpLand = PlatformService.computeStringHash("jump_land");
        public final static int jumpReff = PlatformService.computeStringHash("jump_reff");
        public final static int jumpStart = PlatformService.computeStringHash("jump_start");
        public final static int melee = PlatformService.computeStringHash("melee");
        public final static int normalStand = PlatformService.computeStringHash("normal_stand");
        public final static int normalWalk = PlatformService.computeStringHash("normal_walk");
        public static final int bolasTrapJumpOver = PlatformService.computeStringHash("bolasTrap_jumpOver");

        public static final int monkeyHidden = PlatformService.computeStringHash("monkeyHidden");
        public static final int monkeyEnter = PlatformService.computeStringHash("monkeyEnter");
        public static final int monkeyWaiting = PlatformService.computeStringHash("monkeyWaiting");
        public static final int monkeyDrop = PlatformService.computeStringHash("monkeyDrop");
        public static final int monkeyExit = PlatformService.computeStringHash("monkeyExit");

    }

    /**
     * Two stand literals, 'stand_open' and 'stand_close', plus bare 'open' and 'close'.
     */
    public static class SHELLFISH {
        public final static int standOpen = PlatformService.computeStringHash("stand_open");
        public final static int standClose = PlatformService.computeStringHash("stand_close");
        public final static int open = PlatformService.computeStringHash("open");
        public final static int close = PlatformService.computeStringHash("close");
    }

    /**
     * Three basic ids that share spelling with many other fish and enemy groups.
     */
    public static class COMMONFISH {
        public final static int swim = PlatformService.computeStringHash("swim");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int die = PlatformService.computeStringHash("die");
    }

    public static class JELLYFISH {
        public final static int floating = PlatformService.computeStringHash("floting");
        public final static int idle = PlatformService.computeStringHash("idle");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int die = PlatformService.computeStringHash("die");
    }

    /**
     * Fire plant ids with left and right hurt literals, the same 'hurt_left' and 'hurt_right'
     * strings POISON_PLANT passes.
     */
    public static class FIREPLANT {
        public final static int fireStand = PlatformService.computeStringHash("fire_stand");
        public final static int fireShoot = PlatformService.computeStringHash("fire_shoot");
        public final static int hurtLeft = PlatformService.computeStringHash("hurt_left");
        public final static int hurtRight = PlatformService.computeStringHash("hurt_right");
        /**
         * Copies fireStand's value instead of calling computeStringHash again, so it always equals
         * fireStand; both are final, so the two can never drift apart.
         */
        public final static int standAlias = fireStand;
        public final static int die = PlatformService.computeStringHash("die");
    }

    public static class SPIKY {
        public final static int stand = PlatformService.computeStringHash("stand");
        /**
         * The attack and roll families use _start and _end literals around 'attack_loop' and a
         * bare 'roll'.
         */
        public final static int attackStart = PlatformService.computeStringHash("attack_start");
        public final static int attackLoop = PlatformService.computeStringHash("attack_loop");
        public final static int attackEnd = PlatformService.computeStringHash("attack_end");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        /**
         * Copies hurt, so it always holds the same int as hurt and can't be told apart from it by
         * value.
         */
        public final static int hurtAlias = hurt;
        public final static int die = PlatformService.computeStringHash("die");
        public final static int roll = PlatformService.computeStringHash("roll");
        public final static int rollStart = PlatformService.computeStringHash("roll_start");
        public final static int rollEnd = PlatformService.computeStringHash("roll_end");
        public final static int walk = PlatformService.computeStringHash("walk");
    }

    /**
     * standSleep passes 'standSleep', and the three shoot literals differ only by their trailing
     * digit.
     */
    public static class PEASHOOTER {
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int standSleep = PlatformService.computeStringHash("standSleep");
        public final static int shoot1 = PlatformService.computeStringHash("shoot1");
        public final static int shoot2 = PlatformService.computeStringHash("shoot2");
        public final static int shoot3 = PlatformService.computeStringHash("shoot3");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        /**
         * A copy of hurt, identical to it by construction, as in SPIKY.
         */
        public final static int hurtAlias = hurt;
        public final static int die = PlatformService.computeStringHash("die");
    }

    /**
     * fly, flyAlt and flyAlt2 all pass 'fly', so the three fields share one input; shoot and
     * jumpOver are the only other states besides die and hurt.
     */
    public static class HONEYBEE {
        public final static int die = PlatformService.computeStringHash("die");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int fly = PlatformService.computeStringHash("fly");
        public final static int flyAlt = PlatformService.computeStringHash("fly");

        public final static int shoot = PlatformService.computeStringHash("shoot");
        public final static int flyAlt2 = PlatformService.computeStringHash("fly");
        public final static int jumpOver = PlatformService.computeStringHash("jumpOver");
    }

    /**
     * As in HONEYBEE, fly, flyAlt and flyAlt2 all pass the same 'fly' literal.
     */
    public static class DRAGONFLY {
        public final static int die = PlatformService.computeStringHash("die");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int fly = PlatformService.computeStringHash("fly");
        public final static int flyAlt = PlatformService.computeStringHash("fly");
        public final static int flyAlt2 = PlatformService.computeStringHash("fly");
        public final static int jumpOver = PlatformService.computeStringHash("jumpOver");
    }

    /**
     * Six ids; attack passes bare 'attack', the same literal CRAB.attack and SNAKE.attack use.
     */
    public static class SCORPION {
        public final static int die = PlatformService.computeStringHash("die");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int jumpOver = PlatformService.computeStringHash("jumpOver");
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int walk = PlatformService.computeStringHash("walk");
        public final static int attack = PlatformService.computeStringHash("attack");
    }

    /**
     * The same six literals as SCORPION in a different order, each computed separately here.
     */
    public static class CRAB {
        public final static int die = PlatformService.computeStringHash("die");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int attack = PlatformService.computeStringHash("attack");
        public final static int walk = PlatformService.computeStringHash("walk");
        public final static int jumpOver = PlatformService.computeStringHash("jumpOver");
    }

    /**
     * Every literal in this group starts with an underscore, so spider.die passes '_die', a
     * different string from the bare 'die' most enemy groups use.
     */
    public static class SPIDER {
        public final static int die = PlatformService.computeStringHash("_die");
        public final static int hurt = PlatformService.computeStringHash("_hurt");
        public final static int jumpOver = PlatformService.computeStringHash("_jumpOver");
        public final static int jumpStart = PlatformService.computeStringHash("_jump_start");
        public final static int jumpMix = PlatformService.computeStringHash("_jump_mix");
        public final static int jumpInAir = PlatformService.computeStringHash("_jump_inAir");
        public final static int jumpLand = PlatformService.computeStringHash("_jump_land");
        public final static int walk = PlatformService.computeStringHash("_walk");
        public final static int stand = PlatformService.computeStringHash("_stand");
        public final static int ropeStand = PlatformService.computeStringHash("_ropeStand");
        public final static int ropeSwing = PlatformService.computeStringHash("_ropeSwing");
        public final static int ropeJumpOver = PlatformService.computeStringHash("_ropeJumpOver");
    }

    /**
     * The poison literals pass 'poison_shoot' and 'poison_stand', parallel to FIREPLANT's fire_
     * pair.
     */
    public static class POISON_PLANT {
        public final static int die = PlatformService.computeStringHash("die");
        public final static int hurtLeft = PlatformService.computeStringHash("hurt_left");
        public final static int hurtRight = PlatformService.computeStringHash("hurt_right");
        public final static int poisonShoot = PlatformService.computeStringHash("poison_shoot");
        public final static int poisonStand = PlatformService.computeStringHash("poison_stand");
    }

    /**
     * bolasTrapRelease passes the camelCase 'bolasTrapRelease', while MONKEY passes
     * 'bolasTrap_release'; inState passes 'in', as the top-level inState does.
     */
    public static class MAN_EATER {
        public final static int inState = PlatformService.computeStringHash("in");
        public final static int out = PlatformService.computeStringHash("out");
        public final static int idle = PlatformService.computeStringHash("idle");
        public final static int upperAttack = PlatformService.computeStringHash("upperAttack");
        public final static int attack = PlatformService.computeStringHash("attack");
        public final static int bolasTrap = PlatformService.computeStringHash("bolasTrap");
        public final static int bolasTrapRelease = PlatformService.computeStringHash("bolasTrapRelease");
        public final static int stoneHurt = PlatformService.computeStringHash("stoneHurt");
        public final static int jumpOver = PlatformService.computeStringHash("jumpOver");
        public final static int die = PlatformService.computeStringHash("die");
    }

    /**
     * Wave HUD ids in four families, each with a base literal and '_in' and '_out' forms; the wave
     * complete literals contain a space, which the field names drop because identifiers can't hold
     * one.
     */
    public static class HUD_WAVE_COUNT {
        public static final int waveSmall = PlatformService.computeStringHash("_wave_small");
        public static final int waveInSmall = PlatformService.computeStringHash("_wave_in_small");
        public static final int waveOutSmall = PlatformService.computeStringHash("_wave_out_small");

        public static final int nextWave = PlatformService.computeStringHash("_next_wave");
        public static final int nextWaveIn = PlatformService.computeStringHash("_next_wave_in");
        public static final int nextWaveOut = PlatformService.computeStringHash("_next_wave_out");

        public static final int waveComplete = PlatformService.computeStringHash("_wave complete");
        public static final int waveCompleteIn = PlatformService.computeStringHash("_wave complete_in");
        public static final int waveCompleteOut = PlatformService.computeStringHash("_wave complete_out");

        public static final int wave = PlatformService.computeStringHash("_wave");
        public static final int waveIn = PlatformService.computeStringHash("_wave_in");
        public static final int waveOut = PlatformService.computeStringHash("_wave_out");
    }

    public static class PLAYER_CONFIG {
    }

    /**
     * Sound ids from SoundManager.toSoundId on asset paths; every initializer here runs once, in
     * textual order, the first time any SOUND member is touched, so that first access pays for all
     * the lookups. Each path is passed exactly as written, some with forward slashes and some with
     * backslashes.
     */
    public static class SOUND {
        public static final int insufficientSound = SoundManager.toSoundId("audio/gui/insufficient.ogg");
        public static final int itemBoughtSound = SoundManager.toSoundId("audio/gui/itemBought.ogg");
        public static final int rankupWinSound = SoundManager.toSoundId("audio/gui/rankupWin.ogg");
        public static final int buttonForwardSound = SoundManager.toSoundId("audio/gui/buttonForward.ogg");
        public static final int gameoverSound = SoundManager.toSoundId("audio/gui/gameover.ogg");
        public static final int fadeinOutSound = SoundManager.toSoundId("audio/gui/fadeinOut.ogg");
        public static final int treasureBoxOpeningSound = SoundManager.toSoundId("audio/pickUps/treasureBoxOpening.ogg");
        public static final int treasureTakenSound = SoundManager.toSoundId("audio/pickUps/treasureTaken.ogg");
        public static final int padduTreasureTakenSound = SoundManager.toSoundId("audio/player/paddu/treasureTaken.ogg");
        public static final int sumiTreasureTakenSound = SoundManager.toSoundId("audio/player/sumi/treasureTaken.ogg");

        public static final int masterLaserBeamSound = SoundManager.toSoundId("audio/surrounding/masterLaserBeam.ogg");
        public static final int jumpOverSound = SoundManager.toSoundId("audio/enemies/jumpOver.ogg");
        public static final int rollSound = SoundManager.toSoundId("audio/enemies/roll.ogg");
        public static final int iceCubeBreakSound = SoundManager.toSoundId("audio/enemies/iceCubeBreak.ogg");
        public static final int turretShootSound = SoundManager.toSoundId("audio/enemies/turretShoot.ogg");
        public static final int fireSound = SoundManager.toSoundId("audio/enemies/fire.ogg");
        public static final int piranhaJumpSound = SoundManager.toSoundId("audio/enemies/Water/piranhaJump.ogg");
        public static final int fireballThrowSound = SoundManager.toSoundId("audio/surrounding/fireballThrow.ogg");
        public static final int bombWhistleSound = SoundManager.toSoundId("audio/surrounding/bombWhistle.ogg");
        public static final int fireExtinguishedSound = SoundManager.toSoundId("audio/surrounding/fireExtinguished.ogg");
        public static final int rotatorSound = SoundManager.toSoundId("audio/surrounding/rotator.ogg");
        public static final int helpMeMaleSound = SoundManager.toSoundId("audio/rescueCharacters/helpMeMale.ogg");
        public static final int helpMeFemaleSound = SoundManager.toSoundId("audio/rescueCharacters/helpMeFemale.ogg");
        /**
         * The mummy circle path's file name starts with a digit, '3circleRotation.ogg'; the field
         * name moves that word to a readable form, so search by the path.
         */
        public static final int mummyCircleRotationSound = SoundManager.toSoundId("audio/mainBoss/mummy/3circleRotation.ogg");
        public static final int mummyFireBallShootSound = SoundManager.toSoundId("audio/mainBoss/mummy/fireBallShoot.ogg");
        public static final int genieFemaleSound = SoundManager.toSoundId("audio/music/genieFemale.ogg");
        public static final int comboFireworkSound = SoundManager.toSoundId("audio/explosion/combo_Firework.ogg");
        public static final int bombExplosion1Sound = SoundManager.toSoundId("audio/bombs/bombExplosion1.ogg");
        public static final int bombExplosion2Sound = SoundManager.toSoundId("audio/bombs/bombExplosion2.ogg");
        public static final int bombExplosion3Sound = SoundManager.toSoundId("audio/bombs/bombExplosion3.ogg");
        public static final int awardRevealSound = SoundManager.toSoundId("audio/surrounding/awardReveal.ogg");
        public static final int fruitTakenSound = SoundManager.toSoundId("audio/player/fruitTaken.ogg");
        public static final int smashSound = SoundManager.toSoundId("audio/player/smash/smash.ogg");
        public static final int goingInsideCanonSound = SoundManager.toSoundId("audio/player/goingInsidecanon.ogg");
        public static final int splashSound = SoundManager.toSoundId("audio/surrounding/splash.ogg");
        public static final int splashLavaSound = SoundManager.toSoundId("audio/surrounding/splashLava.ogg");
        public static final int cartWheelSound = SoundManager.toSoundId("audio/surrounding/cartWheel.ogg");
        public static final int mineCartLandSound = SoundManager.toSoundId("audio/surrounding/mineCartLand.ogg");

        public static final int dieSound = SoundManager.toSoundId("audio/player/die/die.ogg");
        /**
         * Each doubled backslash in the literal is one backslash in the string, so the path handed
         * to toSoundId is audio, pets, frog and hurt.ogg joined by single backslashes; the same
         * holds for the other backslash paths in this class.
         */
        public static final int frogHurtSound = SoundManager.toSoundId("audio\\pets\\frog\\hurt.ogg");
        public static final int dolphinHurtSound = SoundManager.toSoundId("audio\\pets\\dolphin\\hurt.ogg");
        public static final int stoneTakenSound = SoundManager.toSoundId("audio/pickUps/stoneTaken.ogg");
        public static final int eggCrackSound = SoundManager.toSoundId("audio/pickUps/eggCrack.ogg");
        public static final int levelClearSound = SoundManager.toSoundId("audio/levelClear.ogg");
        public static final int bonusAreaLevelClearSound = SoundManager.toSoundId("audio/music/bonusArea/levelClear.ogg");

        public static final int bonusApplaudSound = SoundManager.toSoundId("audio/bonusApplaud.ogg");
        public static final int stoneImpactSound = SoundManager.toSoundId("audio/surrounding/stoneImpact.ogg");

        public static final int monkeyLandSound = SoundManager.toSoundId("audio\\semiBoss\\monkey\\land.ogg");

        public static final int bossDefeatCheerSound = SoundManager.toSoundId("audio\\bossDefeatCheer.ogg");

        public static final int giantEagleEggSpawnSound = SoundManager.toSoundId("audio\\mainBoss\\giantEagle\\eggSpawn.ogg");

        public static final int airSwooshSound = SoundManager.toSoundId("audio\\surrounding\\airSwoosh.ogg");

        public static final int boulderSound = SoundManager.toSoundId("audio/surrounding/boulder.ogg");

        public static final int bigBoulderImpactSound = SoundManager.toSoundId("audio/surrounding/bigBoulderImpact.ogg");

        /**
         * Event names some screens use for the sounds above; each is the id of the sound it plays.
         * EXTRA_HEALTH is the default health sound, not the per-character healthTakenSound.
         */
        public static final int BUTTON_CLICK = buttonForwardSound;
        /**
         * Several events share one sound: DENIED, REJECT and BONUS_FAIL copy insufficientSound,
         * ROCK_IMPACT and IMMUNE_HIT copy stoneImpactSound, BOOSTER_COLLECT and weaponCollected
         * copy stoneTakenSound, and BOOSTER_APPEAR and popUpSound copy eggCrackSound. Each alias
         * is read from a final field declared above, so it holds that field's value from
         * initialization on.
         */
        public static final int CLAIM = itemBoughtSound;
        /**
         * ADDU_CLAIM, PADDU_CLAIM and SUMI_CLAIM are fixed when SOUND initializes and do not
         * follow loadPadduSounds or loadSumiSounds; for the current character's treasure sound
         * read treasureTakenCurrentSound instead.
         */
        public static final int ADDU_CLAIM = treasureTakenSound;
        public static final int PADDU_CLAIM = padduTreasureTakenSound;
        public static final int SUMI_CLAIM = sumiTreasureTakenSound;
        public static final int DENIED = insufficientSound;
        public static final int REJECT = insufficientSound;
        public static final int BONUS_FAIL = insufficientSound;
        /**
         * Calls toSoundId with the same path healthTakenSound starts with, but is final, so after
         * loadPadduSounds or loadSumiSounds healthTakenSound moves to another path while this
         * stays on the default one.
         */
        public static final int EXTRA_HEALTH = SoundManager.toSoundId("audio/player/healthTaken.ogg");
        public static final int BOOSTER_COLLECT = stoneTakenSound;
        public static final int BOOSTER_ACTIVATED = awardRevealSound;
        public static final int BOOSTER_APPEAR = eggCrackSound;
        public static final int popUpSound = eggCrackSound;
        public static final int jackpotCollected = treasureBoxOpeningSound;
        public static final int weaponCollected = stoneTakenSound;
        public static final int LAVA_SPLASH = splashLavaSound;
        public static final int ROCK_IMPACT = stoneImpactSound;
        public static final int IMMUNE_HIT = stoneImpactSound;
        public static final int PLAYER_DIE = dieSound;
        public static final int GAME_OVER = gameoverSound;

        /**
         * These six fields lack final because the load methods below swap them per character;
         * their initializers use the same paths as loadDefaultPlayerSounds, so before any load
         * call they already hold the default sounds.
         */
        public static int healthTakenSound = SoundManager.toSoundId("audio/player/healthTaken.ogg");
        public static int jumpSound = SoundManager.toSoundId("audio/player/jump/jump.ogg");
        public static int hurtBigSound = SoundManager.toSoundId("audio\\player\\hurtBig.ogg");
        public static int doubleJumpSound = SoundManager.toSoundId("audio/player/jump/doubleJump.ogg");
        public static int treasureTakenCurrentSound = SoundManager.toSoundId("audio/pickUps/treasureTaken.ogg");
        public static int oneUpTreasureSound = SoundManager.toSoundId("audio/pickUps/1upTreasure.ogg");

        /**
         * Starts at 1 and is flipped by getAlternatingTreasureSound; no load method resets it, so
         * the alternation phase carries across a character switch. It is public and non-final: set
         * to 0 it pins the method to treasureTakenCurrentSound, since 0 times -1 stays 0 and is
         * never above 0, while any other value keeps alternating.
         */
        public static int toggleState = 1;

        // Alternates between the 1up and the plain treasure sound on each call
        public static int getAlternatingTreasureSound() {
            // Trace from the initial 1: the first call makes it -1 and returns
            // treasureTakenCurrentSound, the second makes it 1 and returns oneUpTreasureSound, the
            // third -1 again. A starting value of 5 alternates the same way between -5 and 5. Both
            // sound fields are read at call time, so after a load method the same alternation
            // plays the new character's pair.
            toggleState *= -1;
            if (toggleState > 0) {
                return oneUpTreasureSound;
            }
            return treasureTakenCurrentSound;
        }

        /**
         * Restores the six per-character fields to the paths their initializers use; none of the
         * assignments reads another field, so their order inside the method does not matter.
         */
        public static void loadDefaultPlayerSounds() {
            healthTakenSound = SoundManager.toSoundId("audio/player/healthTaken.ogg");
            oneUpTreasureSound = SoundManager.toSoundId("audio/pickUps/1upTreasure.ogg");
            treasureTakenCurrentSound = SoundManager.toSoundId("audio/pickUps/treasureTaken.ogg");
            jumpSound = SoundManager.toSoundId("audio/player/jump/jump.ogg");
            hurtBigSound = SoundManager.toSoundId("audio\\player\\hurtBig.ogg");
            doubleJumpSound = SoundManager.toSoundId("audio/player/jump/doubleJump.ogg");
        }

        /**
         * Points all six fields at files under audio/player/paddu; doubleJumpSound and jumpSound
         * both get jump.ogg there, so for this character the two fields come from the same path.
         * The final constants above stay unchanged.
         */
        public static void loadPadduSounds() {
            healthTakenSound = SoundManager.toSoundId("audio/player/paddu/healthTaken.ogg");
            oneUpTreasureSound = SoundManager.toSoundId("audio/player/paddu/1upTreasure.ogg");
            treasureTakenCurrentSound = SoundManager.toSoundId("audio/player/paddu/treasureTaken.ogg");
            jumpSound = SoundManager.toSoundId("audio/player/paddu/jump.ogg");
            hurtBigSound = SoundManager.toSoundId("audio\\player\\paddu\\hurtBig.ogg");
            doubleJumpSound = SoundManager.toSoundId("audio/player/paddu/jump.ogg");
        }

        /**
         * Same shape as loadPadduSounds with the sumi folder: six fields reassigned,
         * doubleJumpSound and jumpSound both taken from jump.ogg, and the final aliases left as
         * they were.
         */
        public static void loadSumiSounds() {
            healthTakenSound = SoundManager.toSoundId("audio/player/sumi/healthTaken.ogg");
            oneUpTreasureSound = SoundManager.toSoundId("audio/player/sumi/1upTreasure.ogg");
            treasureTakenCurrentSound = SoundManager.toSoundId("audio/player/sumi/treasureTaken.ogg");
            jumpSound = SoundManager.toSoundId("audio/player/sumi/jump.ogg");
            hurtBigSound = SoundManager.toSoundId("audio\\player\\sumi\\hurtBig.ogg");
            doubleJumpSound = SoundManager.toSoundId("audio/player/sumi/jump.ogg");
        }
    }

    public static class ConfigConstants {
    }

    /**
     * True exactly for ids 3000 through 3011 inclusive, through the fall-through case labels, and
     * false for everything else: 3011 gives true, while 3012, 2999, 0 and any negative id reach
     * default and give false. A new id joins the set only by adding its own case label.
     */
    public static boolean isSpecialItemId(int id) {
        switch (id) {
            case 3000:
            case 3001:
            case 3002:
            case 3003:
            case 3004:
            case 3005:
            case 3006:
            case 3007:
            case 3008:
            case 3009:
            case 3010:
            case 3011:
                return true;

            default:
                return false;
        }
    }

    /**
     * Projectile ids. Bomb literals come in Idle, Loop and Active forms for the plain, coconut,
     * pumpkin, pineapple and eagleSpiky bombs, while pumpkinSpiky has only Active and Idle;
     * falling rocks come plain and with '_crab' appended, and dolphinWave is the one
     * underscore-led literal here.
     */
    public static class BULLET_ANIM {
        public static final int spike = PlatformService.computeStringHash("spike");
        public static final int spiky = PlatformService.computeStringHash("spiky");
        public static final int tourch = PlatformService.computeStringHash("tourch");
        public static final int bonfire = PlatformService.computeStringHash("bonfire");
        public static final int rocket = PlatformService.computeStringHash("rocket");
        public static final int sniperMarker = PlatformService.computeStringHash("sniperMarker");
        public static final int targetLock = PlatformService.computeStringHash("targetLock");
        public static final int monkeyStick = PlatformService.computeStringHash("monkeyStick");
        public static final int icicles = PlatformService.computeStringHash("icicles");
        public static final int bombIdle = PlatformService.computeStringHash("bombIdle");
        public static final int bombLoop = PlatformService.computeStringHash("bombLoop");
        public static final int bombActive = PlatformService.computeStringHash("bombActive");
        public static final int coconutBombIdle = PlatformService.computeStringHash("coconutBombIdle");
        public static final int coconutBombLoop = PlatformService.computeStringHash("coconutBombLoop");
        public static final int coconutBombActive = PlatformService.computeStringHash("coconutBombActive");
        public static final int pumpkinBombIdle = PlatformService.computeStringHash("pumpkinBombIdle");
        public static final int pumpkinBombLoop = PlatformService.computeStringHash("pumpkinBombLoop");
        public static final int pumpkinBombActive = PlatformService.computeStringHash("pumpkinBombActive");
        public static final int pineappleBombIdle = PlatformService.computeStringHash("pineappleBombIdle");
        public static final int pineappleBombLoop = PlatformService.computeStringHash("pineappleBombLoop");
        public static final int pineappleBombActive = PlatformService.computeStringHash("pineappleBombActive");
        public static final int eagleSpikyBombActive = PlatformService.computeStringHash("eagleSpikyBombActive");
        public static final int eagleSpikyBombIdle = PlatformService.computeStringHash("eagleSpikyBombIdle");
        public static final int eagleSpikyBombLoop = PlatformService.computeStringHash("eagleSpikyBombLoop");
        public static final int coconut = PlatformService.computeStringHash("coconut");
        public static final int pumpkinSpikyBombActive = PlatformService.computeStringHash("pumpkinSpikyBombActive");
        public static final int stone = PlatformService.computeStringHash("stone");
        public static final int pumpkinSpikyBombIdle = PlatformService.computeStringHash("pumpkinSpikyBombIdle");
        public static final int iceStone = PlatformService.computeStringHash("iceStone");
        public static final int fireStone = PlatformService.computeStringHash("fireStone");
        public static final int axe = PlatformService.computeStringHash("axe");
        public static final int axeIce = PlatformService.computeStringHash("axeIce");
        public static final int axeFire = PlatformService.computeStringHash("axeFire");
        public static final int spin = PlatformService.computeStringHash("spin");
        public static final int bolas = PlatformService.computeStringHash("bolas");
        public static final int dolphinWave = PlatformService.computeStringHash("_dolphin_wave");
        public static final int fallingRock = PlatformService.computeStringHash("fallingRock");
        public static final int fallingRockIdle = PlatformService.computeStringHash("fallingRockIdle");
        public static final int fallingRockBreak = PlatformService.computeStringHash("fallingRockBreak");
        public static final int fallingRockCrab = PlatformService.computeStringHash("fallingRock_crab");
        public static final int fallingRockIdleCrab = PlatformService.computeStringHash("fallingRockIdle_crab");
        public static final int fallingRockBreakCrab = PlatformService.computeStringHash("fallingRockBreak_crab");
        public static final int bananaBullet = PlatformService.computeStringHash("bananabullet");
        public static final int bolder = PlatformService.computeStringHash("bolder");
        public static final int bomb = PlatformService.computeStringHash("bomb");
        public static final int bombGorrilla = PlatformService.computeStringHash("bomb_Gorrilla");
        public static final int dat = PlatformService.computeStringHash("dat");
        public static final int feather = PlatformService.computeStringHash("feather");
        public static final int fish = PlatformService.computeStringHash("fish");
        public static final int giantScorpio = PlatformService.computeStringHash("giantScorpio");
        public static final int peashooter = PlatformService.computeStringHash("peashooter");
        public static final int rock = PlatformService.computeStringHash("rock");
        public static final int sphear = PlatformService.computeStringHash("sphear");
    }

    public static class BULLET_POOL {
    }

    /**
     * Three ids; playerMachineGun and playerMachineGun1 differ only by the trailing digit in their
     * literals.
     */
    public static class BulletState {
        public static final int hoverBoard = PlatformService.computeStringHash("hoverBoard");
        public static final int playerMachineGun = PlatformService.computeStringHash("playerMachineGun");
        public static final int playerMachineGun1 = PlatformService.computeStringHash("playerMachineGun1");
    }

    public static class Bullet {
        public static final int bubble = PlatformService.computeStringHash("bubble");
    }

    /**
     * Tutorial ids; loopUnderwater is a separate literal from loop.
     */
    public static class TUTORIAL {
        public static final int start = PlatformService.computeStringHash("start");
        public static final int loop = PlatformService.computeStringHash("loop");
        public static final int loopUnderwater = PlatformService.computeStringHash("loopUnderwater");
        public static final int end = PlatformService.computeStringHash("end");
    }

    /**
     * The numbered fields are computed from identical literals: aRespawn1 to aRespawn3 all pass
     * 'a_respawn', breakableIdle1 to breakableIdle4 all pass 'idle', and the f, b, c and d respawn
     * triples do likewise, so the digits exist only in the field names. aState, passing 'a', comes
     * last, whereas the f, b, c and d states precede their respawns.
     */
    public static class BREAKABLE_OBJECT {
        public static final int aRespawn1 = PlatformService.computeStringHash("a_respawn");
        public static final int aRespawn2 = PlatformService.computeStringHash("a_respawn");
        public static final int aRespawn3 = PlatformService.computeStringHash("a_respawn");
        public static final int aBreak = PlatformService.computeStringHash("a_break");
        public static final int breakableIdle1 = PlatformService.computeStringHash("idle");
        public static final int breakableIdle2 = PlatformService.computeStringHash("idle");
        public static final int breakableIdle3 = PlatformService.computeStringHash("idle");
        public static final int breakableIdle4 = PlatformService.computeStringHash("idle");
        public static final int blast = PlatformService.computeStringHash("blast");
        public static final int fState = PlatformService.computeStringHash("f");
        public static final int fRespawn1 = PlatformService.computeStringHash("f_respawn");
        public static final int fRespawn2 = PlatformService.computeStringHash("f_respawn");
        public static final int fRespawn3 = PlatformService.computeStringHash("f_respawn");
        public static final int fBreak = PlatformService.computeStringHash("f_break");
        public static final int bState = PlatformService.computeStringHash("b");
        public static final int bRespawn1 = PlatformService.computeStringHash("b_respawn");
        public static final int bRespawn2 = PlatformService.computeStringHash("b_respawn");
        public static final int bRespawn3 = PlatformService.computeStringHash("b_respawn");
        public static final int bBreak = PlatformService.computeStringHash("b_break");
        public static final int cState = PlatformService.computeStringHash("c");
        public static final int cRespawn1 = PlatformService.computeStringHash("c_respawn");
        public static final int cRespawn2 = PlatformService.computeStringHash("c_respawn");
        public static final int cRespawn3 = PlatformService.computeStringHash("c_respawn");
        public static final int cBreak = PlatformService.computeStringHash("c_break");
        public static final int dState = PlatformService.computeStringHash("d");
        public static final int dRespawn1 = PlatformService.computeStringHash("d_respawn");
        public static final int dRespawn2 = PlatformService.computeStringHash("d_respawn");
        public static final int dRespawn3 = PlatformService.computeStringHash("d_respawn");
        public static final int dBreak = PlatformService.computeStringHash("d_break");
        public static final int aState = PlatformService.computeStringHash("a");
    }

    /**
     * HP bar ids; bigLeft and bigTop are separate literals from big.
     */
    public static class SHOW_HP_BAR {
        public static final int small = PlatformService.computeStringHash("small");
        public static final int big = PlatformService.computeStringHash("big");
        public static final int bigLeft = PlatformService.computeStringHash("bigLeft");
        public static final int bigTop = PlatformService.computeStringHash("bigTop");
    }

    public static class ObjectID {
    }

    /**
     * Swing ids, most ending in 'Normal' after a theme name; underscaterWingChain is the
     * exception, along with rotate and handle, which carry no theme.
     */
    public static class SWING {
        public static final int castleChainNormal = PlatformService.computeStringHash("castleChainNormal");
        public static final int pirateNormal = PlatformService.computeStringHash("pirateNormal");
        public static final int islandNormal = PlatformService.computeStringHash("islandNormal");
        public static final int forestNormal = PlatformService.computeStringHash("forestNormal");
        public static final int underwaterWingChain = PlatformService.computeStringHash("underwaterWingChain");
        public static final int lavaRopeNormal = PlatformService.computeStringHash("lavaRopeNormal");
        public static final int rotate = PlatformService.computeStringHash("rotate");
        public final static int handle = PlatformService.computeStringHash("handle");
    }

    /**
     * caged, break, happy, idle and idle2 are the only literals here; the aliases below reuse
     * these values rather than computing new ones.
     */
    public static class RescueCharacter {
        public static final int caged = PlatformService.computeStringHash("caged");
        public final static int breakState = PlatformService.computeStringHash("break");
        public static final int happy = PlatformService.computeStringHash("happy");
        public static final int idle = PlatformService.computeStringHash("idle");
        public static final int idle2 = PlatformService.computeStringHash("idle2");
        /**
         * The steps RescueCharacter plays after idle: the cage breaks, the character cheers and
         * keeps cheering, and the daddy alternates the cheer with idle2.
         */
        public static final int rescue = breakState;
        /**
         * rescued and loop both copy happy, so together with happy they hold one int and can't be
         * told apart by value.
         */
        public static final int rescued = happy;
        public static final int loop = happy;
        public static final int alternate = idle2;
    }

    /**
     * fly, land and water are the three literals, the same three ChallengeNPC passes, each group
     * keeping its own fields.
     */
    public static class DirectionCharacter {
        public final static int fly = PlatformService.computeStringHash("fly");
        public final static int land = PlatformService.computeStringHash("land");
        public final static int water = PlatformService.computeStringHash("water");
    }

    /**
     * Each letter state is computed from the same literal several times: aState, aState2, aState3
     * and aState4 all pass 'a', aBreak and aBreak2 'a_break', aRespawn and aRespawn2 'a_respawn',
     * and the f, b, c and d states pass their letter twice, so the numbered names hold no separate
     * strings.
     */
    public static class StoreKeeper {
        public final static int aState = PlatformService.computeStringHash("a");
        public final static int aBreak = PlatformService.computeStringHash("a_break");
        public final static int aRespawn = PlatformService.computeStringHash("a_respawn");
        public final static int aState2 = PlatformService.computeStringHash("a");
        public final static int fState = PlatformService.computeStringHash("f");
        public final static int fBreak = PlatformService.computeStringHash("f_break");
        public final static int fRespawn = PlatformService.computeStringHash("f_respawn");
        public final static int fState2 = PlatformService.computeStringHash("f");
        public final static int bState = PlatformService.computeStringHash("b");
        public final static int bBreak = PlatformService.computeStringHash("b_break");
        public final static int bRespawn = PlatformService.computeStringHash("b_respawn");
        public final static int bState2 = PlatformService.computeStringHash("b");
        public final static int cState = PlatformService.computeStringHash("c");
        public final static int cBreak = PlatformService.computeStringHash("c_break");
        public final static int cRespawn = PlatformService.computeStringHash("c_respawn");
        public final static int cState2 = PlatformService.computeStringHash("c");
        public final static int dState = PlatformService.computeStringHash("d");
        public final static int dBreak = PlatformService.computeStringHash("d_break");
        public final static int dRespawn = PlatformService.computeStringHash("d_respawn");
        public final static int dState2 = PlatformService.computeStringHash("d");
        public final static int aState3 = PlatformService.computeStringHash("a");
        public final static int aBreak2 = PlatformService.computeStringHash("a_break");
        public final static int aRespawn2 = PlatformService.computeStringHash("a_respawn");
        public final static int aState4 = PlatformService.computeStringHash("a");
    }

    /**
     * Same three literals as DirectionCharacter, computed separately when this class initializes.
     */
    public static class ChallengeNPC {
        public final static int fly = PlatformService.computeStringHash("fly");
        public final static int land = PlatformService.computeStringHash("land");
        public final static int water = PlatformService.computeStringHash("water");
    }

    /**
     * in_idle and out_idle are distinct literals from the bare 'out' that out passes.
     */
    public static class CheckPointCharacter {
        public final static int inIdle = PlatformService.computeStringHash("in_idle");
        public final static int outIdle = PlatformService.computeStringHash("out_idle");
        public final static int out = PlatformService.computeStringHash("out");
    }

    /**
     * Java identifiers can't contain a dot, so the 'jump2.1', 'jump2.2' and 'jump2.3' literals
     * become jump21, jump22 and jump23; read the literal to tell jump21 from a hypothetical
     * 'jump21' string.
     */
    public static class DolphinPlatform {
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int jump1 = PlatformService.computeStringHash("jump1");
        public final static int jump21 = PlatformService.computeStringHash("jump2.1");
        public final static int jump22 = PlatformService.computeStringHash("jump2.2");
        public final static int jump23 = PlatformService.computeStringHash("jump2.3");
        public final static int jump3 = PlatformService.computeStringHash("jump3");
        public final static int jump4 = PlatformService.computeStringHash("jump4");
    }

    /**
     * FollowingPlatform, LiftPlatform and DescendingPlatform each pass 'movableTile' and
     * 'landing', the same two literals, in three separate classes.
     */
    public static class FollowingPlatform {
        public static final int movableTile = PlatformService.computeStringHash("movableTile");
        public static final int landing = PlatformService.computeStringHash("landing");
    }

    public static class LiftPlatform {
        public static final int movableTile = PlatformService.computeStringHash("movableTile");
        public static final int landing = PlatformService.computeStringHash("landing");
    }

    /**
     * Three literals unrelated to the TURTLE enemy group; jumpOver matches the spelling many enemy
     * groups use.
     */
    public static class TurtlePlatform {
        public static final int floating = PlatformService.computeStringHash("floating");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
        public static final int shellOut = PlatformService.computeStringHash("shellOut");
    }

    public static class DescendingPlatform {
        public static final int movableTile = PlatformService.computeStringHash("movableTile");
        public static final int landing = PlatformService.computeStringHash("landing");
    }

    /**
     * movableTile2 passes 'movableTile' exactly as movableTile does, and breakTile passes
     * 'breakTile', a different string from breakState's 'break'.
     */
    public static class CollapsingPlatform {
        public static final int breakTile = PlatformService.computeStringHash("breakTile");
        public static final int movableTile = PlatformService.computeStringHash("movableTile");
        public static final int movableTile2 = PlatformService.computeStringHash("movableTile");
        public static final int breakState = PlatformService.computeStringHash("break");
    }

    public static class Input {
    }

    /**
     * Generic enemy ids, many in a plain and a 'weapon_' prefixed form, as jump_start and
     * weapon_jump_start. The knock-back literals spell their middle phase 'hurtKnockBack_Loop'
     * with a capital L while start and end are lowercase, and the roll literals are camelCase
     * 'rollStart', 'rollLoop' and 'rollEnd' rather than snake_case.
     */
    public static class EnemyAnimations {
        public static final int attackMelee = PlatformService.computeStringHash("attackMelee");
        public static final int attackShoot = PlatformService.computeStringHash("attackShoot");
        public static final int walk = PlatformService.computeStringHash("walk");
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int inAir = PlatformService.computeStringHash("inAir");
        public static final int land = PlatformService.computeStringHash("land");
        public static final int hurtJumpover = PlatformService.computeStringHash("hurtJumpover");
        public static final int hurtKnockBackStart = PlatformService.computeStringHash("hurtKnockBack_start");
        public static final int hurtKnockBackLoop = PlatformService.computeStringHash("hurtKnockBack_Loop");
        public static final int hurtKnockBackEnd = PlatformService.computeStringHash("hurtKnockBack_end");
        public static final int die = PlatformService.computeStringHash("die");
        public static final int getUp = PlatformService.computeStringHash("getUp");
        public static final int grabbed = PlatformService.computeStringHash("grabbed");
        public static final int weaponAttack = PlatformService.computeStringHash("weapon_attack");
        public static final int charge = PlatformService.computeStringHash("charge");
        public static final int weaponCharge = PlatformService.computeStringHash("weapon_charge");
        public static final int getUpBack = PlatformService.computeStringHash("getUpBack");
        public static final int weaponGetUpBack = PlatformService.computeStringHash("weapon_getUpBack");
        public static final int weaponGetUpFront = PlatformService.computeStringHash("weapon_getUpFront");
        public static final int weaponGrabbed = PlatformService.computeStringHash("weapon_grabbed");
        public static final int jumpStart = PlatformService.computeStringHash("jump_start");
        public static final int jumpInAir = PlatformService.computeStringHash("jump_inAir");
        public static final int jumpLand = PlatformService.computeStringHash("jump_land");
        public static final int weaponJumpStart = PlatformService.computeStringHash("weapon_jump_start");
        public static final int weaponJumpInAir = PlatformService.computeStringHash("weapon_jump_inAir");
        public static final int weaponJumpLand = PlatformService.computeStringHash("weapon_jump_land");
        public static final int weaponStand1 = PlatformService.computeStringHash("weapon_stand1");
        public final static int rollStart = PlatformService.computeStringHash("rollStart");
        public final static int rollLoop = PlatformService.computeStringHash("rollLoop");
        public final static int rollEnd = PlatformService.computeStringHash("rollEnd");
        public final static int dance = PlatformService.computeStringHash("dance");

    }

    public static class damageConstants {
    }

    public static class PATH {
    }

    /**
     * Uses the same dive literals as VULTURE; fishThrow passes 'fish_throw', unique to this group.
     */
    public static class SEAGULL {
        public static final int die = PlatformService.computeStringHash("die");
        public static final int diveEnd = PlatformService.computeStringHash("dive_end");
        public static final int diveLoop = PlatformService.computeStringHash("dive_loop");
        public static final int diveStart = PlatformService.computeStringHash("dive_start");
        public static final int fishThrow = PlatformService.computeStringHash("fish_throw");
        public static final int fly = PlatformService.computeStringHash("fly");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int jumpOver = PlatformService.computeStringHash("jumpOver");
    }

    /**
     * fly1 and fly2 differ by their trailing digit; blast matches EXPLOSIVE_OBJECT.blast in
     * spelling.
     */
    public static class MINE {
        public static final int fly1 = PlatformService.computeStringHash("fly1");
        public static final int fly2 = PlatformService.computeStringHash("fly2");
        public static final int blast = PlatformService.computeStringHash("blast");
    }

    /**
     * Cart ids, all starting with 'cart' except enemyCartCollisionDie, which passes
     * 'enemy_cartCollisionDie'; cartRunning has separate Slow and Fast literals.
     */
    public static class MINECART {
        public static final int cartCollisionDie = PlatformService.computeStringHash("cartCollisionDie");
        public static final int cartCollisionHurt = PlatformService.computeStringHash("cartCollisionHurt");
        public static final int cartInAir = PlatformService.computeStringHash("cartInAir");
        public static final int cartJump = PlatformService.computeStringHash("cartJump");
        public static final int cartLand = PlatformService.computeStringHash("cartLand");
        public static final int cartRunning = PlatformService.computeStringHash("cartRunning");
        public static final int cartThrow = PlatformService.computeStringHash("cartThrow");
        public static final int cartIdle = PlatformService.computeStringHash("cartIdle");
        public static final int cartRideIn = PlatformService.computeStringHash("cartRideIn");
        public static final int cartRideOut = PlatformService.computeStringHash("cartRideOut");
        public static final int enemyCartCollisionDie = PlatformService.computeStringHash("enemy_cartCollisionDie");
        public static final int cartRunningSlow = PlatformService.computeStringHash("cartRunningSlow");
        public static final int cartRunningFast = PlatformService.computeStringHash("cartRunningFast");
    }

    /**
     * Three ids whose literals name the closed, transition and open states.
     */
    public static class JACKPOT {
        public static final int closedIdle = PlatformService.computeStringHash("closedIdle");
        public static final int closeToOpen = PlatformService.computeStringHash("closeToOpen");
        public static final int openIdle = PlatformService.computeStringHash("openIdle");
    }

    /**
     * A single id passing lowercase 'idle'.
     */
    public static class WATER_FRUIT {
        public static final int idle = PlatformService.computeStringHash("idle");
    }

    /**
     * standWithoutPlayerAlt passes 'stand_withoutPlayer' exactly as standWithoutPlayer does;
     * OSTRICH and FROG pass 'standWithoutPlayer' without the underscore, so the polar bear's
     * riderless stand comes from a different string.
     */
    public static class POLAR_BEAR {
        public final static int standWithoutPlayer = PlatformService.computeStringHash("stand_withoutPlayer");
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int walk = PlatformService.computeStringHash("walk");
        public final static int standJump = PlatformService.computeStringHash("stand_jump");
        public final static int walkJump = PlatformService.computeStringHash("walk_jump");
        public final static int inAir = PlatformService.computeStringHash("inAir");
        public final static int standLand = PlatformService.computeStringHash("stand_land");
        public final static int walkLandMovement = PlatformService.computeStringHash("walk_landMovement");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int flip = PlatformService.computeStringHash("flip");
        public final static int run = PlatformService.computeStringHash("run");
        public final static int die = PlatformService.computeStringHash("die");
        public static final int dieLoop = PlatformService.computeStringHash("die_loop");
        public static final int rideIn = PlatformService.computeStringHash("rideIn");
        public static final int rideOut = PlatformService.computeStringHash("rideOut");
        public static final int standWithoutPlayerAlt = PlatformService.computeStringHash("stand_withoutPlayer");
        public final static int brake = PlatformService.computeStringHash("brake");
    }

    /**
     * Ostrich ids; the three land literals are 'land_stand', 'land_walk' and 'land_run', and
     * runStop passes 'run_stop'.
     */
    public static class OSTRICH {
        public static final int stand = PlatformService.computeStringHash("stand");
        public static final int walk = PlatformService.computeStringHash("walk");
        public static final int standJump = PlatformService.computeStringHash("stand_jump");
        public static final int walkJump = PlatformService.computeStringHash("walk_jump");
        public static final int inAir = PlatformService.computeStringHash("inAir");
        public static final int landStand = PlatformService.computeStringHash("land_stand");
        public static final int landWalk = PlatformService.computeStringHash("land_walk");
        public static final int landRun = PlatformService.computeStringHash("land_run");
        public static final int flip = PlatformService.computeStringHash("flip");
        public static final int hurt = PlatformService.computeStringHash("hurt");
        public static final int run = PlatformService.computeStringHash("run");
        public static final int flutter = PlatformService.computeStringHash("flutter");
        public static final int dieEject = PlatformService.computeStringHash("die_eject");
        public static final int dieLoop = PlatformService.computeStringHash("die_loop");
        public static final int standWithoutPlayer = PlatformService.computeStringHash("standWithoutPlayer");
        public static final int rideIn = PlatformService.computeStringHash("rideIn");
        public static final int rideOut = PlatformService.computeStringHash("rideOut");
        public static final int runStop = PlatformService.computeStringHash("run_stop");

        /**
         * The animations the pet states play, under the state names Ostrich gives them: sit is the
         * riderless stand, wall and sleep ride in and out, eat is the fall, spit the flip, bounce
         * the hurt, glide and burrow the death and its loop, climb the stand, swim the run,
         * pounce and stop the stand and walk landings, turn the walking jump, jumpRise the
         * standing jump and cooldown the run stop.
         */
        public static final int sit = standWithoutPlayer;
        /**
         * Each alias below is the same int as its source, so pairs such as climb and stand, or
         * swim and run, are indistinguishable by value, and a state check against one also matches
         * the other.
         */
        public static final int wall = rideIn;
        public static final int sleep = rideOut;
        public static final int eat = inAir;
        public static final int spit = flip;
        public static final int bounce = hurt;
        public static final int glide = dieEject;
        public static final int burrow = dieLoop;
        public static final int climb = stand;
        public static final int swim = run;
        public static final int pounce = landStand;
        public static final int stop = landWalk;
        public static final int turn = walkJump;
        public static final int jumpRise = standJump;
        public static final int cooldown = runStop;
    }

    /**
     * Every literal here starts with an underscore except dive, which passes bare 'dive' while
     * diveStart passes '_diveStart'; the fireBreath literals come in stand, fly and walk forms.
     */
    public static class BABY_DRAGON {
        public final static int stand = PlatformService.computeStringHash("_stand");
        public final static int rideIn = PlatformService.computeStringHash("_rideIn");
        public final static int rideOut = PlatformService.computeStringHash("_rideOut");
        public final static int standWithPlayer = PlatformService.computeStringHash("_stand_withPlayer");
        public final static int walkToFly = PlatformService.computeStringHash("_walkToFly");
        public final static int fly = PlatformService.computeStringHash("_fly");
        public final static int dive = PlatformService.computeStringHash("dive");
        public final static int hurt = PlatformService.computeStringHash("_hurt");
        public final static int flyHurt = PlatformService.computeStringHash("_fly_hurt");
        public final static int flip = PlatformService.computeStringHash("_flip");
        public final static int flyToStand = PlatformService.computeStringHash("_flyToStand");
        public final static int flyToWalk = PlatformService.computeStringHash("_flyToWalk");
        public final static int walk = PlatformService.computeStringHash("_walk");
        public final static int diveStart = PlatformService.computeStringHash("_diveStart");
        public final static int flyInAir = PlatformService.computeStringHash("_fly_inair");
        public final static int standFireBreath = PlatformService.computeStringHash("_stand_fireBreath");
        public final static int flyFireBreath = PlatformService.computeStringHash("_fly_fireBreath");
        public final static int walkFireBreath = PlatformService.computeStringHash("_walk_fireBreath");
        public final static int dieEject = PlatformService.computeStringHash("_die_eject");
        public final static int dieLoop = PlatformService.computeStringHash("_die_loop");
    }

    /**
     * jumpInAir passes 'jump_InAir' with a capital I, unlike the 'jump_inAir' of GORILLA, MONKEY,
     * WHITE_MONKEY and EnemyAnimations; the attack and throw literals come in stand, walk and jump
     * forms.
     */
    public static class FROG {
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int walk = PlatformService.computeStringHash("walk");
        public final static int jumpStandStart = PlatformService.computeStringHash("jump_stand_start");
        public final static int jumpStart = PlatformService.computeStringHash("jump_start");
        public final static int jumpStandStartToInAir = PlatformService.computeStringHash("jump_stand_startToInAir");
        public final static int jumpInAir = PlatformService.computeStringHash("jump_InAir");
        public final static int jumpLand = PlatformService.computeStringHash("jump_land");
        public final static int landWalk = PlatformService.computeStringHash("land_walk");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int inAirHurt = PlatformService.computeStringHash("inAirHurt");
        public final static int flip = PlatformService.computeStringHash("flip");
        public final static int standAttack = PlatformService.computeStringHash("stand_attack");
        public final static int standThrowAttack = PlatformService.computeStringHash("stand_throw_attack");
        public final static int walkAttack = PlatformService.computeStringHash("walk_attack");
        public final static int walkThrowAttack = PlatformService.computeStringHash("walk_throw_attack");
        public final static int die = PlatformService.computeStringHash("die");
        public final static int dieLoop = PlatformService.computeStringHash("die_loop");
        public final static int standWithoutPlayer = PlatformService.computeStringHash("standWithoutPlayer");
        public final static int rideIn = PlatformService.computeStringHash("rideIn");
        public final static int rideOut = PlatformService.computeStringHash("rideOut");
        public final static int jumpAttack = PlatformService.computeStringHash("jump_attack");
        public final static int jumpThrow = PlatformService.computeStringHash("jump_throw");
        public final static int jumpStartAttack = PlatformService.computeStringHash("jump_start_attack");
        public final static int jumpStartThrow = PlatformService.computeStringHash("jump_start_throw");
    }

    /**
     * Dolphin ids; the four jump literals jump1 to jump4 are separate from DolphinPlatform's jump
     * literals, which use dotted names for the second jump.
     */
    public static class DOLPHIN {
        public final static int stand = PlatformService.computeStringHash("stand");
        public final static int standWithPlayer = PlatformService.computeStringHash("stand_withPlayer");
        public final static int swim = PlatformService.computeStringHash("swim");
        public final static int standAttack = PlatformService.computeStringHash("stand_attack");
        public final static int swimAttack = PlatformService.computeStringHash("swim_attack");
        public final static int flip = PlatformService.computeStringHash("flip");
        public final static int hurt = PlatformService.computeStringHash("hurt");
        public final static int die = PlatformService.computeStringHash("die");
        public static final int dieLoop = PlatformService.computeStringHash("die_loop");
        public static final int rideIn = PlatformService.computeStringHash("rideIn");
        public static final int rideOut = PlatformService.computeStringHash("rideOut");
        public static final int jump1 = PlatformService.computeStringHash("jump1");
        public static final int jump2 = PlatformService.computeStringHash("jump2");
        public static final int jump3 = PlatformService.computeStringHash("jump3");
        public static final int jump4 = PlatformService.computeStringHash("jump4");

        /**
         * The animations the pet states play, under the state names Dolphin gives them: SIT is the
         * riderless stand, IDLE the stand with the player, WALL and SLEEP ride in and out, SPIT
         * the flip, BOUNCE the hurt, GLIDE and BURROW the death and its loop, and the four jump
         * phases are jump1 to jump4.
         */
        public static final int SIT = stand;
        /**
         * The upper-case aliases repeat values already held by the lower-case fields: SWIM equals
         * swim, ATTACK standAttack and ATTACK_SWIM swimAttack, so comparing against either name
         * gives the same result.
         */
        public static final int IDLE = standWithPlayer;
        public static final int SWIM = swim;
        public static final int WALL = rideIn;
        public static final int SLEEP = rideOut;
        public static final int SPIT = flip;
        public static final int BOUNCE = hurt;
        public static final int GLIDE = die;
        public static final int BURROW = dieLoop;
        public static final int ATTACK = standAttack;
        public static final int ATTACK_SWIM = swimAttack;
        public static final int JUMP_START = jump1;
        public static final int JUMP_UP = jump2;
        public static final int JUMP_AIR = jump3;
        public static final int JUMP_LAND = jump4;
    }

    /**
     * A single levitate id, computed on first use of this class.
     */
    public static class CHRISTMAS_TROPHY {
        public final static int levitateTrophy = PlatformService.computeStringHash("levitateTrophy");
    }

    /**
     * Three golden fruit ids whose literals differ only by the trailing 10, 20 or 30, carried
     * verbatim into the field names.
     */
    public static class GOLDEN_FRUIT {
        public final static int levitateGoldenFruit10 = PlatformService.computeStringHash("levitateGoldenFruit10");
        public final static int levitateGoldenFruit20 = PlatformService.computeStringHash("levitateGoldenFruit20");
        public final static int levitateGoldenFruit30 = PlatformService.computeStringHash("levitateGoldenFruit30");
    }

}
