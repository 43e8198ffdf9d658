/*
 * Mummy state that plays brokenHand once. Event 121 spawns explosions at both of the hand enemy's
 * bones. On completion the hand enemy is removed, handDestroyed is set and a crystal glow is
 * attached to handBone. canChangeTo holds the mummy here until then.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;

public class BreakHand extends MummyState {
    public boolean isDeallocating = false;
    public boolean handBroken;
    public Bone handBone;

    @Override
    public void clearLock() {
        // Re-entry guard, as in the other mummy states; handBone is released before the super
        // call.
        if (isDeallocating)
            return;

        isDeallocating = true;

        handBone = null;
        super.clearLock();

        isDeallocating = false;
    }

    public BreakHand(EnemyMummy enemy) {
        super(116, enemy);
        // Looked up once when the state is built and reused for the glow.
        handBone = mummy.animation.skeleton.skeleton.findBone("bone15");
    }

    @Override
    public void setStateType(int animationId) {
        // Runs on any animation completion. Only brokenHand is played, so this fires once, when it
        // ends.
        mummy.handEnemy.setRemove(true);
        mummy.handDestroyed = true;
        // Stored on the mummy so BreakCrystal can remove it on entry.
        mummy.additiveVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_CRYSTAL_GLOW, -1, 2f, false, mummy, true, handBone);
        handBroken = true;
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {
        // Event 121 comes mid-animation, while mummy.handEnemy still exists; it is removed only on
        // completion.
        if (eventId == 121) {
            VFX.createVFX(VFX.SPIKY_EXPLOSION, mummy.handEnemy.hand2Bone, true, 1, 0f, 3f, mummy);
            VFX.createVFX(VFX.SPIKY_EXPLOSION, mummy.handEnemy.handBone, true, 1, 0f, 3f, mummy);
        }
    }

    @Override
    public void changeState(State oldState) {
        handBroken = false;
        mummy.isHurt = false;
        mummy.setAnimState(Constants.MUMMY.brokenHand, false, 1);
    }

    @Override
    public boolean canChangeTo(State newState) {
        return handBroken;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }
}
