/*
 * Lays out and draws a block of already split text lines for an in-game message, placing each line
 * from a pair of alignment codes and the box size. The draw method reads the lines list, font,
 * scales, box size and line count, works out where each line goes, and draws it in opaque white.
 * The clone method builds a new instance from the constructor and copies every mutable field
 * across.
 */
package com.taltavik.gamemanager.ServerMessages;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;

public class TextBoxForInGameMessage {
    /**
     * Holds String entries, one per drawn line. The draw method casts each entry to String.
     */
    public ArrayList lines;
    public String text;
    public GameFont font;
    public float textScale;
    public float boxScale;
    public int boxWidth;
    public int boxHeight;
    /**
     * Used only by vertical alignment 1 to centre the block, so it should equal the number of
     * entries in lines.
     */
    public int lineCount;
    public int horizontalAlign;
    public int verticalAlign;
    public Point position;

    public final int reservedX;

    public final int reservedY;

    public final int reservedZ;

    /**
     * The three reserved fields are final, so every instance, clones included, keeps them at 0.
     */
    public TextBoxForInGameMessage() {
        reservedX = 0;
        reservedY = 0;
        reservedZ = 0;
    }

    @Override
    public TextBoxForInGameMessage clone() {
        // Font, lines and position are assigned by reference, so the clone and the original share
        // the same list and Point objects.
        TextBoxForInGameMessage cloned = new TextBoxForInGameMessage();
        cloned.text = text;
        cloned.font = font;
        cloned.lines = lines;
        cloned.textScale = textScale;
        cloned.boxScale = boxScale;
        cloned.boxWidth = boxWidth;
        cloned.boxHeight = boxHeight;
        cloned.lineCount = lineCount;
        cloned.horizontalAlign = horizontalAlign;
        cloned.verticalAlign = verticalAlign;
        cloned.position = position;
        return cloned;
    }

    public void draw(PolygonSpriteBatch g, float sx, float sy) {
        float drawX;
        float drawY;

        String t;

        // Line step in pixels: with lineHeight 20 and boxScale 1, lines are 23 apart.
        float lineGap = (font.lineHeight + 3) * boxScale;

        int len = lines.size();

        for (int i = 0; i < len; i++) {
            t = (String) lines.get(i);
            // horizontal align: 1 centre of box, 2 right of box, 3 centred on sx, otherwise left
            switch (horizontalAlign) {
                case 1:
                    // boxWidth / 2 is integer division, so an odd width such as 101 gives 50.
                    drawX = sx + boxWidth / 2 - font.getTextWidth(t) * textScale * boxScale * 0.5f;
                    break;
                case 2:
                    drawX = sx + boxWidth - font.getTextWidth(t) * textScale * boxScale;
                    break;
                case 3:
                    drawX = sx - font.getTextWidth(t) * textScale * boxScale * 0.5f;
                    break;
                default:
                    drawX = sx;
                    break;
            }

            // vertical align: 0 top, 1 middle, 2 bottom, otherwise every line at sy
            switch (verticalAlign) {
                case 0:
                    drawY = sy + i * lineGap;
                    break;
                case 1:
                    drawY = sy + i * lineGap - lineCount * lineGap * 0.5f + boxHeight / 2;
                    break;
                case 2:
                    // Starts the first line one scaled line height above the box bottom. Any later
                    // lines go further down from there.
                    drawY = sy + i * lineGap + boxHeight - font.getLineHeight() * textScale * boxScale;
                    break;
                default:
                    drawY = sy;
                    break;
            }

            font.drawColoredScaled(t, g, drawX, drawY, 255, 255, 255, 255, textScale * boxScale);
        }
    }
}
