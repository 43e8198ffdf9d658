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

/**
 * Falls while idle, walks on landing, arms when jumped over, then explodes after destroyTime
 * unless picked up. Carrying stops the timer, and throwing restarts it.
 */
public class WalkingBomb extends GameObject {

    public static ConfigurationAttributes configAttributes;
    public int idleState, walkState, armState, explodeState;
    public Timer destroyTimer;
    public float shootSpeedX, shootSpeedY, throwSpeedX, throwSpeedY;

    public WalkingBomb(EntityMapInfo entityMapInfo) {
        super(1324, entityMapInfo);
        initialize();
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    private void checkForGround() {
        if (playerIsCarrying) return;
        float posX = position.x;
        // The probe sits half of getHeight2 below centre plus this frame's fall, so a landing is
        // caught before the bomb passes through the ground.
        float posY = position.y + collision.getHeight2() / 2.0f + velocity.y;
        // Types 1 and 2 add one extra flag to the mask. Every other type uses only the death and
        // vines flags.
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
            isOnGround = false;
            return;
        }

        // Of several intersections at this x, the one nearest the probe is used, and the centre is
        // set half of getHeight2 above it.
        float y = Utility.closestValue(poly.getIntersectionsAtX(position.x, posY), posY);
        position.y = y - collision.getHeight2() / 2.0f;
        isOnGround = true;
        velocity.y = 0.0f;
        rotation = 0;
    }

    private void checkIfCanMoveForward() {
        float posX = position.x + (collision.getWidth2() + velocity.x) * movingDirection;
        float posY = position.y;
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
            // With nothing ahead, a grounded live bomb checks for a wall. A bomb in the air or at
            // zero HP is always allowed on.
            if (isOnGround && currentHP > 0.0f) {
                canMoveForward = GameObjectUtils.isWallAhead(gameObject);
            } else {
                canMoveForward = true;
            }
        } else {
            float[] collisionPoints = poly.getSlopeAnglesAtY(position.y);
            int closestIndex = 0;
            // pairs of (x, slope): pick the intersection nearest to the front edge
            for (int i = 2; i < collisionPoints.length; i += 2) {
                // collisionPoints holds (x, slope) pairs, so even indexes are x values. The front
                // edge is x + dir*getWidth2/2 + dir*vx; for example x=100, getWidth2=40, dir=1,
                // vx=3 gives 123.
                if (Math.abs(((position.x + ((((float) movingDirection) * collision.getWidth2()) / 2.0f)) + (((float) movingDirection) * velocity.x)) - collisionPoints[closestIndex]) > Math.abs(((position.x + ((((float) movingDirection) * collision.getWidth2()) / 2.0f)) + (((float) movingDirection) * velocity.x)) - collisionPoints[i])) {
                    closestIndex = i;
                }
            }
            // Multiplying by movingDirection makes the slope sign relative to travel.
            float slopeAngle = collisionPoints[closestIndex + 1] * ((float) movingDirection);
            if (slopeAngle < 0.0f && slopeAngle > Enemy.MAX_CLIMBABLE_ANGLE) {
                canMoveForward = false;
            } else {
                // Speed drops to a tenth, the front edge is placed on the hit x, and the next
                // probe looks the other way.
                velocity.x /= 10.0f;
                position.x = collisionPoints[closestIndex] + (((float) (-movingDirection)) * collision.getWidth2()) / 2.0f;
                movingDirection = -movingDirection;
                canMoveForward = false;
            }
        }
    }

    private void facePlayer() {
        if (ViewGamePlay.player.position.x > position.x) {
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
        // On the explode layer the player can pick it up. Restarting destroyTimer gives
        // destroyTime before it blows up.
        if (index == armState) {
            animation.play(explodeState, false, -1);
            collision.setLayerName("layerInteractable");
            canPlayerPickUp = true;
            destroyTimer.restart();
        }
    }

    public void applyGravity() {
        float posY = velocity.y + gravity;
        velocity.y = posY;
        float maxVelocityY = this.maxVelocityY;
        // Downward speed is capped, e.g. gravity 0.5 with a cap of 12 stops at 12.
        if (posY > maxVelocityY) {
            velocity.y = maxVelocityY;
        }
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // A falling bomb always counts as in view, so it keeps dropping even off-screen.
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

    /**
     * Config must load before readAttributes reads its defaults. The states must be set before
     * idleState is played.
     */
    public void initialize() {
        loadConfigurationAttributes();
        readAttributes();
        initStates();
        setAnimationAndCollision();
        animation.play(this.idleState, true, -1);
    }

    @Override
    public boolean onCollision(GameObject obj) {
        if (obj.ID == 11) {
            if (animation.currentIndex == walkState) {
                // only a falling player landing on top jumps over it; any other touch explodes
                if ((obj.position.y + ((float) ViewGamePlay.player.height) >= this.collision.getMinY() + obj.maxVelocityY + 5.0f) || obj.velocity.y < 0.0f || animation.currentIndex == armState) {
                    obj.takeDamage(this, damage);
                    VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.x, this.position.y, false, 1, this);
                    removeSelf();
                } else {
                    VFX.createVFX(VFX.JUMP_OVER,  obj.position.x, obj.collision.getMaxY(), 1, this);
                    if(ViewGamePlay.player.isSmashing())SoundManager.playSoundWithLoop(Constants.SOUND.smashSound, false);
                    else SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
                    ViewGamePlay.player.addJumpOverScore();
                    ViewGamePlay.player.incrementJumpOverCombo();
                    animation.play(armState, true, 1);
                    velocity.x = 0;
                }
            } else if (animation.currentIndex == idleState) {
                obj.takeDamage(this, damage);
                VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.x, this.position.y, false, 1, this);
                removeSelf();
            }
        } else if (obj.isEnemy && animation.currentIndex == explodeState) {
            obj.takeDamage(this, damage);
            VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.x, this.position.y, false, 1, this);
            removeSelf();
        }
        // Always returns false.
        return false;
    }

    @Override
    public void onExternalEvent(int eventId, Entity entity) {
        super.onExternalEvent(eventId, entity);
        if (eventId == 604) {
            velocity.y = -shootSpeedY;
            velocity.x = shootSpeedX * facingDirection;
        }
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        // While carried it collides with nothing and cannot time out.
        collision.setLayerName("ignoreCollisions");
        destroyTimer.stop();
        velocity.x = 0;
        velocity.y = 0;
    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        velocity.x = throwSpeedX;
        velocity.y = -throwSpeedY;
        // A thrown bomb sits on the player bullet layer.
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
            // Map attributes override CSV defaults. Nothing here runs when entityMapInfo is null.
            currentHP = Float.parseFloat(this.entityMapInfo.attributes.get("HP", "" + configAttributes.hp));
            maxHP = currentHP;
            damage = Float.parseFloat(this.entityMapInfo.attributes.get("damage", "" + configAttributes.damage));
            damageTakenMultiplier = Float.parseFloat(this.entityMapInfo.attributes.get("damageMultiplier", "" + configAttributes.damageMultiplier));
            movementSpeed = Float.parseFloat(this.entityMapInfo.attributes.get("speed", "" + configAttributes.speed));
            gravity = Float.parseFloat(this.entityMapInfo.attributes.get("gravity", "" + configAttributes.gravity));
            maxVelocityY = Float.parseFloat(this.entityMapInfo.attributes.get("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
            type = Integer.parseInt(this.entityMapInfo.attributes.get("type", "" + configAttributes.type));
            velocity.x = movementSpeed;

            // These four fall back to the CSV's configValues, then to "0".
            shootSpeedX = Float.parseFloat(this.entityMapInfo.attributes.get("shootSpeedX", configAttributes.configValues.get("shootSpeedX", "0")));
            shootSpeedY = Float.parseFloat(this.entityMapInfo.attributes.get("shootSpeedY", configAttributes.configValues.get("shootSpeedY", "0")));
            throwSpeedX = Float.parseFloat(this.entityMapInfo.attributes.get("throwSpeedX", configAttributes.configValues.get("throwSpeedX", "0")));
            throwSpeedY = Float.parseFloat(this.entityMapInfo.attributes.get("throwSpeedY", configAttributes.configValues.get("throwSpeedY", "0")));
            canPlayerPickUp = false;

            float destroyTimeFloat = Float.parseFloat(this.entityMapInfo.attributes.get("destroyTime", "" + configAttributes.destroyTime));
            destroyTimer = new Timer(destroyTimeFloat);
        }
    }

    public void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.walkingBombSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        this.collision.setLayerName("enemyBulletNonDestroyable");
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // While idle it is updated regardless of the rect.
        if (animation.currentIndex == idleState) {
            return true;
        }
        return super.shouldUpdateObject(rect);
    }

    @Override
    public void update() {
        // Removal is only requested, so the rest of this update still runs.
        if (destroyTimer.tick()) {
            VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.x, this.position.y, false, 1, this);
            removeSelf();
        }
        checkForGround();
        if (!playerIsCarrying) {
            if (!isOnGround) {
                if (this.animation.currentIndex == idleState) {
                    rotation = Utility.atanDeg(velocity.y / velocity.x);
                }
                applyGravity();
            } else {

                // This runs once, on the first ground contact while idle. Walking starts at
                // movementSpeed toward the player.
                if (animation.currentIndex == idleState) {
                    animation.play(walkState, true, -1);
                    velocity.x = movementSpeed;
                    facePlayer();
                }
                checkIfCanMoveForward();
            }
        }
        position.y += velocity.y;
        // Horizontal sign comes from facingDirection, and the skeleton is mirrored when facing
        // left.
        position.x += velocity.x * ((float) facingDirection);
        this.animation.skeleton.skeleton.q(facingDirection == -1);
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
