/*
 * Runs the giant crab's vacuum attack as a cycle of a blowing pass followed by a sucking pass.
 * changeState starts the blowing pass, and setStateType moves through attack_start, attack_middle,
 * attack_end and idle as each animation id is passed in. While attack_middle plays, onExit ticks
 * the shared vacuumTimer and pushes a force onto the player through applyVacuumForce. isSucking
 * chooses the VFX, the direction of the force, which objects get event 600 and when the puffer
 * fish speed changes.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

class CrabVacuum extends GiantCrabState {

    public Timer vacuumTimer;
    public Point suctionVector = new Point();
    public final float stageDuration;
    public Bone mouthBone;
    public VFX effect;
    public boolean isSucking;
    public boolean isDisposingCrabVacuum = false;

    public CrabVacuum(EnemyGiantCrab crab) {
        super(716, crab);
        vacuumTimer = new Timer(crab.vacuumTime);
        // A third of the vacuum time. With a vacuumTime of 6 this is 2, so sucking sets the puffer
        // fish speed at 2 whole seconds and blowing stops them at 1.
        stageDuration = crab.vacuumTime/3.0f;
        mouthBone = crab.animation.skeleton.skeleton.findBone("bone2");
    }

    /**
     * The flag blocks re-entry during teardown and is kept apart from the base isDisposing, which
     * would otherwise make super.clearLock return at once. The timer and point are unlocked and
     * the VFX deallocated before the parent drops the crab.
     */
    @Override
    public void clearLock() {
        if(isDisposingCrabVacuum){
            return;
        }
        isDisposingCrabVacuum = true;
        if(vacuumTimer != null) {vacuumTimer.unlock();}
        vacuumTimer = null;

        if(suctionVector != null) {suctionVector.unlock();}
        suctionVector = null;

        if(effect != null) {effect._deallocateClass();}
        effect = null;

        mouthBone = null;

        super.clearLock();
        isDisposingCrabVacuum = false;
    }

    public final void startSucking() {
        crab.setAnimationState(crab.attack_start,true,1);
        vacuumTimer.restart();
        isSucking = true;
    }

    /**
     * Also zeroes the player's external force, so a push set by applyVacuumForce does not carry on
     * after the effect ends.
     */
    public final void stopEffect() {
        if(effect != null){
            effect.setRemove(true);
        }
        ViewGamePlay.player.externalForce.setZero();
    }

    public final void setAnimationSpeed() {
        crab.animation.setFrame(1);
    }

    /**
     * attack_start leads to a looping attack_middle and a looping VFX chosen by isSucking. The end
     * of attack_middle clears the effect and plays attack_end once. attack_end stops the timer
     * after sucking, or plays idle once after blowing. Any other id, such as the end of that idle,
     * begins the sucking pass.
     */
    @Override
    public void setStateType(int animID) {
        if (animID == crab.attack_start) {
            crab.setAnimationState(crab.attack_middle,true,-1);
            effect = (isSucking)? VFX.createVFX(VFX.SUCKING_CRAB, mouthBone,true, -1, crab): VFX.createVFX(VFX.BLOWING_CRAB, mouthBone,true, -1, crab);
        } else if(animID == crab.attack_middle){
            stopEffect();
            crab.setAnimationState(crab.attack_end,true,1);
        } else if(animID == crab.attack_end){
            if(isSucking){
                vacuumTimer.stop();
            } else {
                crab.setAnimationState(crab.idle_anim,true,1);
            }
        } else {
            startSucking();
        }
    }

    @Override
    public void onEvent(int id, float frame, String event) {

    }

    @Override
    public void changeState(State prevState) {
        isSucking = false;
        crab.setAnimationState(crab.attack_start,true,1);
        vacuumTimer.restart();
        crab.switchWave.activate();

    }

    /**
     * Leaving is never blocked, but the effect and the player force are cleared first.
     */
    @Override
    public boolean canChangeTo(State nextState) {
        stopEffect();
        return true;
    }

    @Override
    public void updateForObject(GameObject e) {
        switch (e.ID) {
            case 11:
                if (isSucking) {
                    e.onExternalEvent(600, crab);
                }
                break;
        }
    }

    @Override
    public void onExit() {
        if (crab.animation.currentIndex == crab.attack_middle) {
            if (vacuumTimer.tick()) {
                setAnimationSpeed();
            }
            applyVacuumForce();
        }
    }

    /**
     * The player's own velocity is zeroed on each call, so only this force moves them. Sucking
     * sets both axes from the negated force for the angle. Blowing pushes along y only while the
     * player is within blowRange of the crab horizontally, and along x only otherwise.
     */
    public final void applyVacuumForce() {
        ViewGamePlay.player.setVelocity(0, 0);
        float angle = EnemyUtils.angleToPlayer(mouthBone.getWorldX(), mouthBone.getWorldY());
        if (isSucking) {
            suctionVector.posX = -crab.vacuumForce * Utility.cosDeg(angle);
            suctionVector.posY = -crab.vacuumForce * -Utility.sinDeg(angle);

            if(Math.abs(vacuumTimer.getWholeSeconds() - stageDuration) <= 0.001f) {
                crab.changeSpeedOfPufferFishes(crab.pufferFishSpeed);
            }
        } else {
            float px = ViewGamePlay.player.position.posX;
            float cx = crab.position.posX;
            if ((px > cx - crab.blowRange) && (px < cx + crab.blowRange)) {
                suctionVector.posX = 0;
                suctionVector.posY = crab.vacuumForce * -Utility.sinDeg(angle);
            } else {
                suctionVector.posX = crab.vacuumForce * Utility.cosDeg(angle);
                suctionVector.posY = 0;
            }


            if(Math.abs(vacuumTimer.getWholeSeconds() - stageDuration/2) <= 0.001f) {
                crab.changeSpeedOfPufferFishes(0); //Stop the puffer fishes in between
            }
        }

        ViewGamePlay.player.externalForce.set(suctionVector);
    }

}
