/*
 * Drives a dropped weapon through a chain of Spine animation states. It starts blank and tracks
 * its parent, then falls under gravity and lands; after landing it either idles as a player-only
 * collider or blinks and removes itself. update applies gravity outside the blank and idle states
 * and starts the landing animation on ground contact. animationStateComplete picks the next state
 * when landing or blinking ends. The current animation index serves as the state machine, and the
 * collision layer is switched along with it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class MeleeWeapons extends GameObject {

    /**
     * Animation ids are string hashes, compared against animation.currentIndex and the
     * completed-state argument.
     */
    public final static int ANIM_BLANK = PlatformService.computeStringHash("weaponBlank");
    public final static int ANIM_IDLE = PlatformService.computeStringHash("weaponIdle");
    public final static int ANIM_FALL = PlatformService.computeStringHash("weaponfall");
    public final static int ANIM_LAND = PlatformService.computeStringHash("weaponLand");
    public final static int ANIM_BLINK = PlatformService.computeStringHash("weaponBlink");

    public float moveSpeed = 5f;
    public float detectRange = 25;
    public boolean playerOnly = false;

    public MeleeWeapons(EntityMapInfo mapinfo) {
        super(378, mapinfo);
        this.position.posX = mapinfo.position[0];
        this.position.posY = mapinfo.position[1];
        setupWeapon();

    }

    public MeleeWeapons(float x, float y) {
        super(378);
        this.position.posX = x;
        this.position.posY = y;
        setupWeapon();

    }

    public final void setupWeapon() {
        // The collision box is built from the Spine skeleton, so the animation must exist before
        // this runs; setBlankState then needs this collision to set its layer.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        drawOrder = 50;
        setBlankState();
    }

    public void setBlankState() {
        collision.setLayerName("ignoreCollisions");
        animation.play(ANIM_BLANK, false, -1);
        // Gravity, the velocity cap and the starting vertical velocity are preset here even though
        // update skips physics while blank, so the weapon is ready once another state starts.
        gravity = 1f;
        maxVelocityY = 30f;
        velocity.posY = 2f;
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventID) {
    }

    @Override
    public void animationStateComplete(int state) {

        if (state == ANIM_LAND) {
            // playerOnly decides what happens on landing: stay idle and collide only on the player
            // layer, or blink once with collisions off and be removed when the blink finishes.
            if (playerOnly) {
                animation.play(ANIM_IDLE, false, -1);
                collision.setLayerName("onlyWithPlayer");
            } else {
                animation.play(ANIM_BLINK, false, 1);
                collision.setLayerName("ignoreCollisions");

            }

        } else if (state == ANIM_BLINK) {
            this.setRemove(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch ps, Point cameraPos) {
        SpineSkeleton.draw(ps, animation.skeleton.skeleton, cameraPos);
        collision.paint(ps, cameraPos);
    }

    @Override
    public void update() {
        int state = animation.currentIndex;
        // Idle and blank weapons skip gravity; any other state, including the landing and blink
        // animations, keeps snapping to ground.
        if (state != ANIM_IDLE && state != ANIM_BLANK) {



            GameObjectUtils.applyGravityAndSnapToGround(this);
            if (isOnGround) {
                velocity.posY = 2f;
                if (animation.currentIndex == ANIM_FALL) {
                    animation.play(ANIM_LAND, false, 1);
                }
            } else if (velocity.posY >= 0) {
                this.position.posX+=velocity.posX;
            }
        }

        // While blank, the weapon follows its parent
        if (animation.currentIndex == ANIM_BLANK && parent != null) {
            this.position.posX = parent.position.posX;
            this.position.posY = parent.position.posY;
        }
        animation.update();
        collision.update();
    }

    @Override
    public void delayedUpdate() {

    }


}
