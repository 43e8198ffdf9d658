/*
 * Draws a text string taken from map attributes as a world or GUI entity, placed by pivots derived
 * from its map bounds. The constructor fills the bounds from the map offsets before it computes
 * the pivots, so computePivots relies on updateObjectBounds having run. After every map object
 * exists, onCreatedAllObjects links the entity named by the belongsTo attribute as parent.
 * Deallocation then disposes the font and passes on to that parent.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;

public class DecorationText extends Entity {
    public float pivotX;
    public float pivotY;
    public String text;
    public boolean deallocating = false;
    public GameFont font;

    public Entity parent;

    public DecorationText(EntityMapInfo mapInfo) {
        super(mapInfo);
        font = mapInfo.font;
        // If the map gives no text attribute, a placeholder string is shown instead.
        text = (String) mapInfo.attributes.getOrDefault("text", "No Text From Map");

        // Bounds come first because computePivots reads left, right, top and bottom.
        updateObjectBounds();
        computePivots();
    }

    /**
     * Position of the entity inside its bounds, as a fraction of the width and the height.
     */
    public final void computePivots() {
        float width = Math.abs(left - right);
        // Example: left 100, right 300 and posX 150 give width 200, dx 50 and pivotX 0.25. An
        // offset under 0.1 is snapped to 0, which gives a pivot of exactly 0.
        float dx = Math.abs(left - position.posX);
        dx = dx < 0.1f ? 0 : dx;
        pivotX = dx / width;

        float height = Math.abs(top - bottom);
        float dy = Math.abs(top - position.posY);
        pivotY = dy / height;
    }

    @Override
    public void _deallocateClass() {
        // The flag makes a nested call that arrives while this one runs return at once. It is
        // cleared at the end so that a later call runs the body again.
        if (deallocating) return;
        deallocating = true;
        if (font != null) {
            font.dispose();
        }
        font = null;

        if (parent != null){
            parent._deallocateClass();
        }
        parent = null;
        super._deallocateClass();

        deallocating = false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return shouldUpdateObject(rect);
    }

    @Override
    public void animationEvent(int i, float v, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();

        // The link is made here, after all map objects exist, rather than in the constructor.
        if(entityMapInfo.attributes.containsKey("belongsTo")){
           parent = (Entity) PolygonMap.namedEntities.get((String)entityMapInfo.attributes.get("belongsTo"));
        }
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        if (hide) return;

        // The text is shifted left by pivotX of its scaled width and up by pivotY of the scaled
        // line height, then moved into camera space. For example, width 80, scale 1 and pivotX
        // 0.25 start the text 20 units left of posX.
        font.drawColoredScaledXY(text, spriteBatch,(position.posX - font.getTextWidth(text) * getScaleX() * pivotX) - cameraPoint.posX ,
                (position.posY - (font.getLineHeight() * pivotY * getScaleY())) - cameraPoint.posY,255,255,255,255,getScaleX(),getScaleY());
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {

        // GUI entities ignore the rect. Their offset from spawnOrigin must lie strictly between 0
        // and GameManager.screenWidth in x, and between 0 and GameManager.screenHeight in y.
        if (isGUIEntity) {
            return position.posX - PolygonMap.spawnOrigin.posX < GameManager.screenWidth && position.posX - PolygonMap.spawnOrigin.posX > 0 && position.posY - PolygonMap.spawnOrigin.posY < GameManager.screenHeight  && position.posY - PolygonMap.spawnOrigin.posY > 0 ;
        }

        // A non-GUI text needs its x position strictly inside the rect horizontally and its
        // top-to-bottom span overlapping the rect vertically.
        return (position.posX > rect.left && position.posX < rect.right && top < rect.bottom && bottom > rect.top);
    }

    @Override
    public void update() {
    }

    @Override
    public void updateObjectBounds() {
        // bounds holds offsets from the position in the order left, top, right, bottom.
        left = position.posX + entityMapInfo.bounds[0];
        top = position.posY + entityMapInfo.bounds[1];
        right = position.posX + entityMapInfo.bounds[2];
        bottom = position.posY + entityMapInfo.bounds[3];
    }
}
