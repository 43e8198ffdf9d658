/*
 * Runs a repeated eye-projectile attack on the mummy. changeState picks a random eye variant
 * through setupAttack, starts it and resets repeatCount. Each time the start animation's id comes
 * back to setStateType, another round is set up until repeatCount reaches mummy.eyeBallAttackLoop;
 * then the end animation plays, and its id sets attackFinished, the value canChangeTo returns.
 * Event 10 removes the round's muzzle VFX and fires a bullet from each active muzzle bone.
 * clearLock releases bones and VFX, with a re-entry guard, before the parent cleanup.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.PlatformService;

/**
 * Picks the right, left or both eyes at random and replays the start animation until repeatCount
 * reaches mummy.eyeBallAttackLoop. After that it plays the end animation.
 */
public class EyeBallAttack extends MummyState {
    public int startAnim;
    public int endAnim;
    public int repeatCount;

    /**
     * secondMuzzleBone and secondMuzzleVfx are assigned only in the both-eyes branch of
     * setupAttack and otherwise keep their earlier values.
     */
    public Bone muzzleBone, secondMuzzleBone;

    public AdditiveVFX muzzleVfx, secondMuzzleVfx;

    public boolean attackFinished;

    public EyeBallAttack(EnemyMummy enemy) {
        super(106, enemy);
    }

    @Override
    public void setStateType(int animId) {
        // startAnim always names the current round, because setupAttack reassigns it before each
        // replay.
        if (animId == this.startAnim) {
            if (this.repeatCount < mummy.eyeBallAttackLoop) {
                this.repeatCount++;
                setupAttack();
                this.mummy.setAnimState(this.startAnim, true, 1);
            } else {
                mummy.setAnimState(endAnim, false, 1);
            }
        } else if (animId == endAnim) {
            attackFinished = true;
        }
    }

    @Override
    public void onEvent(
                        int eventId, float floatValue, String stringValue) {
        if (eventId == 10) {
            muzzleVfx.setRemove(true);
            if (secondMuzzleVfx != null) {
                secondMuzzleVfx.setRemove(true);

            }
            mummy.fireMummyBullet(muzzleBone);
            // Only the both-eyes start animation fires a second bullet, from the right eye bone.
            if ((mummy.animation.currentIndex == Constants.MUMMY.eyesBothAttackStart)) {

                mummy.fireMummyBullet(secondMuzzleBone);
            }
        }
    }

    @Override
    public void changeState(State oldState) {
        // setupAttack must run before setAnimState, since it chooses startAnim.
        setupAttack();
        mummy.setAnimState(startAnim, false, 1);
        // Reset after the first round has started, so with eyeBallAttackLoop 2 there are 3 rounds
        // in total.
        repeatCount = 0;
        attackFinished = false;
        mummy.updateEyeOffsets();
    }


    @Override
    public boolean canChangeTo(State nextState) {
        // A switch to a global state removes the muzzle VFX so they do not outlive the attack; the
        // returned value is still attackFinished.
        if (mummy.isGlobalState(nextState.stateType)) {
            muzzleVfx.setRemove(true);
            if (secondMuzzleVfx != null) {
                secondMuzzleVfx.setRemove(true);
            }

        }
        return attackFinished;
    }


    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

    }

    public final void setupAttack() {
        // randomIntBelow(3) picks branch 0 (right eye), 1 (left eye) or any other value (both
        // eyes); each branch creates a new muzzle VFX on its bone.
        int index = PlatformService.randomIntBelow(3);
        if (index == 0) {
            startAnim = Constants.MUMMY.eyesRightLezerAttackStart;
            endAnim = Constants.MUMMY.eyesRightLezerAttackEnd;
            muzzleBone = mummy.shootBoneRight;
            muzzleVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_ENERGY_BALL_MUZZLE, false, -1, 0, 1, mummy, true, muzzleBone);
        } else if (index == 1) {
            startAnim = Constants.MUMMY.eyesLeftLezerAttackStart;
            endAnim = Constants.MUMMY.eyesLeftAttackEnd;
            muzzleBone = mummy.shootBoneLeft;
            muzzleVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_ENERGY_BALL_MUZZLE, false, -1, 0, 1, mummy, true, muzzleBone);
        } else {
            startAnim = Constants.MUMMY.eyesBothAttackStart;
            endAnim = Constants.MUMMY.eyesBothAttackEnd;
            muzzleBone = mummy.shootBoneLeft;
            secondMuzzleBone = mummy.shootBoneRight;

            muzzleVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_ENERGY_BALL_MUZZLE, false, -1, 0, 1, mummy, true, muzzleBone);
            secondMuzzleVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_ENERGY_BALL_MUZZLE, false, -1, 0, 1, mummy, true, secondMuzzleBone);

        }
    }

    public boolean disposingEyeBallAttack = false;

    @Override
    public void clearLock() {
        // Re-entry guard around the cleanup, cleared at the end so the state can be cleaned again.
        if (disposingEyeBallAttack) return;
        disposingEyeBallAttack = true;

        muzzleBone = null;
        secondMuzzleBone = null;
        if (muzzleVfx != null) {
            muzzleVfx._deallocateClass();
        }
        muzzleVfx = null;

        // Deallocate secondMuzzleVfx if it exists
        if (secondMuzzleVfx != null) {
            secondMuzzleVfx._deallocateClass();
        }
        secondMuzzleVfx = null;

        super.clearLock();

        disposingEyeBallAttack = false;
    }
}
