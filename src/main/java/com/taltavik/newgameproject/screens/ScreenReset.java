/*
 * Runs the restart transition shown after the player dies, using a rotating-image animation whose
 * state onEnter checks on every frame while it also keeps ViewGamePlay's gameplay updating
 * underneath. While the animation is in state 1, the screen picks a restart path: an interstitial
 * ad, the registered ScreenResetListener, or a respawn from a checkpoint. The listener and respawn
 * paths move the animation to state 2, and reaching state 3 closes the screen. onPause rewinds the
 * animation to state 0 and fades the music out, onResume fades it back in, and the static
 * transitionActive flag is true between the two.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.riextensions.admanager.AdManager;

public class ScreenReset extends Screen {

    /**
     * Created in onUpdate, which the constructor calls, and set to null by release; onEnter and
     * both draw methods return early while it is null.
     */
    public ScreenAnim screenAnim;
    /**
     * Holds a single listener: addResetListener replaces any earlier one, and proceedRestart
     * clears it after calling onComplete so it fires once per restart.
     */
    public ScreenResetListener listener;
    /**
     * Lets release return at once if it is entered again while super.release is still running.
     */
    public boolean releasing = false;
    /**
     * When set, a state-1 frame may show a death ad, and the state-3 frame finishes a quick
     * respawn before clearing the flag.
     */
    public boolean checkPointPending;
    /**
     * Static, so ScreenZoomIn shares it and other classes can read it without an instance.
     */
    public static boolean transitionActive = false;

    public ScreenReset(int screenId, GameView gameView) {
        super(screenId, gameView, "ScreenReset");
        onUpdate();
    }

    public void addResetListener(ScreenResetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUpdate() {
        screenAnim = new ScreenAnimImageRotate();
    }

    @Override
    public void onDraw() {

    }

    @Override
    public void onEnter() {
        if (screenAnim == null) {
            return;
        }
        screenAnim.update();
        // State 1 is checked on every frame, so a restart path runs again on each frame the
        // animation stays in that state. The listener and respawn paths leave the state by setting
        // 2, while the ad paths leave it unchanged here.
        if (screenAnim.getState() == 1) {
            // Priority: a pending checkpoint with death ads enabled goes to the impression-limited
            // ad, a CheckPointCharacter listener goes to the extra-life-limited ad, and anything
            // else restarts at once.
            if (checkPointPending && Game.showDieAds) {
                restartWithRetryAd();
            } else if (listener instanceof CheckPointCharacter) {
                restartWithStartAd();
            } else {
                proceedRestart();
            }

        } else if (screenAnim.getState() == 3) {
            // State 3 ends the transition: a quick respawn is completed, the checkpoint flag is
            // cleared so the next death starts fresh, and the gameplay view drops this screen.
            if (checkPointPending) {
                if (DDA.isQuickRespawn()) {
                    ViewGamePlay.player.onRespawnTransitionComplete();
                }
                checkPointPending = false;
            }
            ViewGamePlay.setScreen(null);
        }
        // Runs on every frame whatever the state, so the game world keeps updating behind the
        // transition.
        ViewGamePlay.updateGameplay();
    }

    public void proceedRestart() {
        // Without a listener the player respawns from a checkpoint or goes to the game-over ad;
        // with one, the listener handles the restart and the animation moves on to state 2.
        if (listener == null) {
            restartFromCheckPoint();
        } else {
            listener.onComplete();
            listener = null;
            screenAnim.setState(2);
        }
    }

    public void restartWithRetryAd() {

        // Shows at most DDA.getDieAdImpressionLimit() death ads counted in
        // ViewGamePlay.dieAdImpressions, trying the "start" slot before "middle". For example,
        // with a limit of 2 and one impression so far, an available "start" ad is shown and the
        // count becomes 2, so the next death goes straight to proceedRestart.
        if (ViewGamePlay.dieAdImpressions < DDA.getDieAdImpressionLimit() && Game.isPastInterstitialLevel() && !Game.adsDisabled && AdManager.isAdAvailable("start")) {
            Game.afterAdAction = 51;
            ViewGamePlay.dieAdImpressions++;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");

        } else if (ViewGamePlay.dieAdImpressions < DDA.getDieAdImpressionLimit() && Game.isPastInterstitialLevel() && !Game.adsDisabled && AdManager.isAdAvailable("middle")) {
            Game.afterAdAction = 51;
            ViewGamePlay.dieAdImpressions++;
            AdManager.showAd("middle");
            AdManager.cacheAd("start");
        } else {
            // No ad was shown, so the restart happens now and the "middle" slot is cached for a
            // later death.
            proceedRestart();
            AdManager.cacheAd("middle");
        }
    }
    public final void restartWithStartAd() {
        // Same ad choice as restartWithRetryAd, but capped by DDA.getExtraLives() and counted in
        // ViewGamePlay.checkpointIndex. For example, with 3 extra lives and checkpointIndex
        // already 3, no ad is shown and the restart goes ahead directly.
        if (ViewGamePlay.checkpointIndex < DDA.getExtraLives() && Game.isPastInterstitialLevel() && !Game.adsDisabled && AdManager.isAdAvailable("start")) {
            Game.afterAdAction = 51;
            ViewGamePlay.checkpointIndex++;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");

        } else if (ViewGamePlay.checkpointIndex < DDA.getExtraLives() && Game.isPastInterstitialLevel() && !Game.adsDisabled && AdManager.isAdAvailable("middle")) {
            Game.afterAdAction = 51;
            ViewGamePlay.checkpointIndex++;
            AdManager.showAd("middle");
            AdManager.cacheAd("start");
        } else {
            proceedRestart();
            AdManager.cacheAd("middle");
        }

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCommand(int commandID, int intParam, String[] stringParams) {

    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onPointerDown(int x, int y) {

    }

    @Override
    public void onPointerCancel(int pointerId, int screenX, int screenY) {

    }

    @Override
    public void onPointerMove(int pointerId, int screenX, int screenY) {

    }

    @Override
    public void onPointerUp(int pointerId, int screenX, int screenY) {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch gl) {
        if (screenAnim == null) {
            return;
        }
        // In state 1 the screen behind is cleared to black; in every other state the polygon map
        // is painted.
        if (screenAnim.getState() != 1) {
            PolygonMap.getInstance().paintDebug(gl);
        } else if (screenAnim.getState() == 1) {
            Bitmap.clearScreenBlack();
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch gl) {
        if (screenAnim == null) {
            return;
        }
        // Special-mode levels draw no transition overlay; otherwise the animation is drawn in
        // states 0, 2 and 3 but not in the black state 1.
        if (!LevelInfo.isSpecialMode) {
            int state = screenAnim.getState();
            if (state == 0 || state == 2 || state == 3) {
                screenAnim.render(gl);
            }
        }
    }

    @Override
    public void onPause() {
        transitionActive = true;
        // Rewinding the rotate animation and setting state 0 restarts the transition each time the
        // screen opens.
        screenAnim.animRotate.reset();
        screenAnim.setState(0);
        if (MusicManager.isPlaying()) {
            MusicManager.fadeOutAndPause();
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String animName) {

    }

    @Override
    public void animationStateComplete(int animName) {

    }

    /**
     * if no checkpoint is found. call showAdBeforeGameOver
     */
    public final void restartFromCheckPoint() {
        // A checkpoint restart needs quick respawn enabled or a reached checkpoint; it respawns
        // the player and advances the animation to state 2, and otherwise the error is reported
        // and the game-over ad flow begins.
        if (DDA.isQuickRespawn() || CheckPointCharacter.checkpointReached) {

            Debug.logWarning("RESTART FROM CHECKPOINT");
            ViewGamePlay.respawnPlayer();
            screenAnim.setState(2);
        } else {
            GameError.showError("no checkPoint found. redirecting to gameOver screen");
            ViewGamePlay vg = ViewGamePlay.getInstance();
            vg.showAdBeforeGameOver();
        }
    }

    @Override
    public void release() {
        if (releasing) {
            return;
        }
        releasing = true;
        if (screenAnim != null) {
            screenAnim.clearBusy();
        }
        // From here on, onEnter and the draw methods do nothing until onUpdate creates a new
        // animation.
        screenAnim = null;
        super.release();
        releasing = false;
    }

    @Override
    public void onResume() {
        // Resumes the current music track with a 0.5 fade-in, undoing the fade-out from onPause.
        MusicManager.playWithFadeIn(0.5f, MusicManager.currentPath, -1);
        transitionActive = false;
    }
}
