/*
 * Wraps text to a panel width with GameFont.wrap at the given scale and turns each wrapped piece
 * into a line with x and y offsets from the panel centre. Alignment codes 0, 1 and 2 pick the
 * placement on each axis, and any other code leaves that offset at 0. A line that contains a
 * highlight word also gets a range holding the word's position and colour.
 */
package com.taltavik.DynamicPanels.ui;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.gamemanager.GameFont;

public class TextLineDynamicPanel {

    public String text;
    public int offsetX;
    public int offsetY;
    /**
     * null when the line contains no highlight word.
     */
    public int[] highlightRange;


    public static TextLineDynamicPanel[] layoutLines (String text, GameFont font, int panelWidth, int panelHeight, int alignX, int alignY, int lineGap, float scale, String[] highlightWords, Color[] highlightColors) {
        String[] wrappedTexts = GameFont.wrap(text, panelWidth, font, ' ', scale);
        TextLineDynamicPanel[] lines = new TextLineDynamicPanel[wrappedTexts.length];

        if (lines.length == 1) {
            // A single line gets no gap, so it lines up with the plain line height.
            lineGap = 0;
        }

        for (int lineIndex = 0; lineIndex < wrappedTexts.length; lineIndex++) {
            lines[lineIndex] = new TextLineDynamicPanel();
            lines[lineIndex].text = wrappedTexts[lineIndex];

            if (highlightWords != null) {

                // highlightColors must have an entry for each highlight word that matches. Only
                // the first occurrence in a line is marked, and when several words match, the last
                // one overwrites the range.
                for (int wordIndex = 0; wordIndex < highlightWords.length; wordIndex++) {
                    if (lines[lineIndex].text.contains(highlightWords[wordIndex])) {

                        // start index, end index, then the highlight colour as r, g, b, a in 0-255
                        lines[lineIndex].highlightRange = new int[6];
                        lines[lineIndex].highlightRange[0] = lines[lineIndex].text.indexOf(highlightWords[wordIndex]);
                        lines[lineIndex].highlightRange[1] = lines[lineIndex].highlightRange[0] + highlightWords[wordIndex].length();
                        lines[lineIndex].highlightRange[2] = (int) (highlightColors[wordIndex].r * 255);
                        lines[lineIndex].highlightRange[3] = (int) (highlightColors[wordIndex].g * 255);
                        lines[lineIndex].highlightRange[4] = (int) (highlightColors[wordIndex].b * 255);
                        lines[lineIndex].highlightRange[5] = (int) (highlightColors[wordIndex].a * 255);
                    }
                }
            }

            // Text width is scaled but panelWidth is not. With panelWidth 200 and a scaled text
            // width of 80, case 0 gives 20, so the right edge lands at 100; case 1 gives -40 and
            // case 2 gives -100.
            switch (alignX) {
                case 0:
                    // right aligned
                    lines[lineIndex].offsetX = panelWidth / 2 - (int) (font.getTextWidth(lines[lineIndex].text) * scale);
                    break;
                case 1:
                    // centred
                    lines[lineIndex].offsetX = -(int) (font.getTextWidth(lines[lineIndex].text) * scale / 2);
                    break;
                case 2:
                    // left aligned
                    lines[lineIndex].offsetX = -(int) (panelWidth / 2);
                    break;
                default:
                    break;
            }
            // Each line steps down by the scaled line height plus the gap. With line height 20,
            // scale 1, gap 4, three lines and panelHeight 72, every case gives -36, -12 and 12. In
            // the constructor's first pass panelHeight is 0, so top alignment starts at 0.
            switch (alignY) {
                case 0:
                    // top
                    lines[lineIndex].offsetY = -(int) (panelHeight / 2) + ((int) (font.getLineHeight() * scale) + lineGap) * (lineIndex);
                    break;
                case 1:
                    // middle
                    lines[lineIndex].offsetY = -(lines.length * ((int) (font.getLineHeight() * scale) + lineGap) / 2) + ((int) (font.getLineHeight() * scale) + lineGap) * (lineIndex);
                    break;
                case 2:
                    // bottom
                    lines[lineIndex].offsetY = (int) (panelHeight / 2 - (lines.length - lineIndex) * ((int) (font.getLineHeight() * scale) + lineGap));
                    break;
                default:
                    break;
            }

        }
        return lines;
    }

}
