/*
 * Path-following state, type 4. Entry starts the patrol animation and records the path's minimum
 * z. Each onExit moves the enemy along pathWay and turns it toward its horizontal velocity.
 * Leaving restores initialVelocity except for a few target states.
 */
package com.taltavik.newgameproject.enemies.states;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;

public class FollowPath extends EnemyState {



    public FollowPath(Enemy enemy) {
        super(4,enemy);

    }
    /**
     * This is its own re-entry flag, separate from the base disposing flag, so a nested clearLock
     * call returns early at this level.
     */
    public boolean disposingFollowPath = false;
    @Override
    public void clearLock() {
        if(disposingFollowPath) {return;};
        disposingFollowPath = true;

        super.clearLock();
        disposingFollowPath = false;
    }
    @Override
    public void setStateType(int stateType) {

    }

    @Override
    public void onEvent(int stateId, float timeInSecs, String param) {

    }
    public float startHeight;
    @Override
    public void changeState(State previousState) {
        // A fly_patrol_anim of 0 means none is set, so patrol_anim is used instead.
        enemy.animation.play(enemy.fly_patrol_anim==0?enemy.patrol_anim:enemy.fly_patrol_anim, true, -1);
        if(enemy.pathWay != null){
            enemy.pathWay.updateVelocity();
            startHeight = enemy.pathWay.getMinZ();
        }
    }

    @Override
    public boolean canChangeTo(State newState) {
        // Velocity is kept when heading to state 15 or 118 (DiveOnPath), or when followPathInHurt
        // is set; the transition itself is always allowed.
        if (newState.stateType != 15 && !enemy.followPathInHurt && !(newState.stateType == 118)) {
            enemy.velocity.set(enemy.initialVelocity);
        }

        return true;
    }


    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        if(enemy.pathWay != null){
            enemy.followPath();
            if(enemy.ID == 400){
                // Only ID 400 scales with depth. The target is the z distance from startHeight
                // divided by 500, so startHeight 100 and vertex z 600 give 1.0, approached with
                // lerp factor 0.05; drawOrder follows the same z.
                enemy.setScale(Utility.lerp(enemy.getScaleX(),Math.abs(startHeight - enemy.pathWay.vertices[enemy.pathWay.toIndex][2])/500,0.05f));
                enemy.drawOrder = enemy.pathWay.vertices[enemy.pathWay.toIndex][2];
            }
            enemy.facingDirection = enemy.movingDirection = Utility.signOrPositive(enemy.velocity.posX);

        }
    }


}
