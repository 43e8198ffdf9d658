/*
 * Runs the mummy's snake attack. Entering plays the snake-out animation once. When that finishes,
 * the body switches to the stand animation and both snake bones are hidden by scaling them to
 * zero. When snake-in finishes, the attack is marked done. The state can only be left once
 * attackDone is set, and onExit restores bone scale and starts snake-in when the snake enemy
 * reports itself active.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class SnakeInOutAttack extends MummyState {
    public SnakeInOutAttack(EnemyMummy enemyMummy) {
        super(113, enemyMummy);
    }

    @Override
    public void changeState(State oldState) {
        mummy.setAnimState(Constants.MUMMY.snakeOut, false, 1);
        attackDone = false;
    }

    @Override
    public void updateForObject(GameObject enemy) {
    }

    @Override
    public void onEvent(int id, float argsCount, String label) {
    }

    @Override
    public boolean canChangeTo(State newState) {
        // False from entry until the snake-in animation completes, so every requested transition
        // is refused before that.
        return attackDone;
    }

    @Override
    public void onExit() {
        if (mummy.snakeEnemy.animation.currentIndex == Constants.MUMMY.snakeIn) {
            setBoneScale(1);
        }
        // Clearing snakeActive right after starting snake-in means later calls do not restart that
        // animation.
        if (mummy.snakeEnemy.snakeActive) {
            mummy.setAnimState(Constants.MUMMY.snakeIn, false, 1);
            mummy.snakeEnemy.snakeActive = false;
        }
        // isHurt is cleared once the hurt animation starts, so one hit plays it only once.
        if (mummy.isHurt) {
            mummy.animation.play(Constants.MUMMY.hurt, true, 1);
            mummy.isHurt = false;
        }
    }

    public final void setBoneScale(int i) {
        mummy.snakeEnemy.snakeLeft.setScale(i);
        mummy.snakeEnemy.snakeRight.setScale(i);
    }

    @Override
    public void setStateType(int animID) {
        if (animID == Constants.MUMMY.hurt) {
            // Return the body to the snake's current animation after being hurt
            mummy.animation.play(mummy.snakeEnemy.animation.currentIndex, false, mummy.snakeEnemy.animation.totalFrames);
        }
    }

    /**
     * Reset on each entry and set only by snake-in completing; it is the sole condition
     * canChangeTo checks.
     */
    public boolean attackDone;

    public void onAnimationComplete(int completedAnim) {
        if (completedAnim == Constants.MUMMY.snakeOut) {
            mummy.setAnimState(Constants.MUMMY.stand, false, -1);
            setBoneScale(0);
        } else if (completedAnim == Constants.MUMMY.snakeIn) {
            attackDone = true;
        }
    }

    public boolean running = false;

    @Override
    public void clearLock() {
        // Guards against re-entry: a nested clearLock call made while super.clearLock runs returns
        // at once instead of recursing.
        if (running) return;
        running = true;
        super.clearLock();
        running = false;
    }
}
