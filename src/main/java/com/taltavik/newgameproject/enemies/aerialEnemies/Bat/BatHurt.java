/*
 * Bat hurt state that picks which hurt clip the shared Hurt logic uses, based on the clip playing
 * when the hit lands. Flying, flying-attack and stand-to-fly clips get the airborne hurt clip, and
 * any other clip gets the standing one.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.Bat;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class BatHurt extends Hurt {
    public BatHurt(Enemy e) {
        super(e, false);
    }

    @Override
    public void changeState(State prev) {
        // hurt_anim is assigned before delegating to super.changeState, so the parent state
        // already sees the chosen clip.
        if (isAttackAnimPlaying()) {
            enemy.hurt_anim = Constants.BAT.hurt;
        } else {
            enemy.hurt_anim = Constants.BAT.standHurt;
        }
        super.changeState(prev);
    }

    public final boolean isAttackAnimPlaying() {
        int animIndex = enemy.animation.currentIndex;
        if (animIndex == Constants.BAT.fly || animIndex == Constants.BAT.flyAttack || animIndex == Constants.BAT.standToFly) {
            return true;
        }
        return false;
    }
}
