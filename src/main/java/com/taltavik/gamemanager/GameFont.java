/*
 * Loads a bitmap font from a ".sprites" text description and a matching ".png" sheet, cutting the
 * described glyphs out of the sheet and keying each by its name, normally one character. Drawing
 * methods pass the message through LocalizationManager.translate, turn each character into a
 * FontSprite with toSprites, and walk a pen along x by each glyph's advance, or by defaultAdvance
 * where a character has no glyph. Many public draw variants only fill in opaque white, a uniform
 * scale or a centered origin and forward to drawColoredScaledXY, drawRotatedColoredXY or
 * drawColoredInt. getTextWidth and wrapText measure with the same advances, so callers can center
 * or wrap text before drawing it.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.AssetDownloadTracker;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;

import java.io.IOException;

public class GameFont {
    /**
     * Filled only by drawColoredInt, with each character it met that has no glyph; each key maps
     * to itself.
     */
    public DictionaryKeyValue charCache = new DictionaryKeyValue();
    /**
     * Maps a glyph name to its FontSprite; toSprites and getTextWidth look characters up here as
     * one-character strings.
     */
    public DictionaryKeyValue sprites = new DictionaryKeyValue();
    public Bitmap texture;

    /**
     * Set from the width of the glyph named 1; because whitespace-only names are skipped at load,
     * spaces, tabs and newlines never have glyphs and fall back to this advance wherever it is
     * used.
     */
    public int defaultAdvance;
    public int lineHeight;
    /**
     * Taken from the B glyph's yOffset and subtracted from every glyph's yOffset, so in drawText a
     * B glyph lands exactly at the requested y.
     */
    public int baseline;
    /**
     * Tab stop spacing for the float drawing paths; drawText and drawColoredInt use the same value
     * written as the literal 50.
     */
    public final int tabWidth = 50;

    /**
     * Requires both files to exist and the description to define glyphs named 1 and B, because the
     * metrics at the end read them.
     */
    public GameFont(String filePath) throws IOException {
        String text = LoadResources.readText(filePath + ".sprites");
        int cursor = 0;
        int spritesToRead = 0;

        // The first pass counts the tags so the second pass knows how many entries to parse;
        // incrementing cursor before each search keeps a match from being found again.
        while (true) {
            cursor++;
            cursor = text.indexOf("<spr", cursor);

            if (cursor == -1) {
                break;
            }
            spritesToRead += 1;
        }


        // The sheet is loaded before parsing because every glyph bitmap is cut from it.
        texture = new Bitmap(filePath + ".png");

        AssetDownloadTracker.trackAsset(filePath + ".sprites");

        cursor = 0;

        // Each iteration consumes one tag even when continue skips it; the attributes must follow
        // the name in the order x, y, w, h, fx, fy, because every search starts from the previous
        // cursor.
        for (int i = 0; i < spritesToRead; i++) {

            // Look for the next occurrence of "<spr name=\""
            cursor = text.indexOf("<spr name=\"", cursor);
            // 11 is the length of the opening text searched for above, so cursor now points at the
            // first character of the name.
            cursor += 11;

            // Find sprite name
            int endName = text.indexOf("x=", cursor);
            // Steps back from x= to the closing quote of the name: for <spr name="A" x=... the
            // name is the single character A.
            endName = text.lastIndexOf('\"', endName);
            String name = text.substring(cursor, endName);

            if (name.equals("")) {
                name = "\""; // an empty name stands for the double-quote character
            } else if (name.trim().equals("")) {
                continue; // skip sprites whose name is only whitespace
            }

            // Read in sprite coordinates
            cursor = text.indexOf("x=\"", cursor) + 3;
            int spriteX = Integer.parseInt(text.substring(cursor, text.indexOf("\"", cursor)));

            cursor = text.indexOf("y=\"", cursor) + 3;
            int spriteY = Integer.parseInt(text.substring(cursor, text.indexOf("\"", cursor)));

            // Read in sprite width and height
            cursor = text.indexOf("w=\"", cursor) + 3;
            int spriteWidth = Integer.parseInt(text.substring(cursor, text.indexOf("\"", cursor)));

            cursor = text.indexOf("h=\"", cursor) + 3;
            int spriteHeight = Integer.parseInt(text.substring(cursor, text.indexOf("\"", cursor)));

            // Read in sprite x and y offset
            cursor = text.indexOf("fx=\"", cursor) + 4;

            int xOffset = Integer.parseInt(text.substring(cursor, text.indexOf("\"", cursor)));

            cursor = text.indexOf("fy=\"", cursor) + 4;
            endName = text.indexOf("\"", cursor);
            int yOffset = Integer.parseInt(text.substring(cursor, endName));

            // Skip sprites with no width or height

            if (spriteWidth == 0 || spriteHeight == 0) continue;

            FontSprite sprite = new FontSprite();
            // The glyph bitmap is cut from the sheet at x, y with size w by h; its path becomes
            // the sheet's path followed by > and the name.
            sprite.bitmap = Bitmap.createSubBitmap(texture, spriteX, spriteY, spriteWidth, spriteHeight);

            sprite.bitmap.path = sprite.bitmap.path + " > " + name;
            sprite.advance = xOffset;
            sprite.yOffset = yOffset;

            this.sprites.put(name, sprite);

        }

        // Record a default spacing for missing characters
        this.defaultAdvance = ((FontSprite) this.sprites.get("1")).bitmap.getWidth();

        // Record line and base offsets
        this.lineHeight = ((FontSprite) this.sprites.get("B")).bitmap.getHeight();
        this.baseline = ((FontSprite) this.sprites.get("B")).yOffset;
    }


    // Splits text into lines no wider than maxWidth, breaking at splitChar
    public static String[] wrapText(String str, int maxWidth, GameFont font, char splitChar, float scale) {
        // A null input yields null rather than an empty array.
        if (str == null) {
            return null;
        }

        ArrayList newLines = Utility.getTempListB();

        // Hard line breaks are kept: each piece is wrapped on its own, and String.split drops
        // trailing empty pieces, so a final newline adds no line.
        String[] lines = str.split("\n");

        for (String line : lines) {

            // startSplit marks the start of the current output line and endSplit the last split
            // character known to fit; -1 means none yet.
            int startSplit = 0;
            int endSplit = -1;
            boolean wrapping = true;
            while (wrapping) {
                int nextSplit;
                while (true) {
                    // An empty line ends here at once, since endSplit -1 equals its length minus
                    // one, and yields one empty output line.
                    boolean onLastChar = endSplit == line.length() - 1;
                    if (onLastChar) {
                        wrapping = false;
                        nextSplit = endSplit;
                        break;
                    }
                    nextSplit = line.indexOf(splitChar, endSplit + 1);
                    // With no further split character the candidate ends at the last index, so the
                    // measured substring leaves out the final character.
                    nextSplit = nextSplit == -1 ? line.length() - 1 : nextSplit;
                    // Measures the text up to but not including the candidate split character,
                    // through getTextWidth, so the translated text's glyph widths are used.
                    int w = (int) (font.getTextWidth(line.substring(startSplit, nextSplit)) * scale);
                    if (w > maxWidth) {
                        break;
                    }
                    endSplit = nextSplit;
                }
                // Worked trace for ab cd ef split on spaces where only ab cd fits: endSplit
                // reaches 5, the candidate 7 is too wide, endSplit becomes 6 and ab cd is emitted;
                // the next pass starts at 6 with endSplit 7, reaches the last character and emits
                // ef.
                endSplit++;
                // trim drops a split character left at either end of the piece.
                newLines.add(line.substring(startSplit, endSplit).trim());
                startSplit = endSplit;
                endSplit = nextSplit;
            }
        }

        return (String[]) newLines.toArray();
    }

    public void drawText(String message, PolygonSpriteBatch spriteBatch, float x, float y) {
        // Translation happens before lookup, so the glyphs drawn are those of the translated text.
        message = LocalizationManager.translate(message);
        FontSprite[] data = this.toSprites(message);
        int xOffset = 0;
        int yOffset = 0;

        for (FontSprite fontSprite : data) {
            int advance;
            // Characters without a glyph, spaces included, draw nothing but still move the pen.
            if (fontSprite == null) {
                advance = this.defaultAdvance;
            } else {
                if (fontSprite == FontSprite.TAB) {
                    // Always moves strictly forward to the next multiple of 50: 73 goes to 100 and
                    // 100 goes to 150.
                    xOffset = (xOffset / 50 + 1) * 50;
                    continue;
                }
                if (fontSprite == FontSprite.NEWLINE) {
                    // A newline adds 1.2 line heights, truncated to int, and returns the pen to x;
                    // with lineHeight 20 each line moves 24.
                    yOffset = (int) ((float) yOffset + (float) this.lineHeight * 1.2F);
                    xOffset = 0;
                    continue;
                }
                // Each glyph sits at its own yOffset relative to the B glyph's yOffset, drawn in
                // opaque white.
                Bitmap.drawBitmapSimple(spriteBatch, fontSprite.bitmap, (int) x + xOffset, (int) y + yOffset + fontSprite.yOffset - this.baseline, 255, 255, 255, 255);
                advance = fontSprite.advance;
            }

            xOffset += advance;
        }

    }

    public void drawRotatedCentered(PolygonSpriteBatch spriteBatch, String message, float x, float y, float scale, float angle) {

        // getTextWidth returns int, so the halving is integer division before scaling: width 101
        // at scale 2 gives 100, not 101.
        float width = this.getTextWidth(message) / 2 * scale;
        float height = this.getLineHeight() / 2 * scale;


        // The pivot passed is the half-size relative to the shifted origin, and
        // drawRotatedColoredXY adds that origin back, so the text turns about (x, y).
        this.drawRotatedAbout(message, spriteBatch, x - width, y - height, scale, width, height, angle);


    }

    public void drawScaled(PolygonSpriteBatch spriteBatch, String message, float x, float y, float scale) {
        this.drawColoredScaled(message, spriteBatch, x, y, 255, 255, 255, 255, scale);
    }

    public void drawScaledXY(PolygonSpriteBatch spriteBatch, String message, float x, float y, float scaleX, float scaleY) {
        this.drawColoredScaledXY(message, spriteBatch, x, y, 255, 255, 255, 255, scaleX, scaleY);
    }

    public void dispose() {
        // Releases every glyph bitmap, then the sheet, and empties the map, so later lookups find
        // no glyphs; charCache is left as it is.
        Iterator iterator = this.sprites.iterator();

        while (iterator.moveNext()) {
            ((FontSprite) this.sprites.get((String) iterator.getCurrent())).bitmap.dispose();
            ((FontSprite) this.sprites.get((String) iterator.getCurrent())).bitmap = null;
        }

        this.texture.dispose();
        this.sprites.clear();
    }

    public void drawWithOffset(PolygonSpriteBatch spriteBatch, String message, float x, float y, float scale, Point cameraOffset) {
        // Draws at the given position minus the camera offset, at a uniform scale.
        this.drawColoredScaled(message, spriteBatch, x - cameraOffset.posX, y - cameraOffset.posY, 255, 255, 255, 255, scale);
    }

    public void drawAtIntPosition(String message, PolygonSpriteBatch spriteBatch, float x, float y) {
        // The casts truncate toward zero, so -0.5 becomes 0.
        this.drawColoredInt(message, spriteBatch, (int) x, (int) y, 255, 255, 255, 255);
    }

    public void drawRotatedAbout(String message, PolygonSpriteBatch spriteBatch, float x, float y, float scale, float rotateX, float rotateY, float angle) {
        this.drawRotatedColoredXY(message, spriteBatch, x, y, 255, 255, 255, 255, scale, scale, rotateX, rotateY, angle);
    }

    public void drawColoredScaled(String message, PolygonSpriteBatch spriteBatch, float x, float y, int red, int green, int blue, int alpha, float scale) {
        this.drawColoredScaledXY(message, spriteBatch, x, y, red, green, blue, alpha, scale, scale);
    }


    public void drawColoredScaledXY(String message, PolygonSpriteBatch spriteBatch, float x, float y, int red, int green, int blue, int alpha, float scaleX, float scaleY) {
        message = LocalizationManager.translate(message);
        FontSprite[] data = this.toSprites(message);

        float xOffset = 0.0F;
        // i indexes the sprite array and j counts the tabs seen so far.
        for (int i = 0, j = 0; i < data.length; i++) {
            FontSprite currentFontSprite = data[i];
            if (currentFontSprite == null) {
                xOffset += (this.defaultAdvance * scaleX);
            } else {
                if (currentFontSprite == FontSprite.TAB) {
                    j++;
                    // The nth tab puts the pen at n times tabWidth from x, unscaled and whatever
                    // text came before: after 130 units of text the first tab moves the pen back
                    // to 50.
                    xOffset = (j) * tabWidth;
                    continue;
                }
                // Only the glyph's vertical offset and the baseline are scaled by scaleY; the pen
                // offset already includes scaleX.
                Bitmap.drawRegion(spriteBatch, currentFontSprite.bitmap, x + xOffset, y + currentFontSprite.yOffset * scaleY - this.baseline * scaleY, -1, -1,
                        -1, -1, red, green, blue, alpha, 0.0f, 0.0f, 0.0f, scaleX, scaleY);

                xOffset += (data[i].advance * scaleX);
            }

        }
    }

    public void drawColoredRotated(String message, PolygonSpriteBatch spriteBatch, float x, float y, int red, int green, int blue, int alpha, float scale, float rotateX, float rotateY, float angle) {
        this.drawRotatedColoredXY(message, spriteBatch, x, y, red, green, blue, alpha, scale, scale, rotateX, rotateY, angle);
    }

    public void drawRotatedColoredXY(String message, PolygonSpriteBatch spriteBatch, float x, float y, int red, int green, int blue, int alpha, float scaleX, float scaleY, float rotateX, float rotateY, float angle) {

        // Draws text rotated about an arbitrary point, with separate horizontal and vertical scale.

        message = LocalizationManager.translate(message);

        // The angle is negated for the position rotation below and negated again when passed to
        // drawRegion, which so receives the caller's original angle.
        angle = -angle;

        // rotateX and rotateY arrive relative to (x, y) and are made absolute here.
        rotateX = rotateX + x;
        rotateY = rotateY + y;

        FontSprite[] data = this.toSprites(message);
        float xOffset = 0.0f;

        int tabCount = 0;
        for (FontSprite currentFontSprite : data) {
            if (currentFontSprite == null) {
                xOffset += (this.defaultAdvance * scaleX);
            } else {
                if (currentFontSprite == FontSprite.TAB) {
                    // Tabs use the same count-based stops as drawColoredScaledXY.
                    tabCount++;
                    xOffset = (tabCount) * tabWidth;
                    continue;
                }


                // Calculate the rotated position by applying the rotation matrix
                float offsetX = x + xOffset - rotateX;
                float offsetY = y + currentFontSprite.yOffset * scaleY - this.baseline * scaleY - rotateY;

                // At angle 0 the rotation leaves the offset unchanged, so each glyph lands where
                // drawColoredScaledXY would put it.
                float rotatedX = (Utility.cosDeg(angle) * offsetX - Utility.sinDeg(angle) * offsetY);
                float rotatedY = (Utility.sinDeg(angle) * offsetX + Utility.cosDeg(angle) * offsetY);

                Bitmap bitmap = currentFontSprite.bitmap;

                // The halves use integer division, so a glyph 7 wide gets a center of 3.
                float rotationCenterX = bitmap.getWidth() / 2;
                float rotationCenterY = bitmap.getHeight() / 2;


                Bitmap.drawRegion(
                        spriteBatch,
                        currentFontSprite.bitmap,
                        rotatedX + rotateX,
                        rotatedY + rotateY,
                        -1, -1, -1, -1,
                        red, green, blue, alpha,
                        rotationCenterX,
                        rotationCenterY,
                        -angle,
                        scaleX,
                        scaleY
                );

                xOffset += (currentFontSprite.advance * scaleX);
            }
        }
    }

    public void drawColored(String message, PolygonSpriteBatch spriteBatch, float x, float y, ColorRGBA color, float scale) {
        this.drawColoredScaledXY(message, spriteBatch, x, y, color.red, color.green, color.blue, color.alpha, scale, scale);
    }

    public void drawColoredInt(String message, PolygonSpriteBatch spriteBatch, int x, int y, int red, int green, int blue, int alpha) {
        message = LocalizationManager.translate(message);
        FontSprite[] data = this.toSprites(message);

        int j = 0;
        // i indexes both the sprite array and the translated message, which are the same length; j
        // is the integer pen offset.
        for (int i = 0; i < data.length; i++) {
            FontSprite currentFontSprite = data[i];
            if (currentFontSprite == null) {

                // Records the characters the font lacks, other than space, byte order mark and
                // carriage return, each only once.
                if (message.charAt(i) != ' ' && message.charAt(i) != '\uFEFF' && message.charAt(i) != '\r') {
                    if (!this.charCache.containsKey("" + message.charAt(i))) {
                        this.charCache.put("" + message.charAt(i), "" + message.charAt(i));
                    }
                }

                j += this.defaultAdvance;
            } else {
                if (currentFontSprite == FontSprite.TAB) {
                    // Same strictly forward tab stops as drawText: 120 goes to 150.
                    j = (j / 50 + 1) * 50;
                    continue;
                }
                Bitmap.drawBitmapSimple(spriteBatch, currentFontSprite.bitmap, x + j, y + currentFontSprite.yOffset - this.baseline, red, green, blue, alpha);
                j += data[i].advance;
            }
        }

    }

    public void drawCentered(PolygonSpriteBatch spriteBatch, String message, float x, float y, float scale) {
        // Here the int width is converted to float before halving, so nothing is truncated: width
        // 101 at scale 1 shifts x by 50.5.
        this.drawScaled(spriteBatch, message, x - (float) this.getTextWidth(message) * scale / 2.0F, y - (float) this.getLineHeight() * scale / 2.0F, scale);
    }

    public void drawOnBone(PolygonSpriteBatch spriteBatch, String message, Bone bone) {
        // Uses the bone's scaleX for width, height and drawing scale, and centers the text on the
        // bone's world position; the bone's Y scale and rotation are not read.
        float width = (float) this.getTextWidth(message) * bone.getScaleX();
        float height = (float) this.getLineHeight() * bone.getScaleX();
        this.drawScaled(spriteBatch, message, bone.getWorldX() - width / 2.0F, bone.getWorldY() - height / 2.0F, bone.getScaleX());
    }

    public FontSprite[] toSprites(String message) {

        // A null message gives an empty array.
        if (message == null) {
            message = "";
        }

        // One entry per UTF-16 char, so index i matches message.charAt(i); a null entry means no
        // glyph.
        FontSprite[] spritesFromCharacter = new FontSprite[message.length()];


        for (int i = 0; i < message.length(); ++i) {

            spritesFromCharacter[i] = (FontSprite) this.sprites.get(String.valueOf(message.charAt(i)));

            // Tab and newline replace any lookup with shared marker sprites, which the drawing
            // loops test by identity.
            if (message.charAt(i) == '\t') {
                spritesFromCharacter[i] = FontSprite.TAB;
            }

            if (message.charAt(i) == '\n') {
                spritesFromCharacter[i] = FontSprite.NEWLINE;
            }

        }

        return spritesFromCharacter;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public int getTextWidth(String message) {
        // Sums unscaled advances as the int draw paths do, but tabs and newlines count as
        // defaultAdvance, so a multi-line message measures as one line; an empty message measures
        // 0.
        message = LocalizationManager.translate(message);
        int width = 0;

        for (int i = 0; i < message.length(); ++i) {
            FontSprite data = (FontSprite) this.sprites.get(String.valueOf(message.charAt(i)));
            width += data == null ? this.defaultAdvance : data.advance;
        }

        return width;
    }


}
