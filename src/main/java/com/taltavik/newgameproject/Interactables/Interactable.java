/*
 * Base for placed map objects: the constructor runs initialize, which calls the hooks
 * readAttributes, loadResources, createAnimationAndCollision and setAnimationAndCollision in that
 * order, and subclasses fill them in. Each update runs updateBehaviour and then steps the
 * animation and collision. Collisions are handed to onObjectCollided. A reset rereads attributes
 * and reapplies the animation without recreating anything.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

public class Interactable extends GameObject {

    public Bone rootBoneA, rootBoneB;
    public Bone boundingBox;
    public enum THEME{JUNGLE, DESERT, SNOW, CAVE, CASTLE, WATER, HANDLE, LAVA;
        public static THEME[] allThemes(){
            return new THEME[]{JUNGLE, DESERT, SNOW, CAVE, CASTLE, WATER, HANDLE, LAVA};
        }
    }

    public Interactable(int id, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);
        // Runs while the superclass part is still being built, so a subclass override of any hook
        // runs before that subclass's own field initializers and constructor body.
        initialize();
    }

    @Override
    public boolean onCollision(GameObject otherObject) {
        onObjectCollided(otherObject);
        return false;
    }

    public void onObjectCollided(GameObject object) {

    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    public void setAnimationAndCollision() {

    }

    public void createAnimationAndCollision(){

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Needs the animation and collision built by createAnimationAndCollision; the collision is
        // painted over the skeleton.
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
        collision.paint(polygonSpriteBatch, cameraPoint);
    }


    public void readAttributes() {

    }

    @Override
    public void resetGameObject() {
        readAttributes();
        setAnimationAndCollision();
    }

    public void loadResources() {

    }

    @Override
    public void update() {
        updateBehaviour();
        updateSubsystems();
    }

    /**
     * Final so no subclass can skip stepping animation and collision; it follows updateBehaviour
     * so both see the position set this frame.
     */
    public final void updateSubsystems() {
        animation.update();
        collision.update();
    }

    public void updateBehaviour() {
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void _deallocateClass() {
        // The flag stops a re-entrant call from repeating the cleanup while the superclass
        // teardown is still running.
        if(deallocating) return;
        deallocating = true;
        rootBoneA = null;
        rootBoneB = null;
        super._deallocateClass();
        deallocating = false;
    }
    public boolean deallocating = false;

    public void initialize(){
        readAttributes();
        loadResources();
        createAnimationAndCollision();
        setAnimationAndCollision();
    }


}
