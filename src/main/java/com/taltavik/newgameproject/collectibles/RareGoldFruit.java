/*
 * RareGoldFruit is a collectible golden fruit whose value and levitation animation depend on its
 * map "type". The constructor and onCollected keep static counts of fruits built and fruits
 * collected; _initStatic zeroes them. On collection it credits the wallet with its value times the
 * bag-pack multiplier, shows a "+N Golden Apples" text at the player, and plays a treasure sound
 * and a VFX.
 */
package com.taltavik.newgameproject.collectibles;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.RemoteConfigSourceSinkValues;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.HUDContainerGoldenFruits;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class RareGoldFruit extends Collectible {

    /**
     * Incremented once per constructed instance.
     */
    public static int totalRareGoldFruits;

    public static int rareGoldFruitsCollected;
    public int goldenFruitAnim;
    public int fruitValue;
    public Point centerPosition;
    /**
     * Vertical velocity of the floating text, half the one used by Jackpot and TreasureChest.
     */
    public Point scrollSpeedMilliPixel;

    public boolean blockDeallocation = false;

    public RareGoldFruit(EntityMapInfo eObj) {
        super(365, eObj);
        totalRareGoldFruits += 1;
    }

    public static void _initStatic() {
        totalRareGoldFruits = 0;
        rareGoldFruitsCollected = 0;
    }

    public static void _deallocateStatic() {
    }

    @Override
    public void _deallocateClass() {
        // Re-entrancy guard around the base deallocation; cleared afterwards so it can run again.
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;

        super._deallocateClass();

        blockDeallocation = false;
    }

    @Override
    public void initialize() {
        super.initialize();
        centerPosition = new Point();
        scrollSpeedMilliPixel = new Point(0, -.5f);
    }

    @Override
    public void onCollected() {
        HUDContainerGoldenFruits.refresh();
        rareGoldFruitsCollected++;

        // Example: type 20 with no remote override gives fruitValue 20; with multiplier 3 the
        // player gets 60.
        int reward= fruitValue* PlayerBagPack.itemMultiplier;
        // The text is placed at the player's top edge, not at the fruit.
        centerPosition.setXY(Utility.worldToScreenX(ViewGamePlay.player.position.posX), Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));
        PolygonMap.getInstance().addEffect("+" + reward + " " + LocalizationManager.translate("Golden Apples"), 2000, centerPosition, scrollSpeedMilliPixel, 0, 255, 0);
        PlayerWallet.addCurrency(reward, 0, null);
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);

        VFX.createVFX(VFX.PARTY_SHOOT, position, false, 1, this);
    }

   @Override
    public void readAttributes() {
        // Type defaults to 10; the value is read from the remote key "RareGoldFruit_<type>" and
        // falls back to the type number itself.
        type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", "10"));
        fruitValue = RemoteConfigSourceSinkValues.getInt("RareGoldFruit_"+ type, type);

        // Any type other than 20 or 30, including 10, uses the type-10 animation.
        switch (type) {
            case 20:
                goldenFruitAnim = Constants.GOLDEN_FRUIT.levitateGoldenFruit20;
                break;
            case 30:
                goldenFruitAnim = Constants.GOLDEN_FRUIT.levitateGoldenFruit30;
                break;
            default:
                goldenFruitAnim = Constants.GOLDEN_FRUIT.levitateGoldenFruit10;
                break;
        }
    }

    @Override
    public void setAnimAndColl() {
        // Resetting to the setup pose first keeps leftover bone transforms out of the levitate
        // animation.
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(goldenFruitAnim, false, -1);
        collision.setLayerName("layerPowerUp");
    }

}
