/*
 * Places a row of GUI buttons as one entry in the credits list. layout moves every button to the
 * given y and keeps its x. getTouchedId reports which button a touch landed on.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;

public class CreditsFloatingButton extends CreditComponent {
    public float spacing = 5f;
    public GUIObject[] buttons;
    public boolean releasing = false;

    //constructors
    public CreditsFloatingButton(GUIObject obj) {
        buttons = new GUIObject[]{
          obj
        };
    }

    public CreditsFloatingButton(GUIObject[] objs) {
        buttons = objs;
    }

    @Override
    public void release() {
        if(releasing) return;
        releasing = true;
        buttons = null;
        super.release();
        releasing = false;
    }

    @Override
    public void render(PolygonSpriteBatch sb) {
        for(GUIObject button : buttons) {
            button.paintOpaque(sb);
        }
    }

    @Override
    public void layout(float y) {
        top = y;
        for(GUIObject button : buttons) {
            button.setPosition(button.getPosX(), (int)y);
        }
        // The height comes from buttons[0], so the array must hold at least one button. For
        // example, height 80 and spacing 5 give bottom = y + 85.
        bottom = y + buttons[0].height + spacing;
    }

    /**
     * Checks the buttons in array order. Returns the id of the first one touched, or -999 if none
     * is.
     */
    public int getTouchedId(int x, int y) {
        for(GUIObject button : buttons) {
            if(button.isTouched(x, y)) {
                return button.getObjectId();
            }
        }
        return -999;
    }
}
