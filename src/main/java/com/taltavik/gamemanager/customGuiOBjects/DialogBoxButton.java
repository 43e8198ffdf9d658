/*
 * One button of a DialogBoxView: a nine-patch background and a label drawn around its GUIObject's
 * centre, with a scale-in, press and fade animation. The dialog calls press() on touch; from then
 * on each draw() lowers alpha by 15 and counts frames, and on the tenth frame it fires trigger()
 * and removes the owning dialog from GameManager.currentView. trigger runs this index's
 * DialogBoxButtonInfo when the dialog has one, otherwise reports the index through
 * GameGDX.instance.onActivityResult, then handles pushJson actions if present.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.pushmessage.PushMessageManager;

import org.json.JSONArray;

/**
 * Button component for a Dialog Box
 */
class DialogBoxButton {
    public int index;
    public NinePatchDrawable background;
    public GUIObject guiObject;
    /**
     * Used as the horizontal and vertical draw scale about the button centre; the negative Y value
     * flips the patch vertically.
     */
    public float offsetX = 0, offsetY = 0;
    public boolean pressed = false;
    /**
     * Starts at 0 and rises 15 per animate() call until 255, which takes 17 calls; after a press
     * the 10 fading frames take it from 255 down to 105.
     */
    public int alpha;
    public int hideCounter = 0;
    public TextBox label;
    public Color tint = new Color(Color.WHITE);
    public DialogBoxView dialog;
    public JSONArray pushJson;

    public DialogBoxButton(int i, String label, GUIObject guiObject, NinePatchDrawable background, DialogBoxView dialog, JSONArray pushJson) {
        index = i;
        this.guiObject = guiObject;
        this.background = background;
        this.label = new TextBox(GuiViewAssetCacher.dialogFont, guiObject.width, label, 1, 4, 0.8f, 5);
        this.dialog = dialog;
        this.pushJson = pushJson;
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        animate();

        if (pressed) {
            hideCounter++;
            alpha -= 15;
        }
        // Checked after the increment, so the action fires on the tenth pressed frame, and trigger
        // runs before the dialog is removed.
        if (hideCounter == 10) {
            hideCounter = 0;
            trigger();
            GameManager.currentView.removeSubView(dialog);
        }

        tint.a = alpha / 255f;
        // GUIObject position is the centre, so half the size is subtracted for the corner and used
        // as the origin, making scaling grow from the centre.
        background.tint(tint).draw(polygonSpriteBatch, guiObject.getPosX() - guiObject.width / 2, guiObject.getPosY() - guiObject.height / 2, guiObject.width / 2, guiObject.height / 2, guiObject.width, guiObject.height, offsetX, offsetY, 0);
        // The label is drawn at full opacity, independent of alpha.
        label.drawRgba(polygonSpriteBatch, guiObject.getPosX(), guiObject.getPosY() + 4, 1f, 255, 255, 255, 255);
        if (Debug.showGrid) guiObject.paintOpaque(polygonSpriteBatch);
    }

    public final void trigger() {
        DialogBoxButtonInfo info;
        // buttonInfos is null for dialogs built from a plain label array, so those always take the
        // onActivityResult path.
        if (dialog.buttonInfos != null && (info = dialog.buttonInfos[index]) != null) {
            info.onClick();

        } else {
            GameGDX.instance.onActivityResult(dialog.viewId, index, dialog.callbackArgs);
        }
        if (pushJson != null)
            PushMessageManager.handleActions(pushJson, false);
    }

    public void press() {
        pressed = true;
        offsetX = 1.2f;
        // A 1.2 scale enlarges the button by a fifth; animate only grows values below 1, so the
        // enlarged size holds until removal.
        offsetY = -1.2f;
    }

    public final void animate() {
        if (offsetX < 1) {
            offsetX += Utility.lerp(0, 0.95f, 0.09f);
        }
        if (offsetY > -1) {
            offsetY += Utility.lerp(0, -0.95f, 0.09f);
        }

        // While pressed, alpha is no longer raised, so the fade-out in draw is not undone.
        if (alpha < 255 && !pressed) {
            alpha += 15;
        }
    }
}
