/*
 * Defines an oxygen HUD container that takes oxygenBar as its image, registers itself with value 4
 * in HUDManager.containerValues and places itself to the right of the HUD bar. Both draw and
 * drawContent have empty bodies, so it draws nothing itself.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;

public class HUDContainerOxygen extends HUDContainer {
    public static HUDContainerOxygen instance;
    public boolean disposing = false;
    public float iconOffsetY, iconOffsetX;
    public Bitmap icon;
    public float iconScale;

    public HUDContainerOxygen() {
        super("HUDContainerOxygen", 4);
        this.image = BitmapCacher.oxygenBar;
        HUDManager.containerValues.put(name, 4);
        // With a HUD bar 200 wide, posX is 140 + 20 = 160.
        this.posX = BitmapCacher.hudBar.getWidth() * 0.7f + 20;

        icon = new Bitmap("Images/GUI/HUD/barFill");
        iconScale = 30;

        iconOffsetY = 5;
        iconOffsetX = 0;
    }


    public static void release() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    /**
     * Unlike release, drops the reference without disposing the instance or its icon.
     */
    public static void clearInstance() {
        instance = null;
    }

    public static HUDContainerOxygen getInstance() {
        return instance;
    }


    public static void create() {
        // The constructor does not set instance, so getInstance, release and dismiss see the new
        // container only through this assignment.
        instance = new HUDContainerOxygen();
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
    }

    @Override
    public void draw(PolygonSpriteBatch pbb) {
    }

    @Override
    public void refreshIcon() {
    }

    public void dismiss() {
        instance.startPopping();
        HUDManager.initContainer(instance);
    }
}
