/*
 * Represents the crab's claw as a game object with ID 805 whose Spine skeleton both draws it and
 * shapes its AABB collision. It only animates and paints: its event, animation and reset hooks do
 * nothing, and onCollision returns false.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab.claw;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

public class CrabClaw extends GameObject {

    public CrabClaw(EntityMapInfo entityMapInfo) {
        super(805, entityMapInfo);
        initialize();
    }

    public void initialize() {
        this.animation = new SkeletonAnimation(this, BitmapCacher.crabClawSkeleton);
        this.collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // A hidden claw skips drawing both its skeleton and its collision.
        if (hide) {
            return;
        }

        // The tint is set after drawing, so a change to tintColor shows on the next paint.
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
        animation.skeleton.skeleton.setColor(tintColor);
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void update() {
        // The animation updates before the collision, so the AABB follows this frame's pose.
        animation.update();
        collision.update();
    }

    @Override
    public void animationEvent(int event, float trackTime, String eventName) {
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void animationStateComplete(int animID) {
    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        return false;
    }

    @Override
    public void resetGameObject() {
    }
}
