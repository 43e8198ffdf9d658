/*
 * Simulates and draws a rectangular body of water, lava or acid whose top edge is a row of spring
 * points spaced 40 units apart. Map attributes choose the kind, the depth strip and the textures.
 * initialize builds the bitmaps, the collision blender and the points, and for water with depth it
 * registers a WaterSurfaceTexture that calls back into drawSurface. Each update runs spring
 * physics on the points and refreshes collision, and paint draws the body segment by segment over
 * the visible range with a cached sine ripple added. The loop counter index is a field shared by
 * the loops and their per-segment helpers.
 */
package com.taltavik.newgameproject.Water;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class WaterGameObject extends GameObject {

    /**
     * vertexData stores each quad's corners as top-left, top-right, bottom-right, bottom-left, so
     * these indices split the quad into triangles 0-1-3 and 3-1-2.
     */
    public static short[] triangleIndices = {0, 1, 3, 3, 1, 2}; // Triangle indices for mesh rendering
    /**
     * Static, so the value read from the last constructed object's attributes applies to the
     * surface strip of every water object.
     */
    public static int surfaceBaseAlpha;

    /**
     * springConstant pulls each point back to baseY, damping bleeds its velocity, and spreadFactor
     * sets how much of a height difference passes to a neighbour in each spread pass.
     */
    public final float springConstant = 0.025f;
    public final float damping = 0.03f;
    public final float spreadFactor = 0.05f;

    /**
     * Set when the map entry has its own textures or the type is lava; it turns off the depth
     * strip and makes the body fully opaque.
     */
    public boolean overridden;

    /**
     * surfacePoints, velocities, leftDeltas, rightDeltas and waveHeights all have pointCount
     * entries, one per 40-unit column.
     */
    public int pointCount;
    public Point[] surfacePoints;
    public float[] velocities;
    public float[] leftDeltas;
    public float[] rightDeltas;

    public float baseY;
    public float bottomY;
    /**
     * Height of the depth strip above the surface; surfaceTop is the highest y that strip reaches,
     * read by the visibility checks in both classes.
     */
    public float waterHeight;
    public float surfaceTop;

    public Point topLeft;
    public Point topRight;

    public int width;

    public int bodyAlpha = 100;
    public Bitmap surfaceBitmap;
    public Bitmap levelBitmap;

    public boolean hasDepth;
    public float zValue;

    /**
     * Re-entry guard for the mutual _deallocateClass calls between this object and its surface
     * texture.
     */
    public boolean deallocated = false;

    public WaterGameObject(EntityMapInfo mapInfo) {
        super(503, mapInfo);
        initialize();
    }

    public static void _initStatic() {
        surfaceBaseAlpha = 0;
        triangleIndices = new short[]{0, 1, 3, 3, 1, 2};
    }

    private void readAttributes(DictionaryKeyValue attributes) {
        // Missing keys fall back to string defaults: depth on, z -600, strip height 400 and
        // surface alpha 255.
        hasDepth = Boolean.parseBoolean((String) attributes.getOrDefault("hasDepth", "true"));
        zValue = Float.parseFloat((String) attributes.getOrDefault("zValue", "-600"));
        waterHeight = Float.parseFloat((String) attributes.getOrDefault("height", "400"));
        surfaceBaseAlpha = Integer.parseInt((String) attributes.getOrDefault("surfaceBaseAlpha", "255"));
        type = parseType(attributes);
        // Only lava, or an entry with its own textures, is overridden; acid without textures keeps
        // the plain water look.
        if (entityMapInfo.textures != null || type == 1) {
            overridden = true;
            hasDepth = false;
            bodyAlpha = 255;
        }
    }

    public void initialize() {
        // Packing is switched off only while these bitmaps load, then restored.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        readAttributes(entityMapInfo.attributes);

        // Lava always loads the lava texture; acid with textures loads the acid texture; water
        // with textures loads only the level texture, with no surface bitmap.
        if (overridden || type == 1) {
            if (type == 1) {
                levelBitmap = new Bitmap("lava_texture");
            } else if (type == 2) {
                levelBitmap = new Bitmap("acid_texture");
            } else {
                levelBitmap = new Bitmap("waterLevelFront");
            }
            levelBitmap.setWrap(1, 0);
        } else {
            // hasDepth can only still be true on this branch, so surfaceBitmap exists whenever a
            // surface texture is created and drawSurface can run.
            levelBitmap = new Bitmap("waterLevelFront");
            surfaceBitmap = new Bitmap("waterSurface");
            levelBitmap.setWrap(1, 0);
            surfaceBitmap.setWrap(1, 0);
        }
        Bitmap.restorePacking();

        // The blender must exist before updateSurfacePoints, which calls collision.update().
        collision = new CollisionBlender(this);
        collision.setLayerName("layerWater");
        updateSurfacePoints();

        if (hasDepth) {
            surfaceTexture = new WaterSurfaceTexture(this, zValue);
            PolygonMap.getInstance().entityList.add(surfaceTexture);
        }
    }

    /** 0 for water, 1 for lava, 2 for acid */
    public final int parseType(DictionaryKeyValue attributes) {
        // Any missing or unrecognised type string counts as water.
        String type = (String) attributes.getOrDefault("type", "water");
        switch (type) {
            case "lava":
                return 1;
            case "acid":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Rebuilds the surface from scratch: bounds are position plus the map's bound offsets, and new
     * arrays replace the old ones, so wave motion is lost. A width of 210 gives 210 / 40 + 1 = 6
     * points at offsets 0 to 200, leaving the last 10 units without a point. A width under 40
     * gives one point and therefore no drawn segment.
     */
    public final void updateSurfacePoints() {
        left = position.posX + entityMapInfo.bounds[0];
        top = position.posY + entityMapInfo.bounds[1];
        right = position.posX + entityMapInfo.bounds[2];
        bottom = position.posY + entityMapInfo.bounds[3];

        topLeft = new Point(left, top);
        topRight = new Point(right, top);
        width = (int) Math.abs(right - left);

        pointCount = width / 40 + 1;

        surfacePoints = new Point[pointCount];
        velocities = new float[pointCount];
        leftDeltas = new float[pointCount];
        rightDeltas = new float[pointCount];
        waveHeights = new float[pointCount];

        for (index = 0; index < pointCount; index++) {
            surfacePoints[index] = new Point(topLeft.posX + index * 40, topLeft.posY);
            velocities[index] = 0.0f;
        }

        baseY = topLeft.posY;
        bottomY = bottom;
        setScale(1.0f, 1.0f);

        // The strip first reaches a full waterHeight above the surface; drawSurface later narrows
        // surfaceTop to the drawn height.
        if (hasDepth) {
            surfaceTop = top - waterHeight;
        }
        collision.update();
    }

    /**
     * Tests overlap with top raised to the strip's edge, then sets top to the collision's minimum
     * y. Comparisons are strict, so a rect that only touches an edge does not count.
     */
    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        if (hasDepth) {
            top = Math.min(surfaceTop, collision.getMinY());
        }

        boolean check = left < rect.right
                && right > rect.left
                && top < rect.bottom
                && bottom > rect.top;

        top = collision.getMinY();
        return check;
    }

    public int frameCounter = 0;
    public int frameLimit = 3;

    /**
     * The depth strip is not drawn here; the surface texture entity draws it at its own draw
     * order.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        drawWater(polygonSpriteBatch, point);
        collision.paint(polygonSpriteBatch, point);
        drawBounds(polygonSpriteBatch, point);
    }

    /**
     * Water's bottom is clipped to the paint rect, while lava and acid keep their full bottom.
     * When the surface is above the paint rect's top, one clipped quad is drawn and the frame
     * counter is not advanced.
     */
    public final void drawWater(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        float drawingAlpha = Color.WHITE.toFloatBits();
        boolean shiddWater = type == 1 || type == 2;
        float bottomHeight = bottomY;
        if (!shiddWater) {
            bottomHeight = Math.min(PolygonMap.paintRect.bottom, bottomHeight);
        }
        if (topLeft.posY < PolygonMap.paintRect.top) {
            drawFullBody(polygonSpriteBatch, point, drawingAlpha, bottomHeight);
            return;
        } else {
            // Waves are recomputed only when this counter equals frameLimit, so every third drawn
            // frame, and cached otherwise. Here it is reset for lava, acid and water without
            // depth. For water with depth, drawSurface resets it.
            frameCounter++;
            for (index = visibleStart; index < visibleEnd - 1; index++) {
                prepareDraw();
                drawLevelBody(polygonSpriteBatch, point, drawingAlpha, bottomHeight);
            }
        }
        // Incremented once per call, the counter runs 1, 2, 3 and then returns to 0 here.
        if (frameLimit == frameCounter && (shiddWater || !hasDepth)) {
            frameCounter = 0;
        }
    }

    /** Draws the surface strip, stretched towards the camera by the given depth. */
    public void drawSurface(PolygonSpriteBatch polygonSpriteBatch, Point point, float depth) {
        float cameraOffset = (CameraController.getTop() - topLeft.posY) * (depth / 1000.0f);
        for (index = visibleStart; index < visibleEnd - 1; index++) {
            float drawingAlpha = Color.WHITE.toFloatBits();
            vertexData[0] = surfacePoints[index].posX - (topLeft.posX + width / 2);
            vertexData[1] = surfacePoints[index].posY + getWaveHeight(surfacePoints[index].posX, index) - topLeft.posY;
            vertexData[2] = drawingAlpha;
            vertexData[3] = (surfacePoints[index].posX - topLeft.posX) / surfaceBitmap.getWidth();
            vertexData[4] = 0.0f;

            vertexData[5] = surfacePoints[index + 1].posX - (topLeft.posX + width / 2);
            vertexData[6] = surfacePoints[index + 1].posY + getWaveHeight(surfacePoints[index + 1].posX, index + 1) - topLeft.posY;
            vertexData[7] = drawingAlpha;
            vertexData[8] = (surfacePoints[index + 1].posX - topLeft.posX) / surfaceBitmap.getWidth();
            vertexData[9] = 0.0f;

            // The far edge fades to a faint, mostly transparent blue.
            float depthColor = Color.toFloatBits(200, 200, 255, 15);
            vertexData[10] = surfacePoints[index + 1].posX - (topLeft.posX + width / 2);
            vertexData[11] = top - waterHeight - topLeft.posY;
            vertexData[12] = depthColor;
            vertexData[13] = (surfacePoints[index + 1].posX - topLeft.posX) / surfaceBitmap.getWidth();
            vertexData[14] = 1.0f;

            vertexData[15] = surfacePoints[index].posX - (topLeft.posX + width / 2);
            vertexData[16] = top - waterHeight - topLeft.posY;
            vertexData[17] = depthColor;
            vertexData[18] = (surfacePoints[index].posX - topLeft.posX) / surfaceBitmap.getWidth();
            vertexData[19] = 1.0f;

            float scaleY = cameraOffset / -depth;
            surfaceTop = top - waterHeight * scaleY;
            Bitmap.drawMeshIndexed(polygonSpriteBatch, vertexData, topLeft.posX + width / 2 - point.posX, topLeft.posY - point.posY, 0.0f, 0.0f, 1.0f, scaleY, triangleIndices, surfaceBitmap, (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), (int) (surfaceBaseAlpha * tintColor.a));
        }
        if (frameLimit == frameCounter) {
            frameCounter = 0;
        }
    }

    /**
     * One quad: four vertices of x, y, packed colour, u and v, reused for every segment by all
     * draw methods.
     */
    public float[] vertexData = new float[20];

    /**
     * Draws the segment between points index and index + 1, with index set by the caller's loop.
     * The top corners follow the wave offset and the bottom corners sit at bottomHeight, in world
     * space shifted by the camera point. u is the distance from the left edge divided by the
     * bitmap width, so the texture continues across segments.
     */
    public final void drawLevelBody(PolygonSpriteBatch polygonSpriteBatch, Point point, float drawingAlpha, float bottomHeight) {
        vertexData[0] = surfacePoints[index].posX;
        vertexData[1] = surfacePoints[index].posY + getWaveHeight(vertexData[0], index);
        vertexData[2] = drawingAlpha;
        vertexData[3] = (surfacePoints[index].posX - topLeft.posX) / levelBitmap.getWidth();
        vertexData[4] = 0.0f;

        vertexData[5] = surfacePoints[index + 1].posX;
        vertexData[6] = surfacePoints[index + 1].posY + getWaveHeight(vertexData[5], index + 1);
        vertexData[7] = drawingAlpha;
        vertexData[8] = (surfacePoints[index + 1].posX - topLeft.posX) / levelBitmap.getWidth();
        vertexData[9] = 0.0f;

        vertexData[10] = surfacePoints[index + 1].posX;
        vertexData[11] = bottomHeight;
        vertexData[12] = drawingAlpha;
        vertexData[13] = (surfacePoints[index + 1].posX - topLeft.posX) / levelBitmap.getWidth();
        vertexData[14] = 1.0f;

        vertexData[15] = surfacePoints[index].posX;
        vertexData[16] = bottomHeight;
        vertexData[17] = drawingAlpha;
        vertexData[18] = (surfacePoints[index].posX - topLeft.posX) / levelBitmap.getWidth();
        vertexData[19] = 1.0f;

        Bitmap.drawMeshDebug(polygonSpriteBatch, vertexData, -point.posX, -point.posY, 0.0f, 0.0f, 1.0f, 1.0f, triangleIndices, levelBitmap, (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), (int) (bodyAlpha * tintColor.a));
    }

    /**
     * Draws one flat quad from the paint rect's top down to bottomHeight, limited horizontally to
     * the overlap of the body and the paint rect. Body 0 to 1000 with paint rect 200 to 600 gives
     * a quad from 200 to 600 whose u starts at 200 / bitmap width.
     */
    public final void drawFullBody(PolygonSpriteBatch polygonSpriteBatch, Point point, float drawingAlpha, float bottomHeight) {
        float unitedLeft = Math.max(topLeft.posX, PolygonMap.paintRect.left);
        float unitedRight = Math.min(topRight.posX, PolygonMap.paintRect.right);
        vertexData[0] = unitedLeft;
        vertexData[1] = PolygonMap.paintRect.top;
        vertexData[2] = drawingAlpha;
        vertexData[3] = (unitedLeft - topLeft.posX) / levelBitmap.getWidth();
        vertexData[4] = 0.0f;

        vertexData[5] = unitedRight;
        vertexData[6] = PolygonMap.paintRect.top;
        vertexData[7] = drawingAlpha;
        vertexData[8] = (unitedRight - topLeft.posX) / levelBitmap.getWidth();
        vertexData[9] = 0.0f;

        vertexData[10] = unitedRight;
        vertexData[11] = bottomHeight;
        vertexData[12] = drawingAlpha;
        vertexData[13] = (unitedRight - topLeft.posX) / levelBitmap.getWidth();
        vertexData[14] = 1.0f;

        vertexData[15] = unitedLeft;
        vertexData[16] = bottomHeight;
        vertexData[17] = drawingAlpha;
        vertexData[18] = (unitedLeft - topLeft.posX) / levelBitmap.getWidth();
        vertexData[19] = 1.0f;

        Bitmap.drawMeshDebug(polygonSpriteBatch, vertexData, -point.posX, -point.posY, 0.0f, 0.0f, 1.0f, 1.0f, triangleIndices, levelBitmap, (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), (int) (bodyAlpha * tintColor.a));
    }
    public int index;
    public int pass;


    /**
     * Advanced once per update; starting at -1 makes the first update use 0.
     */
    public float time = -1;

    /**
     * Returns point i's cached offset unless the frame counter has reached frameLimit, in which
     * case it sums four sine terms of x and time, then stores and returns the sum. The fourth sine
     * is scaled by 0, so it adds only 2.99. Lava and acid get half the result.
     */
    public float getWaveHeight(float x, int i) {
        float waveSum = waveHeights[i];
        if (frameCounter == frameLimit) {
            waveSum = 0;
            waveSum += (float) ((float) Math.sin(0.039 * x + (time * 0.062)) * 5.0f + (-1.891));
            waveSum += (float) ((float) Math.sin(x * 5.0f + (time * 0.073)) * 5.0f + (-0.098));
            waveSum += (float) ((float) Math.sin(0.029 * x + (time * 0.045)) * 5.0f + (-2.864));
            waveSum += (float) ((float) Math.sin(x * 0.067 + (time * 0.008)) * 0.0f + (2.99));
            waveHeights[i] = type == 0 ? waveSum : (waveSum * 0.50f);
            return type == 0 ? waveSum : (waveSum * 0.50f);
        } else {
            return waveSum;
        }
    }

    public float[] waveHeights;

    /**
     * Skipped, time included, while the surface is above the paint rect's top.
     */
    @Override
    public void update() {
        if (topLeft.posY < PolygonMap.paintRect.top) {
            return;
        }
        updateVisibleRange();
        time++;
        if (time >= Float.MAX_VALUE) {
            time = 0;
        }
        // Position moves by the old velocity before velocity takes the spring force and damping: a
        // resting point 10 below baseY stays put this step and gets velocity -0.25.
        for (index = 0; index < pointCount; index++) {
            float h = surfacePoints[index].posY;
            float forceY = -springConstant * (h - baseY);
            surfacePoints[index].posY += velocities[index];
            velocities[index] += forceY - damping * velocities[index];
        }
        // In each of two passes, every point pushes both neighbours' velocities by spreadFactor
        // times their height difference; the delta arrays keep only the second pass's values.
        for (pass = 0; pass < 2; pass++) {
            for (index = 0; index < pointCount; index++) {
                if (index > 0) {
                    leftDeltas[index] = spreadFactor * (surfacePoints[index].posY - surfacePoints[index - 1].posY);
                    velocities[index - 1] += leftDeltas[index];
                }
                if (index < pointCount - 1) {
                    rightDeltas[index] = spreadFactor * (surfacePoints[index].posY - surfacePoints[index + 1].posY);
                    velocities[index + 1] += rightDeltas[index];
                }
            }
        }
        // Only visible segments also shift their neighbours' positions by those deltas.
        for (index = visibleStart; index < visibleEnd - 1; index++) {
            if (index > 0) {
                surfacePoints[index - 1].posY += leftDeltas[index];
            }
            if (index < pointCount - 1) {
                surfacePoints[index + 1].posY += rightDeltas[index];
            }
        }
        collision.update();
    }

    public final void prepareDraw() {
    }

    @Override
    public void onRelease() {
        updateSurfacePoints();
    }

    /**
     * Replaces, rather than adds to, the velocity of the column under the object, using its
     * vertical speed times 5, or -5 for ID 3011. The column is the offset from the left edge, cast
     * to int, divided by 40 and clamped: 95 units in gives column 2, and anything left of the body
     * gives 0.
     */
    public void applyForce(GameObject gameObject) {
        float impactSpeed = (gameObject).velocity.posY * 5.0f;
        if (gameObject.ID == 3011) {
            impactSpeed = -5.0f;
        }
        int x = (int) ((gameObject).position.posX - topLeft.posX) / 40;
        if (x >= pointCount) {
            x = pointCount - 1;
        }
        if (x < 0) {
            x = 0;
        }
        velocities[x] = impactSpeed;
    }

    public int visibleStart;
    public int visibleEnd;

    /**
     * Moves the existing points without reallocating, so pointCount stays as updateSurfacePoints
     * set it; heights return to the top and velocities to zero.
     */
    public final void updateSurfacePosition() {
        left = position.posX + entityMapInfo.bounds[0];
        top = position.posY + entityMapInfo.bounds[1];
        right = position.posX + entityMapInfo.bounds[2];
        bottom = position.posY + entityMapInfo.bounds[3];

        topLeft.setXY(left, top);
        topRight.setXY(right, top);
        width = (int) Math.abs(right - left);

        for (index = 0; index < pointCount; index++) {
            surfacePoints[index].setXY(topLeft.posX + index * 40, topLeft.posY);
            velocities[index] = 0.0f;
        }

        baseY = topLeft.posY;
        bottomY = bottom;
        setScale(1.0f, 1.0f);
        collision.update();
    }

    public final void updateVisibleRange() {
        // Start is truncated. End is rounded up, plus one so the last drawn segment reaches the
        // screen edge. Values past either end are left for the loop bounds to skip.
        visibleStart = (int) ((PolygonMap.paintRect.left - topLeft.posX) / 40.0f);
        if (visibleStart < 0) visibleStart = 0;

        // Paint rect from 130 to 330 past the left edge gives start 3 and end ceil(8.25) + 1 = 10,
        // so segments 3 to 8 cover 120 to 360.
        visibleEnd = (int) Math.ceil((PolygonMap.paintRect.right - topLeft.posX) / 40.0f) + 1;
        if (visibleEnd >= pointCount) visibleEnd = pointCount;
    }

    /**
     * Any position change re-lays the surface and stops the waves.
     */
    @Override
    public void afterPositionUpdate(float oldX, float oldY) {
        updateSurfacePosition();
    }

    @Override
    public void animationEvent(int i, float f, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void updateObjectBounds() {
        super.updateObjectBounds();
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        PolygonMap.getInstance().updateGridFor(this);
    }

    @Override
    public void delayedUpdate() {

    }

    /**
     * The flag is set before the surface texture is released because that texture calls back into
     * this method, which then returns at once. The flag is cleared after the base class runs.
     */
    @Override
    public void _deallocateClass() {
        if (deallocated) return;
        deallocated = true;

        if (surfaceTexture != null) {
            surfaceTexture._deallocateClass();
        }
        surfaceTexture = null;
        if (levelBitmap != null) {
            levelBitmap.dispose();
        }
        levelBitmap = null;
        if (surfaceBitmap != null) {
            surfaceBitmap.dispose();
        }
        surfaceBitmap = null;
        surfacePoints = null;
        velocities = null;
        leftDeltas = null;
        rightDeltas = null;

        if (topLeft != null) topLeft.unlock();
        topLeft = null;

        if (topRight != null) topRight.unlock();
        topRight = null;

        vertexData = null;
        super._deallocateClass();
        deallocated = false;
    }


    public WaterSurfaceTexture surfaceTexture;

    /**
     * A grid cell refresh is requested only while isCinematicPlaying is set.
     */
    @Override
    public boolean shouldUpdateGridCell() {
        return isCinematicPlaying;
    }
}
