/*
 * Airborne hover state: while the pet falls faster than 4 it turns gravity off and eases vertical
 * velocity toward an upward -5, until the flutter timer runs out and gravity returns. Each update
 * records a trail point and lets the inherited movement update return any exit it picks. It then
 * applies the hover and chooses the next state from ground contact, hovering and whether the boost
 * has fired. onEnter restarts the timer and copies Ostrich.flutterFlip into a forced run speed,
 * and onExit restores gravity 1 and resets every per-flutter field.
 */
package com.taltavik.newgameproject.player.pets.ostrich.states;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;

public class OstrichStateFlutter extends PetStateMoveAbstract {
    public float flutterSpeed;
    public boolean gravityBoostActive;
    public Timer flutterTimer;
    public float forcedSpeed;
    public boolean forcedSpeedActive;
    public boolean exiting = false;
    public float lerpStep = 0.02f;

    public OstrichStateFlutter(int id, Pet pet) {
        super(id, pet);
        // The timer is built once with Ostrich.ostrichFlutterDuration and reused; onEnter restarts
        // it instead of allocating a new one.
        flutterTimer = new Timer(Ostrich.ostrichFlutterDuration);
    }

    @Override
    public void dispose() {
        // guards against re-entrant disposal
        if (exiting) return;
        exiting = true;
        if (flutterTimer != null) flutterTimer.unlock();
        flutterTimer = null;
        super.dispose();
        exiting = false;
    }

    @Override
    public void onAnimationComplete(int id) {}

    @Override
    public void onAnimationEvent(int id, float time, String name) {}

    @Override
    public void onEnter(PetState prev) {
        flutterTimer.restart();
        pet.animation.play(Constants.OSTRICH.flutter, false, -1);
        forcedSpeedActive = Ostrich.flutterFlip;
        forcedSpeed = Ostrich.flutterFlip ? Ostrich.runSpeedFast : 0f;
    }

    @Override
    public void onExit(PetState next) {
        pet.gravity = 1.0f;
        gravityBoostActive = false;
        flutterSpeed = 0f;
        flutterTimer.stop();
        lerpStep = 0.02f;
        forcedSpeed = 0f;
        forcedSpeedActive = false;
    }

    @Override
    public PetState update() {
        pet.trail.add(new Point(pet.position.posX, pet.position.posY));
        PetState exit = super.update();
        if (exit != null) return exit;
        // Positive Y is downward, so this branch fires on a fast fall. It is checked before the
        // timer test below and takes precedence over it.
        if (pet.velocity.posY > 4f) {
            pet.gravity = 0f;
            flutterSpeed = -5f;
        } else if (pet.gravity == 0f && flutterTimer.tick()) {
            pet.gravity = 1.0f;
            gravityBoostActive = true;
        }
        if (pet.gravity == 0f) {
            // lerpStep starts at 0.02 and grows by 0.1 on each hovering frame (0.12, 0.22, 0.32,
            // ...), so the pull toward flutterSpeed grows stronger the longer the hover lasts.
            // Only onExit resets it.
            lerpStep = (float) (lerpStep + 0.1);
            pet.velocity.posY = lerpVelocity(flutterSpeed, lerpStep);
            pet.position.posY += pet.velocity.posY;
        }
        return selectFallState();
    }

    @Override
    public void computeTargetSpeed() {
        if (!forcedSpeedActive) {
            super.computeTargetSpeed();
        } else {
            targetSpeed = forcedSpeed;
        }
    }

    @Override
    public void stopMoving() {
        if (!forcedSpeedActive) {
            super.stopMoving();
        } else {
            targetSpeed = forcedSpeed;
        }
    }

    public PetState selectFallState() {
        if (pet.isOnGround) return pet.stateMap.get(5);
        // Returning null keeps the flutter running while the pet hovers and the gravity boost has
        // not yet fired.
        if (pet.isHovering && !gravityBoostActive) return null;
        return pet.stateMap.get(6);
    }

    public float lerpVelocity(float target, float alpha) {
        if (target == 0f) {
            return Utility.applyDeadZone(pet.velocity.posY, alpha);
        }
        return Utility.lerp(pet.velocity.posY, target, alpha);
    }
}
