/*
 * Shows the active weapon from PlayerBagPack as an icon with a count label in a HUD panel, held as
 * one static instance. refreshIcon reloads icon and label from the active weapon, and updateState
 * pops a hidden panel back in or shakes a visible one. drawContent lays icon and label out
 * according to the current animation state, rotated while popping or retracting and shifted by
 * shakeOffset while shaking. countLabel stays null until refreshIcon runs.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.platform.Bitmap;

public class HUDContainerWeapons extends HUDContainer {

    public static HUDContainerWeapons instance;
    /**
     * Icon scale factors; iconScaleY also sets how far iconOffsetY lifts the icon, in proportion
     * to the weapon slot height.
     */
    public float iconScaleX = 0.32f, iconScaleY = 0.3154574f;
    public boolean disposing = false;
    public float iconOffsetY, iconOffsetX;
    public float labelOffsetX, labelOffsetY;
    public Bitmap icon;
    public String countLabel;


    public HUDContainerWeapons() {
        super("HUDContainerWeapons", 1);
        HUDManager.containerValues.put(name, 2);
        this.posX = 10;
        this.image = BitmapCacher.hudPanel;
        this.scale = BitmapCacher.hudBar.getWidth() * 0.96f;
        instance = this;

        iconOffsetX = 8;
        // Lifts the icon by the scaled slot height: a slot 100 high gives -31.55 + 2 = -29.55.
        iconOffsetY = -BitmapCacher.weaponSlot.getHeight() * iconScaleY + 2;
        icon = BitmapCacher.weaponIcon;
        // The label sits 7 units past the unscaled icon width, e.g. 8 + 64 + 7 = 79 for an icon 64
        // wide.
        labelOffsetX = iconOffsetX + icon.getWidth() + 7;
        labelOffsetY = icon.getHeight() / 2 - BitmapCacher.hudFont.lineHeight / 4;
    }

    public static void release() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static HUDContainerWeapons getInstance() {
        return instance;
    }


    public static void create() {
        instance = new HUDContainerWeapons();
    }

    /**
     * Unlike setCount in the counters, this leaves a retracting or popping panel alone and does
     * not reset shownFrames.
     */
    public static void updateState() {
        if (instance == null) {
            return;
        }
        if (instance.isHidden()) {
            instance.dismiss();
        } else if (!instance.isPopping()) {
            if (instance.isShown() || instance.isShaking()) {
                instance.startShaking();
            }
        }
    }

    @Override
    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        if (icon != null) {
            icon.dispose();
        }
        icon = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void hideAfterDelay() {
        instance.startRetracting();
    }

    @Override
    public void drawContent(PolygonSpriteBatch pbb) {
        // Skips drawing while icon is null, as it is after dispose.
        if (icon == null) {
            return;
        }
        if (isPopping() || isRetracting()) {
            Bitmap.drawBitmapRotated(pbb, icon, posX + iconOffsetX, posY + iconOffsetY, 0, icon.getHeight() * 0.5f, angle, iconScaleX, iconScaleY, alpha);
            BitmapCacher.hudFont.drawColoredRotated(countLabel, pbb,
                    (int) (posX + labelOffsetX + BitmapCacher.hudFont.defaultAdvance * 0.7f),
                    (int) (posY + labelOffsetY), 255, 255, 255, 255, 1, -labelOffsetX, BitmapCacher.hudFont.lineHeight * 0.5f, angle);
        } else {
            if (isShaking()) {
                Bitmap.drawBitmapRotated(pbb, icon, posX + shakeOffset + iconOffsetX, posY + iconOffsetY, 0, icon.getHeight() * 0.5f, 0, iconScaleX, iconScaleY, alpha);
                BitmapCacher.hudFont.drawColoredRotated(countLabel, pbb,
                        (int) (posX + shakeOffset + labelOffsetX + BitmapCacher.hudFont.defaultAdvance * 0.7f),
                        (int) (posY + labelOffsetY), 255, 255, 255, 255, 1, 0, 0, 0);
            } else {
                Bitmap.drawBitmapRotated(pbb, icon, posX + iconOffsetX, posY + iconOffsetY, 0, icon.getHeight() * 0.5f, 0, iconScaleX, iconScaleY, alpha);
                BitmapCacher.hudFont.drawColoredRotated(countLabel, pbb,
                        (int) (posX + labelOffsetX + BitmapCacher.hudFont.defaultAdvance * 0.7f),
                        (int) (posY + labelOffsetY), 255, 255, 255, 255, 1, 0, 0, 0);
            }
        }
    }

    @Override
    public void refreshIcon() {
        icon = getIconBitmap(PlayerBagPack.getActive());
        // A count of exactly 9999 gets a fixed one-character label instead of the number; any
        // other count is shown as its decimal text.
        if (PlayerBagPack.getCount(PlayerBagPack.getActive()) == 9999) {
            countLabel = "`";
        } else {
            countLabel = "" + PlayerBagPack.getCount(PlayerBagPack.getActive());
        }
    }

    public void dismiss() {
        instance.startPopping();
        HUDManager.initContainer(instance);
    }
}
