/*
 * Builds game entities from the key/value records of a loaded map and registers them with the
 * PolygonMap. The map loader calls createCustomObject, createGameObject and createGUIEntity for
 * each record, and calls onEntityCreatedEvent and onColliderCreatedEvent for objects it builds
 * itself. Each record's name is upper-cased and cut at its first '.', and a switch on that key
 * picks the constructor. Results go into the map's entityList, the static PolygonMap.namedEntities
 * and namedGameObjects registries, and for enemies the map's enemyList, and then create() runs on
 * them. Some cases depend on DDA and level-progress flags: health drops can become fruit baskets,
 * and some entities are not built at all. createGameObjectOnRuntime builds a synthetic record,
 * optionally from a .csv file, and uses the lastCreatedEntity field to finish setting up the
 * entity it produced.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GlobalObject;
import com.taltavik.gamemanager.HelpText;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraAutoScroll;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Interactables.Bonfire;
import com.taltavik.newgameproject.Interactables.Box;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.Interactables.Key;
import com.taltavik.newgameproject.Interactables.Rocks;
import com.taltavik.newgameproject.Interactables.SwingObject;
import com.taltavik.newgameproject.Interactables.Torch;
import com.taltavik.newgameproject.Interactables.WaterFruit;
import com.taltavik.newgameproject.Water.WaterGameObject;
import com.taltavik.newgameproject.autoruncharacter.AutoRunCharacter;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.collectibles.Artifact;
import com.taltavik.newgameproject.collectibles.ChristmasTrophy;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.collectibles.Jackpot;
import com.taltavik.newgameproject.collectibles.RareGoldFruit;
import com.taltavik.newgameproject.collectibles.TreasureChest;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.DecorationShip;
import com.taltavik.newgameproject.enemies.EnemyFireBall;
import com.taltavik.newgameproject.enemies.EnemyFireTrap;
import com.taltavik.newgameproject.enemies.EnemySmasher;
import com.taltavik.newgameproject.enemies.aerialEnemies.Bat.EnemyBat;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyDragonFly;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyEagle;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyFlyingBug;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyHoneyBee;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemySeagull.EnemySeagull;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyVulture;
import com.taltavik.newgameproject.enemies.aerialEnemies.beetle.EnemyBeetle;
import com.taltavik.newgameproject.enemies.bosses.giantCrab.EnemyGiantCrab;
import com.taltavik.newgameproject.enemies.bosses.giantEagle.EnemyGiantEagle;
import com.taltavik.newgameproject.enemies.bosses.mummy.EnemyMummy;
import com.taltavik.newgameproject.enemies.bosses.rhino.EnemyRhino;
import com.taltavik.newgameproject.enemies.bosses.rhino.WalkingBomb;
import com.taltavik.newgameproject.enemies.groundEnemies.Boar.EnemyBoar;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyArmadillo;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyFirePlant;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMine;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMineCart;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey.EnemyMonkey;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyPeaShooter.EnemyPeaShooter;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyPoisonPlant;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyScorpion;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemySnail;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyTurtle;
import com.taltavik.newgameproject.enemies.groundEnemies.ManEater.EnemyManEater;
import com.taltavik.newgameproject.enemies.groundEnemies.Mole.EnemyMole;
import com.taltavik.newgameproject.enemies.groundEnemies.Penguin.EnemyPenguin;
import com.taltavik.newgameproject.enemies.groundEnemies.Snake.EnemySnake;
import com.taltavik.newgameproject.enemies.groundEnemies.spider.EnemySpider;
import com.taltavik.newgameproject.enemies.groundEnemies.spiky.EnemySpiky;
import com.taltavik.newgameproject.enemies.semiBosses.anglerFish.EnemyAnglerFish;
import com.taltavik.newgameproject.enemies.semiBosses.giantScorpion.EnemyGiantScorpion;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.EnemyGorilla;
import com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey.EnemyWhiteMonkey;
import com.taltavik.newgameproject.enemies.snipermarker.SniperMarker;
import com.taltavik.newgameproject.enemies.waterEnemies.CommonFish.EnemyCommonFish;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyCrab;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyJellyFish.EnemyJellyFish;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyPiranha;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyPufferFish;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyShark;
import com.taltavik.newgameproject.enemies.waterEnemies.ParentFish.ParentFish;
import com.taltavik.newgameproject.enemies.waterEnemies.ShellFish.EnemyShellFish;
import com.taltavik.newgameproject.enemies.waterEnemies.SwordFish.EnemySwordFish;
import com.taltavik.newgameproject.laserNode.LaserNode;
import com.taltavik.newgameproject.levelchallenges.ChallengeCheckPoint;
import com.taltavik.newgameproject.levelchallenges.Ring;
import com.taltavik.newgameproject.levelchallenges.Wood;
import com.taltavik.newgameproject.levelchallenges.masters.BreakMaster;
import com.taltavik.newgameproject.levelchallenges.masters.CheckPointMaster;
import com.taltavik.newgameproject.levelchallenges.masters.EnemyMaster;
import com.taltavik.newgameproject.levelchallenges.masters.FireMaster;
import com.taltavik.newgameproject.levelchallenges.masters.RingMaster;
import com.taltavik.newgameproject.levelchallenges.masters.SwitchMaster;
import com.taltavik.newgameproject.misccharacters.ChallengeNPC;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.misccharacters.DirectionCharacter;
import com.taltavik.newgameproject.misccharacters.RescueCharacter;
import com.taltavik.newgameproject.platforms.PlatformCableCart;
import com.taltavik.newgameproject.platforms.PlatformCollapsing;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformDescendingAndAscending;
import com.taltavik.newgameproject.platforms.PlatformDolphin;
import com.taltavik.newgameproject.platforms.PlatformEnemySpikes;
import com.taltavik.newgameproject.platforms.PlatformFloatingOnWater;
import com.taltavik.newgameproject.platforms.PlatformFountain;
import com.taltavik.newgameproject.platforms.PlatformInOut;
import com.taltavik.newgameproject.platforms.PlatformLift;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;
import com.taltavik.newgameproject.platforms.PlatformTurtle;
import com.taltavik.newgameproject.platforms.RollerCoaster;
import com.taltavik.newgameproject.platforms.VshapePlatform;
import com.taltavik.newgameproject.player.HoverBoard;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.MineCart.MineCart;
import com.taltavik.newgameproject.player.pets.babyDragon.BabyDragon;
import com.taltavik.newgameproject.player.pets.dolphin.Dolphin;
import com.taltavik.newgameproject.player.pets.frog.Frog;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;
import com.taltavik.newgameproject.player.pets.polarBear.PolarBear;
import com.taltavik.newgameproject.powerups.Genie;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.Storage;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implements the map loader's creator callbacks. The only instance state is lastCreatedEntity.
 * Every private createGameObject call overwrites it, so createGameObjectOnRuntime must read it
 * straight after its own call, before another creation replaces it.
 */
public class EntityCreatorJA3 implements PolygonMapEntityCreator {
    /**
     * Result of the most recent private createGameObject call, or null when getGameObject returned
     * null. createGameObjectOnRuntime clears it before creating an entity and reads it afterwards.
     */
    private Entity lastCreatedEntity;
    /**
     * Registers an entity both in the entity list with its name and through
     * addElementCollisionList. The entity is cast to GameObject for the second step, so callers
     * pass entities of that type.
     */
    public static void addToList(PolygonMap polygonMap, Entity entity, String str) {
        addElementEntityList(polygonMap, entity, str);
        addElementCollisionList(polygonMap, (GameObject) entity);
    }

    /**
     * The contains check keeps an entity from being listed twice when several paths register it.
     */
    public static void addElementEntityList(PolygonMap polygonMap, Entity entity, String str) {
        if (!polygonMap.entityList.contains(entity)) {
            polygonMap.entityList.add(entity);
        }
        // The first entity registered under a name keeps it. A later entity with the same name is
        // still listed but is not named, and a null name leaves the entity unnamed. Paths that
        // call namedEntities.put directly, such as the roller coaster, cinematic nodes, colliders
        // and parentWave objects, overwrite the name instead.
        if (str != null && !PolygonMap.namedEntities.containsKey(str)) {
            PolygonMap.namedEntities.put(str, entity);
        }
    }

    @Override
    public void createCustomObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> dictionaryKeyValue, String str) {
        // Records here are loaded with loadSpritePacked(…, false), while createGameObject uses
        // loadSprite, so the two paths fill EntityMapInfo differently.
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.loadSpritePacked(polygonMap, dictionaryKeyValue, false);
        // Only the text before the first '.' (character code 46) chooses the case, so "Water.001"
        // and "water" both give "WATER". Unlike getGameObject, the key is not trimmed here, so
        // surrounding spaces make the record fall to the default case.
        String upperCase = entityMapInfo.name.toUpperCase();
        if (upperCase.contains(".")) {
            upperCase = upperCase.substring(0, upperCase.indexOf(46));
        }
        // Both break uppercase and the plain breaks end the method, because the switch is the only
        // statement in the labelled block.
        uppercase:
        {
            switch (upperCase) {
                case "TESTCONVEX":
                    // falls through: the test polygon is also built as a roller coaster
                    Utility.convexHullWithIndices(Utility.parseFloatRows(Utility.splitString(dictionaryKeyValue.get("vertices"), "),(")), Utility.parseFloatRows(Utility.splitString(dictionaryKeyValue.get("edges"), "),(")));
                case "ROLLERCOASTER":
                    // The "vertices" and "edges" attributes are split on "),(" into rows of
                    // floats. Utility.convexHull combines them into the array that the
                    // RollerCoaster is built from.
                    float[][] f = Utility.convexHull(Utility.parseFloatRows(Utility.splitString(dictionaryKeyValue.get("vertices"), "),(")), Utility.parseFloatRows(Utility.splitString(dictionaryKeyValue.get("edges"), "),(")));
                    Entity rollerCoaster = new RollerCoaster(entityMapInfo, f);
                    // The roller coaster is registered by hand rather than through addToList. It
                    // is appended without a duplicate check, overwrites any existing entry with
                    // the same name in namedEntities, and is kept always active.
                    polygonMap.entityList.add(rollerCoaster);
                    PolygonMap.namedEntities.put(entityMapInfo.name, rollerCoaster);
                    rollerCoaster.name = entityMapInfo.name;
                    polygonMap.addAlwaysActiveEntity(rollerCoaster);
                    break uppercase;
                case "CAMERA_NODE":
                    // Camera, boss-rush, teleport and level-select nodes go only to
                    // CameraController and never enter entityList. BOSSRUSH uses
                    // insertCamNodeFirst rather than the append used for CAMERA_NODE.
                    CameraController.addCamNode(entityMapInfo.position, dictionaryKeyValue, entityMapInfo);
                    break;
                case "BOSSRUSH":
                    CameraController.insertCamNodeFirst(entityMapInfo.position, dictionaryKeyValue, entityMapInfo);
                    break;
                case "TELEPORTNODE":
                    CameraController.addTeleportNode(entityMapInfo.position, dictionaryKeyValue, entityMapInfo);
                    break;
                case "LEVELSELECTNODE":
                    CameraController.addLevelSelectNode(entityMapInfo.position, dictionaryKeyValue, entityMapInfo);
                    break;
                case "WATER":
                    Entity customObject = new WaterGameObject(entityMapInfo);
                    // Water is registered under the entity's own name field rather than the raw
                    // record name.
                    addToList(polygonMap, customObject, customObject.name);
                    break;
                default:
                    // An unknown custom type is logged with the caller's type string and the
                    // record's raw "name" value, then dropped.
                    Debug.logMessage("Can't create Entity:: type:" + str + ", name:" + dictionaryKeyValue.get("name"), (short) 4);
                    break;
            }
        }
    }

    @Override
    public void createGUIEntity(PolygonMap polygonMap, DictionaryKeyValue<String, String> dictionaryKeyValue, String entityName) {
        EntityMapInfo guiMapInfo = new EntityMapInfo();
        // entityName is compared with the upper-cased form "GUI_BUTTON_ANIMATED", so callers must
        // pass the name already upper-cased for the attachment path to be taken. Loading the
        // sprite or attachment into a local EntityMapInfo is the only effect; no entity is built
        // or registered.
        if (!entityName.equals("GUI_Button_Animated".toUpperCase())) {
            guiMapInfo.loadSprite(polygonMap, dictionaryKeyValue);
        } else {
            guiMapInfo.loadAttachment(polygonMap, dictionaryKeyValue);
        }
    }

    @Override
    public void createGameObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> dictionaryKeyValue) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        // The delegated overload stores its result in lastCreatedEntity, so this map-load path
        // also replaces that field.
        entityMapInfo.loadSprite(polygonMap, dictionaryKeyValue);
        createGameObject(polygonMap, entityMapInfo);
    }

    public void createGameObjectOnRuntime(PolygonMap map, String name, float xPos, float yPos) {
        DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
        data.put("name", name);
        // The synthetic record uses the same keys as a map record. Bounds are a 60-by-60 box
        // centred on the entity, and position always gets z = 15. For example, name "Fruit" at
        // 100f, 200f gives position "(100.0,200.0,15)", because float concatenation prints the
        // ".0".
        data.put("rotation", "(0,0,0");
        data.put("bounds", "(-30,-30,30,30)");
        data.put("scale", "(1,1,1");
        data.put("position", "(" + xPos + "," + yPos + ",15)");
        data.put("type", "gameObject");
        // For a .csv name, the file's key/value pairs become the attributes, and the name is
        // rebuilt from the file name.
        if (name.contains(".csv")) {
            // fileName is everything before the last '.'. For example, "data\\enemies\\Bat.csv"
            // gives "data\\enemies\\Bat", and ".csv" is appended again to load the file.
            String fileName = name.substring(0, name.lastIndexOf('.'));
            DictionaryKeyValue<String, String> colorMap = LoadResources.loadKeyValueFile(fileName + ".csv");
            StringBuilder colorMapString = new StringBuilder();
            for (Object key : colorMap.keys()) {
                colorMapString.append((String) key).append("=").append(colorMap.get(key)).append(";");
            }
            // The pairs are joined as "k1=v1;k2=v2;" and the final ';' is dropped. The file needs
            // at least one entry: with none, substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            StringBuilder attribute = new StringBuilder(colorMapString.substring(0, colorMapString.length() - 1));
            final String attributes = attribute.toString();
            data.put("attributes", attributes);
            if (fileName.contains("enemies")) {
                // The name is the text after the last backslash. With no backslash, lastIndexOf
                // gives -1, so the whole path is kept. Files under an "enemies" path get the
                // lowercase prefix "enemy", for example "Bat" becomes "enemyBat". getGameObject
                // upper-cases that to "ENEMYBAT", which reaches createEnemyObject through its
                // "ENEMY" fallback.
                name = fileName.substring(fileName.lastIndexOf("\\") + 1).replace(".csv", "");
                if (!name.startsWith("enemy")) {
                    name = "enemy" + name;
                }
            } else {
                name = fileName.substring(fileName.lastIndexOf("\\") + 1).replace(".csv", "");
            }
            data.put("name", name);
        } else {
            // Non-csv runtime objects get an empty attributes string.
            data.put("attributes", "");
        }
        lastCreatedEntity = null;
        createGameObject(map, data);
        // The entity built by this call is used, even when another entity holds the same name.
        // Null results from getGameObject leave nothing to register.
        if (lastCreatedEntity != null) {
            Entity e = lastCreatedEntity;
            // create() has already run inside createGameObject. createdAllObjects is called only
            // after that, and then the grid is updated on the PolygonMap singleton, not on the map
            // argument.
            e.createdAllObjects();
            PolygonMap.getInstance().updateGridFor(e);
        }
    }

    /**
     * Builds one entity for a normalized name and returns it, usually without registering it; the
     * caller does that. Some cases register on their own: PLAYER, AUTORUNCHARACTER and enemies go
     * into enemyList, and keepAlive platforms become always active. A null return means there is
     * nothing for the caller to register. That happens for unknown names, a disabled checkpoint
     * character, the player, a skipped Christmas trophy, an unknown challenge type, or a Health
     * power-up on a completed level.
     */
    public Entity getGameObject(PolygonMap polygonMap, EntityMapInfo entityMapInfo) {
        Entity entity;
        String upperCase = entityMapInfo.name.toUpperCase();
        if (upperCase.contains(".")) {
            upperCase = upperCase.substring(0, upperCase.indexOf(46));
        }
        // Unlike createCustomObject, the key is trimmed here, so " Box.001" becomes "BOX".
        String trim = upperCase.trim();
        switch (trim) {
            case "WATER":
                entity = new WaterGameObject(entityMapInfo);
                break;
            case "LEVELCLEARDOOR":
                entity = new LevelClearDoor(entityMapInfo);
                break;
            case "BREAKABLEOBJECT":
                entity = new BreakableObject(entityMapInfo);
                break;
            case "REWARDBASKET":
                entity = new RewardBasket(1113, entityMapInfo);
                break;
            case "JACKPOT":
                entity = new Jackpot(entityMapInfo);
                break;
            case "BOX":
                entity = new Box(entityMapInfo);
                break;
            case "ROCKS":
                entity = new Rocks(entityMapInfo);
                break;
            case "STREAM":
                entity = new Stream(entityMapInfo);
                break;
            case "BONFIRE":
                entity = new Bonfire(entityMapInfo);
                break;
            case "TORCH":
                entity = new Torch(entityMapInfo);
                break;
            case "WALKINGBOMB":
                entity = new WalkingBomb(entityMapInfo);
                break;
            case "WATERFRUIT":
                entity = new WaterFruit(entityMapInfo);
                break;
            case "EMPTYOBJECT":
                entity = new EmptyObject(entityMapInfo);
                break;
            case "CATAPULT":
                entity = new Catapult(entityMapInfo);
                break;
            case "BULLETSPAWNER":
                entity = new BulletSpawner(entityMapInfo);
                break;
            case "OBJECTSPAWNER":
                entity = new ObjectSpawner(entityMapInfo);
                break;
            case "BUBBLEGENERATOR":
                entity = new BubbleGenerator(entityMapInfo);
                break;
            case "SPRING":
                // Skeleton resources are fetched only when both the spine animation path and the
                // map path are set. Otherwise the Spring receives null.
                entity = new Spring((entityMapInfo.attachedSpineAnimationPath == null || entityMapInfo.mapPath == null) ? null : PolygonMap.getInstance().getSkeletonResources(entityMapInfo.attachedSpineAnimationPath, entityMapInfo.mapPath), entityMapInfo);
                break;
            case "CHECKPOINTCHARACTER":
                // When DDA disables spawning, null is returned, and the caller logs the record as
                // not created.
                if (DDA.isSpawnEnabled()) {
                    entity = new CheckPointCharacter(entityMapInfo);
                    break;
                } else {
                    return null;
                }
            case "HELPTEXT":
                entity = new HelpText(entityMapInfo);
                break;
            case "WOOD":
                entity = new Wood(entityMapInfo);
                break;
            case "KEY":
                entity = new Key(entityMapInfo);
                break;
            case "PLAYER":
                // The player is stored in the static ViewGamePlay.player. It is set up in the
                // order create, reset, initFromMapInfo with true, then initDrawOrder. The default
                // setup is applied only when ViewWorldSelect.getInstance() returns null.
                ViewGamePlay.player = new Player(entityMapInfo);
                ViewGamePlay.player.create();
                ViewGamePlay.player.reset();
                ViewGamePlay.player.initFromMapInfo(entityMapInfo, true);
                ViewGamePlay.player.initDrawOrder();
                if (ViewWorldSelect.getInstance() == null) {
                    ViewGamePlay.player.applyDefaultSetup();
                }
                // The player registers itself here and records the level start point from its
                // position.
                addToList(polygonMap, ViewGamePlay.player, ViewGamePlay.player.name);
                LevelWaves.setLevelStartPoint(ViewGamePlay.player.position);
                // The player returns null, so the caller does not register it again or call
                // create() a second time. The caller does log it as "Can't create Entity" and sets
                // lastCreatedEntity to null.
                return null;
            case "SNIPERMARKER":
                entity = new SniperMarker(entityMapInfo);
                break;
            case "OSTRICH":
                entity = new Ostrich(entityMapInfo);
                break;
            case "DOLPHIN":
                entity = new Dolphin(entityMapInfo);
                break;
            case "DOOR":
                entity = new Door(entityMapInfo);
                break;
            case "BOULDER":
                entity = new Boulder(entityMapInfo);
                break;
            case "ADDITIVEOBJECTMANAGER":
                entity = new AdditiveObjectManager(entityMapInfo);
                break;
            case "SIMPLEOBJECT":
                entity = new SimpleObject(entityMapInfo);
                break;
            case "FORMATION":
                entity = new Formation(entityMapInfo);
                break;
            case "CHALLENGENPC":
                entity = new ChallengeNPC(entityMapInfo);
                break;
            case "GLOBALOBJECT":
                // This case is taken from GlobalObject.getInstance instead of being constructed
                // here.
                entity = GlobalObject.getInstance(entityMapInfo);
                break;
            case "MINECART":
                entity = new MineCart(entityMapInfo);
                break;
            case "CUSTOMVFX":
                entity = new CustomVFX(entityMapInfo);
                break;
            case "TREASURECHEST":
                entity = new TreasureChest(entityMapInfo);
                break;
            case "POWERUPS":
                // When DDA.isSpawnGem() is true and the list mentions "Health", the list is
                // rewritten before PowerUps is built. For example, "largeHealth,speed" becomes
                // "speed,fruitBasket". Both branches build the same PowerUps type.
                if (DDA.isSpawnGem() && entityMapInfo.attributes.get("powerUpList").contains("Health")) {
                    String new_str = replaceHealthWithFruitsBasket(entityMapInfo.attributes.get("powerUpList"));
                    entityMapInfo.attributes.put("powerUpList", new_str);
                    entity = new PowerUps(entityMapInfo);
                    break;
                } else {
                    entity = new PowerUps(entityMapInfo);
                    break;
                }
            case "RING":
                entity = new Ring(entityMapInfo);
                break;
            case "CHALLENGECHECKPOINT":
                entity = new ChallengeCheckPoint(entityMapInfo);
                break;
            case "LEVELCHALLENGEMANAGER":
                // The "type" attribute defaults to "RING" and is trimmed and upper-cased, so "
                // bonfire " selects FireMaster. Any other value gives null, and the manager is not
                // created.
                String type = entityMapInfo.attributes.getOrDefault("type", "RING").trim().toUpperCase();
                switch (type) {
                    case "ENEMY":
                        entity = new EnemyMaster(entityMapInfo);
                        break;
                    case "BREAK":
                        entity = new BreakMaster(entityMapInfo);
                        break;
                    case "SWITCH":
                        entity = new SwitchMaster(entityMapInfo);
                        break;
                    case "CHECKPOINT":
                        entity = new CheckPointMaster(entityMapInfo);
                        break;
                    case "BONFIRE":
                        entity = new FireMaster(entityMapInfo);
                        break;
                    case "RING":
                        entity = new RingMaster(entityMapInfo);
                        break;
                    default:
                        entity = null;
                        break;
                }
                break;
            case "FROG":
                entity = new Frog(entityMapInfo);
                break;
            case "CAMERAAUTOSCROLL":
                entity = new CameraAutoScroll(entityMapInfo);
                break;
            case "TUTORIAL":
                entity = new Tutorial(entityMapInfo);
                break;
            case "LASERNODE":
                entity = new LaserNode(entityMapInfo);
                break;
            case "PARENTFISH":
                entity = new ParentFish(entityMapInfo);
                break;
            case "CAMERAOBJECT":
                entity = new CameraObject(entityMapInfo);
                break;
            case "AUTORUNCHARACTER":
                entity = new AutoRunCharacter(entityMapInfo);
                // This character's name contains no "ENEMY", so it never passes through
                // createEnemyObject. Its enemy object is therefore added to enemyList here, with
                // no null check on the list.
                polygonMap.enemyList.add(entity.enemy);
                break;
            case "TUTORIALPANEL":
                entity = new TutorialPanel(entityMapInfo);
                break;
            case "RESCUECHARACTER":
                entity = new RescueCharacter(entityMapInfo);
                break;
            case "RAREGOLDFRUIT":
                entity = new RareGoldFruit(entityMapInfo);
                break;
            case "FRUIT":
                entity = new Fruit(entityMapInfo);
                break;
            case "BABYDRAGON":
                entity = new BabyDragon(entityMapInfo);
                break;
            case "SHIP":
                entity = new DecorationShip(entityMapInfo);
                break;
            case "DESERTTORNADO":
                entity = new DesertTornado(entityMapInfo);
                break;
            case "POLARBEAR":
                entity = new PolarBear(entityMapInfo);
                break;
            case "FRUITBOMB":
                entity = new FruitBomb(entityMapInfo);
                break;
            case "CHRISTMASTROPHY":
                // The trophy is built only when Game.christmasLevels is true and Storage holds no
                // value under "<levelId>_reindeer". For level id 12, that key is "12_reindeer".
                if (!Game.christmasLevels || Storage.get(LevelInfo.getCurrentLevel().getLevelId() + "_reindeer", null) != null) {
                    return null;
                }
                entity = new ChristmasTrophy(370, entityMapInfo);
                break;
            case "HOVERBOARD":
                entity = new HoverBoard(entityMapInfo);
                break;
            case "ARTIFACT":
                entity = new Artifact(entityMapInfo);
                break;
            case "DIRECTIONCHARACTER":
                entity = new DirectionCharacter(entityMapInfo);
                break;
            case "GENIE":
                entity = new Genie(entityMapInfo, 1);
                break;
            case "CANNON":
                entity = new Cannon(entityMapInfo);
                break;
            case "DECORATIONBIRDS":
                entity = new DecorationBirds(entityMapInfo);
                break;
            case "SWINGOBJECT":
                entity = new SwingObject(entityMapInfo);
                break;
            // Names without an exact case fall back to substring checks in a fixed order. "ENEMY"
            // is tested first, so "PLATFORMENEMYSPIKES" goes to createEnemyObject, which has its
            // own cases for it. "POWERUPS" never gets here because it matches its exact case
            // above.
            default:
                if (trim.contains("ENEMY")) {
                    entity = createEnemyObject(polygonMap, entityMapInfo);
                    break;
                } else if (trim.contains("PLATFORM")) {
                    // createPlatformObject always builds a platform, so keepAlive can be read
                    // without a null check.
                    entity = createPlatformObject(entityMapInfo, trim);
                    // keepAlive defaults to true when the attribute is absent. When it is false,
                    // control leaves the switch at its end, so both paths return the platform.
                    entity.keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
                    if (entity.keepAlive) {
                        PolygonMap.getInstance().addAlwaysActiveEntity(entity);
                        break;
                    }
                } else if (trim.contains("POWERUP")) {
                    // Names such as "SpeedPowerUp" reach this point. createPowerUp rereads the
                    // name in its original case.
                    entity = createPowerUp(entityMapInfo);
                    break;
                } else {
                    entity = null;
                    break;
                }

        }
        return entity;
    }

    /**
     * Builds a power-up from its name alone: the part before the first '.', with "PowerUp"
     * removed, becomes the powerUpList attribute.
     */
    private Entity createPowerUp(EntityMapInfo entityMapInfo) {
        String name = entityMapInfo.name;
        if (name.contains(".")) {
            name = name.substring(0, name.indexOf(46));
        }
        // replace and the later contains are case-sensitive. "HealthPowerUp.003" gives "Health",
        // but an upper-case map name such as "HEALTHPOWERUP" is left whole and does not count as
        // Health.
        String powerUpName = name.trim().replace("PowerUp", "");
        entityMapInfo.attributes.put("powerUpList", powerUpName);
        // The key was just written, so containsKey is always true here. Only the "Health" test
        // decides the branch.
        if (entityMapInfo.attributes.containsKey("powerUpList") && entityMapInfo.attributes.get("powerUpList").contains("Health")) {
            // A Health pickup becomes a TreasureChest while the current level is not completed. On
            // a completed level it gives null and nothing is placed. Any other name, such as
            // "Speed", yields PowerUps.
            if (!LevelInfo.isCompleted(LevelInfo.getCurrentLevel().getLevelId())) {
                return new TreasureChest(entityMapInfo);
            }
            return null;
        }
        return new PowerUps(entityMapInfo);
    }

    /**
     * Receives the upper-cased, trimmed key. It never returns null: names without an exact case
     * are handled by the fallback chain below.
     */
    private Entity createPlatformObject(EntityMapInfo entityMapInfo, String nameCapitalized) {
        String switchString;
        // The skeleton resources are fetched once and shared by every constructor below. They are
        // null when either path is missing.
        SkeletonResources skeletonResources = (entityMapInfo.mapPath == null || entityMapInfo.attachedSpineAnimationPath == null) ? null : PolygonMap.getInstance().getSkeletonResources(entityMapInfo.attachedSpineAnimationPath, entityMapInfo.mapPath);
        switch (nameCapitalized) {
            case "PLATFORMFOUNTAIN":
                return new PlatformFountain(skeletonResources, entityMapInfo);
            case "PLATFORMTURTLE":
                return new PlatformTurtle(skeletonResources, entityMapInfo);
            case "PLATFORMPATHFOLLOWING":
                return new PlatformPathFollowing(skeletonResources, entityMapInfo);
            case "PLATFORMLIFT":
                return new PlatformLift(skeletonResources, entityMapInfo);
            case "PLATFORMDESCENDING":
                return new PlatformDescending(skeletonResources, entityMapInfo);
            case "PLATFORMCABLECART":
                return new PlatformCableCart(skeletonResources, entityMapInfo);
            case "PLATFORMCOLLAPSING":
                return new PlatformCollapsing(skeletonResources, entityMapInfo);
            case "PLATFORMINOUT":
                return new PlatformInOut(skeletonResources, entityMapInfo);
            case "PLATFORMDOLPHIN":
                return new PlatformDolphin(skeletonResources, entityMapInfo);
            case "PLATFORMDESCENDINGANDASCENDING":
                return new PlatformDescendingAndAscending(skeletonResources, entityMapInfo);
            case "VSHAPEPLATFORM":
                // Under DDA.isSpawnGem(), a dropType containing "Health" is rewritten. "PowerUp"
                // is stripped from the whole string, health drops are merged into fruitBasket, and
                // a single "PowerUp" is appended at the end. For example, "smallHealthPowerUp"
                // becomes "fruitBasketPowerUp". In every branch the same VshapePlatform type is
                // built.
                if (DDA.isSpawnGem()) {
                    if (entityMapInfo.attributes.containsKey("dropType")) {
                        if (entityMapInfo.attributes.get("dropType").contains("Health")) {
                            String fruitStr = replaceHealthWithFruitsBasket(entityMapInfo.attributes.get("dropType").replace("PowerUp", ""));
                            entityMapInfo.attributes.put("dropType", fruitStr + "PowerUp");
                            return new VshapePlatform(skeletonResources, entityMapInfo);
                        }
                    }
                    return new VshapePlatform(skeletonResources, entityMapInfo);
                } else {
                    return new VshapePlatform(skeletonResources, entityMapInfo);
                }

            case "PLATFORMFLOATINGONWATER":
                return new PlatformFloatingOnWater(skeletonResources, entityMapInfo);
            default:
                // The fallbacks are tested in order: COLLAPSING, FOLLOWING, DESCENDING, then lift.
                // Whatever is left after removing the base name becomes platformType, so
                // "PLATFORMCOLLAPSINGB" gives a collapsing platform with platformType "B".
                if (nameCapitalized.contains("COLLAPSING")) {
                    switchString = nameCapitalized.replace("PLATFORMCOLLAPSING", "");
                    entityMapInfo.attributes.put("platformType", switchString);
                    return new PlatformCollapsing(skeletonResources, entityMapInfo);
                } else if (nameCapitalized.contains("FOLLOWING")) {
                    switchString = nameCapitalized.replace("PLATFORMPATHFOLLOWING", "");
                    entityMapInfo.attributes.put("platformType", switchString);
                    return new PlatformPathFollowing(skeletonResources, entityMapInfo);
                } else if (nameCapitalized.contains("DESCENDING")) {
                    switchString = nameCapitalized.replace("PLATFORMDESCENDING", "");
                    entityMapInfo.attributes.put("platformType", switchString);
                    return new PlatformDescending(skeletonResources, entityMapInfo);
                } else {
                    // The lift is the catch-all. A name like "PLATFORMFOO" does not contain
                    // "PLATFORMLIFT", so it builds a PlatformLift with platformType "PLATFORMFOO".
                    switchString = nameCapitalized.replace("PLATFORMLIFT", "");
                    entityMapInfo.attributes.put("platformType", switchString);
                    return new PlatformLift(skeletonResources, entityMapInfo);
                }

        }

    }

    private Entity createEnemyObject(PolygonMap polygonMap, EntityMapInfo entityMapInfo) {
        Entity entity;
        String upperCase = entityMapInfo.name.toUpperCase();
        // The name is normalized again from entityMapInfo, cut at the first '.', and trimmed,
        // giving the same key that getGameObject used.
        String casedWord = (upperCase.contains(".") ? upperCase.substring(0, upperCase.indexOf(46)) : upperCase).trim();
        // getSkeletonResources is called for its effect on the PolygonMap singleton. The returned
        // resources are not kept, because the constructors below take only entityMapInfo.
        if (!(entityMapInfo.attachedSpineAnimationPath == null || entityMapInfo.mapPath == null)) {
            PolygonMap.getInstance().getSkeletonResources(entityMapInfo.attachedSpineAnimationPath, entityMapInfo.mapPath);
        }
        switch (casedWord) {
            case "ENEMYBAT":
                entity = new EnemyBat(entityMapInfo);
                break;
            case "ENEMYMUMMY":
                entity = new EnemyMummy(entityMapInfo);
                break;
            case "ENEMYRHINO":
                entity = new EnemyRhino(entityMapInfo);
                break;
            case "ENEMYGIANTEAGLE":
                entity = new EnemyGiantEagle(entityMapInfo);
                break;
            case "ENEMYSMASHER":
                entity = new EnemySmasher(entityMapInfo);
                break;
            case "ENEMYMOLE":
                entity = new EnemyMole(entityMapInfo);
                break;
            case "ENEMYSPIKY":
                entity = new EnemySpiky(entityMapInfo);
                break;
            case "ENEMYHONEYBEE":
                entity = new EnemyHoneyBee(entityMapInfo);
                break;
            case "ENEMYFIREBALL":
                entity = new EnemyFireBall(entityMapInfo);
                break;
            case "ENEMYWHITEMONKEY":
                entity = new EnemyWhiteMonkey(entityMapInfo);
                break;
            case "ENEMYGIANTCRAB":
                entity = new EnemyGiantCrab(entityMapInfo);
                break;
            case "ENEMYFIREPLANT":
                entity = new EnemyFirePlant(entityMapInfo);
                break;
            case "ENEMYDRAGONFLY":
                entity = new EnemyDragonFly(entityMapInfo);
                break;
            case "ENEMYTURTLE":
                entity = new EnemyTurtle(entityMapInfo);
                break;
            case "ENEMYANGLERFISH":
                entity = new EnemyAnglerFish(entityMapInfo);
                break;
            case "ENEMYEAGLE":
                entity = new EnemyEagle(entityMapInfo);
                break;
            case "ENEMYMINECART":
                entity = new EnemyMineCart(entityMapInfo);
                break;
            case "ENEMYSNAKE":
                entity = new EnemySnake(entityMapInfo);
                break;
            case "ENEMYFIRETRAP":
                entity = new EnemyFireTrap(entityMapInfo);
                break;
            case "ENEMYSPIDER":
                entity = new EnemySpider(entityMapInfo);
                break;
            case "ENEMYCOMMONFISH":
                entity = new EnemyCommonFish(entityMapInfo);
                break;
            case "ENEMYSWORDFISH":
                entity = new EnemySwordFish(entityMapInfo);
                break;
            case "ENEMYGIANTSCORPION":
                entity = new EnemyGiantScorpion(entityMapInfo);
                break;
            case "ENEMYSEAGULL":
                entity = new EnemySeagull(entityMapInfo);
                break;
            case "ENEMYMONKEY":
                entity = new EnemyMonkey(entityMapInfo);
                break;
            case "ENEMYSCORPION":
                entity = new EnemyScorpion(entityMapInfo);
                break;
            case "ENEMYVULTURE":
                entity = new EnemyVulture(entityMapInfo);
                break;
            case "ENEMYGORILLA":
                entity = new EnemyGorilla(entityMapInfo);
                break;
            case "ENEMYPENGUIN":
                entity = new EnemyPenguin(entityMapInfo);
                break;
            case "ENEMYCRAB":
                entity = new EnemyCrab(entityMapInfo);
                break;
            case "ENEMYJELLYFISH":
                entity = new EnemyJellyFish(entityMapInfo);
                break;
            case "ENEMYPOISONPLANT":
                entity = new EnemyPoisonPlant(entityMapInfo);
                break;
            case "ENEMYFLYINGBUG":
                entity = new EnemyFlyingBug(entityMapInfo);
                break;
            case "ENEMYSNAIL":
                entity = new EnemySnail(entityMapInfo);
                break;
            case "ENEMYBOAR":
                entity = new EnemyBoar(entityMapInfo);
                break;
            case "PLATFORMENEMYSPIKES":
                // The spike variants differ only in the int passed: 0 for no suffix, then 1, 2 and
                // 3 for the suffixes A, B and C.
                entity = new PlatformEnemySpikes(entityMapInfo, 0);
                break;
            case "PLATFORMENEMYSPIKESA":
                entity = new PlatformEnemySpikes(entityMapInfo, 1);
                break;
            case "PLATFORMENEMYSPIKESB":
                entity = new PlatformEnemySpikes(entityMapInfo, 2);
                break;
            case "PLATFORMENEMYSPIKESC":
                entity = new PlatformEnemySpikes(entityMapInfo, 3);
                break;
            case "ENEMYPEASHOOTER":
                entity = new EnemyPeaShooter(entityMapInfo);
                break;
            case "ENEMYSHARK":
                entity = new EnemyShark(entityMapInfo);
                break;
            case "ENEMYMINE":
                entity = new EnemyMine(entityMapInfo);
                break;
            case "ENEMYPUFFERFISH":
                entity = new EnemyPufferFish(entityMapInfo);
                break;
            case "ENEMYMANEATER":
                entity = new EnemyManEater(entityMapInfo);
                break;
            case "ENEMYCUSTOMANIM":
                // This enemy is built by the PolygonMap from the record's raw properties rather
                // than by a constructor here.
                entity = PolygonMap.getInstance().createEnemyEntity(entityMapInfo.properties);
                break;
            case "ENEMYBEETLE":
                entity = new EnemyBeetle(entityMapInfo);
                break;
            case "ENEMYARMADILLO":
                entity = new EnemyArmadillo(entityMapInfo);
                break;
            case "ENEMYPIRANHA":
                entity = new EnemyPiranha(entityMapInfo);
                break;
            case "ENEMYSHELLFISH":
                entity = new EnemyShellFish(entityMapInfo);
                break;
            default:
                entity = null;
                break;
        }
        // An unmatched enemy name returns null before the enemy list is touched.
        if (entity == null) {
            return entity;
        }
        // Each created enemy contributes its enemy field to the map's enemyList. If the map or its
        // list is null, the problem is logged and the entity is still returned, but it is not
        // listed.
        if (polygonMap != null) {
            LinkedList enemyList = polygonMap.enemyList;
            if (enemyList != null) {
                enemyList.add(entity.enemy);
                return entity;
            }
        }
        if (polygonMap == null) {
            Debug.log("Polygon Map is null");
        } else {
            Debug.log("Polygon Map Enemy List is null");
        }
        return entity;
    }
    //Replaces health drops ($largeHealth/$mediumHealth/$smallHealth) with a single $fruitBasket, keeping the other drop types
    //in order; an existing $fruitBasket is kept only once
    public static String replaceHealthWithFruitsBasket(String dropType) {
        // Null or empty input is returned unchanged.
        if (dropType == null || dropType.isEmpty()) {
            return dropType;
        }
        // split(",") drops trailing empty pieces, so "speed," is treated like "speed". Tokens are
        // trimmed, and the LinkedHashSet keeps first-seen order while removing duplicates. For
        // example, "speed, speed" gives "speed".
        String[] dropTypes = dropType.split(",");
        Set<String> dropTypeSet = new LinkedHashSet<>();
        boolean containsFruitBasket = false;
        boolean containsHealthDrop = false;
        for (String type : dropTypes) {
            type = type.trim();
            // Only these exact, case-sensitive tokens count as health drops. A token like
            // "bigHealth" is kept as it is.
            if (type.equals("largeHealth") || type.equals("mediumHealth") || type.equals("smallHealth")) {
                containsHealthDrop = true;
                continue;
            }
            if (type.equals("fruitBasket")) {
                dropTypeSet.add("fruitBasket");
                containsFruitBasket = true;
            } else {
                dropTypeSet.add(type);
            }
        }

        // A new fruitBasket is appended at the end. An existing one keeps its place, so
        // "fruitBasket,smallHealth,speed" becomes "fruitBasket,speed", and " speed, smallHealth
        // ,largeHealth" becomes "speed,fruitBasket".
        if (containsHealthDrop && !containsFruitBasket) {
            dropTypeSet.add("fruitBasket");
        }
        return String.join(",", dropTypeSet);
    }


    @Override
    public void onEntityCreatedEvent(PolygonMap polygonMap, Entity entity) {//No use so far
    }

    @Override
    public void onEntityCreatedEvent(PolygonMap polygonMap, Entity entity, String str) {
        if (str.contains("WAVE_MANAGER")) {
            // A wave manager is created before it is registered.
            entity.create();
            addToList(polygonMap, entity, entity.name);
        } else if (str.contains("WAVE")) {
            // Waves only go into the static waves map, keyed by name. They are not added to
            // entityList, and their gameObject must be a Wave.
            PolygonMap.waves.put(entity.name, (Wave) entity.gameObject);
        } else if (str.contains("SWITCH")) {
            // A switch that belongs to a wave is also published in namedGameObjects so the wave
            // can find it by name. It is still listed in entityList either way.
            if (entity.entityMapInfo.attributes.containsKey("parentWave")) {
                PolygonMap.namedGameObjects.put(entity.name, entity.gameObject);
            }
            addToList(polygonMap, entity, entity.name);
            // keepAlive defaults to true. Only keep-alive switches are passed to addSwitch, and
            // the entity must be a Switch_v2 for that cast. create() runs last, after all
            // registration.
            entity.keepAlive = Boolean.parseBoolean(entity.entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
            if (entity.keepAlive) {
                PolygonMap.getInstance().addSwitch((Switch_v2) entity);
            }
            entity.create();
        } else if (str.contains("SPAWNPOINT")) {
            addElementEntityList(polygonMap, entity, entity.name);
            // Spawn points are listed by name without the collision step, and their gameObject
            // must be a WaveManagerSpawnPoint.
            PolygonMap.spawnPoints.put(entity.name, (WaveManagerSpawnPoint) entity.gameObject);
        } else if (str.contains("CINEMATIC_NODE")) {
            // Cinematic nodes are registered with CinematicManager and overwrite any entry with
            // the same name in namedEntities.
            CinematicManager.register((Cinematic) entity);
            PolygonMap.namedEntities.put(entity.name, entity);
        }
    }

    @Override
    public void onColliderCreatedEvent(CollisionPoly collisionPoly, DictionaryKeyValue<String, String> dictionaryKeyValue) {
        // Colliders are published by name with put, so a collider replaces any entity already
        // registered under that name.
        PolygonMap.namedEntities.put(collisionPoly.name, collisionPoly);
    }

    private void createGameObject(PolygonMap polygonMap, EntityMapInfo entityMapInfo) {
        // getGameObject may already have registered the entity itself (enemyList, always-active
        // list). This method adds the name and list registration on top.
        Entity gameObject = getGameObject(polygonMap, entityMapInfo);
        if (gameObject == null) {
            Debug.logMessage("Can't create Entity : " + entityMapInfo.name, (short) 4);
        } else if (gameObject.entityMapInfo.attributes.containsKey("parentWave")) {// do this after object creation
            // parentWave objects are kept out of entityList and only published in both name maps.
            // They overwrite any earlier entry with the same name.
            PolygonMap.namedEntities.put(gameObject.entityMapInfo.name, gameObject);
            PolygonMap.namedGameObjects.put(gameObject.entityMapInfo.name, gameObject.gameObject);
        } else {
            // The raw record name, such as "Box.001", is the registration key, not the normalized
            // switch key.
            addToList(polygonMap, gameObject, entityMapInfo.name);
        }
        if (gameObject != null) {
            // create() runs after registration for every non-null result, including parentWave
            // objects.
            gameObject.create();
        }
        // Set even when the result is null, so a failed creation never leaves an older entity
        // here.
        lastCreatedEntity = gameObject;
    }

    public static void addElementCollisionList(PolygonMap polygonMap, GameObject gameObject) {
    }
}
