/*
 * Map object that pushes whatever touches it by writing into the static forceVector, which all
 * streams share. onCollision sets collided, and update consumes it each frame: type 1 runs
 * applyForce, which scales its direction by a stretch factor taken from the player's position, and
 * type 2 runs applyDistanceForce, which aims from the player toward the top centre of the
 * collision box. When contact ends, stopForce zeroes the vector and the stretch once. Settings
 * come from the entity's own attributes, falling back to stream.csv, which is loaded once into
 * configAttributes. resetForce must run before any force method, because those write into
 * forceVector without creating it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Stream extends GameObject {
    /**
     * Shared by all streams; the first instance loads it and _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * One vector for every stream, so the last stream to write in a frame decides its value.
     */
    public static Point forceVector;
    public boolean collided; // This will be reset after every loop
    /**
     * True until the first contact and set again by stopForce. It lets onCollision compute the
     * static stretch only on entry, and lets update call stopForce once after contact ends.
     */
    public boolean isIdle;
    /**
     * Chooses which player edges updateScale measures against.
     */
    public boolean isInverted;
    /**
     * Current strength; switch events toggle it between 0 and baseForce.
     */
    public float force;
    public boolean isStatic;
    public boolean isConstantForce;
    public float baseForce;
    /**
     * Per-axis multiplier applied to force in applyForce.
     */
    public Point stretch;
    /**
     * Sum of the absolute bound values on each axis. Bounds (-50, -100, 50, 100) give spanX 100
     * and spanY 200.
     */
    public float spanX;
    public float spanY;
    public float angleRad; // In degrees.
    /**
     * Starts at 1 and widens or narrows the distance range used by the stretch calculations.
     */
    public float scaleFactor = 1;
    public boolean isDeallocating = false;

    // Constructors
    public Stream(EntityMapInfo entityMapInfo) {
        super(510, entityMapInfo);
        initialize();
    }

    // getters
    public static Point getForceVector() { return forceVector; }
    // Static Methods
    public static void resetForce() {
        // When the vector already exists it is zeroed in place, so the object returned by
        // getForceVector stays the same.
        if (forceVector == null) {
            forceVector = new Point();
        }
        else {
            forceVector.setZero();
        }
    }

    /**
     * Disposing and nulling configAttributes makes the next stream reload the csv.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
        if (forceVector != null)
            forceVector.unlock();
        forceVector = null;
    }

    public static void _initStatic() {
        // Only drops the references, with no dispose.
        configAttributes = null;
        forceVector = null;
    }

    private void loadConfigurationAttributes() {
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/stream.csv");
        }
    }

    /**
     * Each key falls back to the csv value, and type falls back to configAttributes.type. A
     * malformed number throws out of the constructor.
     */
    private void readAttributes() {
        force = Float.parseFloat(entityMapInfo.attributes.getOrDefault("force", (String)configAttributes.configValues.get("force")));
        baseForce = force;

        isInverted = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isInverted", (String)configAttributes.configValues.get("isInverted")));
        type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", configAttributes.type + ""));
        isStatic = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isStatic", (String)configAttributes.configValues.get("isStatic")));
        isConstantForce = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isConstantForce", (String)configAttributes.configValues.get("isConstantForce")));
    }

    private void setAnimationAndCollision() {
        // Stream assets must be loaded before the skeleton is built from them.
        BitmapCacher.loadStreamAssets();
        // Animation
        animation = new SkeletonAnimation(this, BitmapCacher.streamSkeletonResources);
        // A type of 1 plays collision; every other type plays collision2.
        if (type == 1) { // Normal Stream
            animation.play(Constants.STREAM.collision, false, -1);
        } else { // Cloud Stream
            animation.play(Constants.STREAM.collision2, false, -1);
        }
        // The root bone takes the object's scale before the first update, so the collision shape
        // comes from the scaled skeleton.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
        // Collision
        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("layerInteractable");
        collision.update();
    }

    /**
     * Inverted: the distance from the player's top or right edge to the box's maxY or minX,
     * divided by the box size and multiplied by scaleFactor. Otherwise, stretch = |1 - distance /
     * (size * scaleFactor)|. For example, a height of 200 with the player's bottom 50 from maxY
     * gives a reserve of 0.25 and a yStretch of 0.75.
     */
    public final void updateScale() {
        float xStretch, yStretch;
        if (isInverted) {
            yStretch = Math.abs(ViewGamePlay.player.getTopWithParallax() - collision.getMaxY()) / collision.getHeight() * scaleFactor;
            xStretch = Math.abs(ViewGamePlay.player.getRightWithParallax() - collision.getMinX()) / collision.getWidth() * scaleFactor;
        }
        else {
            float yReserve, xReserve;
            yReserve = Math.abs(ViewGamePlay.player.getBottomWithParallax() - collision.getMaxY()) / (collision.getHeight() * scaleFactor); // Negative can happen here, thus ABS.
            xReserve = Math.abs(ViewGamePlay.player.getLeftWithParallax() - collision.getMinX()) / (collision.getWidth() * scaleFactor);
            yStretch = Math.abs(1 - yReserve);
            xStretch = Math.abs(1 - xReserve);
        }
        stretch.setXY(xStretch, yStretch);
    }

    public final void updateScaleByDistance() {
        // Rotates the player by -angleRad about the stream's position, so Y is measured along the
        // stream's own axis.
        float alignedPlayerY = Utility.rotateY(position.posX, position.posY, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY, -angleRad);
        // spanY 200, scaleFactor 1 and a 50-unit gap from the stream's centre line give 0.75, used
        // for both axes.
        float y = 1 - (Math.abs((position.posY + spanY / 2) - alignedPlayerY) / (spanY * scaleFactor));
        y = Math.abs(y);
        stretch.setXY(y, y);

    }

    /**
     * A unit vector at rotation plus 90 degrees, with Y negated. A rotation of 0 gives (cos 90,
     * -sin 90) = (0, -1).
     */
    public final void updateDirection() {
        angleRad = Utility.normalizeAngle(rotation);
        velocity.posX = Utility.cosDeg(angleRad + 90);
        velocity.posY = -Utility.sinDeg(angleRad + 90);
    }

    // Methods
    public final void stopForce() {
        forceVector.setZero();
        stretch.setZero();
        isIdle = true;
    }

    public final void applyForce() {
        // A constant force ignores stretch and uses the velocity from the last updateDirection.
        if (isConstantForce) {
            forceVector.setXY(velocity.posX * force, velocity.posY * force);
            return;
        }

        if (isStatic) {
            updateScale();

        } else {
            float lastStretch = stretch.posY;
            updateDirection();
            updateScaleByDistance();
            // Stretch can only grow while contact lasts: a previous 0.8 with a new 0.6 stays 0.8
            // until stopForce resets it.
            lastStretch = stretch.posY > lastStretch ? stretch.posY : lastStretch; // Limit reduction of scale.
            stretch.posX = lastStretch;
            stretch.posY = lastStretch;
        }
        forceVector.setXY(velocity.posX * force * stretch.posX, velocity.posY * force * stretch.posY);
    }

    /**
     * The magnitude is always force, with no stretch. An angle of 0 gives (force, 0) and 90 gives
     * (0, -force).
     */
    public final void applyDistanceForce() {
        // Calculate the direction of the force, for all the angles. 360 degrees.
        Point youCanCry = new Point(collision.getMinX() + collision.getWidth() / 2.0f, collision.getMaxY());
        float angle = (float) Utility.angleDegreesPoints(ViewGamePlay.player.position, youCanCry);

        float fx = Utility.cosDeg(angle) * force;
        float fy = -Utility.sinDeg(angle) * force;

        forceVector.setXY(fx, fy);
    }

    // Inherited Methods
    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        // stretch is released before the base teardown runs.
        if (stretch != null) stretch.unlock();
        stretch = null;
        super._deallocateClass();

        isDeallocating = false;
    }

    public void initialize() {

        // The config must exist before readAttributes, and readAttributes sets type, which
        // setAnimationAndCollision reads.
        loadConfigurationAttributes();

        readAttributes();

        setAnimationAndCollision();

        collided = false;

        isIdle = true;

        // Created before any force method runs, since applyForce and stopForce write into it.
        stretch = new Point();

        spanX = Math.abs(entityMapInfo.bounds[0]) + Math.abs(entityMapInfo.bounds[2]);
        spanY = Math.abs(entityMapInfo.bounds[1]) + Math.abs(entityMapInfo.bounds[3]);

        // Sets the initial velocity direction that constant-force and static streams keep using.
        updateDirection();


    }

    @Override
    public void animationEvent(int trackIndex, float totalTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Only a flag; the actual force is applied in the next update.
        collided = true;
        if (isIdle) {
            // Static streams get their stretch on the first frame of contact.
            if (isStatic) {
                updateScale();
            }
        }
        isIdle = false;
        return false;
    }

    @Override
    public void onCreatedAllObjects() {

    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String event, float value) {
        // Any event name containing "activate" matches. A value of 0 turns the force off, and any
        // other value restores baseForce.
        if (event.contains("activate")) {
            force = value == 0? 0 : baseForce;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Only the collision shape is drawn.
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void update() {
        if (collided) {
            // The collided flag is consumed and cleared each frame. Types other than 1 and 2 apply
            // nothing.
            switch (type) {
                case 1: // Regular Stream
                    applyForce();
                    break;
                case 2: // Cloud Stream
                    applyDistanceForce();
                    break;
            }
        }
        else if (!isIdle)  {
            stopForce();
        }
        collided = false;

        animation.update();
        collision.update();
    }

    @Override
    public void updateFromParent(float dx, float dy, float dAngle, float totalAngle, float dScale) {
        // Translates by the parent's delta, then rotates about the parent's position by dAngle.
        // velocity is not recomputed here, so only the non-static branch of applyForce picks up
        // the new angle.
        saveOldParameters();

        position.posX += dx;
        position.posY += dy;

        float newX = Utility.rotateX(parent.position.posX , parent.position.posY,position.posX,position.posY,dAngle);
        float newY = Utility.rotateY(parent.position.posX , parent.position.posY,position.posX,position.posY,dAngle);
        this.rotation +=dAngle;

        position.posX += newX-position.posX;
        position.posY += newY-position.posY;

        // The grid cell, children and collision are refreshed after the move.
        PolygonMap.getInstance().updateGridFor(this);
        updateChildren();
        collision.update();
    }

    @Override
    public void updateObjectBounds() {
        // Bounds follow the collision box.
        left = collision.getMinX();
        right = collision.getMaxX();
        top = collision.getMinY();
        bottom = collision.getMaxY();
    }
}
