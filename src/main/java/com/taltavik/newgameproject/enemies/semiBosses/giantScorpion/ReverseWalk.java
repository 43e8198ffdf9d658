/*
 * Enemy state that walks backwards. On entry it plays patrol_anim_2 once and sets movingDirection
 * opposite to facingDirection, and each onExit call moves the enemy by velocity.posX in that
 * direction. When forward movement is blocked, hitWall is set, and only then does canChangeTo
 * allow a new state, restoring movingDirection to the facing side.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class ReverseWalk extends EnemyState {
    public boolean hitWall;
    public boolean blockDeallocation = false;

    public ReverseWalk(Enemy enemy) {
        super(68, enemy);
    }

    @Override
    public void clearLock() {
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        super.clearLock();
        blockDeallocation = false;
    }

    @Override
    public void setStateType(int _animID) {
        // When called with the walk-back clip, it restarts that clip looping.
        if (_animID == enemy.patrol_anim_2) {
            enemy.animation.play(enemy.patrol_anim_2, true, 1);
        }

    }

    @Override
    public void onEvent(int eventID, float eventTime, String s) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.patrol_anim_2, false, 1);
        hitWall = false;
        // A facingDirection of 1 gives movingDirection -1, so the enemy retreats while still
        // facing forward.
        enemy.movingDirection = -enemy.facingDirection;
    }

    @Override
    public boolean canChangeTo(State newState) {
        // A target of type 15 also restores movingDirection, even though the change is refused
        // until hitWall is set.
        if (hitWall || newState.stateType == 15) {
            enemy.movingDirection = enemy.facingDirection;
        }
        return hitWall;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.updateForwardMovement(enemy, true);

        if (!enemy.canMoveForward) {
            hitWall = true;
        }
        // With movingDirection -1 and velocity.posX 3, posX drops by 3 on each call.
        enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
    }
}
