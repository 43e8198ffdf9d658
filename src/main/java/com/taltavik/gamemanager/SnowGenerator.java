/*
 * Animates 50 snowflakes inside PolygonMap.paintRect in world coordinates and draws them relative
 * to the map camera. start places each flake at a random point with a random speed. update moves
 * each flake down by its speed and 1 px left, and wraps flakes leaving the paint rect to the
 * opposite side. A flake's speed also sets its draw scale, so faster flakes appear larger.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class SnowGenerator {

    public Point[] flakes;
    public float[] flakeSpeeds;
    public boolean active;
    public Point cameraOffset = new Point();

    public SnowGenerator() {
        // Each new instance reloads the shared static bitmap, replacing it for every user.
        BitmapCacher.snowflakes = new Bitmap("Images//GameObjects//snowflakes/snowflakes.png");
    }

    public float randomSpeed() {
        // This gives 4..14 divided by 10, which is 0.4 to 1.4.
        return PlatformService.randomIntRange(4, 14) / 10f;
    }

    private float randomX() {
        // Returns 0 when the rect has no width, so randomIntRange never gets an empty range.
        if (PolygonMap.paintRect.getRight() <= PolygonMap.paintRect.getLeft()) return 0;
        return PlatformService.randomIntRange((int) PolygonMap.paintRect.getLeft(), (int) PolygonMap.paintRect.getRight());
    }

    private float randomY() {
        if (PolygonMap.paintRect.getBottom() <= PolygonMap.paintRect.getTop()) return 0;
        return PlatformService.randomIntRange((int) PolygonMap.paintRect.getTop(), (int) PolygonMap.paintRect.getBottom());
    }

    private void spawnFlakes() {
        flakes = new Point[50];
        flakeSpeeds = new float[50];
        for (int i = 0; i < flakes.length; i++) {
            flakes[i] = new Point();
            flakes[i].posX = randomX();
            flakes[i].posY = randomY();
            flakeSpeeds[i] = randomSpeed();
        }
    }

    public void start() {
        // draw and update need start first because flakes is null until then, and active enforces
        // this.
        active = true;
        spawnFlakes();
    }

    public void deallocate() {
        flakes = null;
        flakeSpeeds = null;
    }

    public void draw(PolygonSpriteBatch spriteBatch) {

        if (!active) return;

        for (int i = 0; i < flakes.length; i++) {
            // Subtracting cameraMin turns the world position into a screen position. The speed
            // serves as both scale factors.
            Bitmap.drawBitmapScaled(spriteBatch, BitmapCacher.snowflakes, (int) (flakes[i].posX - PolygonMap.getInstance().cameraMin.posX), (int) (flakes[i].posY - PolygonMap.getInstance().cameraMin.posY), 0, 0, 0, flakeSpeeds[i], flakeSpeeds[i]);
        }
    }


    public void update() {
        if (!active) return;
        // Skips the frame until the map and its camera exist.
        if (PolygonMap.getInstance() == null) {
            return;
        }
        if (PolygonMap.getInstance().cameraMin == null) {
            return;
        }

        cameraOffset.posX = PolygonMap.getInstance().cameraMin.posX;
        cameraOffset.posY = PolygonMap.getInstance().cameraMin.posY;
        for (int i = 0; i < flakes.length; i++) {
            // A speed of 1.0 moves a flake 3 px down per update.
            flakes[i].posX += -1;
            flakes[i].posY += flakeSpeeds[i] * 3;
            // A flake falling past the bottom reappears at the top with a new x and speed. One
            // above the top is moved to the bottom.
            if (flakes[i].posY > PolygonMap.paintRect.getBottom()) {
                flakes[i].posX = randomX();
                flakes[i].posY = PolygonMap.paintRect.getTop();
                flakeSpeeds[i] = randomSpeed();
            } else if (flakes[i].posY < PolygonMap.paintRect.getTop()) {
                flakes[i].posX = randomX();
                flakeSpeeds[i] = randomSpeed();
                flakes[i].posY = PolygonMap.paintRect.getBottom();
            }
            // The bitmap width lets a flake fully leave the left side before it wraps to the
            // right.
            if (flakes[i].posX + BitmapCacher.snowflakes.getWidth() < PolygonMap.paintRect.getLeft()) {
                flakes[i].posX = PolygonMap.paintRect.getRight();
            } else if (flakes[i].posX > PolygonMap.paintRect.getRight()) {
                flakes[i].posX = PolygonMap.paintRect.getLeft() - BitmapCacher.snowflakes.getWidth();
            }
        }
    }

}
