/*
 * Abstract game view whose subclasses must handle pointer down and up, each returning a boolean.
 */
package com.taltavik.gamemanager;

public abstract class GuiSubGameView extends GameView {
    public GuiSubGameView(String name) {
        super("");
    }

    public abstract boolean onPointerDown(int x, int y, int pointer);

    public abstract boolean onPointerUp(int x, int y, int pointer);
}
