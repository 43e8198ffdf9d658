/*
 * State for a fish moving with its parent group. Entering it plays the patrol animation and allows
 * forward movement. onExit snaps the fish, copies the parent's facing and places the fish at the
 * parent's position minus the offset recorded in EnemyCommonFish.onCreatedAllObjects.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.CommonFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class GroupFollow extends EnemyState {
    /**
     * Makes clearLock return at once if it is re-entered while super.clearLock runs.
     */
    public boolean isDeallocating;
    public Point targetPosition = new Point();

    public GroupFollow(Enemy gameObject) {
        super(84, gameObject);
        this.isDeallocating = false;
    }

    @Override
    public void clearLock() {
        if(isDeallocating){
            return;
        }
        isDeallocating = true;
        // targetPosition is unlocked and dropped before the base cleanup, so a repeated call finds
        // it null and skips the unlock.
        if (this.targetPosition != null) {
            this.targetPosition.unlock();
        }
        this.targetPosition = null;

        super.clearLock();

        isDeallocating = false;
    }

    @Override
    public void setStateType(int type) {
    }

    @Override
    public void onEvent(int eventID, float fps, String eventName) {
    }

    @Override
    public void changeState(State fromState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);
        enemy.canMoveForward = true;
    }

    @Override
    public boolean canChangeTo(State toState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject object) {
    }

    @Override
    public void onExit() {
        EnemyUtils.snapToGround(enemy);
        EnemyUtils.snapToWaterOrGround(enemy);

        // followParentPosition runs after both snaps, so its position write comes last.
        enemy.facingDirection = enemy.parent.gameObject.facingDirection;
        followParentPosition();
    }

    public final void followParentPosition(){
        // Example: an offset of (40, -30) with the parent at (600, 200) puts the fish at (560,
        // 230).
        targetPosition.posX = enemy.parent.position.posX - enemy.relativePosition.posX;
        targetPosition.posY = enemy.parent.position.posY - enemy.relativePosition.posY;
        enemy.position.setXY(targetPosition.posX, targetPosition.posY);

        enemy.rotation = enemy.parent.gameObject.rotation;
    }
}
