/*
 * Freeze state (type 61) that hands movement to a behaviour chosen by enemy kind; water enemies
 * out of water use the ground behaviour. changeState pauses the skeleton, enables pickup and
 * starts the behaviour. updateForObject may swap to the water behaviour and forwards each contact.
 * onExit ticks the revive timer and runs the behaviour, and canChangeTo restores the enemy and
 * resets the behaviour.
 */
package com.taltavik.newgameproject.enemies.states.FreezeManager;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.player.PlayerState;

public class FreezeForAll extends EnemyState {
    public Behavior behavior;
    public float savedAnimTime;
    /**
     * This flag is set once and never cleared, so clearLock does its work only on the first call.
     */
    public boolean disposingFreezeForAll = false;
    public Behavior groundBehavior = new GroundFreeze();
    public Behavior airBehavior = new AirFreeze();
    public Behavior waterBehavior = new WaterFreeze();
    public FreezeForAll(Enemy enemy) {
        super(61, enemy);
    }

    @Override
    public void clearLock() {
        if(disposingFreezeForAll) {return;};
        disposingFreezeForAll = true;

        behavior = null;
        groundBehavior = null;
        airBehavior = null;
        waterBehavior = null;
    }

    @Override
    public void setStateType(int stateType) {

    }

    @Override
    public void onEvent(int stateId, float timeInSecs, String param) {

    }

    @Override
    public void changeState(State previousState) {

        savedAnimTime = enemy.animation.skeleton.getTimeScale();
        enemy.animation.skeleton.setTimeScale(0);//Pause animation
        enemy.isAcidBody = false;
        if (enemy.canBePicked) {
            enemy.canPlayerPickUp = true;//Player can pickup the frozen objects
        }
        enemy.velocity.posX = 0;
        // If no kind flag matches, behavior keeps whatever it held before.
        if (enemy.isGroundEnemy) {
            behavior = groundBehavior;
        } else if (enemy.isAerialEnemy) {
            behavior = airBehavior;
        } else if (enemy.isWaterEnemy) {
            if (enemy.isInWater) {
                behavior = waterBehavior;
            } else {
                behavior = groundBehavior;
            }
        }
        behavior.start(enemy);
    }

    @Override
    public boolean canChangeTo(State newState) {
        applyFreeze();
        // AirFreeze clears its hover latch here, so a later freeze starts hovering again.
        behavior.reset();
        return true;
    }

    private void applyFreeze() {
        enemy.collision.setLayerName("enemyLayer");
        enemy.animation.skeleton.setTimeScale(savedAnimTime);//Resume saved time after playing
        enemy.velocity.set(enemy.initialVelocity);
        PlayerState.releaseCarriedObject(-4f);
        enemy.canPlayerPickUp = false;
        enemy.isAcidBody = true;
        enemy.reviveTimer.stop();
    }

    @Override
    public void updateForObject(GameObject otherObject) {
        if (otherObject.ID == 503) { // water
            enemy.currentWater = otherObject;
            // The dead zones zero out small values so the rest test below can pass.
            enemy.maxVelocityY = Utility.applyDeadZone(enemy.maxVelocityY, .05f);
            enemy.velocity.posX = Utility.applyDeadZone(enemy.velocity.posX, .04f);

            // This matches by name and relies on the behaviour's toString containing its class
            // name.
            if (!behavior.toString().contains("WaterFreeze") && enemy.velocity.posX == 0 && enemy.maxVelocityY == 0) { //If the object is at rest then change to WaterFreeze
                behavior = waterBehavior;
                behavior.start(enemy);
                enemy.collision.setLayerName("enemyLayer");
            }

        }
        // Every contact, water or not, also goes to the current behaviour.
        behavior.onTrigger(otherObject);
    }

    @Override
    public void onExit() {
        if(enemy.reviveTimer.tick()){
            enemy.isFrozen = false;
        }
        behavior.execute();//Execute behavior
    }
}
