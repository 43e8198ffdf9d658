/*
 * Walks the enemy while it is auto-moving. Entering loops the walk animation, each update runs the
 * parent class's movement step, and chooseNextState returns null. A transition out of this state
 * therefore has to come from outside it.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

public class EnemyStateAutoMove extends EnemyStateMoveAbstract {
    public EnemyStateAutoMove(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onEnter(EnemyState previousState) {
        super.onEnter(previousState);

        enemy.animation.play(Constants.EnemyAnimations.walk, true, -1);
    }

    @Override
    public EnemyState update() {
        // The parent update's return value is discarded; only this class's chooseNextState decides
        // the result.
        super.update();

        return chooseNextState();
    }

    @Override
    public void applyMovement(boolean instantMotion) {
        // The x position advances by velocity.posX × movingDirection × deltaTime. movingDirection
        // is then recomputed by Utility.signOrDefault from that product, with the current
        // direction as the fallback.
        enemy.position.posX += enemy.velocity.posX * enemy.movingDirection * enemy.deltaTime;
        enemy.movingDirection = Utility.signOrDefault(enemy.velocity.posX * enemy.movingDirection, enemy.movingDirection);
    }

    public EnemyState chooseNextState() {

        return null;
    }
}
