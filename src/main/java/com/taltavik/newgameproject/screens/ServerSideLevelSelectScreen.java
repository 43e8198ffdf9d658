package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;

/**
 * Base screen for a level select UI whose items scroll vertically.
 */
public abstract class ServerSideLevelSelectScreen extends Screen {
    /**
     * The view that the screen belongs to.
     */
    public final GameView view;

    /**
     * Items to select and scroll over the level select UI.
     */
    public GUIObject[] items;
    public GUIObject scrollAnchor;
    public int focusIndex, pressedIndex;
    /**
     * Current amount that the items have scrolled by.
     */
    public float scrollOffset;
    /**
     * Speed to animate the scrolling
     */
    public float scrollSpeed = 0.01f;
    /**
     * Starts at -999, which is outside any item index.
     */
    public int touchStartIndex = -999;
    public int screenId2;

    public ServerSideLevelSelectScreen(int id, GameView v) {
        super(id, v, "ServerSideLevelSelectScreen");
        screenId2 = id;
        view = v;

        focusIndex = 0;
        pressedIndex = 0;
        scrollOffset = 0;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPointerDown(int x, int y) {
    }

    @Override
    public void onPointerCancel(int x, int y, int pointer) {

    }

    /**
     * Updates state of selected items and then scrolls them
     */
    @Override
    public void onUpdate() {
        for (GUIObject item : items) {
            item.update();
        }
        // 0.1 is the factor used when items have moved past a margin. Inside the margins,
        // scrollSpeed is used instead.
        scrollItems(items, 0.1f);
    }

    /**
     * Updates the position of the items, keeping them between the top and bottom margins
     *
     * @param items levels to be scrolled
     * @param f     lerpsSpeed used to smooth out scrolling
     */
    public void scrollItems(GUIObject[] items, float f) {
        if (items == null) return;
        // Items must hold at least one element. When the first item's top plus the offset goes
        // past 95, the offset is recomputed from the gap to 95 and truncated to int.
        if (items[0].getMinY() + scrollOffset > 95) {
            scrollOffset = (int) Utility.lerp(0, -items[0].getMinY() + 95, f);
        } else if (scrollAnchor.getMaxY() + scrollOffset < GameManager.screenHeight - 95) {
            scrollOffset = (int) Utility.lerp(0, GameManager.screenHeight - scrollAnchor.getMaxY() - 95, f);
        } else {
            // Between the margins the offset eases toward 0, so a scroll dies away over several
            // frames.
            scrollOffset = Utility.lerp(scrollOffset, 0, scrollSpeed);
        }

        for (GUIObject item : items) {
            // The offset is added to each item's current position on every call, so positions
            // build up frame by frame and are not set from a fixed base.
            item.setPosition(item.getPosX(), item.getPosY() + scrollOffset);
        }
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    @Override
    public void onDraw() {
    }

    @Override
    public void drawBackground(PolygonSpriteBatch g) {
        for (GUIObject item : items) {
            item.paintOpaque(g);
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch g) {
    }

    @Override
    public void onPointerMove(int x, int y, int pointer) {

    }

    @Override
    public void onPointerUp(int x, int y, int pointer) {

    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onMessage(String code) {
    }

    @Override
    public void onCommand(int type, int direction, String[] data) {
    }
}
