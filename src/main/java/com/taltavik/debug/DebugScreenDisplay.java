/*
 * Gathers debug text and sprites in static fields that any code can feed. Values, entity lines and
 * collision pairs are stored only while the view is visible. updateDisplay expires timed messages.
 * The world pass draws and empties the queued sprites, while render2D stacks the text sections
 * down the left edge. onStart and onStop switch visibility, and onReset empties the values and
 * messages.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * "Display All Attributes" overlay: named values that code reports each frame, timed messages,
 * and (with the gameplay attributes on) the entities updated and the collision pairs of the
 * frame. Sprites drawn without a batch are kept in debugDrawables and drawn in the world pass.
 */
public class DebugScreenDisplay extends DebugView {

    // Made here, not only by Debug.setupDebug, since CollisionManager resets it every gameplay frame.
    public static DebugScreenDisplay instance = new DebugScreenDisplay();

    /**
     * Set only by onStart and onStop; while false, addValue and the tracking calls store nothing
     * and updateDisplay throws away queued sprites.
     */
    public static boolean visible;
    public static boolean showFps;
    public static boolean displayPerformanceAttributes;
    public static boolean displayGameplayAttributes;
    public static boolean trackFillRate;

    public static int frameCount;
    public static int updatedCount;
    public static AnimationEventListener lastAnimationListener;

    /**
     * Holds DebugDrawable entries; update draws each one with its own texture and vertices and
     * then empties the list, so an entry shows for one frame.
     */
    public static ArrayList debugDrawables = new ArrayList();
    public static ArrayList overlayLines = new ArrayList();
    public static ArrayList entityLines = new ArrayList();
    public static DictionaryKeyValue values = new DictionaryKeyValue();
    /**
     * messages and messageEndTimes are parallel lists: the end time in milliseconds at index i
     * belongs to the message at index i, so both must be added to and removed from together.
     */
    public static ArrayList messages = new ArrayList();
    public static ArrayList messageEndTimes = new ArrayList();
    /**
     * Per instance rather than static, which is why recordCollisionPair checks instance; its size
     * is the collision count shown, and reset empties it.
     */
    public ArrayList collisionPairs = new ArrayList();

    public static DebugScreenDisplay getInstance() {
        if (instance == null) {
            instance = new DebugScreenDisplay();
        }
        return instance;
    }

    public static void addValue(String name, Object value) {
        if (!visible) return;
        // Stored as text; reporting the same name again replaces the earlier value, so each name
        // shows its latest report.
        values.put(name, "" + value);
    }

    /**
     * Shows the text for durationMs milliseconds.
     */
    public static void showMessage(String message, int durationMs) {
        messages.add(message);
        // For example, durationMs 2000 at time t stores t + 2000, and the first updateDisplay
        // after that removes the message; messages are kept and logged even while the overlay is
        // hidden.
        messageEndTimes.add(System.currentTimeMillis() + durationMs);
        Debug.logMessage(message, (short) 1);
    }

    public static void setAnimationListener(AnimationEventListener listener) {
        lastAnimationListener = listener;
    }

    public static void trackUpdatedEntity(Entity entity) {
        if (visible && displayGameplayAttributes) entityLines.add("" + entity.name);
    }

    public static void trackQueuedEntity(Entity entity) {
        if (visible && displayGameplayAttributes) overlayLines.add("queued " + entity.name);
    }

    public static void recordCollisionPair(GameObject a, GameObject b) {
        if (visible && displayGameplayAttributes && instance != null) instance.collisionPairs.add(a + " x " + b);
    }

    /**
     * Drops the messages whose time is up, and the queued sprites when nothing will draw them.
     */
    public static void updateDisplay() {
        if (!visible) debugDrawables.clear();
        long now = System.currentTimeMillis();
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if ((Long) messageEndTimes.get(i) < now) {
                messages.list.remove(i);
                messageEndTimes.list.remove(i);
            }
        }
    }

    public void reset() {
        collisionPairs.clear();
    }

    @Override
    public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {
        for (int i = 0; i < debugDrawables.size(); i++) {
            DebugDrawable d = (DebugDrawable) debugDrawables.get(i);
            polygonSpriteBatch.draw(d.texture, d.vertices, 0, d.vertices.length);
        }
        debugDrawables.clear();
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        // Each line drawn moves y down by the font line height, so the sections stack in order:
        // FPS, reported values, the gameplay summary and its lines, then messages.
        float y = 10;
        float lineHeight = Bitmap.getFontLineHeight();
        if (showFps) {
            Bitmap.drawText(polygonSpriteBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 10, y);
            y += lineHeight;
        }
        if (displayPerformanceAttributes) {
            Object[] keys = values.keys();
            for (int i = 0; i < keys.length; i++) {
                Bitmap.drawText(polygonSpriteBatch, keys[i] + ": " + values.get(keys[i]), 10, y);
                y += lineHeight;
            }
        }
        if (displayGameplayAttributes) {
            Bitmap.drawText(polygonSpriteBatch, "updated: " + updatedCount + " collisions: " + collisionPairs.size(), 10, y);
            y += lineHeight;
            for (int i = 0; i < entityLines.size(); i++) {
                Bitmap.drawText(polygonSpriteBatch, "" + entityLines.get(i), 10, y);
                y += lineHeight;
            }
            for (int i = 0; i < overlayLines.size(); i++) {
                Bitmap.drawText(polygonSpriteBatch, "" + overlayLines.get(i), 10, y);
                y += lineHeight;
            }
        }
        // Messages are drawn in yellow whenever any exist, whatever the attribute flags are.
        for (int i = 0; i < messages.size(); i++) {
            Bitmap.drawTextColor(polygonSpriteBatch, "" + messages.get(i), 10, y, 255, 255, 0, 255);
            y += lineHeight;
        }
    }

    @Override
    public void onStart(String _name) {
        visible = true;
    }

    @Override
    public void onStop(String _name) {
        visible = false;
        values.clear();
    }

    @Override
    public void onReset() {
        values.clear();
        messages.clear();
        messageEndTimes.clear();
    }

    @Override
    public void deallocate() {
        // onReset empties values and messages; the queued sprites are emptied here as well.
        onReset();
        debugDrawables.clear();
    }
}
