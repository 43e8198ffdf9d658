package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.Bitmap;

/**
 * Desktop editor for the entity picked with DebugEntitySelector. E (154) switches editing on and
 * off; while editing, the map stops updating, the arrow keys (114-117) move the entity by one
 * unit and the mouse wheel scales it by 5% a notch.
 */
public class DebugEntityEditor extends DebugView {
    public static DebugEntityEditor instance;
    public static boolean editing;
    public static EditorState editorState = new EditorState();

    /**
     * The entity being edited and where it was before the edits.
     */
    public static class EditorState {
        public Entity entity;
        public float startX, startY, startScale;

        public void begin(Entity e) {
            entity = e;
            if (e == null) return;
            startX = e.position.posX;
            startY = e.position.posY;
            startScale = e.getScaleX();
        }

        public void reset() {
            entity = null;
        }
    }

    public static DebugEntityEditor getInstance() {
        if (instance == null) {
            instance = new DebugEntityEditor();
        }
        return instance;
    }

    public static void scroll(float amount) {
        Entity e = editorState.entity;
        if (!editing || e == null) return;
        e.setScale(Math.max(0.05f, e.getScaleX() * (1 - 0.05f * amount)));
    }

    @Override
    public void onKeyPressed(int keyCode) {
        if (keyCode == 154) {
            editing = !editing;
            editorState.begin(editing ? DebugEntitySelector.selectedEntity : null);
            return;
        }
        Entity e = editorState.entity;
        if (!editing || e == null) return;
        if (keyCode == 114) e.position.posY -= 1;
        else if (keyCode == 115) e.position.posY += 1;
        else if (keyCode == 116) e.position.posX -= 1;
        else if (keyCode == 117) e.position.posX += 1;
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        Entity e = editorState.entity;
        if (!editing || e == null) return;
        Bitmap.drawText(polygonSpriteBatch, e.name + " x:" + e.position.posX + " y:" + e.position.posY + " scale:" + e.getScaleX(), 10, 70);
    }

    @Override
    public void onStop(String _name) {
        editing = false;
        editorState.reset();
    }

    @Override
    public void onReset() {
        editorState.reset();
    }

}
