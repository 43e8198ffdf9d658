/*
 * Draws the HUD energy bar and diamond-wallet counter, and turns taps on them into shop views.
 * draw reads EnergyManager and DiamondWallet each frame, while positions, scales and bitmaps are
 * public fields the owner must set first. A non-null energyButton or walletButton switches on each
 * half in both draw and handleTouch. Both methods do nothing while a popup is active. dispose
 * frees the bar bitmaps, so it must come after the last draw.
 */
package com.taltavik.ext_gamemanager.energy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;

public class HudEnergy {

    /**
     * Tuning factors, as fractions of a cap bitmap's size, that nudge the bar caps: the left pair
     * for the energy bar, the right pair for the wallet bar.
     */
    public static float leftIconScale = 0.6f;
    public static float rightIconScaleX = 0.7f;
    public static float rightIconScaleY = 0.5f;
    public static float leftIconOffsetX = 0.8f;

    /**
     * Centre of the energy bar, which every energy element is laid out from; secondaryPosition
     * does the same for the wallet background and cap.
     */
    public Point position;
    public Point secondaryPosition;
    public float hudScale;
    public GameFont font;
    public float energyFontScale;
    public Bitmap energyBolt;
    public Bitmap barBackground;
    public float energyScale;
    public Bitmap barFill;
    public Bitmap barLeftCap;
    public String placeName;

    public GUIObject energyButton;

    //btn wallet pos
    public float walletScaleFactor;
    public Bitmap walletBarCap;
    public GUIObject walletButton;
    public float walletScale;

    //Both
    public Bitmap plusIcon;


    public void update() {
    }

    /**
     * Fraction of the bar to fill, e.g. 3 of 5 energy gives 0.6; draw crops barFill to that share
     * of its width from the left edge, so a 200-wide fill shows 120. The casts keep the division
     * from truncating to 0.
     */
    public static float getFillRatio() {
        return (float) EnergyManager.currentEnergy / (float) EnergyManager.maxEnergy;
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Drawing is skipped under a popup, matching handleTouch, which ignores taps then.
        if (ExtensionGDX.listener.isPopupActive()) return;
        if (energyButton != null) {
            //EnergyLabel Countdown
            if (EnergyManager.currentEnergy < EnergyManager.maxEnergy) {


                // The bolt and refill countdown show only below max energy: the bolt sits above
                // the bar and the countdown is centred on it at hudScale times energyFontScale.
                Bitmap.drawBitmap(polygonSpriteBatch, energyBolt, position.posX - energyBolt.getWidth() / 2 * energyScale, position.posY + barBackground.getHeight() / 2f * energyScale, energyScale);

                font.drawString(polygonSpriteBatch, EnergyManager.getRefillCountdown(), position.posX - (font.getTextWidth(EnergyManager.getRefillCountdown()) * hudScale * energyFontScale) / 2, position.posY + (energyBolt.getHeight() / 2f * energyScale) + (barBackground.getHeight() / 2f * energyScale) - (font.getLineHeight() * hudScale * energyFontScale) / 2, hudScale * energyFontScale);

            }
            //EnergyLabel Background
            Bitmap.drawBitmap(polygonSpriteBatch, barBackground, position.posX - (barBackground.getWidth() / 2) * energyScale, position.posY - (barBackground.getHeight() / 2) * energyScale, energyScale);
            //EnergyLabel Fill
            Bitmap.drawBitmapRegion(polygonSpriteBatch, barFill, position.posX - (barFill.getWidth() / 2f) * energyScale, position.posY - (barFill.getHeight() / 2f) * energyScale, 0, 0, barFill.getWidth() * getFillRatio(), barFill.getHeight(), 255, 255, 255, 255, 0, 0, 0, energyScale, energyScale);
            //energyBarCap
            Bitmap.drawBitmap(polygonSpriteBatch, barLeftCap, position.posX - (barLeftCap.getWidth() * leftIconOffsetX * energyScale) - (barBackground.getWidth() / 2) * energyScale, position.posY - (barLeftCap.getHeight() * leftIconScale) * energyScale, energyScale);
            //Plus Sprite
            Bitmap.drawBitmap(polygonSpriteBatch, plusIcon, position.posX + (barFill.getWidth() / 2f) * energyScale - ((plusIcon.getWidth() * energyScale) * 0.2f), position.posY - plusIcon.getHeight() / 2f * energyScale, energyScale);
            //Energy Font Counter
            font.drawString(polygonSpriteBatch, EnergyManager.currentEnergy + "", position.posX - (font.getTextWidth(EnergyManager.currentEnergy + "") * hudScale) / 2, position.posY - (font.getLineHeight() * hudScale) / 2, hudScale);
        }

        //draw wallet position
        if(walletButton != null) {
            // Button first, then the shared bar background and a cap around secondaryPosition; the
            // plus sprite and balance are centred on walletButton instead, so they line up only
            // when its centre matches secondaryPosition.
            walletButton.paint(polygonSpriteBatch);
            //EnergyLabel Background
            Bitmap.drawBitmap(polygonSpriteBatch, barBackground, secondaryPosition.posX - (barBackground.getWidth() / 2) * walletScaleFactor, secondaryPosition.posY - (barBackground.getHeight() / 2) * walletScaleFactor, walletScaleFactor);
            //walletBarCap
            Bitmap.drawBitmap(polygonSpriteBatch, walletBarCap, secondaryPosition.posX - (barLeftCap.getWidth() * rightIconScaleX * walletScaleFactor) - (barBackground.getWidth() / 2) * walletScaleFactor, secondaryPosition.posY - (walletBarCap.getHeight() * rightIconScaleY) * walletScaleFactor, walletScaleFactor);
            //Plus Sprite
            Bitmap.drawBitmap(polygonSpriteBatch, plusIcon, walletButton.getCenterX() + (barBackground.getWidth() / 2f) * walletScaleFactor - ((plusIcon.getWidth() * walletScaleFactor) * 0.2f), walletButton.getCenterY() - plusIcon.getHeight() / 2f * walletScaleFactor, walletScaleFactor);
            //Diamond balance counter
            font.drawString(polygonSpriteBatch, DiamondWallet.balance + "", walletButton.getCenterX() - (font.getTextWidth(DiamondWallet.balance + "") * walletScale) / 2, walletButton.getCenterY() - (font.getLineHeight() * walletScale) / 2, walletScale);
        }

    }

    /**
     * Returns true when a button took the tap, false otherwise so the caller can pass it on; the
     * energy button is tested first and wins where the two overlap.
     */
    public boolean handleTouch(float touchX, float touchY) {
        if (ExtensionGDX.listener.isPopupActive()) return false;
        else {
            if (energyButton != null) {
                if (energyButton.contains(touchX, touchY)) {
                    // With full energy no shop opens, only a dialog titled from
                    // EnergyPurchaseScreen.energyName.
                    if (EnergyManager.currentEnergy >= EnergyManager.maxEnergy) {
                        ExtensionGDX.listener.showDialog("Full " + EnergyPurchaseScreen.energyName.toLowerCase(),
                                "Your " + EnergyPurchaseScreen.energyName + " is already full!",
                                false, new DialogBoxButtonInfo("Ok")
                        );
                        return true;

                    } else {

                        ExtensionGDX.listener.playClickSound();

                        // Opens view 20 with the refill animation name and this HUD's placeName as
                        // view info.
                        DictionaryKeyValue kV = new DictionaryKeyValue();
                        kV.put("animation", "refill_fuel");
                        kV.put("place", placeName);
                        ExtensionGDX.openView(20, kV);
                        return true;
                    }
                }
            }

            if (walletButton != null) {
                if (walletButton.contains(touchX, touchY)) {
                    ExtensionGDX.listener.playClickSound();
                    // Opens view 19, the id QuickDiamondPack registers under, with placeName,
                    // which QuickDiamondPack reads back as "place".
                    DictionaryKeyValue kV = new DictionaryKeyValue();
                    kV.put("place", placeName);
                    ExtensionGDX.openView(19, kV);
                    return true;

                }
            }
        }

        return false;
    }

    /**
     * Releases and nulls only the three bar bitmaps; draw reads barBackground and barFill, so no
     * draw may follow.
     */
    public void dispose() {
        if (barBackground != null) barBackground.dispose();
        if (barFill != null) barFill.dispose();
        if (barLeftCap != null) barLeftCap.dispose();

        barBackground = null;
        barFill = null;
        barLeftCap = null;
    }

}
