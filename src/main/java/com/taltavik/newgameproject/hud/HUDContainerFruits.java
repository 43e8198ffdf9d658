/*
 * Keeps a HUD panel that shows the player's fruit count beside an icon, as one static instance
 * that create builds and seeds from PlayerWallet.getFruits. setCount stores a new count and,
 * depending on the container's animation state, either calls dismiss or starts a shake. dismiss
 * starts the pop and hands the instance to HUDManager.initContainer. refresh calls dismiss only
 * when the panel is not popping, shaking or shown. drawContent picks one of three layouts from
 * that same state, and release disposes and nulls both the instance and the static icon.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.Bitmap;

public class HUDContainerFruits extends HUDContainer {

    public static HUDContainerFruits instance;
    public static Bitmap icon;
    /**
     * Drawn by drawContent through Utility.formatCount and written only by create and setCount.
     */
    public int count;
    public float iconOffsetX, iconOffsetY;
    public float textOffsetX, textOffsetY;
    // Guards against re-entering dispose while the base class is disposing
    public boolean refreshing = false;

    public HUDContainerFruits() {
        super("HUDContainerFruits", 0);
        HUDManager.containerValues.put(name, 0);
        this.posX = 10;
        this.image = BitmapCacher.hudPanel;
        this.scale = BitmapCacher.hudBar.getWidth() * 0.96f;
        instance = this;

        icon = BitmapCacher.fruitIcon;

        iconOffsetX = 4;
        iconOffsetY = 5;
        // The text starts 5 units past the icon's right edge: with an icon 32 wide, 4 + 32 + 5 =
        // 41.
        textOffsetX = iconOffsetX + icon.getWidth() + 5;
        // Drops the text by half the icon height less a quarter line height, e.g. an icon 24 high
        // and a line height of 16 give 12 - 4 = 8.
        textOffsetY = icon.getHeight() / 2 - BitmapCacher.hudFont.lineHeight / 4;
    }

    public static void release() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
        if (icon != null) {
            icon.dispose();
        }
        icon = null;
    }

    public static void refresh() {
        if (!instance.isPopping() &&
            !instance.isShaking() &&
            !instance.isShown()) {
            instance.dismiss();
        }
    }

    public static HUDContainerFruits getInstance() {
        return instance;
    }

    public static void create() {
        instance = new HUDContainerFruits();
        instance.count = PlayerWallet.getFruits();
    }

    /**
     * Returns quietly when create has not run or release has cleared the instance. A hidden or
     * retracting panel is popped back in, a shown or shaking one shakes again, and a popping one
     * keeps popping; shownFrames is reset in each of these cases.
     */
    public static void setCount(int count) {
        if (instance == null) {
            return;
        }

        instance.count = count;

        if (instance.isHidden() || instance.isRetracting()) {
            instance.dismiss();
        } else if (instance.isShown() || instance.isShaking()) {
            instance.startShaking();
        }
        instance.shownFrames = 0;
    }

    @Override
    public void dispose() {
        if (refreshing) return;
        refreshing = true;

        super.dispose();

        refreshing = false;
    }

    @Override
    public void refreshIcon() {
    }

    public void dismiss() {
        instance.startPopping();
        HUDManager.initContainer(instance);
    }

    @Override
    public void hideAfterDelay() {
        instance.startRetracting();
    }

    @Override
    public void drawContent(PolygonSpriteBatch pbb) {
        String string = Utility.formatCount(count);
        // While popping or retracting, icon and text are both drawn turned by angle, the text with
        // -textOffsetX and half a line height as its pivot offsets.
        if (isPopping() || isRetracting()) {
            Bitmap.drawBitmapScaled(pbb, icon, posX + iconOffsetX, posY + iconOffsetY, -20, icon.getHeight() * 0.5f, angle, 1, 1);
            BitmapCacher.hudFont.drawColoredRotated(string, pbb, (int) (posX + textOffsetX + BitmapCacher.hudFont.defaultAdvance * 0.7f), (int) (posY + textOffsetY), 255, 255, 255, 255, 1, -textOffsetX, BitmapCacher.hudFont.lineHeight * 0.5f, angle);
        } else {
            // A shake moves icon and text sideways together by shakeOffset, with no rotation.
            if (isShaking()) {
                Bitmap.drawBitmap(pbb, icon, posX + shakeOffset + iconOffsetX, posY + iconOffsetY);
                BitmapCacher.hudFont.drawColoredRotated(string, pbb, (int) (posX + shakeOffset + textOffsetX + BitmapCacher.hudFont.defaultAdvance * 0.7f), (int) (posY + textOffsetY), 255, 255, 255, 255, 1, 0, 0, 0);
            } else {
                Bitmap.drawBitmap(pbb, icon, posX + iconOffsetX, posY + iconOffsetY);
                BitmapCacher.hudFont.drawColoredRotated(string, pbb, (int) (posX + textOffsetX + BitmapCacher.hudFont.defaultAdvance * 0.7f), (int) (posY + textOffsetY), 255, 255, 255, 255, 1, 0, 0, 0);
            }
        }
    }
}
