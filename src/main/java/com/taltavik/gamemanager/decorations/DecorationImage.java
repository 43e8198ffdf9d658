/*
 * Places a static image in the level, drawn with a parallax shift. The constructor reads the
 * texture or falls back to the map bounds, reads the depth and lock settings, then builds the
 * bounds. computeBounds rotates the image's box, keeps the unwidened result in the base and offset
 * fields, and widens the live bounds by the furthest the parallax can move the image. Culling,
 * debug drawing and painting all add the same parallax offset, (view center − position) ×
 * parallaxFactor, taken from the camera or from PolygonMap.updateRect. Switch events and the
 * on-demand texture callback toggle whether paint draws at all.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

public class DecorationImage extends Entity {
    /**
     * Half the texture size in unscaled pixels; paint passes it as the anchor, so rotation and
     * scale pivot on the image center.
     */
    public Point halfSize;
    /**
     * Zero for a depth within ±20, otherwise −depth/1000; multiplied by the distance between a
     * view center and the position to get the parallax offset.
     */
    public float parallaxFactor;
    public boolean lockX = false, lockY = false, switchVisible, deallocating = false;
    /**
     * Rotated bounds before parallax widening; left/top/right/bottom start from these and then
     * grow.
     */
    public float baseBottom, baseLeft, baseRight, baseTop;
    /**
     * Rotated, unwidened bounds relative to position, so areObjectBoundsInsideRect can rebuild
     * them after the image moves.
     */
    public float offsetBottom, offsetLeft, offsetRight, offsetTop;
    public float textureWidth, textureHeight;
    public Bitmap bitmap;

    public DecorationImage(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        if (entityMapInfo.textures != null) {
            // Only the first texture is used.
            this.bitmap = entityMapInfo.textures[0];
            this.textureWidth = bitmap.getWidth();
            this.textureHeight = bitmap.getHeight();
        } else {
            // With no texture the image stays hidden until onDemandTextureLoaded; its size comes
            // from the map bounds divided by the scale, so the scaled size matches the bounds.
            hide = true;
            this.textureWidth = Math.abs(entityMapInfo.bounds[0] - entityMapInfo.bounds[2]) / Math.abs(getScaleX());
            this.textureHeight = Math.abs(entityMapInfo.bounds[1] - entityMapInfo.bounds[3]) / Math.abs(getScaleY());
        }

        // Must run before computeBounds, which reads lockX and lockY to decide which axes to
        // widen.
        readParallaxSettings(entityMapInfo);
        computeBounds(entityMapInfo);
    }

    private void readParallaxSettings(EntityMapInfo entityMapInfo) {
        if (entityMapInfo.properties.containsKey("moveWithPlayer")) {
            // A "moveWithPlayer" property replaces the map depth, and the entity's z is updated to
            // match.
            entityMapInfo.position[2] = Float.parseFloat((String) entityMapInfo.properties.get("moveWithPlayer"));
            position.posZ = entityMapInfo.position[2];
        }

        // Example: depth 200 gives −0.2, depth −500 gives 0.5, and depth 15 gives 0, so no
        // parallax.
        parallaxFactor = Math.abs(entityMapInfo.position[2]) > 20 ? -entityMapInfo.position[2] / 1000 : 0;
        // Only the exact string "true" locks an axis; GUI entities are always locked on both axes.
        lockX = ((String) entityMapInfo.properties.getOrDefault("lockX", "false")).equals("true") || isGUIEntity;
        lockY = ((String) entityMapInfo.properties.getOrDefault("lockY", "false")).equals("true") || isGUIEntity;
    }

    public final void computeBounds(EntityMapInfo entityMapInfo) {
        // Start from an axis-aligned box of the scaled texture, centered on the map position.
        left = baseLeft = entityMapInfo.position[0] - (textureWidth / 2) * Math.abs(getScaleX());
        right = baseRight = entityMapInfo.position[0] + (textureWidth / 2) * Math.abs(getScaleX());
        top = baseTop = entityMapInfo.position[1] - (textureHeight / 2) * Math.abs(getScaleY());
        bottom = baseBottom = entityMapInfo.position[1] + (textureHeight / 2) * Math.abs(getScaleY());

        // Uses −|rotation|, so positive and negative rotations of the same size give the same box.
        float angle = -Math.abs(this.rotation);

        // Rotate the corners around the map position, then take their bounding box
        Point[] corners = new Point[4];
        Point topRight = new Point(right, top);
        Point topLeft = new Point(left, top);
        Point bottomRight = new Point(right, bottom);
        Point bottomLeft = new Point(left, bottom);


        Point point = new Point();
        float c = Utility.cosDeg(angle);
        float s = Utility.sinDeg(angle);

        point.posX = Utility.transformX(entityMapInfo.position[0], entityMapInfo.position[1], topRight.posX, topRight.posY, s, c);
        point.posY = Utility.transformY(entityMapInfo.position[0], entityMapInfo.position[1], topRight.posX, topRight.posY, s, c);
        topRight.posX = point.posX;
        topRight.posY = point.posY;
        corners[0] = topRight;

        point.posX = Utility.transformX(entityMapInfo.position[0], entityMapInfo.position[1], bottomLeft.posX, bottomLeft.posY, s, c);
        point.posY = Utility.transformY(entityMapInfo.position[0], entityMapInfo.position[1], bottomLeft.posX, bottomLeft.posY, s, c);
        bottomLeft.posX = point.posX;
        bottomLeft.posY = point.posY;
        corners[1] = bottomLeft;

        point.posX = Utility.transformX(entityMapInfo.position[0], entityMapInfo.position[1], topLeft.posX, topLeft.posY, s, c);
        point.posY = Utility.transformY(entityMapInfo.position[0], entityMapInfo.position[1], topLeft.posX, topLeft.posY, s, c);
        topLeft.posX = point.posX;
        topLeft.posY = point.posY;
        corners[2] = topLeft;

        point.posX = Utility.transformX(entityMapInfo.position[0], entityMapInfo.position[1], bottomRight.posX, bottomRight.posY, s, c);
        point.posY = Utility.transformY(entityMapInfo.position[0], entityMapInfo.position[1], bottomRight.posX, bottomRight.posY, s, c);
        bottomRight.posX = point.posX;
        bottomRight.posY = point.posY;
        corners[3] = bottomRight;

        // The −1 seeds are overwritten by computeExtents.
        float extremeVals[] = {-1, -1, -1, -1};
        computeExtents(extremeVals, corners);

        left = extremeVals[0];
        right = extremeVals[1];
        top = extremeVals[2];
        bottom = extremeVals[3];

        baseLeft = left;
        baseRight = right;
        baseBottom = bottom;
        baseTop = top;

        // Offsets are taken before the widening below, so they describe the tight rotated box.
        offsetLeft = left - this.position.posX;
        offsetRight = right - this.position.posX;
        offsetBottom = bottom - this.position.posY;
        offsetTop = top - this.position.posY;

        // Widen the bounds by the distance the parallax can shift the image
        if (Math.abs(entityMapInfo.position[2]) <= 1000) {
            if (!lockX) {
                left -= ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenWidth) + textureWidth)) / 2;
                right += ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenWidth) + textureWidth)) / 2;
            }
            if (!lockY) {
                top -= ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenHeight) + textureHeight)) / 2;
                bottom += ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenHeight) + textureHeight)) / 2;
            }
        }
        switchVisible = true;

        halfSize = new Point(textureWidth / 2, textureHeight / 2);
    }

    /**
     * Tests the widened bounds, without parallax, and points on an edge count as outside.
     */
    public boolean containsPoint(float x, float y) {
      if(x > left && x < right && y > top && y < bottom){
          return true;
      }
        return false;
    }

    /**
     * Writes minX, maxX, minY and maxY into slots 0 to 3. Both arrays must be non-empty, and
     * extremeVals needs at least four slots. The loop starts at 0, which only re-checks the seed
     * point.
     */
    public final void computeExtents(float[] extremeVals, Point[] points) {
        extremeVals[0] = extremeVals[1] = points[0].posX;
        extremeVals[2] = extremeVals[3] = points[0].posY;
        for (int i = 0; i < points.length; i++) {
            if (points[i].posX < extremeVals[0]) extremeVals[0] = points[i].posX;
            if (points[i].posX > extremeVals[1]) extremeVals[1] = points[i].posX;
            if (points[i].posY < extremeVals[2]) extremeVals[2] = points[i].posY;
            if (points[i].posY > extremeVals[3]) extremeVals[3] = points[i].posY;
        }
    }

    @Override
    public void _deallocateClass() {
        // Guard against re-entry if super._deallocateClass leads back here; the flag is cleared at
        // the end so the object can be deallocated again after reuse.
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (bitmap != null) {
            bitmap.dispose();
        }
        bitmap = null;
        if (halfSize != null) {
            // halfSize was created in computeBounds and is unlocked before the reference is
            // dropped.
            halfSize.unlock();
        }
        halfSize = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Only layer 1001 uses this path: the tight rotated box from the offsets, moved by the
        // camera's parallax. Every other layer falls back to shouldUpdateObject and its widened
        // bounds.
        if (rect.layer == 1001) {
            float parallaxFactorX = lockX ? 0 : this.parallaxFactor;
            // Example: camera center x 1100, position x 1000 and factor −0.2 give an offset of
            // −20.
            float parallaxOffsetX = (CameraController.getCenterX() - position.posX) * parallaxFactorX;

            float parallaxFactorY = lockY ? 0 : this.parallaxFactor;
            float parallaxOffsetY = (CameraController.getCenterY() - position.posY) * parallaxFactorY;

            float l = position.posX + parallaxOffsetX + offsetLeft;
            float r = position.posX + parallaxOffsetX + offsetRight;
            float t = position.posY + parallaxOffsetY + offsetTop;
            float b = position.posY + parallaxOffsetY + offsetBottom;

            // Strict overlap, so boxes that only touch at an edge do not count.
            return l < rect.right && r > rect.left && t < rect.bottom && b > rect.top;
        } else {
            return shouldUpdateObject(rect);
        }
    }

    @Override
    public void drawBoundsWithParallax(PolygonSpriteBatch polygonSpriteBatch, Point origin) {
        // Uses the update rectangle's center rather than the camera's, matching the
        // get*WithParallax methods.
        float parallaxOffsetX = (PolygonMap.updateRect.getCenterX() - this.position.posX) * (lockX ? 0 : parallaxFactor);
        float parallaxOffsetY = (PolygonMap.updateRect.getCenterY() - this.position.posY) * (lockY ? 0 : parallaxFactor);

        // Draws the bounds as four 3-pixel lines, each edge in its own color, relative to origin.
        if (Debug.showGrid) {
            Bitmap.drawLine(polygonSpriteBatch, left + parallaxOffsetX - origin.posX, top + parallaxOffsetY - origin.posY, left + parallaxOffsetX - origin.posX, bottom + parallaxOffsetY - origin.posY, 3, 255, 255, 0, 255);
            Bitmap.drawLine(polygonSpriteBatch, right + parallaxOffsetX - origin.posX, top + parallaxOffsetY - origin.posY, right + parallaxOffsetX - origin.posX, bottom + parallaxOffsetY - origin.posY, 3, 255, 150, 0, 255);
            Bitmap.drawLine(polygonSpriteBatch, right + parallaxOffsetX - origin.posX, top + parallaxOffsetY - origin.posY, left + parallaxOffsetX - origin.posX, top + parallaxOffsetY - origin.posY, 3, 64, 224, 208, 255);
            Bitmap.drawLine(polygonSpriteBatch, right + parallaxOffsetX - origin.posX, bottom + parallaxOffsetY - origin.posY, left + parallaxOffsetX - origin.posX, bottom + parallaxOffsetY - origin.posY, 3, 0, 0, 255, 255);
        }
    }

    @Override
    public float getBottomWithParallax() {
        // Widened bottom plus the vertical parallax offset; zero when lockY is set.
        float ol = (PolygonMap.updateRect.getCenterY() - this.position.posY) * (lockY ? 0 : parallaxFactor);
        return bottom + ol;
    }

    @Override
    public float getLeftWithParallax() {
        // Widened left plus the horizontal parallax offset; zero when lockX is set.
        float ol = (PolygonMap.updateRect.getCenterX() - this.position.posX) * (lockX ? 0 : parallaxFactor);
        return left + ol;

    }

    @Override
    public float getRightWithParallax() {
        float ol = (PolygonMap.updateRect.getCenterX() - this.position.posX) * (lockX ? 0 : parallaxFactor);
        return right + ol;
    }

    @Override
    public float getTopWithParallax() {
        float ol = (PolygonMap.updateRect.getCenterY() - this.position.posY) * (lockY ? 0 : parallaxFactor);
        return top + ol;
    }

    @Override
    public void onDemandTextureLoaded() {
        // Makes the image drawable and picks up the first texture, which was missing when the
        // constructor hid it.
        this.hide = false;
        this.bitmap = entityMapInfo.textures[0];
    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String eventName, String eventValue) {
        // Only the "visible" event counts, matched ignoring case; any value other than "true"
        // hides the image.
        if (eventName.equalsIgnoreCase("visible")) switchVisible = eventValue.equalsIgnoreCase("true");
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Both the switch state and hide must allow drawing.
        if (this.switchVisible && !this.hide) {
            float parallaxOffsetX = (CameraController.getCenterX() - this.position.posX) * (lockX ? 0 : parallaxFactor);
            float parallaxOffsetY = (CameraController.getCenterY() - this.position.posY) * (lockY ? 0 : parallaxFactor);

            // The debug flag forces a fixed opacity of 100 in place of the tint alpha.
            int opacity = Debug.decorationTransparent ? 100 : (int) (tintColor.a * 255);

            Point anchorpoint = halfSize;

            // The position is the image's top-left corner, less the draw origin, plus parallax.
            // The −1 arguments and the halfSize anchor are passed through unchanged, and the scale
            // is signed here, unlike in the bounds.
            Bitmap.drawRegion(polygonSpriteBatch
                    , bitmap
                    , position.posX - (textureWidth / 2) - point.posX + parallaxOffsetX
                    , position.posY - (textureHeight / 2) - point.posY + parallaxOffsetY
                    , -1, -1, -1, -1
                    , (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), opacity
                    , anchorpoint.posX
                    , anchorpoint.posY , rotation
                    , getScaleX()
                    , getScaleY()
            );

            drawBounds(polygonSpriteBatch, point);
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect cameraRect) {
        // Widened bounds shifted by parallax from the given rectangle's center, then tested for
        // strict overlap.
        float parallaxOffsetX = (cameraRect.getCenterX() - this.position.posX) * (lockX ? 0 : parallaxFactor);
        float parallaxOffsetY = (cameraRect.getCenterY() - this.position.posY) * (lockY ? 0 : parallaxFactor);
        if (left + parallaxOffsetX < cameraRect.right && right + parallaxOffsetX > cameraRect.left && top + parallaxOffsetY < cameraRect.bottom && bottom + parallaxOffsetY > cameraRect.top) {
            return true;
        }
        return false;
    }

    @Override
    public void resetEntity() {

    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
       // The cinematic timeline may have moved the image, so the bounds are rebuilt from the
       // current position.
       updateObjectBounds();
    }

    @Override
    public void update() {
    }

    @Override
    public void updateObjectBounds() {
        super.updateObjectBounds();

        // Rebuilds an unrotated box around the current position, not the map position. Unlike
        // computeBounds, it leaves the offsets unchanged.
        left = baseLeft = position.posX - (textureWidth / 2) * Math.abs(getScaleX());
        right = baseRight = position.posX + (textureWidth / 2) * Math.abs(getScaleX());
        top = baseTop = position.posY - (textureHeight / 2) * Math.abs(getScaleY());
        bottom = baseBottom = position.posY + (textureHeight / 2) * Math.abs(getScaleY());

        // Widens both axes whatever lockX and lockY say, using the same formula as computeBounds.
        if (Math.abs(entityMapInfo.position[2]) <= 1000) {
            left -= ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenWidth) + textureWidth)) / 2;
            right += ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenWidth) + textureWidth)) / 2;
            top -= ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenHeight) + textureHeight)) / 2;
            bottom += ((Math.abs(entityMapInfo.position[2]) / (1000f - Math.abs(entityMapInfo.position[2]))) * ((1.8f * GameManager.screenHeight) + textureHeight)) / 2;
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void onExternalEvent(int eventId, Entity entity) {

    }

    @Override
    public void delayedUpdate() {

    }
}
