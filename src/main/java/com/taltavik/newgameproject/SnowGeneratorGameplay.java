/*
 * Builds a fixed field of 120 snowflakes held as parallel arrays indexed by flake. Each flake gets
 * a random position, fall speed, scale and angle, plus its own frame animation. The constructor
 * loads the shared snowflake bitmap first, then creates a placeholder GameObject, and only then
 * builds the flakes. That order matters because each FrameAnimation is built on that object and is
 * given the bitmap.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class SnowGeneratorGameplay {
    public Point[] positions;
    public float[] fallSpeeds;
    public float[] scales;
    public float[] angles;
    public FrameAnimation[] animations;
    public GameObject gameObject;

    public SnowGeneratorGameplay() {
        super();
        BitmapCacher.snowflakes = new Bitmap("Images/GameObjects/snowflakes/snowflakes.png");
        
        createGameObject();
        createSnowflakes();
    }

    public final void createGameObject() {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initDefaults();
        // Anonymous subclass with empty callbacks; it serves only as the owner passed to each
        // FrameAnimation.
        gameObject = new GameObject(-1, entityMapInfo) {
            @Override
            public void update() {
            }

            @Override
            public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
            }

            @Override
            public boolean onCollision(GameObject collidedObject) {
                return false;
            }

            @Override
            public void resetGameObject() {
            }

            @Override
            public void animationEvent(int i, float v, String s) {
            }

            @Override
            public void animationStateComplete(int state) {
            }

            @Override
            public void delayedUpdate() {
            }
        };
    }

    public final int randomXPosition(int i) {
        // The index is ignored; every flake gets an X from 0 to GameManager.screenWidth.
        return PlatformService.randomIntRange(0, GameManager.screenWidth);
    }

    public final float randomScale() {
        // Flakes are sized between half and full scale.
        return PlatformService.randomFloatRange(0.5f, 1f);
    }

    public final float randomFallSpeed() {
        return PlatformService.randomFloatRange(3.f, 6.f);
    }

    public final float randomStartY() {
        // The starting height is -100 times PlatformService.randomIntBelow(5), so flakes start on
        // rows spaced 100 units apart.
        return -100 * PlatformService.randomIntBelow(5);
    }

    public final void createSnowflakes() {
        // All five arrays share the length 120, so changing the count means changing every
        // allocation and the loop bound together.
        positions = new Point[120];
        scales = new float[120];
        fallSpeeds = new float[120];
        angles = new float[120];
        animations = new FrameAnimation[120];

        for (int i = 0; i < 120; i++) {
            positions[i] = new Point();
            positions[i].posX = randomXPosition(i);
            positions[i].posY = randomStartY();

            fallSpeeds[i] = randomFallSpeed();
            angles[i] = PlatformService.randomFloat(90);
            scales[i] = randomScale();
            animations[i] = new FrameAnimation(gameObject);
            initAnimation(i);
        }
    }

    public final void initAnimation(int index) {
        // Every flake uses the one cached snowflake bitmap, so BitmapCacher.snowflakes must be set
        // before this runs.
        animations[index].setBitmaps(new Bitmap[]{BitmapCacher.snowflakes}, 1200);
    }
}
