/*
 * Plays one of four animation-id sets, chosen by the map entry's storeKeeperType attribute. The
 * constructor reads the attributes, then maps the type name case-insensitively to its set and
 * starts the primary animation. Four names have their own sets, with "rocky" as the default when
 * the attribute is absent. Any other name falls to a separate default set. Collision, update,
 * paint and animation callbacks do nothing.
 */
package com.taltavik.newgameproject.misccharacters;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;

public class StoreKeeper extends GameObject {

    public String keeperType;
    public int primaryAnimation;
    public int secondaryAnimation;
    public int tertiaryAnimation;
    public int quaternaryAnimation;
    public boolean deallocating = false;

    /**
     * 505 is passed to the superclass as this object's ID. readAttributes must run before
     * applyTypeConfig, because keeperType is null until it is read.
     */
    public StoreKeeper(EntityMapInfo mapInfo) {
        super(505, mapInfo);

        loadConstantsFromConfig();
        setAnimationAndCollision();
        readAttributes();
        applyTypeConfig();
    }

    private void applyTypeConfig() {
        // The name is lowercased, so "Glass" matches "glass" and selects the f-constants. A
        // missing attribute arrives as "rocky" and gets the b-constants, not the default branch.
        switch (keeperType.toLowerCase()) {
            case "city":
                primaryAnimation = Constants.StoreKeeper.aState;
                secondaryAnimation = Constants.StoreKeeper.aBreak;
                tertiaryAnimation = Constants.StoreKeeper.aRespawn;
                quaternaryAnimation = Constants.StoreKeeper.aState2;
                break;
            case "glass":
                primaryAnimation = Constants.StoreKeeper.fState;
                secondaryAnimation = Constants.StoreKeeper.fBreak;
                tertiaryAnimation = Constants.StoreKeeper.fRespawn;
                quaternaryAnimation = Constants.StoreKeeper.fState2;
                break;
            case "rocky":
                primaryAnimation = Constants.StoreKeeper.bState;
                secondaryAnimation = Constants.StoreKeeper.bBreak;
                tertiaryAnimation = Constants.StoreKeeper.bRespawn;
                quaternaryAnimation = Constants.StoreKeeper.bState2;
                break;
            case "lab":
                primaryAnimation = Constants.StoreKeeper.cState;
                secondaryAnimation = Constants.StoreKeeper.cBreak;
                tertiaryAnimation = Constants.StoreKeeper.cRespawn;
                quaternaryAnimation = Constants.StoreKeeper.cState2;
                break;
            case "control_room":
                primaryAnimation = Constants.StoreKeeper.dState;
                secondaryAnimation = Constants.StoreKeeper.dBreak;
                tertiaryAnimation = Constants.StoreKeeper.dRespawn;
                quaternaryAnimation = Constants.StoreKeeper.dState2;
                break;
            // Any other type name, such as a misspelling, gets this set.
            default:
                primaryAnimation=Constants.StoreKeeper.aState3;
                secondaryAnimation=Constants.StoreKeeper.aBreak2;
                tertiaryAnimation=Constants.StoreKeeper.aRespawn2;
                quaternaryAnimation=Constants.StoreKeeper.aState4;
                break;
        }
        animation.play(primaryAnimation, false, -1);
    }

    private void readAttributes() {
        keeperType = entityMapInfo.attributes.getOrDefault("storeKeeperType", "rocky");
        // Both defaults are parsed from strings, so a map value that is not a number makes
        // parseFloat throw.
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "5"));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "2"));
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        // The flag makes any nested call during teardown return at once. It is cleared afterwards
        // so a later call can run again.
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    private void loadConstantsFromConfig() {
    }

    private void setAnimationAndCollision() {
    }

    @Override
    public boolean onCollision(GameObject collidingGameObj) {
        return false;
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void update() {

    }
}
