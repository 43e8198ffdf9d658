/*
 * A spine-animated platform that blows touching objects along a wind vector derived from its
 * rotation and carries those that ride on it. initialize creates the collider, the per-object
 * offset map and the corner Points, then resetGameObject reads attributes and plays the animation
 * named by animationName, and refreshCorners captures the polygon's bottom corners. Each update
 * clears the carry state, updates animation and collider, and writes the captured corners back
 * into the polygon. onCollision stores an offset per object and pushes it or marks it carried.
 * afterPositionUpdate moves the carried player or enemy with the platform. Every third frame
 * delayedUpdate resets offsets of objects no longer touching.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class PlatformFountain extends PlatformCustom {

    public boolean shouldFloat;
    /**
     * Fraction of the collider height defining the band near the top where push offsets steer
     * toward the wind; set by attribute or cinematic event.
     */
    public float lerpPercent;
    /**
     * Wind vector from computeWind, also the starting push offset for each newly touched object.
     */
    public float windX, windY;
    /**
     * Bottom corners captured from the bounds polygon by refreshCorners and written back every
     * frame by syncCorners.
     */
    public Point leftBottom, rightBottom;
    public int smasherType;
    /**
     * Stored negated; -999, from the default attribute 999, means no limit.
     */
    public float yChainLimit;
    public String animationName;
    /**
     * Maps each touched GameObject to its own Point push offset; entries are added on first
     * contact and reset, not removed, by delayedUpdate.
     */
    public DictionaryKeyValue objectOffsets;
    public float cornerPoints[];
    public boolean deallocating = false;
    public boolean playerCarried;
    /**
     * Result of the most recent pushObject call in the frame; reset at the start of each update.
     */
    public boolean carryingObject;
    /**
     * Last grounded enemy handled in onCollision; replaced by InvalidEntity.getInstance() each
     * update.
     */
    public Entity carriedEntity;

    public PlatformFountain(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(3009, skeletonResources, entityMapInfo);
        initialize();
    }

    private void setSmasherType() {
        // An unmatched name leaves smasherType unchanged.
        switch (animationName) {
            case "hammer1":
                smasherType = Constants.SMASHER.hammer1Stand;
                break;
            case "hammer2":
                smasherType = Constants.SMASHER.hammer2Stand;
                break;
            case "crusher":
                smasherType = Constants.SMASHER.crusherStand;
                break;
            case "scifiCrusher":
                smasherType = Constants.SMASHER.scifiCrusherStand;
                break;
            case "scifiSpike":
                smasherType = Constants.SMASHER.scifiSpikeStand;
                break;
        }
    }

    private void readAttributes() {
        shouldFloat = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("shouldFloat", "false"));
        this.platform_canBeSkipped = entityMapInfo.attributes.containsKey("skippable");
        // speed is parsed as an integer, so a value like "20.5" throws NumberFormatException.
        movementSpeed = Integer.parseInt(entityMapInfo.attributes.getOrDefault("speed", "20"));
        // collision must already exist; initialize creates it before resetGameObject calls here.
        if (entityMapInfo.attributes.containsKey("ignoreBullets")) {
            collision.setLayerName("bulletIgnorePlatform");
        } else {
            collision.setLayerName("bulletCollidePlatform");
        }
        setPlatformType(entityMapInfo.attributes.getOrDefault("platformType", "air"));
        // Wind is computed before rotation is negated below, so it uses the rotation as it was on
        // entry.
        computeWind();
        // Example: yChainLimit 300 is stored as -300, and the default 999 becomes -999, which
        // refreshCorners skips.
        yChainLimit = -Float.parseFloat(entityMapInfo.attributes.getOrDefault("yChainLimit", String.valueOf(999)));
        animationName = entityMapInfo.attributes.getOrDefault("animationName", "crusher");
        lerpPercent = Float.parseFloat(entityMapInfo.attributes.getOrDefault("lerpPercent", "0.2"));
        // rotation flips sign on every call, and resetGameObject calls this each time, so two
        // resets restore the original sign.
        rotation = -rotation;
    }

    private void setAnimationAndCollision() {
        BitmapCacher.loadFountainAssets();
        if (skeletonResources == null)
            this.animation = new SkeletonAnimation(this, BitmapCacher.fountainResources);
        collision = new CollisionSpine(animation.skeleton.skeleton);
    }

    public final void pushObject(GameObject obj, float objBottom, float side) {
        // An object counts as carried when it moves down with its bottom less than maxVelocityY
        // past the surface.
        if (objBottom < side + obj.maxVelocityY && obj.velocity.posY > 0) carryingObject = true;
        else carryingObject = false;
        // The offset Point must already be in the map; onCollision adds it before calling.
        Point point = (Point) objectOffsets.get((obj));

        // Only within shapeHeight times lerpPercent of the top does the offset steer toward half
        // the object's speed in the wind's sign direction: with height 200 and lerpPercent 0.2
        // that band is 40 units.
        if (Math.abs(obj.position.posY - top) < collision.getShapeHeight() * lerpPercent) {
            point.posX = Utility.lerp(point.posX, Utility.signOf(windX) * obj.movementSpeed / 2f, 0.08f);
            point.posY = Utility.lerp(point.posY, Utility.signOf(windY) * obj.maxVelocityY / 2f, 0.08f);
        }
        // A carried object is not pushed; afterPositionUpdate moves it with the platform instead.
        if (!carryingObject) {
            obj.position.posX += point.posX;
            obj.position.posY += point.posY;
        }
    }

    public final void syncCorners() {
        // cornerPoints is the polygon's own backing array, so these writes change the collider
        // after the refresh.
        collision.spine.bounds.update(collision.spine.skeleton, true);
        // Writing vertices 0 to 3 holds the bottom edge at the captured corners, whatever the
        // animation does to them.
        cornerPoints[0] = leftBottom.posX;
        cornerPoints[1] = leftBottom.posY;

        cornerPoints[2] = rightBottom.posX;
        cornerPoints[3] = rightBottom.posY;
    }

    public final void refreshCorners() {
        Array<FloatArray> at = collision.spine.bounds.getPolygons();
        // Each polygon overwrites the corners, so the last one in the list wins; its first two
        // vertices are taken as left and right bottom.
        for (int i = 0; i < at.size; i++) {
            cornerPoints = at.get(i).items;
            Debug.logWarning("Left Bottom :- X : " + cornerPoints[0] + " , Y: " + cornerPoints[1]);
            leftBottom.setXY(cornerPoints[0], cornerPoints[1]);
            Debug.logWarning("Right Bottom :- X : " + cornerPoints[2] + " , Y: " + cornerPoints[3]);
            rightBottom.setXY(cornerPoints[2], cornerPoints[3]);
        }
        // Each corner Y is made no smaller than the limit: with limit -300, a corner at -350
        // becomes -300.
        if (yChainLimit != -999.0f) {
            leftBottom.posY = Math.max(yChainLimit, leftBottom.posY);
            rightBottom.posY = Math.max(yChainLimit, rightBottom.posY);
        }
    }

    public final void setPlatformType(String value) {
        // Matching ignores case; unknown values leave type unchanged.
        switch (value.toLowerCase()) {
            case "air":
                type = 1;
                break;
            case "water":
                type = 3;
                break;
            case "sand":
                type = 2;
                break;
        }

    }

    @Override
    public void delayedUpdate() {
        // Runs every third frame, as set in resetGameObject. Objects no longer touching get their
        // offset reset to the wind and their gravity made positive.
        Object[] gameObjects = objectOffsets.keys();
        for (Object obj : gameObjects) {
            GameObject gameObject = (GameObject) obj;
            if (!isCollisionWith(gameObject.collision)) {
                ((Point) objectOffsets.get(obj)).setXY(windX, windY);
                gameObject.gravity = Math.abs(gameObject.gravity);
            }
        }

    }

    public final void computeWind() {
        // With rotation 0 and movementSpeed 20 the wind is (0, -20); both parts are negated sine
        // and cosine of rotation times speed.
        windY = -1 * Utility.cosDeg(rotation) * movementSpeed;
        windX = -1 * Utility.sinDeg(rotation) * movementSpeed;
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        // Each stored offset Point is unlocked before the map is cleared.
        if (objectOffsets != null) {
            Iterator iterator = objectOffsets.iterator();
            while (iterator.moveNext()) {
                if (objectOffsets.get(iterator.getCurrent()) != null) {
                    ((Point) objectOffsets.get(iterator.getCurrent())).unlock();
                }
            }
            objectOffsets.clear();
        }
        objectOffsets = null;

        if (leftBottom != null) leftBottom.unlock();
        leftBottom = null;
        if (rightBottom != null) rightBottom.unlock();
        rightBottom = null;
        cornerPoints = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void afterPositionUpdate(float beforeX, float beforeY) {
        // horizontal motion is always passed on, vertical motion only when moving up
        if (playerCarried) {

            float x = beforeX - oldX;
            float y = 0;

            // Example: with oldY 100 and beforeY 95 the rider moves by -5; with beforeY 105 it
            // moves by 0.
            if (beforeY < oldY) {
                y = beforeY - oldY;
            }
            ViewGamePlay.player.position.posX += x;
            ViewGamePlay.player.position.posY += y;
        }

        // carryingObject is shared with the player case, so carriedEntity may still hold the
        // instance set at the start of update; it is moved only when its ID is not -1.
        if (carryingObject && (carriedEntity.ID != -1)) {
            float x = beforeX - oldX;
            float y = 0;

            if (beforeY < oldY) {
                y = beforeY - oldY;
            }
            carriedEntity.position.posX += x;
            carriedEntity.position.posY += y;
        }
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Unless the platform is type 1 (air), any bullet touching it gets 9999 damage and nothing
        // else happens.
        if ((type != 1) && gameObject.isBullet){
            gameObject.takeDamage(this, 9999.0f);
            return false;
        }
        switch (gameObject.ID) {
            // These IDs are neither pushed nor tracked.
            case 369:
            case 503:
            case 1111:
            case 9992:
                break;
            default: {
                // The first contact stores a new offset starting at the wind vector.
                if (!objectOffsets.containsKey(gameObject)) objectOffsets.put(gameObject, new Point(windX, windY));
                float[] floats = collision.getYRange(gameObject.position.posX);
                if (floats != null) {
                    float side = Utility.minOf(floats);
                    switch (gameObject.ID) {
                        default: {
                            // Only non-aerial enemies the player isn't carrying are handled: they
                            // are pushed, grounded with velocity 1, and snapped 5 units past the
                            // surface Y when carried.
                            if (gameObject.isEnemy && !gameObject.enemy.isAerialEnemy && !gameObject.playerIsCarrying) {
                                float objectBottom = gameObject.collision.getMaxY();
                                pushObject(gameObject, objectBottom, side);
                                gameObject.isOnGround = true;
                                if (carryingObject)
                                    gameObject.position.posY = side - (objectBottom - gameObject.position.posY) + 5;
                                gameObject.velocity.posY = 1;
                                carriedEntity=gameObject;
                            }
                        }
                        break;
                        case 11: {
                            // For ID 11 the bottom comes from the player's bottomOffset rather
                            // than the collider, and playerCarried copies the push result.
                            float objectBottom = gameObject.position.posY + ViewGamePlay.player.bottomOffset;
                            pushObject(gameObject, objectBottom, side);
                            playerCarried = carryingObject;
                        }

                    }
                }
            }
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
       SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPos);
        collision.paint(polygonSpriteBatch, cameraPos);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        drawBounds(polygonSpriteBatch, cameraPos);
        drawPosition(polygonSpriteBatch, cameraPos);
    }


    @Override
    public void resetGameObject() {
        // The X scale is multiplied by 2.27 on each call, so repeated resets compound it.
        this.setScale(this.getScaleX() * 2.27f, this.getScaleY());
        callDelayedUpdateEvery(3);
        this.readAttributes();
        // readAttributes runs first because setSmasherType reads animationName.
        setSmasherType();
        animation.play(smasherType, false, -1);
        animation.skeleton.skeleton.getRootBone().setScale(this.getScaleX(), this.getScaleY());
        // Skeleton and collider get the same scale, then both update so the bounds match before
        // initialize reads the corners.
        collision.spine.setScale(this.getScaleX(), this.getScaleY());
        animation.skeleton.skeleton.setFlipY(false);
        animation.update();
        collision.update();
    }

    public void initialize() {
        isPlatform = true;
        setAnimationAndCollision();
        // objectOffsets and the corner Points must exist before refreshCorners, which runs after
        // the first reset.
        objectOffsets = new DictionaryKeyValue();
        leftBottom = new Point();
        rightBottom = new Point();
        resetGameObject();
        refreshCorners();
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }

    @Override
    public void update() {
        // Carry state is cleared at the start of each update and rebuilt by onCollision;
        // afterPositionUpdate then reads it.
        carriedEntity = InvalidEntity.getInstance();
        carryingObject = false;
        playerCarried = false;
        animation.skeleton.skeleton.getRootBone().setScale(this.getScaleX(), this.getScaleY());
        animation.update();
        collision.update();
        // syncCorners runs after collision.update so the held corners override the freshly
        // animated polygon.
        syncCorners();
    }

    @Override
    public void updateObjectBounds() {
        // Bounds are widened to include the corners, which may lie outside the collider after
        // clamping.
        left = Math.min(collision.getMinX(), leftBottom.posX);
        right = Math.max(collision.getMaxX(), rightBottom.posX);
        top = collision.getMinY();
        bottom = Math.max(Math.max(collision.getMaxY(), rightBottom.posY), leftBottom.posY);
    }

    @Override
    public void onCinematicEvent(String event, String[] ars, Cinematic cinematic) {
        // Only "lerppercent", in any case, is handled; the value is taken from ars[1], trimmed and
        // parsed.
        switch (event.toLowerCase()) {
            case "lerppercent":
                this.lerpPercent = Float.parseFloat(ars[1].trim());
                break;
        }
    }

    public static void _deallocateStatic() {
    }

    public static void _initStatic() {
    }

}
