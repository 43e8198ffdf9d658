/*
 * Base class for pooled game entities that animate and collide. It keeps per-object state such as
 * direction, ground and carry flags, and keeps bounds and collider in step with animation and
 * position. Objects built from map data take direction and scale from EntityMapInfo, and
 * resetEntity restores them before calling the subclass hook resetGameObject. _deallocateClass
 * releases the owned animation, collision, tutorial and water references before the base Entity
 * cleanup. Damage arrives through takeDamage, either called directly or as external event 600, and
 * carrying goes through onPlayerPickUp, then throwObj or onThrownByPlayer, and finally
 * onPlayerRelease.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.newgameproject.BubbleGenerator;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public abstract class GameObject extends Entity {
    /**
     * Shared pool of reusable instances grouped by class, created lazily by initPool; addToPool
     * and removeFromPool expect it to exist already, and a null pool there ends in a caught and
     * logged exception.
     */
    public static ObjectPool pool;

    public boolean isOnGround;
    public boolean isImmune;

    public Animation animation;
    public Animation additiveAnimation;
    public Collision collision;

    public float gravity;
    public TutorialPanel showTutorial;
    public Point initialPosition;
    public float dashDamage;
    public float range;
    public float rangeY;
    public float jumpSpeedY;
    public int jumpSpeedX;
    public float distanceFromCenterToTop;
    public float distanceFromCenterToBottom;
    public float movementAngle;
    public boolean canMoveForward;
    public boolean canJumpOver;
    public boolean canPlayerRide;
    public boolean platform_ignorePlayer;
    public boolean platform_canBeSkipped;
    public boolean canPlayerPickUp;
    public boolean playerIsCarrying;
    public float meleeRange;
    public float acidicBodyDamageToEnemy;
    protected Attachment shadowAttachement;
    protected Slot shadowSlot;

    public GameObject carryingGameObject;
    public boolean canPlayerIgnore;

    public float jumpOverBounceMultiplier = 1f;
    /**
     * Re-entry guard for _deallocateClass: a nested call that reaches this object again while it
     * is being released returns at once.
     */
    boolean blockDeallocation = false;
    protected boolean spawningOnEvent;
    protected ObjectData objectData;
    protected boolean damageMultiplierApplied;
    public float maxVelocityY;
    public GameObject currentWater;

    /**
     * Horizontal direction signs, set to 1 by the id-only constructor and on reset, and taken from
     * the sign of the map scale X when map info exists.
     */
    public int facingDirection = 1;
    public int movingDirection = 1;

    /**
     * Set to 0.75 and 0.95 only by the map-data constructor; the id-only constructor leaves both
     * at 0.
     */
    public float collisionReductionX;
    public float collisionReductionY;

    /**
     * Releases each non-null pooled object class by class, clears each list, disposes the pool and
     * nulls the field; with no pool it only sets the field to null.
     */
    public static void _deallocateStatic() {
        if (pool != null) {
            Object[] arr = pool.pools.values();
            for (int i = 0; i < arr.length; i++) {
                ArrayList<GameObject> tempArr = (ArrayList<GameObject>) arr[i];
                for (int j = 0; tempArr != null && j < tempArr.size(); j++) {
                    if (tempArr.get(j) != null)
                        tempArr.get(j)._deallocateClass();
                }
                tempArr.clear();
            }
            pool.dispose();
        }
        pool = null;
    }

    /**
     * Used without map data: no scale is set, and the object points at itself as its gameObject.
     */
    public GameObject(int id) {
        gameObject = this;
        facingDirection = 1;
        movingDirection = 1;
        this.ID = id;
    }

    public GameObject(int id, EntityMapInfo entityInfo) {
        super(entityInfo);
        // The direction comes from Utility.signOf of the map scale X, while setScale keeps only
        // magnitudes, so an entry with scale X of -2 is stored with scale 2 and its sign kept in
        // the two direction fields.
        movingDirection = facingDirection = Utility.signOf(entityInfo.scale[0]);
        setScale(Math.abs(entityInfo.scale[0]), Math.abs(entityInfo.scale[1]));
        gameObject = this;
        this.ID = id;
        collisionReductionX = 0.75f;
        collisionReductionY = 0.95f;
    }

    @Override
    public final void resetEntity() {
        gameObject = this;

        facingDirection = 1;
        movingDirection = 1;

        if (storedEntityMapInfo != null) {
            movingDirection = facingDirection = Utility.signOf(storedEntityMapInfo.scale[0]);
            setScale(Math.abs(storedEntityMapInfo.scale[0]), Math.abs(storedEntityMapInfo.scale[1]));
        }

        resetGameObject();
    }

    public abstract void resetGameObject();

    /**
     * Uses the attacker's own damage field as the amount; the two-argument overload does nothing
     * in this class, so subclasses apply the damage there.
     */
    public final void takeDamage(Entity by) {
        takeDamage(by, by.damage);
    }

    public void takeDamage(Entity by, float damage) {
    }

    /**
     * Draws at the object's position shifted by offsetY along y, which grows downward as the
     * bounds show (top is posY minus half the height).
     */
    public void drawString(PolygonSpriteBatch pbp, String s, int offsetY, Point offset) {
        Bitmap.drawTextAt(pbp, s, position.posX, position.posY + offsetY, offset);
    }


    /**
     * Despite its name this is an overlap test, with strict comparisons so touching edges do not
     * count: right 10 against otherRect.left 10 gives false.
     */
    @Override
    public boolean areObjectBoundsInsideRect(Rect otherRect) {
        if (left < otherRect.right
                && right > otherRect.left
                && top < otherRect.bottom
                && bottom > otherRect.top) {
            return true;
        }

        return false;
    }

    /**
     * Same strict overlap test applied to the extent of pathWay, which must be non-null, as
     * shouldUpdateObject checks before calling.
     */
    public boolean isPathInMap(Rect region) {
        if (pathWay.minX < region.right &&
                pathWay.maxX > region.left &&
                pathWay.minY < region.bottom &&
                pathWay.maxY > region.top) {
            return true;
        }

        return false;
    }


    /**
     * Centres the box on the position. With an animation, getTotalFrames serves as width and
     * getLoopCount as height, both times scale; otherwise the collision shape size is used, and
     * with neither the old bounds stay. Collision width 40, scale X 2 and posX 100 give left 60
     * and right 140.
     */
    @Override
    public void updateObjectBounds() {
        if (animation != null) {
            left = (position.posX - (float) animation.getTotalFrames() * getScaleX() / 2f);
            right = (position.posX + (float) animation.getTotalFrames() * getScaleX() / 2f);
            top = (position.posY - (float) animation.getLoopCount() * getScaleY() / 2f);
            bottom = (position.posY + (float) animation.getLoopCount() * getScaleY() / 2f);
        } else if (collision != null) {
            left = (position.posX - collision.getShapeWidth() * getScaleX() / 2f);
            right = (position.posX + collision.getShapeWidth() * getScaleX() / 2f);
            top = (position.posY - collision.getShapeHeight() * getScaleY() / 2f);
            bottom = (position.posY + collision.getShapeHeight() * getScaleY() / 2f);
        }
    }

    /**
     * Returns null when there is no animation or skeleton, or when Spine finds no bone of that
     * name.
     */
    public final Bone findBone(String name) {
        if (animation != null && animation.skeleton != null) {
            return animation.skeleton.skeleton.findBone(name);
        }
        return null;
    }


    @Override
    public void clearCollisions() {
        if (collision != null && collision.spineAABB != null)
            collision.spineAABB.collidedEntities.clear();
    }


    public boolean isBodyTouched(GameObject by) {
        return false;
    }

    public boolean onCollisionBodyToBody(GameObject by) {
        return false;
    }

    public boolean isInDieState() {
        return false;
    }

    @Override
    public void createBubblesObj() {

        // Bubbles are made only in world eleven or for an enemy flagged as a water enemy, and only
        // when a bubbleBone exists; the generator joins the map's entity list as its own entity.
        if (!LevelInfo.isWorldEleven() && (this.enemy == null || !this.enemy.isWaterEnemy)) {
            return;
        }

        if (getBoneForBubbles() != null) {
            BubbleGenerator bubbleGenerator = new BubbleGenerator(this, getBoneForBubbles());
            PolygonMap.getInstance().entityList.add(bubbleGenerator);
        }
    }

    /**
     * Distance from the centre down to the first collider box's maxY: maxY 120 with posY 100 gives
     * 20; it is 0 without a Spine collider.
     */
    public float calculateDistFromCenterToBottomCollider() {
        if (collision != null && collision.spineAABB != null) {
            return collision.spineAABB.getBox(0).getMaxY() - position.posY;
        }
        return 0;
    }

    public Bone getBoneForBubbles() {
        return findBone("bubbleBone");
    }

    /**
     * Uses the box's minY in the same way: minY 60 with posY 100 gives 40.
     */
    public float calculateDistFromCenterToTopCollider() {
        if (collision != null && collision.spineAABB != null) {
            float minVal = collision.spineAABB.getBox(0).getMinY();
            return position.posY - minVal;
        }
        return 0;
    }

    @Override
    public void printSkeletonSounds() {
        if (animation != null && animation.skeleton != null) {
            animation.skeleton.checkLoopedSounds();
        }
    }

    @Override
    public void stopSpineSounds() {
        if (animation != null && animation.skeleton != null) {
            animation.skeleton.stopAllSounds();
        }
    }

    /**
     * Must run before setShadowAttachment, which uses shadowSlot without a null check; animation
     * itself must be non-null here.
     */
    public void readShadowSlotAndAttachment() {
        if (animation.skeleton != null) {
            shadowAttachement = animation.skeleton.skeleton.getAttachment("shadow", "shadow");
            shadowSlot = animation.skeleton.skeleton.findSlot("shadow");
        }
    }

    /**
     * The shadow shows only while the object is grounded and out of water, by restoring the cached
     * attachment or emptying the slot.
     */
    public void setShadowAttachment() {
        if (isOnGround && !isInWater) {
            shadowSlot.setAttachment(shadowAttachement);
        } else {
            shadowSlot.setAttachment(null);
        }
    }

    public boolean isThrownByPlayer() {
        return false;
    }

    /**
     * Frees resources but keeps the references, unlike _deallocateClass, which also nulls them.
     */
    @Override
    public void deallocateGameObject() {
        if (animation != null) {
            animation.deallocate();
        }
        if (collision != null) {
            collision.deallocate();
        }
        if (additiveAnimation != null)
            additiveAnimation.deallocate();
        if (collision != null)
            collision.deallocate();

        showTutorial = null;
    }


    /**
     * Adds preAlloc more instances; failures are logged at level 4 and printed rather than thrown.
     */
    public static void addToPool(Class objClass, int preAlloc) {
        try {
            pool.preallocate(objClass, preAlloc);
        } catch (Exception e) {
            Debug.logMessage("Error adding objects to " + objClass.getSimpleName() + " Pool", (short) 4);
            e.printStackTrace();
        }
    }

    /**
     * Preallocates only when no instance of the class is available, so repeated calls do not grow
     * a pool that still has spares.
     */
    public static void initPool(Class objClass, int preAlloc) {
        try {
            if (pool == null)
                pool = new ObjectPool();
            if (pool.getAvailableCount(objClass) == 0) {
                pool.preallocate(objClass, preAlloc);
            }
        } catch (Exception e) {
            Debug.logMessage("Error creating " + objClass.getSimpleName() + " Pool", (short) 4);
            e.printStackTrace();
        }
    }

    /**
     * Passes preAlloc to trimPool for this class; errors are logged and printed, not thrown.
     */
    public static void removeFromPool(Class objClass, int preAlloc) {
        try {
            pool.trimPool(objClass, preAlloc);
        } catch (Exception e) {
            Debug.logMessage("Error adding objects to " + objClass.getSimpleName() + " Pool", (short) 4);
            e.printStackTrace();
        }
    }

    @Override
    public void _deallocateClass() {

        if (blockDeallocation)
            return;
        blockDeallocation = true;

        if (objectData != null)
            objectData.releaseBulletData();
        objectData = null;
        if (animation != null)
            animation.release();
        animation = null;
        if (additiveAnimation != null)
            additiveAnimation.release();
        additiveAnimation = null;
        if (collision != null)
            collision._deallocateClass();
        collision = null;
        if (showTutorial != null)
            showTutorial._deallocateClass();
        showTutorial = null;
        if (initialPosition != null)
            initialPosition.unlock();
        initialPosition = null;
        if (currentWater != null)
            currentWater._deallocateClass();
        currentWater = null;

        super._deallocateClass();
        blockDeallocation = false;
    }


    @Override
    public void updateFromParent(float x, float y, float z, float scaleX, float scaleY) {
        super.updateFromParent(x, y, z, scaleX, scaleY);
        if (collision != null) {
            collision.update();
        }
    }

    @Override
    public void resetAnimOnDestroy() {
        if (animation != null)
            animation.currentIndex = 0;
    }

    @Override
    public void onExternalEvent(int eventID, Entity gameObject) {
        switch (eventID) {
            // damage dealt by the sending entity
            case 600:
                takeDamage(gameObject);
                break;
            default:
                super.onExternalEvent(eventID, gameObject);
        }
    }

    @Override
    public boolean isCollisionWith(Collision coll) {
        // Requires collision to be set; an object without a collider throws here.
        return collision.collidesWith(coll);
    }

    public void onThrownByPlayer(float velocityX, float velocityY, int direction) {
        facingDirection = direction;
        movingDirection = direction;
        // Speed X is stored as a magnitude, with the sign held in the direction fields: velocityX
        // -5 with direction -1 gives velocity 5 and direction -1.
        velocity.posX = Math.abs(velocityX);
        velocity.posY = velocityY;
    }

    public void onPlayerRelease() {
        playerIsCarrying = false;
        hide = false;
    }

    public boolean allowTakeDamageFromKnife() {
        return true;
    }

    @Override
    public void updateAnimAndCollOnReset() {
        animation.update();
        collision.update();
    }

    /**
     * Detaches from the parent, draws one layer below the player, and for enemies halts the revive
     * timer and sets overrideReviveTime.
     */
    public void onPlayerPickUp() {
        playerIsCarrying = true;
        breakFromParent();
        drawOrder = ViewGamePlay.player.drawOrder - 1;
        if(isEnemy){
            enemy.reviveTimer.stop();
            enemy.overrideReviveTime = true;
        }
    }

    public void throwObj(float velocityX, float velocityY, float direction) {
        // The difficulty multiplier is applied once per object, and only when this is the player's
        // carried object by UID: damage 10 with multiplier 1.5 becomes 15 and stays 15 on later
        // throws.
        if (PlayerState.carriedObject != null && PlayerState.carriedObject.UID == UID && !damageMultiplierApplied) {
            damage *= DDA.getFruitBombDmgMultiplier();
            damageMultiplierApplied = true;
        }

        // The float direction is truncated by the cast, so -1.0 becomes -1.
        movingDirection = facingDirection = (int) direction;
        velocity.posX = Math.abs(velocityX);
        velocity.posY = velocityY;
    }

    public boolean canPlayerPickUp() {
        return false;
    }

    public abstract boolean onCollision(GameObject by);



    public void initialize(ObjectData type) {
    }

    @Override
    public void setGravityBySwitch(float gravity) {
        this.gravity = gravity;
    }

    @Override
    public boolean shouldUpdateObject(Rect gridRectangle) {

        // Objects in a parent wave, or already inside the update rectangle, always update. The
        // rest update only when an active parent drives them, their path overlaps the grid
        // rectangle, or a running cinematic claims them.
        boolean isObjectInGridRectangle = true;
        //	check if object is part of parent wave
        if (parentWave == null && !isInsideUpdateRect) {
            //	check if parent is active
            boolean beingUpdatedFromParent = false;
            // A parent with ID -1 is not consulted.
            if (parent.ID != -1) {
                beingUpdatedFromParent = parent.isInsideUpdateRect || parent.wasUpdatedLastFrame();
            }

            boolean isIntersecting = false;
            // The path test is skipped when the parent already drives the object, and it needs
            // pathWay to exist.
            if (!beingUpdatedFromParent && pathWay != null) {
                isIntersecting = isPathInMap(gridRectangle);
            }

            boolean isPartOfWorkingCinematic = false;
            if (currentEntityTimeLineManager != null) {
                isPartOfWorkingCinematic = currentEntityTimeLineManager.cinematic.shouldUpdateObject(gridRectangle);
            }

            if (!beingUpdatedFromParent && !isIntersecting && !isPartOfWorkingCinematic) {
                isObjectInGridRectangle = false;
            }
        }
        return isObjectInGridRectangle;
    }

}
