/*
 * Resets the game's class-level state in one pass: a single static method calls a static cleanup
 * or reset method on each of the engine, camera, collision, controller, entity, enemy, HUD,
 * player, pet, view and sound classes, in a fixed written order. The class holds no fields of its
 * own, and all state it affects lives in the classes it calls. Every call takes no arguments and
 * no return value is checked. Most calls are named _deallocateStatic, but several use names such
 * as init, setup, prepare, reset or noop, and what each does is decided by its own class. The
 * calls run one after another on the caller's thread, so an exception from any one of them stops
 * all later calls from running.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.cinematic.EntityTimeLineManager;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.SnakeCollision;
import com.taltavik.gamemanager.controller.Controller;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.controller.DpadController;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Boulder;
import com.taltavik.newgameproject.BreakableObject;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.CustomVFX;
import com.taltavik.newgameproject.ExternalForces;
import com.taltavik.newgameproject.Formation;
import com.taltavik.newgameproject.Interactables.Box;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.Interactables.Rocks;
import com.taltavik.newgameproject.LevelWind;
import com.taltavik.newgameproject.Respawner;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.Stream;
import com.taltavik.newgameproject.TutorialScene;
import com.taltavik.newgameproject.Water.WaterSurfaceTexture;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.autoruncharacter.AutoRunCharacter;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletPool;
import com.taltavik.newgameproject.bullets.enemyBullets.CustomBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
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
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyFireBall;
import com.taltavik.newgameproject.enemies.EnemyFireTrap;
import com.taltavik.newgameproject.enemies.EnemySmasher;
import com.taltavik.newgameproject.enemies.aerialEnemies.Bat.EnemyBat;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyDragonFly;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyEagle;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemySeagull.EnemySeagull;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyVulture;
import com.taltavik.newgameproject.enemies.aerialEnemies.beetle.EnemyBeetle;
import com.taltavik.newgameproject.enemies.bosses.giantCrab.EnemyGiantCrab;
import com.taltavik.newgameproject.enemies.bosses.mummy.EnemyMummy;
import com.taltavik.newgameproject.enemies.bosses.rhino.EnemyRhino;
import com.taltavik.newgameproject.enemies.groundEnemies.Boar.EnemyBoar;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyArmadillo;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMine;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMineCart;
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
import com.taltavik.newgameproject.enemies.snipermarker.SniperMarker;
import com.taltavik.newgameproject.enemies.waterEnemies.CommonFish.EnemyCommonFish;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyPiranha;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyPufferFish;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyShark;
import com.taltavik.newgameproject.enemies.waterEnemies.ParentFish.ParentFish;
import com.taltavik.newgameproject.enemies.waterEnemies.SwordFish.EnemySwordFish;
import com.taltavik.newgameproject.hud.HUDContainerBagPack;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.newgameproject.hud.HUDContainerOxygen;
import com.taltavik.newgameproject.hud.HUDContainerWeapons;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.laserNode.LaserNode;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.misccharacters.DirectionCharacter;
import com.taltavik.newgameproject.platforms.PlatformEnemySpikes;
import com.taltavik.newgameproject.platforms.PlatformFountain;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.pets.MineCart.MineCart;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.babyDragon.BabyDragon;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateJump;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;
import com.taltavik.newgameproject.player.pets.polarBear.PolarBear;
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
import com.taltavik.newgameproject.player.states.PlayerStateVineTraverse;
import com.taltavik.newgameproject.player.states.PlayerStateWallJump;
import com.taltavik.newgameproject.player.states.PlayerStateWorldJump;
import com.taltavik.newgameproject.powerups.Genie;
import com.taltavik.newgameproject.powerups.Magnet;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.shop.PaymentManager;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.CreditCategory;
import com.taltavik.newgameproject.views.CreditContent;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.newgameproject.views.ViewStory;
import com.taltavik.newgameproject.views.ViewWorldSelect;

/**
 * Holds only the static entry point below and has no fields, so nothing here needs an instance.
 */
public class DeallocateStatic {
    /**
     * The only ordering this method imposes is the written order of its calls. Adding cleanup for
     * a new class means choosing where it runs relative to the classes it shares state with. A
     * class left out of this list keeps its statics across a call. Calling the method twice
     * repeats every call, and whether that is harmless depends on each callee.
     */
    public static void deallocateAllStatics() {
        // Collision state and the shared utility lists are handled first, ahead of every entity,
        // enemy and object cleanup below. Moving these calls later changes what is still populated
        // when those cleanups run.
        CollisionManager.clearState();
        Utility.clearSharedLists();

        Door._deallocateStatic();
        CameraController.releaseResources();
        CamNode.clearStatics();
        // Camera2D is called through init after the camera controller and camera node releases.
        // Whatever it sets up is therefore in place after those two calls have already run.
        Camera2D.init();

        // EntityTimeLineManager is called through init rather than a release-style method. It runs
        // between the cinematic manager's release and the two collision classes' cleanups.
        CinematicManager.releaseAll();
        EntityTimeLineManager.init();
        Collision._deallocateStatic();
        SnakeCollision._deallocateStatic();

        // Input handling is reset as a group: the base controller, then the manager, then the
        // directional-pad controller.
        Controller.reset();
        ControllerManager.releaseAll();
        DpadController.reset();

        // The entity and game object classes in this package are reset before the enemy, bullet
        // and collectible classes further down. GameObjectManager is the only call in this group
        // not named _deallocateStatic.
        Entity._deallocateStatic();
        GameObject._deallocateStatic();
        GameObjectManager.deallocateAll();
        GlobalObject._deallocateStatic();
        InvalidEntity._deallocateStatic();

        AdditiveObjectManager._deallocateStatic();

        // Polygon maps are disposed and the selector is cleared before any of the newgameproject
        // object classes are visited.
        PolygonMap.disposeAll();
        Selector.clear();

        // BitmapCacher uses releaseStatic and sits among the object cleanups, not at the end.
        // Object classes whose cleanups run after it therefore find the cache already released.
        AutoRunCharacter._deallocateStatic();
        BitmapCacher.releaseStatic();
        Boulder._deallocateStatic();
        BreakableObject._deallocateStatic();
        // Bullet statics and the bullet pool are released together with FruitBomb and the player
        // bullet classes Axe, Bolas, Boomerang and Stone. CustomBullet, from the same enemy bullet
        // package as FruitBomb, is left for the very last call of the method.
        Bullet._deallocateStatic();
        BulletPool.dispose();
        FruitBomb._deallocateStatic();
        Axe._deallocateStatic();
        Bolas._deallocateStatic();
        Boomerang._deallocateStatic();
        Stone._deallocateStatic();

        // Cannon is reset on its own, after the bullet group and before the collectibles.
        Cannon._deallocateStatic();

        // Collectible classes are reset together, covering regular fruit, rare gold fruit,
        // artifacts, jackpots and treasure chests.
        Artifact._deallocateStatic();
        Fruit._deallocateStatic();
        Jackpot._deallocateStatic();
        RareGoldFruit._deallocateStatic();
        TreasureChest._deallocateStatic();

        // Custom visual effects are reset after the collectibles and before the daily reward
        // calls.
        CustomVFX._deallocateStatic();

        // The two daily reward calls are named prepare and setup rather than release. They run
        // after the object and effect cleanups, and ListsToDisposeLists.reset follows them before
        // any enemy class is touched.
        DailyRewardManager.prepare();
        DailyRewards.setup();
        ListsToDisposeLists.reset();

        // enemies
        EnemyBat._deallocateStatic();
        // Continues the aerial enemy group that begins with EnemyBat on the line above. Each class
        // is reset independently through its own _deallocateStatic.
        EnemyBeetle._deallocateStatic();
        EnemyDragonFly._deallocateStatic();
        EnemyEagle._deallocateStatic();
        EnemySeagull._deallocateStatic();
        EnemyVulture._deallocateStatic();

        // Boss enemies are reset between the aerial group and the base Enemy class.
        EnemyGiantCrab._deallocateStatic();
        EnemyMummy._deallocateStatic();
        EnemyRhino._deallocateStatic();

        // The base Enemy class and the classes directly in the enemies package run after the
        // aerial and boss classes and before the ground enemies. Reordering across this point
        // changes which enemy statics are already cleared when Enemy's cleanup runs.
        Enemy._deallocateStatic();
        EnemyFireBall._deallocateStatic();
        EnemyFireTrap._deallocateStatic();
        EnemySmasher._deallocateStatic();
        EnemyBoar._deallocateStatic();
        EnemyArmadillo._deallocateStatic();
        EnemyMine._deallocateStatic();
        EnemyMineCart._deallocateStatic();
        EnemyMonkey._deallocateStatic();
        EnemyPoisonPlant._deallocateStatic();
        EnemyScorpion._deallocateStatic();
        EnemyTurtle._deallocateStatic();
        EnemyManEater._deallocateStatic();
        EnemyMole._deallocateStatic();
        EnemyPenguin._deallocateStatic();
        EnemySnake._deallocateStatic();
        EnemySpider._deallocateStatic();
        EnemySpiky._deallocateStatic();

        // Semi-boss enemies are reset here. ItemDrop comes from the giant scorpion package and is
        // reset right after that enemy.
        EnemyAnglerFish._deallocateStatic();
        EnemyGiantScorpion._deallocateStatic();
        ItemDrop._deallocateStatic();
        EnemyGorilla._deallocateStatic();
        EnemyWhiteMonkey._deallocateStatic();

        // SniperMarker is reset by itself, between the semi-bosses and the water enemies.
        SniperMarker._deallocateStatic();

        // Water enemies are reset last among the enemy classes. ParentFish is included even though
        // its name carries no Enemy prefix.
        EnemyCommonFish._deallocateStatic();
        EnemyPiranha._deallocateStatic();
        EnemyPufferFish._deallocateStatic();
        EnemyShark._deallocateStatic();
        ParentFish._deallocateStatic();
        EnemySwordFish._deallocateStatic();

        // External forces are released once every enemy and object class has been reset.
        ExternalForces.releaseForce();

        // Hud
        HUDContainerBagPack.deallocateInstance();
        // HUD containers are released before HUDManager.disposeResources, so the manager's cleanup
        // runs after every container listed here, including the bag pack container handled by
        // deallocateInstance above.
        HUDContainerFruits.release();
        HUDContainerGlide.release();
        HUDContainerOxygen.release();
        HUDContainerWeapons.release();
        HUDManager.disposeResources();

        // Interactables
        Box._deallocateStatic();
        Rocks._deallocateStatic();

        // Laser beam and laser node statics are reset back to back, followed by the level
        // challenge manager and the level wind skeleton.
        LaserBeam._deallocateStatic();
        LaserNode._deallocateStatic();
        LevelChallengeManager.releaseAll();
        LevelWind.disposeSkeleton();
        // level char
        CheckPointCharacter._deallocateStatic();
        // Continues the level character group started by CheckPointCharacter on the line above.
        DirectionCharacter._deallocateStatic();

        // Platform classes for enemy spikes and fountains are reset before the pets.
        PlatformEnemySpikes._deallocateStatic();
        PlatformFountain._deallocateStatic();

        // pets
        BabyDragon._deallocateStatic();
        // Pet state classes are called through noop between the pet cleanups. Invoking any static
        // method still triggers the class's static initialization in Java if it has not already
        // run.
        PetStateJump.noop();
        MineCart._deallocateStatic();
        Ostrich._deallocateStatic();
        PetStateMoveAbstract.noop();

        // PolarBear closes the pet group, after the second noop call on the shared pet move state.
        PolarBear._deallocateStatic();

        // player
        Player._deallocateStatic();
        // The current player state is handled right after Player's statics and before the wallet.
        // PlayerWallet is called through init rather than a release method.
        PlayerState.deallocateCurrent();
        PlayerWallet.init();
        // player states
        PlayerStateCannonInside.deallocateCurrent();
        // Continues the per-state resets begun by PlayerStateCannonInside above. Each player state
        // class, including the two abstract-named ones, is reset through its own
        // deallocateCurrent. A new player state class is covered only if a line for it is added
        // here.
        PlayerStateCannonShoot.deallocateCurrent();
        PlayerStateCannonShootPath.deallocateCurrent();
        PlayerStateDie.deallocateCurrent();
        PlayerStateDiveInWater.deallocateCurrent();
        PlayerStateEnterPetRide.deallocateCurrent();
        PlayerStateExitPetRide.deallocateCurrent();
        PlayerStateFall.deallocateCurrent();
        PlayerStateFallFromSwing.deallocateCurrent();
        PlayerStateFlip.deallocateCurrent();
        PlayerStateFlutter.deallocateCurrent();
        PlayerStateGlide.deallocateCurrent();
        PlayerStateHealthTaken.deallocateCurrent();
        PlayerStateHurt.deallocateCurrent();
        PlayerStateIceFlip.deallocateCurrent();
        PlayerStateIceRun.deallocateCurrent();
        PlayerStateIceSlip.deallocateCurrent();
        PlayerStateJump.deallocateCurrent();
        PlayerStateJumpFromSwing.deallocateCurrent();
        PlayerStateLand.deallocateCurrent();
        PlayerStateMoveAbstract.deallocateCurrent();
        PlayerStateOnFountainPlatform.deallocateCurrent();
        PlayerStatePickUp.deallocateCurrent();
        PlayerStateRun.deallocateCurrent();
        PlayerStateShootOnPathAbstract.deallocateCurrent();
        PlayerStateSlide.deallocateCurrent();
        PlayerStateSlideOnWall.deallocateCurrent();
        PlayerStateSmashOnGround.deallocateCurrent();
        PlayerStateSpringShootPath.deallocateCurrent();
        PlayerStateStand.deallocateCurrent();
        PlayerStateSwim.deallocateCurrent();
        PlayerStateSwing.deallocateCurrent();
        PlayerStateSwitch.deallocateCurrent();
        PlayerStateThrowObject.deallocateCurrent();
        PlayerStateThrowStone.deallocateCurrent();
        PlayerStateVineTraverse.deallocateCurrent();
        PlayerStateWallJump.deallocateCurrent();
        PlayerStateWorldJump.deallocateCurrent();

        // powerups
        Genie._deallocateStatic();
        // Power-up classes are reset together, Genie first, then Magnet, then the shared PowerUps
        // class.
        Magnet._deallocateStatic();
        PowerUps._deallocateStatic();

        // The respawner is reset between the power-ups and the screen animation initializer.
        Respawner.reset();

        // screenAnimations
        ScreenAnim.initStatic();

        // The loading screen is reset and the tutorial screen's content disposed before the
        // payment and shop calls.
        ScreenLoading.reset();
        ScreenTutorial.disposeContent();

        // Payment handling is disposed before the shop view's statics are released.
        PaymentManager.dispose();
        ViewShop.releaseStatic();

        // SimpleObject is reset late, after the screens and shop, rather than alongside the other
        // object classes near the top.
        SimpleObject._deallocateStatic();

        // Spring, stream and tutorial scene statics are reset together before the credit and view
        // classes.
        Spring._deallocateStatic();
        Stream._deallocateStatic();
        TutorialScene._deallocateStatic();

        // Credit fonts are disposed before ViewCredits releases its statics. The other specific
        // views follow in sequence.
        CreditCategory.disposeFont();
        CreditContent.disposeFont();
        ViewCredits.releaseStatic();
        ViewGamePlay.releaseStatic();
        ViewMenu.releaseStatic();
        ViewStory.releaseStatic();
        ViewWorldSelect.releaseStatic();

        // GameView is released only after every specific view above has released its own statics.
        GameView.releaseStatic();

        // Water surface texture, wave and wave manager statics are reset together, with the wave
        // manager last.
        WaterSurfaceTexture._deallocateStatic();
        Wave._deallocateStatic();
        WaveManager._deallocateStatic();

        // Formation is reset after the water classes and just before the confetti generator is
        // destroyed.
        Formation._deallocateStatic();

        // confetti
        ConfettiGenerator.destroy();
        //-------------------------SOUNDS---------------------------
        SoundManager.disposeSounds();

        // CustomBullet is the very last call, after SoundManager.disposeSounds. It is separated
        // from the other bullet classes, which were reset much earlier.
        CustomBullet._deallocateStatic();

    }
}
