/*
 * Checkpoint for a level challenge, drawn with the second flying bot skeleton and placed on the
 * switch collision layer while it plays the fly animation. On contact with an object whose ID is
 * 11 it reports itself to LevelChallengeManager, which passes event 614 to the checkpoint master
 * only while that master is active. It then plays the destroyed animation and moves to the
 * ignoreCollisions layer. resetGameObject restores the starting layer and animation.
 */
package com.taltavik.newgameproject.levelchallenges;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

public class ChallengeCheckPoint extends GameObject {


    public ChallengeCheckPoint(EntityMapInfo em) {
        super(434, em);
        initialize();
    }

    private void setInitialState()
    {
        collision.setLayerName("switch");
        animation.play(Constants.FLYING_BOT_2.fly, false, -1);
        // Copies this object's scale onto the skeleton root bone, so the drawn bot follows the
        // scale set on the map object.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
    }
    private void setAnimationAndCollision() {
        BitmapCacher.loadFlyingBot2();
        // The animation must exist first, because CollisionSpineAABB is built from its skeleton.
        animation = new SkeletonAnimation(this, BitmapCacher.flyingBot2Resource);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton,this);
    }

    public void initialize() {
        setAnimationAndCollision();
        setInitialState();
    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        // The report is sent on each such contact while the checkpoint is on the switch layer.
        // Afterwards only setInitialState, called on reset, puts it back on that layer.
        if (otherGameObject.ID == 11) {
            LevelChallengeManager.notifyCheckPointReached(this);
            animation.play(Constants.FLYING_BOT_2.destroyed, false, 2);
            collision.setLayerName("ignoreCollisions");
        }

        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset);
        collision.paint(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void resetGameObject() {
        setInitialState();
    }

    @Override
    public void update() {
        animation.update();
        collision.update();
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }

    @Override
    public void delayedUpdate() {
    }


}
