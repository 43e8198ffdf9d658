/*
 * Keeps a single inert entity placed at the largest float coordinates with draw order 25. Its
 * update, paint, animation and child-management overrides do nothing. getInstance creates it
 * lazily and _deallocateStatic tears it down and forgets it. setParentInvalid makes it its own
 * parent, so setParentName renames the entity itself.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;

public class AboveGUIEntitiy extends Entity {
    public static Entity instance;
    public boolean blockDeallocation = false;

    /**
     * The constructor also stores itself in instance, so any direct construction replaces the
     * shared entity that this method returns.
     */
    public static Entity getInstance() {
        if (instance == null) {
            instance = new AboveGUIEntitiy();
        }
        return instance;
    }

    /**
     * instance is cleared even when it was null, so the next getInstance builds a fresh entity.
     */
    public static void _deallocateStatic() {
        if (instance != null) {
            instance._deallocateClass();
        }
        instance = null;
    }

    public AboveGUIEntitiy() {
        ID = 3691;
        name = "AboveGUI";
        instance = this;
        position = new Point(Float.MAX_VALUE, Float.MAX_VALUE);
        drawOrder = 25;
    }

    @Override
    public void _deallocateClass() {
        // Reentrancy guard: a nested call made while super._deallocateClass is running returns at
        // once instead of deallocating twice.
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        super._deallocateClass();
        blockDeallocation = false;
    }

    @Override
    public void update() {

    }

    @Override
    public void updateChildren() {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int animationChannel, float time, String event) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void updateFromParent(float _posX, float _posY, float _rot, float _scaleX, float _scaleY) {

    }

    @Override
    public void saveOldParameters() {

    }

    @Override
    public void setParentInvalid() {
        parent = this;
    }

    @Override
    public void setParentName(DictionaryKeyValue newParent) {
        // newParent is ignored; after setParentInvalid, parent is this entity, so this write
        // renames the entity itself.
        parent.name = "InvalidParent";
        parentNameFromMap = "InvalidParent";
    }

    @Override
    public void addChild(Entity e) {

    }

    @Override
    public void removeChild(Entity e) {

    }

    @Override
    public void removeAllChildren() {

    }

    @Override
    public void breakFromParent() {

    }

    @Override
    public void resetEntity() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

    }
}
