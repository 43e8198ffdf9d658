/*
 * Keeps the mummy idling. Entering resets completedStandCycles, loops idle_anim, updates the
 * animation and refreshes eye offsets, and each animation id reported afterwards counts one more
 * stand cycle and restarts idle. onExit eases the hand enemy's three hand bones toward their
 * stored lengths.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.State;

public class MummyIdle extends MummyState {
    public MummyIdle(EnemyMummy enemy) {
        super(117,enemy);
    }

    @Override
    public void setStateType(int animId) {
        // Counts every reported animation id, not only idle's.
        mummy.completedStandCycles++;
        mummy.setAnimState(this.enemy.idle_anim,true,1);
    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void changeState(State oldState) {
        mummy.completedStandCycles=0;
        mummy.setAnimState(this.enemy.idle_anim,true,1);
        mummy.animation.update();
        mummy.updateEyeOffsets();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

        // Each call closes only 5% of the gap between a bone's X and its length, so the hands
        // settle over repeated calls rather than snapping.
        smoothBone(mummy.handEnemy.leftHandBone, mummy.handEnemy.leftHandLength);
        smoothBone(mummy.handEnemy.rightHandBone, mummy.handEnemy.rightHandLength);
        smoothBone(mummy.handEnemy.mainHandBone, mummy.handEnemy.mainHandLength);
    }



    public final void smoothBone(Bone handBone, float handLength) {
        float value = 0.05f;
        // Lerp with factor 0.05: getX() of 100 toward a length of 200 gives 105, which is passed to
        // setPosition().
        handLength = Utility.lerp(handBone.getX(), handLength, value);
        handBone.setPosition(handLength, handBone.getY());
    }
}
