/*
 * Moves an energy ball through a spiral and then fires it. In the first state the ball orbits
 * initialPosition, and the radius grows by 3 per frame until it passes maxDistance. It then holds
 * for holdDuration and shrinks until it drops below minDistance. In the second state it waits
 * shootTime on the same timer, then gets a velocity along angle at shootSpeed and moves straight.
 * initialize resets playSound and stopRotationSound, so callers set the public fields after
 * generateBullet returns.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class MummyFormationBullet extends Bullet {

    /**
     * Radius limits for the spiral: the outward phase stops once dist exceeds maxDistance, and the
     * inward phase ends once dist drops below minDistance.
     */
    public float minDistance;
    public float maxDistance;
    /**
     * Delay in the second state before launch; the timer is reset to this value when that state
     * begins.
     */
    public float shootTime;
    public float shootSpeed;
    public boolean playSound;
    public boolean stopRotationSound;

    public float angle;        //starting angle of the bullet

    /**
     * Orbit centre, taken from the spawn position in initialize.
     */
    private Point initialPosition;

    /**
     * Shared by both states: first for the outer hold of holdDuration, then for the shootTime
     * delay.
     */
    private Timer holdTimer;
    private float holdDuration = 3;
    private int currentState;

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    /**
     * 1 grows the radius, 0 holds it and -1 shrinks it.
     */
    private int direction;
    /**
     * Current orbit radius.
     */
    private float dist;

    public MummyFormationBullet() {
        super(1310, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.mummySkeletonData);
        collision = new CollisionAABB(this);

        initialPosition = new Point();
        holdTimer = new Timer(holdDuration);
    }


    public static MummyFormationBullet generateBullet(BulletData bulletData) {
        MummyFormationBullet bullet = (MummyFormationBullet) GameObject.pool.obtain(MummyFormationBullet.class);
        if (bullet == null) {
            Debug.logMessage("MUMMY BULLET POOL IS EMPTY", (short) 2);
        } else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    @Override
    public void animationEvent(int trackId, float elapsed, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackId) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }

    public void onGroundCollision(Collision direction) {

    }

    public void onObstacleCollision(GameObject gameObject) {

    }

    @Override
    public void onBulletDie() {

    }

    public void onCollisionFirstHit(GameObject gameObject) {

    }

    public void initialize(BulletData bulletData) {
        animation.skeleton.skeleton.setToSetupPose();
        int animNo = bulletData.state != 0 ? bulletData.state : AdditiveVFX.ENERGY_BALL_2;

        animation.play(animNo, false, -1);
        animation.skeleton.skeleton.setFlipX(true);

        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        bulletImpactVFX = bulletData.lastFrame;
        owner = bulletData.owner;
        updateObjectBounds();

        isAdditiveAnim = true;

        // Orbit centre and state are reset for reuse from the pool; angle, the distances and the
        // speeds are not, so they keep whatever values the caller last set.
        initialPosition.set(position);
        currentState = STATE_ONE;
        direction = 1;
        dist = 0;

        // The timer may still hold shootTime from a previous use, so its duration is restored
        // here.
        holdTimer.resetWithDuration(holdDuration);
        isImpactPlayed = false;
        playSound = false;
        stopRotationSound = false;
    }

    @Override
    public void updateBullet() {
        switch (currentState) {
            case STATE_ONE:
                rotate_in_out();
                break;
            case STATE_TWO:
                hold_and_shoot();
                break;
        }
    }

    private void hold_and_shoot() {
        if (holdTimer.tick()) {
            // Stopping the timer makes the launch happen once; later frames only move by the
            // velocity already set.
            holdTimer.stop();

            if (playSound)
                SoundManager.playSoundWithLoop(Constants.SOUND.mummyFireBallShootSound, false);

            // An angle of 90 and shootSpeed 10 give a velocity of (0, 10).
            velocity.posX = shootSpeed * Utility.cosDeg(angle);
            velocity.posY = shootSpeed * Utility.sinDeg(angle);
        }
        // Until the timer fires, the velocity is still zero from the state switch, so the ball
        // stays at its last orbit point.
        shoot();
    }

    // Spirals outwards to maxDistance, holds, then spirals back in before switching to the shoot state
    private void rotate_in_out() {
        rotate();

        // The direction check stops the hold timer restarting every frame. With maxDistance 150,
        // dist reaches 153 after 51 frames and the hold begins; the first inward step brings it
        // back to 150, so this check does not fire again.
        if (dist > maxDistance && direction != 0) {
            holdTimer.restart();
            direction = 0;
        }
        if (holdTimer.tick()) {
            holdTimer.stop();
            // When the hold ends, the spiral reverses.
            direction = -1;
        }
        if (direction == -1 && dist < minDistance) {
            direction = 0;
            currentState = STATE_TWO;
            // Velocity is zeroed and the timer is given the shoot delay before this state is left.
            velocity.setZero();
            holdTimer.resetWithDuration(shootTime);
            holdTimer.restart();

            // The rotation sound is stopped only if it is playing.
            if (stopRotationSound) {
                int rotationSound = Constants.SOUND.mummyCircleRotationSound;
                if (SoundManager.getSound(rotationSound).isPlaying())
                    SoundManager.stopSound(rotationSound);
            }
        }
    }

    private void rotate() {
        // angle advances by angularVelocity each frame; both coordinates use angle +
        // angularVelocity, since newAngle equals angle after the assignment.
        float newAngle = angle += angularVelocity;
        position.posX = initialPosition.posX + dist * Utility.cosDeg(newAngle + angularVelocity);
        position.posY = initialPosition.posY + dist * Utility.sinDeg(angle + angularVelocity);
        // The radius changes after positioning, so each position uses the radius from before this
        // step.
        dist += 3 * (direction);
    }

    private void shoot() {
        position.posX += velocity.posX;
        position.posY += velocity.posY;
    }

    boolean blockDeallocation = false;

    @Override
    public void _deallocateClass() {
        if (blockDeallocation)
            return;
        blockDeallocation = true;

        // The timer and point are unlocked before the references are dropped; the guard blocks
        // re-entry during the base teardown.
        if (holdTimer != null) {
            holdTimer.unlock();
        }
        holdTimer = null;

        if (initialPosition != null) {
            initialPosition.unlock();
        }
        initialPosition = null;

        super._deallocateClass();
        blockDeallocation = false;
    }

    public static void _deallocateStatic() {

    }
}
