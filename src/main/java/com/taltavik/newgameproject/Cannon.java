/*
 * A cannon the player is loaded into and launched from. It loads a shared CSV config once, applies
 * per-entity overrides, picks a Spine skeleton by worldType and finds its rotation, barrel and
 * bounding-box bones. The numeric type picks per-frame behaviour: type 2 sweeps between angle
 * limits while active, types 1 and 3 follow a path, and type 4 turns under left/right input.
 * startShooting plays the catch animation, and input or resetToIdle calls finishShooting to play
 * the throw animation; animationStateComplete chains each into the next idle state. Other code
 * reads the barrel position, rotation and shoot speed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class Cannon extends GameObject {
    /**
     * Shared by every cannon. It is loaded by the first constructor call and disposed by
     * _deallocateStatic.
     */
    public static ConfigurationAttributes configAttributes;

    //Bones
    public Bone rootBone, rotatarBone, barrelBone, boundingBoxBone;

    public float gravityOffDuration;
    public float currentAngle;
    public float upperAngleLimit;
    public float lowerAngleLimit;
    public String worldType;
    public float collisionScale;
    public float shootSpeed;
    public float speedScaleFactor;
    public boolean centerRotation;


    public boolean isActive, shootPending;
    public boolean dontRotateWithParent;
    public boolean dontSetToInitialRotation;
    public boolean hasAnimationEvent;

    public boolean isDeallocating = false;

    public int rotationDirection = 1;  // 1 or -1, flipped when a limit is reached
    public boolean aimAtTarget;
    /**
     * Set by startShooting for types 0 and 5. While it is null, aimAtTarget aims at
     * upperAngleLimit instead.
     */
    public Point targetPoint;

    public boolean ignorePlayer;

    public static void _deallocateStatic() {
        if (configAttributes != null)
            configAttributes.dispose();
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    public Cannon(EntityMapInfo mapInfo) {
        super(359, mapInfo);
        initialize();
    }

    private void followPath() {
        // Without a path the cannon reports an error and stays still.
        if (pathWay == null) {
            GameError.showError("Path is Missing.", 1);
            return;
        }
        // The velocity from moveAlongPath is scaled again by movementSpeed before it is added to
        // position.
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
    }

    private void readAttributes() {
        // Each map attribute falls back to the config value turned into a string, so config must
        // already be loaded. parseFloat throws if neither source holds a number. The "targetAngle"
        // attribute feeds upperAngleLimit.
        type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", configAttributes.type + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        upperAngleLimit = Float.parseFloat(entityMapInfo.attributes.getOrDefault("targetAngle", configAttributes.configValues.get("targetAngle") + ""));
        shootSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootSpeed", configAttributes.shootSpeed + ""));
        gravityOffDuration = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravityOffDuration", (String) configAttributes.configValues.get("gravityOffDuration")));
        speedScaleFactor = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speedScaleFactor", (String) configAttributes.configValues.get("speedScaleFactor")));

        angularVelocity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("angularVelocity", configAttributes.angularVelocity + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));

        worldType = entityMapInfo.attributes.getOrDefault("worldType", configAttributes.worldType + "");

        // dontRotateWithParent defaults to true, which keeps the cannon out of the parent's
        // rotation and enables aimAtTarget.
        dontRotateWithParent = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("dontRotateWithParent", "true"));
        dontSetToInitialRotation = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("dontSetToInitialRotation", "false"));

        centerRotation = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("centerRotation", "false"));
        collisionScale = Float.parseFloat(entityMapInfo.attributes.getOrDefault("collisionScale", "1"));
        ignorePlayer = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("ignorePlayer", "false"));

    }

    private void setAnimationAndCollision() {
        // Any worldType not listed, including the text "null", falls back to the default skeleton.
        switch (worldType) {
            case "cave":
                BitmapCacher.loadCannonCave();
                animation = new SkeletonAnimation(this, BitmapCacher.cannonCave);
                break;
            case "water":
                BitmapCacher.loadCannonWater();
                animation = new SkeletonAnimation(this, BitmapCacher.cannonWater);
                break;
            case "castle":
                BitmapCacher.loadCannonCastle();
                animation = new SkeletonAnimation(this, BitmapCacher.cannonCastle);
                break;
            case "rhinoLevel":
                BitmapCacher.loadCannonRhinoLevel();
                animation = new SkeletonAnimation(this, BitmapCacher.cannonRhinoLevel);
                break;
            case "ice":
                BitmapCacher.loadCannonIce();
                animation = new SkeletonAnimation(this, BitmapCacher.cannonIce);
                break;
            case "lava":
                BitmapCacher.loadCannonLava();
                animation = new SkeletonAnimation(this, BitmapCacher.cannonLava);
                break;
            default:
                BitmapCacher.loadCannonDefault();
                animation = new SkeletonAnimation(this, BitmapCacher.cannonDefault);
                break;
        }
        // The collision box is built from the skeleton, so the animation must exist first. The
        // idle animation then loops.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("layerInteractable");
        animation.play(Constants.CANNON.idleAuto, false, -1);
    }

    public final void resetToIdle() {
        // shootPending is always set. For types 0, 1 and 7 the cannon fires at once unless it is
        // in idleAuto or catchState, for example when it is already in an idlePlayerInside state.
        shootPending = true;
        if (type == 0 || type == 1 || type == 7) {
            final int index = animation.currentIndex;
            if (index != Constants.CANNON.idleAuto && index != Constants.CANNON.catchState) {
                finishShooting();
            }
        }
    }

    public float getGravityOffDuration() {
        return gravityOffDuration;
    }

    public Point getBarrelPosition() {
        // A new Point is allocated on each call.
        return new Point(barrelBone.getWorldX(), barrelBone.getWorldY());
    }

    public float getRotation() {
        // Returns the rotator's world rotation, negated and normalised.
        return Utility.normalizeAngle(-rotatarBone.getWorldRotationX());
    }

    public float getShootSpeed() {
        return shootSpeed;
    }

    public float getSpeedScaleFactor() {
        return speedScaleFactor;
    }

    public boolean isFiring() {
        return animation.currentIndex == Constants.CANNON.throwState;
    }

    public final void loadConfig() {
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs\\GameObjects\\cannon.csv");
        }
    }

    public final void rotateBy(float angle) {
        // The step is rejected when one more angularVelocity would pass either limit; a limit of
        // 360 turns the check off. Example: upper 90, lower 0, step 5 and bone at 84 give newAngle
        // 89, and 89 + 5 > 90, so the bone stays at 84.
        float newAngle = rotatarBone.getRotation() + angle;
        //over rotation check
        if (upperAngleLimit != 360 && (newAngle + angularVelocity > upperAngleLimit || newAngle - angularVelocity < lowerAngleLimit)) return;
        rotatarBone.setRotation(newAngle);
    }

    public void setBones() {
        rootBone = animation.skeleton.skeleton.findBone("root");
        barrelBone = animation.skeleton.skeleton.findBone("bone");
        // centerRotation selects a different bone as the rotation pivot.
        if (!centerRotation)
            rotatarBone = animation.skeleton.skeleton.findBone("rotatar");
        else
            rotatarBone = animation.skeleton.skeleton.findBone("rotatarCenter");

        boundingBoxBone = animation.skeleton.skeleton.findBone("boundingbox");
    }

    public final void updateBoundingBox() {
        // Scales the collision area through the bounding-box bone.
        boundingBoxBone.setScale(collisionScale);
    }

    public final void aimAtTarget() {
        float currentRotation = Utility.normalizeAngle(-rotatarBone.getWorldRotationX());
        float offset = targetPoint != null ? (float) Utility.angleDegreesPoints(position, targetPoint) : upperAngleLimit;
        // diff is the normalised gap between the target angle and the current one.
        float diff = Utility.normalizeAngle((offset - currentRotation));

        // Within one degree either way, resetToIdle runs, which for types 0, 1 and 7 can fire.
        if (Math.abs(diff) < 1 || Math.abs(diff) > 359) {
            resetToIdle();
        }

        float current = rotatarBone.getRotation();
        // Each frame moves the rotator a tenth of the way toward the target angle.
        rotatarBone.setRotation(Utility.lerpAngle(current, current + diff, 0.1f));
    }

    public void startShooting() {
        isActive = true;
        if (type == 0 || type == 5) {
            PathWay path = pathWay;
            // The target is the next path vertex in travel direction, so types 0 and 5 need a
            // pathWay.
            targetPoint = new Point(path.vertices[path.savedFromIndex + path.direction][0], path.vertices[path.savedFromIndex + path.direction][1]); //xy
            aimAtTarget = !dontSetToInitialRotation;
        } else if (type == 7 || type == 6 || type == 3 || type == 1) {
            aimAtTarget = !dontSetToInitialRotation;
        }
        // Plays once; animationStateComplete then switches to an idle-with-player state.
        animation.play(Constants.CANNON.catchState, false, 1);
    }

    public final void finishShooting() {
        isActive = false;
        animation.play(Constants.CANNON.throwState, false, 1);
    }

    public final void handlePlayerInput() {
        if (type == 3 || type == 5 || type == 6) {
            // Types 3, 5 and 6 fire only while shootPending is set or a cinematic plays, and
            // firing clears the flag. Type 2 fires on any press, and type 4 turns before it checks
            // for a press.
            if ((ViewGamePlay.player.isPressingAction || ViewGamePlay.player.isPressingDash) && (shootPending || isCinematicPlaying)) {
                finishShooting();
                shootPending = false;
            }
        } else if (type == 2) {
            if (ViewGamePlay.player.isPressingAction || ViewGamePlay.player.isPressingDash) finishShooting();
        } else if (type == 4) {
            // Rotate by player input
            if (ViewGamePlay.player.isPressingRight) {
                rotateBy(angularVelocity);
            } else if (ViewGamePlay.player.isPressingLeft) {
                rotateBy(-angularVelocity);
            }

            // Shoot when input is pressed
            if (ViewGamePlay.player.isPressingAction || ViewGamePlay.player.isPressingDash) {
                finishShooting();
            }
        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        rotatarBone = null;
        rootBone = null;
        barrelBone = null;
        // unlock is called before the reference is dropped.
        if (targetPoint != null) targetPoint.unlock();
        targetPoint = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        hasAnimationEvent = true;
    }

    @Override
    public void animationStateComplete(int index) {
        // After catching, type 4 uses its own manual idle state. After a throw, the cannon returns
        // to the looping empty idle.
        if (index == Constants.CANNON.catchState) {
            if (type == 4)
                animation.play(Constants.CANNON.idlePlayerInsideManual, false, -1);
            else
                animation.play(Constants.CANNON.idlePlayerInside, false, -1);
        }
        if (index == Constants.CANNON.throwState) {
            animation.play(Constants.CANNON.idleAuto, false, -1);
        }
    }

    public void initialize() {
        // The order matters: readAttributes needs the config, the skeleton needs worldType, the
        // bones need the skeleton, and updateBoundingBox needs the bones.
        loadConfig();
        readAttributes();
        setAnimationAndCollision();
        setBones();
        updateBoundingBox();
        lowerAngleLimit = 0;
    }

    @Override
    public void onCinematicEvent(String eventType, String[] params, Cinematic cinematic) {

        // A "deactivate" event also contains "activate", so both checks match and the second wins,
        // leaving ignoreCollisions.
        if (eventType.contains("activate")) {
            collision.setLayerName("layerInteractable");
        }
        if (eventType.contains("deactivate")) {
            collision.setLayerName("ignoreCollisions");
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String param, float targetMovementSpeed) {
        // Matching uses contains, so "deactivate" also sets both speeds here.
        if (param.contains("activate")) {
            this.movementSpeed = targetMovementSpeed;
            this.targetMovementSpeed = targetMovementSpeed;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point p) {
        SpineSkeleton.draw(ex, animation.skeleton.skeleton, p);
        if (pathWay != null) {
            pathWay.drawDebug(ex, p);
        }

        if (collision != null) {
            collision.paint(ex, p);
        }
    }

    @Override
    public void resetGameObject() {
        // Clears the rotator and aiming state and restarts any path from the map data.
        rotatarBone.setRotation(0);
        rotation = entityMapInfo.rotation[2];
        aimAtTarget = false;
        shootPending = false;
        if (pathWay != null) pathWay.initialize(this);
    }

    public final void rotate() {
        // The sweep pauses while the throw animation plays.
        if (isFiring()) return;
        currentAngle = rotatarBone.getRotation() + angularVelocity * rotationDirection;
        rotatarBone.setRotation(currentAngle);
        // After a swap, upperAngleLimit holds the limit being approached, so the one field serves
        // both directions. Example: upper 60, lower 0 and step 5: at 60, 65 > 60 swaps to upper 0,
        // lower 60 and direction -1.
        if ((rotationDirection > 0 && (currentAngle + angularVelocity) > upperAngleLimit) || (rotationDirection < 0 && (currentAngle - angularVelocity) < upperAngleLimit)) {
            float temp = upperAngleLimit;
            upperAngleLimit = lowerAngleLimit;
            lowerAngleLimit = temp;

            rotationDirection = -rotationDirection; // Change rotational direction
        }
    }

    @Override
    public void setKeepAlive() {
        // Defaults to true, which removes the cannon from PolygonMap's named objects.
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive)
            PolygonMap.getInstance().removeNamed(this);
    }

    @Override
    public void update() {
        // Type 2 sweeps only while active; types 1 and 3 move along the path every frame.
        if (type == 2 && isActive) {
            rotate();
        } else if (type == 1 || type == 3) {
            followPath();
        }
        if (aimAtTarget && dontRotateWithParent)
            aimAtTarget();
        // When rotating with the parent, resetToIdle runs every frame and sets shootPending each
        // time.
        if (!dontRotateWithParent)
            resetToIdle();

        if (isActive)
            handlePlayerInput();
        // The animation updates before the collision so the box follows the newly posed skeleton.
        animation.update();
        collision.update();
    }

    @Override
    public void updateBeforeCinematicTimeLineUpdate() {
        // During cinematics only input is processed; movement and aiming wait for update.
        if (isActive)
            handlePlayerInput();
    }

    @Override
    public void updateFromParent(float lastParentXPos, float lastParentYPos, float lastParentAngle, float lastParentScaleX, float lastParentScaleY) {
        super.updateFromParent(lastParentXPos, lastParentYPos, lastParentAngle, lastParentScaleX, lastParentScaleY);
        float angle;
        // With dontRotateWithParent, the parent's angle is not added.
        if (dontRotateWithParent) angle = 0;
        else angle = lastParentAngle;
        this.rotation += angle;
    }

    @Override
    public void updateObjectBounds() {

        // The entity bounds are copied from the collision box.
        top = collision.getMinY();
        bottom = collision.getMaxY();
        right = collision.getMaxX();
        left = collision.getMinX();
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }
}
