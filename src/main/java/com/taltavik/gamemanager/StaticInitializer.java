/*
 * Puts the game's classes back into a starting static state through one static method,
 * initializeStatics, which takes no arguments and returns nothing. The method is a single straight
 * sequence of static calls and field writes, and the only branch is the music check. Order is the
 * only thing it enforces: shared disposal lists and bulk statics are cleared first, then the
 * extension layer, platform services, storage and audio. After that come the game and object
 * managers, and finally the per-type hooks grouped by feature (projectiles, collectibles, enemies,
 * HUD, level, pets, player states, power-ups, screens, shop, views, water). Nothing here catches
 * exceptions, so a call that throws leaves every later class in the sequence untouched.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AssetDownloadTracker;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BreakableObject;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Catapult;
import com.taltavik.newgameproject.CustomVFX;
import com.taltavik.newgameproject.DialogueSystem.DialogueSystem;
import com.taltavik.newgameproject.ExternalForces;
import com.taltavik.newgameproject.Interactables.Box;
import com.taltavik.newgameproject.Interactables.Key;
import com.taltavik.newgameproject.Interactables.Rocks;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelWind;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.Stream;
import com.taltavik.newgameproject.TutorialScene;
import com.taltavik.newgameproject.ViewLevelSelectIsland;
import com.taltavik.newgameproject.Water.WaterGameObject;
import com.taltavik.newgameproject.Water.WaterSurfaceTexture;
import com.taltavik.newgameproject.autoruncharacter.AutoRunCharacter;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletPool;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.bullets.enemyBullets.SniperMarkerMissile;
import com.taltavik.newgameproject.bullets.playerBullets.Axe;
import com.taltavik.newgameproject.bullets.playerBullets.Bolas;
import com.taltavik.newgameproject.bullets.playerBullets.Boomerang;
import com.taltavik.newgameproject.bullets.playerBullets.Stone;
import com.taltavik.newgameproject.collectibles.Artifact;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.collectibles.Jackpot;
import com.taltavik.newgameproject.collectibles.RareGoldFruit;
import com.taltavik.newgameproject.collectibles.TreasureChest;
import com.taltavik.newgameproject.dailyReward.DailyRewardManager;
import com.taltavik.newgameproject.dailyReward.DailyRewards;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicSubClient;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyFireBall;
import com.taltavik.newgameproject.enemies.EnemyFireTrap;
import com.taltavik.newgameproject.enemies.Range;
import com.taltavik.newgameproject.enemies.aerialEnemies.Bat.EnemyBat;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyDragonFly;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyEagle;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyFlyingBug;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemySeagull.EnemySeagull;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyVulture;
import com.taltavik.newgameproject.enemies.aerialEnemies.beetle.EnemyBeetle;
import com.taltavik.newgameproject.enemies.bosses.giantCrab.EnemyGiantCrab;
import com.taltavik.newgameproject.enemies.bosses.giantEagle.EnemyGiantEagle;
import com.taltavik.newgameproject.enemies.bosses.mummy.EnemyMummy;
import com.taltavik.newgameproject.enemies.bosses.rhino.EnemyRhino;
import com.taltavik.newgameproject.enemies.bosses.rhino.IceBall;
import com.taltavik.newgameproject.enemies.bosses.rhino.WalkingBomb;
import com.taltavik.newgameproject.enemies.groundEnemies.Boar.EnemyBoar;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyArmadillo;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMine;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMineCart;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey.Coconut;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey.EnemyMonkey;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyPoisonPlant;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyScorpion;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyTurtle;
import com.taltavik.newgameproject.enemies.groundEnemies.ManEater.EnemyManEater;
import com.taltavik.newgameproject.enemies.groundEnemies.Mole.EnemyMole;
import com.taltavik.newgameproject.enemies.groundEnemies.Penguin.EnemyPenguin;
import com.taltavik.newgameproject.enemies.groundEnemies.Snake.EnemySnake;
import com.taltavik.newgameproject.enemies.groundEnemies.spider.EnemySpider;
import com.taltavik.newgameproject.enemies.groundEnemies.spiky.EnemySpiky;
import com.taltavik.newgameproject.enemies.semiBosses.anglerFish.EnemyAnglerFish;
import com.taltavik.newgameproject.enemies.semiBosses.giantScorpion.EnemyGiantScorpion;
import com.taltavik.newgameproject.enemies.semiBosses.giantScorpion.ItemDrop;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.EnemyGorilla;
import com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey.EnemyWhiteMonkey;
import com.taltavik.newgameproject.enemies.waterEnemies.CommonFish.EnemyCommonFish;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyPiranha;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyPufferFish;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyShark;
import com.taltavik.newgameproject.enemies.waterEnemies.ParentFish.ParentFish;
import com.taltavik.newgameproject.enemies.waterEnemies.SwordFish.EnemySwordFish;
import com.taltavik.newgameproject.hud.HUDContainerBagPack;
import com.taltavik.newgameproject.hud.HUDContainerOxygen;
import com.taltavik.newgameproject.hud.HUDContainerWeapons;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.QuickShop;
import com.taltavik.newgameproject.laserNode.LaserNode;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.misccharacters.RescueCharacter;
import com.taltavik.newgameproject.platforms.PlatformEnemySpikes;
import com.taltavik.newgameproject.platforms.PlatformFountain;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.pets.MineCart.MineCart;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.babyDragon.BabyDragon;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateJump;
import com.taltavik.newgameproject.player.pets.polarBear.PolarBear;
import com.taltavik.newgameproject.player.states.PlayerStateBonusAreaEntered;
import com.taltavik.newgameproject.player.states.PlayerStateCannonInside;
import com.taltavik.newgameproject.player.states.PlayerStateCannonShoot;
import com.taltavik.newgameproject.player.states.PlayerStateCannonShootPath;
import com.taltavik.newgameproject.player.states.PlayerStateDie;
import com.taltavik.newgameproject.player.states.PlayerStateDiveInWater;
import com.taltavik.newgameproject.player.states.PlayerStateEnterPetRide;
import com.taltavik.newgameproject.player.states.PlayerStateExitPetRide;
import com.taltavik.newgameproject.player.states.PlayerStateFall;
import com.taltavik.newgameproject.player.states.PlayerStateFallFromSwing;
import com.taltavik.newgameproject.player.states.PlayerStateFlip;
import com.taltavik.newgameproject.player.states.PlayerStateFlutter;
import com.taltavik.newgameproject.player.states.PlayerStateFrozen;
import com.taltavik.newgameproject.player.states.PlayerStateGlide;
import com.taltavik.newgameproject.player.states.PlayerStateHealthTaken;
import com.taltavik.newgameproject.player.states.PlayerStateHurt;
import com.taltavik.newgameproject.player.states.PlayerStateIceFlip;
import com.taltavik.newgameproject.player.states.PlayerStateIceRun;
import com.taltavik.newgameproject.player.states.PlayerStateIceSlip;
import com.taltavik.newgameproject.player.states.PlayerStateJump;
import com.taltavik.newgameproject.player.states.PlayerStateJumpFromSwing;
import com.taltavik.newgameproject.player.states.PlayerStateLand;
import com.taltavik.newgameproject.player.states.PlayerStateMoveAbstract;
import com.taltavik.newgameproject.player.states.PlayerStateOnFountainPlatform;
import com.taltavik.newgameproject.player.states.PlayerStatePickUp;
import com.taltavik.newgameproject.player.states.PlayerStateRun;
import com.taltavik.newgameproject.player.states.PlayerStateShootOnPathAbstract;
import com.taltavik.newgameproject.player.states.PlayerStateSlide;
import com.taltavik.newgameproject.player.states.PlayerStateSlideOnWall;
import com.taltavik.newgameproject.player.states.PlayerStateSmashOnGround;
import com.taltavik.newgameproject.player.states.PlayerStateSpringShootPath;
import com.taltavik.newgameproject.player.states.PlayerStateStand;
import com.taltavik.newgameproject.player.states.PlayerStateSwim;
import com.taltavik.newgameproject.player.states.PlayerStateSwing;
import com.taltavik.newgameproject.player.states.PlayerStateSwitch;
import com.taltavik.newgameproject.player.states.PlayerStateThrowObject;
import com.taltavik.newgameproject.player.states.PlayerStateThrowStone;
import com.taltavik.newgameproject.player.states.PlayerStateVictory;
import com.taltavik.newgameproject.player.states.PlayerStateVineTraverse;
import com.taltavik.newgameproject.player.states.PlayerStateWallJump;
import com.taltavik.newgameproject.player.states.PlayerStateWorldJump;
import com.taltavik.newgameproject.powerups.Genie;
import com.taltavik.newgameproject.powerups.Magnet;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.screenanimation.ScreenAnimFruits;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.newgameproject.screens.ScreenBooster;
import com.taltavik.newgameproject.screens.ScreenDailyReward;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenReset;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.shop.CreditPacks;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.shop.PaymentManager;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.CreditContent;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.newgameproject.views.ViewStory;
import com.taltavik.newgameproject.views.ViewSubscription;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Music;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;

/**
 * Holds no fields of its own and exists only to keep the whole restart sequence behind one static
 * entry point that callers run as a whole.
 */
public class StaticInitializer {

    // Resets the static state of the game classes so the game can start fresh.
    public static void initializeStatics(){
        // Disposal lists are cleared before the bulk static deallocation. The same reset runs a
        // second time further down, between the dialogue system reset and the first enemy hook, so
        // the lists are emptied at both points of the sequence.
        ListsToDisposeLists.reset();
        // The bulk deallocation runs before any explicit field assignment below, so those
        // assignments come after it and are not overwritten by it.
        DeallocateStatic.deallocateAllStatics();

        // Both screen flags are forced to false, so after this call neither the save-progress
        // screen nor the reset transition reads as active.
        ScreenSaveYourProgress.active = false;
        ScreenReset.transitionActive = false;

        // The shared GameObject pool reference is set to null rather than emptied in place, so any
        // pool object that existed before is no longer reachable through that field.
        GameObject.pool = null;
        GameObject.pool = null;
        GameObject.pool = null;
        // The current screen id goes back to zero here, before GameManager.reset runs further
        // down.
        GameManager.currentScreenId = 0;

        // Disposal tracking is switched off right after the earlier list reset and bulk
        // deallocation. Nothing later in this method turns it back on.
        ListsToDisposeLists.enabled = false;
        Debug.initAlpha();

        //complete reset here
        ExtensionGDX.clientInterface = new ExtensionGameClientInterface();
        // The client interface is assigned first, so the init call that follows runs with this
        // newly created instance in place.
        ExtensionGDX.init();
        GameGDX.noOp();
        // Clears the splash view's remote-config-loaded marker as part of the extension and
        // platform setup, ahead of the platform service reset.
        ViewSplash.resetRemoteConfigLoaded();

        // Platform service state is reset before storage, subscription product ids and asset
        // loading, which all follow it in this sequence.
        PlatformService.reset();

        // Storage is reset before the subscription product ids are set up, and before original
        // assets are loaded two steps later.
        Storage.reset();
        ViewSubscription.initProductIds();

        AssetDownloadTracker.loadOriginalAssets();

        // Offline level wallet state is reset after asset loading and before any bitmap, music or
        // sound setup.
        OfflineLevelWallet.reset();

        // Bitmap statics are set up here. The bitmap cache itself is cleared much later, just
        // before the booster pools, so both steps run on every restart.
        Bitmap.initStatic();

        // Audio counters and the sound queue are prepared before MusicManager.reset and the
        // music-enabled check below.
        Music.resetInstanceCount();
        Sound.initQueue();

        // Both dynamic config client lists are cleared one after the other, so any clients
        // registered before this call are dropped from both.
        DynamicIAPClient.clearClientList();
        DynamicSubClient.clearClientList();

        // MusicManager is reset first, so isMusicEnabled is read from the reset manager. The
        // branch then copies that answer into the profile's audio focus flag.
        MusicManager.reset();
        if (MusicManager.isMusicEnabled()) {
            PlayerProfile.setAudioFocusGranted(true);
            // Only the enabled path also notifies the extension manager, passing null as its
            // argument. The disabled path just stores false in the profile.
            ExtensionManager.onAudioFocusGranted(null);
        }else {
            PlayerProfile.setAudioFocusGranted(false);
        }

        // Game manager and object manager statics are reset after the platform, storage and audio
        // layers above, and before any per-type hook below.
        GameManager.reset();
        GameObjectManager.resetStatics();


        // Polygon map, camera, cached fonts, lights and additive objects are reset before the
        // first entity hook, PolarBear.
        PolygonMap.resetStatics();
        CameraController.deallocate();
        GuiViewAssetCacher.releaseFonts();
        Lights.init();
        AdditiveObjectManager._initStatic();

        PolarBear._initStatic();
        // The cinematic JSON reader and utility labels are set up between the polar bear and
        // auto-run character hooks.
        Cinematic.initJsonReader();
        Utility.initializeLabels();

        AutoRunCharacter._initStatic();
        // The bitmap cache is cleared and booster pools are set up before the projectile hooks
        // that follow.
        BitmapCacher.clearCache();
        BoosterManager.initPools();
        BreakableObject._initStatic();
        // Base Bullet statics are initialised before the bullet pool reset and before the enemy
        // and player bullet subclasses that follow.
        Bullet._initStatic();
        BulletPool.resetSpaceGrabberPool();
        FruitBomb._initStatic();
        SniperMarkerMissile._initStatic();
        //Attack projectiles
        Axe._initStatic();
        Bolas._initStatic();
        Boomerang._initStatic();
        Stone._initStatic();

        // Launcher hooks for cannon and catapult run between the projectiles and the collectibles.
        Cannon._initStatic();
        Catapult._initStatic();

        // Collectible hooks run in a block: artifact, fruit, jackpot, rare gold fruit and treasure
        // chest, followed by custom visual effects.
        Artifact._initStatic();
        Fruit._initStatic();
        Jackpot._initStatic();
        RareGoldFruit._initStatic();
        TreasureChest._initStatic();
        CustomVFX._initStatic();
        // Daily reward indices and state are reset together, followed by the dialogue system,
        // before the second disposal list reset.
        DailyRewardManager.resetIndices();
        DailyRewards.resetState();
        DialogueSystem.reset();
        // Second reset of the disposal lists in this method, placed after the dialogue reset and
        // before the first enemy hook.
        ListsToDisposeLists.reset();
        // Aerial enemies and boss enemies are initialised here, ahead of the base Enemy hook
        // further down. The sequence follows the order written, not the inheritance order.
        EnemyBat._initStatic();
        EnemyBeetle._initStatic();
        EnemyDragonFly._initStatic();
        EnemyEagle._initStatic();
        EnemyFlyingBug._initStatic();
        EnemySeagull._initStatic();
        EnemyVulture._initStatic();
        EnemyGiantCrab._initStatic();
        EnemyGiantEagle._initStatic();
        EnemyMummy._initStatic();
        EnemyRhino._initStatic();
        IceBall._initStatic();
        WalkingBomb._initStatic();

        // Base Enemy statics are initialised only after the aerial and boss hooks above. Fire
        // hazards, ground enemies, semi-bosses and water enemies follow it.
        Enemy._initStatic();
        EnemyFireBall._initStatic();
        EnemyFireTrap._initStatic();
        EnemyBoar._initStatic();
        EnemyArmadillo._initStatic();
        EnemyMine._initStatic();
        EnemyMineCart._initStatic();
        Coconut._initStatic();
        EnemyMonkey._initStatic();
        EnemyPoisonPlant._initStatic();
        EnemyScorpion._initStatic();
        EnemyTurtle._initStatic();
        EnemyManEater._initStatic();
        EnemyMole._initStatic();
        EnemyPenguin._initStatic();
        EnemySnake._initStatic();
        EnemySpider._initStatic();
        EnemySpiky._initStatic();
        // Range is reset in the middle of the enemy block, after the ground enemies and before the
        // semi-bosses.
        Range.reset();
        EnemyAnglerFish._initStatic();
        EnemyGiantScorpion._initStatic();
        ItemDrop._initStatic();
        EnemyGorilla._initStatic();
        EnemyWhiteMonkey._initStatic();
        EnemyCommonFish._initStatic();
        EnemyPiranha._initStatic();
        EnemyPufferFish._initStatic();
        EnemyShark._initStatic();
        ParentFish._initStatic();
        EnemySwordFish._initStatic();


        // External forces are cleared before the HUD containers give up their instances.
        ExternalForces.clearForce();
        HUDContainerBagPack.clearInstance();
        HUDContainerOxygen.clearInstance();
        HUDContainerWeapons.clearInstance();
        // HUDManager clears its own static state after the three HUD containers above have cleared
        // theirs, and the quick shop follows.
        HUDManager.clearStaticState();
        QuickShop.resetStatics();
        // Interactable hooks for box, key and rocks, followed by the laser node.
        Box._initStatic();
        Key._initStatic();
        Rocks._initStatic();
        LaserNode._initStatic();
        // Level-related state is cleared in this block: story data, challenge references, level
        // info and wind.
        Level.clearStoryData();
        LevelChallengeManager.clearReferences();
        LevelInfo.reset();
        LevelWind.reset();
        // Checkpoint and rescue characters are reset, then the two platform types.
        CheckPointCharacter._initStatic();
        RescueCharacter._initStatic();
        PlatformEnemySpikes._initStatic();
        PlatformFountain._initStatic();
        BabyDragon._initStatic();
        // Pet movement target speeds are reset for both the jump state and the abstract move
        // state, with the MineCart hook placed between the two calls.
        PetStateJump.resetTargetSpeed();
        MineCart._initStatic();
        PetStateMoveAbstract.resetTargetSpeed();
        // Player statics are initialised before the bag pack, inventory and wallet resets, and
        // before the player state references are cleared.
        Player._initStatic();
        PlayerBagPack.reset();
        PlayerInventory.reset();
        // Base PlayerState references are cleared first. Each player state class imported here
        // then clears its own references in the calls below, listed in alphabetical order.
        PlayerState.clearReferences();
        PlayerWallet.resetAll();
        PlayerStateBonusAreaEntered.clearReferences();
        PlayerStateCannonInside.clearReferences();
        PlayerStateCannonShoot.clearReferences();
        PlayerStateCannonShootPath.clearReferences();
        PlayerStateDie.clearReferences();
        PlayerStateDiveInWater.clearReferences();
        PlayerStateEnterPetRide.clearReferences();
        PlayerStateExitPetRide.clearReferences();
        PlayerStateFall.clearReferences();
        PlayerStateFallFromSwing.clearReferences();
        PlayerStateFlip.clearReferences();
        PlayerStateFlutter.clearReferences();
        PlayerStateFrozen.clearReferences();
        PlayerStateGlide.clearReferences();
        PlayerStateHealthTaken.clearReferences();
        PlayerStateHurt.clearReferences();
        PlayerStateIceFlip.clearReferences();
        PlayerStateIceRun.clearReferences();
        PlayerStateIceSlip.clearReferences();
        PlayerStateJump.clearReferences();
        PlayerStateJumpFromSwing.clearReferences();
        PlayerStateLand.clearReferences();
        PlayerStateMoveAbstract.clearReferences();
        PlayerStateOnFountainPlatform.clearReferences();
        PlayerStatePickUp.clearReferences();
        PlayerStateRun.clearReferences();
        PlayerStateShootOnPathAbstract.clearReferences();
        PlayerStateSlide.clearReferences();
        PlayerStateSlideOnWall.clearReferences();
        PlayerStateSmashOnGround.clearReferences();
        PlayerStateSpringShootPath.clearReferences();
        PlayerStateStand.clearReferences();
        PlayerStateSwim.clearReferences();
        PlayerStateSwing.clearReferences();
        PlayerStateSwitch.clearReferences();
        PlayerStateThrowObject.clearReferences();
        PlayerStateThrowStone.clearReferences();
        PlayerStateVictory.clearReferences();
        PlayerStateVineTraverse.clearReferences();
        PlayerStateWallJump.clearReferences();
        PlayerStateWorldJump.clearReferences();
        // Power-up hooks for genie, magnet and the power-up holder, followed by the fruit screen
        // animation counter.
        Genie._initStatic();
        Magnet._initStatic();
        PowerUps._initStatic();
        ScreenAnimFruits.resetCounter();

        // The debug configuration view's open state is reset ahead of the screen-level resets.
        DebugConfigView.resetOpenState();

        ScreenBooster.resetSelection();

        // Screen-level resources are released in turn: the daily reward screen font, the
        // limited-time offer instance, loading state and tutorial content.
        ScreenDailyReward.releaseFont();
        ScreenLimitedTimeOffer.clearInstance();
        ScreenLoading.clearLoading();
        ScreenTutorial.resetContent();

        // Shop-side state is reset in this block: credit packs, limited-time offers, the payment
        // instance, the shop manager, the store item dictionary and shop view statics.
        CreditPacks.resetPacks();
        LimitedTimeOfferManager.resetState();
        PaymentManager.clearInstance();
        ShopManagerV2.reset();
        StoreConstants.clearItemDictionary();
        ViewShop.clearStatics();
        // Sounds are cleared only after the shop block, well after the sound queue was set up near
        // the top of the method.
        SoundManager.clearSounds();
        // Spring, stream and tutorial scene hooks run between the sounds and the view resets.
        Spring._initStatic();
        Stream._initStatic();
        TutorialScene._initStatic();
        // View-level statics are reset here: credit content, credits, gameplay, menu, the story
        // skeleton cache and world select.
        CreditContent.reset();
        ViewCredits.resetStaticState();
        ViewGamePlay.resetStatics();
        ViewMenu.resetStatics();
        ViewStory.clearSkeletonCache();
        ViewWorldSelect.resetStatics();
        ViewLevelSelectIsland.doNothing();
        // The water object and water surface texture hooks are the last steps. When the method
        // returns normally, every step above has already run in the order written.
        WaterGameObject._initStatic();
        WaterSurfaceTexture._initStatic();
    }


}
