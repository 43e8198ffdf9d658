/*
 * A swinging object whose active animation is chosen by its map theme; it can travel along a
 * pathway and carries an enemy pinned to its grab bone. setAnimationAndCollision plays the theme's
 * animation, sets the mix with the idle rotation and looks up the grab and root bones, which
 * updateBehaviour and paintDebug then depend on. Cinematic events toggle whether it collides.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class SwingObject extends Interactable {
    public float baseDrawOrder;
    public Bone grabBone;
    public Bone rootBone;
    public Interactable.THEME theme;
    public Enemy attachedEnemy;
    public int idleAnimation;
    public int activeAnimation;

    public SwingObject(EntityMapInfo entityMapInfo) {
        super(502, entityMapInfo);
    }

    private void followPath() {
        // The velocity returned by the pathway is scaled by movementSpeed, which readAttributes
        // fixes at 1.
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
        position.posX += movementSpeed * velocity.posX;
        position.posY += movementSpeed *  velocity.posY;


    }

    @Override
    public void createAnimationAndCollision() {
        // Keeps the draw order as placed, before playSwingAnimation may move it below the player.
        baseDrawOrder = drawOrder;
        animation = new SkeletonAnimation(this, BitmapCacher.swingResources);
        collision = new CollisionSpine(animation.skeleton.skeleton);
    }

    @Override
    public void loadResources() {
        BitmapCacher.loadSwingResources();
    }

    @Override
    public void updateBehaviour() {
        if (pathWay != null) followPath();
        // The enemy follows the grab bone after any path move; the bone's world position comes
        // from the last animation update, since updateSubsystems runs after this.
        if (attachedEnemy != null) attachedEnemy.position.setXY(grabBone.getWorldX(), grabBone.getWorldY());
    }

    public float getAnimationEnd() {
        // getCurrent returns null when track 0 is empty, so an animation must be playing.
        return animation.skeleton.animationState.getCurrent(0).getAnimationTime();
    }

    public Bone getGrabBone() {
        return grabBone;
    }

    public float getAnimationStart() {
        return animation.skeleton.animationState.getCurrent(0).getAnimationEnd();
    }

    public float getNormalizedBoneX(Bone boneToTest) {
        // A bone 46.5 units right of position gives 0.5.
        return (boneToTest.getWorldX() - position.posX) / 93f;
    }

    public void playActiveAnimation() {
        animation.play(activeAnimation, true, -1);
    }

    public void playSwingAnimation(boolean slightlySwing) {
        // Non-handle themes draw just behind the player; the idle loop then jumps to frame 60, or
        // 20 for a slight swing.
        if(theme != THEME.HANDLE) drawOrder = ViewGamePlay.player.drawOrder - 1;
        animation.play(idleAnimation, true, -1);
        int startFrame = 60;
        if (slightlySwing) startFrame = 20;
        animation.skeleton.setFrame(startFrame, 80);
    }

    @Override
    public void _deallocateClass() {
        if(swingDeallocating) return;
        swingDeallocating = true;
        theme = null;
        grabBone = null;
        rootBone = null;
        // The attached enemy is torn down together with the swing.
        if(attachedEnemy != null) attachedEnemy._deallocateClass();
        attachedEnemy  = null;
        super._deallocateClass();
        swingDeallocating = false;
    }
    public boolean swingDeallocating = false;

    @Override
    public void onCinematicEvent(String eventName, String[] parameters, Cinematic cinematic) {
        switch (eventName) {
            case "deactivate":
                collision.setLayerName("ignoreCollisions");
                break;
            case "activate":
                collision.setLayerName("layerInteractable");
                break;

        }
    }

    @Override
    public void onCreatedAllObjects() {
        // Only the first child's enemy is taken; with no child list there is none.
        attachedEnemy = childrenList != null ? childrenList.get(0).enemy : null;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
        // The tint is set after drawing, so it shows from the next paint.
        if (tintColor != null) animation.skeleton.skeleton.setColor(tintColor);
        collision.paint(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        Bitmap.drawDotAt(polygonSpriteBatch, grabBone.getWorldX(), grabBone.getWorldY(), cameraPoint);
        drawBounds(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    @Override
    public void animationStateComplete(int i) {

    }

    @Override
    public void readAttributes() {
        // Case-insensitive: "snow" becomes SNOW; a missing type means WATER, and a name outside
        // THEME makes valueOf throw.
        theme = THEME.valueOf(entityMapInfo.attributes.getOrDefault("type", String.valueOf(THEME.WATER)).toUpperCase());
        movementSpeed = 1;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void setAnimationAndCollision() {
        idleAnimation = Constants.SWING.rotate;
        // JUNGLE and CASTLE take the default; HANDLE uses one animation for both idle and active.
        switch (theme) {
            default:
                activeAnimation = Constants.SWING.forestNormal;
                break;
            case DESERT:
                activeAnimation = Constants.SWING.castleChainNormal;
                break;
            case SNOW:
                activeAnimation = Constants.SWING.islandNormal;
                break;
            case CAVE:
                activeAnimation = Constants.SWING.pirateNormal;
                break;
            case WATER:
                activeAnimation = Constants.SWING.underwaterWingChain;
                break;
            case HANDLE:
                activeAnimation = Constants.SWING.handle;
                idleAnimation = activeAnimation;
                break;
            case LAVA:
                activeAnimation = Constants.SWING.lavaRopeNormal;
                break;
        }
        animation.play(activeAnimation, false, -1);
        collision.setLayerName("layerInteractable");
        animation.skeleton.setMixIndexed(idleAnimation, activeAnimation, 0.6f);
        // Bones are found only here, after the skeleton is set up; updateBehaviour and paintDebug
        // need grabBone.
        grabBone = animation.skeleton.skeleton.findBone("grabBone");
        rootBone = animation.skeleton.skeleton.getRootBone();

    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true, and a kept-alive swing is removed from PolygonMap's named
        // objects.
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if(keepAlive) PolygonMap.getInstance().removeNamed(this);
    }

    @Override
    public void updateObjectBounds() {
        // Width is totalFrames × 3 × scaleX, centred on x: 40 frames at scale 1 give left x-60 and
        // right x+60.
        left = position.posX - ((animation.getTotalFrames() * 3 * getScaleX()) / 2);
        right = position.posX + ((animation.getTotalFrames() * 3 * getScaleX()) / 2);
        // The vertical extent uses loopCount: at 20 and scale 1, top is y-10 and bottom is y+15.
        top = (position.posY - ((animation.getLoopCount() * getScaleY()) / 2));
        bottom = position.posY + ((animation.getLoopCount() * 1.5f * getScaleY()) / 2);
    }
}
