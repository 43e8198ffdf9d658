/*
 * Lets the camera roam freely by aiming it at a temporary FreeScrollObject, and can move the
 * player to wherever the scroller ends up. Key 159 toggles active. Turning it on creates the
 * scroll object at the player's position, adds it to the map's entity list and aims the camera at
 * it. Turning it off removes the object and aims the camera back at the player. While active, key
 * presses and releases are forwarded to FreeScrollObject's static handlers, and drags in fixed
 * screen regions are turned into those key presses.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class DebugFreeScroller extends DebugView {
    public static DebugFreeScroller instance;

    public static DebugFreeScroller getInstance() {
        if (instance == null) {
            instance = new DebugFreeScroller();
        }
        return instance;
    }

    /**
     * Static and shared by all callers; syncPlayerToScroller clears it as well as key 159.
     */
    public static boolean active = false;
    public static FreeScrollObject scrollObject;

    @Override
    public void onShow() {

    }

    @Override
    public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void onTouchDown(int _touchID, int _x, int _y) {

    }

    @Override
    public void onTouchDragged(int _touchID, int _x, int _y) {
        // A drag in the centre box (x 350..450, y 200..280) moves the player there and ends
        // scrolling. The region checks below still run for the same drag, but with active now
        // false, onKeyPressed forwards nothing.
        if (active && _x > 350 && _x < 450 && _y > 200 && _y < 280) {
            syncPlayerToScroller();
        }
        // screen regions act as left, right, up and down keys
        if (_x < 100 && _y > 200 && _y < 280) {
            onKeyPressed(116);
        } else if (_x > 700 && _y > 200 && _y < 280) {
            onKeyPressed(117);
        } else if (_x > 350 && _x < 450 && _y < 100) {
            onKeyPressed(114);
        } else if (_x > 350 && _x < 450 && _y > 100) {
            onKeyPressed(115);
        }
    }

    @Override
    public void onTouchUp(int _touchID, int _x, int _y) {
        // Lifting any touch releases all four direction keys, so a held direction stops regardless
        // of where the finger left.
        onKeyReleased(116);
        onKeyReleased(117);
        onKeyReleased(114);
        onKeyReleased(115);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEvent(int id, String msg) {

    }

    @Override
    public void onArgsEvent(int id, int argsId, String[] args) {

    }

    @Override
    public void onStart(String _name) {

    }

    @Override
    public void onStop(String _name) {

    }

    @Override
    public void onKeyDown(int keyCode, int digit) {

    }

    @Override
    public void onKeyPressed(int keyCode) {
        if (keyCode == 159) {
            active = !active;
            // The toggle key itself is also forwarded to FreeScrollObject by the check at the end,
            // because active is already true when that check runs.
            if (active) {
                Player p = ViewGamePlay.player;
                scrollObject = new FreeScrollObject(p.position.posX, p.position.posY);
                PolygonMap.getInstance().entityList.add(scrollObject);
                CameraController.setTarget(scrollObject);
            } else {
                removeScrollObject();
            }
        }
        // Syncing runs before forwarding and clears active, so key 160 itself is never forwarded.
        if (active && keyCode == 160) {
            syncPlayerToScroller();
        }
        if (active) {
            FreeScrollObject.onScrollKeyPressed(keyCode);
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        if (active) {
            FreeScrollObject.onScrollKeyReleased(keyCode);
        }
    }


    private void syncPlayerToScroller() {
        Player p = ViewGamePlay.player;
        p.position.posX = scrollObject.position.posX;
        p.position.posY = scrollObject.position.posY;
        p.update();
        active = false;
        removeScrollObject();
    }

    /**
     * Removes the scroll object from the map and gives the camera back to the player; it does not
     * clear active itself.
     */
    public final void removeScrollObject() {
        PolygonMap.getInstance().entityList.remove(scrollObject);
        CameraController.setTarget(ViewGamePlay.player);
    }

    @Override
    public void onReset() {

    }


    @Override
    public void deallocate() {

    }
}
