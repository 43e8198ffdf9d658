/*
 * A polygon decoration used as a light area, kept in the light map of each PolygonMap grid cell it
 * covers. removeFromGrid removes its UID from every listed cell before a move and addToGrid
 * registers it again afterwards, so the cells follow its bounds. Painting and parent-driven moves
 * happen only while ViewGamePlay.playerDied is set. Setting remove takes it out of the grid at
 * once.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class AreaLight extends DecorationPolygon {
    public boolean dontRotate;
    public boolean deallocatingAreaLight = false;

    public AreaLight(EntityMapInfo e) {
        super(e);
        // Overrides whatever ID the base constructor set with the fixed value 9998.
        ID = 9998;

        dontRotate = e.attributes.containsKey("dontRotateWithParent");
    }

    /**
     * Releases all the resources used by this entity.
     */
    @Override
    public void _deallocateClass() {
        // Guards against re-entry, so a nested call during the base class's deallocation returns
        // at once.
        if (deallocatingAreaLight) return;
        deallocatingAreaLight = true;
        super._deallocateClass();
        deallocatingAreaLight = false;
    }

    public final void addToGrid() {
        // Bounds are refreshed first, so the grid gets the current area.
        updateObjectBounds();
        PolygonMap.getInstance().grid.addAreaLight(this);
    }

    /**
     * Called when the entity must be rendered into the screen.
     * Only renders while ViewGamePlay.playerDied is set.
     */
    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraOffset) {
        if (!ViewGamePlay.playerDied) return;
        super.paint(spriteBatch, cameraOffset);
    }

    public final void removeFromGrid() {
        int[] ids = cellID;
        if (ids == null) return;
        for (int cellID : ids) {
            // An id outside 0 to cells.length - 1 ends the whole loop, so any ids after it stay in
            // their cells.
            if (cellID < 0 || cellID > PolygonMap.getInstance().grid.cells.length - 1) return;
            PolygonMap.getInstance().grid.getCell(cellID)
                    .getLightMap()
                    .remove(UID);
        }
    }

    @Override
    public void resetEntity() {
        super.resetEntity();
        updateObjectBounds();
        // Removing before adding clears cells the light no longer covers after the reset.
        removeFromGrid();
        addToGrid();
    }

    @Override
    public void setRemove(boolean remove) {
        super.setRemove(remove);
        if (remove) removeFromGrid();
    }

    /**
     * Updates the entity with new parent rotation and position.
     */
    @Override
    public void updateFromParent(float x, float y, float rotateAngle, float scaleX, float scaleY) {
        if (!ViewGamePlay.playerDied) return;
        // Leaves the old cells before the base class moves the light; addToGrid at the end
        // registers the new ones.
        removeFromGrid();
        super.updateFromParent(x, y, rotateAngle, scaleX, scaleY);

        // Under a parent with ID 11 the light takes the parent's position and rebuilds its edges
        // from bounds, e.g. bounds[0] = -10 with posX 100 gives left 90.
        if (parent.ID == 11) {
            position.posX = parent.position.posX;
            position.posY = parent.position.posY;
            left = bounds[0] + position.posX;
            right = bounds[2] + position.posX;
            top = bounds[1] + position.posY;
            bottom = bounds[3] + position.posY;
        }

        // Only this class's rotation field ignores the angle; the base update above already
        // received the real angle.
        if (dontRotate) rotateAngle = 0;
        rotation += rotateAngle;

        addToGrid();
    }
}
