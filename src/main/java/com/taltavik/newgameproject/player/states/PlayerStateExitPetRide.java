/*
 * Moves the player off a ridden pet. On entry the player is placed at the pet's hip bone, then
 * either ends the ride at once in water, snapping to the ground, or starts a double-jump animation
 * with velocity taken from the pet or a fixed -15 push. The pet being left is held in the static
 * rideEntity, which setRideEntity must fill with a Pet before onEnter casts it. Each frame
 * computeNextState moves the player horizontally and asks nextState, which returns null until
 * beginExit has set exitPending; beginExit runs from onEnter in water or from onAnimationFrame.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.pets.Pet;

public class PlayerStateExitPetRide extends PlayerState {
    /**
     * Guard for unlock: it is set while super.unlock runs, so a nested call back into unlock
     * returns at once instead of repeating the release.
     */
    public boolean releasing = false;
    public static PlayerStateExitPetRide instance;
    public static Entity rideEntity;
    public boolean exitPending;

    public PlayerStateExitPetRide() {
        this.stateId = 25;
    }

    /**
     * Deallocates the static pet reference as well as unlocking the singleton, while resetStatic
     * only drops both references.
     */
    public static void deallocateStatic() {
        if (rideEntity != null) rideEntity._deallocateClass();
        rideEntity = null;
        if (instance != null) instance.unlock();
        instance = null;
    }

    public static void resetStatic() {
        rideEntity = null;
        instance = null;
    }


    public static PlayerStateExitPetRide getInstance() {
        if (instance == null) instance = new PlayerStateExitPetRide();
        return instance;
    }

    public static void setRideEntity(Entity entity) {
        rideEntity = entity;
    }

    @Override
    public void unlock() {
        if (releasing) return;
        releasing = true;
        super.unlock();
        releasing = false;
    }

    @Override
    public void onAnimationFrame(int animId) {
        beginExit();
    }

    @Override
    public void onEvent(int entityID, float animId, String eventName) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        currentPlayer.isImmune = true;
        currentPlayer.isCameraScrolling = true;

        Pet pet = (Pet) rideEntity;

        currentPlayer.position.setXY(
                pet.hipBone.getWorldX(),
                pet.hipBone.getWorldY()
        );

        if (rideEntity.isInWater) {
            beginExit();
            snapToGround();

        } else if (pet.state == 507) {
            // the player keeps the pet's velocity, but always leaves it moving upwards
            currentPlayer.velocity.posY = pet.velocity.posY >= 0 ? -15f : pet.velocity.posY;
            // Example: a pet Y velocity of 4 or 0 gives the player -15, while -20 is kept as -20;
            // the X velocity is copied unchanged.
            currentPlayer.velocity.posX = pet.velocity.posX;
            currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, 1);

        } else {
            // Any other pet state leaves the player with no horizontal speed and the same -15
            // vertical push.
            currentPlayer.velocity.posX = 0f;
            currentPlayer.velocity.posY = -15f;
            currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, 1);
        }
        // Both animation updates and the collision update run after the new position and animation
        // are set, all within onEnter, so the first computeNextState already sees them.
        currentPlayer.animation.update();
        currentPlayer.animation.update();
        currentPlayer.collision.update();
        currentPlayer.startRideTimer();
    }

    @Override
    public void onExit(PlayerState previousState) {
        currentPlayer.isCameraScrolling = false;
        exitPending = false;
    }
    @Override
    public PlayerState computeNextState() {
        // Only X is advanced here; this state does not change Y after onEnter.
        currentPlayer.position.posX += currentPlayer.velocity.posX;

        return nextState();
    }


    /**
     * Half of animation.getLoopCount() serves as the vertical offset. The code probes for a
     * collision polygon that far below the player, takes the value Utility.closestValue picks from
     * the polygon's Y range at the player's X against the current Y, and places the player that
     * offset above it. With no polygon found, the position is left unchanged.
     */
    public final void snapToGround() {
        PolygonMap map = PolygonMap.getInstance();

        CollisionPoly collisionPoly = map.getCollisionPolyAt(
                currentPlayer.position.posX,
                currentPlayer.position.posY + (currentPlayer.animation.getLoopCount() / 2)
        );

        if (collisionPoly != null) {
            float ground = Utility.closestValue(
                    collisionPoly.getYRange(currentPlayer.position.posX),
                    currentPlayer.position.posY
            );

            currentPlayer.position.posY =
                    ground - (currentPlayer.animation.getLoopCount() / 2);
        }
    }
    public PlayerState nextState() {
        if (!exitPending) return null;

        // Water is read from the pet, not the player; then a grounded player resolves normally,
        // and anything else falls.
        if (rideEntity.isInWater) return PlayerStateSwim.getInstance();
        if (currentPlayer.isOnGround) return resolveNextState();

        return PlayerStateFall.getInstance();
    }

    public final void beginExit() {
        currentPlayer.isImmune = false;
        currentPlayer.isCameraScrolling = false;
        currentPlayer.velocity.posY = 1;
        // Puts the pet one draw-order step below the player.
        rideEntity.drawOrder = currentPlayer.drawOrder -1;
        exitPending = true;
    }
}
