/*
 * Chooses the first view: the debug level select when debugging, or gameplay on level 0 when both
 * the unlock and skip flags are set, each after loading game data. Otherwise, or if building
 * gameplay throws, it returns the splash view.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewLevelSelectDebug;
import com.taltavik.newgameproject.views.ViewSplash;

public class GameStart {
    public static GameView createStartView() {
        if (Game.debugEnabled) {
            Game.loadGameData();
            return new ViewLevelSelectDebug();
        }

        if (Game.unlockBuildEnabled && Game.skipToGameplay) {
            Game.loadGameData();
            LevelInfo.selectLevelById(0);
            try {
                return new ViewGamePlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ViewSplash();
    }
}
