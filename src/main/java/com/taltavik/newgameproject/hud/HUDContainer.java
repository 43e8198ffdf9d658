/*
 * Provides the abstract base for HUD panels, driven by a five-value State enum. startPopping,
 * startShaking and startRetracting set up an angle animation, and update advances it each call and
 * switches state when it settles. Popping and shaking overshoot back and forth with shrinking
 * swings until they rest at 0 and become shown; retracting turns to 180 and becomes hidden. While
 * shown, update counts frames and asks the subclass to hide after 180 of them. draw renders the
 * frame image for the current state and then always calls the subclass's drawContent.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;

public abstract class HUDContainer {
    public int index;
    public int type;
    public String name;
    public State state;
    public boolean isFlagged;
    public int alpha;
    /**
     * Set to 3000 on construction and on each pop or shake.
     */
    public int displayDuration;
    /**
     * Counts update calls spent shown; reset to 0 while popping or shaking.
     */
    public int shownFrames;

    /**
     * Screen position of the image.
     */
    public float posX, posY;

    public float angle;

    public Bitmap image;

    public float angleSpeed;

    public float angleLimit;

    public float scale;

    /**
     * Horizontal displacement applied only in the shaking state, recomputed from angle in update.
     */
    public float shakeOffset = 0;

    public HUDContainer(String name, int type) {
        this.name = name;
        this.type = type;
        state = State.hidden;
        isFlagged = false;
        alpha = 255;
        displayDuration = 3000;
    }

    public abstract void refreshIcon();

    public abstract void drawContent(PolygonSpriteBatch g);

    public abstract void hideAfterDelay();


    public boolean isDeallocating = false;

    /**
     * Disposes and nulls the image; the flag stops re-entry while disposal is in progress.
     */
    public void dispose() {
        if (isDeallocating) return;
        isDeallocating = true;

        if (image != null) image.dispose();
        image = null;

        isDeallocating = false;
    }

    public void startRetracting() {
        // Turns from 0 by 10 per update; after 19 updates the angle reaches 190, is clamped to
        // 180, and the state becomes hidden.
        angleSpeed = 10;
        angle = 0;
        angleLimit = 90;
        state = State.retracting;
    }

    /**
     * Maps an item id to its cached icon; a null or unrecognised id gives null.
     */
    public Bitmap getIconBitmap(String id) {
        if (id == null) return null;
        switch (id) {
            case "torch":
                return BitmapCacher.torchIcon;
            case "bobo":
                return BitmapCacher.boboIcon;
            case "eva":
                return BitmapCacher.evaIcon;
            case "stone":
                return BitmapCacher.stoneIcon;
            case "iceStone":
                return BitmapCacher.iceStoneIcon;
            case "fireStone":
                return BitmapCacher.fireStoneIcon;
            case "axe":
                return BitmapCacher.axeIcon;
            case "fireAxe":
                return BitmapCacher.fireAxeIcon;
            case "iceAxe":
                return BitmapCacher.iceAxeIcon;
            case "boomerang":
                return BitmapCacher.boomerangIcon;
            case "bolas":
                return BitmapCacher.bolasIcon;
            case "magnet":
                return BitmapCacher.magnetIcon;
            default:
                return null;
        }
    }

    public State getState() {
        return state;
    }

    public boolean isHidden() {
        if(state == State.hidden) return true;
        return false;
    }

    public boolean isPopping() {
        if(state == State.popping) return true;
        return false;
    }

    public boolean isRetracting() {
        if(state == State.retracting) return true;
        return false;
    }

    public boolean isShaking() {
        if(state == State.shaking) return true;
        else return false;
    }

    public boolean isShown(){
        if(state == State.shown) return true;
        else return false;
    }


    /**
     * Containers of type 2 skip the frame image but still draw their content. Popping and
     * retracting draw rotated about the left edge's midpoint (origin 0, height/2).
     */
    public void draw(PolygonSpriteBatch g) {
        if(type != 2) {
            switch (getState()) {
                case hidden:
                    break;
                case popping:
                    Bitmap.drawBitmapRotated(g, image, posX, posY, 0, image.getHeight() / 2, angle, 1, 1, alpha);
                    break;
                case shown:
                    Bitmap.drawBitmapSimple(g, image, (int) posX, (int) posY, 255, 255, 255, alpha);
                    break;
                case shaking:
                    Bitmap.drawBitmapSimple(g, image, (int) (posX + shakeOffset), (int) posY,255,255,255, alpha);
                    break;
                case retracting:
                    Bitmap.drawBitmapRotated(g, image, posX, posY, 0, image.getHeight() / 2, angle, 1, 1, alpha);
                    break;
            }
        }
        drawContent(g);

    }

    public void setState(State state) {
        this.state = state;
    }

    public void startPopping() {
        // Starts at 90 and moves down by 10 per update toward a first limit of -45.
        angleSpeed = -10;
        angle = 90;
        angleLimit = -90f / 2f;
        setState(State.popping);
        alpha = 255;

        displayDuration = 3000;
    }

    public void startShaking() {
        angleSpeed = -10;
        angle = 90;
        angleLimit = -90f / 2f;
        setState(State.shaking);
        alpha = 255;

        displayDuration = 3000;
    }

    public void onTouchPressed(int x, int y) {
    }

    public void onTouchReleased(int x, int y) {
    }

    /**
     * Popping and shaking use the same bounce: when the angle passes the limit on the limit's
     * side, the speed reverses and halves and the limit flips sign and shrinks fourfold. From 90
     * at -10 the angle passes -45 at -50, then speed becomes +5 and the limit 11.25, then -2.8125,
     * and so on until it drops below 0.01, which sets the angle to 0 and the state to shown.
     */
    public void update() {
        if (getState() == State.popping) {
            angle += angleSpeed;
            if (angle / angleLimit > 0 && Math.abs(angle) > Math.abs(angleLimit)) {
                angleSpeed = -angleSpeed / 2;
                angleLimit = -angleLimit / 4;
                if (Math.abs(angleLimit) < 0.01f) {
                    angle = 0;
                    setState(HUDContainer.State.shown);
                }
            }
        } else if (getState() == State.retracting) {
            angle += angleSpeed;
            if (angle > 180) {
                angle = 180;
                setState(State.hidden);
            }
        } else if (getState() == State.shaking) {
            angle += angleSpeed;
            if (angle / angleLimit > 0 && Math.abs(angle) > Math.abs(angleLimit)) {
                angleSpeed = -angleSpeed / 2;
                angleLimit = -angleLimit / 4;
                if (Math.abs(angleLimit) < 0.01f) {
                    angle = 0;
                    setState(HUDContainer.State.shown);
                }
            }
            // Turns the bounce into a horizontal jiggle; at an angle of 90 the offset is 15
            // pixels.
            shakeOffset = Utility.sinDeg(angle) * 15;
        } else {
            angle = 0;
        }
        // Runs every update in every state, so the icon follows changes in what it shows.
        refreshIcon();
        if(isShown()) {
            shownFrames+=1;
            // From the 180th shown update on, hideAfterDelay is called on each update until the
            // state leaves shown.
            if(shownFrames >= 180) {
                hideAfterDelay();
            }
        }else if(isPopping() || isShaking()) {
            shownFrames = 0;
        }
    }



    @Override
    public String toString() {
        return name;
    }

    public enum State {
        hidden,
        popping,
        shown,
        shaking,
        retracting;

        /**
         * Returns a new five-element array in declaration order on each call.
         */
        public static State[] getAllStates() {
            State[] states = new State[5];
            states[0] = State.hidden;
            states[1] = State.popping;
            states[2] = State.shown;
            states[3] = State.shaking;
            states[4] = State.retracting;
            return states;
        }
    }
}
