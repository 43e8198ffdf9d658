package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.states.PlayerStateDie;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Debug;

/**
 * Queues view changes to run later on the libGDX application thread through Gdx.app.postRunnable.
 */
public class ChangeViewOnThread {

    public static Runnable pendingChange;

    public static void setPendingChange(Runnable pendingChange) {
        ChangeViewOnThread.pendingChange = pendingChange;
    }

    public static synchronized void changeView(int viewTOGoID) {
        Debug.log("changinggggggggg");
        if (isChangePending()) return; // only one change may be queued at a time
        pendingChange = new Runnable() {
            @Override
            public void run() {
                // pendingChange is cleared only after the change has run, so isChangePending()
                // stays true until then.
                runChangeView(viewTOGoID);
                setPendingChange(null);
            }
        };
        Gdx.app.postRunnable(pendingChange);


    }

    public static void clearPendingChange() {
        pendingChange = null;
    }

    /**
     * Checks whether the [pendingChange] Runnable is still queued.
     *
     * @return True if the queue holds an object equal to the pending change.
     */
    public static boolean isChangePending() {
        Array<Runnable> runnabelsQueue = GameGDX.instance.platform.getPendingInputs();
        if (runnabelsQueue == null) return false;

        // Matching uses equals(), so a null pendingChange matches no queued Runnable.
        for (Runnable r : runnabelsQueue)
            if (r.equals(pendingChange))
                return true;
        return false;
    }

    public static synchronized void runChangeView(int viewTOGoID) {
        // With the start-game flag set, any Throwable from applyView is logged instead of
        // propagating.
        if (GameManager.guardFlags[GameManager.startGameFlag]) {
            try {
                applyView(viewTOGoID);
            } catch (Throwable e) {
                PlatformService.logError("CHANGE_VIEW_SET_VIEW", e);
            }
        } else {
            applyView(viewTOGoID);
        }
    }

    /**
     * Applies a view on the game.
     *
     * @param viewTOGoID The id of the view to go.
     */
    public static void applyView(int viewTOGoID) {
        // During gameplay, Game.afterAdAction selects a screen action instead of a view change, and
        // viewTOGoID is ignored. afterAdAction is reset to 50 afterwards, including for values that match
        // no case.
        if (GameManager.currentView instanceof ViewGamePlay) {
            switch (Game.afterAdAction) {
                case 53:
                    ViewGamePlay.setScreen(ViewGamePlay.levelClearScreen);
                    break;
                case 52:
                    ViewGamePlay.showGameOverScreen();
                    break;
                case 56:
                    HUDManager.resetWave(true);
                    break;
                case 55:
                    PlayerStateDie.respawnPlayer();
                    break;
                case 51:
                    ViewGamePlay.resetScreen.proceedRestart();
                    break;
            }
            Game.afterAdAction = 50;
        } else if (Game.afterAdAction == 54) {
                Game.afterAdAction = 50;
        } else {
            GameView gameView = GameManager.currentView;
            if (gameView == null) {
                // View 500 is not opened while the game loop is paused.
                if (viewTOGoID == 500 && GameGDX.instance.gameLoopPaused) {
                    return;
                }
                Game.changeViewById(viewTOGoID);
            } else {
                // An existing non-gameplay view is resumed rather than replaced.
                gameView.onResume();
            }
        }
    }
}
