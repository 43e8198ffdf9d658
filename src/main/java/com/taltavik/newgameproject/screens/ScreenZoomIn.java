/*
 * Variant of ScreenReset registered as screen 406. Its onEnter only advances the animation, with
 * no restart paths and no gameplay update, and in state 1 it clears the world-select screen when
 * the view is 523. onResume then switches views according to the world-select view's pending
 * action and teleport state.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewWorldSelect;

public class ScreenZoomIn extends ScreenReset {
    public ScreenZoomIn(GameView gameView) {
        super(406, gameView);
    }


    public final boolean isInWorldSelectMode() {
        // True only when the owning view is a ViewWorldSelect whose pendingAction is 444.
        return gameView instanceof ViewWorldSelect && ((ViewWorldSelect) gameView).pendingAction == 444;
    }

    @Override
    public void onPause() {
        // Unlike ScreenReset, this leaves the music playing and does not rewind the rotate
        // animation.
        transitionActive = true;
        screenAnim.setState(0);
    }


    @Override
    public void onResume() {
        // Only view 523 triggers a view switch; in any other view, only the flag is cleared.
        if (gameView.viewId == 523) {
            if (isInWorldSelectMode()) {
                Game.switchViewDirectly(((ViewWorldSelect) gameView).pendingAction);
            } else {
                // Without an active teleport, the music is stopped and the next view depends on
                // whether a delayed story applies to level 1.
                if (!ViewWorldSelect.teleportActive) {
                    if (MusicManager.isPlaying()) {
                        MusicManager.fadeOutAndStop();
                    }
                    if (Game.delayedStory && LevelInfo.getCurrentLevel().getLevelNumber() == 1) {
                        Game.switchViewDirectly(500);
                    } else {
                        Game.switchViewDirectly(506);
                    }

                } else {
                    Game.switchViewDirectly(((ViewWorldSelect) gameView).pendingAction);
                }
            }
        }
        transitionActive = false;
    }

    @Override
    public void onEnter() {
        if (screenAnim == null) {
            return;
        }
        screenAnim.update();
        if (screenAnim.getState() == 1 && gameView.viewId == 523) {
            ViewWorldSelect.setCurrentScreen(null);
        }
    }


}
