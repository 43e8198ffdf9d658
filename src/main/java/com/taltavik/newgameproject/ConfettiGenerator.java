/*
 * Full-screen confetti effect kept as a lazily created singleton: getInstance() builds 120 pieces
 * once, and destroy() releases them and clears the instance, so the next call rebuilds them and
 * reloads the assets. Each piece is stored across parallel arrays that share one index: position,
 * scale, speed, phase angle and FrameAnimation. update() moves the pieces down and respawns them
 * above the top once they pass the screen bottom, and paint() draws each piece's current frame.
 * Both do nothing until setActive(true).
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ConfettiGenerator {

    public static ConfettiGenerator _instance;

    /**
     * Length of every parallel array; update and paint loop up to this bound.
     */
    private final int TOTAL_CONFETTI = 120;
    public static ConfettiGenerator getInstance() {
        if (_instance == null) {
            _instance = new ConfettiGenerator();
        }

        return _instance;
    }

    public static void destroy(){
        if (_instance != null)
            _instance.releaseResources();

        _instance = null;
    }

    public void releaseResources()
    {
        // Releases each FrameAnimation and nulls every reference. Clearing active at the end stops
        // update and paint from touching the now-null arrays.
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
        }
        positions = null;
        if (speeds != null) {
            speeds = null;
        }
        if (scales != null) {
            scales = null;
        }
        if (angles != null) {
            angles = null;
        }
        if (frameAnimations != null) {
            for (int i = 0; i < frameAnimations.length; i++) {
                frameAnimations[i].release();
                frameAnimations[i] = null;
            }
        }
        frameAnimations = null;
        if (hostObject != null) {
            hostObject = null;
        }
        active = false;
    }



    public GameObject hostObject;
    public Point[] positions;
    public float[] scales;
    public float[] speeds;
    public float[] angles;
    public FrameAnimation[] frameAnimations;

    public boolean active;

    public ConfettiGenerator() {
        BitmapCacher.loadConfettiAssets();
        createHostObject();
        initPieces();
    }

    public final void createHostObject() {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initDefaults();

        // A GameObject with ID -1 whose callbacks all do nothing; it only serves as the owner
        // passed to each FrameAnimation.
        hostObject = new GameObject(-1, entityMapInfo) {
            @Override
            public void resetGameObject() {
            }

            @Override
            public boolean onCollision(GameObject gameObject) {
                return false;
            }

            @Override
            public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
            }

            @Override
            public void animationEvent(int trackIndex, float time, String eventName) {
            }

            @Override
            public void animationStateComplete(int trackIndex) {
            }

            @Override
            public void update() {
            }

            @Override
            public void delayedUpdate() {
            }
        };
    }

    public final int randomX(int no) {
        int l = 0;
        // x is drawn between 0 and GameManager.screenWidth.
        int r = GameManager.screenWidth;

        return PlatformService.randomIntRange(l, r);
    }

    public final float randomScale() {
        return PlatformService.randomFloatRange(0.5f, 1f);
    }

    public final float randomSpeed() {
        float min = 3;
        float max = 6;

        return PlatformService.randomFloatRange(min, max);
    }


    public final float randomStartY() {
        int x = PlatformService.randomIntBelow(5);
        int y = -100;

        // Multiplies a random int from randomIntBelow(5) by -100, e.g. 3 gives -300, so pieces
        // start staggered at or above the top edge instead of all arriving at once.
        return x * y;
    }

    public final void initPieces() {

        positions = new Point[TOTAL_CONFETTI];
        scales = new float[TOTAL_CONFETTI];
        speeds = new float[TOTAL_CONFETTI];
        angles = new float[TOTAL_CONFETTI];
        frameAnimations = new FrameAnimation[TOTAL_CONFETTI];

        for (int i = 0; i < TOTAL_CONFETTI; i++) {
            positions[i] = new Point();
            positions[i].posX = randomX(i);
            positions[i].posY = randomStartY();
            speeds[i] = randomSpeed();
            // Used as the phase for Math.sin in update.
            angles[i] = PlatformService.randomFloat((float) 90);
            scales[i] = randomScale();
            frameAnimations[i] = new FrameAnimation(hostObject);
            assignRandomAnimation(i);
        }
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        if (active) {
            for (int i = 0; i < TOTAL_CONFETTI; i++) {
                // The frame is shifted up and left by half the frame count times the piece's scale
                // before drawing.
                float left = positions[i].posX - (frameAnimations[i].getTotalFrames() / 2) * scales[i];
                float top = positions[i].posY - (frameAnimations[i].getTotalFrames() / 2) * scales[i];

                Animation animation = frameAnimations[i];

                Bitmap.drawFrame(polygonSpriteBatch, animation.frames[animation.currentIndex][animation.loopCount], left, top);
            }
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    public final void assignRandomAnimation(int i){

        // Ten outcomes; 6 and 7 both map to confettiPiece6 with 300 instead of 1200, so that piece
        // is picked about twice as often as each of the others.
        int n = PlatformService.randomIntBelow(10);
        switch (n) {
            case 0:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece0, 1200);
                break;
            case 1:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece1, 1200);
                break;
            case 2:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece2, 1200);
                break;
            case 3:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece3, 1200);
                break;
            case 4:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece4, 1200);
                break;
            case 5:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece5, 1200);
                break;
            case 6:
            case 7:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece6, 300);
                break;
            case 8:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece8, 1200);
                break;
            case 9:
                frameAnimations[i].setFrames(BitmapCacher.confettiPiece9, 1200);
                break;
            default:
        }
    }

    public void update() {
        if (active) {
            for (int i = 0; i < TOTAL_CONFETTI; i++) {
                float sinXSpeed = 0.0f;
                // Only pieces slower than 4 sway sideways, and faster ones fall straight. Example:
                // speed 3.5 and angle 0.5 add sin(0.5)*3.5/2, about 0.84, to x this frame.
                if (speeds[i] < 4) {
                    sinXSpeed = (float) (Math.sin(angles[i]) * speeds[i] / 2);
                }
                positions[i].posX += sinXSpeed;
                positions[i].posY += speeds[i];
                // Past GameManager.screenHeight a piece respawns with new x, y and scale. Its speed
                // and animation are kept.
                if (positions[i].posY > GameManager.screenHeight) {
                    positions[i].posX = randomX(i);
                    positions[i].posY = randomStartY();
                    scales[i] = randomScale();
                }
                // The phase advances in step with speed, so slower pieces also sway more slowly;
                // speed 3.5 adds 0.035 per update.
                angles[i] += speeds[i] * 0.01f;
                frameAnimations[i].update();
            }
        }
    }

}
