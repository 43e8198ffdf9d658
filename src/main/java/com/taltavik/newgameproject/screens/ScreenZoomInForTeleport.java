/*
 * When the screen pauses, it chooses a world-select door for the stage held in bossStage. If the
 * last unlocked level is past that stage's threshold, it moves to the stage's boss door. Otherwise
 * teleportToStageLevel finds the last completed level in the stage's seven-level range and moves
 * to that level's mission door, falling back to the last unlocked level. onPause sets the shared
 * ScreenReset.transitionActive flag and onResume clears it. onEnter advances screenAnim on each
 * call and, in state 1 on view 523, hands the camera's transition progress to
 * CamNode.sharedScratch before resetting the zoom.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewWorldSelect;

public class ScreenZoomInForTeleport extends ScreenReset {
    /**
     * Read only in onPause, so it must be set before the screen pauses; a value outside 1–4
     * matches no case, no door move happens, and only the animation state is reset.
     */
    public int bossStage;

    public ScreenZoomInForTeleport(GameView gameView) {
        super(406, gameView);
    }

    @Override
    public void onPause() {
        // Static flag shared by all ScreenReset screens; it stays true until onResume clears it.
        ScreenReset.transitionActive = true;
        try {
            switch (bossStage) {
                case 1:
                    // Stage 1 example: a last unlocked level of 8 is above 7 and goes to the boss
                    // door, while 7 stays inside the stage. The later thresholds are 14, 21 and
                    // 29, so for stage 4 a last unlocked level of 29 still goes to
                    // teleportToStageLevel(4).
                    if (LevelInfo.getLastLevelUnlocked() > 7) {
                        ViewWorldSelect.getInstance().moveToDoorByMap("1-gorillaBoss");
                    } else {
                        teleportToStageLevel(1);
                    }
                    break;
                case 2:
                    if (LevelInfo.getLastLevelUnlocked() > 14) {
                        ViewWorldSelect.getInstance().moveToDoorByMap("2-mummyBoss");
                    } else {
                        teleportToStageLevel(2);
                    }
                    break;
                case 3:
                    if (LevelInfo.getLastLevelUnlocked() > 21) {
                        ViewWorldSelect.getInstance().moveToDoorByMap("3-crabBoss");
                    } else {
                        teleportToStageLevel(3);
                    }
                    break;
                case 4:
                    if (LevelInfo.getLastLevelUnlocked() > 29) {
                        ViewWorldSelect.getInstance().moveToDoorByMap("4-rhinoBossChase");
                    } else {
                        teleportToStageLevel(4);
                    }
                    break;
            }
        } catch (Exception e) {
            // The exception is printed and swallowed so the animation reset below still runs.
            e.printStackTrace();
        }

        // Runs whichever branch was taken, returning the animation to state 0.
        screenAnim.setState(0);
    }

    /**
     * Maps the stage to a fixed level range (1–7, 8–14, 15–21, 22–28), takes the last completed
     * level in it, and moves to the door named by that level's mission.
     */
    public final void teleportToStageLevel(int stage) {
        try {
            int lastCompletedLevel = 0;
            switch (stage) {
                case 1:
                    lastCompletedLevel = LevelInfo.findLastCompletedLevel(1, 7);
                    break;
                case 2:
                    lastCompletedLevel = LevelInfo.findLastCompletedLevel(8, 14);
                    break;
                case 3:
                    lastCompletedLevel = LevelInfo.findLastCompletedLevel(15, 21);
                    break;
                case 4:
                    lastCompletedLevel = LevelInfo.findLastCompletedLevel(22, 28);
                    break;
            }
            // A result of -1 falls back to the last unlocked level; a stage outside 1–4 leaves 0,
            // which goes to getLevelById unchanged.
            if (lastCompletedLevel == -1) lastCompletedLevel = LevelInfo.getLastLevelUnlocked();
            String map = LevelInfo.getLevelById(lastCompletedLevel).getMissionName();
            ViewWorldSelect.getInstance().moveToDoorByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the lookups above retries with the last unlocked level's mission; an
            // exception thrown here is not caught.
            int lastLevelUnlocked = LevelInfo.getLastLevelUnlocked();
            ViewWorldSelect.getInstance().moveToDoorByMap(LevelInfo.getLevelById(lastLevelUnlocked).getMissionName());
        }
    }

    @Override
    public void onResume() {
        ScreenReset.transitionActive = false;
    }

    @Override
    public void onEnter() {
        if (screenAnim == null)
            return;
        screenAnim.update();
        // Acts on every onEnter call made while the state stays 1, and only when the view id is
        // 523.
        if (screenAnim.getState() == 1) {
            if (gameView.viewId == 523) {
                // The progress is saved before resetZoom runs and before it is overwritten with
                // 1.0f, so the prior value survives in sharedScratch.
                CamNode.sharedScratch = CamNode.transitionProgress;

                ViewWorldSelect.getInstance().resetZoom();
                CamNode.transitionProgress = 1.0f;
            }
        }
    }
}
