package com.taltavik.newgameproject.DialogueSystem;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Bitmap;

public class DialoguePanel {

    public Bitmap background;

    public boolean active = false;
    public Timer timer;
    public StringBuffer fullText;

    public StringBuffer shownText;

    public Point position;

    public float  scaleX, scaleY, paddingX, paddingY;

    public int charIndex;

    /**
     * Packing is turned off only while textBox.png loads, then restored so later bitmaps are
     * unaffected.
     */
    public DialoguePanel() {
        Bitmap.setPacking(Bitmap.Packing.NONE);
        background = new Bitmap("textBox.png");
        timer = new Timer(0);
        fullText = new StringBuffer();
        shownText = new StringBuffer();
        position = new Point();
        // Must follow the background load, because setScale derives padding from the background
        // size.
        setScale(1.5f, 1f);
        Bitmap.restorePacking();
    }

    public void showText(String text, float time) {

        // Also empties shownText and resets charIndex, so typing restarts from the first
        // character.
        clearFullText();
        fullText.append(text);
        // Wraps in place before typing starts, so characters are revealed with line breaks already
        // inserted.
        wrapText();
        timer.resetWithDuration(time);
        timer.restart();

    }

    /// Shows the whole line and stops the timer when isTimeUp() holds; returns that result
    public boolean advanceIfDone() {
        boolean timeUp = isTimeUp();

        if(timeUp){
            clearShownText();
            shownText.append(fullText);
            stopTimer();
        }

        return timeUp;
    }

    public void stopTimer(){
        timer.stop();
    }
    
    public void paintPanel(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

        Bitmap.drawBitmapScaled(polygonSpriteBatch, background, position.posX - cameraPoint.posX, position.posY - cameraPoint.posY, 0, 0, 0, scaleX, scaleY);

        Bitmap.drawTextOffset(polygonSpriteBatch, shownText.toString(), position.posX + paddingX, position.posY + paddingY, cameraPoint);

    }

    public void clearFullText(){
        fullText.delete(0, fullText.length());
        clearShownText();
    }

    public final void clearShownText(){
        shownText.delete(0, shownText.length());
        charIndex = 0;
    }

    public void setPosition(float x, float y) {
        // Shifts left by a quarter of the scaled width and by the full scaled height. For example,
        // width 200 at scaleX 1.5 moves 75 left.
        this.position.setXY(x - background.getWidth() * 0.25f * scaleX, y - background.getHeight() * scaleY);
    }

    public final void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
        // Padding is 10% of the scaled size. For example, width 200 at scaleX 1.5 gives paddingX
        // 30.
        paddingX = background.getWidth() * 0.1f * scaleX;
        paddingY = background.getHeight() * 0.1f * scaleY;
    }

    /**
     * True while the timer is enabled, that is, while typing is still running.
     */
    public boolean isTimeUp() {
        return timer.isRunning();
    }

    /**
     * Called every frame. It appends at most one character per timer tick and stops the timer once
     * every character is shown.
     */
    public void typeNextChar(){
        if (timer.tick()) {
            if(charIndex < fullText.length()){
                shownText.append(fullText.charAt(charIndex));
                charIndex++;
            }else{
                stopTimer();
            }

        }
    }

    //When the text is too long to fit in the box, we break it into lines so users can see the whole text.
    //For that, we need to know how wide (in pixels) is the available area for text.
    public final void wrapText() {
        // For example, width 200 at scaleX 1.5 with paddingX 30 gives 300 - 60 = 240 px.
        int presentableWidth = (int) ((background.getWidth() * scaleX) - (paddingX * 2));

        int i = 0;
        String fullText = this.fullText.toString();

        // Each space becomes one '\n', so the length never changes and the local copy stays
        // index-aligned with this.fullText.
        for (int j = 1; j < fullText.length(); j++) {

            if (Bitmap.getTextWidth(fullText.substring(i, j)) >= presentableWidth) {
                int lastSpaceIndex = j - 1;

                //ex: Apples and Oranges: This dialogue panel will run out of horizontal space before the word Oranges finishes.
                //A proper change would be telling the panel to break before the word Oranges even starts, meaning there's a \n before Or.
                if (this.fullText.charAt(lastSpaceIndex) != ' ') {
                    lastSpaceIndex = this.fullText.substring(0, j).lastIndexOf(" ");
                }

                // No space on the current line yet, so it cannot be broken here.
                if (lastSpaceIndex < i) {
                    continue;
                }

                // The next line is measured from the character after the break.
                i = lastSpaceIndex + 1;
                this.fullText.replace(lastSpaceIndex, lastSpaceIndex + 1, "\n");
            }
        }
    }
}
