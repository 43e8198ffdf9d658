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
        // Each completed idle loop counts one stand cycle; the counter is reset on entry.
        mummy.completedStandCycles++;
        mummy.playAnimation(this.enemy.idle_anim,true,1);
    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void changeState(State oldState) {
        mummy.completedStandCycles=0;
        mummy.playAnimation(this.enemy.idle_anim,true,1);
        mummy.animation.update();
        mummy.onStateStart();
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

        // Eases each hand bone toward its stored hand length on exit.
        smoothBone(mummy.hand.leftHandBone, mummy.hand.leftHandLength);
        smoothBone(mummy.hand.rightHandBone, mummy.hand.rightHandLength);
        smoothBone(mummy.hand.mainHandBone, mummy.hand.mainHandLength);
    }



    public final void smoothBone(Bone handBone, float handLength) {
        float value = 0.05f;
        // Lerp with factor 0.05: p() of 100 toward a length of 200 gives 105, which is passed to
        // s().
        handLength = Utility.lerp(handBone.p(), handLength, value);
        handBone.s(handLength, handBone.q());
    }
}
