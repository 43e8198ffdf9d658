/*
 * An animated skeleton whose rotating bone is turned to a configured angle and which alternates
 * between playing and hidden phases. Settings come from map attributes, with fallbacks in a CSV
 * config read at initialize before the skeleton is built and played. When the animation completes,
 * a timer restarts. While the timer runs, update keeps the sprite inactive and unpainted; when it
 * fires, the animation restarts looped and the sprite shows again. Switch events whose tag
 * contains "activate" turn it on or off.
 */
package com.taltavik.newgameproject.misccharacters;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

public class DirectionCharacter extends GameObject {
    public boolean deallocating = false;

    public enum DIRECTION {
        AIR,
        LAND,
        WATER;
        public static DIRECTION[] allDirections() {
            return new DIRECTION[]{AIR, LAND, WATER};
        }
    }

    public DIRECTION direction;
    public int animationId;
    /**
     * Length given to invisibleTimer; it defaults to 4 when neither the map nor the config sets
     * it.
     */
    public int invisibleTime;
    public float targetAngle;
    public Bone rotatingBone;
    public String facing;
    /**
     * Cycle count passed to every play call; it defaults to -1 through the config fallback.
     */
    public int cyclesToPlay;
    public Timer invisibleTimer;
    public ConfigurationAttributes config;
    /**
     * Gates painting and per-frame animation; update forces it to false while invisibleTimer runs.
     */
    public boolean active;

    public DirectionCharacter(EntityMapInfo entityMapInfo) {
        super(340, entityMapInfo);
        initialize();
    }

    public static void _deallocateStatic() {
    }

    @Override
    public void animationEvent(int i, float f2, String str) {
    }

    @Override
    public void animationStateComplete(int i) {
        // Each completed animation starts the hidden phase, which lasts invisibleTime.
        invisibleTimer.restart();
    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect cameraRect) {
        return super.areObjectBoundsInsideRect(cameraRect);
    }

    @Override
    public void delayedUpdate() {
    }

    /**
     * Config must load before readAttributes reads its fallbacks, and readAttributes must set
     * animationId and facing before playAnimation. findBone needs the skeleton, so it comes last.
     */
    public void initialize() {
        loadConstantsFromConfig();
        readAttributes();
        loadAnimation();
        playAnimation(false);
        findBone();
    }

    private void loadAnimation() {
        BitmapCacher.loadDirectionCharacterAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.directionCharacterSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("ignoreCollisions");
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void onSwitchEvent(Switch_v2 s, String locationTag, float value) {
        // Any tag containing "activate" counts, including "deactivate". A value of 0 turns the
        // sprite off and stops a running timer; any other value replays the animation looped,
        // though update resets active to false while the timer still runs.
        if (locationTag.contains("activate")) {
            this.active = value != 0;
            if (active) {
                playAnimation(true);
            }
            if (!active && invisibleTimer.isRunning()) {
                invisibleTimer.stop();
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if (active) {
            SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset);
        }
    }

    public final void playAnimation(boolean loop) {
        animation.play(animationId, loop, cyclesToPlay);
        // Left facing mirrors the skeleton, pairing with the angle mirroring in readAttributes.
        animation.skeleton.skeleton.setFlipX(facing.equalsIgnoreCase("left") ? true : false);
    }

    private void loadConstantsFromConfig() {
        // Once loaded, the config is reused, so a repeated initialize does not parse the CSV
        // again.
        if (config != null) {
            return;
        }
        config = new ConfigurationAttributes("Configs/GameObjects/directionCharacter.csv");
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void update() {
        // Objects outside the paint rect get volume 0.
        if (!Utility.entityOverlapsRect(this, PolygonMap.paintRect)) {
            this.volume = 0;
        }
        if (invisibleTimer.isRunning()) active = false;
        if (invisibleTimer.tick()) {
            invisibleTimer.stop();
            playAnimation(true);
            active = true;
        }
        if (active) {
            // 270 is added to the possibly mirrored angle: a target of 45 turns the bone to 315,
            // and 270 (mirrored to 90, facing left) turns it to 360.
            rotatingBone.setRotation(targetAngle + 270f);
            animation.update();
            collision.update();
        }
    }

    @Override
    public boolean shouldUpdateGridCell() {
        return false;
    }

    private void readAttributes() {
        // Each setting prefers the map attribute, then the CSV value, then the literal default.
        // direction is not upper-cased, so it must be exactly AIR, LAND or WATER, or valueOf
        // throws.
        this.targetAngle = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("targetAngle", "" + (String) this.config.configValues.getOrDefault("targetAngle", "0")));
        this.direction = DIRECTION.valueOf(this.entityMapInfo.attributes.getOrDefault("direction", "" + (String) this.config.configValues.getOrDefault("direction", "AIR")));
        this.invisibleTime = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("invisibleTime", "" + (String) this.config.configValues.getOrDefault("invisibleTime", "4")));
        this.cyclesToPlay = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("numberOfCyclesToPlay", "" + (String) this.config.configValues.getOrDefault("numberOfCyclesToPlay", "-1")));
        this.active = Boolean.parseBoolean(this.entityMapInfo.attributes.getOrDefault("isActive", "" + (String) this.config.configValues.getOrDefault("isActive", "true")));

        switch (direction) {
            case AIR:
                this.animationId = Constants.DirectionCharacter.fly;
                break;
            case LAND:
                this.animationId = Constants.DirectionCharacter.land;
                break;
            case WATER:
                this.animationId = Constants.DirectionCharacter.water;
                break;
            default:
                this.animationId = Constants.DirectionCharacter.fly;
                break;
        }
        // angles in the left half are mirrored and the skeleton is flipped instead
        if (targetAngle < 0 || targetAngle > 360) {
            // Angles outside 0..360 wrap into range: -90 gives ((-90 % 360) + 360) % 360 = 270.
            targetAngle = ((targetAngle % 360f) + 360f) % 360f;
        }
        if (targetAngle >= 0 && targetAngle < 180) {
            facing = "right";
        } else if (targetAngle >= 180 && targetAngle <= 360) {
            // From 180 up to 360 inclusive, the angle is mirrored and the sprite faces left: 270
            // becomes 90, and 360 becomes 0.
            targetAngle = 360f - targetAngle;
            facing = "left";
        }
        // The timer is first restarted in animationStateComplete, once the initial play finishes.
        invisibleTimer = new Timer(invisibleTime);
    }

    public final void findBone() {
        // bone2 is the bone that update rotates; Spine's findBone returns null when no bone has
        // that name.
        rotatingBone = animation.skeleton.skeleton.findBone("bone2");
    }
    
        @Override
    public void _deallocateClass() {
        if (deallocating)
            return;
        deallocating = true;
        rotatingBone = null;
        direction = null;
        super._deallocateClass();
        deallocating = false;
    }

}
