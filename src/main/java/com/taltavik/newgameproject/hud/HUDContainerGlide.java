/*
 * Holds a HUD container that draws an icon and then three BitmapBuffer layers, base, side and top,
 * at the container position, with the side layer shifted 7 units right. Its icon and buffers are
 * public fields that this class only reads and disposes, and dispose releases each one before the
 * base class is disposed.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BitmapBuffer;
import com.taltavik.platform.Bitmap;

public class HUDContainerGlide extends HUDContainer {
    public static HUDContainerGlide instance;
    public boolean disposing;
    public float iconOffsetY, iconOffsetX;
    public Bitmap icon;
    public BitmapBuffer sideBuffer;
    public BitmapBuffer baseBuffer;
    public BitmapBuffer topBuffer;

    protected HUDContainerGlide() {
        super(null, 0);
    }

    public static void release() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    @Override
    public void dispose() {
        // The disposing flag returns early from a nested call made while this dispose is still
        // running, so none of the fields is disposed twice.
        if (disposing) {
            return;
        }

        disposing = true;
        if (icon != null) {
            icon.dispose();
        }
        icon = null;
        if (sideBuffer != null) {
            sideBuffer.dispose();
        }
        sideBuffer = null;
        if (baseBuffer != null) {
            baseBuffer.dispose();
        }
        baseBuffer = null;
        if (topBuffer != null) {
            topBuffer.dispose();
        }
        topBuffer = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void hideAfterDelay() {
        instance.startRetracting();
    }

    @Override
    public void drawContent(PolygonSpriteBatch pbb) {
        if (isPopping() || isRetracting()) {
            Bitmap.drawBitmapScaled(pbb, icon, posX + iconOffsetX, posY + iconOffsetY, -20, icon.getHeight() * 0.5f, angle, 1, 1);
        } else {
            if (isShaking()) {
                Bitmap.drawBitmap(pbb, icon, posX + shakeOffset + iconOffsetX, posY + iconOffsetY);
            } else {
                Bitmap.drawBitmap(pbb, icon, posX + iconOffsetX, posY + iconOffsetY);
            }
        }
        // The layers are drawn after the icon in base, side, top order, so the top buffer ends up
        // over the others.
        Bitmap.drawBufferBitmap(pbb, baseBuffer, posX, posY);
        Bitmap.drawBufferBitmap(pbb, sideBuffer, posX + 7, posY);
        Bitmap.drawBufferBitmap(pbb, topBuffer, posX, posY);
    }

    @Override
    public void refreshIcon() {
    }
}
