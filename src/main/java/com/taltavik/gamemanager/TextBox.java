/*
 * Wraps translated text into positioned lines and draws them centred on a given point with one
 * font. The constructor and setText call TextLine.wrapLines to get each line's text and its offset
 * from the centre, then derive the box height from the line count. The draw variants add those
 * offsets to the caller's x and y and differ only in colour and scaling. When
 * Debug.collisionsAndPaths is on, they also outline the width by height box around that centre.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.platform.Bitmap;

public class TextBox {
    public TextLine[] lines;
    public GameFont font;
    public int height;
    public float scale;
    public int alignX;
    public int alignY;
    public int width;
    public int lineSpacing;
    public boolean disposed = false;

    public TextBox(GameFont font, int width, String text, int alignX, int alignY, float scale, int lineSpacing) {
        this.font = font;
        this.width = width;
        this.scale = scale;

        // height is still 0 here, so the lines are laid out before the box height is known
        lines = TextLine.wrapLines(LocalizationManager.translate(text), font, width, height, alignX, alignY, lineSpacing, scale);
        // Height grows with line count: 3 lines, line height 20, spacing 4 and scale 0.5 give 3 *
        // 24 * 0.5 = 36.
        height = (int) ((lines.length * (font.getLineHeight() + lineSpacing)) * scale);

        // The alignment and spacing fields are only recorded here after wrapping. None of the draw
        // methods read them.
        this.alignX = alignX;
        this.alignY = alignY;
        this.lineSpacing = lineSpacing;
    }

    /**
     * Calling it again does nothing because of the disposed flag. After it runs, font and lines
     * are null, so no draw or getLineCount call may follow.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;

        if (this.font != null){
            // The TextBox disposes the font it was given, so a font shared with other users stops
            // working for them too.
            this.font.dispose();
        }

        this.font = null;
        this.lines = null;
    }

    public int getLineCount() {
        return lines.length;
    }

    public void draw(PolygonSpriteBatch g, float x, float y, float xscale, float yscale) {
        TextLine line;
        for (int i = 0; i < lines.length; i++) {
            line = lines[i];
            // The offsets are added without the xscale or yscale factors. Only the glyph size is
            // multiplied, by the caller's factor times the box's own scale.
            font.drawColoredScaledXY(line.text, g, x + line.offsetX, y + line.offsetY, 255, 255, 255, 255, xscale*scale, yscale*scale);
        }

        if (Debug.collisionsAndPaths){
            // width/2 and height/2 are integer divisions, so the debug rectangle can sit half a
            // pixel off the true centre.
            Bitmap.drawPixelRect(g, x - width/2, y - height/2, width, height, 195, 195, 195, 150);
            Bitmap.drawDot(g, x, y);
            Bitmap.drawText(g, "TextBox", x - width/2, y - height/2);
        }
    }

    public void drawTinted(PolygonSpriteBatch g, float x, float y, float xscale, float yscale, Color tint) {
        TextLine line;
        for (int i = 0; i < lines.length; i++) {
            line = lines[i];
            // Turns the 0 to 1 Color components into 0 to 255 integers by truncation: 0.5 becomes
            // 127.
            font.drawColoredScaledXY(line.text, g, x + line.offsetX, y + line.offsetY, (int)(tint.r * 255),(int)(tint.g * 255),(int)(tint.b * 255),(int)(tint.a * 255), xscale*scale, yscale*scale);
        }

        if (Debug.collisionsAndPaths){
            Bitmap.drawPixelRect(g, x - width/2, y - height/2, width, height, 195, 195, 195, 150);
            Bitmap.drawDot(g, x, y);
            Bitmap.drawText(g, "TextBox", x - width/2, y - height/2);
        }
    }

    /**
     * Takes a single uniform scale, multiplied by the box scale. It passes r, bl, gr and a to the
     * font in that order.
     */
    public void drawRgba(PolygonSpriteBatch g, float x, float y, float scale, int r,int bl,int gr,int a) {
        int n = this.lines.length;
        int i = 0;
        while (true) {
            // The loop ends only here, once every line has been drawn. The debug outline is drawn
            // after the text.
            if (i >= n) {
                if (Debug.collisionsAndPaths) {
                    Bitmap.drawPixelRect(g, x - ((float) (this.width / 2)), y - ((float) (this.height / 2)), (float) this.width, (float) this.height, 195, 195, 195, 150);
                    Bitmap.drawDot(g, x, y);
                    Bitmap.drawText(g, "TextBox", x - ((float) (this.width / 2)), y - ((float) (this.height / 2)));
                    return;
                }
                return;
            }
            TextLine line = this.lines[i];
            this.font.drawColoredScaled(line.text, g, x + ((float) line.offsetX), y + ((float) line.offsetY), r,  bl, gr, a, this.scale * scale);
            i++;
        }
    }

    /**
     * Unlike the constructor, this does not translate the text. The alignX, alignY and
     * lineSpacing fields keep their old values.
     */
    public void setText(String text, int alignX, int alignY, float scale, int lineSpacing) {
        this.scale = scale;
        // A box height of 0 is passed, so wrapLines anchors top and bottom alignment at the
        // centre. The real height is computed only afterwards.
        lines = TextLine.wrapLines(text, font, width, 0, alignX, alignY, lineSpacing, scale);
        height = (int) ((lines.length * (font.getLineHeight() + lineSpacing)) * scale);
    }
}
