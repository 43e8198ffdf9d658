/*
 * A screen GUI element with a touch rectangle, built by static factories as one of four kinds:
 * empty, single bitmap, multi-frame bitmap or text. Each factory stores width and height and then
 * calls setPosition, which runs updateBounds to centre the rectangle minX..maxX, minY..maxY on
 * posX/posY using the scale. paint picks its drawing path from the type: text objects go through
 * paintContent, and bitmap or frame objects draw frames[frame] centred on the position, with
 * optional primary or secondary font text. isTouched and hitTest test a point against the
 * rectangle, but only while active is true. A scale set after a factory call affects the bounds
 * only when setPosition or updateBounds runs again.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

public class GUIObject {
    /**
     * These type codes drive paint and nextFrame. Empty draws nothing, bitmap draws frames[frame],
     * frames cycles through the array, and text draws through paintContent.
     */
    private static final short TYPE_EMPTY = 0;
    private static final short TYPE_BITMAP = 1;
    private static final short TYPE_FRAMES = 2;
    private static final short TYPE_TEXT = 3;
    /**
     * For bitmap and frames objects, frame indexes this array. For text objects, frame only
     * toggles between 0 and 1, and 1 turns on the filled highlight in paintContent.
     */
    public Bitmap[] frames;
    public int frame;

    public int objectId;
    public boolean active;
    public String label;
    public String text;
    public int width;
    public int height;
    /**
     * The touch rectangle in screen coordinates, recomputed from the position and the scaled size.
     * Its edges are exclusive.
     */
    public int minX, minY;
    public int maxX;
    public int maxY;
    public float posX, posY;

    public short type;
    public GUIObjectEventListener listener;

     public GUIObject(int objectId) {
        this.objectId = objectId;

        this.listener = null;
    }


    /**
     * The inequalities are strict, so a point on an edge misses. For example, with minX 90 and
     * maxX 110, x=90 returns false and x=91 returns true.
     */
    public boolean isTouched(int x, int y) {
        if(!active)
            return false;
        return (x > minX && x < maxX && y > minY && y < maxY);
    }


    /**
     * Only the frames reference is dropped. A bitmap or frames object must not be painted after
     * this call.
     */
    public void deallocate() {
        frames = null;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }
    /**
     * The size comes from the unscaled image. setPosition runs again after the scale is set, so
     * the bounds use the scaled size.
     */
    public static GUIObject createWithText(int obj, String text, int x, int y, Bitmap button_image, float scale) {
        GUIObject o = createBitmapObject(obj, x, y, button_image, (int) (button_image.getWidth()), (int) (button_image.getHeight()));
        o.scaleX = o.scaleY = scale;
        o.text = text;
        o.setPosition(o.getPosX(), o.getPosY());
        return o;
    }

    public static GUIObject createFromBitmap(int id, float x, float y, Bitmap image) {
        return createBitmapObject(id, x, y, image, (int) (image.getWidth()), (int) (image.getHeight()));
    }

    /**
     * The width and height arguments set the touch size, even when they differ from the image
     * size. The object is returned active.
     */
    public static GUIObject createBitmapObject(int obj, float x, float y, Bitmap buttonImage, float minWidth, float maxHeight) {
        GUIObject o = createEmpty(obj, x, y, minWidth, maxHeight);
        o.frames = new Bitmap[1];
        o.frames[0] = buttonImage;
        o.frame = 0;
        o.type = TYPE_BITMAP;
        o.active = true;
        return o;
    }

    public static GUIObject createLabeledBitmap(int obj, String label, float x, float y, Bitmap buttonImage, float minWidth, float maxHeight,
                                                String text) {
        GUIObject o = createEmpty(obj, x, y, minWidth, maxHeight);
        o.frames = new Bitmap[1];
        o.frames[0] = buttonImage;
        o.frame = 0;
        o.label = text;
        o.type = TYPE_BITMAP;
        o.active = true;
        o.text = label;
        return o;
    }

    /**
     * These multiply width and height in updateBounds and when the bitmap is drawn. A value of 1
     * means natural size.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;

    /**
     * The rectangle is centred on the position, and the int casts truncate toward zero. For
     * example, posX 100, width 40 and scaleX 1.5 give a half-width of 30, so minX is 70 and maxX
     * is 130.
     */
    public void updateBounds() {
        minX = (int) (posX - (this.width * this.scaleX) / 2);
        maxX = (int) (posX + (this.width * this.scaleX) / 2);

        minY = (int) (this.posY - (this.height * this.scaleY) / 2);
        maxY = (int) (this.posY + (this.height * this.scaleY) / 2);
    }

    public static GUIObject createText(int obj, String text, int xPos, int yPos, int width, int height) {
        return createTextScaled(obj, text, xPos, yPos, width, height, 1f);
    }

    /**
     * width and height are stored already multiplied by scale, and updateBounds multiplies by
     * scale again. For example, width 100 at scale 2 is stored as 200 and the bounds span 400,
     * matching the scale-squared text size used in paintContent.
     */
    public static GUIObject createTextScaled(int obj, String text, int xPos, int yPos, int width, int height, float scale) {
        GUIObject o = new GUIObject(obj);
        o.scaleX = scale;
        o.scaleY = scale;
        o.width = (int) (width * scale);
        o.height = (int) (height * scale);

        o.setPosition(xPos, yPos);

        o.type = TYPE_TEXT;
        o.active = true;
        o.text = text;
        return o;
    }

    /**
     * Empty or inactive objects draw nothing. A bitmap is offset by half its image size so it is
     * centred on posX/posY and pivots about its centre with zero rotation.
     */
    public void paint(PolygonSpriteBatch g, float alpha) {
        if(type == TYPE_EMPTY || !active)
            return;
        if(type == TYPE_TEXT) {
            paintContent(g);
            return;
        }

        Bitmap.drawBitmapRotated(g, frames[frame], (int)posX - frames[frame].getWidth()/2, (int)posY - frames[frame].getHeight()/2,frames[frame].getWidth()/2, frames[frame].getHeight()/2, 0, scaleX, scaleY, alpha);

        // Font text is drawn only when primaryText is set. Frame 0 shows the primary text, and any
        // other frame shows the secondary text, each centred by subtracting half its scaled width
        // and line height.
        if(primaryText != null) {
            if(frame==0)
                primaryFont.drawColored(primaryText, g, posX - primaryFont.getTextWidth(primaryText)/2*primaryFontScale, posY - (primaryFont.getLineHeight()/2)*primaryFontScale, primaryColor, primaryFontScale);
            else
                secondaryFont.drawColored(secondaryText, g, posX - secondaryFont.getTextWidth(secondaryText)/2*secondaryFontScale, posY - (secondaryFont.getLineHeight()/2)*secondaryFontScale, secondaryColor, secondaryFontScale);
        }
    }

    public GameFont primaryFont, secondaryFont;
    public String primaryText, secondaryText;
    public float primaryFontScale = 1f, secondaryFontScale = 1f;
    public ColorRGBA primaryColor = new ColorRGBA(255, 255, 255, 255);
    public ColorRGBA secondaryColor = new ColorRGBA(255, 255, 255, 255);
    /**
     * Both font scales receive the same default value, and either can be changed afterwards
     * through its public field.
     */
    public void setFonts(GameFont primaryFont, GameFont secondaryFont, String primaryFontText, String secondaryFontText, float defaultFontScale) {
        primaryFontScale = secondaryFontScale = defaultFontScale;

        this.primaryFont = primaryFont;
        this.secondaryFont = secondaryFont;
        primaryText = primaryFontText;
        secondaryText = secondaryFontText;

    }

    /**
     * 0xFF is passed as the alpha value, for full opacity.
     */
    public void paintOpaque(PolygonSpriteBatch graphics) {
        paint(graphics, 0xFF);
    }

    public void setListener(GUIObjectEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * Every move recomputes the bounds. GUIObjectAnimated overrides this to take its bounds from
     * its collision shape instead.
     */
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        updateBounds();
    }

    /**
     * The bounds are not recomputed here. Call setPosition or updateBounds afterwards for hit
     * tests to match the new scale.
     */
    public void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    /**
     * Only the horizontal bounds change. For example, w 80 at scaleX 1 and posX 200 gives minX 160
     * and maxX 240, while minY and maxY stay as they were.
     */
    public void setTextAndWidth(String s, float w) {
        this.text = s;
        width = (int) (w * scaleX);
        minX = (int) (posX - (scaleX * w) / 2);
        maxX = (int) (posX + (w * scaleX) / 2);
    }

    /**
     * A text object toggles frame between 0 and 1, then returns at the type check. A frames object
     * wraps around, so with three frames it goes 0, 1, 2, 0. A bitmap object does not change.
     */
    public void nextFrame() {
        if(type == TYPE_TEXT) {
            frame++;
            if(frame > 1)
                frame = 0;
        }
        if(type != TYPE_FRAMES)
            return;
        frame++;
        if(frame >= frames.length)
            frame = 0;
    }

    /**
     * Only the values 0 and 1 are accepted. Any other value is ignored.
     */
    public  void setFrame( int value)
    {
        if(value == 1 || value == 0)
            frame = value;
    }
    public void update() {
    }
    /**
     * The size comes from the first frame, so framesArg must contain at least one bitmap.
     */
    public static GUIObject createFrames(int labelId, int x, int y, Bitmap[] framesArg) {
        GUIObject o = createFramesWithSize(labelId, x, y, framesArg, (framesArg[0].getWidth()), (framesArg[0].getHeight()));
        o.scaleX = o.scaleY = 1f;
        return o;
    }

    public static GUIObject createFramesScaled(int obj, int x, int y, Bitmap[] frames, float scale) {
        GUIObject o = createFramesWithSize(obj, x, y, frames, (frames[0].getWidth()), (frames[0].getHeight()));
        o.scaleX = o.scaleY = scale;
        return o;
    }

    /**
     * The bitmap factory is given a null image, and its one-element array is then replaced by
     * frames2. The object stays active because createBitmapObject set it so.
     */
    public static GUIObject createFramesWithSize(int id, int x, int y, Bitmap[] frames2,
                                                 float width, float maxHeight) {
        GUIObject o = createBitmapObject(id, x, y, null, width, maxHeight);
        o.frames = frames2;
        o.frame = 0;
        o.type = TYPE_FRAMES;
        return o;
    }

    public static GUIObject createFramesWithScale(int id, Bitmap[] frames2, int x, int y,  float scaleX, float scaleY) {
        GUIObject o = createFramesWithSize(id, x, y, frames2, (frames2[0].getWidth()), (frames2[0].getHeight()));
        o.scaleX = scaleX;
        o.scaleY = scaleY;
        return o;
    }

    /**
     * Empty objects are inactive, so they neither paint nor respond to hits until a caller changes
     * the type and the active flag.
     */
    public static GUIObject createEmpty(int id, float x, float y, float w, float h) {
        GUIObject o = new GUIObject(id);
        o.width = (int)w;
        o.height = (int)h;
        o.setPosition(x, y);
        o.type = TYPE_EMPTY;
        o.active = false;
        return o;
    }


    /**
     * Clears the frames and listener references after checking the disposed flag.
     */
    public void dispose() {
        if (disposed) return;
        frames = null;

        listener = null;

        disposed = false;

    }
    /**
     * In this class the test matches isTouched. The GUIObjectAnimated override of isTouched also
     * changes its animation state, whereas hitTest never does.
     */
    public boolean hitTest(int x, int y) {
        if(!active)
            return false;
        return (x > minX && x < maxX && y > minY && y < maxY);
    }

    public boolean disposed = false;

    /**
     * When frame is above 0, a filled rectangle covers the bounds. A custom font draws the text at
     * scaleX, while the shared game font draws it at scaleX squared, together with the outline.
     */
    public final void paintContent(PolygonSpriteBatch g) {
        if(frame > 0) {
            Bitmap.drawPixelRectColor(g, minX, minY, maxX - minX, maxY - minY, 0, 0xFF, 0, 0xFF);
        }

        if(customFont != null) {
            float strWidth = customFont.getTextWidth(text) * scaleX;
            float strHeight = customFont.getLineHeight() * scaleY;

            customFont.drawScaled(g, text, posX - strWidth / 2.0f, posY - strHeight / 2.0f, scaleX);
        } else {
            float strWidth = Bitmap.gameFont.getTextWidth(text) * scaleX * scaleX;
            float strHeight = Bitmap.gameFont.getLineHeight() * scaleY * scaleY;
            Bitmap.drawTextScaled(g, text, posX - strWidth / 2.0f, posY - strHeight / 2.0f, scaleX * scaleX);

            // Debug outline of the touch bounds
            Bitmap.drawLine(g, minX, minY, maxX, minY, 1, 0xFF, 0, 0, 0xFF);
            Bitmap.drawLine(g, maxX, minY, maxX, maxY, 1, 0xFF, 0, 0, 0xFF);
            Bitmap.drawLine(g, minX, minY, minX, maxY, 1, 0xFF, 0, 0, 0xFF);
            Bitmap.drawLine(g, minX, maxY, maxX, maxY, 1, 0xFF, 0, 0, 0xFF);
        }

    }

    /**
     * When this is set, it replaces the shared Bitmap.gameFont for text objects.
     */
    public GameFont customFont;

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }


    @Override
    public String toString() {
        return super.toString() + " ID : " + objectId;
    }

    public int getMinY() {
        return minY;
    }

    public TextBox textBox;
}
