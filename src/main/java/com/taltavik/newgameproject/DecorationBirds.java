/*
 * Shows a decorative bat or parrot that idles until the player comes within 360 units
 * horizontally. It then plays a one-shot take-off animation, and when that completes it loops a
 * flight animation and starts moving with a fixed velocity. The constructor reads the type first,
 * then picks the idle, take-off and flight animation ids, then builds the skeleton, because
 * building the skeleton plays the idle id. Facing is set toward the player once all objects exist,
 * and the bird has no collision.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationBirds extends GameObject {

    public enum TYPE {
        BAT,
        PARROT;

        public static TYPE[] allTypes() {
            // Returns a new array on each call.
            return new TYPE[]{BAT, PARROT};
        }
    }

    public TYPE type;

    /**
     * idleAnimation loops until the player is near, flyAnimation is the one-shot take-off, and
     * followAnimation loops afterwards. For bats the take-off and the loop are the same animation.
     */
    public int idleAnimation, followAnimation, flyAnimation;

    public DecorationBirds(EntityMapInfo eInfo) {
        super(437, eInfo);
        readAttributes();
        setCommonStates();
        setAnimationAndCollision();
    }


    private void fly() {
        // For a bat, the per-update step is purely horizontal at movementSpeed toward
        // facingDirection. For a parrot, it rises 6 units per update with a random sideways step
        // and tilts by 10° per unit of that step; for example, x = 2 with facing −1 gives a
        // rotation of −20.
        switch (type) {
            case BAT:
                velocity.posY = 0;
                velocity.posX = movementSpeed * facingDirection;
                break;
            case PARROT:
                velocity.posX = PlatformService.randomIntRange(-2, 3);
                rotation = velocity.posX * 10f * facingDirection;
                velocity.posY = -6f;
                break;
        }
    }

    private void readAttributes() {
        // The value is upper-cased before the enum lookup, so "Bat" works. An unknown name makes
        // valueOf throw IllegalArgumentException.
        type = TYPE.valueOf(entityMapInfo.attributes.getOrDefault("type", "parrot").toUpperCase());
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "2"));
    }

    private void setAnimationAndCollision() {
        switch (type) {
            case BAT:
                BitmapCacher.loadBat();
                animation = new SkeletonAnimation(this, BitmapCacher.batResources);
                break;
            case PARROT:
                BitmapCacher.loadParrot();
                animation = new SkeletonAnimation(this, BitmapCacher.parrotResources);
                break;
            default:
                BitmapCacher.loadParrot();
                animation = new SkeletonAnimation(this, BitmapCacher.parrotResources);
                break;
        }
        animation.play(idleAnimation, false, -1);
    }

    private void setCommonStates() {

        switch (type) {
            case BAT:
                idleAnimation = Constants.DECORATION_BIRDS.stand;
                flyAnimation = Constants.DECORATION_BIRDS.batFlaying;
                followAnimation = flyAnimation;
                break;
            case PARROT:
                // A parrot gets either the front-facing or the back-facing set of animations,
                // chosen by randomVariant.
                int randomNum = randomVariant();

                switch (randomNum) {
                    case 1:
                        idleAnimation = Constants.DECORATION_BIRDS.sit;
                        flyAnimation = Constants.DECORATION_BIRDS.expandingWings;
                        followAnimation = Constants.DECORATION_BIRDS.flying;
                        break;
                    case 2:
                        idleAnimation = Constants.DECORATION_BIRDS.backSit;
                        flyAnimation = Constants.DECORATION_BIRDS.backExpandingWings;
                        followAnimation = Constants.DECORATION_BIRDS.backFlying;
                        break;
                }
                break;
        }
    }

    public final int randomVariant() {
        // Maps a result of 0 to variant 1 and any other result to variant 2.
        int randomNum = PlatformService.randomIntBelow(2) == 0 ? 1 : 2;
        return randomNum;
    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        type = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationStateComplete(int trackID) {
        // Fires when the completed id equals flyAnimation. It switches to the looping flight
        // animation and sets the velocity that update then applies.
        if (trackID == flyAnimation) {
            animation.play(followAnimation, true, -1);
            fly();
        }
    }

    @Override
    public void animationEvent(int trackID, float trackTime, String event) {

    }

    @Override
    public boolean onCollision(GameObject other) {


        return false;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // Faces 1 when the player is to the right. An equal x gives −1.
        facingDirection = ViewGamePlay.player.position.posX > position.posX ? 1 : -1;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPosition);
    }

    @Override
    public void resetGameObject() {

    }

    public final void trackPlayer() {
        // Only an idle bird can take off, so once it starts flying this never restarts the
        // take-off.
        if (animation.currentIndex != idleAnimation) return;
        if (Math.abs(position.posX - ViewGamePlay.player.position.posX) > 360) return;
        animation.play(flyAnimation, false, 1);
        // The skeleton is flipped when the bird faces right.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);

    }

    @Override
    public void update() {
        trackPlayer();


        // With a path, velocity is scaled by movementSpeed. Without one, it is added as is, so the
        // values from fly are per-update steps.
        if (pathWay != null) {
            velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
            position.posX += velocity.posX * movementSpeed;
            position.posY += velocity.posY * movementSpeed;
        } else {
            position.posX += velocity.posX;
            position.posY += velocity.posY;
        }
        animation.update();
    }

    @Override
    public void delayedUpdate() {

    }
}
