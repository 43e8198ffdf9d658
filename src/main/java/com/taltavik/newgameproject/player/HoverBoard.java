/*
 * A map entity that stands on the ground and can track the player horizontally. The constructor
 * places it at the map position, starts its Spine animation, looks up a bone by name and builds an
 * axis-aligned collision box from the skeleton on its own layer. Each update copies the player's x
 * when followsPlayer is set, applies gravity and ground snapping, and then advances animation and
 * collision. paint draws the skeleton and then the collision shape. onCollision always returns
 * false.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class HoverBoard extends GameObject {

    /**
     * True only while _deallocateClass runs, so a nested call made during super._deallocateClass
     * returns at once instead of running the teardown twice.
     */
    public boolean deallocating = false;

    @Override
    public void deallocate() {
    }

    public Bone bulletBone;

    public boolean followsPlayer;

    public HoverBoard(EntityMapInfo mapInfo) {
        super(310, mapInfo);
        position = new Point(mapInfo.position[0], mapInfo.position[1]);

        animation = new SkeletonAnimation(this, BitmapCacher.hoverBoardSkeleton);
        animation.play(Constants.BulletState.hoverBoard, false, -1);

        // Spine's findBone returns null when no bone has this name.
        bulletBone = animation.skeleton.skeleton.findBone("enemyBullet");

        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("bulletIgnorePlatform");

        facingDirection = 1;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void _deallocateClass() {
        if (deallocating)
            return;
        deallocating = true;

        bulletBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraPosition) {
        SpineSkeleton.draw(polyBatch, animation.skeleton.skeleton, cameraPosition);
        collision.paint(polyBatch, cameraPosition);
    }

    @Override
    public void update() {
        if(followsPlayer){
            // Only x is copied. y is left to the gravity and snapping step that follows.
            position.posX = ViewGamePlay.player.position.posX;
        }

        GameObjectUtils.applyGravityAndSnapToGround(this);

        // Animation advances before collision so the box is updated after the skeleton has been
        // posed for this frame.
        animation.update();
        collision.update();

    }

    @Override
    public void delayedUpdate() {

    }

}
