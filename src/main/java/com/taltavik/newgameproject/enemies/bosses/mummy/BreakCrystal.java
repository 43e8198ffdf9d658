/*
 * Mummy state that breaks the crystal. Entry removes the current additive VFX and plays
 * brokenCrystal. That animation's completion swaps the crystal attachment, marks the crystal
 * destroyed and plays brokenCrystalEnd, whose completion allows leaving.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class BreakCrystal extends MummyState {
    public boolean crystalBroken;
    public boolean isDeallocating = false;
    @Override
    public void clearLock() {
        // Re-entry guard: a nested clearLock call during super.clearLock returns at once instead
        // of recursing.
        if(isDeallocating)
            return;
        
        isDeallocating = true;
        
        super.clearLock();

        isDeallocating = false;
    }
    public BreakCrystal(EnemyMummy enemy) {
        super(110, enemy);
    }


    @Override
    public void setStateType(int animationId) {
        // crystalDestroyed closes CanBreakCrystal. crystalBroken, set when brokenCrystalEnd
        // completes, is what lets this state be left.
        if (animationId == Constants.MUMMY.brokenCrystal) {
            mummy.animation.skeleton.skeleton.setAttachment("crystal", "crystal");
            mummy.setCrystalAttachment();

            mummy.crystalDestroyed = true;
            mummy.setAnimState(Constants.MUMMY.brokenCrystalEnd, false, 1);
            mummy.additiveVfx.animation.update();
        } else if (animationId == Constants.MUMMY.brokenCrystalEnd)
            crystalBroken = true;
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {

    }

    @Override
    public void changeState(State oldState) {
        mummy.animation.play(Constants.MUMMY.brokenCrystal, false, 1);
        // mummy.additiveVfx is the crystal glow BreakHand attaches when the hand breaks.
        mummy.additiveVfx.setRemove(true);
        crystalBroken = false;
        mummy.isHurt = false;
    }

    @Override
    public boolean canChangeTo(State newState) {
        return crystalBroken;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }
}
