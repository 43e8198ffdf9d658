/*
 * A pickup that bobs in place until an object with ID 11 or 368 touches it, then eases toward that
 * object each frame. The constructor captures the spawn position for hovering and registers itself
 * as the static instance, which is the key the shared BEHAVIOR constants move. External event 611
 * drops the owner and starts hovering again.
 */
package com.taltavik.newgameproject.Interactables;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.PlatformService;

public class Key extends Interactable {
    public static Key instance;
    public float rangeDistance;
    public GameObject owner;
    public Point originalPosition;
    public BEHAVIOR behavior;

    public Key(EntityMapInfo mapInfo) {
        super(362, mapInfo);
        // Runs after the superclass constructor has already called readAttributes, so
        // rangeDistance and angularVelocity hold their map values here; originalPosition is not
        // set yet, which HOVER tolerates by returning early.
        startHover();
        originalPosition = new Point(position);
        instance = this;
    }

    public static void _initStatic() {
        instance = null;
    }

    @Override
    public void onObjectCollided(GameObject object) {
        // Only the first qualifying contact counts: once owner is set, later collisions are
        // ignored until startHover clears it.
        if ((object.ID == 11 || object.ID == 368) && owner == null) {
            setOwner(object);
            startLerpToOwner(object);
        }
    }

    @Override
    public void createAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.keyResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    @Override
    public void loadResources() {
        BitmapCacher.loadKeyResources();
    }

    @Override
    public void updateBehaviour() {
        runMechanics(behavior);
    }

    public final void runMechanics(Mechanics movement) {
        if (movement == null)
            return;

        movement.run();
    }

    public GameObject getOwner() {
        return owner;
    }

    public final void startHover() {
        setOwner(null);
        behavior = BEHAVIOR.HOVER;
        behavior.setMaxDeviation(rangeDistance);
        behavior.setAngularVelocity(angularVelocity);
    }

    public final void startLerpToOwner(GameObject owner) {
        behavior = BEHAVIOR.LERP_TO_OWNER;
        behavior.setOwner(owner);
    }

    public void setOwner(GameObject owner) {
        this.owner = owner;
    }

    @Override
    public void onExternalEvent(int eventID, Entity triggeredBy) {
        if (eventID == 611) {
            startHover();
        }
    }

    @Override
    public void readAttributes() {
        // The defaults give a 2-unit swing at 6 degrees a frame: angle reaches 90 after 15 frames,
        // putting posY 2 above its start value, and a full cycle takes 60 frames.
        angularVelocity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("angularVelocity", "6"));
        rangeDistance = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeDistance", "2"));
    }

    @Override
    public void setAnimationAndCollision() {
        int animID = PlatformService.computeStringHash("key");
        animation.play(animID, false, -1);
        collision.setLayerName("boomerang");
    }

    @Override
    public void resetGameObject() {
    }

    /**
     * How the key moves. HOVER bobs it up and down around where it was placed, at most
     * maxDeviation away, advancing angularVelocity degrees a frame. LERP_TO_OWNER closes a tenth
     * of the gap to the owner each frame. The constants are shared, so they move the key that
     * instance holds, the most recent one.
     */
    public enum BEHAVIOR implements Mechanics {
        HOVER {
            @Override
            public void run() {
                Key key = Key.instance;
                if (key == null || key.originalPosition == null) return;
                angle += angularVelocity;
                key.position.posY = key.originalPosition.posY + maxDeviation * Utility.sinDeg(angle);
            }
        },
        LERP_TO_OWNER {
            @Override
            public void run() {
                Key key = Key.instance;
                if (key == null || owner == null) return;
                // Each frame covers a tenth of the remaining gap, so a 100-unit gap becomes 90,
                // then 81, approaching the owner without reaching it exactly.
                key.position.posX += (owner.position.posX - key.position.posX) * 0.1f;
                key.position.posY += (owner.position.posY - key.position.posY) * 0.1f;
            }
        };

        /**
         * Enum constants are singletons, so these values persist across keys and across startHover
         * calls; angle is not reset when hovering restarts.
         */
        float maxDeviation, angularVelocity, angle;
        GameObject owner;

        public void setMaxDeviation(float maxDeviation) {
            this.maxDeviation = maxDeviation;
        }

        public void setAngularVelocity(float angularVelocity) {
            this.angularVelocity = angularVelocity;
        }

        public void setOwner(GameObject owner) {
            this.owner = owner;
        }
    }
}
