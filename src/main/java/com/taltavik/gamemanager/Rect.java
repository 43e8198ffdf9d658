/*
 * Models an axis-aligned rectangle whose base x, y, width and height are scaled about the
 * rectangle's center. The draw getters turn the base values and scale into on-screen edges, and
 * the public left, right, top and bottom fields cache those edges. Every normal setter refreshes
 * the cache through updateBounds. The raw setters skip the refresh, so a caller that uses them
 * must call updateBounds afterwards, as copyFrom does. Containment tests and drawing compute edges
 * fresh from the getters rather than reading the cached fields.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

public class Rect {

    /**
     * x, y, width and height hold the unscaled values, and left, right, top and bottom hold the
     * scaled edges as of the last updateBounds.
     */
    public float x, y, width, height, left, right, top, bottom;
    public int layer;
    public static final Rect ZERO = new Rect(0, 0, 0, 0);
    public boolean dirty = false;

    /**
     * A scale of 1 makes the draw size equal the base size.
     */
    public float scaleX = 1;
    public float scaleY = 1;

    public Rect() {
        setX(0);
        setY(0);
        setWidth(0);
        setHeight(0);
    }

    public Rect(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    public void setRect(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    public void setHeight(float height) {
        this.height = height;
        updateBounds();
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setScale(float scale) {
        setScaleXY(scale, scale);
    }

    public void setScaleXY(float x, float y) {
        setScaleX(x);
        setScaleY(y);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        updateBounds();
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        updateBounds();
    }

    public void setWidth(float width) {
        this.width = width;
        updateBounds();
    }

    public void setX(float x) {
        this.x = x;
        updateBounds();
    }

    public void setY(float y) {
        this.y = y;
        updateBounds();
    }

    /**
     * Each non-raw setter calls this, so setRect and the constructors recompute the edges four
     * times, once per field.
     */
    public void updateBounds() {
        left = getLeft();
        right = getRight();
        top = getTop();
        bottom = getBottom();
    }

    public void clearDirty() {
        if (!dirty) {
            return;
        }
        dirty = false;
    }

    /**
     * The raw setters leave the cached edges stale until updateBounds runs.
     */
    public void setHeightRaw(float h) {
        height = h;
    }

    public final void setScaleRaw(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setWidthRaw(float w) {
        width = w;
    }

    public void setXRaw(float x) {
        this.x = x;
    }

    public void setYRaw(float y) {
        this.y = y;
    }

    public void copyFrom(Rect r) {
        setXRaw(r.x);
        setYRaw(r.y);
        setWidthRaw(r.width);
        setHeightRaw(r.height);
        setScaleRaw(r.getScaleX(), r.getScaleY());
        updateBounds();
    }

    @Override
    public Rect clone() {
        // The clone takes the scale into its size and keeps a scale of 1. For example, x=100,
        // width=100 and scaleX=1.5 give a clone with x=75 and width=150. layer and dirty are not
        // copied.
        Rect clone = new Rect();
        clone.setX(getDrawX());
        clone.setY(getDrawY());
        clone.setWidth(getDrawWidth());
        clone.setHeight(getDrawHeight());
        return clone;
    }

    public float getBottom() {
        return getDrawY() + getDrawHeight();
    }

    public float getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    public float getCenterY() {
        return (getTop() + getBottom()) / 2;
    }

    /**
     * This reduces to height * scaleY, so 40 at a scale of 0.5 gives 20.
     */
    public float getDrawHeight() {
        return height + (getScaleY() - 1) * height;
    }

    public float getLeft() {
        return getDrawX();
    }

    public float getRight() {
        return getDrawX() + getDrawWidth();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTop() {
        return getDrawY();
    }

    public float getDrawWidth() {
        return width + (getScaleX() - 1) * width;
    }

    public float getDrawX() {
        // Moving left by half of the added width keeps the center fixed. With x=100, width=100 and
        // scaleX=1.5, this gives 75 and the right edge is 225, so the center is 150 before and
        // after scaling.
        return x - (width / 2 * (getScaleX() - 1));
    }

    public float getDrawY() {
        return y - (height / 2 * (getScaleY() - 1));
    }

    @Override
    public String toString() {
        return "(x=" + getDrawX() + ", y=" + getDrawY() + ", w=" + getDrawWidth() + ", h=" + getDrawHeight() + ")";
    }

    /**
     * The comparisons are strict, so a point lying exactly on an edge is not contained.
     */
    public boolean contains(float x, float y) {
        return x > getLeft() && x < getRight() && y > getTop() && y < getBottom();
    }

    public boolean contains(Point point) {
        return point.posX > getLeft() && point.posX < getRight() && point.posY > getTop() && point.posY < getBottom();
    }

    public void setBounds(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    public void drawOutline(PolygonSpriteBatch spriteBatch) {
        // Draws in world coordinates with no camera offset and a fixed color and line width. The
        // int casts truncate toward zero.
        Bitmap.drawRectInts(spriteBatch, (int) getDrawX(), (int) getDrawY(), (int) getDrawWidth(), (int) getDrawHeight(), 255, 0, 255, 255, 3);
    }

    public void drawFilled(PolygonSpriteBatch spriteBatch, Point camera, int r, int g, int b) {
        // Subtracting the camera position converts world coordinates to screen coordinates.
        Bitmap.drawRectFloat(spriteBatch, (int) getDrawX() - camera.posX, (int) getDrawY() - camera.posY, (int) getDrawWidth(), (int) getDrawHeight(), r, g, b, 255, 3);
    }

    public void drawLabeled(PolygonSpriteBatch spriteBatch, String label, Point camera, int r, int g, int b, int a, float lineWidth) {
        Bitmap.drawRectFloat(spriteBatch, (int) getDrawX() - camera.posX, (int) getDrawY() - camera.posY, (int) getDrawWidth(), (int) getDrawHeight(), r, g, b, a, (int) lineWidth);
        // Concatenating "" turns a null label into the text "null". The text is inset by 3% of the
        // draw size, so a rectangle 200 wide gets a 6 px inset.
        Bitmap.drawTextColor(spriteBatch, label + "", (int) getDrawX() + getDrawWidth() * 0.03f - camera.posX, getDrawY() + getDrawHeight() * 0.03f - camera.posY, r, g, b, a);
    }
}
