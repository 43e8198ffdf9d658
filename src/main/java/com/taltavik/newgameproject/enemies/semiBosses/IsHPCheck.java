/*
 * Transition condition satisfied while the enemy's HP percentage lies in a band. The upper bound
 * is inclusive and the lower bound exclusive.
 */
package com.taltavik.newgameproject.enemies.semiBosses;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsHPCheck extends TransitionCondition {
    public float maxHPPercent;
    public float minHPPercent;

    public boolean evaluating = false;
    public IsHPCheck() {
    }

    @Override
    public void dispose() {
        if (evaluating) {
            return ;
        }
        evaluating  =true;
        super.dispose();
        evaluating = false;
    }

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Example: 40 of 200 HP is 20%. With max 50 and min 20 this fails, since 20 is not above
        // 20.
        float percent = ((enemy.currentHP / enemy.maxHP)*100.0f);
        return maxHPPercent >= percent  && percent > minHPPercent;
    }

    @Override
    public void setParameters(String[] params) {
        super.setParameters(params);
        // params[0] is the upper bound and params[1] the lower. Fewer than two params throws.
        this.maxHPPercent = Float.parseFloat(params[0]);
        this.minHPPercent = Float.parseFloat(params[1]);
    }
}
