/*
 * TreasureChest is a collectible chest that picks a flying, small or big set of animations from
 * its map attributes. It can follow a path when its entity name contains "PowerUps". Collecting it
 * credits most of its fruits at once and plays the opening animation, with up to eight more fruits
 * spawned one by one afterwards. The chain runs through animationStateComplete: opening done
 * starts the spawn timer; open idle done shows the "+N Fruits" text and starts the wobble; any
 * other completion plays a VFX and removes the chest. Static counters track chests built and
 * collected.
 */
package com.taltavik.newgameproject.collectibles;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;

public class TreasureChest extends Collectible {

    static final float FRUIT_SPEED = 50;
    private int closedIdleAnim;
    private int openAnim;
    private int openWobble;
    private int opendIdle;

    private DictionaryKeyValue<String, Integer> treasures;
    /**
     * Interval timer between fruit spawns; restarted only once the opening animation completes.
     */
    private Timer spawnTimer;
    /**
     * Fruits still to spawn: set to 8 on collection and decremented only when a fruit is actually
     * generated.
     */
    private int spawnSize;
    private ObjectData bulletData;
    /**
     * Total fruit reward, also the number shown in the floating text.
     */
    private int fruitsToGive;
    private static int totalTreasureChests;
    private static int treasureChestsCollected;
    private boolean isFlying;

    private Point centerPosition;
    private Point scrollSpeedMilliPixel;

    boolean blockDeallocation = false;

    /**
     * Speed is read only for "PowerUps" entities, the same ones update lets follow a path.
     */
    public TreasureChest(EntityMapInfo eObj) {
        super(369, eObj);
        if (eObj.name.contains("PowerUps")) {
            this.movementSpeed = Float.parseFloat(eObj.attributes.getOrDefault("speed", "0"));
        }
    }

    public static void _initStatic() {
        totalTreasureChests = 0;
        treasureChestsCollected = 0;
    }

    public static void _deallocateStatic() {

    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        treasures = null;

        super._deallocateClass();

        blockDeallocation = false;
    }

    @Override
    public void animationStateComplete(int animIndex) {
        if (animIndex == openAnim) {
            animation.play(opendIdle, false, 2);
            spawnTimer.restart();
        } else if (animIndex == opendIdle) {
            giveReward();
            animation.play(openWobble, false, 1);
        } else {
            VFX.createVFX(VFX.TREASURE_CHEST, position, false, 1, this);
            setRemove(true);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        bulletData = new BulletData();
        spawnTimer = new Timer(.04f);
        // Counted here in initialize rather than in the constructor.
        totalTreasureChests += 1;

        isMagnetic = false;
        GameObject.addToPool(Fruit.class, 10);

        centerPosition = new Point();
        scrollSpeedMilliPixel = new Point(0, -1);
    }

    @Override
    public void update() {
        updateGUIFruits();
        if (pathWay != null && this.name.contains("PowerUps")) {
            followPath();
        }
        super.update();
    }

    /**
     * The path direction from moveAlongPath is scaled by movementSpeed, so the default speed 0
     * leaves the chest in place.
     */
    private void followPath() {
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);

        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
    }


    private void updateGUIFruits() {
        // When generateFruit returns null, spawnSize stays the same and the next tick tries again,
        // so eight fruits take at least eight ticks.
        if (spawnTimer.tick()) {
            addFruitToList();
            if (spawnSize <= 0) {
                spawnTimer.stop();
            }
        }
    }

    private void addFruitToList() {
        if(Fruit.generateFruit(bulletData, true)!=null) {
            spawnSize--;
        }
    }

    @Override
    public void onCollected() {
        // Clears any pending removal so the chest stays alive through its opening sequence.
        setRemove(false);
        CollisionManager.setLayersCollide("ignoreCollisions");
        animation.play(openAnim, false, 1);
        treasureChestsCollected += 1;
        createFruitsForHUD();
        VFX.playCongratulatoryVFX(this, position.posX, position.posY - animation.getLoopCount(), drawOrder + 1);
    }

    private void createFruitsForHUD() {
        HUDContainerFruits.refresh();
        // With the default 25 fruits, 17 are credited here and the other 8 arrive as spawned
        // fruits.
        spawnSize = 8;
        // Fruits spawn 50 units above the chest's position.
        bulletData.setValues(position.posX, position.posY - 50);
        // The spawned fruits make up part of the reward; the rest is credited directly
        PlayerBagPack.collectFruit(fruitsToGive - spawnSize, null);
    }

    @Override
    public void readAttributes() {

        // Entries default to "artifact-1,fruit-50" and fruits to 25.
        createTreasure(entityMapInfo.attributes.getOrDefault("treasureList", "artifact-1,fruit-50").split(","));
        fruitsToGive = Integer.parseInt(entityMapInfo.attributes.getOrDefault("fruits", "25"));

        // Chests fly unless "isFlying" is explicitly false. A non-flying chest is small below 50
        // fruits: 30 gives small, 50 gives big.
        isFlying = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isFlying", "true"));
        if (isFlying) {
            closedIdleAnim = Constants.POWER_UPS.tresureBigStandFly;
            openAnim = Constants.POWER_UPS.tresureBigOpenFly;
            openWobble = Constants.POWER_UPS.tresureBigOpenWobbleFly;
            opendIdle = Constants.POWER_UPS.tresureBigOpenIdleFly;
        } else if (fruitsToGive < 50) {
            closedIdleAnim = Constants.POWER_UPS.tresureSmallStand;
            openAnim = Constants.POWER_UPS.tresureSmallOpen;
            openWobble = Constants.POWER_UPS.tresureSmallOpenWobble;
            opendIdle = Constants.POWER_UPS.tresureSmallOpenIdle;
        } else {
            closedIdleAnim = Constants.POWER_UPS.tresureBigStand;
            openAnim = Constants.POWER_UPS.tresureBigOpen;
            openWobble = Constants.POWER_UPS.tresureBigOpenWobble;
            opendIdle = Constants.POWER_UPS.tresureBigOpenIdle;
        }
    }

    @Override
    public void setAnimAndColl() {
        collision.setLayerName("layerPowerUp");
        animation.play(closedIdleAnim, false, -1);
    }

    private void giveReward() {
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        // The text shows the full fruitsToGive at the player's top edge, including the fruits
        // still being spawned.
        centerPosition.setXY(Utility.worldToScreenX(ViewGamePlay.player.position.posX), Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));
        PolygonMap.getInstance().addEffect("+" + fruitsToGive + " " + LocalizationManager.translate("Fruits"), 2000, centerPosition, scrollSpeedMilliPixel, 255, 255, 0);
    }

    /**
     * Each "name-count" entry is split on "-", so "fruit-50" maps fruit to 50. An entry without a
     * "-" makes the index 1 lookup throw, and a non-numeric count makes parseInt throw.
     */
    private void createTreasure(String[] treasureList) {
        treasures = new DictionaryKeyValue<>();
        // Entries have the form "name-count"
        for (String treasure : treasureList) {
            String[] treasureData = treasure.split("-");
            treasures.put(treasureData[0], Integer.parseInt(treasureData[1]));
        }
    }

    public static int getTotalTreasureChests(){
        return totalTreasureChests;
    }

    public static int getTreasureChestsCollected(){
        return treasureChestsCollected;
    }

}
