/*
 * Draws one centred line of credits text, using a font and spacing shared through static fields.
 * layout sets top and puts bottom one line height plus the spacing lower, and the parent category
 * starts the next entry there.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;

import java.util.Locale;

public class CreditContent extends CreditComponent {
    public static GameFont sharedFont;
    public static int sharedSpacing;

    public String text;
    public boolean releasing = false;

    public CreditContent(String s) {
        text = s.toUpperCase(Locale.ENGLISH);
    }

    public static void deallocate() {
        sharedFont = null;
    }

    public static void disposeFont(){
        if(sharedFont!=null) {
            sharedFont.dispose();
        }
        sharedFont = null;
    }

    /**
     * Unlike deallocate, this also sets the spacing to zero. Neither method disposes the font.
     */
    public static void reset() {
        sharedFont = null;
        sharedSpacing = 0;
    }

    public static void configure(GameFont font, int spacing) {
        sharedFont = font;
        sharedSpacing = spacing;
    }

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;
        super.release();
        releasing = false;
    }

    @Override
    public void render(PolygonSpriteBatch sb) {
        // Uses integer halves. For example, width 800 and text 201 wide give 400 - 100 = 300.
        final int xPos = (GameManager.screenWidth / 2) - sharedFont.getTextWidth(text) / 2;
        sharedFont.drawColoredInt(text, sb, xPos, (int)getTop(), 255, 255, 255, 255);
    }

    @Override
    public void layout(float y) {
        top = y;

        final int h = getFont().getLineHeight() + sharedSpacing;
        bottom = top + h;
    }

    public GameFont getFont() {
        return sharedFont;
    }
}
