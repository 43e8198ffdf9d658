/*
 * Moves the eagle to its second play zone after a hit. changeState plays hurt or jumpOver, clears
 * hurt and stun, and records the camera's top edge as the target line. Each onExit moves posY by
 * riseDirection * 5 until the eagle's bottom is below that line, then puts it at
 * playZone2Position, restores rotation, activates the cannon switch and faces the player.
 * setStateType chains the hit animation into fly and marks the state finished when it gets fly.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class ChangePlayZone extends GiantEagleState
{
    public float groundLevel;
    /**
     * -1 while moving toward the top edge; set to 0 after the move to zone 2, which stops both the
     * movement and a repeat of that move.
     */
    public int riseDirection;

    public ChangePlayZone(EnemyGiantEagle eagle)
    {
        super(216, eagle);
    }

    @Override
    public void setStateType(int animId)
    {
        if (animId == Constants.GIANT_EAGLE.hurt || animId == Constants.GIANT_EAGLE.jumpOver)
        {
            playAnimation(Constants.GIANT_EAGLE.fly, true, -1);
        }

        else if (animId == Constants.GIANT_EAGLE.fly)
        {
            this.finished = true;
        }
    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {

    }

    @Override
    public void changeState(State previousState)
    {
        if (this.eagle.isJumpOverHurt)
        {
            playAnimation(Constants.GIANT_EAGLE.jumpOver, false, 1);
            // The jump-over flag is consumed so a later hit plays the plain hurt animation.
            this.eagle.isJumpOverHurt = false;
        }
        else
        {
            playAnimation(Constants.GIANT_EAGLE.hurt, false, 1);
        }

        this.eagle.isHurt = false;
        this.eagle.isStunned = false;
        this.finished = false;
        this.eagle.setIgnoreJumpOver(true);
        this.eagle.setIsAcidic(false);

        // Stored once on entry, so later camera movement does not change the target.
        this.groundLevel = CameraController.getTopEdge();
        this.riseDirection = -1;

    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return this.finished;
    }

    @Override
    public void updateForObject(GameObject gameObject)
    {
    }

    @Override
    public void onExit()
    {
        // Example: with riseDirection -1, posY changes by -5 per call; with 0 it stays put.
        this.eagle.position.posY += this.riseDirection * 5; //rise up

        if (this.eagle.bottom < this.groundLevel && this.riseDirection != 0)
        {
            this.eagle.position.set(this.eagle.playZone2Position);
            // initialPosition follows the new zone so later resets to the initial Y land in zone
            // 2.
            this.eagle.initialPosition.posY = this.eagle.position.posY;
            this.eagle.rotation = this.eagle.initialRotation;
            this.eagle.cannonSwitch.activate();
            this.eagle.facePlayer();
            this.riseDirection = 0;
        }

        if (this.eagle.playZoneChanged)
        {
            // While playZoneChanged is set, the animation is held at frame 3 on every call.
            this.eagle.animation.setFrame(3);
        }

    }

}
