/*
 * Provides the singleton HUD panel for the backpack, showing the active item's icon at the top
 * right and letting a tap cycle to the next item. It reuses the base class's pop, shake and
 * retract bounce but animates its own rotation field and draws at iconScale. Its update does not
 * call the base update, so the base class's shown-frame count and automatic hide never run for
 * this panel. refreshIcon runs every update, fixes posY at 8, and reloads the icon from the active
 * item id, which drawContent and onTouchPressed need to be non-null.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;

public class HUDContainerBagPack extends HUDContainer {

    /**
     * Set by the constructor, replaced by createInstance and nulled by deallocateInstance or
     * clearInstance; show and hideAfterDelay act on this field rather than on this.
     */
    public static HUDContainerBagPack instance;
    //icon
    public Bitmap bagBitmap;

    public Bitmap secondaryBitmap;

    public float iconScale = 1;
    /**
     * Scales the item icon to 144/250 = 0.576 of its size.
     */
    public float bagScale = 144f / 250f;
    public int bagSlot = 0;
    public Bitmap changeWeaponBitmap = new Bitmap("Images/GUI/HUD/changeWeapon.png");
    public GUIObject button;

    public float iconWidth;
    public float iconOffsetX, iconOffsetY;
    public float rotation;

    public HUDContainerBagPack() {
        // Type 3 is also stored in HUDManager.containerValues under this container's name.
        super("HUDContainerBagPack", 3);
        image = BitmapCacher.bagPackContainer;
        HUDManager.containerValues.put(name, 3);
        // Right-aligned with a 20-pixel margin from the screen edge.
        posX = GameManager.screenWidth - 20 - image.getWidth();
        iconWidth = 0.96f * BitmapCacher.bagPackContainer.getWidth();
        instance = this;

        iconOffsetX = 12;
        iconOffsetY = 10;
        // posY is still 0 at this point, so the touch area is placed before refreshIcon first sets
        // posY to 8.
        button = GUIObject.createText(10, "", (int) (posX + iconOffsetX + image.getWidth() / 2), (int) (posY - iconOffsetY + image.getHeight() / 2), image.getWidth(), image.getHeight());

    }

    /**
     * Set by the first successful item switch and hides the change-weapon hint from then on.
     */
    public boolean hasSwitched;

    public static void deallocateInstance() {
        // Disposes the current instance before dropping it; clearInstance drops it without
        // disposal.
        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static HUDContainerBagPack getInstance() {
        return instance;
    }

    public static void createInstance() {
        instance = new HUDContainerBagPack();
        // A new container starts hidden and pops in at once only when the backpack reports an
        // active item (index other than -1).
        if(PlayerBagPack.getActiveIndex() != -1){
            toggleVisibility();
        }
    }

    /**
     * Acts only when the instance exists and is hidden; in any other state the call does nothing.
     */
    public static void toggleVisibility() {
        if (instance == null) {
            return;
        }
        if (instance.isHidden()) {
            instance.show();
        } else if (instance.isPopping()) {

        }


    }


    public boolean isDisposing = false;

    @Override
    public void dispose() {
        // Disposes and nulls this class's bitmaps and button before the base class disposes the
        // container image, with its own flag stopping re-entry.
        if (isDisposing) return;
        isDisposing = true;

        if (bagBitmap != null) bagBitmap.dispose();
        bagBitmap = null;

        if (secondaryBitmap != null) secondaryBitmap.dispose();
        secondaryBitmap = null;

        if (changeWeaponBitmap != null) changeWeaponBitmap.dispose();
        changeWeaponBitmap = null;

        if (button != null) button.dispose();
        button = null;

        super.dispose();

        isDisposing = false;
    }

    public void show() {
        HUDContainerBagPack.instance.startPopping();
        // Starts the pop animation and then registers the instance with HUDManager.
        HUDManager.initContainer(HUDContainerBagPack.instance);
    }

    @Override
    public void hideAfterDelay() {
        HUDContainerBagPack.instance.startRetracting();
    }


    @Override
    public void draw(PolygonSpriteBatch g) {
        // Follows the base draw but uses rotation, iconScale and an origin at the image's far
        // corner (width, height).
        if(type != 2) {
            switch (getState()) {
                case hidden:
                    break;
                case popping:
                    Bitmap.drawBitmapRotated(g, image, posX, posY, image.getWidth(), image.getHeight(), rotation, iconScale, iconScale, alpha);
                    break;
                case shown:
                    Bitmap.drawBitmapRegion(g, image, (int) posX, (int) posY, image.getWidth(), image.getHeight(), 0, iconScale, iconScale, 255, 255, 255, alpha);
                    break;
                case shaking:
                    Bitmap.drawBitmapRegion(g, image, (int) (posX + shakeOffset), (int) posY, image.getWidth(), image.getHeight(), 0, iconScale, iconScale, 255, 255, 255, alpha);
                    break;
                case retracting:
                    Bitmap.drawBitmapRotated(g, image, posX, posY, image.getWidth(), image.getHeight(), rotation, iconScale, iconScale, alpha);
                    break;
            }
        }

        drawContent(g);

    }

    @Override
    public void drawContent(PolygonSpriteBatch g) {
        if (bagBitmap == null) return;

        // During pop and retract the icon turns with the container and is centered on the offset
        // point; while shaking it follows shakeOffset without rotation and is not centered.
        if (isPopping() || isRetracting()) {

            Bitmap.drawBitmapRotated(g, bagBitmap, posX + iconOffsetX - bagBitmap.getWidth() / 2, posY + iconOffsetY - bagBitmap.getHeight() / 2, bagBitmap.getWidth(), bagBitmap.getHeight(), this.rotation, bagScale, bagScale, alpha);

        } else if (isShaking()) {
            Bitmap.drawBitmapRotated(g, bagBitmap, posX + shakeOffset + iconOffsetX, posY + iconOffsetY, 0, 0, 0, bagScale, bagScale, alpha);
        } else {
            // The change-weapon hint appears left of the container only while shown, before the
            // player has ever switched, when the prologue has not been played, and when there is
            // more than one kind of item.
            if (!hasSwitched && !PlayerProfile.prologuePlayed && PlayerBagPack.getItemKindCount() > 1) {
                Bitmap.drawBitmapRotated(g, changeWeaponBitmap, posX - changeWeaponBitmap.getWidth(), posY + iconOffsetY, changeWeaponBitmap.getWidth() / 2, changeWeaponBitmap.getHeight() / 2, this.rotation, 1f, 1f, alpha);


            }
            Bitmap.drawBitmapRotated(g, bagBitmap, posX + iconOffsetX - bagBitmap.getWidth() / 2, posY + iconOffsetY - bagBitmap.getHeight() / 2, bagBitmap.getWidth(), bagBitmap.getHeight(), this.rotation, bagScale, bagScale, alpha);
        }
    }

    @Override
    public void onTouchPressed(int x, int y) {
        // Ignores taps until refreshIcon has found an icon for the active item.
        if (bagBitmap == null) return;
        if (button.isTouched(x, y)) {
            // With only one kind of item there is nothing to cycle to, so the insufficient sound
            // plays and the backpack stays as it is.
            if (PlayerBagPack.getItemKindCount() == 1) {
                SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                return;
            }
            hasSwitched = true;
            Game.playMenuSound();
            PlayerBagPack.cycleItem(1);
        }
    }


    @Override
    public void onTouchReleased(int x, int y) {

    }

    @Override
    public void update() {

        // The same bounce and retract as HUDContainer.update but applied to rotation, which draw
        // and drawContent read; angle is left as it is.
        if (getState() == State.popping) {
            rotation += angleSpeed;
            if (rotation / angleLimit > 0 && Math.abs(rotation) > Math.abs(angleLimit)) {
                angleSpeed = -angleSpeed / 2;
                angleLimit = -angleLimit / 4;
                if (Math.abs(angleLimit) < 0.01f) {
                    rotation = 0;
                    setState(HUDContainer.State.shown);
                }
            }
        } else if (getState() == State.retracting) {
            rotation += angleSpeed;
            if (rotation > 180) {
                rotation = 180;
                setState(State.hidden);
            }
        } else if (getState() == State.shaking) {
            rotation += angleSpeed;
            if (rotation / angleLimit > 0 && Math.abs(rotation) > Math.abs(angleLimit)) {
                angleSpeed = -angleSpeed / 2;
                angleLimit = -angleLimit / 4;
                if (Math.abs(angleLimit) < 0.01f) {
                    rotation = 0;
                    setState(HUDContainer.State.shown);
                }
            }
            shakeOffset = Utility.sinDeg(rotation) * 15;
        } else {
            rotation = 0;
        }
        refreshIcon();


    }


    @Override
    public void refreshIcon() {
        // Keeps the panel pinned at y = 8 and shows the icon for the active item id, or none if
        // the id is null or unknown.
        posY = 8;
        bagBitmap = getIconBitmap(PlayerBagPack.getActive());

    }


}
