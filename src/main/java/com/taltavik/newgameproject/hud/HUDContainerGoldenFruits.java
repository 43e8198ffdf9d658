/*
 * Shows the player's golden fruit count in a HUD panel, using the same static single-instance
 * pattern as the fruit counter: create seeds count from PlayerWallet.getGoldenFruits, and setCount
 * and refresh go through dismiss or a shake depending on the animation state. dismiss always
 * starts the pop, but it passes the instance to HUDManager.initContainer only while the current
 * view's id is 500. refreshIcon resets shownFrames only on screen 418. Text is drawn in
 * counterFont and centred on its anchor by the two helper methods, with the icon scaled to 0.4.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;

public class HUDContainerGoldenFruits extends HUDContainer {
    public static HUDContainerGoldenFruits instance;
    public static Bitmap icon;
    public int count;
    public float iconOffsetX, iconOffsetY;
    public float textOffsetX, textOffsetY;
    // Guards against re-entering dispose while the base class is disposing
    public boolean refreshing = false;

    public HUDContainerGoldenFruits() {
        super("HUDContainerGoldenFruits", 0);
        HUDManager.containerValues.put(name, 1);
        this.posX = 10;
        this.image = BitmapCacher.hudPanel;
        this.scale = BitmapCacher.hudBar.getWidth() * 0.96f;
        instance = this;

        icon = BitmapCacher.goldenFruitIcon;

        iconOffsetX = 4;
        iconOffsetY = 5;
        // This offset already includes posX, which drawContent adds again: with posX 10 and an
        // icon 100 wide the offset is 10 + 55 = 65, and the text centre lands at x 75 before any
        // shake.
        textOffsetX = posX + icon.getWidth() * 0.55f;
        // Uses posY as it stands while the constructor runs, plus 0.7 of a counterFont line
        // height.
        textOffsetY = posY + BitmapCacher.counterFont.lineHeight * 0.7f;
    }

    public static void refresh() {
        if (!instance.isPopping() &&
            !instance.isShaking() &&
            !instance.isShown()) {
            instance.dismiss();
        }
    }

    public static void create() {
        instance = new HUDContainerGoldenFruits();
        instance.count = PlayerWallet.getGoldenFruits();
    }

    /**
     * Returns when no instance exists. Otherwise, as with the fruit counter, a hidden or
     * retracting panel pops back in, a shown or shaking one shakes, and shownFrames is reset.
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
    public void hideAfterDelay() {
        instance.startRetracting();
    }

    @Override
    public void drawContent(PolygonSpriteBatch pbb) {
        String string = Utility.formatCount(count);
        if (isPopping() || isRetracting()) {
            // The icon is scaled to 0.4 about a (-5, -5) pivot; only this branch passes angle, and
            // the other two pass 0.
            Bitmap.drawBitmapScaled(pbb, icon, posX + iconOffsetX, posY + iconOffsetY, -5, -5, angle, 0.4f, 0.4f);
            drawRotatedText(pbb, string, posX + textOffsetX, posY + textOffsetY, BitmapCacher.counterFont, 1, -textOffsetX, BitmapCacher.hudFont.lineHeight * 0.5f, angle);
        } else {
            if (isShaking()) {
                Bitmap.drawBitmapScaled(pbb, icon, posX + shakeOffset + iconOffsetX, posY + iconOffsetY, -5, -5, 0, 0.4f, 0.4f);
                drawCenteredText(pbb, string, posX + textOffsetX + shakeOffset, posY + textOffsetY, BitmapCacher.counterFont, 1);
            } else {
                Bitmap.drawBitmapScaled(pbb, icon, posX + iconOffsetX, posY + iconOffsetY, -5, -5, 0, 0.4f, 0.4f);
                drawCenteredText(pbb, string, posX + textOffsetX, posY + textOffsetY, BitmapCacher.counterFont, 1);
            }
        }
    }

    @Override
    public void refreshIcon() {
        if (ViewGamePlay.activeScreen != null && ViewGamePlay.activeScreen.screenId == 418) {
            shownFrames = 0;
        }
    }

    /**
     * Centres the text on (x, y): a string 40 wide at scale 1 starts at x - 20, and half the
     * scaled line height is subtracted from y in the same way.
     */
    public final void drawCenteredText(PolygonSpriteBatch pbb, String string, float x, float y, GameFont font, float scale) {
        font.drawColoredScaled(string, pbb, x - font.getTextWidth(string) / 2 * scale, y - font.getLineHeight() * scale / 2, 255, 255, 255, 255, scale);
    }

    public final void drawRotatedText(PolygonSpriteBatch pbb, String string, float x, float y, GameFont font, float scale, float angOffsetX, float angOffsetY, float angle) {
        font.drawColoredRotated(string, pbb, x - font.getTextWidth(string) / 2 * scale, y - font.getLineHeight() * scale / 2, 255, 255, 255, 255, scale, angOffsetX, angOffsetY, angle);
    }

    public void dismiss() {
        instance.startPopping();
        if (GameManager.currentView != null && GameManager.currentView.viewId == 500) {
            HUDManager.initContainer(instance);
        }
    }
}
