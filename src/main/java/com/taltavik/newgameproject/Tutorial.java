/*
 * Shows a Spine tutorial animation beside the player. The constructor loads the tutorial resources
 * and starts the animation named by the "animationName" attribute. The first onAwake then fixes
 * its position and draw order from the player and the camera. After that, each update only
 * advances the animation that paint draws. It never reports a collision and ignores animation
 * callbacks.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Tutorial extends GameObject {
    /**
     * Set after the first onAwake, so later awakenings keep the placement made then.
     */
    public boolean positioned;

    public Tutorial(EntityMapInfo entityMapInfo) {
        super(521, entityMapInfo);
        initialize();
    }

    public void initialize() {
        BitmapCacher.loadTutorialResources();
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialSkeleton);
        // The attribute string is hashed into the animation id the skeleton expects, so map data
        // names an animation by text; without the attribute the default name is used.
        animation.play(PlatformService.computeStringHash(entityMapInfo.attributes.getOrDefault("animationName", "sumiFlutter")), false, -1);
    }

    @Override
    public void onAwake() {
        if (!positioned) {
            Player player = ViewGamePlay.player;
            float x;
            if (player.facingDirection == 1) {
                x = player.position.posX;
            } else {
                x = player.position.posX;
                Bone main = animation.skeleton.skeleton.findBone("main");
                main.setScale(-main.getScaleX(),main.getScaleY());
            }
            // Placed a quarter of the camera height from its vertical centre: with a centre of 500
            // and a height of 800, y is 300.
            float y = CameraController.getCenterY() - CameraController.getHeight() * 0.25f;
            // The draw order one below the player's goes into both the z coordinate and the
            // drawOrder field.
            position.setXYZ(x, y, player.drawOrder - 1);
            drawOrder = player.drawOrder - 1;
            positioned = true;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch pbs, Point cameraOffset) {
        SpineSkeleton.draw(pbs,animation.skeleton.skeleton,cameraOffset);
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void animationEvent(int trackIndex, float pitch, String label) {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void resetGameObject() {

    }

}
