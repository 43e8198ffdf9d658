/*
 * Holds one credits heading and the entries listed under it. The font and spacing are static, so
 * configure and disposeFont act on every category at once. layout stacks the children down from
 * the title line, and each child starts at the previous one's bottom. render draws the title and
 * then each child in list order, so layout has to run before render. release frees every child
 * first, then clears and drops the list, so no category method may be called after release.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;

import java.util.Locale;

public class CreditCategory extends CreditComponent {
    public String title;
    /**
     * This font is shared by every category. deallocate only drops the reference, while
     * disposeFont disposes it first.
     */
    public static GameFont sharedFont;
    public static int sharedSpacing;
    public ArrayList children = new ArrayList();

    /**
     * Stops re-entry while the children are being released. It goes back to false once release
     * finishes.
     */
    public boolean releasing = false;
    public CreditCategory(String s) {
        title = s.toUpperCase(Locale.ENGLISH);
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

    public static void configure(GameFont font, int spacing) {
        sharedFont = font;
        sharedSpacing = spacing;
    }

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;

        if (children != null) {
            for(int i = 0; i < children.size(); i++) {
                if(children.get(i) != null) {
                    ((CreditComponent) children.get(i)).release();
                }
            }
            children.clear();
        }
        children = null;

        super.release();
        releasing = false;
    }

    @Override
    public void addComponent(CreditComponent c) {
        children.add(c);
    }

    @Override
    public void render(PolygonSpriteBatch sb) {
        // Centres the title, scaled by 1.1, on half of screenWidth. For example, 800 with a text
        // width of 200 gives x = 400 - 110 = 290.
        final int x = (int)((GameManager.screenWidth / 2) - sharedFont.getTextWidth(title) * 1.1f / 2.0f);
        sharedFont.drawColoredScaled(title, sb, x, (int)getTop(), 255, 255, 255, 255, 1.1f);

        for(int i  = 0; i < children.size(); i++) {
            getComponent(i).render(sb);
        }
    }

    @Override
    public void layout(float y) {
        top = y;

        // The first child starts one line height plus the spacing below top. For example, top 100,
        // line height 40 and spacing 10 put the first child at 150.
        float yCpy = top + getFont().getLineHeight();
        yCpy += sharedSpacing;
        for(int i  = 0; i < children.size(); i++) {
            final CreditComponent comp = getComponent(i);
            comp.layout(yCpy);
            yCpy = comp.getBottom();
            // Spacing is added only after the last child. With no children, the loop does not run
            // and bottom stays at the title line plus one spacing.
            if(i == children.size() - 1) {
                yCpy += sharedSpacing;
            }
        }

        bottom = yCpy;
    }

    public CreditComponent getComponent(int i) {
        return (CreditComponent)children.get(i);
    }

    public GameFont getFont() {
        return sharedFont;
    }
}
