/*
 * A text box that lays its text out as positioned lines around a centre point. The constructor
 * lays the lines out once to count them, derives height from that count and lays them out again.
 * applyScale redoes the layout at a new scale. draw renders each line at its offset, using the
 * highlighted font call for lines carrying a highlight range. wrapText is a separate wrapper
 * driven by textScale and lineSpacingScale; it fills wrappedLines and visibleLineCount, which draw
 * does not read.
 */
package com.taltavik.DynamicPanels.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.riextensions.utilities.Debug;

public class TextBoxDynamicPanel {

    public String text;
    public GameFont font;
    public Point position;

    public float scale;

    /**
     * width is the wrapping width; height is computed in the constructor.
     */
    public int width = 0, height = 0;

    public String[] highlightWords;
    public Color[] highlightColors;

    public int originX;
    public int originY;

    public float textScale;
    public float lineSpacingScale;

    public ArrayList wrappedLines;

    public int visibleLineCount;
    public float baseScale;
    /**
     * Final, so only constructors set them; the no-arg constructor makes all three 0.
     */
    public final int lineGap,alignX,alignY;

    public TextLineDynamicPanel[] lines;


    /**
     * (x, y) is the box centre; every line is drawn at x plus offsetX and y plus offsetY, scaled
     * by otherScale times scale.
     */
    public void draw (PolygonSpriteBatch polygonSpriteBatch, float x, float y, float otherScale, int red, int green, int blue, int alpha) {
        for (int panelIndex = 0, panelsLength = lines.length; panelIndex < panelsLength; panelIndex++) {
            TextLineDynamicPanel line = lines[panelIndex];
            if (line.highlightRange == null) {
                font.drawColoredScaled(line.text, polygonSpriteBatch, x + line.offsetX, y + line.offsetY, red, green, blue, alpha, otherScale * this.scale);
            } else {
                // The highlight colour comes from highlightRange, so the red, green, blue and
                // alpha arguments are not used for these lines.
                font.drawStringHighlighted(line.text, polygonSpriteBatch, x + line.offsetX, y + line.offsetY, line.highlightRange, otherScale * this.scale, otherScale * this.scale);

            }
        }


        if (Debug.debugMode) {
            // The debug rectangle is centred on (x, y) and sized by scale alone, without
            // otherScale.
            float rectX = x - (width * scale / 2);
            float rectY = y - (height * scale / 2);
            Bitmap.drawPixelRect(polygonSpriteBatch, rectX, rectY, width * scale, height * scale, 195, 195, 195, 150);
            Bitmap.drawDot(polygonSpriteBatch, x, y);
        }
    }

    /**
     * Each word is appended with a leading space. If the very first word is already too wide, the
     * flush below adds an empty entry first, and that entry is removed after the loop unless the
     * text starts with a newline. Newlines inside the text survive until a line is flushed, where
     * each "\n" piece becomes its own trimmed entry.
     */
    public void wrapText () {
        String[] values = text.split(" ");
        wrappedLines = new ArrayList();

        String line = "";
        for (int valueIndex = 0; valueIndex < values.length; valueIndex++) {
            String value = values[valueIndex];
            if ((font.getTextWidth(line + " " + value)) * textScale <= width) {
                line += " " + value;
            } else {
                String[] newlinecheck = line.split("\n");
                for (int newLineLoopIndex = 0; newLineLoopIndex < newlinecheck.length; newLineLoopIndex++) {
                    String newLine = newlinecheck[newLineLoopIndex].trim();
                    wrappedLines.add(newLine);
                }
                line = value;
            }
        }

        String[] newlinecheck = line.split("\n");
        for (int newLineLoopIndex = 0; newLineLoopIndex < newlinecheck.length; newLineLoopIndex++) {
            String newLine = newlinecheck[newLineLoopIndex].trim();
            wrappedLines.add(newLine);
        }

        if (((String) wrappedLines.get(0)).equals("") && !text.startsWith("\n")) {
            wrappedLines.removeAt(0);
        }

        // With height 100, fontHeight 17 and lineSpacingScale 1, this gives 100 / 20 = 5 visible
        // lines, capped at the number of wrapped lines.
        visibleLineCount = (int) (height / ((font.fontHeight + 3) * lineSpacingScale));
        visibleLineCount = visibleLineCount > wrappedLines.size() ? wrappedLines.size() : visibleLineCount;
    }

    /**
     * The layout reuses the width and height fixed at construction; only the scale changes.
     */
    public void applyScale (float otherScale) {
        this.scale = otherScale * baseScale;
        lines = TextLineDynamicPanel.layoutLines(text, font, width, height, alignX, alignY,lineGap, scale, highlightWords, highlightColors);
        font.getLineHeight();
    }


    /**
     * The lines are not rebuilt here; the new text appears after the next applyScale.
     */
    public void setText (String message) {
        text = message;
    }


    public TextBoxDynamicPanel (GameFont font, int maxWidth, String text, int alignX, int alignY, float baseScale, int lineGap, String[] highlightWords, Color[] highlightColors) {
        this.font = font;
        this.text = text;
        this.width = maxWidth;
        this.baseScale = baseScale;
        this.scale = baseScale;
        this.highlightWords = highlightWords;
        this.highlightColors = highlightColors;
        // The first layout only counts the lines; height comes from that count, and the lines are
        // laid out again against it.
        this.lines = TextLineDynamicPanel.layoutLines(text, font, maxWidth, height, alignX, alignY,lineGap,baseScale, highlightWords, highlightColors);
        // With 3 lines, line height 20, lineGap 4 and scale 1, height is 72. The gap is counted
        // even for one line, although layoutLines drops it then.
        this.height = (int)(lines.length * (font.getLineHeight() + lineGap) * scale);
        this.lines = TextLineDynamicPanel.layoutLines(text, font, maxWidth, height, alignX, alignY,lineGap,baseScale, highlightWords, highlightColors);
        // The final fields are assigned after layout, which reads the parameters directly.
        this.alignX = alignX;
        this.alignY = alignY;
        this.lineGap = lineGap;

    }

    public TextBoxDynamicPanel () {
        this.alignX = 0;
        this.alignY = 0;
        this.lineGap = 0;
    }


    /**
     * The copy shares the wrappedLines list and the position object with this box. lines, scale,
     * baseScale and the highlight arrays are not copied, and the alignment fields and lineGap are
     * 0.
     */
    @Override
    public TextBoxDynamicPanel clone(){
        TextBoxDynamicPanel copy= new TextBoxDynamicPanel();
        copy.text = this.text;
        copy.font = this.font;
        copy.wrappedLines = this.wrappedLines;
        copy.lineSpacingScale = this.lineSpacingScale;
        copy.textScale = this.textScale;
        copy.width = this.width;
        copy.height = this.height;
        copy.visibleLineCount = this.visibleLineCount;
        copy.originX = this.originX;
        copy.originY = this.originY;
        copy.position = this.position;



        return copy;
    }

}
