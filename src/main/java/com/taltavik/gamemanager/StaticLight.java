/*
 * Draws a polygon decoration with a fixed ID that skips painting entirely while the debug key
 * toggle is on, and otherwise paints like its parent.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.EntityMapInfo;

public class StaticLight extends DecorationPolygon {

    public StaticLight(EntityMapInfo e) {
        super(e);
        ID = 9997;
    }

    @Override
    public void paint(PolygonSpriteBatch pSpriteBatch, Point cameraOffset) {
        if (Debug.keyToggle) return;

        super.paint(pSpriteBatch, cameraOffset);
    }
}
