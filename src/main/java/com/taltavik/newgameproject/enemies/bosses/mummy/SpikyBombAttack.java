/*
 * Runs the mummy's spiky bomb attack as a chain of start, loop and end animations. Each completion
 * reported through setStateType advances to the next, and the end animation sets done. Each
 * animation event with id 10 fires muzzle effects at both snake shoot bones and spawns one bomb
 * from each, stepping the spawn X inward from both camera edges per event. The state accepts a
 * transition only after done is set.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.PlatformService;

public class SpikyBombAttack extends MummyState {
    public SpikyBombAttack(EnemyMummy enemyMummy) {
        super(112, enemyMummy);
    }

    @Override
    public void changeState(State oldState) {
        mummy.setAnimState(Constants.MUMMY.snakeBombAttackStart, false, 1);
        // The event whose loop index equals this value passes true as the second spawnSpikyBomb
        // argument.
        bombSpawnCount = PlatformService.randomIntBelow(4);
        // Restarting at 0 makes the spawn positions start again at the camera edges on every
        // entry.
        bombLoopCount = 0;
        done = false;
    }

    @Override
    public void updateForObject(GameObject enemy) {
    }

    @Override
    public void onEvent(int id, float argsCount, String label) {
        if (id == 10) {
            // Muzzle effect at both snake bones
            AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_SNAKE_MUZZLE, false, 1, 0.0f, 1.0f, mummy, true, mummy.snakeEnemy.shootBone1);
            AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_SNAKE_MUZZLE, false, 1, 0.0f, 1.0f, mummy, true, mummy.snakeEnemy.shootBone2);

            // Place the bones inward from the camera edges, further in on each loop
            mummy.spawnSpikyBomb(mummy.snakeEnemy.shootBone1, bombLoopCount == bombSpawnCount, CameraController.getRight() - (100 + bombLoopCount * 200), bombLoopCount);
            mummy.spawnSpikyBomb(mummy.snakeEnemy.shootBone2, bombLoopCount == bombSpawnCount, CameraController.getLeft() + (100 + bombLoopCount * 200), bombLoopCount);
            bombLoopCount++;
        }
    }

    @Override
    public boolean canChangeTo(State newState) {
        return done;
    }

    public int bombSpawnCount;
    public int bombLoopCount;
    public boolean done;

    @Override
    public void onExit() {
    }

    @Override
    public void setStateType(int animID) {
        if (animID == Constants.MUMMY.snakeBombAttackStart) {
            mummy.setAnimState(Constants.MUMMY.snakeBombAttackLoop, false, 1);
        } else if (animID == Constants.MUMMY.snakeBombAttackLoop) {
            mummy.setAnimState(Constants.MUMMY.snakeBombAttackEnd, false, 1);
        } else if (animID == Constants.MUMMY.snakeBombAttackEnd) {
            done = true;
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
