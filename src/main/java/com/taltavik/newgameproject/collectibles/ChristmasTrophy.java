/*
 * Collectible trophy drawn at 1.5 scale, whose pickup is recorded per level in storage and counted
 * in the player profile.
 */
package com.taltavik.newgameproject.collectibles;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.Storage;

public class ChristmasTrophy extends Collectible {
    public ChristmasTrophy(int ID, EntityMapInfo entityMapInfo) {
        super(ID, entityMapInfo);
        setScale(1.5f);
    }

    @Override
    public void onCollected() {
        // Stores the key '<levelId>_reindeer' with the value 'true', so the pickup is remembered
        // for the current level.
        Storage.save(LevelInfo.getCurrentLevel().getLevelId()+ "_reindeer","true");
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        VFX.createVFX(VFX.CHECKPOINT_CHARACTER, position, false, 1, this);
        PlayerProfile.incrementChristmasTrophies();

        // The trophy tutorial is added only while the 'santa' information entry is not consumable.
        if (!InformationCenter.getInformation("santa").consumable)
            PolygonMap.getInstance().addTrophyTutorial("idle");
    }

    @Override
    public void setAnimAndColl() {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(Constants.CHRISTMAS_TROPHY.levitateTrophy, false, -1);
        collision.setLayerName("layerPowerUp");
    }

    /**
     * This collectible reads no map attributes.
     */
    @Override
    public void readAttributes() {

    }
}
