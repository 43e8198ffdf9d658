/*
 * Holds a frozen water enemy (state type 19). Entering pauses its skeleton, stops horizontal
 * motion, makes it pickable and starts a short rise. Each onExit call steers vertical speed toward
 * the signed target kept in frameCountdown, with the freeze and twitch timers switching that
 * target. Once the enemy is out of the water, or nearly so, it switches to a fixed sine bob around
 * baseY. A player landing on it restarts the twitch. Overlapping terrain on any side kills it.
 * canChangeTo undoes the freeze, and clearLock releases both timers.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class FreezeWater extends EnemyState {
    /**
     * Phase, in degrees, of the sine bob that applyBounce uses.
     */
    public float bounceAngle;
    public boolean released = false;
    /**
     * Height the bob oscillates around, captured when bobbing starts.
     */
    public float baseY;
    public Timer freezeTimer = new Timer(0.2f);
    /**
     * Despite its name, this is the target vertical speed that dampVelocity eases toward: 5 or 12
     * at the start of a phase, and -5 or -3 once the freeze or twitch timer fires.
     */
    public int frameCountdown;
    public boolean isFalling;
    public boolean isTwitching;
    /**
     * Skeleton time scale saved on entry. canChangeTo puts it back.
     */
    public float savedAnimationTime;
    public Timer twitchTimer = new Timer(0.2f);
    /**
     * Set after a landing. The twitch stays on hold until the player leaves the ground.
     */
    public boolean waitingForGround;

    /**
     * Releases both pooled timers. The released flag makes a nested call return at once and is
     * cleared afterwards.
     */
    @Override
    public void clearLock() {
        if (this.released) {
            return;
        }
        this.released = true;
        Timer timer = this.freezeTimer;
        if (timer != null) {
            timer.unlock();
        }
        this.freezeTimer = null;
        Timer timer2 = this.twitchTimer;
        if (timer2 != null) {
            timer2.unlock();
        }
        this.twitchTimer = null;
        super.clearLock();
        this.released = false;
    }

    public FreezeWater(Enemy enemy) {
        super(19, enemy);
    }

    @Override
    public void setStateType(int animID) {
    }

    @Override
    public void onEvent(int eventID, float vectorX, String randomData) {
    }

    @Override
    public void changeState(State nextState) {
        this.enemy.reviveTimer.restart();
        this.savedAnimationTime = this.enemy.animation.skeleton.getTimeScale();
        // A time scale of 0 freezes the animation in place. canChangeTo restores the saved value
        // on any transition out.
        this.enemy.animation.skeleton.setTimeScale(0.0f);
        Enemy enemy = this.enemy;
        enemy.isAcidBody = false;
        if (enemy.canBePicked) {
            enemy.canPlayerPickUp = true;
        }
        this.enemy.velocity.posX = 0.0f;
        this.startFreezing();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Every transition out restores the enemy's collision layer, animation speed, velocity,
        // acid body flag and pick-up flag, and stops the freeze timer.
        this.enemy.collision.setLayerName("enemyLayer");
        this.enemy.animation.skeleton.setTimeScale(this.savedAnimationTime);
        this.enemy.velocity.set(this.enemy.initialVelocity);
        Enemy enemy = this.enemy;
        enemy.canPlayerPickUp = false;
        enemy.isAcidBody = true;
        this.frameCountdown = 0;
        this.freezeTimer.stop();
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {
        if (obj.isInWater) {
            return;
        }
        // Triggers for id 11 objects outside water. The object must be moving down or resting, its
        // lower edge one step ahead must be less than the enemy's min Y plus maxVelocityY plus 5,
        // and the enemy must be twitching. Objects in water are ignored.
        if (obj.ID == 11 && (obj.position.posY + (obj.collision.getShapeHeight() / 2.0f)) + obj.velocity.posY < this.enemy.collision.getMinY() + obj.maxVelocityY + 5.0f && obj.velocity.posY >= 0.0f && this.isTwitching) {
            Debug.logWarning("Generate Twitch");
            resetTwitch();
        }
    }

    private void resetTwitch() {
        this.waitingForGround = true;
        this.isTwitching = false;
        // A landing gives an upward target speed of 12. The twitch timer turns it into -3 after
        // 0.2.
        this.frameCountdown = 12;
        this.isFalling = false;
        this.twitchTimer.restart();
    }

    @Override
    public void onExit() {
        if (this.enemy.reviveTimer.tick()) {
            this.enemy.isFrozen = false;
        }
        // While the player stays on the ground, the wait goes on. On the first call with the
        // player off the ground, twitching resumes and the wait ends.
        if (this.waitingForGround) {
            boolean playerOnGround = ViewGamePlay.player.isOnGround;
            this.isTwitching = !playerOnGround;
            this.waitingForGround = playerOnGround;
        }
        if (this.freezeTimer.tick()) {
            this.freezeTimer.stop();
            this.frameCountdown = -5;
        }
        if (this.twitchTimer.tick()) {
            this.twitchTimer.stop();
            this.frameCountdown = -3;
        }
        if (!this.isFalling && !this.twitchTimer.isRunning()) {
            Enemy enemy = this.enemy;
            // Bobbing starts once no twitch is running and the enemy is out of water or its
            // position, less 20% of the center-to-top distance, is below the water top. Vertical
            // speed is zeroed and the current height becomes baseY.
            if (enemy.currentWater == null || enemy.position.posY - (enemy.calculateDistFromCenterToTopCollider() * 0.2f) < this.enemy.currentWater.top) {
                this.isFalling = true;
                this.bounceAngle = 0.0f;
                this.enemy.velocity.posY = 0.0f;
                this.baseY = this.enemy.position.posY;
            }
        }
        if (this.isFalling) {
            applyBounce();
        } else {
            Enemy enemy2 = this.enemy;
            // Until bobbing starts, vertical speed eases toward frameCountdown and the position
            // moves by it. For example, from speed 0 toward 12 the first step gives 0.48.
            enemy2.velocity.posY = dampVelocity(this.frameCountdown);
            Enemy enemy3 = this.enemy;
            enemy3.position.posY += enemy3.velocity.posY;
        }
        checkTerrainOverlap();
    }

    public final void checkTerrainOverlap() {
        Enemy enemy = this.enemy;
        float x = enemy.position.posX;
        float y = enemy.position.posY;
        float height2 = enemy.collision.getShapeHeight() / 2.0f;
        float width2 = this.enemy.collision.getShapeWidth() / 2.0f;
        // Probes the four edge midpoints of the collision shape. A terrain polygon at any of them
        // deals 9999 damage.
        if (PolygonMap.getInstance().getCollisionPolyAtMask(x, y - height2, CollisionPoly.FLAG_IGNORE_ENEMY) != null || PolygonMap.getInstance().getCollisionPolyAtMask(x - width2, y, CollisionPoly.FLAG_IGNORE_ENEMY) != null || PolygonMap.getInstance().getCollisionPolyAtMask(x + width2, y, CollisionPoly.FLAG_IGNORE_ENEMY) != null || PolygonMap.getInstance().getCollisionPolyAtMask(x, y + height2, CollisionPoly.FLAG_IGNORE_ENEMY) != null) {
            this.enemy.takeDamage(null, 9999.0f);
        }
    }



    public final float dampVelocity(float targetSpeed) {
        // Each call closes 4% of the gap between the current vertical speed and the target.
        return Utility.lerp(this.enemy.velocity.posY, targetSpeed, 0.04f);
    }

    private void applyBounce() {
        // The bob has an amplitude of 20 around baseY. The phase step lerp(5, 3, 0.05) is a
        // constant, 4.9 degrees per call with linear interpolation, so one full bob takes about 73
        // calls.
        this.enemy.position.posY = this.baseY - (Utility.sinDeg(this.bounceAngle) * 20.0f);
        this.bounceAngle = Utility.normalizeAngle(this.bounceAngle + Utility.lerp(5.0f, 3.0f, 0.05f));
    }

    public final void startFreezing() {
        // An initial target speed of 5 starts the rise. The freeze timer flips the target to -5
        // after 0.2.
        this.frameCountdown = 5;
        this.freezeTimer.restart();
        this.twitchTimer.stop();
        this.isTwitching = true;
        this.isFalling = false;
        this.waitingForGround = false;
    }
}
