package com.taltavik.newgameproject.enemies.groundEnemies.Penguin;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

/**
 * Flutter patrol: the penguin turns once after passing flutterLimit ahead of its start, and
 * gravity applies only after it has covered twice flutterLimit.
 */
public class PatrolInAir extends EnemyState {

    public float turnX; // X position at which the enemy turns around
    public boolean hasTurned; // whether the enemy has already turned around during this patrol
    public float distanceTravelled; // horizontal distance travelled during this patrol

    // Prevents re-entrant calls of clearLock
    public boolean isDeallocating = false;

    public float flutterLimit; // flutter distance taken from the penguin

    /**
     * Constructor for PatrolInAir state.
     * @param enemy The enemy instance this state belongs to
     */
    public PatrolInAir(Enemy enemy) {
        super(33, enemy);
        // Only valid for an EnemyPenguin; any other enemy throws ClassCastException. The value is
        // read once, so later changes on the penguin are not seen.
        this.flutterLimit = ((EnemyPenguin) enemy).flutterLimit;
    }

    /**
     * Delegates to the parent class, guarding against re-entrant calls.
     */
    @Override
    public void clearLock() {
        if (isDeallocating) return;
        isDeallocating = true;

        // The flag is cleared after the parent returns, so later calls run normally.
        super.clearLock();
        isDeallocating = false;
    }

    /**
     * Empty implementation for this state.
     * @param type The state type
     */
    @Override
    public void setStateType(int type) {
        // Method intentionally left empty as not required for this state
    }

    /**
     * Empty implementation for this state.
     * @param eventID The event identifier
     * @param frameTime The frame time when event occurred
     * @param eventName The name of the event
     */
    @Override
    public void onEvent(int eventID, float frameTime, String eventName) {
        // Method intentionally left empty as not required for this state
    }

    /**
     * Sets up animation, turning position and movement when entering the flutter patrol state.
     * @param oldState The previous state that enemy was in
     */
    @Override
    public void changeState(State oldState) {
        // Plays the flying patrol animation for the enemy
        Enemy enemy = this.enemy;
        enemy.animation.play(enemy.fly_patrol_anim, false, -1);
        // Resets the distance traveled counter
        this.distanceTravelled = 0.0F;
        // Turning position lies one flutter limit ahead in the facing direction
        this.turnX = this.enemy.position.posX + this.flutterLimit * this.enemy.facingDirection;
        // Initializes the turned flag to false
        this.hasTurned = false;
        // Reduces horizontal velocity by 25%
        this.enemy.velocity.posX *= 0.75F;
    }

    /**
     * Resets velocity to the initial velocity and always allows the transition.
     * @param newState The state to transition to
     * @return Always returns true as transitions are always allowed
     */
    @Override
    public boolean canChangeTo(State newState) {
        Enemy enemy = this.enemy;
        // Runs on every transition check, restoring the speed cut on entry; the change is never
        // refused.
        enemy.velocity.set(enemy.initialVelocity);
        return true;
    }

    /**
     * Empty implementation for this state.
     * @param gameObject The game object to update for
     */
    @Override
    public void updateForObject(GameObject gameObject) {
        // Method intentionally left empty as not required for this state
    }

    /**
     * Turns at the turning position, moves forward and applies gravity once
     * twice the flutter limit has been travelled.
     */
    @Override
    public void onExit() {
        EnemyUtils.snapToGround(this.enemy);
        // Checks if enemy should turn around after passing the turning position
        if (!this.hasTurned) {
            Enemy enemy = this.enemy;
            int facingDirection = enemy.facingDirection;
            // Strict comparison: standing exactly on turnX does not turn yet.
            boolean hasExceededLimit = facingDirection == 1 && enemy.position.posX > this.turnX ||
                                     facingDirection == -1 && enemy.position.posX < this.turnX;
            if (hasExceededLimit) {
                this.hasTurned = true;
                // Reverses enemy direction and animation orientation
                enemy.movingDirection = -facingDirection;
                enemy.facingDirection = -facingDirection;
                // The skeleton receives the new facing in the same frame as the turn.
                enemy.animation.skeleton.skeleton.setFlipX((-facingDirection) == -1);
            }
        }
        EnemyUtils.updateForwardMovement(this.enemy, false);
        Enemy enemy = this.enemy;
        // If blocked, reverse direction
        if (!enemy.canMoveForward) {
            // When blocked, the penguin reverses without moving and adds no distance.
            enemy.movingDirection = -enemy.movingDirection;
            enemy.facingDirection = -enemy.facingDirection;
        } else {
            // If enemy can move forward, move and track distance
            EnemyUtils.moveForward(enemy);
            // Example: speed 3 and flutterLimit 50 reach 102 > 100 after 34 moving steps, and
            // gravity starts then.
            this.distanceTravelled += this.enemy.velocity.posX;
        }
        // Applies gravity if enemy has traveled more than twice the flutter limit
        if (this.distanceTravelled > this.flutterLimit * 2.0F) {
            EnemyUtils.applyGravity(this.enemy);
        }
    }
}
