/*
 * Plays a hurt reaction that depends on what the mummy was doing: changeState maps the running
 * animation to a jump-over variant, stores it and plays it once, and canChangeTo refuses
 * transitions until setStateType sees that animation's id.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class MummyHurt extends MummyState {
    public boolean jumpOverDone;

    public MummyHurt(EnemyMummy enemy) {
        super(15, enemy);
    }

    @Override
    public void setStateType(int animId) {
        if (animId == enemy.jumpOverHurt_anim) jumpOverDone = true;
    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void changeState(State oldState) {
        jumpOverDone = false;
        // The current index must be read before setAnimState replaces it.
        mummy.jumpOverHurt_anim = mapToJumpAnim(mummy.animation.currentIndex);
        mummy.setAnimState(enemy.jumpOverHurt_anim, false, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return jumpOverDone;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

    }

    /**
     * Each hand-stuck pose maps to its own jump-over animation; anything else, such as idle, falls
     * back to plain hurt.
     */
    public final int mapToJumpAnim(int anim) {
        if (anim == Constants.MUMMY.handStuckLeft) return Constants.MUMMY.handStuckJumpOverLeft;
        if (anim == Constants.MUMMY.handStuckRight) return Constants.MUMMY.handStuckJumpOverRight;
        if (anim == Constants.MUMMY.handStuck) return Constants.MUMMY.handStuckJumpOver;
        return Constants.MUMMY.hurt;
    }


    public boolean disposingMummyHurt = false;

    @Override
    public void clearLock() {
        // Re-entry guard wrapping the parent cleanup.
        if (disposingMummyHurt) return;
        disposingMummyHurt = true;
        super.clearLock();
        disposingMummyHurt = false;

    }
}
