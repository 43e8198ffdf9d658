/*
 * Splits text into lines that fit a width and gives each line its offset from the box centre,
 * following alignment codes. wrapLines asks GameFont.wrapText for the raw lines, breaking on
 * spaces at the given text scale. It then sets offsetX from alignX and offsetY from alignY,
 * leaving either offset at 0 for any other code. TextBox keeps the result and adds these offsets
 * to its drawing point.
 */
package com.taltavik.gamemanager;

class TextLine {
    public String text;
    public int offsetX;
    public int offsetY;

    public TextLine() {}

    public static TextLine[] wrapLines(String text, GameFont font, int width, int height, int alignX, int alignY, int lineSpacing, float textScale) {
        String[] rawLines = GameFont.wrapText(text, width, font, ' ', textScale);
        TextLine[] lines = new TextLine[rawLines.length];
        TextLine line;

        for (int i = 0; i < rawLines.length; i++) {
            lines[i] = line = new TextLine();
            line.text = rawLines[i];

            //calc offsetX
            switch (alignX) {
                case 0:
                    // Code 0 ends each line at width/2: with width 200 and a 60 pixel line,
                    // offsetX is 100 - 60 = 40.
                    line.offsetX = width/2 - (int)(font.getTextWidth(line.text)*textScale);
                    break;
                case 1:
                    line.offsetX = (int)(-(font.getTextWidth(line.text)/2) * textScale);
                    break;
                case 2:
                    // Code 2 puts every line's left edge at the box's left side, whatever the line
                    // width.
                    lines[i].offsetX = -width / 2;
                    break;
            }
            //calc offsetY
            switch (alignY) {
                case 3:
                    // Code 3 stacks lines downward from the top edge at -height/2. Each step is
                    // the scaled line height, truncated to int, plus lineSpacing.
                    lines[i].offsetY = -height / 2 + i * ((int) (font.getLineHeight() * textScale) + lineSpacing);
                    break;
                case 4:
                    // Code 4 centres the block: with 2 lines and a step of 24, the offsets are -24
                    // and 0. Integer division truncates odd totals.
                    lines[i].offsetY = - rawLines.length * ((int) (font.getLineHeight() * textScale) + lineSpacing) / 2 + i * ((int) (font.getLineHeight() * textScale) + lineSpacing);
                    break;
                case 5:
                    // Code 5 stacks lines so that the last one ends one step above height/2.
                    lines[i].offsetY = height / 2 - (rawLines.length - i) * ((int) (font.getLineHeight() * textScale) + lineSpacing);
                    break;
            }

        }

        return lines;
    }

}
