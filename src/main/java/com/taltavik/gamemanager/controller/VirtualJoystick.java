/*
 * Turns touches into a virtual joystick, a shoot button and one secondary button, reports them to
 * the inherited listener as numbered press and release codes, and draws them. The touch handlers
 * set pressed flags, claim pointer ids and move the knob (innerCirclePosition) within a radius of
 * the base centre. updateState then snaps the knob's angle to one of four directions and emits
 * release and press codes for it. When buttonState and joystickState are both 2, the same touch
 * handlers instead drag the three controls around the screen. The constructor loads saved
 * positions from Storage, and onResume writes them back under the same keys.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Vector2;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;


/**
 * Reuses the inherited cursorPosition as the centre of the shoot button. The inherited buttonState
 * and joystickState choose which images are drawn and whether layout mode is active.
 */
public class VirtualJoystick extends Controller {


    /**
     * Loaded once in the constructor and disposed in releaseResources. Hit tests and drawing read
     * their sizes, so they must be non-null whenever touches or paint calls arrive.
     */
    public Bitmap backgroundCircleImage;
    public Bitmap innerCircleImage;
    public Bitmap jumpImage, jumpPressedImage;
    public Bitmap shootImage, shootPressedImage;
    public Bitmap missileImage, missilePressedImage;
    public Bitmap actionImage, actionPressedImage;
    public Bitmap inImage, inPressedImage;
    public Bitmap outImage, outPressedImage;


    /**
     * Each pressed flag pairs with a pointer id. A release acts only when the flag is set and the
     * ids match, so lifting a different finger leaves the control held.
     */
    public boolean pointerPressOnJoyStick;
    public int joystickPointerId;

    public boolean jumpPressed;
    public int jumpPointerId;
    /**
     * Centre of the secondary button; the image drawn there depends on joystickState.
     */
    public Point jumpPosition;

    public boolean shootPressed;
    public int shootPointerId;

    /**
     * The knob stays within innerCircleRadius of the outer centre while held, and releaseJoystick
     * moves it back onto that centre.
     */
    public Point outerCirclePosition;
    public Point innerCirclePosition;
    public int innerCircleRadius;
    public final float pressedScale = 1.2f;
    /**
     * Hit boxes use half the image size times this factor. A 100-pixel-wide image gives 50 * 1.5 =
     * 75 on each side, so the box is 150 pixels wide.
     */
    public final float hitAreaScale = 1.5f;


    // Touches used to move the buttons while the layout is being customized
    public boolean jumpTouched;
    public int jumpTouchId;
    public boolean shootTouched;
    public int shootTouchId;
    public boolean outerTouched;
    public int outerTouchId;
    /**
     * currentAngle is the snapped direction for this update. previousAngle keeps the value from
     * the last update, so the matching release code can be sent before the new press.
     */
    public float currentAngle, previousAngle;
    /**
     * True only while releaseResources is running.
     */
    public boolean disposed = false;


    /**
     * Sets the inherited inputType to 3; the constructor calls this before anything else.
     */
    public void initType() {
        inputType = 3;
    }

    /**
     * The order matters: setUp reads backgroundCircleImage's width through onPause, so the images
     * must be loaded first.
     */
    public VirtualJoystick() {
        super();
        initType();
        loadImages();
        setUp();
    }

    private void loadImages() {
        // Every load sits between setPacking(HUD) and restorePacking; any new bitmap added here
        // belongs inside that pair.
        Bitmap.setPacking(Bitmap.Packing.HUD);
        backgroundCircleImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/backgroundCircle.png");
        innerCircleImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/innerCircle.png");
        jumpImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/jump.png");
        jumpPressedImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/jumpPressed.png");
        shootImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/shoot.png");
        shootPressedImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/shootPressed.png");
        missileImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/Missile.png");
        missilePressedImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/MissilePressed.png");
        actionImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/action.png");
        actionPressedImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/actionPressed.png");
        inImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/in.png");
        inPressedImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/inPressed.png");
        outImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/out.png");
        outPressedImage = new Bitmap("Images/GUI/GamePlayView/HUD/controller/joystick/outPressed.png");
        Bitmap.restorePacking();
    }

    private void setUp() {

        // onPause creates outerCirclePosition and jumpPosition with default screen-relative
        // values. loadSavedPositions writes into those objects, so it must run after this.
        onPause();
        loadSavedPositions();
        // Copies the possibly overridden outer centre, so the knob starts at rest on it.
        innerCirclePosition = new Point(outerCirclePosition);
    }

    private void loadSavedPositions() {
        // The default string parses to 0.0, because Float.parseFloat accepts a trailing f. Zero
        // therefore means nothing was saved, and the default from onPause is kept. A coordinate
        // saved as exactly 0 is also ignored.
        float x = Float.parseFloat(Storage.get("outerCirclePositionX", "0.0f"));
        if (x != 0.0f) outerCirclePosition.posX = x;

        float y = Float.parseFloat(Storage.get("outerCirclePositionY", "0.0f"));
        if (y != 0.0f) outerCirclePosition.posY = y;

        x = Float.parseFloat(Storage.get("jumpPositionX", "0.0f"));
        if (x != 0.0f) jumpPosition.posX = x;

        y = Float.parseFloat(Storage.get("jumpPositionY", "0.0f"));
        if (y != 0.0f) jumpPosition.posY = y;

        x = Float.parseFloat(Storage.get("shootPositionX", "0.0f"));
        // The shoot keys map to cursorPosition, which serves as the shoot button's position.
        if (x != 0.0f) cursorPosition.posX = x;

        y = Float.parseFloat(Storage.get("shootPositionY", "0.0f"));
        if (y != 0.0f) cursorPosition.posY = y;
    }


    /**
     * Paints the Virtual Joystick
     */
    @Override
    public void paint(PolygonSpriteBatch g) {
        // Drawn in this order, so the shoot and secondary buttons overlap the joystick if they are
        // placed on top of it.
        drawJoystick(g);
        drawShootButton(g);
        drawSecondaryButtons(g);
    }

    /**
     * Processes any key which is pressed
     * Holder method. Do nothing here.
     *
     * @param keyCode The code of the key pressed
     */
    @Override
    public void onKeyPressed(int keyCode) {
    }

    /**
     * Processes any key which is released
     * Holder method. Do nothing here.
     *
     * @param keyCode The code of the key released
     */
    @Override
    public void onKeyReleased(int keyCode) {
    }


    /**
     * Moves the inner circle with the joystick pointer, or a button while customizing
     *
     * @param x The x position of the pointer
     * @param y The y position of the pointer
     */
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // Layout mode: the pointer drags whichever control it grabbed in onTouchDragged, and the
        // joystick does not react.
        if (buttonState == 2 && joystickState == 2) {
            dragTouch(pointerId, x, y);
            return;
        }
        // Moves the knob only for the pointer that checkOuterCircleTouch claimed.
        if (pointerPressOnJoyStick && pointerId == joystickPointerId) {
            Vector2 displaceVec = Vector2.fromPoints(outerCirclePosition.posX, outerCirclePosition.posY, x, y);

            // Compares squared lengths so the square root is taken only when the touch lies inside
            // the radius. With radius 100, a touch at (+30, +40) gives 2500 < 10000, so the knob
            // goes to exactly (+30, +40). A touch at (+120, +160) gives 40000, so the length is
            // capped at 100 and the knob lands at (+60, +80).
            float len = displaceVec.lengthSquared();
            float maxLenSquared = innerCircleRadius * innerCircleRadius;
            float maxLen = innerCircleRadius;
            if (len < maxLenSquared) {
                maxLen = (float) Math.sqrt(len);
            }

            // The direction is normalized and then scaled by the capped length, which keeps the
            // knob on the rim for any touch outside the circle.
            displaceVec.normalize();
            innerCirclePosition.posX = outerCirclePosition.posX + maxLen * displaceVec.xComponent;
            innerCirclePosition.posY = outerCirclePosition.posY + maxLen * displaceVec.yComponent;


        }
    }


    /**
     * Processes a new touch on the joystick or the buttons
     *
     * @param x The x position of the touch
     * @param y The y position of the touch
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // Layout mode: records which control this pointer grabbed, and nothing is pressed.
        if (buttonState == 2 && joystickState == 2) {
            beginTouch(pointerId, x, y);
            return;
        }

        // Runs before the button checks and does not stop them, so one pointer can press several
        // controls when their hit boxes overlap.
        checkOuterCircleTouch(pointerId, x, y);
        if ((x > cursorPosition.posX - shootImage.getHeight() / 2 * hitAreaScale) &&
                (y > cursorPosition.posY - shootImage.getHeight() / 2 * hitAreaScale) &&
                (x < cursorPosition.posX + shootImage.getWidth() / 2 * hitAreaScale) &&
                (y < cursorPosition.posY + shootImage.getHeight() / 2 * hitAreaScale)) {
            shootPressed = true;
            shootPointerId = pointerId;

            // Shoot presses go to the inherited primaryTapToHold instead of the listener;
            // releaseShoot calls its release.
            primaryTapToHold.onTap();
        }
        // While joystickState is 3, the secondary button cannot be pressed; drawSecondaryButtons
        // draws nothing for that state.
        if (joystickState != 3 && (x > jumpPosition.posX - jumpImage.getHeight() / 2 * hitAreaScale) &&
                (y > jumpPosition.posY - jumpImage.getHeight() / 2 * hitAreaScale) &&
                (x < jumpPosition.posX + jumpImage.getWidth() / 2 * hitAreaScale) &&
                (y < jumpPosition.posY + jumpImage.getHeight() / 2 * hitAreaScale)) {
            jumpPressed = true;
            jumpPointerId = pointerId;

            // Secondary button presses reach the listener as code 5; releaseJump sends the
            // matching release.
            if (listener != null)
                listener.onButtonPressed(5);
        }
    }


    /**
     * Processes a released touch
     *
     * @param x The x position of the touch
     * @param y The y position of the touch
     */
    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // Layout mode: lets go of the control held by this pointer.
        if (buttonState == 2 && joystickState == 2) {
            endTouch(pointerId, x, y);
            return;
        }

        // Because of the else, one pointer ends either the joystick or the shoot press, checking
        // the joystick first. The secondary button is checked on its own.
        if (pointerId == joystickPointerId && pointerPressOnJoyStick) {
            releaseJoystick();
        } else if (shootPressed && pointerId == shootPointerId) {
            releaseShoot();
        }
        if (joystickState != 3 && jumpPressed && pointerId == jumpPointerId) {
            releaseJump();
        }

    }

    /**
     * Sets the claim before calling onTouchDown, because onTouchDown moves the knob only when the
     * flag and the pointer id match. A new touch inside the box takes the joystick over from any
     * earlier pointer.
     */
    public final void checkOuterCircleTouch(int pointerId, int x, int y) {
        if ((x > outerCirclePosition.posX - backgroundCircleImage.getHeight() / 2 * hitAreaScale) &&
                (y > outerCirclePosition.posY - backgroundCircleImage.getHeight() / 2 * hitAreaScale) &&
                (x < outerCirclePosition.posX + backgroundCircleImage.getWidth() / 2 * hitAreaScale) &&
                (y < outerCirclePosition.posY + backgroundCircleImage.getHeight() / 2 * hitAreaScale)) {
            pointerPressOnJoyStick = true;
            joystickPointerId = pointerId;
            onTouchDown(pointerId, x, y);
        }
    }

    private void releaseJump() {
        jumpPressed = false;
        // Clears the pointer id to a negative value so it cannot match an incoming id; the flag is
        // what release checks first.
        jumpPointerId = -99;
        if (listener != null)
            listener.onButtonReleased(5);
    }

    private void releaseShoot() {
        shootPressed = false;
        shootPointerId = -299;
        // Ends the tap-to-hold started by onTap in onTouchDragged.
        primaryTapToHold.release();
    }

    @Override
    public void updateState() {
        // Skipped only in layout mode, when both states are 2.
        if (!(buttonState == 2 && joystickState == 2)) {
            // previousAngle still holds the last update's direction while notifyDirection runs. It
            // is refreshed only afterwards, so each update releases the old direction and then
            // presses the new one.
            currentAngle = computeAngle();
            notifyDirection();
            previousAngle = computeAngle();
        }
    }

    public float computeAngle() {
        float angle;
        // Angle in degrees from the base centre to the knob, as returned by
        // Utility.angleDegreesPoints.
        angle = (float) Utility.angleDegreesPoints(outerCirclePosition, innerCirclePosition);

        // A result of 360 with the knob to the left of the centre is treated as 180.
        if (angle == 360 && outerCirclePosition.posX > innerCirclePosition.posX) angle = 180;

        // A result of 270 with the knob above the centre returns 90 at once, skipping the snap
        // below.
        if (angle == 270 && innerCirclePosition.posY < outerCirclePosition.posY) return 90;

        // Snap to the nearest multiple of 90 degrees, 0 becoming 360
        if (angle != 0) {
            // Adds 45, normalizes, then integer-divides and multiplies by 90 to reach the nearest
            // quarter turn. For example, 100 becomes 145, then 1 * 90 = 90. A result of 0 becomes
            // 360, so an exact 0 from the step above stays the only zero. isRight rejects 0, so
            // notifyDirection presses nothing for it.
            angle = ((int) Utility.normalizeAngle(angle + 45) / 90) * 90;
            if (angle == 0) angle = 360;
        }

        return angle;
    }

    /**
     * Deallocates any large data held by the virtual joystick
     */
    @Override
    public void deallocate() {
        // Hands this object and a list holding the listener to Deallocator, then clears both
        // button flags without notifying anyone.
        ArrayList<Object> list = new ArrayList<>();
        list.add(listener);
        Deallocator.deallocate(this, list, false);
        jumpPressed = false;
        shootPressed = false;
    }


    @Override
    public void notifyCancel() {
        // Drops any layout drags, then releases every control, which sends release codes to the
        // listener. onCancel is called with no null check, so a listener must be set before this
        // runs.
        resetShootTouch();
        resetOuterTouch();
        resetJumpTouch();

        releaseJoystick();
        releaseJump();
        releaseShoot();
        listener.onCancel();
    }


    @Override
    public void onPause() {
        // Default layout: the base sits 187 pixels from the left, and the other positions are
        // fractions of the screen size. Each call replaces the Point objects, so any saved
        // positions are overwritten until loadSavedPositions runs again.
        outerCirclePosition = new Point(187, GameManager.screenHeight * 0.845f);
        jumpPosition = new Point(GameManager.screenWidth * 0.918f, GameManager.screenHeight * 0.89f);
        cursorPosition.setXY(GameManager.screenWidth * 0.739f, GameManager.screenHeight * 0.89f);
        innerCirclePosition = new Point(outerCirclePosition);
        // The knob's travel radius is half the background circle's width, computed with integer
        // division.
        innerCircleRadius = backgroundCircleImage.getWidth() / 2;
    }

    @Override
    public void onResume() {


        // Float values are concatenated into strings that Float.parseFloat in loadSavedPositions
        // reads back under the same keys.
        Storage.save("outerCirclePositionX", "" + outerCirclePosition.posX);
        Storage.save("outerCirclePositionY", "" + outerCirclePosition.posY);

        Storage.save("jumpPositionX", "" + jumpPosition.posX);
        Storage.save("jumpPositionY", "" + jumpPosition.posY);

        Storage.save("shootPositionX", "" + cursorPosition.posX);
        Storage.save("shootPositionY", "" + cursorPosition.posY);


    }

    /**
     * The four ranges cover the snapped values from computeAngle: 270 is up, 90 is down, 180 is
     * left and 360 is right.
     */
    public boolean isUp(float direction) {
        return (direction > 225 && direction < 315);
    }

    public boolean isDown(float direction) {
        return (direction > 45 && direction < 135);
    }

    public boolean isLeft(float direction) {
        return (direction >= 135 && direction <= 225);
    }

    public boolean isRight(float direction) {
        // 0 is excluded, so an undeflected angle of 0 matches no direction.
        return (direction <= 45 && direction != 0) || (direction >= 315);
    }

    /**
     * Integer touch coordinates are stored into the float position fields directly, so the
     * control's centre follows the finger.
     */
    private void dragTouch(int pointerId, int x, int y) {
        final int touchX = x;
        final int touchY = y;
        if (shootTouched && shootTouchId == pointerId) {
            cursorPosition.posX = touchX;
            cursorPosition.posY = touchY;
            // Moves the shoot button to the finger, then pushes the secondary button clear of it;
            // the secondary-button branch does the reverse.
            separateOverlap(cursorPosition, jumpPosition, shootImage, jumpImage);
        } else if (jumpTouched && jumpTouchId == pointerId) {
            jumpPosition.posX = touchX;
            jumpPosition.posY = touchY;
            separateOverlap(jumpPosition, cursorPosition, jumpImage, shootImage);
        } else if (outerTouched && outerTouchId == pointerId) {
            // Moving the base also moves the knob, so the knob stays centred in it.
            outerCirclePosition.posX = touchX;
            outerCirclePosition.posY = touchY;
            innerCirclePosition.posX = touchX;
            innerCirclePosition.posY = touchY;
        }
    }

    private void beginTouch(int pointerId, int x, int y) {
        final int touchX = x;
        final int touchY = y;
        // Tests the secondary button, then shoot, then the base, and only the first hit is
        // grabbed. If they overlap, the secondary button wins.
        if (Controller.isBitmapHit(jumpImage, jumpPosition, touchX, touchY)) {
            jumpTouched = true;
            jumpTouchId = pointerId;
        } else if (Controller.isBitmapHit(shootImage, cursorPosition, touchX, touchY)) {
            shootTouched = true;
            shootTouchId = pointerId;
        } else if (Controller.isBitmapHit(backgroundCircleImage, outerCirclePosition, touchX, touchY)) {
            outerTouched = true;
            outerTouchId = pointerId;
        }
    }

    /**
     * Clears only the grab that this pointer holds; a second finger dragging another control keeps
     * its grab.
     */
    private void endTouch(int pointerId, int x, int y) {
        if (shootTouched && shootTouchId == pointerId) {
            resetShootTouch();
        } else if (jumpTouched && jumpTouchId == pointerId) {
            resetJumpTouch();
        } else if (outerTouched && outerTouchId == pointerId) {
            resetOuterTouch();
        }
    }

    /**
     * Sends release codes 4, 3, 1 and 2 whatever direction was pressed, so the listener never
     * keeps a direction held after the knob resets.
     */
    public final void releaseJoystick() {
        pointerPressOnJoyStick = false;
        innerCirclePosition.posX = outerCirclePosition.posX;
        innerCirclePosition.posY = outerCirclePosition.posY;

        if (listener != null) {
            listener.onButtonReleased(4);
            listener.onButtonReleased(3);
            listener.onButtonReleased(1);
            listener.onButtonReleased(2);
        }
    }

    /**
     * Clears the grab flag and sets the id to a negative value, which cannot match an incoming
     * pointer id.
     */
    private void resetShootTouch() {
        shootTouched = false;
        shootTouchId = -546;
    }

    private void resetJumpTouch() {
        jumpTouched = false;
        jumpTouchId = -984;
    }

    public final void resetOuterTouch() {
        outerTouched = false;
        outerTouchId = -675;
    }

    public final void notifyDirection() {

        if (listener != null) {
            // Checks up, down, right and left in turn. At most one press is sent, and only after
            // releasing the previous direction. An angle that matches none sends nothing at all.
            if (isUp(currentAngle)) {
                notifyReleasedDirection();
                listener.onButtonPressed(4);
            } else if (isDown(currentAngle)) {
                notifyReleasedDirection();
                listener.onButtonPressed(3);
            } else if (isRight(currentAngle)) {
                notifyReleasedDirection();
                listener.onButtonPressed(1);
            } else if (isLeft(currentAngle)) {
                notifyReleasedDirection();
                listener.onButtonPressed(2);
            }
        }
    }

    /**
     * Tests previousAngle with the same order and ranges used for presses, so the code released is
     * the one pressed in the last update.
     */
    public final void notifyReleasedDirection() {
        if (listener != null) {
            if (isUp(previousAngle)) {
                listener.onButtonReleased(4);
            } else if (isDown(previousAngle)) {
                listener.onButtonReleased(3);
            } else if (isRight(previousAngle)) {
                listener.onButtonReleased(1);
            } else if (isLeft(previousAngle)) {
                listener.onButtonReleased(2);
            }
        }
    }

    private void drawJoystick(PolygonSpriteBatch g) {
        // Publishes the knob position and the joystick claim to the debug overlay only while it is
        // visible.
        if (DebugScreenDisplay.visible) {
            DebugScreenDisplay.addValue("Controller inner circle ", innerCirclePosition);
            DebugScreenDisplay.addValue("pointerPressOnJoyStick ", pointerPressOnJoyStick);
        }

        Bitmap.drawBitmapScaled(g, backgroundCircleImage, outerCirclePosition.posX - backgroundCircleImage.getWidth() / 2, outerCirclePosition.posY - backgroundCircleImage.getHeight() / 2, backgroundCircleImage.getWidth() / 2, backgroundCircleImage.getHeight() / 2, 0, 1.0f, 1.0f);

        // A held knob is drawn plainly. At rest it is drawn with innerCircleAlpha as the last
        // colour value.
        if (pointerPressOnJoyStick) {
            Bitmap.drawBitmap(g, innerCircleImage, innerCirclePosition.posX - innerCircleImage.getWidth() / 2, innerCirclePosition.posY - innerCircleImage.getHeight() / 2);
        } else {
            Bitmap.drawBitmapSimple(g, innerCircleImage, (int) innerCirclePosition.posX - innerCircleImage.getWidth() / 2, (int) innerCirclePosition.posY - innerCircleImage.getHeight() / 2, 255, 255, 255, innerCircleAlpha);
        }
    }

    /**
     * Pushes the second button away so that its hit area does not overlap the first one
     */
    public void separateOverlap(Point cursorPosition, Point jumpPosition, Bitmap shootImage, Bitmap jumpImage) {
        // Pushes the second button along the axis on which the two centres are farther apart,
        // until the hit boxes just touch. For example, with first x = 500, second x = 400, the
        // same y and both images 100 wide: 500 - 75 = 425 < 400 + 75 = 475, so the boxes overlap
        // and the second moves to 500 - 75 - 75 = 350.
        if (Math.abs(cursorPosition.posY - jumpPosition.posY) < Math.abs(cursorPosition.posX - jumpPosition.posX)) {
            if (cursorPosition.posX > jumpPosition.posX && (cursorPosition.posX - shootImage.getWidth() / 2 * hitAreaScale < jumpPosition.posX + jumpImage.getWidth() / 2 * hitAreaScale))
                jumpPosition.posX = cursorPosition.posX - shootImage.getWidth() / 2 * hitAreaScale - jumpImage.getWidth() / 2 * hitAreaScale;
            if (cursorPosition.posX < jumpPosition.posX && (cursorPosition.posX + shootImage.getWidth() / 2 * hitAreaScale > jumpPosition.posX - jumpImage.getWidth() / 2 * hitAreaScale))
                jumpPosition.posX = cursorPosition.posX + shootImage.getWidth() / 2 * hitAreaScale + jumpImage.getWidth() / 2 * hitAreaScale;
        } else {
            // Vertical case: the second button moves above or below the first by the sum of the
            // half-heights scaled by hitAreaScale.
            if (cursorPosition.posY > jumpPosition.posY && (cursorPosition.posY - shootImage.getHeight() / 2 * hitAreaScale < jumpPosition.posY + jumpImage.getHeight() / 2 * hitAreaScale))
                jumpPosition.posY = cursorPosition.posY - shootImage.getHeight() / 2 * hitAreaScale - jumpImage.getHeight() / 2 * hitAreaScale;
            else if (cursorPosition.posY < jumpPosition.posY && (cursorPosition.posY + shootImage.getHeight() / 2 * hitAreaScale > jumpPosition.posY - jumpImage.getHeight() / 2 * hitAreaScale))
                jumpPosition.posY = cursorPosition.posY + shootImage.getHeight() / 2 * hitAreaScale + jumpImage.getHeight() / 2 * hitAreaScale;
        }

    }

    public void drawShootButton(PolygonSpriteBatch g) {
        if (buttonState == 2 && joystickState == 2) {
            // In layout mode, draws the hit box as a translucent white rectangle of the same size
            // that onTouchDragged tests.
            Bitmap.drawPixelRect(g, cursorPosition.posX - shootImage.getWidth() / 2 * hitAreaScale, cursorPosition.posY - shootImage.getHeight() / 2 * hitAreaScale, shootImage.getWidth() * hitAreaScale, shootImage.getHeight() * hitAreaScale, 255, 255, 255, 150);
        }
        // When buttonState is 3, the action images replace the shoot images at the same position.
        // A pressed image is drawn enlarged by pressedScale.
        if (buttonState != 3) {

            if (shootPressed) {
                Bitmap.drawBitmapScaled(g, shootPressedImage, cursorPosition.posX - shootPressedImage.getWidth() / 2, cursorPosition.posY - shootPressedImage.getHeight() / 2, shootPressedImage.getWidth() / 2, shootPressedImage.getHeight() / 2, 0, pressedScale, pressedScale);
            } else {
                Bitmap.drawBitmap(g, shootImage, cursorPosition.posX - shootImage.getWidth() / 2, cursorPosition.posY - shootImage.getHeight() / 2);
            }
        } else {
            if (shootPressed) {
                Bitmap.drawBitmapScaled(g, actionPressedImage, cursorPosition.posX - actionPressedImage.getWidth() / 2, cursorPosition.posY - actionPressedImage.getHeight() / 2, actionPressedImage.getWidth() / 2, actionPressedImage.getHeight() / 2, 0, pressedScale, pressedScale);
            } else {
                Bitmap.drawBitmap(g, actionImage, cursorPosition.posX - actionImage.getWidth() / 2, cursorPosition.posY - actionImage.getHeight() / 2);
            }
        }

    }

    private void drawSecondaryButtons(PolygonSpriteBatch g) {
        if (buttonState == 2 && joystickState == 2) {
            Bitmap.drawPixelRect(g, jumpPosition.posX - jumpImage.getWidth() / 2 * hitAreaScale, jumpPosition.posY - jumpImage.getHeight() / 2 * hitAreaScale, jumpImage.getWidth() * hitAreaScale, jumpImage.getHeight() * hitAreaScale, 255, 255, 255, 150);
        }

        // States 1 and 2 draw the jump images, and states 4, 5 and 6 draw the missile, in and out
        // images. Any other state draws nothing here.
        switch (joystickState) {
            case 1:

                if (jumpPressed) {
                    Bitmap.drawBitmapScaled(g, jumpPressedImage, jumpPosition.posX - jumpPressedImage.getWidth() / 2, jumpPosition.posY - jumpPressedImage.getHeight() / 2, jumpPressedImage.getWidth() / 2, jumpPressedImage.getHeight() / 2, 0, pressedScale, pressedScale);
                } else {
                    Bitmap.drawBitmap(g, jumpImage, jumpPosition.posX - jumpImage.getWidth() / 2, jumpPosition.posY - jumpImage.getHeight() / 2);
                }
                break;
            case 2:

                if (jumpPressed) {
                    Bitmap.drawBitmapScaled(g, jumpPressedImage, jumpPosition.posX - jumpPressedImage.getWidth() / 2, jumpPosition.posY - jumpPressedImage.getHeight() / 2, jumpPressedImage.getWidth() / 2, jumpPressedImage.getHeight() / 2, 0, pressedScale, pressedScale);
                } else {
                    Bitmap.drawBitmap(g, jumpImage, jumpPosition.posX - jumpImage.getWidth() / 2, jumpPosition.posY - jumpImage.getHeight() / 2);
                }
                break;

            case 4:

                if (jumpPressed) {
                    Bitmap.drawBitmapScaled(g, missilePressedImage, jumpPosition.posX - missilePressedImage.getWidth() / 2, jumpPosition.posY - missilePressedImage.getHeight() / 2, missilePressedImage.getWidth() / 2, missilePressedImage.getHeight() / 2, 0, pressedScale, pressedScale);
                } else {
                    Bitmap.drawBitmap(g, missileImage, jumpPosition.posX - missileImage.getWidth() / 2, jumpPosition.posY - missileImage.getHeight() / 2);
                }
                break;
            case 5:

                if (jumpPressed) {
                    Bitmap.drawBitmapScaled(g, inPressedImage, jumpPosition.posX - inPressedImage.getWidth() / 2, jumpPosition.posY - inPressedImage.getHeight() / 2, inPressedImage.getWidth() / 2, inPressedImage.getHeight() / 2, 0, pressedScale, pressedScale);
                } else {
                    Bitmap.drawBitmap(g, inImage, jumpPosition.posX - inImage.getWidth() / 2, jumpPosition.posY - inImage.getHeight() / 2);
                }
                break;
            case 6:

                if (jumpPressed) {
                    Bitmap.drawBitmapScaled(g, outPressedImage, jumpPosition.posX - outPressedImage.getWidth() / 2, jumpPosition.posY - outPressedImage.getHeight() / 2, outPressedImage.getWidth() / 2, outPressedImage.getHeight() / 2, 0, pressedScale, pressedScale);
                } else {
                    Bitmap.drawBitmap(g, outImage, jumpPosition.posX - outImage.getWidth() / 2, jumpPosition.posY - outImage.getHeight() / 2);
                }
                break;

        }

    }

    @Override
    public void releaseResources() {
        // The flag is set for the duration of this method and cleared at its end. A call nested
        // inside super.releaseResources therefore returns at once. A later call finds the fields
        // already null and skips every dispose and unlock.
        if (disposed) {
            return;
        }
        disposed = true;


        if (backgroundCircleImage != null)
            backgroundCircleImage.dispose();
        backgroundCircleImage = null;

        if (innerCircleImage != null)
            innerCircleImage.dispose();
        innerCircleImage = null;

        if (jumpImage != null)
            jumpImage.dispose();
        jumpImage = null;

        if (jumpPressedImage != null)
            jumpPressedImage.dispose();
        jumpPressedImage = null;

        if (shootImage != null)
            shootImage.dispose();
        shootImage = null;

        if (shootPressedImage != null)
            shootPressedImage.dispose();
        shootPressedImage = null;

        if (missileImage != null)
            missileImage.dispose();
        missileImage = null;

        if (missilePressedImage != null)
            missilePressedImage.dispose();
        missilePressedImage = null;

        if (actionImage != null)
            actionImage.dispose();
        actionImage = null;

        if (actionPressedImage != null)
            actionPressedImage.dispose();
        actionPressedImage = null;

        if (inImage != null)
            inImage.dispose();
        inImage = null;

        if (inPressedImage != null)
            inPressedImage.dispose();
        inPressedImage = null;

        if (outImage != null)
            outImage.dispose();
        outImage = null;

        if (outPressedImage != null)
            outPressedImage.dispose();
        outPressedImage = null;


        // Each position is unlocked and set to null. After this, painting or touch handling would
        // read null positions, so neither may run.
        if (outerCirclePosition != null)
            outerCirclePosition.unlock();
        outerCirclePosition = null;

        if (innerCirclePosition != null)
            innerCirclePosition.unlock();
        innerCirclePosition = null;

        if (jumpPosition != null)
            jumpPosition.unlock();
        jumpPosition = null;

        if (cursorPosition != null)
            cursorPosition.unlock();
        cursorPosition = null;

        // Runs after this class's own fields are released.
        super.releaseResources();

        disposed = false;

    }

    /**
     * Alpha used for the knob while no pointer holds the joystick.
     */
    public int innerCircleAlpha = 150;
}
