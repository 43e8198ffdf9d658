/*
 * Implements a bomb that falls tilted along its path, then on landing walks toward the player and
 * reacts to walls and slopes ahead. A touch from the object with ID 11 either arms it, when that
 * object comes down onto its top, or blows it up. Once arming finishes it plays its exploding
 * animation, can be picked up and thrown, and hurts enemies it touches. destroyTimer is the fuse:
 * update explodes the bomb when it runs out, pick-up stops it, and arming or release restarts it.
 * Settings come from map attributes, falling back to one shared CSV configuration.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class WalkingBomb extends GameObject {

    /**
     * Loaded by the first instance and shared by all; _initStatic clears it so the next instance
     * rereads the CSV.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * Skeleton animation indexes set by initStates; the current one decides how collisions,
     * updates and culling behave.
     */
    public int idleState, walkState, armState, explodeState;
    public Timer destroyTimer;
    /**
     * Shoot speeds apply on external event 604, throw speeds on release; both fall back to 0 when
     * neither map nor config gives them.
     */
    public float shootSpeedX, shootSpeedY, throwSpeedX, throwSpeedY;

    public WalkingBomb(EntityMapInfo entityMapInfo) {
        super(1324, entityMapInfo);
        initialize();
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    private void checkForGround() {
        // While carried, the ground state is left as it was.
        if (playerIsCarrying) return;
        float posX = position.posX;
        // The probe sits half of getShapeHeight below centre plus this frame's fall, so a landing is
        // caught before the bomb passes through the ground.
        float posY = position.posY + collision.getShapeHeight() / 2.0f + velocity.posY;
        // The mask always holds the death and vines flags; type 1 adds FLAG_IGNORE_BULLETS, type 2
        // adds FLAG_IGNORE_ENEMY_BULLETS, and any other type adds nothing.
        int groundFlags = 0 | CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;
        switch (type) {
            case 1:
                groundFlags |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;
            case 2:
                groundFlags |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAtMask(posX, posY, groundFlags);
        // No polygon under the probe means airborne, so update goes on applying gravity.
        if (poly == null) {
            isOnGround = false;
            return;
        }

        // Of several intersections at this x, the one nearest the probe is used, and the centre is
        // set half of getShapeHeight above it.
        float y = Utility.closestValue(poly.getIntersectionsAtX(position.posX, posY), posY);
        position.posY = y - collision.getShapeHeight() / 2.0f;
        isOnGround = true;
        // Landing clears the fall speed and the tilt that update gives the bomb while it falls in
        // idle.
        velocity.posY = 0.0f;
        rotation = 0;
    }

    private void checkIfCanMoveForward() {
        // The probe reaches a full width plus this frame's speed ahead of centre; x=100, width 40,
        // vx 3, dir 1 gives 143.
        float posX = position.posX + (collision.getShapeWidth() + velocity.posX) * movingDirection;
        float posY = position.posY;
        int groundFlags = 0 | CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;
        switch (type) {
            case 1:
                groundFlags |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;
            case 2:
                groundFlags |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAtMask(posX, posY, groundFlags);
        if (poly == null) {
            // Open space ahead: a grounded bomb with HP left asks isWallAhead; otherwise
            // canMoveForward is true.
            if (isOnGround && currentHP > 0.0f) {
                canMoveForward = GameObjectUtils.isWallAhead(gameObject);
            } else {
                canMoveForward = true;
            }
        } else {
            float[] collisionPoints = poly.getSlopeAnglesAtY(position.posY);
            // Index 0 is the first candidate, so the search compares from the second pair at index
            // 2.
            int closestIndex = 0;
            // pairs of (x, slope): pick the intersection nearest to the front edge
            for (int i = 2; i < collisionPoints.length; i += 2) {
                // collisionPoints holds (x, slope) pairs, so even indexes are x values. The front
                // edge is x + dir*getShapeWidth/2 + dir*vx; for example x=100, getShapeWidth=40, dir=1,
                // vx=3 gives 123.
                if (Math.abs(((position.posX + ((((float) movingDirection) * collision.getShapeWidth()) / 2.0f)) + (((float) movingDirection) * velocity.posX)) - collisionPoints[closestIndex]) > Math.abs(((position.posX + ((((float) movingDirection) * collision.getShapeWidth()) / 2.0f)) + (((float) movingDirection) * velocity.posX)) - collisionPoints[i])) {
                    closestIndex = i;
                }
            }
            // Multiplying by movingDirection gives the slope as met in the travel direction, so
            // one test against Enemy.MAX_CLIMBABLE_ANGLE covers both directions.
            float slopeAngle = collisionPoints[closestIndex + 1] * ((float) movingDirection);
            // A negative angle above that limit only stops forward movement; any other angle
            // pushes the bomb back and reverses it.
            if (slopeAngle < 0.0f && slopeAngle > Enemy.MAX_CLIMBABLE_ANGLE) {
                canMoveForward = false;
            } else {
                // Speed drops to a tenth, e.g. 3 to 0.3, and the centre is placed half a width off
                // the hit x: hit at 125, width 40, dir 1 gives 105.
                velocity.posX /= 10.0f;
                position.posX = collisionPoints[closestIndex] + (((float) (-movingDirection)) * collision.getShapeWidth()) / 2.0f;
                movingDirection = -movingDirection;
                canMoveForward = false;
            }
        }
    }

    private void facePlayer() {
        // A tie in x counts as the player being to the left, giving -1; movingDirection is kept
        // equal to facing.
        if (ViewGamePlay.player.position.posX > position.posX) {
            facingDirection = 1;
            movingDirection = facingDirection;
            return;
        }
        facingDirection = -1;
        movingDirection = facingDirection;
    }

    private void loadConfigurationAttributes() {
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/WalkingBomb.csv");
        }
    }

    public final void removeSelf() {
        setRemove(true);
    }

    @Override
    public void animationStateComplete(int index) {
        // Finishing the arming animation starts the exploding one and restarts the fuse, so the
        // bomb lasts a full destroyTime after arming; only from here on can the player pick it up.
        if (index == armState) {
            animation.play(explodeState, false, -1);
            collision.setLayerName("layerInteractable");
            canPlayerPickUp = true;
            destroyTimer.restart();
        }
    }

    public void applyGravity() {
        // Adds gravity and caps only the downward side: vy 9, gravity 2, max 10 gives 11, clamped
        // to 10.
        float posY = velocity.posY + gravity;
        velocity.posY = posY;
        float maxVelocityY = this.maxVelocityY;
        if (posY > maxVelocityY) {
            velocity.posY = maxVelocityY;
        }
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // While falling in idle the bomb passes this check wherever it is; shouldUpdateObject
        // keeps it updating the same way.
        if (animation.currentIndex == idleState) {
            return true;
        }
        return super.areObjectBoundsInsideRect(rect);
    }

    public final void initStates() {
        this.idleState = Constants.WALKING_BOMB.blackFalling;
        this.walkState = Constants.WALKING_BOMB.blackWalk;
        this.armState = Constants.WALKING_BOMB.blackJumpOver1;
        this.explodeState = Constants.WALKING_BOMB.blackJumpOver;
    }

    public void initialize() {
        // Order matters: readAttributes needs configAttributes loaded for its defaults, and the
        // final play needs the animation built by setAnimationAndCollision.
        loadConfigurationAttributes();
        readAttributes();
        initStates();
        setAnimationAndCollision();
        animation.play(this.idleState, true, -1);
    }

    @Override
    public boolean onCollision(GameObject obj) {
        // Only objects with ID 11 are checked for arming; any other object counts only if it is an
        // enemy and the bomb is exploding.
        if (obj.ID == 11) {
            if (animation.currentIndex == walkState) {
                // only a falling player landing on top jumps over it; any other touch explodes
                if ((obj.position.posY + ViewGamePlay.player.height >= this.collision.getMinY() + obj.maxVelocityY + 5.0f) || obj.velocity.posY < 0.0f || animation.currentIndex == armState) {
                    obj.takeDamage(this, damage);
                    VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.posX, this.position.posY, false, 1, this);
                    removeSelf();
                } else {
                    VFX.createVFX(VFX.JUMP_OVER,  obj.position.posX, obj.collision.getMaxY(), 1, this);
                    if(ViewGamePlay.player.isSmashing())SoundManager.playSoundWithLoop(Constants.SOUND.smashSound, false);
                    else SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
                    ViewGamePlay.player.addJumpOverScore();
                    ViewGamePlay.player.incrementJumpOverCombo();
                    // Arming stops the bomb; the player's score and combo rise only on this path.
                    animation.play(armState, true, 1);
                    velocity.posX = 0;
                }
            } else if (animation.currentIndex == idleState) {
                obj.takeDamage(this, damage);
                VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.posX, this.position.posY, false, 1, this);
                removeSelf();
            }
        } else if (obj.isEnemy && animation.currentIndex == explodeState) {
            obj.takeDamage(this, damage);
            VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.posX, this.position.posY, false, 1, this);
            removeSelf();
        }
        return false;
    }

    @Override
    public void onExternalEvent(int eventId, Entity entity) {
        super.onExternalEvent(eventId, entity);
        if (eventId == 604) {
            // Y grows downward here, as the ground probe adds half the height, so negating
            // shootSpeedY sends the bomb up.
            velocity.posY = -shootSpeedY;
            velocity.posX = shootSpeedX;
        }
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        collision.setLayerName("ignoreCollisions");
        // Stopping the timer keeps a carried bomb from going off; release restarts it with the
        // full time.
        destroyTimer.stop();
        velocity.posX = 0;
        velocity.posY = 0;
    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        velocity.posX = throwSpeedX;
        velocity.posY = -throwSpeedY;
        // A thrown bomb moves to the player-bullet layer and gets a fresh fuse.
        collision.setLayerName("playerBullet");
        destroyTimer.restart();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.drawInternal(polygonSpriteBatch, this.animation.skeleton.skeleton, point, true);
        this.collision.paint(polygonSpriteBatch, point);
    }

    public void readAttributes() {
        if (this.entityMapInfo != null) {
            // Each setting takes the map attribute if present, otherwise the config value as text;
            // maxHP starts equal to HP.
            currentHP = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
            maxHP = currentHP;
            damage = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
            damageTakenMultiplier = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("damageMultiplier", "" + configAttributes.damageMultiplier));
            movementSpeed = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
            gravity = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
            maxVelocityY = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
            type = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("type", "" + configAttributes.type));
            // The starting walk speed is a magnitude; update multiplies it by facingDirection.
            velocity.posX = movementSpeed;

            shootSpeedX = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("shootSpeedX", (String) configAttributes.configValues.getOrDefault("shootSpeedX", "0")));
            shootSpeedY = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("shootSpeedY", (String) configAttributes.configValues.getOrDefault("shootSpeedY", "0")));
            throwSpeedX = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("throwSpeedX", (String) configAttributes.configValues.getOrDefault("throwSpeedX", "0")));
            throwSpeedY = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("throwSpeedY", (String) configAttributes.configValues.getOrDefault("throwSpeedY", "0")));
            canPlayerPickUp = false;

            float destroyTimeFloat = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("destroyTime", "" + configAttributes.destroyTime));
            // The fuse length is the destroyTime attribute or the config default.
            destroyTimer = new Timer(destroyTimeFloat);
        }
    }

    public void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.walkingBombSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        // The collision box follows the skeleton and starts on a non-destroyable enemy bullet
        // layer; arming and pick-up switch layers later.
        this.collision.setLayerName("enemyBulletNonDestroyable");
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        if (animation.currentIndex == idleState) {
            return true;
        }
        return super.shouldUpdateObject(rect);
    }

    @Override
    public void update() {
        // The rest of update still runs after removeSelf in this same call.
        if (destroyTimer.tick()) {
            VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.posX, this.position.posY, false, 1, this);
            removeSelf();
        }
        checkForGround();
        if (!playerIsCarrying) {
            if (!isOnGround) {
                if (this.animation.currentIndex == idleState) {
                    // The tilt follows the path: equal vy and vx give 45 degrees.
                    rotation = Utility.atanDeg(velocity.posY / velocity.posX);
                }
                applyGravity();
            } else {

                // The first landing from idle starts the walk, resets speed and turns toward the
                // player; later ground frames only check ahead.
                if (animation.currentIndex == idleState) {
                    animation.play(walkState, true, -1);
                    velocity.posX = movementSpeed;
                    facePlayer();
                }
                checkIfCanMoveForward();
            }
        }
        position.posY += velocity.posY;
        // x moves by velocity.posX times facingDirection: vx 2 facing -1 moves 2 to the left.
        position.posX += velocity.posX * ((float) facingDirection);
        this.animation.skeleton.skeleton.setFlipX(facingDirection == -1);
        animation.update();
        collision.update();
    }

    @Override
    public void animationEvent(int index, float time, String eventID) {
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }
}
