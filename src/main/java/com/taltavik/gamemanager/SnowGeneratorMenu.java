/*
 * Spawns its flakes lazily on the first update, so start is not needed. cameraOffset2 is zeroed
 * every update, so positions stay in screen coordinates. Flakes fall straight down and wrap at the
 * screen edges in the same way as the parent's.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Menu snow with its own arrays in screen space over GameManager.screenWidth by
 * GameManager.screenHeight. draw and update here never read the inherited flakes or active.
 */
public class SnowGeneratorMenu extends SnowGenerator {

    public Point[] flakes2;
    public boolean started = false;
    public float[] flakeSpeeds2;
    public boolean active2;

    public Point cameraOffset2 = new Point();

    public SnowGeneratorMenu() {

    }

    @Override
    public float randomSpeed() {
        // This gives 2..12 divided by 10, which is 0.2 to 1.2.
        return PlatformService.randomIntRange(2, 12) / 10f;
    }

    /**
     * These are new methods, not overrides of the parent's private randomX and randomY. This is
     * also true of spawnFlakes.
     */
    public final float randomX() {
        return PlatformService.randomIntRange((int) (0 + cameraOffset2.posX), (int) (GameManager.screenWidth + cameraOffset2.posX));
    }

    public final float randomY() {
        return PlatformService.randomIntRange((int) (0 + cameraOffset2.posY), (int) (GameManager.screenHeight + cameraOffset2.posY));
    }

    @Override
    public void deallocate() {
        flakes2 = null;
        flakeSpeeds2 = null;
    }

    public final void spawnFlakes() {
        flakes2 = new Point[50];
        flakeSpeeds2 = new float[50];
        for (int i = 0; i < flakes2.length; i++) {
            flakes2[i] = new Point();
            flakes2[i].posX = randomX();
            flakes2[i].posY = randomY();
            flakeSpeeds2[i] = randomSpeed();
        }
    }


    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
        // Nothing is drawn before the first update, because active2 is false until then.
        if (!active2) return;


        for (int i = 0; i < flakes2.length; i++) {

            Bitmap.drawBitmapScaled(spriteBatch, BitmapCacher.snowflakes, (int) (flakes2[i].posX - cameraOffset2.posX), (int) (flakes2[i].posY - cameraOffset2.posY), 0, 0, 0, flakeSpeeds2[i], flakeSpeeds2[i]);
        }
    }

    @Override
    public void update() {
        cameraOffset2.posX = 0;
        cameraOffset2.posY = 0;
        // The first update spawns the flakes.
        if (!active2) {
            active2 = true;
            spawnFlakes();


        }
        for (int i = 0; i < flakes2.length; i++) {
            flakes2[i].posX += 0;
            flakes2[i].posY += flakeSpeeds2[i] * 3;
            // For example, with a screen height of 720, a flake at 719 with speed 1.0 reaches 722
            // and is reset to y=0 with a new x and speed.
            if (flakes2[i].posY > GameManager.screenHeight + cameraOffset2.posY) {
                flakes2[i].posX = randomX();
                flakes2[i].posY = cameraOffset2.posY + +0;
                flakeSpeeds2[i] = randomSpeed();
            } else if (flakes2[i].posY < cameraOffset2.posY + 0) {
                flakes2[i].posX = randomX();
                flakeSpeeds2[i] = randomSpeed();
                PolygonMap.getInstance();
                flakes2[i].posY = PolygonMap.paintRect.getBottom() + cameraOffset2.posY;
            }
            // As in the parent, the bitmap width lets a flake fully leave the screen before it
            // wraps.
            if (flakes2[i].posX + BitmapCacher.snowflakes.getWidth() < cameraOffset2.posX + 0) {
                flakes2[i].posX = cameraOffset2.posX + GameManager.screenWidth;
            } else if (flakes2[i].posX > cameraOffset2.posX + GameManager.screenWidth) {
                flakes2[i].posX = cameraOffset2.posX + 0 - BitmapCacher.snowflakes.getWidth();
            }
        }
    }
}
