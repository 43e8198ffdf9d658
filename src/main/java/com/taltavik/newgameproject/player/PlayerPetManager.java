/*
 * Switches control between the player and a pet entity. A request method stores a code in
 * TransferInfo, and applyTransfer runs the matching activation and then clears the info. Each
 * activation first snapshots the current ViewGamePlay.player, then replaces it with a new Player
 * or with the stored pet, copies the snapshot back, rebinds the controller listener and camera
 * target, and refreshes the map grid. saveState has to run before restorePlayer or restorePet,
 * because those replace ViewGamePlay.player.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.powerups.Genie;
import com.taltavik.newgameproject.powerups.Magnet;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class PlayerPetManager {
    /**
     * After release, transferInfo is null, so the request and apply methods need a manager that
     * has not been released. A second release does nothing.
     */
    public boolean released = false;
    public TransferInfo transferInfo;

    public static TransferInfo getTransferInfo(PlayerPetManager manager) {
        return manager.transferInfo;
    }

    public PlayerPetManager() {
        transferInfo = new TransferInfo();
    }

    /**
     * The new player takes back its position, scale and flags. Animation and collision are updated
     * before the player is placed in the map list and grid, so its box matches the restored
     * position. onPetExit then receives the transfer info.
     */
    public final void activatePlayer() {
        transferInfo.saveState();
        transferInfo.restorePlayer();
        transferInfo.restoreState(true);
        ViewGamePlay.player.animation.update();
        ViewGamePlay.player.collision.update();
        ViewGamePlay.player.stateManager.resetState();
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), ViewGamePlay.player, null);
        PolygonMap.getInstance().updateGridFor(ViewGamePlay.player);

        ViewGamePlay.player.onPetExit(transferInfo);

    }

    /**
     * Same steps as activatePlayer, except that it ends with a respawn instead of onPetExit.
     */
    public final void activatePlayerFromPet() {
        transferInfo.saveState();
        transferInfo.restorePlayer();
        transferInfo.restoreState(true);
        ViewGamePlay.player.animation.update();
        ViewGamePlay.player.collision.update();
        ViewGamePlay.player.stateManager.resetState();
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), ViewGamePlay.player, null);
        PolygonMap.getInstance().updateGridFor(ViewGamePlay.player);
        ViewGamePlay.respawnPlayer();
    }

    /**
     * Saves HP first. restoreState(false) keeps the pet's own position and scale. The pet is not
     * added to the entity list, and restorePet removes the old player's entry at the index
     * saveState has just recorded.
     */
    public final void activatePet() {
        transferInfo.saveHp();
        transferInfo.saveState();
        transferInfo.restorePet();
        transferInfo.restoreState(false);
        ViewGamePlay.player.animation.update();
        ViewGamePlay.player.collision.update();
        PolygonMap.getInstance().updateGridFor(ViewGamePlay.player);
    }

    public void release() {
        if (released)
            return;
        released = true;
        transferInfo = null;
    }

    public TransferInfo getTransferInfoInstance() {
        return transferInfo;
    }

    public void applyTransfer() {
        // transfer codes: 10 to the pet, 20 to the player, 30 to the player from the pet
        switch (transferInfo.getCode(transferInfo)) {
            case 20:
                activatePlayer();
                transferInfo.reset();
                break;
            case 30:
                activatePlayerFromPet();
                transferInfo.reset();
                break;
            case 10:
                activatePet();
                transferInfo.reset();
                break;
        }
    }

    public void requestTransformTransfer() {
        transferInfo.setCode(transferInfo, 30);
    }

    public void requestPlayerTransfer() {
        transferInfo.setCode(transferInfo, 20);
    }

    public void requestPetTransfer() {
        transferInfo.setCode(transferInfo, 10);
    }

    public class TransferInfo {
        public int transferCode;
        public EntityMapInfo mapInfo;

        /**
         * wasInAir stores the autoscroll flag and wasOnGround the camera clamp flag; restoreState
         * writes each back through the matching setter.
         */
        public int savedState;
        public float savedHP;
        public float savedDrawOrder;
        public boolean wasInAir;
        public boolean wasOnGround;
        /**
         * Position of the player in the map entity list, or -1 after reset. restorePet removes the
         * entry at this index.
         */
        public int mapLayerIndex;
        public int entityType;

        public int savedFacingDirection;

        public Point savedPosition;
        public Entity pet;

        public boolean hadMagnet;
        public Magnet magnet;
        public boolean hadGenie;
        public Genie genie;

        public float savedOxygen;

        public float scaleX, scaleY;

        /**
         * Both accessors act on the TransferInfo passed in, not on this one; the manager passes
         * its own instance.
         */
        public int getCode(TransferInfo transferInfo){
            return transferInfo.transferCode;
        }

        public void setCode(TransferInfo transferInfo,int code){
            transferInfo.transferCode = code;
        }

        public void saveHp() {
            savedHP = ViewGamePlay.player.currentHP;
        }

        /**
         * savedHP, savedOxygen and the scale values are not cleared here. clearHp resets HP on its
         * own.
         */
        public void reset() {
            mapLayerIndex = -1;
            savedState = -1;
            wasInAir = false;
            wasOnGround = false;
            entityType = -1;
            savedPosition = null;
            savedDrawOrder = -1f;
            savedFacingDirection = -1;
            pet = null;
            mapInfo = null;
            transferCode = -1;

            hadMagnet = false;
            magnet = null;
            hadGenie = false;
            genie = null;
        }

        public void clearHp() {
            savedHP = -1;
        }

        public void restorePlayer() {
            // mapInfo may be null. The null guard only covers setupFromMap.
            ViewGamePlay.player = new Player(mapInfo);
            ViewGamePlay.player.state = -1;
            if (mapInfo != null)
                ViewGamePlay.player.setupFromMap(mapInfo, false);
            // The controller is paused while its listener is swapped and resumed afterwards. The
            // camera is retargeted only if it was following a Player.
            ControllerManager.pause();
            ControllerManager.setListener(ViewGamePlay.player);
            ControllerManager.resume();
            if (CameraController.getTarget() instanceof Player) {
                CameraController.setTarget(ViewGamePlay.player);
            }
        }

        public void saveState() {
            // indexOf gives -1 if the player is not in the list.
            mapLayerIndex = PolygonMap.getInstance().entityList.indexOf(ViewGamePlay.player);
            wasInAir = ViewGamePlay.player.isAutoScrolling();
            wasOnGround = ViewGamePlay.player.isCameraClamped();
            entityType = ViewGamePlay.player.playerType;
            savedDrawOrder = ViewGamePlay.player.drawOrder;
            // Copies the position into a new Point, so moving the old player later does not change
            // the snapshot.
            savedPosition = new Point(ViewGamePlay.player.position);
            savedFacingDirection = ViewGamePlay.player.facingDirection;
            savedOxygen = ViewGamePlay.player.currentOxygen;

            hadGenie = ViewGamePlay.player.hasGenie;
            genie = ViewGamePlay.player.genie;

            hadMagnet = ViewGamePlay.player.hasMagnet;
            magnet = ViewGamePlay.player.magnet;

            scaleX = ViewGamePlay.player.getScaleX();
            scaleY = ViewGamePlay.player.getScaleY();
        }

        public void restorePet() {
            PolygonMap.getInstance().removeFromGrid(ViewGamePlay.player);
            PolygonMap.getInstance().entityList.remove(mapLayerIndex);
            // Takes the pet's own facing, so restoreState keeps the pet facing the way it already
            // did.
            savedFacingDirection = ((Pet) pet).facingDirection;
            ViewGamePlay.player = (Pet) pet;
            ControllerManager.pause();
            ControllerManager.setListener(ViewGamePlay.player);
            ControllerManager.resume();
            if (CameraController.getTarget() instanceof Player) {
                CameraController.setTarget(ViewGamePlay.player);
            }
        }

        public void restoreState(boolean isPlayer) {
            ViewGamePlay.player.drawOrder = savedDrawOrder;
            // Only a restored player gets the saved position and scale; a pet keeps its own.
            if (isPlayer) {
                ViewGamePlay.player.position.set(savedPosition);
                ViewGamePlay.player.setScale(scaleX, scaleY);
            }
            ViewGamePlay.player.facingDirection = savedFacingDirection;
            // The pet-transfer hook runs before the autoscroll, clamp, type and power-up fields
            // are written back.
            ViewGamePlay.player.onPetTransfer(PlayerPetManager.getTransferInfo(PlayerPetManager.this));
            ViewGamePlay.player.setAutoScroll(wasInAir);
            ViewGamePlay.player.setCameraClamp(wasOnGround);
            ViewGamePlay.player.gameObject = ViewGamePlay.player;
            ViewGamePlay.player.playerType = entityType;
            // Whichever entity is now the player is put on the player collision layer.
            ViewGamePlay.player.collision.setLayerName("playerLayer");

            ViewGamePlay.player.hasGenie = hadGenie;
            ViewGamePlay.player.genie = genie;

            ViewGamePlay.player.hasMagnet = hadMagnet;
            ViewGamePlay.player.magnet = magnet;
        }

    }


}
