package com.taltavik;

/**
 * A way to play the levels, chosen by LevelInfo.selectGameMode: 1001 the story levels, 1002 the
 * survival maps.
 */
public class GameMode {
    public int modeId;
    public String name;

    public GameMode(int modeId) {
        this.modeId = modeId;
        this.name = modeId == 1002 ? "survival" : "story";
    }
}
