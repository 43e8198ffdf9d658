/*
 * Slides a cached fruits bitmap down the screen as a transition, and can make a state change wait
 * on a Timer. load creates the timer, fetches the bitmap and places its centre at mid-width, half
 * its height above the top, so it starts just out of view. Each frame, updateFrame first lets a
 * finished timer apply the pending nextState. It then moves the bitmap 15 per frame in states 0
 * and 2 and advances the state when the bitmap crosses its limit; states 1 and 3 hold still.
 */
package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.Bitmap;

/**
 * position holds the bitmap's centre. State 0 slides it down to half of screenHeight, state 2 slides
 * it past screenHeight, and state 3 puts it back above the top edge.
 */
public class ScreenAnimFruits extends ScreenAnim {
    public static int counter = 0;
    public Bitmap bitmap;
    public int nextState;
    public Point position;
    public Timer timer;
    public float timerDuration = 1.5f;

    public ScreenAnimFruits() {
        super.init();
        // Assigned directly rather than through setState, so the fade sound of state 0 does not
        // play on construction.
        this.state = 0;
    }

    public static void resetCounter() {
        counter = 0;
    }

    @Override // com.taltavik.newgameproject.screenanimation.ScreenAnim
    public void release() {
        this.bitmap = null;
    }

    @Override // com.taltavik.newgameproject.screenanimation.ScreenAnim
    public void load() {
        this.timer = new Timer(this.timerDuration);
        BitmapCacher.loadFruitsBitmap();
        this.bitmap = BitmapCacher.fruitsBitmap;
        this.position = new Point(GameManager.screenWidth / 2, -this.bitmap.getHeight() / 2);
        this.disposed = false;
    }

    @Override // com.taltavik.newgameproject.screenanimation.ScreenAnim
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // position is the centre, so half the bitmap's width and height are subtracted to get the
        // top-left corner.
        Bitmap.drawBitmap(polygonSpriteBatch, this.bitmap, this.position.posX - this.bitmap.getWidth() / 2, this.position.posY - this.bitmap.getHeight() / 2);
    }

    @Override // com.taltavik.newgameproject.screenanimation.ScreenAnim
    public void setState(int i) {
        super.setState(i);
    }

    @Override // com.taltavik.newgameproject.screenanimation.ScreenAnim
    public void setStateDelayed(int i, int i2) {
        // The state is only stored here; updateFrame applies it through onStateChange once tick
        // reports the timer done, and movement waits meanwhile.
        this.timer.setElapsed(i2);
        this.timer.restart();
        this.nextState = i;
    }

    @Override // com.taltavik.newgameproject.screenanimation.ScreenAnim
    public void onStateChange(int i) {
        if (i == 0) {
            SoundManager.playSoundWithLoop(Constants.SOUND.fadeinOutSound, false);
        } else if (i == 3) {
            this.position.posX = (float) (GameManager.screenWidth / 2);
            // Puts the bitmap back at its starting place, so a later state 0 slides it in again
            // from above.
            this.position.posY = (float) ((-this.bitmap.getHeight()) / 2);
        }
    }

    @Override // com.taltavik.newgameproject.screenanimation.ScreenAnim
    public void updateFrame() {
        if (this.timer.tick()) {
            this.timer.stop();
            this.state = this.nextState;
            onStateChange(this.state);
        }
        // Movement runs only while no delayed change is pending. At 15 per frame, a 300-high
        // bitmap starting at -150 passes half of an 800 screenHeight after 37 frames.
        if (!this.timer.isRunning()) {
            int state = getState();
            if (state == 0) {
                this.position.posY += 15.0f;
                if (this.position.posY > ((float) (GameManager.screenHeight / 2))) {
                    setState(1);
                }
            } else if (state == 2) {
                this.position.posY += 15.0f;
                // State 2 ends once the centre is more than half a height below screenHeight,
                // meaning the top edge has left the screen and the whole bitmap is out of view.
                if (this.position.posY > ((float) (GameManager.screenHeight + this.bitmap.getHeight() / 2))) {
                    setState(3);
                }
            }
        }
    }
}
