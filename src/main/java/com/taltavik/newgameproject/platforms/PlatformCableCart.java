/*
 * Moves a cable-cart platform along an optional PathWay and carries the riding player with it.
 * Each update saves old parameters, follows the path by movementSpeed, and applies the resulting
 * step to the cart. It then shifts the player by the same step and re-tests contact. While the l2R
 * animation plays, the player is also swung about the cart position by the change in the rope
 * bone's direction angle since the previous frame. isRiding is cleared at the end of every update,
 * so whatever sets it has to do so each frame for the player to be carried.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformCableCart extends PlatformCustom {

    public Bone ropeBone;
    public boolean isRiding;
    public boolean isPlayerOnCart;
    public float lastDeltaX;
    public float lastDeltaY;
    public float cableDistance;
    public Point boneWorldPosition = new Point();
    public Point cartPosition = new Point();

    public boolean isDeallocated = false;

    /**
     * Field initializers run after the superclass constructor, so this captures the position
     * already set by it. resetGameObject restores it.
     */
    public Point initialPosition = new Point(position);


    public PlatformCableCart(SkeletonResources resources, EntityMapInfo entityMapInfo) {
        super(3002, resources, entityMapInfo);

        BitmapCacher.loadCableCartResources();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, resources));
        animation.play(Constants.standState, false, -1);
        animation.update();

        collision = new CollisionSpine(animation.skeleton.skeleton);

        applyAttributes(entityMapInfo.attributes);
        ropeBone = animation.skeleton.skeleton.findBone("bone3");
    }

    private void applyAttributes(DictionaryKeyValue dkv) {
        // Only the presence of ignoreBullets and skippable matters, not their values.
        // movementSpeed is parsed as an integer with default 2, so a non-integer string throws
        // NumberFormatException.
        movementSpeed = Integer.parseInt((String) dkv.getOrDefault("movementSpeed", "2"));
        if (dkv.containsKey("ignoreBullets")) {
            collision.setLayerName("bulletIgnorePlatform");
        } else {
            collision.setLayerName("bulletCollidePlatform");
        }
        if (dkv.containsKey("skippable")) {
            platform_canBeSkipped = true;
        }
    }

    private void followPath() {
        velocity = pathWay.moveAlongPath(this.position, velocity, movementSpeed, pathType);
    }

    public void checkPlayerCollision() {

        //Logic for animation
        if (isRiding && !isPlayerOnCart && animation.currentIndex != Constants.l2RState) {
            // Starts the swing once, the first time the rider is not in contact. It stores the
            // rope bone's starting direction angle in cableDistance as the baseline for
            // applySpeedToPlayer.
            animation.play(Constants.l2RState, false, 1);

            boneWorldPosition.posX = position.posX + ropeBone.getWorldX();
            boneWorldPosition.posY = position.posY + ropeBone.getWorldY();

            cartPosition.posX = position.posX;
            cartPosition.posY = position.posY;

            cableDistance = (float) Utility.directionAngle(boneWorldPosition, cartPosition);
        }

        ViewGamePlay.player.clearCollisions();
        isPlayerOnCart = collision.collidesWith(ViewGamePlay.player.collision);
    }

    @Override
    public void animationEvent(int eventIndex, float progressPercent, String eventName) {
    }

    public final void applyVelocity() {
        // The step is kept in lastDeltaX and lastDeltaY so applySpeedToPlayer can move the player
        // by exactly the distance the cart moved this frame.
        lastDeltaX = velocity.posX * movementSpeed;
        lastDeltaY = velocity.posY * movementSpeed;
        position.posX += lastDeltaX;
        position.posY += lastDeltaY;
    }

    @Override
    public void _deallocateClass(){
        // Re-entry guard. The flag is set only for the duration of the teardown, so a nested call
        // returns early.
        if(isDeallocated)return;

        isDeallocated = true;

        ropeBone = null;
        if(initialPosition != null)initialPosition.unlock();
        initialPosition = null;
        if(boneWorldPosition != null)boneWorldPosition.unlock();
        boneWorldPosition = null;
        if(cartPosition != null)cartPosition.unlock();
        cartPosition = null;

        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void animationStateComplete(int state) {
        if (state == Constants.l2RState) {
            animation.play(Constants.standState, false, -1);
        }
    }

    public final void applySpeedToPlayer() {
        if (isRiding) {

            float newPlayerX = ViewGamePlay.player.position.posX + lastDeltaX;
            float newPlayerY = ViewGamePlay.player.position.posY + lastDeltaY;
            float rotation = 0;

            if (animation.currentIndex == Constants.l2RState) {
                boneWorldPosition.posX = position.posX + ropeBone.getWorldX();
                boneWorldPosition.posY = position.posY + ropeBone.getWorldY();

                cartPosition.posX = position.posX;
                cartPosition.posY = position.posY;

                rotation = (float) Utility.directionAngle(boneWorldPosition, cartPosition);
                // The player point, raised by half its collision height, is rotated about the cart
                // position by the angle change since the last frame, and then the half height is
                // taken back off. cableDistance then takes the new angle, so each frame applies
                // only its own increment. With a baseline of 30 and a new angle of 35, the player
                // turns by 5 about the cart.
                float rotatedX = Utility.rotateX(position.posX, position.posY, newPlayerX, newPlayerY + ViewGamePlay.player.collision.getShapeHeight() / 2, rotation - cableDistance);
                newPlayerY = Utility.rotateY(position.posX, position.posY, newPlayerX, newPlayerY + ViewGamePlay.player.collision.getShapeHeight() / 2, rotation - cableDistance) - ViewGamePlay.player.collision.getShapeHeight() / 2;
                newPlayerX = rotatedX;
                cableDistance = rotation;
            }

            ViewGamePlay.player.setPositionXY(newPlayerX, newPlayerY);
            checkPlayerCollision();
        }
    }

    @Override
    public void deallocate() {
        pathWay = null;
        isRiding = false;
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch1, String eventName, float eventValue) {
        if (eventName.equalsIgnoreCase("speed")) {
            this.movementSpeed = eventValue;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);

        if (pathWay != null) {
            pathWay.drawDebug(polygonSpriteBatch, point);
        }

        collision.paint(polygonSpriteBatch, point);

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void resetGameObject() {
        saveOldParameters();
        position.set(initialPosition);

        if (pathWay != null) {
            pathWay.initialize(this);
        }
        updateChildren();
    }

    @Override
    public void update() {

        saveOldParameters();

        if (pathWay != null) {
            followPath();
            applyVelocity();
        }

        applySpeedToPlayer();

        animation.update();

        // Contact is dropped whenever the player is airborne. Once the current swing has returned
        // to standState, checkPlayerCollision can then start a new one on the next ridden frame.
        if(!ViewGamePlay.player.isOnGround){
            isPlayerOnCart = false;
        }
        collision.update();

        isRiding = false;

        updateChildren();

    }

    @Override
    public void delayedUpdate(){
    }

    @Override
    public void updateObjectBounds() {
        // Horizontal bounds are centered on the rope bone's world x. The top edge uses the cart
        // position alone, while the bottom also adds the rope bone's y.
        left   = position.posX + ropeBone.getWorldX() - animation.getTotalFrames() / 2;
        right  = position.posX + ropeBone.getWorldX() + animation.getTotalFrames() / 2;
        top    = position.posY -                 animation.getLoopCount() / 2;
        bottom = position.posY + ropeBone.getWorldY() + animation.getLoopCount() / 2;
    }
}
