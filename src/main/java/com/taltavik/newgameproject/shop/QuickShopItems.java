/*
 * Quick-shop purchases made during gameplay: isAvailable decides per item id whether an item can
 * be offered now, and markPurchased either delegates non-consumables to the base class or applies
 * the effect, granting lives, axes or health, sending events to nearby enemies, or spawning a
 * checkpoint or magnet. The miracle items share nearbyObjects: hasUsableNearbyObject fills it
 * during the availability check and the apply methods walk that same list, so availability must be
 * checked before a miracle purchase is applied.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.hud.QuickShop;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.powerups.Magnet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;

class QuickShopItems extends Information {
    /**
     * Visible map objects from the last hasUsableNearbyObject call; null before the first one.
     */
    public ArrayList nearbyObjects;

    public QuickShopItems(String id, int count) {
        super(id, count);
        unlock();
    }

    @Override
    public boolean isAvailable() {
        switch (itemId) {
            case "magnet_QS":
                return !ViewGamePlay.player.hasMagnet;
            case "checkpoint_QS":
                return isPlayerReady();
            case "axe_QS": {
                int amt = Integer.parseInt(getValueText(0, 0));
                // Simplifies to current count != max, so axes are offered only while the bag is
                // not full: max 10, count 7, amt 3 gives 0 != -3, true; count 10 gives -3 != -3,
                // false.
                return PlayerBagPack.getMaxCount("axe") - (PlayerBagPack.getCount("axe") + amt) != -amt;
            }
            case "1UP_QS":
                return PlayerProfile.hasFewArtifacts(1);

            case "fullHealth_QS":
                return ViewGamePlay.player.currentHP < ViewGamePlay.player.maxHP;
            case "fruitMiracle_QS":
            case "1UPMiracle_QS":
                return hasUsableNearbyObject();
        }
        return false;
    }

    /**
     * Requires the player alive, not trapped horizontally by the camera node, on ground or in
     * water, and not on a fountain, a platform or a ground polygon marked dontSpawn.
     */
    public final boolean isPlayerReady() {
        return ViewGamePlay.player.currentHP > 0 &&
               !CameraController.getCurrentNode().currentConfig.isTrapPlayerX &&
               (ViewGamePlay.player.isInWater || ViewGamePlay.player.isOnGround) &&
               !ViewGamePlay.player.isOnFountain &&
               !ViewGamePlay.player.isOnPlatform() &&
               !ViewGamePlay.player.getLastGroundPoly().dontSpawn;
    }

    public final boolean hasUsableNearbyObject() {
        nearbyObjects = PolygonMap.getInstance().getVisibleObjects();
        int size = nearbyObjects.size();
        if (size == 0) return false;
        if (size == 1) return isUsableObject((GameObject) nearbyObjects.get(0));
        // True once any visible object passes isUsableObject; an empty view yields false.
        for (int i = 0; i < nearbyObjects.size(); i++) {
            if (isUsableObject((GameObject) nearbyObjects.get(i))) return true;
        }
        return false;
    }

    /**
     * Rejects objects with ID 400 or 425 and any object the player is carrying.
     */
    public final boolean isUsableObject(GameObject obj) {
        return obj.ID != 400 &&
                obj.ID != 425 &&
                !obj.playerIsCarrying;
    }

    @Override
    public void markPurchased(boolean purchased) {
        Information info = InformationCenter.getInformation(itemId);
        QuickShop.showGainText(itemId);
        // Gain text shows for every purchase; non-consumables are then only recorded by the base
        // class.
        if (!info.consumable) {
            super.markPurchased(purchased);
            return;
        }

        switch (itemId) {
            case "1UP_QS":
                PlayerProfile.addLives(Integer.parseInt(getValueText(0, 0)));
                // Cost text follows only when the matching profile counter is zero; checkpoint and
                // magnet never show it.
                if (PlayerProfile.oneQsCount == 0)
                    QuickShop.showCostText(itemId);
                break;

            case "axe_QS":
                ControllerManager.setButtonStateDefault();
                PlayerBagPack.refillItem("axe", Integer.parseInt(getValueText(0, 0)));

                if (PlayerProfile.axeQsCount == 0)
                    QuickShop.showCostText(itemId);
                break;
            case "fruitMiracle_QS":
                applyFruitMiracleToEnemies();
                if (PlayerProfile.fruitMiracleCount == 0)
                    QuickShop.showCostText(itemId);
                break;

            case "1UPMiracle_QS":
                applyMiracleToEnemies();

                if (PlayerProfile.oneUpMiracleCount == 0)
                    QuickShop.showCostText(itemId);
                break;

            case "fullHealth_QS":
                // Both current and maximum HP become Player.baseHealth, so a raised maximum drops
                // back to the base.
                ViewGamePlay.player.currentHP = ViewGamePlay.player.maxHP = Player.baseHealth;
                if (PlayerProfile.fullHealthQsCount == 0)
                    QuickShop.showCostText(itemId);
                break;
            case "checkpoint_QS":
                spawnCheckPoint();
                break;
            case "magnet_QS":
                spawnMagnet();
                break;
        }
    }

    public final void spawnCheckPoint() {
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.initDefaults();
        mapInfo.bounds = new float[]{-300, -300, 300, 300};
        Entity entity = new CheckPointCharacter(mapInfo);
        entity.name = "CheckPointCharacter." + entity.UID;
        entity.position.copyFrom(ViewGamePlay.player.position);
        // Sits just behind the player with a per-entity offset: UID 42 gives 1.42, so checkpoints
        // get distinct draw orders.
        entity.drawOrder = ViewGamePlay.player.drawOrder - Float.parseFloat("1." + entity.UID);
        // The UID becomes a camera player node before the entity joins the map list and grid at
        // the copied position.
        CameraController.addPlayerNode(entity.UID);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), entity, entity.name);
        PolygonMap.getInstance().updateGridFor(entity);
    }

    /**
     * Sends event 617 to each enemy in nearbyObjects, which hasUsableNearbyObject must already
     * have filled; applyFruitMiracleToEnemies works the same way with event 615.
     */
    public final void applyMiracleToEnemies() {
        for (int i = 0; i < nearbyObjects.size(); i++) {
            Entity gob = (GameObject) nearbyObjects.get(i);
            if (gob.isEnemy) {
                gob.enemy.onExternalEvent(617, null);
            }
        }
    }

    public final void applyFruitMiracleToEnemies() {
        for (int i = 0; i < nearbyObjects.size(); i++) {
            Entity gob = (GameObject) nearbyObjects.get(i);
            if (gob.isEnemy) {
                gob.enemy.onExternalEvent(615, null);
            }
        }
    }

    public final void spawnMagnet() {
        EntityMapInfo mapInfo = new EntityMapInfo();
        mapInfo.initDefaults();
        Magnet magnet = new Magnet(mapInfo);
        magnet.name = "Magnet." + magnet.UID;
        magnet.position.copyFrom(ViewGamePlay.player.position);
        // Event 603 reaches the magnet at the player's position before it joins the map.
        magnet.onExternalEvent(603, null);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), magnet, magnet.name);
        PolygonMap.getInstance().updateGridFor(magnet);
    }

}
