/*
 * Draws a five-button on-screen touch pad (left, right, shoot, jump, smash) and turns touches on
 * it into button presses and releases. The constructor loads the bitmaps, places each button at a
 * screen-relative default, builds a wide jump hit rectangle, replaces the defaults with any stored
 * positions and maps each button point to a bitmap for overlap checks. Touch callbacks branch on
 * Controller.buttonState: in state 2 a pointer picks up and moves a button; otherwise it presses
 * one, the pointer id is stored in that button's slot, and the listener or a tap-to-hold helper is
 * told. paint draws every button in its pressed or idle form according to the shared Controller
 * state fields, with hint images until the first press. The shoot bitmaps are static, shared by
 * all instances, swapped by selectCharacterBitmaps and freed by reset.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Storage;

/**
 * Each button keeps a pressed flag plus a pointer-id slot holding either the pointer that pressed
 * it or a fixed negative value meaning free; the press, release and cancel methods all depend on
 * these slots.
 */
public class DpadController extends Controller {


    /**
     * Alias, not a separate load: it points at one of the bitmaps below (default, weapon or
     * character attack), chosen by selectCharacterBitmaps or selectWeaponBitmaps.
     */
    public static Bitmap shootImage;
    public static Bitmap shootPressedImage;
    public static Bitmap defaultShootImage;
    public static Bitmap defaultShootPressedImage;
    public static Bitmap boomerangImage;
    public static Bitmap boomerangPressedImage;
    public static Bitmap bolasImage;
    public static Bitmap bolasPressedImage;
    public static Bitmap axeImage;
    public static Bitmap axePressedImage;
    public static Bitmap doorImage;
    public static Bitmap doorPressedImage;
    public static Bitmap frogAttackImage;
    public static Bitmap frogAttackPressedImage;
    public static Bitmap dolphinAttackImage;
    public static Bitmap dolphinAttackPressedImage;
    public static Bitmap ostrichAttackImage;
    public static Bitmap ostrichAttackPressedImage;
    public static Bitmap bearAttackImage;
    public static Bitmap bearAttackPressedImage;
    public static Bitmap spareAttackImage;
    public static Bitmap spareAttackPressedImage;

    /**
     * Added to the drawn Y of the shoot, jump, left and right buttons in both states and to the
     * height of the shoot layout rectangle; the hit tests are given the bare points without it.
     */
    public static float pressedOffsetY = 50;
    public Point leftPoint, rightPoint;
    public Bitmap leftImage, leftPressedImage, leftHintImage;
    public Bitmap rightImage, rightPressedImage, rightHintImage;
    public Bitmap jumpHintImage;
    public Bitmap smashHintImage;
    public Bitmap throwHintImage;
    /**
     * Copy of the default jump position taken in updateButtonPositions; isJumpAreaTouched accepts
     * the wide hitArea only while jumpPoint still equals it.
     */
    public Point jumpPointCopy;
    public Point jumpPoint, smashPoint, shootPoint;
    public Bitmap backgroundImage;
    public Bitmap jumpImage, jumpPressedImage;
    public Bitmap switchImage, switchPressedImage;
    public Bitmap throwImage, throwPressedImage;
    public Bitmap cannonImage, cannonPressedImage;
    public Bitmap smashImage, smashPressedImage;
    public Bitmap smashWaterImage, smashWaterPressedImage;
    public boolean smashHintShown, shootHintShown, leftHintShown, rightHintShown, jumpHintShown;
    public boolean jumpPressed;
    /**
     * Free values are -199, -299, -399, -499, -599, -699 and -799, all different, so two free
     * slots never compare equal and a pointer id matching a slot marks that button as held by it.
     */
    public int jumpPointerId, shootPointerId, smashPointerId, leftPointerId, rightPointerId, extraPointerIdA, extraPointerIdB;

    /**
     * dpadActive and dpadHeld are only ever cleared in this class; the press flags are set by the
     * touch handlers and read by the draw methods.
     */
    public boolean shootPressed, smashPressed, leftPressed, rightPressed, dpadActive, dpadHeld;
    /**
     * The *TouchActive / *TouchId pairs belong to layout mode: they record which pointer is
     * dragging which button, and each reset method puts its own negative value back.
     */
    public boolean rightTouchActive;
    public int rightTouchId;
    public boolean leftTouchActive;
    public int leftTouchId;
    public boolean throwTouchActive;
    public int throwTouchId;
    public boolean shootTouchActive;
    public int shootTouchId;
    public boolean jumpTouchActive;
    public int jumpTouchId;
    public boolean smashTouchActive;
    public int smashTouchId;
    /**
     * Keys are the live button Point objects, not copies, so when separateButtons changes a key's
     * coordinates the real button moves; values give the size used for spacing.
     */
    public DictionaryKeyValue buttonPointMap;
    /**
     * Wide jump target reaching from the default shoot button to the bottom-right screen corner;
     * set once in initButtons.
     */
    public Rect hitArea;
    /**
     * Order matters: initButtons reads bitmap widths, so loadImages must come first, and
     * mapButtonPoints needs both the points and the bitmaps to exist.
     */
    public DpadController() {
        setDefaultControllerMode();
        loadImages();
        initButtons();
        mapButtonPoints();
        ControllerManager.setDpadStateDefault();
    }

    /**
     * Picks the shoot button look from Controller.buttonState: 2 draws a translucent layout
     * rectangle and then the normal button, 3 the switch or door icon, 4 the throw icon, 5
     * nothing, 6 the cannon icon, and any other value the current weapon or character icon with
     * its hint.
     */
    private void drawShootButton(PolygonSpriteBatch polygonSpriteBatch) {
        switch (Controller.buttonState) {
            case 2:
                // Layout rectangle uses the shoot hit scale: for a 100x80 bitmap with scales 1.7
                // and 2 it starts 85 left and 80 above the point, is 170 wide and 160 plus
                // pressedOffsetY (210) tall; the break then continues to the normal drawing below.
                Bitmap.drawPixelRect(polygonSpriteBatch, shootPoint.posX - ((defaultShootImage.getWidth() / 2.0f) * shootScaleX), shootPoint.posY - ((defaultShootImage.getHeight() / 2.0f) * shootScaleY), (defaultShootImage.getWidth() * shootScaleX), (defaultShootImage.getHeight())*shootScaleY + pressedOffsetY, 255, 255, 255, 100);
                break;

            case 3:{
                if (shootPressed) {
                    // Pressed icons go through drawBitmapScaled with both scale arguments at 1.2,
                    // while idle icons use drawBitmapTinted with getButtonAlpha, so each state
                    // differs in size and transparency.
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, getSwitchPressedImage(), shootPoint.posX - (getSwitchPressedImage().getWidth() / 2), shootPoint.posY - (getSwitchPressedImage().getHeight() / 2) + pressedOffsetY, getSwitchPressedImage().getWidth() / 2, getSwitchPressedImage().getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    // getSwitchImage returns the door bitmap instead of the switch one while the
                    // current view id is 523.
                    Bitmap.drawBitmapTinted(polygonSpriteBatch, getSwitchImage(), shootPoint.posX - (getSwitchImage().getWidth() / 2), shootPoint.posY - (getSwitchImage().getHeight() / 2) + pressedOffsetY, getButtonAlpha());
                }
                return;
            }
            case 4: {
                if (shootPressed) {
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, throwPressedImage, shootPoint.posX - (throwPressedImage.getWidth() / 2), shootPoint.posY - (throwPressedImage.getHeight() / 2) + pressedOffsetY, throwPressedImage.getWidth() / 2, throwPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.drawBitmapTinted(polygonSpriteBatch, throwImage, shootPoint.posX - (throwImage.getWidth() / 2), shootPoint.posY - (throwImage.getHeight() / 2) + pressedOffsetY, getButtonAlpha());
                }
                return;
            }

            // Nothing is drawn in state 5, and handleTouchPress also skips the shoot hit test when
            // buttonState is 5, so the button is both invisible and inert.
            case 5: {
                return;
            }

            case 6: {
                if (shootPressed) {
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, cannonPressedImage, shootPoint.posX - (cannonPressedImage.getWidth() / 2), shootPoint.posY - (cannonPressedImage.getHeight() / 2) + pressedOffsetY, cannonPressedImage.getWidth() / 2, cannonPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.drawBitmapTinted(polygonSpriteBatch, cannonImage, shootPoint.posX - (cannonImage.getWidth() / 2), shootPoint.posY - (cannonImage.getHeight() / 2) + pressedOffsetY, getButtonAlpha());
                }
                return;
            }
        }

        // The hint stays until the first shoot press sets shootHintShown, which nothing in this
        // class clears; it also needs hints enabled in the profile and Game.showControlHints on,
        // and its position is taken from the throwPressedImage size.
        if (!shootHintShown && !PlayerProfile.hintsDisabled && Game.showControlHints) {
            Bitmap.drawBitmapScaled(polygonSpriteBatch, throwHintImage, shootPoint.posX - (throwPressedImage.getWidth() / 2), shootPoint.posY - throwPressedImage.getHeight(), throwHintImage.getWidth() / 2, throwHintImage.getHeight() / 2, 0, 1, 1);
        }

        // shootPressed is set by handleTouchPress and cleared by releaseShoot or deallocate.
        if (shootPressed) {
            shootHintShown = true;
            Bitmap.drawBitmapScaled(polygonSpriteBatch, shootPressedImage, shootPoint.posX - (shootPressedImage.getWidth() / 2), shootPoint.posY - (shootPressedImage.getHeight() / 2) + pressedOffsetY, shootPressedImage.getWidth() / 2, shootPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
        } else {
            Bitmap.drawBitmapTinted(polygonSpriteBatch, shootImage, shootPoint.posX - (shootImage.getWidth() / 2), shootPoint.posY - (shootImage.getHeight() / 2) + pressedOffsetY, getButtonAlpha());
        }
    }

    // Pushes otherPoint away from point along the dominant axis so the two buttons don't overlap.
    private void separateButtons(Point point, Point otherPoint, Bitmap currentImage, Bitmap otherImage) {
        // The axis with the larger center distance decides the push direction; equal X makes the
        // horizontal test false, so the vertical branch runs, and coinciding centers move nothing.
        if (Math.abs(point.posY - otherPoint.posY) < Math.abs(point.posX - otherPoint.posX)) {
            if (point.posX > otherPoint.posX) {
                // Half extents are scaled by spacingScale: a 100-wide button at X 500 spans back
                // to 415, an 80-wide other at X 450 spans forward to 518, so they overlap and the
                // other is put at 415 - 68 = 347, touching edges exactly.
                if (point.posX - (((currentImage.getWidth() / 2) * spacingScale)) < otherPoint.posX + ((otherImage.getWidth() / 2) * spacingScale)) {
                    otherPoint.posX = (point.posX - (((currentImage.getWidth() / 2) * spacingScale))) - ((otherImage.getWidth() / 2) * spacingScale);
                }
            }
            // A plain if is enough here: after the previous branch moves the other button left,
            // point.posX is still greater, so this test cannot fire as well.
            if (point.posX < otherPoint.posX) {
                if (point.posX + (((currentImage.getWidth() / 2) * spacingScale)) > otherPoint.posX - ((otherImage.getWidth() / 2) * spacingScale)) {
                    otherPoint.posX = point.posX + (((currentImage.getWidth() / 2) * spacingScale)) + ((otherImage.getWidth() / 2) * spacingScale);
                }
            }
        } else {
            // Same rule on the vertical axis; here else-if keeps the two opposite pushes
            // exclusive.
            if (point.posY > otherPoint.posY) {
                if (point.posY - (((currentImage.getHeight() / 2) * spacingScale)) < otherPoint.posY + ((otherImage.getHeight() / 2) * spacingScale)) {
                    otherPoint.posY = (point.posY - (((currentImage.getHeight() / 2) * spacingScale))) - ((otherImage.getHeight() / 2) * spacingScale);
                }
            } else if (point.posY < otherPoint.posY) {
                if (point.posY + (((currentImage.getHeight() / 2) * spacingScale)) > otherPoint.posY - ((otherImage.getHeight() / 2) * spacingScale)) {
                    otherPoint.posY = point.posY + (((currentImage.getHeight() / 2) * spacingScale)) + ((otherImage.getHeight() / 2) * spacingScale);
                }
            }
        }
    }

    /**
     * Disposes and nulls every static bitmap; each new DpadController reloads them in loadImages,
     * while releaseResources leaves them alone.
     */
    public static void reset() {
        if (shootImage != null) {
            shootImage.dispose();
        }
        shootImage = null;
        if (shootPressedImage != null) {
            shootPressedImage.dispose();
        }
        shootPressedImage = null;
        if (defaultShootImage != null) {
            defaultShootImage.dispose();
        }
        defaultShootImage = null;
        if (defaultShootPressedImage != null) {
            defaultShootPressedImage.dispose();
        }
        defaultShootPressedImage = null;
        if (boomerangImage != null) {
            boomerangImage.dispose();
        }
        boomerangImage = null;
        if (boomerangPressedImage != null) {
            boomerangPressedImage.dispose();
        }
        boomerangPressedImage = null;
        if (bolasImage != null) {
            bolasImage.dispose();
        }
        bolasImage = null;
        if (bolasPressedImage != null) {
            bolasPressedImage.dispose();
        }
        bolasPressedImage = null;
        if (axeImage != null) {
            axeImage.dispose();
        }
        axeImage = null;
        if (axePressedImage != null) {
            axePressedImage.dispose();
        }
        axePressedImage = null;
        if (doorImage != null) {
            doorImage.dispose();
        }
        doorImage = null;
        if (doorPressedImage != null) {
            doorPressedImage.dispose();
        }
        doorPressedImage = null;
        if (frogAttackImage != null) {
            frogAttackImage.dispose();
        }
        frogAttackImage = null;
        if (frogAttackPressedImage != null) {
            frogAttackPressedImage.dispose();
        }
        frogAttackPressedImage = null;
        if (dolphinAttackImage != null) {
            dolphinAttackImage.dispose();
        }
        dolphinAttackImage = null;
        if (dolphinAttackPressedImage != null) {
            dolphinAttackPressedImage.dispose();
        }
        dolphinAttackPressedImage = null;
        if (ostrichAttackImage != null) {
            ostrichAttackImage.dispose();
        }
        ostrichAttackImage = null;
        if (ostrichAttackPressedImage != null) {
            ostrichAttackPressedImage.dispose();
        }
        ostrichAttackPressedImage = null;
        if (bearAttackImage != null) {
            bearAttackImage.dispose();
        }
        bearAttackImage = null;
        if (bearAttackPressedImage != null) {
            bearAttackPressedImage.dispose();
        }
        bearAttackPressedImage = null;
        if (spareAttackImage != null) {
            spareAttackImage.dispose();
        }
        spareAttackImage = null;
        if (spareAttackPressedImage != null) {
            spareAttackPressedImage.dispose();
        }
        spareAttackPressedImage = null;
    }

    /**
     * Branches on the active bag item name; the three axe names share one icon and any other name
     * falls back to the default shoot icon. A null name would make the string switch throw
     * NullPointerException.
     */
    public static void selectWeaponBitmaps() {
        switch (PlayerBagPack.getActive()) {
            case "boomerang": {
                shootImage = boomerangImage;
                shootPressedImage = boomerangPressedImage;
                return;
            }
            case "bolas": {
                shootImage = bolasImage;
                shootPressedImage = bolasPressedImage;
                return;
            }
            case "axe":
            case "iceAxe":
            case "fireAxe": {
                shootImage = axeImage;
                shootPressedImage = axePressedImage;
                return;
            }
            default: {
                shootImage = defaultShootImage;
                shootPressedImage = defaultShootPressedImage;
                return;
            }
        }
    }

    /**
     * Player states 511, 512, 515 and 514 each select a character attack icon; any other state
     * defers to selectWeaponBitmaps, so the weapon icon shows only when no listed state applies.
     */
    public static void selectCharacterBitmaps() {
        switch (ViewGamePlay.player.state) {
            case 511: {
                shootImage = dolphinAttackImage;
                shootPressedImage = dolphinAttackPressedImage;
                return;
            }
            case 512: {
                shootImage = frogAttackImage;
                shootPressedImage = frogAttackPressedImage;
                return;
            }
            case 515: {
                shootImage = ostrichAttackImage;
                shootPressedImage = ostrichAttackPressedImage;
                return;
            }
            case 514: {
                shootImage = bearAttackImage;
                shootPressedImage = bearAttackPressedImage;
                return;
            }
            default: {
                selectWeaponBitmaps();
            }
        }
    }

    /**
     * Once the jump button has been moved away from its default, equalsXY fails and only the jump
     * bitmap itself can trigger a jump; the big rectangle is for the default layout.
     */
    public final boolean isJumpAreaTouched(int n, int n2) {
        return (jumpPointCopy.equalsXY(jumpPoint)) && (hitArea.contains(n, n2));
    }

    /**
     * Branches on Controller.joystickState: 2 adds the translucent layout rectangle before the
     * normal drawing, 3 hides the button, and handleTouchPress also ignores jump presses while it
     * is 3.
     */
    public final void drawJumpButton(PolygonSpriteBatch polygonSpriteBatch) {
        switch (Controller.joystickState) {
            case 2: {
                Bitmap.drawPixelRect(polygonSpriteBatch, jumpPoint.posX - (jumpImage.getWidth() / 2.0f) * jumpScaleX, jumpPoint.posY - (jumpImage.getHeight() / 2.0f) * jumpScaleY, jumpImage.getWidth() * jumpScaleX, jumpImage.getHeight() * jumpScaleY, 255, 255, 255, 100);
                break;
            }
            case 3: {
                return;
            }
        }

        if (!jumpHintShown && !PlayerProfile.hintsDisabled && Game.showControlHints) {
            // The hint is centered horizontally on the button and its top sits one full
            // pressed-image height above the button center.
            Bitmap.drawBitmapScaled(polygonSpriteBatch, jumpHintImage, jumpPoint.posX - (jumpHintImage.getWidth() / 2), jumpPoint.posY - (jumpPressedImage.getHeight()), jumpHintImage.getWidth() / 2, jumpHintImage.getHeight() / 2, 0, 1, 1);
        }

        if (jumpPressed) {
            jumpHintShown = true;
            Bitmap.drawBitmapScaled(polygonSpriteBatch, jumpPressedImage, jumpPoint.posX - (jumpPressedImage.getWidth() / 2), jumpPoint.posY - (jumpPressedImage.getHeight() / 2) + pressedOffsetY, jumpPressedImage.getWidth() / 2, jumpPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
        } else {
            Bitmap.drawBitmapTinted(polygonSpriteBatch, jumpImage, jumpPoint.posX - (jumpImage.getWidth() / 2), jumpPoint.posY - (jumpImage.getHeight() / 2) + pressedOffsetY, getButtonAlpha());
        }

    }

    /**
     * Hidden entirely when isSmashHidden; otherwise Controller.pressState chooses: 2 adds the
     * layout rectangle, 3 always draws the idle icon (presses are refused in that state), 5 uses
     * the water icons, 6 draws nothing, any other value the regular icons.
     */
    public final void drawSmashButton(PolygonSpriteBatch polygonSpriteBatch) {
        if (isSmashHidden()) {
            return;
        }
        switch (Controller.pressState) {
            case 2: {
                Bitmap.drawPixelRect(polygonSpriteBatch, smashPoint.posX - (smashImage.getWidth() / 2.0f * smashScaleX), smashPoint.posY - (smashImage.getHeight() / 2.0f * smashScaleY), (smashImage.getWidth()) * smashScaleX, (smashImage.getHeight()) * smashScaleY, 255, 255, 255, 100);
                break;
            }
            case 3: {
                Bitmap.drawBitmapTinted(polygonSpriteBatch, smashImage, smashPoint.posX - (smashImage.getWidth() / 2), smashPoint.posY - (smashImage.getHeight() / 2) + smashOffsetY, getButtonAlpha());
                return;
            }
            case 5: {
                if (smashPressed) {
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, smashWaterPressedImage, smashPoint.posX - (smashWaterPressedImage.getWidth() / 2), smashPoint.posY - (smashWaterPressedImage.getHeight() / 2) + smashOffsetY, smashWaterPressedImage.getWidth() / 2, smashWaterPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.drawBitmapTinted(polygonSpriteBatch, smashWaterImage, smashPoint.posX - (smashWaterImage.getWidth() / 2), smashPoint.posY - (smashWaterImage.getHeight() / 2) + smashOffsetY, getButtonAlpha());
                }
                return;
            }
            case 6: {
                return;
            }
        }

        if (!smashHintShown&& !PlayerProfile.hintsDisabled && Game.showControlHints) {
            // Placed beside the button rather than above it: with a 60-wide hint its left edge is
            // 90 to the left of the smash center.
            Bitmap.drawBitmapScaled(polygonSpriteBatch, smashHintImage, smashPoint.posX - (smashHintImage.getWidth() * 1.5f), smashPoint.posY - (smashPressedImage.getHeight() / 2) + smashOffsetY, smashHintImage.getWidth() / 2, smashHintImage.getHeight() / 2, 0, 1, 1);
        }

        if (smashPressed) {
            smashHintShown = true;
            Bitmap.drawBitmapScaled(polygonSpriteBatch, smashPressedImage, smashPoint.posX - (smashPressedImage.getWidth() / 2), smashPoint.posY - (smashPressedImage.getHeight() / 2) + smashOffsetY, smashPressedImage.getWidth() / 2, smashPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
        } else {
            Bitmap.drawBitmapTinted(polygonSpriteBatch, smashImage, smashPoint.posX - (smashImage.getWidth() / 2), smashPoint.posY - (smashImage.getHeight() / 2) + smashOffsetY, getButtonAlpha());
        }

    }

    /**
     * Pushes every other mapped button clear of the one just moved; the moved button is recognised
     * by its bitmap's instanceId. Pushed buttons are only checked against the moved one, not
     * against each other.
     */
    public final void avoidOverlaps(Point currentButtonPoint, Bitmap currentButtonImage) {
        Iterator i = buttonPointMap.iterator();
        while (i.moveNext()) {
            Point otherButtonPoint = (Point) i.getCurrent();
            Bitmap otherButtonImage = (Bitmap) buttonPointMap.get(otherButtonPoint);
            if (otherButtonImage.instanceId == currentButtonImage.instanceId) {
                continue;
            }
            separateButtons(currentButtonPoint, otherButtonPoint, currentButtonImage, otherButtonImage);
        }
    }

    /**
     * Outlines the scaled box a button is laid out and hit-tested with; sizes are truncated to
     * int, so a 50x40 bitmap at scales 3.4 and 2 gives a 170x80 box starting 85 left and 40 above
     * the point.
     */
    public final void drawDebugOutline(PolygonSpriteBatch polygonSpriteBatch, Point point, Bitmap buttonImage, float scaleX, float scaleY) {
        int imageHeight = (int) (buttonImage.getHeight() * scaleY);
        int imageWidth = (int) (buttonImage.getWidth() * scaleX);
        Bitmap.drawRectFloat(polygonSpriteBatch, point.posX - (imageWidth / 2), point.posY - (imageHeight / 2), imageWidth, imageHeight, 0, 255, 0, 255, 3);
    }

    /**
     * Controller.dpadState 2 hides both arrows (handlePointerDown also ignores them then); 3 draws
     * the translucent layout rectangles and, having no break, falls into default and draws the
     * arrows too.
     */
    public final void drawLeftRightButtons(PolygonSpriteBatch polygonSpriteBatch) {
        switch (Controller.dpadState) {
            case 2: {
                return;
            }
            case 3: {
                Bitmap.drawPixelRect(polygonSpriteBatch, leftPoint.posX - (leftImage.getWidth() / 2.0f * leftScaleX), leftPoint.posY - (leftImage.getHeight() / 2.0f * leftScaleY), leftImage.getWidth() * leftScaleX, leftImage.getHeight() * leftScaleY, 255, 255, 255, 100);
                // The right arrow uses the left scale pair, matching the scale its hit test in
                // handlePointerDown is given.
                Bitmap.drawPixelRect(polygonSpriteBatch, rightPoint.posX - (rightImage.getWidth() / 2.0f * leftScaleX), rightPoint.posY - (rightImage.getHeight() / 2.0f * leftScaleY), rightImage.getWidth() * leftScaleX, rightImage.getHeight() * leftScaleY, 255, 255, 255, 100);
            }
            default: {

                if (!leftHintShown&& !PlayerProfile.hintsDisabled && Game.showControlHints) {
                    // The hint is placed a full pressed-image height above the arrow center, and
                    // that same image's half height is passed instead of the hint's own.
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, leftHintImage, leftPoint.posX - (leftHintImage.getWidth() / 2), leftPoint.posY - (leftPressedImage.getHeight()), leftHintImage.getWidth() / 2, leftPressedImage.getHeight() / 2, 0, 1, 1);
                }

                if (!rightHintShown && !PlayerProfile.hintsDisabled && Game.showControlHints) {
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, rightHintImage, rightPoint.posX - (rightHintImage.getWidth() / 2), rightPoint.posY - (rightPressedImage.getHeight()), rightHintImage.getWidth() / 2, rightPressedImage.getHeight() / 2, 0, 1, 1);
                }

                // Each arrow's hint flag is set by its own first press, so the two hints disappear
                // independently.
                if (leftPressed) {
                    leftHintShown = true;
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, leftPressedImage, leftPoint.posX - (leftPressedImage.getWidth() / 2), leftPoint.posY - (leftPressedImage.getHeight() / 2) + pressedOffsetY, leftPressedImage.getWidth() / 2, leftPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.drawBitmapTinted(polygonSpriteBatch, leftImage, leftPoint.posX - (leftImage.getWidth() / 2), leftPoint.posY - (leftImage.getHeight() / 2) + pressedOffsetY, getButtonAlpha());
                }

                if (rightPressed) {
                    rightHintShown = true;
                    Bitmap.drawBitmapScaled(polygonSpriteBatch, rightPressedImage, rightPoint.posX - (rightPressedImage.getWidth() / 2), rightPoint.posY - (rightPressedImage.getHeight() / 2) + pressedOffsetY, rightPressedImage.getWidth() / 2, rightPressedImage.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.drawBitmapTinted(polygonSpriteBatch, rightImage, rightPoint.posX - (rightImage.getWidth() / 2), rightPoint.posY - (rightImage.getHeight() / 2) + pressedOffsetY, getButtonAlpha());
                }
            }
        }
    }


    /**
     * The shoot outline always uses defaultShootImage, so it shows the layout size rather than the
     * size of the current weapon icon used for shoot presses.
     */
    public final void drawDebugOutlines(PolygonSpriteBatch polygonSpriteBatch) {
        drawDebugOutline(polygonSpriteBatch, leftPoint, leftImage, leftScaleX, leftScaleY);
        drawDebugOutline(polygonSpriteBatch, rightPoint, rightImage, leftScaleX, leftScaleY);
        drawDebugOutline(polygonSpriteBatch, shootPoint, defaultShootImage, shootScaleX, shootScaleY);
        drawDebugOutline(polygonSpriteBatch, smashPoint, smashImage, smashScaleX, smashScaleY);
        drawDebugOutline(polygonSpriteBatch, jumpPoint, jumpImage, jumpScaleX, jumpScaleY);
        hitArea.drawOutline(polygonSpriteBatch);
    }

    /**
     * Arrows are drawn first, then shoot, jump and smash, so later buttons cover earlier ones
     * where they overlap; debug outlines are added last, only with Debug.collisionsAndPaths on.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        drawLeftRightButtons(polygonSpriteBatch);
        drawShootButton(polygonSpriteBatch);
        drawJumpButton(polygonSpriteBatch);
        drawSmashButton(polygonSpriteBatch);
        if (Debug.collisionsAndPaths) {
            drawDebugOutlines(polygonSpriteBatch);
        }
    }

    /**
     * Shoot is mapped with defaultShootImage so its spacing size stays fixed when the icon
     * changes; the same bitmap is passed from dragButtonPosition, which lets avoidOverlaps skip
     * the moved button.
     */
    public final void mapButtonPoints() {
        buttonPointMap = new DictionaryKeyValue();
        buttonPointMap.put(jumpPoint, jumpImage);
        buttonPointMap.put(shootPoint, defaultShootImage);
        buttonPointMap.put(smashPoint, smashImage);
        buttonPointMap.put(leftPoint, leftImage);
        buttonPointMap.put(rightPoint, rightImage);
    }

    /**
     * Each coordinate falls back to its current value as a string, so missing keys keep the
     * screen-relative defaults, e.g. a default X of 1766.4 is read back as "1766.4". A stored
     * value that is not a number makes parseFloat throw NumberFormatException.
     */
    public final void loadButtonPositions() {
        jumpPoint.posX = Float.parseFloat(Storage.get("jumpPositionX", "" + jumpPoint.posX));
        jumpPoint.posY = Float.parseFloat(Storage.get("jumpPositionY", "" + jumpPoint.posY));

        shootPoint.posX = Float.parseFloat(Storage.get("shootPositionX", "" + shootPoint.posX));
        shootPoint.posY = Float.parseFloat(Storage.get("shootPositionY", "" + shootPoint.posY));

        smashPoint.posX = Float.parseFloat(Storage.get("smashPositionX", "" + smashPoint.posX));
        smashPoint.posY = Float.parseFloat(Storage.get("smashPositionY", "" + smashPoint.posY));

        leftPoint.posX = Float.parseFloat(Storage.get("leftPositionX", "" + leftPoint.posX));
        leftPoint.posY = Float.parseFloat(Storage.get("leftPositionY", "" + leftPoint.posY));

        rightPoint.posX = Float.parseFloat(Storage.get("rightPositionX", "" + rightPoint.posX));
        rightPoint.posY = Float.parseFloat(Storage.get("rightPositionY", "" + rightPoint.posY));
    }


    /**
     * Returns the alpha for idle buttons: 204 in view 523 or in missions "1-1" and "1-2", else
     * 100; the level is looked up again on each call, i.e. once per idle button drawn.
     */
    public final int getButtonAlpha() {
        if (GameManager.currentView.viewId == 523 || LevelInfo.getCurrentLevel().getMissionName().equals("1-2") || LevelInfo.getCurrentLevel().getMissionName().equals("1-1"))
            return 204;
        else
            return 100;
    }

    /**
     * Only the shoot button in buttonState 3 uses this and its pressed twin.
     */
    public final Bitmap getSwitchImage() {
        if (GameManager.currentView.viewId != 523)
            return switchImage;
        else
            return doorImage;
    }

    public final Bitmap getSwitchPressedImage() {
        if (GameManager.currentView.viewId != 523)
            return switchPressedImage;
        else
            return doorPressedImage;
    }

    /**
     * Checked before drawing and before a smash press, so in levels with id 7 or lower the button
     * neither shows nor reacts while Game.hideSmashForWorld1 is set.
     */
    public final boolean isSmashHidden() {
        return Game.hideSmashForWorld1 && LevelInfo.getCurrentLevel().getLevelId() <= 7;
    }

    /**
     * Scale pairs multiply bitmap sizes for hit tests and layout rectangles; the left pair is also
     * used for the right arrow, and spacingScale widens the gaps kept by separateButtons.
     */
    public final float spacingScale = 1.7f;
    public float leftScaleX = 3.4f;
    public float leftScaleY = 2;
    public float shootScaleX = 1.7f;
    public float shootScaleY = 2;
    public float jumpScaleX = 2;
    public float jumpScaleY = 2;
    public float smashScaleX = 1.6f;
    public float smashScaleY = 2.5f;
    public final float hintScale = 1.2f;
    public final int baseAlpha = 100;
    /**
     * Set for the length of releaseResources, so a nested call during it returns at once; reset to
     * false when it finishes.
     */
    public boolean disposed = false;
    /**
     * Draw-only vertical offset for the smash button, kept apart from pressedOffsetY; the smash
     * hit test is given the bare point.
     */
    public float smashOffsetY = 50.0f;

    /**
     * hitArea is built from the default shoot position before stored positions are loaded, and
     * jumpPointCopy keeps the default jump position, so a stored jump position that differs turns
     * the wide jump area off. All pointer slots start free.
     */
    public final void initButtons() {
        leftPoint = new Point();
        rightPoint = new Point();
        jumpPoint = new Point();
        jumpPointCopy = new Point();
        smashPoint = new Point();
        shootPoint = new Point();
        updateButtonPositions();
        createHitArea();
        loadButtonPositions();
        jumpPointerId = -199;
        shootPointerId = -299;
        smashPointerId = -399;
        leftPointerId = -499;
        rightPointerId = -599;
        extraPointerIdA = -699;
        extraPointerIdB = -799;
    }

    /**
     * Pointers held by left, right or the two extra slots are refused by the shoot, smash and jump
     * press tests.
     */
    public final boolean isReleasePointer(int pointerId) {
        return pointerId == leftPointerId || pointerId == rightPointerId || pointerId == extraPointerIdA || pointerId == extraPointerIdB;
    }

    /**
     * Every call creates fresh bitmaps for both instance and static fields; Bitmap packing is set
     * to NONE for the loads and restorePacking is called once they are done.
     */
    public final void loadImages() {

        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.loadPackage("Images/GUI/HUD/package");
        backgroundImage = new Bitmap("Images/GUI/HUD/dpad/backgroundCircle.png");

        leftImage = new Bitmap("Images/GUI/HUD/dpad/left.png");
        leftPressedImage = new Bitmap("Images/GUI/HUD/dpad/leftPressed.png");
        rightImage = new Bitmap("Images/GUI/HUD/dpad/right.png");
        rightPressedImage = new Bitmap("Images/GUI/HUD/dpad/rightPressed.png");

        jumpHintImage = new Bitmap("Images/GUI/HUD/jump.png");
        smashHintImage = new Bitmap("Images/GUI/HUD/smash.png");
        leftHintImage = new Bitmap("Images/GUI/HUD/left.png");
        rightHintImage = new Bitmap("Images/GUI/HUD/right.png");
        throwHintImage = new Bitmap("Images/GUI/HUD/throw.png");

        // The chained assignment makes shootImage start as the same object as defaultShootImage,
        // so createHitArea in the constructor measures the default icon.
        shootImage = defaultShootImage = new Bitmap("Images/GUI/HUD/dpad/shoot.png");
        shootPressedImage = defaultShootPressedImage = new Bitmap("Images/GUI/HUD/dpad/shootPressed.png");

        boomerangImage = new Bitmap("Images/GUI/HUD/dpad/boomerang.png");
        boomerangPressedImage = new Bitmap("Images/GUI/HUD/dpad/boomerangPressed.png");

        jumpImage = new Bitmap("Images/GUI/HUD/dpad/jump.png");
        jumpPressedImage = new Bitmap("Images/GUI/HUD/dpad/jumpPressed.png");

        smashImage = new Bitmap("Images/GUI/HUD/dpad/smash.png");
        smashPressedImage = new Bitmap("Images/GUI/HUD/dpad/smashPressed.png");

        smashWaterImage = new Bitmap("Images/GUI/HUD/dpad/smashWater.png");
        smashWaterPressedImage = new Bitmap("Images/GUI/HUD/dpad/smashWater_Pressed.png");

        throwImage = new Bitmap("Images/GUI/HUD/dpad/throw.png");
        throwPressedImage = new Bitmap("Images/GUI/HUD/dpad/throwPressed.png");

        cannonImage = new Bitmap("Images/GUI/HUD/dpad/cannon.png");
        cannonPressedImage = new Bitmap("Images/GUI/HUD/dpad/cannonPressed.png");

        switchImage = new Bitmap("Images/GUI/HUD/dpad/switch.png");
        switchPressedImage = new Bitmap("Images/GUI/HUD/dpad/switchPressed.png");

        doorImage = new Bitmap("Images/GUI/HUD/dpad/door.png");
        doorPressedImage = new Bitmap("Images/GUI/HUD/dpad/doorPressed.png");

        bearAttackImage = new Bitmap("Images/GUI/HUD/dpad/bearAttack.png");
        bearAttackPressedImage = new Bitmap("Images/GUI/HUD/dpad/bearAttack_Pressed.png");

        frogAttackImage = new Bitmap("Images/GUI/HUD/dpad/frogAttack.png");
        frogAttackPressedImage = new Bitmap("Images/GUI/HUD/dpad/frogAttack_Pressed.png");

        dolphinAttackImage = new Bitmap("Images/GUI/HUD/dpad/dolphinAttack.png");
        dolphinAttackPressedImage = new Bitmap("Images/GUI/HUD/dpad/dolphinAttack_Pressed.png");

        ostrichAttackImage = new Bitmap("Images/GUI/HUD/dpad/ostrichAttack.png");
        ostrichAttackPressedImage = new Bitmap("Images/GUI/HUD/dpad/ostrichAttack_Pressed.png");

        bolasImage = new Bitmap("Images/GUI/HUD/dpad/bolas.png");
        bolasPressedImage = new Bitmap("Images/GUI/HUD/dpad/bolasPressed.png");

        axeImage = new Bitmap("Images/GUI/HUD/dpad/axe.png");
        axePressedImage = new Bitmap("Images/GUI/HUD/dpad/axePressed.png");

        Bitmap.restorePacking();
    }

    /**
     * Touch-down outside layout mode checks only the left and right arrows; the action buttons are
     * pressed from the drag path.
     */
    public final void handleTouchDown(int pointerId, int x, int y) {
        handlePointerDown(pointerId, x, y);
    }

    /**
     * Shoot is tested first, and since it stores pointerId in shootPointerId, the reserved check
     * stops that pointer from also pressing smash or jump; smash and jump are exclusive through
     * else-if, smash winning.
     */
    public final void handleTouchPress(int pointerId, int x, int y) {
        handlePointerDown(pointerId, x, y);
        // The hit size comes from the current shoot icon, so it can differ from the
        // defaultShootImage size used for layout and outlines.
        if (Controller.buttonState != 5 && Controller.isScaledBitmapHit(shootImage, shootPoint, x, y, shootScaleX, shootScaleY) && isNotReleasePointer(pointerId)) {
            shootPressed = true;
            shootPointerId = pointerId;
            primaryTapToHold.onTap();
        }
        int pressState = Controller.pressState;
        // pressState 3 and 6 are excluded to match drawSmashButton, which never shows a pressed
        // smash in those states.
        if (pressState != 3 && pressState != 6 && !isSmashHidden() && Controller.isScaledBitmapHit(smashImage, smashPoint, x, y, smashScaleX, smashScaleY) && isNotReleasePointer(pointerId) && isNotReservedPointer(pointerId)) {
            smashPressed = true;
            smashPointerId = pointerId;
            tertiaryTapToHold.onTap();
        } else if ((Controller.joystickState != 3) && (Controller.isScaledBitmapHit(jumpImage, jumpPoint, x, y, jumpScaleX, jumpScaleY) || isJumpAreaTouched(x, y)) && isNotReleasePointer(pointerId) && isNotReservedPointer(pointerId)) {
            jumpPressed = true;
            jumpPointerId = pointerId;
            secondaryTapToHold.onTap();
        }
    }

    /**
     * The first matching slot wins, so one pointer releases at most one button; a free slot holds
     * a negative value and is only matched by an equal id.
     */
    public final void handleTouchRelease(int pointerId, int x, int y) {
        if (pointerId == shootPointerId) {
            releaseShoot();
        } else if (pointerId == jumpPointerId) {
            releaseJump();
        } else if (!isSmashHidden() && pointerId == smashPointerId) {
            releaseSmash();
        } else if (pointerId == leftPointerId) {
            releaseLeft();
        } else if (pointerId == rightPointerId) {
            releaseRight();
        }
    }

    /**
     * Keeps one pointer from holding two of shoot, jump and smash, and in handlePointerDown stops
     * an arrow from taking a pointer already on one of them.
     */
    public final boolean isNotReservedPointer(int pointerId) {
        return pointerId != shootPointerId && pointerId != jumpPointerId && pointerId != smashPointerId;
    }

    public final boolean isNotReleasePointer(int pointerId) {
        return !isReleasePointer(pointerId);
    }

    /**
     * Layout-mode tracking for shoot ends with its free value -546.
     */
    public final void resetShootTracking() {
        shootTouchActive = false;
        shootTouchId = -546;
    }

    /**
     * Frees the arrow and extra slots and clears the d-pad flags, then reports releases 4, 3, 1
     * and 2; any Throwable from the listener is printed and swallowed so notifyCancel can go on.
     */
    public final void resetButtonState() {
        leftPointerId = -499;
        rightPointerId = -599;
        extraPointerIdA = -699;
        extraPointerIdB = -799;
        dpadHeld = false;
        dpadActive = false;
        leftPressed = false;
        rightPressed = false;
        try {
            if (listener != null) {
                listener.onButtonReleased(4);
                listener.onButtonReleased(3);
                listener.onButtonReleased(1);
                listener.onButtonReleased(2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void resetThrowTracking() {
        throwTouchActive = false;
        throwTouchId = -675;
    }

    /**
     * Only instance bitmaps and points are freed here; the static weapon and character bitmaps are
     * left for reset.
     */
    @Override
    public void releaseResources() {
        if (disposed) return;
        disposed = true;

        if (leftImage != null) {
            leftImage.dispose();
        }
        leftImage = null;
        if (leftPressedImage != null) {
            leftPressedImage.dispose();
        }
        leftPressedImage = null;
        if (rightImage != null) {
            rightImage.dispose();
        }
        rightImage = null;
        if (rightPressedImage != null) {
            rightPressedImage.dispose();
        }
        rightPressedImage = null;
        if (jumpHintImage != null) {
            jumpHintImage.dispose();
        }
        jumpHintImage = null;
        if (leftHintImage != null) {
            leftHintImage.dispose();
        }
        leftHintImage = null;
        if (rightHintImage != null) {
            rightHintImage.dispose();
        }
        rightHintImage = null;
        if (smashHintImage != null) {
            smashHintImage.dispose();
        }
        smashHintImage = null;
        if (throwHintImage != null) {
            throwHintImage.dispose();
        }
        throwHintImage = null;

        jumpPoint = null;
        jumpPointCopy = null;
        shootPoint = null;
        smashPoint = null;


        if (backgroundImage != null) {
            backgroundImage.dispose();
        }
        backgroundImage = null;

        if (jumpImage != null) {
            jumpImage.dispose();
        }
        jumpImage = null;
        if (jumpPressedImage != null) {
            jumpPressedImage.dispose();
        }
        jumpPressedImage = null;
        if (switchImage != null) {
            switchImage.dispose();
        }
        switchImage = null;
        if (switchPressedImage != null) {
            switchPressedImage.dispose();
        }
        switchPressedImage = null;
        if (throwImage != null) {
            throwImage.dispose();
        }
        throwImage = null;
        if (throwPressedImage != null) {
            throwPressedImage.dispose();
        }
        throwPressedImage = null;
        if (cannonImage != null) {
            cannonImage.dispose();
        }
        cannonImage = null;
        if (cannonPressedImage != null) {
            cannonPressedImage.dispose();
        }
        cannonPressedImage = null;
        if (smashImage != null) {
            smashImage.dispose();
        }
        smashImage = null;
        if (smashPressedImage != null) {
            smashPressedImage.dispose();
        }
        smashPressedImage = null;
        if (smashWaterImage != null) {
            smashWaterImage.dispose();
        }
        smashWaterImage = null;
        if (smashWaterPressedImage != null) {
            smashWaterPressedImage.dispose();
        }
        smashWaterPressedImage = null;

        if (buttonPointMap != null) {
            // Disposes whatever bitmap each mapped point still refers to, then empties the map
            // before the field is dropped.
            Iterator itr = buttonPointMap.iterator();
            while (itr.moveNext()) {
                if (buttonPointMap.get((Point) itr.getCurrent()) != null) {
                    ((Bitmap) buttonPointMap.get((Point) itr.getCurrent())).dispose();
                }
            }
            buttonPointMap.clear();
        }
        buttonPointMap = null;
        // The base class cleanup runs while disposed is still true, so a nested call back into
        // this method returns early.
        super.releaseResources();
        disposed = false;
    }

    /**
     * Layout-mode tracking for the arrows ends with the free value -675.
     */
    public final void resetLeftTracking() {
        leftTouchActive = false;
        leftTouchId = -675;
    }

    public final void resetRightTracking() {
        rightTouchActive = false;
        rightTouchId = -675;
    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    /**
     * Restoring -199 frees the pointer for other buttons; onRelease pairs with the onTap made when
     * jump was pressed.
     */
    public final void releaseJump() {
        jumpPressed = false;
        jumpPointerId = -199;
        secondaryTapToHold.onRelease();
    }

    /**
     * Layout-mode tracking for jump ends with its free value -984.
     */
    public final void resetJumpTracking() {
        jumpTouchActive = false;
        jumpTouchId = -984;
    }

    @Override
    public void deallocate() {
        // Clears every press flag and slot without telling the listener or the tap-to-hold
        // helpers, unlike the release methods.
        jumpPressed = false;
        shootPressed = false;
        smashPressed = false;
        rightPressed = false;
        leftPressed = false;
        dpadActive = false;
        dpadHeld = false;
        jumpPointerId = -199;
        shootPointerId = -299;
        smashPointerId = -399;
        leftPointerId = -499;
        rightPointerId = -599;
        extraPointerIdA = -699;
        extraPointerIdB = -799;
    }

    /**
     * Also called when the right arrow is pressed, so only one direction is held at a time; 2 is
     * the id sent on a left press.
     */
    public final void releaseLeft() {
        leftPointerId = -499;
        leftPressed = false;
        if (listener != null) {
            listener.onButtonReleased(2);
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    public final void releaseRight() {
        // 1 is the id sent on a right press; called when the left arrow takes over.
        rightPointerId = -599;
        rightPressed = false;
        if (listener != null) {
            listener.onButtonReleased(1);
        }
    }

    public final void releaseShoot() {
        // Pairs with primaryTapToHold.onTap from the shoot press.
        shootPressed = false;
        shootPointerId = -299;
        primaryTapToHold.onRelease();
    }

    public final void releaseSmash() {
        // Pairs with tertiaryTapToHold.onTap from the smash press.
        smashPressed = false;
        smashPointerId = -399;
        tertiaryTapToHold.onRelease();
    }

    public final void resetSmashTracking() {
        smashTouchActive = false;
        smashTouchId = -435;
    }

    // Button state 2 is the layout mode, in which touches move the buttons instead of pressing them.
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // In layout mode a down event moves a button only if beginTouchTracking has already tied
        // this pointer to it.
        if (Controller.buttonState != 2) {
            handleTouchDown(pointerId, x, y);
        } else {
            dragButtonPosition(pointerId, x, y);
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // Outside layout mode drags run the full press test, so sliding a finger onto a button
        // presses it; in layout mode a drag picks up the button under the pointer.
        if (Controller.buttonState != 2) {
            handleTouchPress(pointerId, x, y);
        } else {
            beginTouchTracking(pointerId, x, y);
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // In layout mode lifting the pointer ends its tracking; otherwise the button it held is
        // released.
        if (Controller.buttonState != 2) {
            handleTouchRelease(pointerId, x, y);
        } else {
            endTouchTracking(pointerId, x, y);
        }
    }

    /**
     * Defaults as screen fractions; on a 1920x1080 screen with a 60-wide left bitmap, left X is
     * 384 - 102 = 282, right X is 486, jump X is 1766.4, smash X is 1190.4, and all Y are 918.
     */
    public final void updateButtonPositions() {
        leftPoint.setXY(GameManager.screenWidth * 0.2f - leftImage.getWidth() * 1.7f, GameManager.screenHeight * 0.85f);
        rightPoint.setXY(GameManager.screenWidth * 0.2f + rightImage.getWidth() * 1.7f, GameManager.screenHeight * 0.85f);
        jumpPoint.setXY(GameManager.screenWidth * 0.92f, GameManager.screenHeight * 0.85f);
        // Refreshing the copy here means the wide jump area works again after every call,
        // including the one in onPause.
        jumpPointCopy.set(jumpPoint);
        // Shoot sits left of jump by the jump bitmap width times jumpScaleX, e.g. 1766.4 - 80 * 2
        // = 1606.4.
        shootPoint.setXY(jumpPoint.posX - jumpImage.getWidth() * jumpScaleX, GameManager.screenHeight * 0.85f);
        smashPoint.setXY(GameManager.screenWidth * 0.62f, GameManager.screenHeight * 0.85f);
    }

    /**
     * Clears layout tracking, d-pad state and the action buttons, then calls listener.onCancel; a
     * listener is expected here, since this call has no null check.
     */
    @Override
    public void notifyCancel() {
        resetShootTracking();
        resetJumpTracking();
        resetThrowTracking();
        resetButtonState();
        releaseJump();
        releaseShoot();
        releaseSmash();
        resetLeftTracking();
        resetRightTracking();
        listener.onCancel();
    }

    /**
     * With shoot at (1606.4, 918) and a 100x80 icon, the rectangle starts at (1691.4, 838) and its
     * size is what remains to the screen edges: 228.6 by 242 on 1920x1080.
     */
    public final void createHitArea() {
        float spacingOffsetX = shootPoint.posX + (shootImage.getWidth() / 2 * shootScaleX);
        float spacingOffsetY = shootPoint.posY - (shootImage.getHeight() / 2 * shootScaleY);

        hitArea = new Rect(spacingOffsetX, spacingOffsetY, GameManager.screenWidth - spacingOffsetX, GameManager.screenHeight - spacingOffsetY);
    }

    @Override
    public void onPause() {
        // Puts every button back to its screen-relative default and refreshes the jump copy.
        updateButtonPositions();
    }

    public void setDefaultControllerMode() {
        inputType = 2;
    }

    @Override
    public void onResume() {
        // Writes the current positions under the keys loadButtonPositions reads; "" + float
        // produces text that Float.parseFloat accepts.
        Storage.save("jumpPositionX", "" + jumpPoint.posX);
        Storage.save("jumpPositionY", "" + jumpPoint.posY);

        Storage.save("shootPositionX", "" + shootPoint.posX);
        Storage.save("shootPositionY", "" + shootPoint.posY);

        Storage.save("smashPositionX", "" + smashPoint.posX);
        Storage.save("smashPositionY", "" + smashPoint.posY);

        Storage.save("leftPositionX", "" + leftPoint.posX);
        Storage.save("leftPositionY", "" + leftPoint.posY);

        Storage.save("rightPositionX", "" + rightPoint.posX);
        Storage.save("rightPositionY", "" + rightPoint.posY);

    }

    @Override
    public void updateState() {
        // Runs the shoot icon choice again on every call, so changes of player state or active
        // item show up on the next paint.
        selectCharacterBitmaps();
    }

    /**
     * Only the first tracked button owned by this pointer moves; the touch point becomes its
     * center, with no grab offset kept, and the other buttons are then pushed away.
     */
    public final void dragButtonPosition(int pointerId, int x, int y) {
        if (shootTouchActive && shootTouchId == pointerId) {
            shootPoint.posX = x;
            shootPoint.posY = y;
            avoidOverlaps(shootPoint, defaultShootImage);
        } else if (jumpTouchActive && jumpTouchId == pointerId) {
            jumpPoint.posX = x;
            jumpPoint.posY = y;
            avoidOverlaps(jumpPoint, jumpImage);
        } else if (smashTouchActive && smashTouchId == pointerId) {
            smashPoint.posX = x;
            smashPoint.posY = y;
            avoidOverlaps(smashPoint, smashImage);
        } else if (leftTouchActive && leftTouchId == pointerId) {
            leftPoint.posX = x;
            leftPoint.posY = y;
            avoidOverlaps(leftPoint, leftImage);
        } else if (rightTouchActive && rightTouchId == pointerId) {
            rightPoint.posX = x;
            rightPoint.posY = y;
            avoidOverlaps(rightPoint, rightImage);
        }
    }

    public final void beginTouchTracking(int pointerId, int x, int y) {
        // Uses unscaled hit tests on the default bitmaps, checked in the order jump, shoot, smash,
        // left, right, so a touch on overlapping buttons picks the first.
        if (Controller.isBitmapHit(jumpImage, jumpPoint, x, y)) {
            jumpTouchActive = true;
            jumpTouchId = pointerId;
        } else if (Controller.isBitmapHit(defaultShootImage, shootPoint, x, y)) {
            shootTouchActive = true;
            shootTouchId = pointerId;
        } else if (Controller.isBitmapHit(smashImage, smashPoint, x, y)) {
            smashTouchActive = true;
            smashTouchId = pointerId;
        } else if (Controller.isBitmapHit(leftImage, leftPoint, x, y)) {
            leftTouchActive = true;
            leftTouchId = pointerId;
        } else if (Controller.isBitmapHit(rightImage, rightPoint, x, y)) {
            rightTouchActive = true;
            rightTouchId = pointerId;
        }
    }

    public final void endTouchTracking(int pointerId, int x, int y) {
        // Clears tracking for the first button owned by this pointer; the throw pair is also
        // checked though nothing in this class sets it.
        if (shootTouchActive && shootTouchId == pointerId) {
            resetShootTracking();
        } else if (jumpTouchActive && jumpTouchId == pointerId) {
            resetJumpTracking();
        } else if (throwTouchActive && throwTouchId == pointerId) {
            resetThrowTracking();
        } else if (leftTouchActive && leftTouchId == pointerId) {
            resetLeftTracking();
        } else if (rightTouchActive && rightTouchId == pointerId) {
            resetRightTracking();
        } else if (smashTouchActive && smashTouchId == pointerId) {
            resetSmashTracking();
        }
    }

    public final void handlePointerDown(int pointerId, int x, int y) {
        // Left is tested before right; pressing one releases the other first, so the listener gets
        // the release before the new press.
        if (Controller.dpadState != 2) {
            if (isNotReservedPointer(pointerId)) {
                if (Controller.isScaledBitmapHit(leftImage, leftPoint, x, y, leftScaleX, leftScaleY)) {
                    releaseRight();
                    leftPointerId = pointerId;
                    leftPressed = true;
                    if (listener != null) {
                        listener.onButtonPressed(2);
                    }
                } else if (Controller.isScaledBitmapHit(rightImage, rightPoint, x, y, leftScaleX, leftScaleY)) {
                    releaseLeft();
                    rightPointerId = pointerId;
                    rightPressed = true;
                    if (listener != null) {
                        listener.onButtonPressed(1);
                    }
                }
            }
        }
    }
}
