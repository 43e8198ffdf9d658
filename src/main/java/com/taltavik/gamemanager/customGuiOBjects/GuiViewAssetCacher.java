/*
 * Static holder for the dialog assets: loadAssets loads the click sound, the close image, the box
 * and button textures with their nine-patches and drawables, and two fonts, and DialogBoxView and
 * DialogBoxButton read them through these fields. loadAssets must run before any dialog is built,
 * because the dialog constructor reads the font and drawables.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class GuiViewAssetCacher {

    public static Texture boxTexture;
    public static Texture buttonTexture;
    public static GameFont dialogFont, tipsFont;
    public static NinePatchDrawable buttonDrawable;
    public static NinePatchDrawable boxDrawable;
    public static NinePatch buttonPatch, boxPatch;
    //DailyReward view
    public static Bitmap closeImage;

    /**
     * Only clears references without disposing anything; the textures and boxDrawable stay set.
     */
    public static void releaseFonts() {
        boxPatch = null;
        buttonDrawable = null;
        dialogFont = null;
        tipsFont = null;


    }


    public static void loadAssets() {
        SoundManager.loadSound(Constants.SOUND.BUTTON_CLICK);
        closeImage = new Bitmap("Images\\GUI\\DailyRewardScreen\\close");


        boxTexture = new Texture("Images/boxpatch_9v3.png");
        buttonTexture = new Texture("Images/buttonpatch.9.png");
        // NinePatch takes the left, right, top and bottom border widths in texture pixels.
        boxPatch = new NinePatch(boxTexture, 181 + 1, 202 + 1, 89 + 1, 104 + 1);

        buttonPatch = new NinePatch(buttonTexture, 23, 24, 20, 19);
        boxDrawable = new NinePatchDrawable(boxPatch);
        buttonDrawable = new NinePatchDrawable(buttonPatch);

        // A failed font load only prints the stack trace; if dialogFont throws, tipsFont is not
        // assigned either.
        try {

            dialogFont = new GameFont("fonts/dialogueBoxFont/font");
            tipsFont = new GameFont("fonts/tipsFont/font");


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls dispose on each field before clearing it, so it must follow loadAssets and run only
     * once per load; tipsFont is cleared without being disposed.
     */
    public static void dispose() {
        closeImage.dispose();
        closeImage = null;
        boxTexture.dispose();
        boxTexture = null;
        buttonTexture.dispose();
        buttonTexture = null;
        buttonPatch = null;
        boxPatch = null;
        boxDrawable = null;
        buttonDrawable = null;

        dialogFont.dispose();
        dialogFont = null;
        tipsFont = null;
    }


}
