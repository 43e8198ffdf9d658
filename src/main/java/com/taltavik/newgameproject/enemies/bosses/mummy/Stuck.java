/*
 * Handles the mummy being stuck after a hand smash. On entry it picks left, right or centred stuck
 * animations from the animation still playing. It then plays the stuck animation followed by
 * stuck-to-stand, or only stuck-to-stand when stuckPending is false. Completion of stuck-to-stand
 * sets stuckComplete, which canChangeTo returns.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

// Plays a stuck animation matching the last smash, then the stuck-to-stand animation.
public class Stuck extends MummyState {
    public Stuck(EnemyMummy enemyMummy) {
        super(114, enemyMummy);
    }

    private void chooseAnimations() {
        // Reads the animation before changeState replaces it, so this must run ahead of
        // setAnimState; any index other than the two side smashes falls back to the centred pair.
        int i = mummy.animation.currentIndex;
        if (i == Constants.MUMMY.handSmashLeft) {
            stuckAnim       = Constants.MUMMY.handStuckLeft;
            stuckToStandAnim = Constants.MUMMY.handStuckToStandLeft;
        } else if (i == Constants.MUMMY.handSmashRight) {
            stuckAnim       = Constants.MUMMY.handStuckRight;
            stuckToStandAnim = Constants.MUMMY.handStuckToStandRight;
        } else {
            stuckAnim       = Constants.MUMMY.handStuck;
            stuckToStandAnim = Constants.MUMMY.handStuckToStand;
        }
    }

    @Override
    public void changeState(State oldState) {
        stuckComplete = false;
        chooseAnimations();
        if (mummy.stuckPending) {
            // Passes mummy.stuckLoop as the third argument where the other plays in this state
            // pass 1.
            mummy.setAnimState(stuckAnim, false, mummy.stuckLoop);
        } else {
            mummy.setAnimState(stuckToStandAnim, false, 1);
        }
        // Cleared while stuck; canChangeTo sets it back to true when the state finishes or a
        // global state is requested.
        mummy.handEnemy.ignoreJumpOver = false;
        mummy.stuckCounter = 0;
    }

    @Override
    public void updateForObject(GameObject enemy) {
    }

    @Override
    public void onEvent(int id, float argsCount, String label) {
    }

    @Override
    public boolean canChangeTo(State newState) {
        // The side effects happen even when the answer is false: a request for a global state
        // re-enables ignoreJumpOver and sets stuckPending, so the next entry plays the full stuck
        // animation.
        if (stuckComplete || mummy.isGlobalState(newState.stateType)) {
            mummy.handEnemy.ignoreJumpOver = true;
            mummy.stuckPending = true;
        }
        return stuckComplete;
    }

    public int stuckAnim;
    public int stuckToStandAnim;
    public boolean stuckComplete;

    @Override
    public void onExit() {
    }

    @Override
    public void setStateType(int animID) {
        if (animID == stuckAnim) {
            mummy.setAnimState(stuckToStandAnim, false, 1);
        } else if (animID == stuckToStandAnim) {
            stuckComplete = true;
        }
    }

    public boolean running = false;

    @Override
    public void clearLock() {
        if (running) return;
        running = true;
        super.clearLock();
        running = false;
    }
}
