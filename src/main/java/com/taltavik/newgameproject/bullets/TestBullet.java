/*
 * A bare test bullet: it draws the shared bullet skeleton, collides with a box built from the
 * bullet itself, and on each update slides only along X by its horizontal velocity, with every
 * animation and collision hook left empty.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.SpineSkeleton;

public class TestBullet extends Bullet {

    public TestBullet() {
        super(901, 1);
        this.animation = new SkeletonAnimation(this, BitmapCacher.bulletSkeleton);
        this.collision = new CollisionAABB(this);
    }
    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch,animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void updateBullet() {
        // Only posX advances; any vertical velocity in the bullet is ignored, so it holds its
        // height.
        this.position.posX+=this.velocity.posX;
    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void onCollisionBullet(GameObject obj) {
    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }
}
