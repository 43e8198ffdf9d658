/*
 * Loads game art once and hands it out through public static fields. Each load method passes a
 * field's current value and a path to spine, bitmap, font or frames. That helper returns the
 * cached object when it is still usable, otherwise builds a new one, and the method stores the
 * result back in the field. Composite loaders only chain other load methods, so calling one again
 * mostly costs cache checks. deallocate and clearCache find the cached fields by reflection from
 * their declared type, release skeleton atlases and null every such field, so the next load call
 * reads the files again.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Skin;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The game's cache of loaded art: skeleton folders, bitmaps, fonts and sprite frames, each held in
 * a static field. A load method fills its fields on the first call and keeps them, so callers run
 * it right before reading the fields; loading the same field again from another folder replaces
 * it. Skeleton and bitmap paths are under Images/, fonts under fonts/, sprite frames under
 * Images/Sprites/, following the folders the rest of the code loads from.
 */
public class BitmapCacher {

    /**
     * The folder constants end in a slash so callers can append a bare name. Example: ENEMIES +
     * "bat" is Images/GameObjects/enemies/bat.
     */
    public static final String IMAGES = "Images/";
    public static final String FONTS = "fonts/";
    public static final String SPRITES = "Images/Sprites/";
    public static final String GUI = "Images/GUI/";
    public static final String GAME_OBJECTS = "Images/GameObjects/";
    /**
     * Built from GAME_OBJECTS when the class initialises, so these nested folders follow it.
     */
    public static final String ENEMIES = GAME_OBJECTS + "enemies/";
    public static final String BULLETS = GAME_OBJECTS + "bullets/";
    /** Scale for skeletons whose callers give none. */
    public static final float DEFAULT_SCALE = 0.5f;

    // Folders handed to the platform loaders; each loader appends the platform's theme.
    public static String sharedAtlas = GAME_OBJECTS + "platforms/descending/";
    /**
     * These are mutable statics, so changing one changes the folder that every later caller hands
     * to the platform loaders.
     */
    public static String platformPath = GAME_OBJECTS + "platforms/pathFollowing/";
    public static String collapsingPlatformSource = GAME_OBJECTS + "platforms/collapsing/";
    public static String castlePlatformSource = GAME_OBJECTS + "platforms/castle/";
    public static String liftPlatformLoadOption = GAME_OBJECTS + "platforms/lift/";
    /**
     * Unlike the others, liftPath names a complete folder without a trailing slash. That matches
     * loadLiftPlatform, which appends nothing.
     */
    public static String liftPath = GAME_OBJECTS + "platforms/pathFollowing/lift";

    // Skeleton scales read by the callers that load their own skeleton folders.
    public static float breakableObjectScale = DEFAULT_SCALE;
    public static float formationSkeletonScale = DEFAULT_SCALE;
    public static float springScale = DEFAULT_SCALE;
    /**
     * These three sit apart from DEFAULT_SCALE. Like the others, no load method of this class
     * passes them to spine; they are only stored here.
     */
    public static float menuCharacterScale = 0.2f;
    public static float boxScale = 1f;
    public static float fruitBitmapScale = 1f;

    /** Screen layout values by name, read with a default for each missing key. */
    public static DictionaryKeyValue screenConfig = new DictionaryKeyValue();
    /** Menu resources kept between menu visits; the menu drops them when it is deallocated. */
    public static DictionaryKeyValue menuCachedResources;

    /**
     * All of these hold SkeletonResources, whatever their names end in (some end in Bitmaps or
     * Data). In this class each is written only through spine(...) and nulled by clearCache. The
     * cache works per field, so two fields that load one folder hold two separate copies.
     */
    public static SkeletonResources additiveEnemyBulletSkeletonResources, additiveVFXResources,
            anglerFishSkeletonResources, animatedShopPallete, armadilloSkeletonResources,
            autoRunCharacterResources, babyDragonSkeleton, bananaSkeletonData,
            batResources, batSkeletonResources, batWaveSkeleton,
            beachLiftPlatformResources, beachPlatformResources, beachSkeleton,
            beachUnbreakablePlatformResources, beetleResources, blackFishSkeleton,
            blueFishSkeleton, boarSkeletonResources, bonfireResources, boomerangSkeleton,
            boosterActiveSkeleton, boosterScreenSkeleton, boulderSkeletonResources,
            breakableObjectResources, bubbleGeneratorSkeleton, bulletResources,
            bulletSkeleton, bundleSkeletonResources, cannonCastle, cannonCave,
            cannonDefault, cannonIce, cannonLava, cannonRhinoLevel, cannonWater,
            cartResources, castlePlatformResources, catapultSkeletonData,
            challengeNPCSkeleton, checkPointSkeleton, coconutSkeletonResources,
            collectibleResources, crabAssets, crabClawSkeleton, crabRockResources,
            crabRockSkeletonData, crackedDesertPlatformResources, crownPrincessResources,
            daddyFurResources, dailyRewardChestResources, dailyRewardSkeletonResources,
            dailyRewardVfxResources, decorationShipSkeleton, defaultPlayerResources,
            defaultSwitchSkeleton, desertCaveLiftPlatformResources,
            desertCavePlatformResources, desertCaveSkeleton, desertLiftPlatformResources,
            desertPlatformResources, desertSkeleton, desertSwitchSkeleton,
            desertUnbreakablePlatformResources, digitalTimerSkeletonResources,
            directionCharacterSkeleton, dolphinResources, dolphinSkeleton,
            doorSkeletonResources, dragonFlyResources, eagleEggSkeletonResources,
            eagleFireSkeleton, eagleResources, enemyBulletSkeletonResources,
            enemySpikyResources, fallingRockResources, featherSkeleton, fireBallSkeleton,
            firePlantBitmaps, fireSkeletonResources, fireTrapSkeleton, fireVFXResources,
            floatingOnWaterResources, flyingBot2Resource, flyingBugResources,
            forestLiftPlatformResources, forestPlatformResources, forestSkeleton,
            forestSnowLiftPlatformResources, forestSnowPlatformResources,
            forestSnowSkeleton, forestSwitchSkeleton, fountainResources,
            frogSkeletonResources, gameOverScreenResources, genieBoboResources,
            genieEvaResources, giantCrabSkeletonResource, giantEagleSkeletonResources,
            giantScorpionBitmaps, goldenPanelSkeleton, gorillaSkeletonData,
            groundFireResources, handAnimationData, handSkeleton, handTutorialResources,
            honeyBeeResources, hoverBoardSkeleton, iceBallSkeleton, jackpotSkeleton,
            jellyfishResources, jungleCaveLiftPlatformResources,
            jungleCavePlatformResources, jungleCaveSkeleton, jungleLiftPlatformResources,
            junglePlatformResources, jungleSkeleton, jungleUnbreakablePlatformResources,
            keyResources, kimFurResources, laserNodeSkeleton, lavaLiftPlatformResources,
            lavaPeaShooterSkeleton, lavaPlatformResources, lavaSkeleton,
            lavaSpiderSkeletonResources, lavaSplashResources, lavaSwitchSkeleton,
            legendarySkeletonResources, levelClearSkeletonResources, levelNodeSkeletonData,
            liftPlatformResources, limitedTimeOfferSkeletonResources,
            lockSkeletonResources, magnetResources, manEaterSkeletonResources,
            menuButtonsSkeletonResources, menuSkeletonResources, mineBitmaps,
            mineCartBitmaps, modesScreenSkeletonResources, moleSkeletonResource,
            monkeySkeleton, mummyFurResources, mummyHandResources, mummySkeletonData,
            mummySkeletonResources, mummySnakeResources, openDesertLiftPlatformResources,
            openDesertPlatformResources, openDesertSkeleton, ostrichResources,
            oxygenBubbleSkeleton, padduResources, panelSkeleton, panelSkeletonResources,
            parrotResources, pauseMainSpine, pauseMeritSpine, pauseSettingsSpine,
            peaShooterSkeleton, penguinResources, penguinTypeOneResources, piranhaAssets,
            playerBulletsSkeleton, playerSkeletonResources, poisonPlantSkeleton,
            polarBearResources, powerUpsSpine, princessResources, pufferFishAssets,
            pyramidLiftPlatformResources, pyramidPlatformResources, pyramidSkeleton,
            pyramidSwitchSkeleton, rarityResources, rewardPanelResources,
            rhinoBigResources, rhinoSmallResources, rockResources, saveMePopupResources,
            saveMeSkeletonData, saveYourProgressSkeletonData, sceneSkeleton,
            sceneSkeletonResources, scoopFurResources, scorpionSkeleton,
            scorpionWaveSkeletonData, seagullResources, sharkSkeleton, shellFishResources,
            shopBadge, shopEffects, shopItems, shopPallete, shopPriceIcons,
            shopSkeletonData, shopSkeletonResources, skinnedPlayerResources,
            smasherSkeleton, snailSkeleton, snakeSkeleton, sniperMarkerSkeleton,
            snowLavaPlatformResources, snowLiftPlatformResources, snowPlatformResources,
            snowSkeleton, spaceGrabberSkeletonResources, spiderSkeletonResources,
            stoneBulletSkeleton, streamSkeletonResources, sumiResources, swingResources,
            swordFishSkeletonResource, timerSkeletonData, timerSkeletonResources,
            torchSkeletonResources, turtlePlatformResources, turtleResources,
            tutorialSkeleton, twinFurResources, vfxResources, vultureResources,
            walkingBombSkeletonResources, warriorResources, watchAdResources,
            watchAdSkeletonResources, watchAdSpine, watchSkeletonResources,
            waterFruitSkeletonResources, waterLiftPlatformResources,
            waterPlatformResources, waterSkeleton, waveClearObjectSkeleton,
            whalePlatformResources, whiteFishSkeleton, whiteMonkeyResources,
            windSkeletonResources;

    /**
     * Bitmap fields, kept while not disposed. Several share one file (back.png backs four of
     * them), and each such field holds its own Bitmap. A field named after an offer plus Bitmap is
     * reached by loadOfferBitmap through reflection, so renaming it changes which offer string
     * reaches it.
     */
    public static Bitmap adduAvatar, adduTypeAvatar, adjustControlsBackButton, adjustControlsBackButtonPressed,
            adjustControlsBackground, adjustControlsSettingsButton,
            adjustControlsSettingsButtonPressed, anglerFishLight, appleBitmap, apricotBitmap,
            arrowFrameOne, arrowFrameTwo, axeIcon, backButton, backButtonBitmap, backButtonDown,
            backButtonFrame, backButtonNormal, backButtonPressed, backButtonPressedBitmap,
            backButtonPressedFrame, backButtonUp, bagPackContainer, bananaBitmap, bigSaverPackBitmap,
            boboIcon, bolasIcon, bonusMessageResource, boomerangIcon, boxCastle, boxCave, boxDesert,
            boxJungle, boxRock, boxSnow, bubbleBitmap, bunnyTypeAvatar, cherryBitmap, chestBg,
            claimButton, claimedButton, closeButtonBitmap, closeButtonPressedBitmap, commonChest,
            congratulationsTitle, countBadgeBackground, crownPrincessAvatar, currencyIcon,
            currentDayChestBg, dailyComboDealBitmap, dailyRewardBackground, dailyRewardChest,
            dailyRewardChestSelected, dailyRewardPanel, defaultRewardIcon, dimBitmap, epicChest,
            evaIcon, femaleBunnyAvatar, femaleSantaAvatar, femaleSantaTypeAvatar, fireAxeIcon,
            fireStoneIcon, freeTagBitmap, fruitCounterBitmap, fruitDeal1Bitmap, fruitDeal2Bitmap,
            fruitIcon, fruitRewardIcon, fruitsBitmap, fruitsIcon, fruitSupplyPackBitmap,
            fullScreenOverlay, goldenAppleIcon, goldenAppleRewardIcon, goldenFruitDeal1Bitmap,
            goldenFruitDeal2Bitmap, goldenFruitIcon, goldenFruitsIcon, goldenFruitSupplyPackBitmap,
            grapesBitmap, greenGrapesBitmap, halloweenGirlAvatar, hpBarBackground,
            hpBarFillHorizontal, hpBarFillVertical, hpBarIcon, hpBarIcon701, hpBarIcon702,
            hpBarIcon801, hpBarIcon802, hpBarIcon804, hpBarIcon804Alt, hpBarIcon806, hpBarIcon807,
            hpBarIcon809, hpBarIconFrame, hudBar, hudHpArc, hudHpBar, hudOverlay, hudPanel, hudRing,
            iceAxeIcon, iceBitmap, iceStoneIcon, iconBitmap, indianGirlAvatar, laserBeamBitmap,
            legendaryChest, livesIcon, lockBitmap, magicalChest, magnetIcon, mangoBitmap,
            menuBackground, multiFruitBitmap, nextButtonDown, nextButtonUp, oneUpIcon, orangeBitmap,
            ordinaryChest, oxygenBar, padduAvatar, padduPackBitmap, padduTypeAvatar, pauseBackground,
            pauseButton, pearBitmap, pineappleBitmap, plumBitmap, rareChest, raspberryBitmap,
            ratingIconDefault, ratingIconHigh, ratingIconLow, ratingPanel, ratingStarEmpty,
            ratingStarFilled, rewardIconReference, rewardPanelBg, screenDoorBitmap, screenOverlay,
            screenRotateBitmap, skillsPackBitmap, smallHpBarBackground, smallHpBarFill,
            smallHpBarOverlay, snowflakes, spiderChain, starterPackBitmap, stoneIcon,
            strawberryBitmap, submitButtonNormal, submitButtonPressed, sumiAvatar, sumiIcon,
            sumiPackBitmap, sumiTypeAvatar, superSaverPackBitmap, supplyPackIndiaBitmap, threeUpIcon,
            topBarBitmap, torchIcon, twoUpIcon, uncommonChest, utilityDealBitmap, utilityPackBitmap,
            walletPanel, wandererPackBitmap, watchAdFruitsIcon, watchAdIcon, watermelonBitmap,
            weaponIcon, weaponSlot, weekendComboDealBitmap, weekendFruitDeal1Bitmap,
            weekendGoldenFruitDeal1Bitmap, weekendUtilityDealBitmap;

    /**
     * Fonts are cached while non-null. A font that failed to load stays null and is read again the
     * next time its load method runs.
     */
    public static GameFont bonusMessageFont, bonusTitleFont, boosterDescriptionFont, boosterPriceFont,
            boosterTitleFont, counterFont, countFont, defaultFont, fontGolden, fontMain,
            fruitCountFont, gameFont, gameOverFont, goldenFruitCountFont, goldenFruitFont, helpFont,
            hudFont, labelFont, mainFont, messageFont, offerLabelFont, offerTimerFont, priceFont,
            saveMeCostFont, saveMeFont, secondaryFont, storyLoadingFont, textFont, timerLabelFont;

    /**
     * Frame arrays from SpriteFrame.loadFrames, cached while non-null. A failed load leaves null,
     * so the next call tries the file again.
     */
    public static SpriteFrame[] confettiFlipFrames, confettiFlutterFrames, confettiPiece0, confettiPiece1,
            confettiPiece2, confettiPiece3, confettiPiece4, confettiPiece5, confettiPiece6,
            confettiPiece8, confettiPiece9, confettiSpinFrames, confettiTwirlFrames,
            fireFrames, firstConfettiFrames, groundExplosionFrames, inAirExplosionFrames,
            laserBeamFrames, launcherExplosionFrames, normalExplosionFrames, partyShoot2Frames,
            partyShoot3Frames, partyShootFrames, secondConfettiFrames, smallBlastFrames,
            thirdConfettiFrames;

    // ---- fonts and shared GUI

    public static void loadFonts() {
        // Each line passes the field's current value, so a font already loaded comes back
        // unchanged and only missing fonts are read from disk.
        gameFont = font(gameFont, FONTS + "white/White");
        textFont = font(textFont, FONTS + "tipsFont/font");
        labelFont = font(labelFont, FONTS + "tutorialFont/fonts");
        hudFont = font(hudFont, FONTS + "hud/hudFont");
        counterFont = font(counterFont, FONTS + "hud/counterFont");
        goldenFruitFont = font(goldenFruitFont, FONTS + "levelSelect/levelSelectGlowFonts");
    }

    /**
     * Loads only gameFont, the same file as the first line of loadFonts, for callers that need
     * just that font.
     */
    public static void loadGameFont() { gameFont = font(gameFont, FONTS + "white/White"); }

    /**
     * Fonts first, then the shared GUI bitmaps; neither step depends on the other.
     */
    public static void initialize() { loadFonts(); loadCommonAssets(); }

    public static void loadCommonAssets() {
        // These paths fall under Images/GUI/common/. A bitmap disposed elsewhere is read again
        // here, because bitmap() reuses only undisposed ones.
        iconBitmap = bitmap(iconBitmap, GUI + "common/icon.png");
        arrowFrameOne = bitmap(arrowFrameOne, GUI + "common/arrow.png");
        arrowFrameTwo = bitmap(arrowFrameTwo, GUI + "common/arrowPressed.png");
        backButtonNormal = bitmap(backButtonNormal, GUI + "common/back.png");
        backButtonPressed = bitmap(backButtonPressed, GUI + "common/backPressed.png");
        lockBitmap = bitmap(lockBitmap, GUI + "common/lock.png");
    }

    public static void loadCommonBitmaps() {
        closeButtonBitmap = bitmap(closeButtonBitmap, GUI + "common/close.png");
        closeButtonPressedBitmap = bitmap(closeButtonPressedBitmap, GUI + "common/closePressed.png");
        // screenOverlay and fullScreenOverlay load the same file into two separate Bitmap objects.
        screenOverlay = bitmap(screenOverlay, GUI + "common/overlay.png");
        fullScreenOverlay = bitmap(fullScreenOverlay, GUI + "common/overlay.png");
        dimBitmap = bitmap(dimBitmap, GUI + "common/dim.png");
    }

    public static void loadCommonGuiAssets() {
        // Same files as backButtonNormal and backButtonPressed, but different fields, so separate
        // Bitmap objects.
        backButtonBitmap = bitmap(backButtonBitmap, GUI + "common/back.png");
        backButtonPressedBitmap = bitmap(backButtonPressedBitmap, GUI + "common/backPressed.png");
    }

    public static void cacheGuiBitmaps() {
        // A third pair of fields for the same back button files, again as separate objects.
        backButtonFrame = bitmap(backButtonFrame, GUI + "common/back.png");
        backButtonPressedFrame = bitmap(backButtonPressedFrame, GUI + "common/backPressed.png");
    }

    public static void loadHelpResources() {
        // Same font file as labelFont, but the two fields hold separate GameFont objects.
        helpFont = font(helpFont, FONTS + "tutorialFont/fonts");
        // The tutorial scene and panel load at scales 0.2 and 0.61. loadSceneResources and
        // loadPanelAnimations load the same folders into other fields, which makes a second copy
        // of each.
        sceneSkeletonResources = spine(sceneSkeletonResources, GUI + "Tutorial/Scene", 0.2f);
        panelSkeletonResources = spine(panelSkeletonResources, GUI + "Tutorial/Panel", 0.61f);
    }

    // ---- gameplay: ScreenLoading, ViewGamePlay and ViewWorldSelect

    public static void initLoadingResources() { defaultFont = font(defaultFont, FONTS + "white/White"); }

    public static void initGameplayCache() {
        // loadVFX already loads vfxResources from this folder at 0.6, so the next line is a cache
        // hit that returns the same object.
        loadVFX();
        vfxResources = spine(vfxResources, GAME_OBJECTS + "VFX", 0.6f);
        additiveVFXResources = spine(additiveVFXResources, GAME_OBJECTS + "VFX/additive", 0.6f);
        fireVFXResources = spine(fireVFXResources, GAME_OBJECTS + "VFX/fire", 0.6f);
        lavaSplashResources = spine(lavaSplashResources, GAME_OBJECTS + "VFX/lavaSplash", 0.6f);
        // bulletSkeleton, enemyBulletSkeletonResources and bulletResources all load the
        // enemyBullets folder: three fields and three copies of one folder.
        bulletSkeleton = spine(bulletSkeleton, BULLETS + "enemyBullets");
        enemyBulletSkeletonResources = spine(enemyBulletSkeletonResources, BULLETS + "enemyBullets");
        additiveEnemyBulletSkeletonResources = spine(additiveEnemyBulletSkeletonResources, BULLETS + "enemyBullets/additive");
        bulletResources = spine(bulletResources, BULLETS + "enemyBullets");
        playerBulletsSkeleton = spine(playerBulletsSkeleton, BULLETS + "playerBullets");
        stoneBulletSkeleton = spine(stoneBulletSkeleton, BULLETS + "playerBullets/stone");
        batWaveSkeleton = spine(batWaveSkeleton, BULLETS + "enemyBullets/batWave");
        eagleFireSkeleton = spine(eagleFireSkeleton, BULLETS + "enemyBullets/eagleFire");
        featherSkeleton = spine(featherSkeleton, BULLETS + "enemyBullets/feather");
        scorpionWaveSkeletonData = spine(scorpionWaveSkeletonData, BULLETS + "enemyBullets/scorpionWave");
        bananaSkeletonData = spine(bananaSkeletonData, BULLETS + "enemyBullets/banana");
        mummySkeletonData = spine(mummySkeletonData, BULLETS + "enemyBullets/mummy");
        // Skeletons called without a scale load at DEFAULT_SCALE, under GAME_OBJECTS, ENEMIES or
        // BULLETS.
        oxygenBubbleSkeleton = spine(oxygenBubbleSkeleton, GAME_OBJECTS + "oxygenBubble");
        hoverBoardSkeleton = spine(hoverBoardSkeleton, GAME_OBJECTS + "Player/hoverBoard");
        sniperMarkerSkeleton = spine(sniperMarkerSkeleton, ENEMIES + "sniperMarker");
        fireTrapSkeleton = spine(fireTrapSkeleton, ENEMIES + "fireTrap");
        walkingBombSkeletonResources = spine(walkingBombSkeletonResources, ENEMIES + "bosses/rhino/walkingBomb");
        crabClawSkeleton = spine(crabClawSkeleton, ENEMIES + "bosses/giantCrab/claw");
        groundFireResources = spine(groundFireResources, ENEMIES + "bosses/giantEagle/groundFire");
        fallingRockResources = spine(fallingRockResources, GAME_OBJECTS + "rocks");
        // Bitmaps take a file path with its extension, while spine takes a folder; its cache test
        // compares cached.path with that folder plus /skeleton.
        bubbleBitmap = bitmap(bubbleBitmap, GAME_OBJECTS + "bubble.png");
        iceBitmap = bitmap(iceBitmap, GAME_OBJECTS + "ice.png");
        // spiderChain is also loaded from the same file by loadSpiderAssets and
        // loadLavaSpiderAssets. Whichever runs first fills it, and the others reuse that Bitmap.
        spiderChain = bitmap(spiderChain, ENEMIES + "spider/chain.png");
        anglerFishLight = bitmap(anglerFishLight, ENEMIES + "semiBoss/anglerFish/light.png");
    }

    public static void loadGameplayBitmaps() {
        // The gameplay set is built from smaller loaders in sequence. Each fills only missing
        // fields, so running this after some of them have been called reloads nothing already
        // loaded.
        initGameplayCache();
        loadFonts();
        loadHudBitmaps();
        loadPackedBitmaps();
        initHealthBarBitmaps();
        loadItemIcons();
        topBarBitmap = bitmap(topBarBitmap, GUI + "HUD/topBar.png");
        pauseButton = bitmap(pauseButton, GUI + "HUD/pause.png");
        bonusMessageResource = bitmap(bonusMessageResource, GUI + "bonusLevel/artifact.png");
        // loadBonusMessageAssets loads the same file into this field; the font cache keeps
        // whichever font arrived first.
        bonusTitleFont = font(bonusTitleFont, FONTS + "levelClear/levelClear");
    }

    public static void loadPackedBitmaps() {
        // One file per fruit under GameObjects/fruits, plus the HUD fruit counter at the end.
        appleBitmap = bitmap(appleBitmap, GAME_OBJECTS + "fruits/apple.png");
        apricotBitmap = bitmap(apricotBitmap, GAME_OBJECTS + "fruits/apricot.png");
        bananaBitmap = bitmap(bananaBitmap, GAME_OBJECTS + "fruits/banana.png");
        cherryBitmap = bitmap(cherryBitmap, GAME_OBJECTS + "fruits/cherry.png");
        grapesBitmap = bitmap(grapesBitmap, GAME_OBJECTS + "fruits/grapes.png");
        greenGrapesBitmap = bitmap(greenGrapesBitmap, GAME_OBJECTS + "fruits/greenGrapes.png");
        mangoBitmap = bitmap(mangoBitmap, GAME_OBJECTS + "fruits/mango.png");
        multiFruitBitmap = bitmap(multiFruitBitmap, GAME_OBJECTS + "fruits/multiFruit.png");
        orangeBitmap = bitmap(orangeBitmap, GAME_OBJECTS + "fruits/orange.png");
        pearBitmap = bitmap(pearBitmap, GAME_OBJECTS + "fruits/pear.png");
        pineappleBitmap = bitmap(pineappleBitmap, GAME_OBJECTS + "fruits/pineapple.png");
        plumBitmap = bitmap(plumBitmap, GAME_OBJECTS + "fruits/plum.png");
        raspberryBitmap = bitmap(raspberryBitmap, GAME_OBJECTS + "fruits/raspberry.png");
        strawberryBitmap = bitmap(strawberryBitmap, GAME_OBJECTS + "fruits/strawberry.png");
        watermelonBitmap = bitmap(watermelonBitmap, GAME_OBJECTS + "fruits/watermelon.png");
        fruitCounterBitmap = bitmap(fruitCounterBitmap, GUI + "HUD/fruitCounter.png");
    }

    public static void loadHudBitmaps() {
        // HUD bitmaps, two fonts and the character avatars. Several shop and hand-animation
        // loaders call this whole method to get them.
        hudPanel = bitmap(hudPanel, GUI + "HUD/panel.png");
        hudBar = bitmap(hudBar, GUI + "HUD/bar.png");
        // loadGuiAssets fills fruitIcon from the same file, so whichever runs first keeps its
        // Bitmap.
        fruitIcon = bitmap(fruitIcon, GUI + "HUD/fruit.png");
        goldenFruitIcon = bitmap(goldenFruitIcon, GUI + "HUD/goldenFruit.png");
        oxygenBar = bitmap(oxygenBar, GUI + "HUD/oxygenBar.png");
        weaponSlot = bitmap(weaponSlot, GUI + "HUD/weaponSlot.png");
        weaponIcon = bitmap(weaponIcon, GUI + "HUD/weapon.png");
        bagPackContainer = bitmap(bagPackContainer, GUI + "HUD/bagPack.png");
        livesIcon = bitmap(livesIcon, GUI + "HUD/lives.png");
        hudHpBar = bitmap(hudHpBar, GUI + "HUD/hpBar.png");
        hudRing = bitmap(hudRing, GUI + "HUD/ring.png");
        hudHpArc = bitmap(hudHpArc, GUI + "HUD/hpArc.png");
        hudOverlay = bitmap(hudOverlay, GUI + "HUD/overlay.png");
        // loadLoadingScreenBitmaps fills fontMain from the same file; the first loader to run
        // fills it.
        fontMain = font(fontMain, FONTS + "white/White");
        fontGolden = font(fontGolden, FONTS + "levelSelect/levelSelectGlowFonts");
        // Portrait avatars first, then the type avatars from the avatars/type subfolder.
        adduAvatar = bitmap(adduAvatar, GUI + "HUD/avatars/addu.png");
        padduAvatar = bitmap(padduAvatar, GUI + "HUD/avatars/paddu.png");
        sumiAvatar = bitmap(sumiAvatar, GUI + "HUD/avatars/sumi.png");
        crownPrincessAvatar = bitmap(crownPrincessAvatar, GUI + "HUD/avatars/crownPrincess.png");
        indianGirlAvatar = bitmap(indianGirlAvatar, GUI + "HUD/avatars/indianGirl.png");
        femaleBunnyAvatar = bitmap(femaleBunnyAvatar, GUI + "HUD/avatars/femaleBunny.png");
        halloweenGirlAvatar = bitmap(halloweenGirlAvatar, GUI + "HUD/avatars/halloweenGirl.png");
        femaleSantaAvatar = bitmap(femaleSantaAvatar, GUI + "HUD/avatars/femaleSanta.png");
        adduTypeAvatar = bitmap(adduTypeAvatar, GUI + "HUD/avatars/type/addu.png");
        padduTypeAvatar = bitmap(padduTypeAvatar, GUI + "HUD/avatars/type/paddu.png");
        sumiTypeAvatar = bitmap(sumiTypeAvatar, GUI + "HUD/avatars/type/sumi.png");
        femaleSantaTypeAvatar = bitmap(femaleSantaTypeAvatar, GUI + "HUD/avatars/type/femaleSanta.png");
        bunnyTypeAvatar = bitmap(bunnyTypeAvatar, GUI + "HUD/avatars/type/bunny.png");
    }

    public static void loadItemIcons() {
        // The daily reward, pet, power-up and utility loaders all call this method for these
        // icons.
        axeIcon = bitmap(axeIcon, GUI + "items/axe.png");
        fireAxeIcon = bitmap(fireAxeIcon, GUI + "items/fireAxe.png");
        iceAxeIcon = bitmap(iceAxeIcon, GUI + "items/iceAxe.png");
        stoneIcon = bitmap(stoneIcon, GUI + "items/stone.png");
        fireStoneIcon = bitmap(fireStoneIcon, GUI + "items/fireStone.png");
        iceStoneIcon = bitmap(iceStoneIcon, GUI + "items/iceStone.png");
        boomerangIcon = bitmap(boomerangIcon, GUI + "items/boomerang.png");
        bolasIcon = bitmap(bolasIcon, GUI + "items/bolas.png");
        torchIcon = bitmap(torchIcon, GUI + "items/torch.png");
        magnetIcon = bitmap(magnetIcon, GUI + "items/magnet.png");
        boboIcon = bitmap(boboIcon, GUI + "items/bobo.png");
        evaIcon = bitmap(evaIcon, GUI + "items/eva.png");
        sumiIcon = bitmap(sumiIcon, GUI + "items/sumi.png");
        fruitsIcon = bitmap(fruitsIcon, GUI + "items/fruits.png");
        goldenFruitsIcon = bitmap(goldenFruitsIcon, GUI + "items/goldenFruits.png");
        oneUpIcon = bitmap(oneUpIcon, GUI + "items/oneUp.png");
        twoUpIcon = bitmap(twoUpIcon, GUI + "items/twoUp.png");
        threeUpIcon = bitmap(threeUpIcon, GUI + "items/threeUp.png");
    }

    public static void initHealthBarBitmaps() {
        // Health bar frame and fill parts first, then the icon variants.
        hpBarBackground = bitmap(hpBarBackground, GUI + "HUD/healthBar/background.png");
        hpBarFillHorizontal = bitmap(hpBarFillHorizontal, GUI + "HUD/healthBar/fillHorizontal.png");
        hpBarFillVertical = bitmap(hpBarFillVertical, GUI + "HUD/healthBar/fillVertical.png");
        hpBarIconFrame = bitmap(hpBarIconFrame, GUI + "HUD/healthBar/iconFrame.png");
        smallHpBarBackground = bitmap(smallHpBarBackground, GUI + "HUD/healthBar/smallBackground.png");
        smallHpBarFill = bitmap(smallHpBarFill, GUI + "HUD/healthBar/smallFill.png");
        smallHpBarOverlay = bitmap(smallHpBarOverlay, GUI + "HUD/healthBar/smallOverlay.png");
        hpBarIcon701 = bitmap(hpBarIcon701, GUI + "HUD/healthBar/icons/701.png");
        hpBarIcon702 = bitmap(hpBarIcon702, GUI + "HUD/healthBar/icons/702.png");
        hpBarIcon801 = bitmap(hpBarIcon801, GUI + "HUD/healthBar/icons/801.png");
        hpBarIcon802 = bitmap(hpBarIcon802, GUI + "HUD/healthBar/icons/802.png");
        hpBarIcon804 = bitmap(hpBarIcon804, GUI + "HUD/healthBar/icons/804.png");
        hpBarIcon804Alt = bitmap(hpBarIcon804Alt, GUI + "HUD/healthBar/icons/804alt.png");
        hpBarIcon806 = bitmap(hpBarIcon806, GUI + "HUD/healthBar/icons/806.png");
        hpBarIcon807 = bitmap(hpBarIcon807, GUI + "HUD/healthBar/icons/807.png");
        hpBarIcon809 = bitmap(hpBarIcon809, GUI + "HUD/healthBar/icons/809.png");
        // No load in this class reads a file for hpBarIcon. When it is unset it takes the first
        // icon variant; a value set earlier elsewhere is kept.
        if (hpBarIcon == null) hpBarIcon = hpBarIcon701;
    }

    /**
     * Single-bitmap loader; it reads nothing while its bitmap is loaded and undisposed.
     */
    public static void loadDoorBitmaps() { screenDoorBitmap = bitmap(screenDoorBitmap, GUI + "screenAnimation/door.png"); }

    public static void loadEffectBitmaps() { snowflakes = bitmap(snowflakes, GAME_OBJECTS + "snowflakes/snowflakes.png"); }

    public static void loadWorldSelectBitmaps() {
        // A fourth field pair for the back button files. backButtonPressed is the same field
        // loadCommonAssets fills, so it is reused if that method ran first.
        backButton = bitmap(backButton, GUI + "common/back.png");
        backButtonPressed = bitmap(backButtonPressed, GUI + "common/backPressed.png");
    }

    /**
     * fontMain again, a cache hit if loadHudBitmaps has already run.
     */
    public static void loadLoadingScreenBitmaps() { fontMain = font(fontMain, FONTS + "white/White"); }

    /**
     * The handTutorial folder is also loaded into handSkeleton and handAnimationData by other
     * methods, and each field keeps its own copy.
     */
    public static void loadHandTutorial() { handTutorialResources = spine(handTutorialResources, GUI + "handTutorial"); }

    public static void loadVFX() {
        // Each frames() call keeps an array already loaded, so a sequence is read once until
        // clearCache drops it.
        launcherExplosionFrames = frames(launcherExplosionFrames, SPRITES + "big/big1");
        inAirExplosionFrames = frames(inAirExplosionFrames, SPRITES + "medium/medium1");
        groundExplosionFrames = frames(groundExplosionFrames, SPRITES + "gaint/gaint1");
        smallBlastFrames = frames(smallBlastFrames, SPRITES + "smallBlast/smallBlast1");
        normalExplosionFrames = frames(normalExplosionFrames, SPRITES + "medium/medium2");
        partyShootFrames = frames(partyShootFrames, SPRITES + "sideConfetti/1");
        partyShoot2Frames = frames(partyShoot2Frames, SPRITES + "sideConfetti_big/1");
        partyShoot3Frames = frames(partyShoot3Frames, SPRITES + "medium/medium3");
        // This call decides the scale of vfxResources. A later spine call on the same folder
        // returns the cached object whatever scale it passes.
        vfxResources = spine(vfxResources, GAME_OBJECTS + "VFX", 0.6f);
    }

    public static void loadAdditiveVFX() {
        // Same field, folder and scale as the second load in initGameplayCache, so after either
        // runs the other is a cache hit.
        additiveVFXResources = spine(additiveVFXResources, GAME_OBJECTS + "VFX/additive", 0.6f);
    }

    public static void loadFireFrames() { fireFrames = frames(fireFrames, SPRITES + "fire_smoke/fire_smoke1"); }

    public static void loadConfettiAssets() {
        // Each confetti piece has its own field, so all pieces load together but are read one by
        // one.
        confettiPiece0 = frames(confettiPiece0, SPRITES + "confetti/0");
        confettiPiece1 = frames(confettiPiece1, SPRITES + "confetti/1");
        confettiPiece2 = frames(confettiPiece2, SPRITES + "confetti/2");
        confettiPiece3 = frames(confettiPiece3, SPRITES + "confetti/3");
        confettiPiece4 = frames(confettiPiece4, SPRITES + "confetti/4");
        confettiPiece5 = frames(confettiPiece5, SPRITES + "confetti/5");
        confettiPiece6 = frames(confettiPiece6, SPRITES + "confetti/6");
        confettiPiece8 = frames(confettiPiece8, SPRITES + "confetti/8");
        confettiPiece9 = frames(confettiPiece9, SPRITES + "confetti/9");
    }

    public static void loadConfettiFrames() {
        // The four falling confetti motions first, then the three bursting sets.
        confettiFlutterFrames = frames(confettiFlutterFrames, SPRITES + "fallingConfetti/flutter");
        confettiTwirlFrames = frames(confettiTwirlFrames, SPRITES + "fallingConfetti/twirl");
        confettiFlipFrames = frames(confettiFlipFrames, SPRITES + "fallingConfetti/flip");
        confettiSpinFrames = frames(confettiSpinFrames, SPRITES + "fallingConfetti/spin");
        firstConfettiFrames = frames(firstConfettiFrames, SPRITES + "burstingConfetti/1");
        secondConfettiFrames = frames(secondConfettiFrames, SPRITES + "burstingConfetti/2");
        thirdConfettiFrames = frames(thirdConfettiFrames, SPRITES + "burstingConfetti/3");
    }

    // ---- game objects

    public static void loadBoulderResources() {
        // The game-object loaders below each cache one folder under GameObjects, at DEFAULT_SCALE
        // unless a scale is given.
        boulderSkeletonResources = spine(boulderSkeletonResources, GAME_OBJECTS + "boulder");
    }

    /**
     * One field per cannon theme, so several themes can be loaded at the same time.
     */
    public static void loadCannonCave() { cannonCave = spine(cannonCave, GAME_OBJECTS + "cannon/cave"); }

    public static void loadCannonWater() { cannonWater = spine(cannonWater, GAME_OBJECTS + "cannon/water"); }

    public static void loadCannonCastle() { cannonCastle = spine(cannonCastle, GAME_OBJECTS + "cannon/castle"); }

    public static void loadCannonRhinoLevel() {
        cannonRhinoLevel = spine(cannonRhinoLevel, GAME_OBJECTS + "cannon/rhinoLevel");
    }

    public static void loadCannonIce() { cannonIce = spine(cannonIce, GAME_OBJECTS + "cannon/ice"); }

    public static void loadCannonLava() { cannonLava = spine(cannonLava, GAME_OBJECTS + "cannon/lava"); }

    public static void loadCannonDefault() { cannonDefault = spine(cannonDefault, GAME_OBJECTS + "cannon/default"); }

    public static void loadCatapultAssets() {
        catapultSkeletonData = spine(catapultSkeletonData, GAME_OBJECTS + "catapult");
    }

    public static void loadBat() { batResources = spine(batResources, GAME_OBJECTS + "decorationBirds/bat"); }

    public static void loadParrot() { parrotResources = spine(parrotResources, GAME_OBJECTS + "decorationBirds/parrot"); }

    public static void loadBonfire() {
        // Loads the bonfire and its fire effect. fireVFXResources is the same field and folder
        // that initGameplayCache loads, so the second of the two calls hits the cache.
        bonfireResources = spine(bonfireResources, GAME_OBJECTS + "bonfire");
        fireVFXResources = spine(fireVFXResources, GAME_OBJECTS + "VFX/fire", 0.6f);
    }

    /**
     * Box bitmaps, one per theme under GameObjects/box, each in its own field.
     */
    public static void loadJungleBitmaps() { boxJungle = bitmap(boxJungle, GAME_OBJECTS + "box/jungle.png"); }

    public static void loadDesertBitmaps() { boxDesert = bitmap(boxDesert, GAME_OBJECTS + "box/desert.png"); }

    public static void loadSnowBitmaps() { boxSnow = bitmap(boxSnow, GAME_OBJECTS + "box/snow.png"); }

    public static void loadCaveBitmaps() { boxCave = bitmap(boxCave, GAME_OBJECTS + "box/cave.png"); }

    public static void loadCastleBitmaps() { boxCastle = bitmap(boxCastle, GAME_OBJECTS + "box/castle.png"); }

    public static void loadRockBitmaps() { boxRock = bitmap(boxRock, GAME_OBJECTS + "box/rock.png"); }

    public static void loadDoorResources() { doorSkeletonResources = spine(doorSkeletonResources, GAME_OBJECTS + "door"); }

    public static void loadKeyResources() { keyResources = spine(keyResources, GAME_OBJECTS + "key"); }

    public static void loadCrabRockResources() {
        // crabRock comes from the rocks folder. loadCrabResources loads a different folder,
        // enemies/bosses/giantCrab/rock, into crabRockSkeletonData.
        crabRockResources = spine(crabRockResources, GAME_OBJECTS + "rocks/crabRock");
    }

    public static void loadSwingResources() { swingResources = spine(swingResources, GAME_OBJECTS + "swing"); }

    public static void loadTorchAssets() {
        torchSkeletonResources = spine(torchSkeletonResources, GAME_OBJECTS + "torch");
        // fireSkeletonResources loads the same folder as fireVFXResources but is a separate field,
        // so it is a second copy. loadMenuCharacterEffects fills it the same way.
        fireSkeletonResources = spine(fireSkeletonResources, GAME_OBJECTS + "VFX/fire", 0.6f);
    }

    public static void loadWaterFruitAssets() {
        waterFruitSkeletonResources = spine(waterFruitSkeletonResources, GAME_OBJECTS + "waterFruit");
    }

    public static void loadWindAssets() { windSkeletonResources = spine(windSkeletonResources, GAME_OBJECTS + "wind"); }

    public static void loadBubbleGenerator() {
        // Also loads oxygenBubbleSkeleton, like initGameplayCache, so this is a cache hit if that
        // method ran.
        bubbleGeneratorSkeleton = spine(bubbleGeneratorSkeleton, GAME_OBJECTS + "oxygenBubbleGenerator");
        oxygenBubbleSkeleton = spine(oxygenBubbleSkeleton, GAME_OBJECTS + "oxygenBubble");
    }

    public static void loadStreamAssets() {
        streamSkeletonResources = spine(streamSkeletonResources, GAME_OBJECTS + "stream");
    }

    public static void loadTutorialResources() { tutorialSkeleton = spine(tutorialSkeleton, GAME_OBJECTS + "tutorial"); }

    /**
     * Composite loaders such as this one only forward to others, so their cost is whatever those
     * still need to load.
     */
    public static void loadPanelResources() { loadFonts(); }

    public static void loadPanelAnimations() { panelSkeleton = spine(panelSkeleton, GUI + "Tutorial/Panel", 0.61f); }

    public static void loadSceneResources() { sceneSkeleton = spine(sceneSkeleton, GUI + "Tutorial/Scene", 0.2f); }

    /**
     * Common GUI bitmaps and then the fonts, both through their own loaders.
     */
    public static void loadLevelSelectAssets() { loadCommonAssets(); loadFonts(); }

    public static void loadLevelNodeAssets() {
        levelNodeSkeletonData = spine(levelNodeSkeletonData, GUI + "LevelSelectBonus/levelNode");
    }

    public static void loadViewAssets() { loadCommonAssets(); }

    public static void loadMenuAssets() { loadFonts(); }

    public static void loadGuiAssets() {
        walletPanel = bitmap(walletPanel, GUI + "LevelSelectIsland/wallet.png");
        // goldenAppleIcon reads the golden fruit HUD file, the same file as goldenFruitIcon, into
        // its own field.
        goldenAppleIcon = bitmap(goldenAppleIcon, GUI + "HUD/goldenFruit.png");
        fruitIcon = bitmap(fruitIcon, GUI + "HUD/fruit.png");
    }

    public static void initCollectibles() {
        // The collectibles folder; loadJackpotAssets loads its jackpot subfolder separately.
        collectibleResources = spine(collectibleResources, GAME_OBJECTS + "collectibles");
    }

    public static void loadJackpotAssets() {
        jackpotSkeleton = spine(jackpotSkeleton, GAME_OBJECTS + "collectibles/jackpot");
    }

    public static void loadLaserBeamAssets() {
        // The beam loads both a still bitmap and a frame sequence, and each is cached separately.
        laserBeamBitmap = bitmap(laserBeamBitmap, GAME_OBJECTS + "laser/beam.png");
        laserBeamFrames = frames(laserBeamFrames, SPRITES + "laser/beam");
    }

    public static void loadLaserNodeAssets() { laserNodeSkeleton = spine(laserNodeSkeleton, GAME_OBJECTS + "laser/node"); }

    public static void loadFlyingBot2() {
        flyingBot2Resource = spine(flyingBot2Resource, GAME_OBJECTS + "levelChallenges/flyingBot2");
    }

    public static void loadCableCartResources() {
        // initCartResources also writes cartResources, from Player/pets/mineCart/addu. spine keys
        // the cache on the folder, so the folder loaded last decides what the field holds, and
        // switching between the two reloads it.
        cartResources = spine(cartResources, GAME_OBJECTS + "platforms/cableCart");
    }

    /**
     * Loads only dolphinSkeleton from platforms/dolphin. cacheDolphin loads the pet dolphin into
     * dolphinResources.
     */
    public static void loadCommon() { dolphinSkeleton = spine(dolphinSkeleton, GAME_OBJECTS + "platforms/dolphin"); }

    public static void loadFloatingOnWaterAssets() {
        floatingOnWaterResources = spine(floatingOnWaterResources, GAME_OBJECTS + "platforms/floatingOnWater");
    }

    public static void loadFountainAssets() {
        fountainResources = spine(fountainResources, GAME_OBJECTS + "platforms/fountain");
    }

    public static void loadTurtlePlatform() {
        turtlePlatformResources = spine(turtlePlatformResources, GAME_OBJECTS + "platforms/turtle");
    }

    public static void loadRockAssets() { rockResources = spine(rockResources, GAME_OBJECTS + "platforms/vShape"); }

    public static void loadDigitalTimerResources() {
        // The digital timer and its label font; the font reads the White file that several other
        // fonts also use.
        digitalTimerSkeletonResources = spine(digitalTimerSkeletonResources, GAME_OBJECTS + "secretLevel/digitalTimer");
        timerLabelFont = font(timerLabelFont, FONTS + "white/White");
    }

    public static void loadWatchTimerResources() {
        // Two skeletons from secretLevel. timerSkeletonData, loaded from SaveMeScreen/timer, is a
        // different field.
        watchSkeletonResources = spine(watchSkeletonResources, GAME_OBJECTS + "secretLevel/watch");
        timerSkeletonResources = spine(timerSkeletonResources, GAME_OBJECTS + "secretLevel/timer");
    }

    public static void loadPyramidSwitch() {
        // One switch skeleton per theme under GameObjects/switch, each in its own field.
        pyramidSwitchSkeleton = spine(pyramidSwitchSkeleton, GAME_OBJECTS + "switch/pyramid");
    }

    public static void loadForestSwitch() {
        forestSwitchSkeleton = spine(forestSwitchSkeleton, GAME_OBJECTS + "switch/forest");
    }

    public static void loadDesertSwitch() {
        desertSwitchSkeleton = spine(desertSwitchSkeleton, GAME_OBJECTS + "switch/desert");
    }

    public static void loadLavaSwitch() { lavaSwitchSkeleton = spine(lavaSwitchSkeleton, GAME_OBJECTS + "switch/lava"); }

    public static void loadDefaultSwitch() {
        defaultSwitchSkeleton = spine(defaultSwitchSkeleton, GAME_OBJECTS + "switch/default");
    }

    /**
     * Forwards to initGameplayCache, so after gameplay loading it costs only cache checks.
     */
    public static void loadLightAssets() { initGameplayCache(); }

    public static void loadSaveYourProgressAssets() {
        // The saveYourProgress folder under GUI, at DEFAULT_SCALE.
        saveYourProgressSkeletonData = spine(saveYourProgressSkeletonData, GUI + "saveYourProgress");
    }

    // ---- enemies

    public static void loadDecorationShip() {
        // Enemy loaders: each caches one folder under GameObjects/enemies at DEFAULT_SCALE.
        decorationShipSkeleton = spine(decorationShipSkeleton, ENEMIES + "decorationShip");
    }

    public static void loadFireBall() { fireBallSkeleton = spine(fireBallSkeleton, ENEMIES + "fireBall"); }

    public static void loadSmasher() { smasherSkeleton = spine(smasherSkeleton, ENEMIES + "smasher"); }

    /**
     * Loads the enemy bat skeleton into batSkeletonResources, separate from batResources, which
     * loadBat fills from decorationBirds/bat.
     */
    public static void initBatBitmaps() { batSkeletonResources = spine(batSkeletonResources, ENEMIES + "bat"); }

    public static void loadDragonFlyAssets() { dragonFlyResources = spine(dragonFlyResources, ENEMIES + "dragonFly"); }

    public static void loadEagleAssets() { eagleResources = spine(eagleResources, ENEMIES + "eagle"); }

    public static void loadFlyingBugAssets() { flyingBugResources = spine(flyingBugResources, ENEMIES + "flyingBug"); }

    public static void loadHoneyBeeAssets() { honeyBeeResources = spine(honeyBeeResources, ENEMIES + "honeyBee"); }

    public static void loadSeagullAssets() { seagullResources = spine(seagullResources, ENEMIES + "seagull"); }

    public static void loadVultureAssets() { vultureResources = spine(vultureResources, ENEMIES + "vulture"); }

    public static void loadBeetleAssets() { beetleResources = spine(beetleResources, ENEMIES + "beetle"); }

    public static void loadGiantCrabAssets() {
        giantCrabSkeletonResource = spine(giantCrabSkeletonResource, ENEMIES + "bosses/giantCrab");
        // Loads the claw with the boss. initGameplayCache loads the same claw into the same field,
        // so one of the two calls hits the cache.
        crabClawSkeleton = spine(crabClawSkeleton, ENEMIES + "bosses/giantCrab/claw");
    }

    public static void loadCrabResources() {
        crabRockSkeletonData = spine(crabRockSkeletonData, ENEMIES + "bosses/giantCrab/rock");
    }

    public static void loadEagleEggAssets() {
        eagleEggSkeletonResources = spine(eagleEggSkeletonResources, ENEMIES + "bosses/giantEagle/egg");
    }

    public static void loadGiantEagleAssets() {
        giantEagleSkeletonResources = spine(giantEagleSkeletonResources, ENEMIES + "bosses/giantEagle");
        // groundFireResources is the same field and folder that initGameplayCache loads.
        groundFireResources = spine(groundFireResources, ENEMIES + "bosses/giantEagle/groundFire");
    }

    public static void loadMummyHandAssets() {
        mummyHandResources = spine(mummyHandResources, ENEMIES + "bosses/mummy/hand");
    }

    public static void loadMummy() {
        mummySkeletonResources = spine(mummySkeletonResources, ENEMIES + "bosses/mummy");
        // The mummy's bullet skeleton is the same field and folder as in initGameplayCache.
        mummySkeletonData = spine(mummySkeletonData, BULLETS + "enemyBullets/mummy");
    }

    public static void loadMummySnake() { mummySnakeResources = spine(mummySnakeResources, ENEMIES + "bosses/mummy/snake"); }

    public static void loadRhinoSmall() { rhinoSmallResources = spine(rhinoSmallResources, ENEMIES + "bosses/rhinoSmall"); }

    public static void loadRhinoBig() {
        rhinoBigResources = spine(rhinoBigResources, ENEMIES + "bosses/rhino");
        // walkingBombSkeletonResources is the same field and folder that initGameplayCache loads.
        walkingBombSkeletonResources = spine(walkingBombSkeletonResources, ENEMIES + "bosses/rhino/walkingBomb");
    }

    public static void loadIceBallAssets() { iceBallSkeleton = spine(iceBallSkeleton, ENEMIES + "bosses/rhino/iceBall"); }

    public static void loadBoarAssets() { boarSkeletonResources = spine(boarSkeletonResources, ENEMIES + "boar"); }

    public static void loadArmadilloAssets() {
        armadilloSkeletonResources = spine(armadilloSkeletonResources, ENEMIES + "armadillo");
    }

    /**
     * firePlantBitmaps, mineBitmaps and mineCartBitmaps are skeleton fields and load through spine
     * like the others.
     */
    public static void loadFirePlantBitmaps() { firePlantBitmaps = spine(firePlantBitmaps, ENEMIES + "firePlant"); }

    public static void loadMineBitmaps() { mineBitmaps = spine(mineBitmaps, ENEMIES + "mine"); }

    public static void loadMineCartBitmaps() { mineCartBitmaps = spine(mineCartBitmaps, ENEMIES + "mineCart"); }

    public static void loadCoconutAssets() {
        coconutSkeletonResources = spine(coconutSkeletonResources, ENEMIES + "monkey/coconut");
    }

    public static void loadMonkey() { monkeySkeleton = spine(monkeySkeleton, ENEMIES + "monkey"); }

    public static void loadPeaShooter() { peaShooterSkeleton = spine(peaShooterSkeleton, ENEMIES + "peaShooter"); }

    public static void loadLavaPeaShooter() {
        lavaPeaShooterSkeleton = spine(lavaPeaShooterSkeleton, ENEMIES + "lavaPeaShooter");
    }

    public static void loadPoisonPlantResources() {
        poisonPlantSkeleton = spine(poisonPlantSkeleton, ENEMIES + "poisonPlant");
    }

    public static void loadScorpionResources() { scorpionSkeleton = spine(scorpionSkeleton, ENEMIES + "scorpion"); }

    public static void loadSnailResources() { snailSkeleton = spine(snailSkeleton, ENEMIES + "snail"); }

    public static void loadTurtleAssets() { turtleResources = spine(turtleResources, ENEMIES + "turtle"); }

    public static void loadManEaterAssets() {
        manEaterSkeletonResources = spine(manEaterSkeletonResources, ENEMIES + "manEater");
    }

    public static void loadMoleAssets() { moleSkeletonResource = spine(moleSkeletonResource, ENEMIES + "mole"); }

    public static void loadPenguinTypeOneAssets() {
        penguinTypeOneResources = spine(penguinTypeOneResources, ENEMIES + "penguinTypeOne");
    }

    public static void loadPenguinAssets() { penguinResources = spine(penguinResources, ENEMIES + "penguin"); }

    public static void loadSnakeResources() { snakeSkeleton = spine(snakeSkeleton, ENEMIES + "snake"); }

    public static void loadLavaSpiderAssets() {
        lavaSpiderSkeletonResources = spine(lavaSpiderSkeletonResources, ENEMIES + "lavaSpider");
        // The chain bitmap is shared with loadSpiderAssets and initGameplayCache. All three use
        // one file, so the first load fills the field.
        spiderChain = bitmap(spiderChain, ENEMIES + "spider/chain.png");
    }

    public static void loadSpiderAssets() {
        spiderSkeletonResources = spine(spiderSkeletonResources, ENEMIES + "spider");
        spiderChain = bitmap(spiderChain, ENEMIES + "spider/chain.png");
    }

    public static void loadEnemySpikyAssets() { enemySpikyResources = spine(enemySpikyResources, ENEMIES + "spiky"); }

    public static void loadAnglerFishAssets() {
        anglerFishSkeletonResources = spine(anglerFishSkeletonResources, ENEMIES + "semiBoss/anglerFish");
        // anglerFishLight is also loaded by initGameplayCache from the same file.
        anglerFishLight = bitmap(anglerFishLight, ENEMIES + "semiBoss/anglerFish/light.png");
    }

    public static void loadGiantScorpionBitmaps() {
        giantScorpionBitmaps = spine(giantScorpionBitmaps, ENEMIES + "semiBoss/giantScorpion");
    }

    public static void loadGorillaAssets() {
        gorillaSkeletonData = spine(gorillaSkeletonData, ENEMIES + "semiBoss/gorilla");
    }

    public static void loadWhiteMonkeyAssets() {
        whiteMonkeyResources = spine(whiteMonkeyResources, ENEMIES + "semiBoss/whiteMonkey");
    }

    /**
     * One skeleton per fish colour under enemies/fish.
     */
    public static void loadBlueFishAssets() { blueFishSkeleton = spine(blueFishSkeleton, ENEMIES + "fish/blue"); }

    public static void loadWhiteFishAssets() { whiteFishSkeleton = spine(whiteFishSkeleton, ENEMIES + "fish/white"); }

    public static void loadBlackFishAssets() { blackFishSkeleton = spine(blackFishSkeleton, ENEMIES + "fish/black"); }

    public static void loadCrabAssets() { crabAssets = spine(crabAssets, ENEMIES + "crab"); }

    public static void loadJellyfishResources() { jellyfishResources = spine(jellyfishResources, ENEMIES + "jellyFish"); }

    public static void loadPiranhaAssets() { piranhaAssets = spine(piranhaAssets, ENEMIES + "piranha"); }

    public static void loadPufferFishAssets() { pufferFishAssets = spine(pufferFishAssets, ENEMIES + "pufferFish"); }

    public static void loadSharkAssets() { sharkSkeleton = spine(sharkSkeleton, ENEMIES + "shark"); }

    public static void loadShellFish() { shellFishResources = spine(shellFishResources, ENEMIES + "shellFish"); }

    public static void loadSwordFishAssets() {
        swordFishSkeletonResource = spine(swordFishSkeletonResource, ENEMIES + "swordFish");
    }

    public static void loadSpaceGrabberSkeletonResources() {
        // Loaded from the enemy bullets folder, not from ENEMIES.
        spaceGrabberSkeletonResources = spine(spaceGrabberSkeletonResources, BULLETS + "enemyBullets/spaceGrabber");
    }

    public static void loadBoomerangAssets() {
        // The boomerang skeleton comes from a subfolder of the folder playerBulletsSkeleton loads.
        boomerangSkeleton = spine(boomerangSkeleton, BULLETS + "playerBullets/boomerang");
    }

    // ---- player, pets, characters, power-ups

    public static SkeletonResources gamePlayerResources;

    // The playable character's gameplay skeleton, one folder per character (addu, paddu...).
    public static void loadGamePlayerAssets(String character) {
        // One field serves every character. A different character means a different folder, so
        // spine loads it and replaces the field. Example: loading addu, then paddu, then addu
        // again reads a folder three times.
        gamePlayerResources = spine(gamePlayerResources, GAME_OBJECTS + "Player/" + character);
    }

    public static void loadAutoRunCharacterAssets() {
        autoRunCharacterResources = spine(autoRunCharacterResources, GAME_OBJECTS + "Player/autoRun");
    }

    public static void loadWaveClearObject() {
        waveClearObjectSkeleton = spine(waveClearObjectSkeleton, GAME_OBJECTS + "Player/waveClear");
    }

    public static void initCartResources() {
        // Same field as loadCableCartResources but a different folder; whichever folder is loaded
        // last decides what cartResources holds.
        cartResources = spine(cartResources, GAME_OBJECTS + "Player/pets/mineCart/addu");
    }

    public static void loadBabyDragonAssets() {
        babyDragonSkeleton = spine(babyDragonSkeleton, GAME_OBJECTS + "Player/pets/babyDragon");
    }

    /**
     * The pet dolphin, separate from the platform dolphin in dolphinSkeleton.
     */
    public static void cacheDolphin() { dolphinResources = spine(dolphinResources, GAME_OBJECTS + "Player/pets/dolphin"); }

    public static void loadFrogAssets() {
        // The frog, ostrich and polar bear loaders read only their addu subfolder.
        frogSkeletonResources = spine(frogSkeletonResources, GAME_OBJECTS + "Player/pets/frog/addu");
    }

    public static void loadOstrichAssets() {
        ostrichResources = spine(ostrichResources, GAME_OBJECTS + "Player/pets/ostrich/addu");
    }

    public static void loadPolarBearAssets() {
        polarBearResources = spine(polarBearResources, GAME_OBJECTS + "Player/pets/polarBear/addu");
    }

    public static void loadChallengeNPCAssets() {
        // Character skeletons under GameObjects/characters, each in its own field.
        challengeNPCSkeleton = spine(challengeNPCSkeleton, GAME_OBJECTS + "characters/challengeNPC");
    }

    public static void loadCheckPointAssets() {
        checkPointSkeleton = spine(checkPointSkeleton, GAME_OBJECTS + "characters/checkPoint");
    }

    public static void loadDirectionCharacterAssets() {
        directionCharacterSkeleton = spine(directionCharacterSkeleton, GAME_OBJECTS + "characters/direction");
    }

    public static void loadDaddyFurResources() {
        // One skeleton per rescue character under characters/rescue.
        daddyFurResources = spine(daddyFurResources, GAME_OBJECTS + "characters/rescue/daddyFur");
    }

    public static void loadMummyFurResources() {
        mummyFurResources = spine(mummyFurResources, GAME_OBJECTS + "characters/rescue/mummyFur");
    }

    public static void loadKimFurResources() {
        kimFurResources = spine(kimFurResources, GAME_OBJECTS + "characters/rescue/kimFur");
    }

    public static void loadScoopFurResources() {
        scoopFurResources = spine(scoopFurResources, GAME_OBJECTS + "characters/rescue/scoopFur");
    }

    public static void loadTwinFurResources() {
        twinFurResources = spine(twinFurResources, GAME_OBJECTS + "characters/rescue/twinFur");
    }

    public static void loadGenieEvaAssets() {
        // One genie skeleton per genie folder under PowerUp/genie.
        genieEvaResources = spine(genieEvaResources, GAME_OBJECTS + "PowerUp/genie/eva");
    }

    public static void loadGenieBoboAssets() {
        genieBoboResources = spine(genieBoboResources, GAME_OBJECTS + "PowerUp/genie/bobo");
    }

    public static void loadMagnetAssets() { magnetResources = spine(magnetResources, GAME_OBJECTS + "PowerUp/magnet"); }

    /**
     * The fonts load before the power-up skeleton; the two steps are independent.
     */
    public static void loadPowerUps() { loadFonts(); powerUpsSpine = spine(powerUpsSpine, GAME_OBJECTS + "PowerUp"); }

    // ---- screens

    public static void loadFruitsBitmap() { fruitsBitmap = bitmap(fruitsBitmap, GUI + "screenAnimation/fruits.png"); }

    public static void loadScreenRotateBitmap() {
        screenRotateBitmap = bitmap(screenRotateBitmap, GUI + "screenAnimation/rotate.png");
    }

    public static void loadAdjustControlsAssets() {
        // Adjust-controls screen: the background plus normal and pressed images for its two
        // buttons.
        adjustControlsBackground = bitmap(adjustControlsBackground, GUI + "adjustControls/bg.png");
        adjustControlsSettingsButton = bitmap(adjustControlsSettingsButton, GUI + "adjustControls/settings.png");
        adjustControlsSettingsButtonPressed = bitmap(adjustControlsSettingsButtonPressed, GUI + "adjustControls/settingsPressed.png");
        adjustControlsBackButton = bitmap(adjustControlsBackButton, GUI + "adjustControls/back.png");
        adjustControlsBackButtonPressed = bitmap(adjustControlsBackButtonPressed, GUI + "adjustControls/backPressed.png");
    }

    public static void loadBonusMessageAssets() {
        // Same file as textFont. bonusTitleFont is also filled by loadGameplayBitmaps, and
        // whichever runs first keeps its font.
        bonusMessageFont = font(bonusMessageFont, FONTS + "tipsFont/font");
        bonusTitleFont = font(bonusTitleFont, FONTS + "levelClear/levelClear");
    }

    public static void initBoosterScreen() {
        // Booster golden panel skeleton from HUD/boosters.
        goldenPanelSkeleton = spine(goldenPanelSkeleton, GUI + "HUD/boosters/goldenPanel");
    }

    public static void cacheBoosterAssets() {
        // The booster screen and active skeletons, the hand tutorial folder again as handSkeleton,
        // three fonts, and dimBitmap, which loadCommonBitmaps also fills.
        boosterScreenSkeleton = spine(boosterScreenSkeleton, GUI + "HUD/boosters/screen");
        boosterActiveSkeleton = spine(boosterActiveSkeleton, GUI + "HUD/boosters/active");
        handSkeleton = spine(handSkeleton, GUI + "handTutorial");
        boosterDescriptionFont = font(boosterDescriptionFont, FONTS + "tipsFont/font");
        boosterTitleFont = font(boosterTitleFont, FONTS + "levelClear/levelClear");
        boosterPriceFont = font(boosterPriceFont, FONTS + "pauseScreen/white/whiteFont");
        dimBitmap = bitmap(dimBitmap, GUI + "common/dim.png");
    }

    public static void loadDailyRewardAssets() {
        // Calls loadItemIcons first, then loads the daily reward screen art.
        loadItemIcons();
        dailyRewardBackground = bitmap(dailyRewardBackground, GUI + "DailyRewardScreen/bg.png");
        dailyRewardPanel = bitmap(dailyRewardPanel, GUI + "DailyRewardScreen/panel.png");
        // rewardIconReference and defaultRewardIcon both read the fruits item file, the same one
        // as fruitsIcon, each into its own field.
        rewardIconReference = bitmap(rewardIconReference, GUI + "items/fruits.png");
        defaultRewardIcon = bitmap(defaultRewardIcon, GUI + "items/fruits.png");
        watchAdFruitsIcon = bitmap(watchAdFruitsIcon, GUI + "DailyRewardScreen/watchAdFruits.png");
        watchAdResources = spine(watchAdResources, GUI + "DailyRewardScreen/watchAd");
        rewardPanelResources = spine(rewardPanelResources, GUI + "DailyRewardScreen/rewardPanel");
        rarityResources = spine(rarityResources, GUI + "DailyRewardScreen/rarity");
        dailyRewardVfxResources = spine(dailyRewardVfxResources, GUI + "DailyRewardScreen/vfx");
        dailyRewardChest = bitmap(dailyRewardChest, GUI + "DailyRewardScreen/chest.png");
        dailyRewardChestSelected = bitmap(dailyRewardChestSelected, GUI + "DailyRewardScreen/chestSelected.png");
        // the chests read these when DailyRewardManager builds them
        chestBg = bitmap(chestBg, GUI + "DailyRewardScreen/chestBg.png");
        currentDayChestBg = bitmap(currentDayChestBg, GUI + "DailyRewardScreen/currentDayChestBg.png");
        claimButton = bitmap(claimButton, GUI + "DailyRewardScreen/claim.png");
        claimedButton = bitmap(claimedButton, GUI + "DailyRewardScreen/claimed.png");
    }

    public static void loadDailyRewardChestResources() {
        // Runs the whole daily reward load first, then adds the chest skeleton and one bitmap per
        // chest rarity.
        loadDailyRewardAssets();
        dailyRewardChestResources = spine(dailyRewardChestResources, GUI + "DailyRewardScreen/chest");
        rewardPanelBg = bitmap(rewardPanelBg, GUI + "DailyRewardScreen/rewardPanelBg.png");
        congratulationsTitle = bitmap(congratulationsTitle, GUI + "DailyRewardScreen/congratulations.png");
        ordinaryChest = bitmap(ordinaryChest, GUI + "DailyRewardScreen/chests/ordinary.png");
        commonChest = bitmap(commonChest, GUI + "DailyRewardScreen/chests/common.png");
        uncommonChest = bitmap(uncommonChest, GUI + "DailyRewardScreen/chests/uncommon.png");
        rareChest = bitmap(rareChest, GUI + "DailyRewardScreen/chests/rare.png");
        epicChest = bitmap(epicChest, GUI + "DailyRewardScreen/chests/epic.png");
        magicalChest = bitmap(magicalChest, GUI + "DailyRewardScreen/chests/magical.png");
        legendaryChest = bitmap(legendaryChest, GUI + "DailyRewardScreen/chests/legendary.png");
    }

    public static void loadGameOverScreen() {
        // Common bitmaps first, then two skeletons at scale 0.2 and two fonts from the levelClear
        // file.
        loadCommonBitmaps();
        gameOverScreenResources = spine(gameOverScreenResources, GUI + "GameOverScreen/player", 0.2f);
        saveMePopupResources = spine(saveMePopupResources, GUI + "GameOverScreen/saveMePopup", 0.2f);
        gameOverFont = font(gameOverFont, FONTS + "levelClear/levelClear");
        fruitCountFont = font(fruitCountFont, FONTS + "levelClear/levelClear");
    }

    /**
     * Game over character skeletons, each at scale 0.2; loadSumi also loads the common bitmaps.
     */
    public static void loadWarrior() { warriorResources = spine(warriorResources, GUI + "GameOverScreen/warrior", 0.2f); }

    public static void loadSumi() {
        loadCommonBitmaps();
        sumiResources = spine(sumiResources, GUI + "GameOverScreen/sumi", 0.2f);
    }

    public static void loadPaddu() { padduResources = spine(padduResources, GUI + "GameOverScreen/paddu", 0.2f); }

    public static void loadCrownPrincess() {
        crownPrincessResources = spine(crownPrincessResources, GUI + "GameOverScreen/crownPrincess", 0.2f);
    }

    public static void loadPrincess() {
        princessResources = spine(princessResources, GUI + "GameOverScreen/princess", 0.2f);
    }

    public static void loadDefaultPlayer() {
        defaultPlayerResources = spine(defaultPlayerResources, GUI + "GameOverScreen/addu", 0.2f);
    }

    public static void loadLevelClearResources() {
        loadCommonBitmaps();
        // Level clear: its skeleton and the watch-ad skeleton, two fonts, the rate-us panel
        // bitmaps and the reward icons.
        levelClearSkeletonResources = spine(levelClearSkeletonResources, GUI + "GamePlayView/LevelClearScreen");
        // Same field and folder as loadMenuCharacterExtras. loadPauseScreenAssets loads the same
        // folder again, into watchAdSpine.
        watchAdSkeletonResources = spine(watchAdSkeletonResources, GUI + "watchAd");
        fruitCountFont = font(fruitCountFont, FONTS + "levelClear/levelClear");
        goldenFruitCountFont = font(goldenFruitCountFont, FONTS + "levelClear/levelClear");
        ratingPanel = bitmap(ratingPanel, GUI + "GamePlayView/LevelClearScreen/rateUs/panel.png");
        ratingStarFilled = bitmap(ratingStarFilled, GUI + "GamePlayView/LevelClearScreen/rateUs/starFilled.png");
        ratingStarEmpty = bitmap(ratingStarEmpty, GUI + "GamePlayView/LevelClearScreen/rateUs/starEmpty.png");
        ratingIconDefault = bitmap(ratingIconDefault, GUI + "GamePlayView/LevelClearScreen/rateUs/iconDefault.png");
        ratingIconLow = bitmap(ratingIconLow, GUI + "GamePlayView/LevelClearScreen/rateUs/iconLow.png");
        ratingIconHigh = bitmap(ratingIconHigh, GUI + "GamePlayView/LevelClearScreen/rateUs/iconHigh.png");
        submitButtonNormal = bitmap(submitButtonNormal, GUI + "GamePlayView/LevelClearScreen/rateUs/submit.png");
        submitButtonPressed = bitmap(submitButtonPressed, GUI + "GamePlayView/LevelClearScreen/rateUs/submitPressed.png");
        watchAdIcon = bitmap(watchAdIcon, GUI + "GamePlayView/LevelClearScreen/watchAd.png");
        // These reward icons read the same item files as goldenFruitsIcon and fruitsIcon.
        goldenAppleRewardIcon = bitmap(goldenAppleRewardIcon, GUI + "items/goldenFruits.png");
        fruitRewardIcon = bitmap(fruitRewardIcon, GUI + "items/fruits.png");
    }

    public static void loadLegendaryResources() {
        legendarySkeletonResources = spine(legendarySkeletonResources, GUI + "GamePlayView/LevelClearScreen/legendary");
    }

    public static void loadMenuBitmaps() { menuBackground = bitmap(menuBackground, GUI + "Menu/BG.png"); }

    public static void loadModesScreenBitmaps() {
        modesScreenSkeletonResources = spine(modesScreenSkeletonResources, GUI + "Menu/modes");
    }

    public static void loadPauseScreenAssets() {
        // Fonts first, then the pause screen skeleton, its background and the watch-ad skeleton.
        loadFonts();
        pauseMainSpine = spine(pauseMainSpine, GUI + "PauseScreen/main");
        pauseBackground = bitmap(pauseBackground, GUI + "PauseScreen/bg.png");
        watchAdSpine = spine(watchAdSpine, GUI + "watchAd");
    }

    public static void loadPauseSettingsAssets() {
        pauseSettingsSpine = spine(pauseSettingsSpine, GUI + "PauseScreen/settings");
    }

    public static void loadPauseMeritAssets() { pauseMeritSpine = spine(pauseMeritSpine, GUI + "PauseScreen/merit"); }

    public static void loadSaveMeAssets() {
        loadCommonBitmaps();
        // Common bitmaps first, then the save-me skeleton and two pause screen fonts.
        saveMeSkeletonData = spine(saveMeSkeletonData, GUI + "SaveMeScreen");
        saveMeFont = font(saveMeFont, FONTS + "pauseScreen/main/mainFont");
        saveMeCostFont = font(saveMeCostFont, FONTS + "pauseScreen/white/whiteFont");
    }

    public static void loadTimerAssets() { timerSkeletonData = spine(timerSkeletonData, GUI + "SaveMeScreen/timer"); }

    public static void loadHandAnimation() {
        // Calls loadHudBitmaps first, then loads the hand tutorial, two fonts and the quick shop
        // bitmaps.
        loadHudBitmaps();
        handAnimationData = spine(handAnimationData, GUI + "handTutorial");
        messageFont = font(messageFont, FONTS + "tipsFont/font");
        countFont = font(countFont, FONTS + "white/White");
        currencyIcon = bitmap(currencyIcon, GUI + "HUD/quickShop/currency.png");
        countBadgeBackground = bitmap(countBadgeBackground, GUI + "HUD/quickShop/countBadge.png");
    }

    // ---- shop, offers, menu, story

    public static void loadRemainingBitmaps() {
        // Back button bitmaps, then the shop skeletons from shop/pallete, its subfolders and
        // shop/products.
        loadCommonGuiAssets();
        shopEffects = spine(shopEffects, GUI + "shop/pallete/effects");
        shopPallete = spine(shopPallete, GUI + "shop/pallete");
        animatedShopPallete = spine(animatedShopPallete, GUI + "shop/pallete/animated");
        shopItems = spine(shopItems, GUI + "shop/products");
        shopPriceIcons = spine(shopPriceIcons, GUI + "shop/pallete/priceIcons");
        shopBadge = spine(shopBadge, GUI + "shop/pallete/badge");
        freeTagBitmap = bitmap(freeTagBitmap, GUI + "shop/freeTag.png");
    }

    /**
     * Thin forwarder: names one screen's set and loads one of the shared sets above.
     */
    public static void loadShopBitmaps() { loadHudBitmaps(); }

    public static void loadPetBitmaps() { loadItemIcons(); }

    public static void loadPowerupBitmaps() { loadItemIcons(); }

    public static void loadCurrencyBitmaps() { loadHudBitmaps(); }

    public static void loadUtilityBitmaps() { loadItemIcons(); }

    public static void loadBundleBitmaps() { loadRemainingBitmaps(); }

    public static void loadButtonBitmaps() { loadCommonGuiAssets(); }

    public static void loadPopUpBitmaps() { loadCommonBitmaps(); }

    public static void loadShopAssets() { shopSkeletonData = spine(shopSkeletonData, GUI + "shop/goldenFruitBundles"); }

    public static void loadSkeletonResources() {
        // The shop bundles folder, at DEFAULT_SCALE.
        bundleSkeletonResources = spine(bundleSkeletonResources, GUI + "shop/bundles");
    }

    public static void loadStoreBitmaps() {
        offerLabelFont = font(offerLabelFont, FONTS + "white/White");
        offerTimerFont = font(offerTimerFont, FONTS + "white/White");
    }

    public static void loadLimitedTimeOfferAssets() {
        // Offer fonts first, then the offers skeleton; loadOfferBitmap loads each offer's bitmap
        // separately.
        loadStoreBitmaps();
        limitedTimeOfferSkeletonResources = spine(limitedTimeOfferSkeletonResources, GUI + "shop/limitedTimeOffers");
    }

    public static void loadMenuCharacters() {
        lockSkeletonResources = spine(lockSkeletonResources, GUI + "Menu/lock");
        priceFont = font(priceFont, FONTS + "white/White");
    }

    public static void loadUnpackedMenuAssets() {
        loadFonts();
        // mainFont reads the same file as saveMeFont, into its own field.
        mainFont = font(mainFont, FONTS + "pauseScreen/main/mainFont");
    }

    public static void finishUnpackedMenuAssets() {
        secondaryFont = font(secondaryFont, FONTS + "levelSelect/levelSelectGlowFonts");
    }

    public static void loadPlayerSkeletonAssets() {
        playerSkeletonResources = spine(playerSkeletonResources, GUI + "Menu/player");
    }

    public static void loadMenuBackgroundAssets() { loadMenuBitmaps(); }

    public static void loadMenuButtonAssets() {
        menuButtonsSkeletonResources = spine(menuButtonsSkeletonResources, GUI + "buttons_skeleton");
        // Loads the menu buttons skeleton, then the common GUI bitmaps.
        loadCommonAssets();
    }

    public static void loadMenuCharacterAssets() { loadMenuCharacters(); }

    public static void loadMenuCharacterSkeletons() { loadPlayerSkeletonAssets(); }

    public static void loadMenuCharacterEffects() {
        // Same field, folder and scale as loadTorchAssets, so one of the two calls hits the cache.
        fireSkeletonResources = spine(fireSkeletonResources, GAME_OBJECTS + "VFX/fire", 0.6f);
    }

    public static void loadMenuCharacterExtras() {
        // Same field and folder as in loadLevelClearResources.
        watchAdSkeletonResources = spine(watchAdSkeletonResources, GUI + "watchAd");
    }

    /**
     * Forwards to the game over character loaders, so the menu shares their fields.
     */
    public static void loadExtraCharacterAssets() { loadSumi(); }

    public static void loadExtraCharacterSkeletons() { loadPaddu(); }

    public static void loadMenuSkeletons() {
        // The main menu, daily reward and shop skeletons, each from its own Menu subfolder.
        menuSkeletonResources = spine(menuSkeletonResources, GUI + "Menu/main");
        dailyRewardSkeletonResources = spine(dailyRewardSkeletonResources, GUI + "Menu/dailyReward");
        shopSkeletonResources = spine(shopSkeletonResources, GUI + "Menu/shop");
    }

    public static void initStoryView() { storyLoadingFont = font(storyLoadingFont, FONTS + "white/White"); }

    public static void loadStoryBitmaps() { initStoryView(); }

    public static void loadStoryButtons() {
        // The dialogue next button and the pause screen back button, each in normal and pressed
        // form.
        nextButtonUp = bitmap(nextButtonUp, GUI + "DialogueScreen/next.png");
        nextButtonDown = bitmap(nextButtonDown, GUI + "DialogueScreen/nextPressed.png");
        backButtonUp = bitmap(backButtonUp, GUI + "PauseScreen/back.png");
        backButtonDown = bitmap(backButtonDown, GUI + "PauseScreen/backPressed.png");
    }

    // ---- platforms: each loader takes the folder its caller names and appends the theme

    public static void loadDesert(String atlasPath) { desertSkeleton = spine(desertSkeleton, atlasPath + "desert"); }
    /**
     * Theme loaders build the path from the folder passed in plus a theme name. Example:
     * loadSnow(sharedAtlas) reads Images/GameObjects/platforms/descending/snow. The folder
     * therefore needs its trailing slash, as the path fields have.
     */
    public static void loadSnow(String atlasPath) { snowSkeleton = spine(snowSkeleton, atlasPath + "snow"); }
    public static void loadBeach(String atlasPath) { beachSkeleton = spine(beachSkeleton, atlasPath + "beach"); }
    public static void loadForest(String atlasPath) { forestSkeleton = spine(forestSkeleton, atlasPath + "forest"); }
    public static void loadPyramid(String atlasPath) { pyramidSkeleton = spine(pyramidSkeleton, atlasPath + "pyramid"); }
    public static void loadDesertCave(String atlasPath) { desertCaveSkeleton = spine(desertCaveSkeleton, atlasPath + "desertCave"); }
    public static void loadForestSnow(String atlasPath) { forestSnowSkeleton = spine(forestSnowSkeleton, atlasPath + "forestSnow"); }
    public static void loadJungleCave(String atlasPath) { jungleCaveSkeleton = spine(jungleCaveSkeleton, atlasPath + "jungleCave"); }
    public static void loadOpenDesert(String atlasPath) { openDesertSkeleton = spine(openDesertSkeleton, atlasPath + "openDesert"); }
    public static void loadWater(String atlasPath) { waterSkeleton = spine(waterSkeleton, atlasPath + "water"); }
    public static void loadLava(String atlasPath) { lavaSkeleton = spine(lavaSkeleton, atlasPath + "lava"); }
    public static void loadJungle(String atlasPath) { jungleSkeleton = spine(jungleSkeleton, atlasPath + "jungle"); }
    /**
     * Each loadXPlatform here shares its field with the matching loadXPlatformResources below.
     * Passing different folders to the two makes the later call reload the field.
     */
    public static void loadDesertPlatform(String path) { desertPlatformResources = spine(desertPlatformResources, path + "desert"); }
    public static void loadSnowPlatform(String path) { snowPlatformResources = spine(snowPlatformResources, path + "snow"); }
    public static void loadBeachPlatform(String path) { beachPlatformResources = spine(beachPlatformResources, path + "beach"); }
    public static void loadForestPlatform(String path) { forestPlatformResources = spine(forestPlatformResources, path + "forest"); }
    public static void loadPyramidPlatform(String path) { pyramidPlatformResources = spine(pyramidPlatformResources, path + "pyramid"); }
    public static void loadDesertCavePlatform(String path) { desertCavePlatformResources = spine(desertCavePlatformResources, path + "desertCave"); }
    public static void loadForestSnowPlatform(String path) { forestSnowPlatformResources = spine(forestSnowPlatformResources, path + "forestSnow"); }
    public static void loadJungleCavePlatform(String path) { jungleCavePlatformResources = spine(jungleCavePlatformResources, path + "jungleCave"); }
    public static void loadOpenDesertPlatform(String path) { openDesertPlatformResources = spine(openDesertPlatformResources, path + "openDesert"); }
    public static void loadWaterPlatform(String path) { waterPlatformResources = spine(waterPlatformResources, path + "water"); }
    public static void loadLavaPlatform(String path) { lavaPlatformResources = spine(lavaPlatformResources, path + "lava"); }
    public static void loadJunglePlatform(String path) { junglePlatformResources = spine(junglePlatformResources, path + "jungle"); }
    public static void loadWhalePlatform(String path) { whalePlatformResources = spine(whalePlatformResources, path + "whale"); }
    public static void loadCastlePlatform(String path) { castlePlatformResources = spine(castlePlatformResources, path + "castle"); }
    public static void loadDesertUnbreakablePlatform(String path) { desertUnbreakablePlatformResources = spine(desertUnbreakablePlatformResources, path + "desertUnbreakable"); }
    public static void loadJungleUnbreakablePlatform(String path) { jungleUnbreakablePlatformResources = spine(jungleUnbreakablePlatformResources, path + "jungleUnbreakable"); }
    public static void loadBeachUnbreakablePlatform(String path) { beachUnbreakablePlatformResources = spine(beachUnbreakablePlatformResources, path + "beachUnbreakable"); }
    /**
     * Same fields as the loadXPlatform methods above; only the parameter name differs.
     */
    public static void loadDesertPlatformResources(String source) { desertPlatformResources = spine(desertPlatformResources, source + "desert"); }
    public static void loadSnowPlatformResources(String source) { snowPlatformResources = spine(snowPlatformResources, source + "snow"); }
    public static void loadBeachPlatformResources(String source) { beachPlatformResources = spine(beachPlatformResources, source + "beach"); }
    public static void loadForestPlatformResources(String source) { forestPlatformResources = spine(forestPlatformResources, source + "forest"); }
    public static void loadPyramidPlatformResources(String source) { pyramidPlatformResources = spine(pyramidPlatformResources, source + "pyramid"); }
    public static void loadDesertCavePlatformResources(String source) { desertCavePlatformResources = spine(desertCavePlatformResources, source + "desertCave"); }
    public static void loadForestSnowPlatformResources(String source) { forestSnowPlatformResources = spine(forestSnowPlatformResources, source + "forestSnow"); }
    public static void loadJungleCavePlatformResources(String source) { jungleCavePlatformResources = spine(jungleCavePlatformResources, source + "jungleCave"); }
    public static void loadOpenDesertPlatformResources(String source) { openDesertPlatformResources = spine(openDesertPlatformResources, source + "openDesert"); }
    public static void loadWaterPlatformResources(String source) { waterPlatformResources = spine(waterPlatformResources, source + "water"); }
    public static void loadLavaPlatformResources(String source) { lavaPlatformResources = spine(lavaPlatformResources, source + "lava"); }
    public static void loadJunglePlatformResources(String source) { junglePlatformResources = spine(junglePlatformResources, source + "jungle"); }
    public static void loadSnowLavaPlatformResources(String source) { snowLavaPlatformResources = spine(snowLavaPlatformResources, source + "snowLava"); }
    public static void loadCrackedDesertPlatformResources(String source) { crackedDesertPlatformResources = spine(crackedDesertPlatformResources, source + "crackedDesert"); }
    /**
     * Lift platform themes, each in its own field, built from the folder passed in plus the theme
     * name.
     */
    public static void loadDesertLiftPlatform(String folder) { desertLiftPlatformResources = spine(desertLiftPlatformResources, folder + "desert"); }
    public static void loadSnowLiftPlatform(String folder) { snowLiftPlatformResources = spine(snowLiftPlatformResources, folder + "snow"); }
    public static void loadBeachLiftPlatform(String folder) { beachLiftPlatformResources = spine(beachLiftPlatformResources, folder + "beach"); }
    public static void loadForestLiftPlatform(String folder) { forestLiftPlatformResources = spine(forestLiftPlatformResources, folder + "forest"); }
    public static void loadPyramidLiftPlatform(String folder) { pyramidLiftPlatformResources = spine(pyramidLiftPlatformResources, folder + "pyramid"); }
    public static void loadDesertCaveLiftPlatform(String folder) { desertCaveLiftPlatformResources = spine(desertCaveLiftPlatformResources, folder + "desertCave"); }
    public static void loadForestSnowLiftPlatform(String folder) { forestSnowLiftPlatformResources = spine(forestSnowLiftPlatformResources, folder + "forestSnow"); }
    public static void loadJungleCaveLiftPlatform(String folder) { jungleCaveLiftPlatformResources = spine(jungleCaveLiftPlatformResources, folder + "jungleCave"); }
    public static void loadOpenDesertLiftPlatform(String folder) { openDesertLiftPlatformResources = spine(openDesertLiftPlatformResources, folder + "openDesert"); }
    public static void loadWaterLiftPlatform(String folder) { waterLiftPlatformResources = spine(waterLiftPlatformResources, folder + "water"); }
    public static void loadLavaLiftPlatform(String folder) { lavaLiftPlatformResources = spine(lavaLiftPlatformResources, folder + "lava"); }
    public static void loadJungleLiftPlatform(String folder) { jungleLiftPlatformResources = spine(jungleLiftPlatformResources, folder + "jungle"); }
    /**
     * Appends nothing, so the argument must already be a complete folder such as liftPath.
     */
    public static void loadLiftPlatform(String path) { liftPlatformResources = spine(liftPlatformResources, path); }

    /**
     * Same field as loadCastlePlatform; castlePlatformSource is the folder this class keeps for
     * it.
     */
    public static void loadCastlePlatformResources(String source) { castlePlatformResources = spine(castlePlatformResources, source + "castle"); }

    /**
     * Loads the bitmap of a limited-time offer into the field named after it (offer + "Bitmap").
     * An offer without a field loads the starter pack, the one its caller falls back to.
     */
    public static void loadOfferBitmap(String offer) {
        try {
            // getField finds only public fields, and every field here is public. Example: offer
            // "starterPack" finds starterPackBitmap and loads
            // Images/GUI/shop/limitedTimeOffers/starterPack.png.
            Field field = BitmapCacher.class.getField(offer + "Bitmap");
            // The current value goes through bitmap(), so an offer bitmap that is already loaded
            // and undisposed is kept.
            field.set(null, bitmap((Bitmap) field.get(null), GUI + "shop/limitedTimeOffers/" + offer + ".png"));
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            // Any lookup failure falls back to the starter pack.
            starterPackBitmap = bitmap(starterPackBitmap, GUI + "shop/limitedTimeOffers/starterPack.png");
        }
    }

    /**
     * The characters that share one skeleton differ only by skin: the shared skeleton is loaded if
     * needed and the named skin becomes its default skin. A skin the data lacks leaves it as is.
     */
    public static SkeletonResources getSkinResources(SkeletonResources resources, String skinName) {
        if (resources == null) {
            // A null argument loads the shared skinned folder at scale 0.2 into
            // skinnedPlayerResources and then uses it.
            resources = skinnedPlayerResources = spine(skinnedPlayerResources, GUI + "GameOverScreen/skinned", 0.2f);
        }
        if (resources.skeletonData != null) {
            Skin skin = resources.skeletonData.findSkin(skinName);
            // setDefaultSkin changes the shared skeleton data. Skeletons created from it
            // afterwards use the last skin set, whichever character asked for it.
            if (skin != null) resources.skeletonData.setDefaultSkin(skin);
        }
        return resources;
    }

    /** The tutorial skeleton that World1 maps share instead of loading a copy from the map folder. */
    public static SkeletonResources getSkeletonResources() {
        // spine always returns an object, so the result is never null.
        loadTutorialResources();
        return tutorialSkeleton;
    }

    /** Releases the atlases of every cached skeleton, then drops all cached references. */
    public static void deallocate() {
        // Releases come first, because clearCache drops the references the release needs.
        for (Field field : cacheFields()) {
            try {
                Object value = field.get(null);
                // Only skeleton resources get an explicit release; clearCache only drops the
                // bitmaps, fonts and frames.
                if (value instanceof SkeletonResources) ((SkeletonResources) value).releaseResources();
            } catch (IllegalAccessException e) {
                // A failed read is logged and the loop goes on with the next field.
                Debug.logException("BitmapCacher->deallocate", e);
            }
        }
        clearCache();
    }

    public static void clearCachedAssets() {
        // Both aliases do exactly what clearCache does and release nothing.
        clearCache();
    }

    public static void releaseStatic() {
        clearCache();
    }

    /** Drops every cached asset, so the next load method call loads it again. */
    public static void clearCache() {
        for (Field field : cacheFields()) {
            try {
                // Nulls every field cacheFields returns. Path strings, scales, screenConfig and
                // the folder constants keep their values.
                field.set(null, null);
            } catch (IllegalAccessException e) {
                Debug.logException("BitmapCacher->clearCache", e);
            }
        }
        // menuCachedResources is not one of the cache types, so it is cleared by name.
        menuCachedResources = null;
    }

    // ---- helpers

    private static java.util.ArrayList<Field> cacheFields() {
        java.util.ArrayList<Field> fields = new java.util.ArrayList<>();
        // getDeclaredFields covers every field declared in this class, including
        // gamePlayerResources, which is declared between the methods.
        for (Field field : BitmapCacher.class.getDeclaredFields()) {
            Class<?> type = field.getType();
            // The type must match exactly, so a new cached field is cleared automatically only if
            // it has one of these four types.
            if (Modifier.isStatic(field.getModifiers()) && (type == SkeletonResources.class || type == Bitmap.class || type == GameFont.class || type == SpriteFrame[].class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static SkeletonResources spine(SkeletonResources cached, String path) {
        // Skeletons loaded without a scale use DEFAULT_SCALE.
        return spine(cached, path, DEFAULT_SCALE);
    }

    /** Keeps the cached skeleton when it came from the same folder, else loads the folder. */
    private static SkeletonResources spine(SkeletonResources cached, String path, float scale) {
        // The cache key is the folder, not the scale, so a cached skeleton from the same folder
        // comes back even when another scale is asked for. Example: cached.path
        // Images/GameObjects/VFX/skeleton matches path Images/GameObjects/VFX.
        if (cached != null && (path + "/skeleton").equals(cached.path)) return cached;
        // A different folder builds a new object, which the caller stores over the old one; atlas
        // release happens only in deallocate.
        return new SkeletonResources(path, scale);
    }

    private static Bitmap bitmap(Bitmap cached, String path) {
        // A bitmap disposed elsewhere counts as missing and is read again from its file.
        if (cached != null && !cached.disposed) return cached;
        return new Bitmap(path);
    }

    private static GameFont font(GameFont cached, String path) {
        // Fonts have no disposed check, so any non-null font is reused.
        if (cached != null) return cached;
        try {
            return new GameFont(path);
        } catch (IOException e) {
            Debug.logException("BitmapCacher->font " + path, e);
            // null is returned rather than cached, so the next call tries the file again.
            return null;
        }
    }

    private static SpriteFrame[] frames(SpriteFrame[] cached, String path) {
        // Same rule as font(): any non-null array is reused, and after a failure the next call
        // tries again.
        if (cached != null) return cached;
        try {
            return SpriteFrame.loadFrames(path);
        } catch (IOException e) {
            Debug.logException("BitmapCacher->frames " + path, e);
            return null;
        }
    }
}
