/*
 * A dialog sub view that draws a title, a body text and a row of buttons inside a nine-patch box
 * centred on the screen. The constructor translates all strings, sizes the box from the body text
 * and lays out one DialogBoxButton per label; each onStart call raises alpha and render2D draws
 * with it. A pointer down on a button presses it, and the button then fires and removes this
 * dialog after its fade; the optional close button reports id 555 through onActivityResult and
 * removes the view on the next pointer up. releaseSubViews drops references and disposes the text
 * boxes once.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtDialogBoxInterface;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class DialogBoxView extends GuiSubGameView implements ExtDialogBoxInterface {

    /**
     * Layout values in the same units as GameManager.screenWidth and screenHeight; together they
     * define totalHeight and the button row position.
     */
    public final int buttonHeight = 50;
    public final int buttonWidth = 200;
    public final int buttonSpacing = 50;
    public final int topOffset = 90;
    public final int titleOffset = 50;
    public final int buttonGap = 40;
    public final int bottomPadding = 90;
    public final float fadeScale = 0.75f;
    public final int maxLines = 8;
    public final float fullScale = 1f;
    public final float minScale = 0.8f;
    public final String localizedBody;
    /**
     * Computed once from the screen width at construction and not updated afterwards.
     */
    public final int maxWidth = (int) (0.8f * GameManager.screenWidth);
    public DialogBoxButtonInfo[] buttonInfos;
    public boolean dismissOnButton;
    public GUIObject closeButton;
    /**
     * Set by a close-button press and consumed by the next pointer up that misses every button.
     */
    public boolean closePending;
    /**
     * This initialiser runs before the constructor body, which may replace it with 0.7 of the
     * screen width.
     */
    public int boxWidth = (int) (0.6f * GameManager.screenWidth);
    public DialogBoxButton[] buttons;
    public String[] labels;
    public String[] callbackArgs;
    public float scale;
    public TextBox titleText;
    public int totalHeight;
    public TextBox bodyText;
    public NinePatchDrawable boxDrawable;
    public NinePatchDrawable buttonDrawable;
    public int contentWidth;
    public float alpha;
    public Color tint;
    public boolean disposed = false;


    public DialogBoxView(int viewId, String title, String body, String[] labels, String[] callbackArgs) {
        super("");
        // boxWidth is 0.6 of GameManager.screenWidth by default and 0.7 unless
        // Game.narrowDialogs is set. maxWidth is 0.8.
        if (!Game.narrowDialogs)
            boxWidth = (int) (0.7f * GameManager.screenWidth);
        alpha = 0;
        scale = 0;
        String body_ = LocalizationManager.translate(body);
        String title_ = LocalizationManager.translate(title);
        for (int j = 0; j < labels.length; j++) {
            // Labels are translated in place, so the caller's array ends up holding the translated
            // strings.
            labels[j] = LocalizationManager.translate(labels[j]);

        }
        this.viewId = viewId;
        this.labels = labels;
        this.callbackArgs = callbackArgs;
        tint = new Color(Color.WHITE);
        boxDrawable = GuiViewAssetCacher.boxDrawable;
        buttonDrawable = GuiViewAssetCacher.buttonDrawable;

        // contentWidth is the box width used for drawing and for the title; the body wraps at
        // three quarters of it.
        contentWidth = (int) Utility.clamp(boxWidth, maxWidth, GuiViewAssetCacher.dialogFont.getTextWidth(body_));

        titleText = new TextBox(GuiViewAssetCacher.dialogFont, contentWidth, title_, 1, 4, 1f, 5);
        bodyText = new TextBox(GuiViewAssetCacher.dialogFont, (int) (contentWidth * 0.75f), body_, 1, 4, 0.8f, maxLines);
        // Kept for show(), which displays it as a plain message when no current view exists.
        localizedBody = body_;

        // For example a title 30 high and a body 100 high give 90 + 30 + 50 + 100 + 50 + 40 + 90 =
        // 450.
        totalHeight = topOffset + titleText.height + titleOffset + bodyText.height + buttonHeight + buttonGap + bottomPadding;


        // create buttons
        buttons = new DialogBoxButton[labels.length];
        GUIObject guiButton;
        // Each button centre lies 40 below the body plus half of buttonHeight, leaving
        // bottomPadding 90 below the row.
        for (int i = 0; i < labels.length; i++) {
            // The button row is centred on half of screenWidth. With two labels the row is
            // 2*200+50 = 450 wide, so the button centres sit 125 left and right of the middle.
            guiButton = GUIObject.createText(i, labels[i],
                    (GameManager.screenWidth / 2) - (labels.length * buttonWidth + (labels.length - 1) * buttonSpacing) / 2 + i * (buttonWidth + buttonSpacing) + buttonWidth / 2,
                    (int) (GameManager.screenHeight / 2) - totalHeight / 2 + topOffset + titleText.height + titleOffset + bodyText.height + buttonGap + buttonHeight / 2,
                    buttonWidth, buttonHeight
            );
            // Button i reports index i, and no push actions are attached.
            buttons[i] = new DialogBoxButton(i, labels[i], guiButton, buttonDrawable, this, null);
        }
    }

    public DialogBoxView(int viewId, String title, String body, boolean dismissOnButton, DialogBoxButtonInfo[] buttonInfos) {
        // labelsOf is static because an argument to this(...) cannot call instance methods.
        this(viewId, title, body, labelsOf(buttonInfos), null);
        // Set after the delegated constructor, so buttons built there read it later in trigger and
        // run these callbacks instead of onActivityResult.
        this.buttonInfos = buttonInfos;
        this.dismissOnButton = dismissOnButton;
    }

    /**
     * Keeps the order of buttonInfos, so button i and buttonInfos[i] refer to the same entry.
     */
    public static String[] labelsOf(DialogBoxButtonInfo[] buttonInfos) {
        String[] labels = new String[buttonInfos.length];
        for(int i=0;i<labels.length;i++) {
            labels[i] = buttonInfos[i].label;
        }
        return labels;
    }

    @Override
    public void renderGui(PolygonSpriteBatch spriteBatch, float deltaTime) {
    }

    @Override
    public void render3D(ModelBatch spriteBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch spriteBatch) {

        tint.a = alpha / 255f;
        // Scale 1, -1 flips the box vertically about its centre, the same way the buttons are
        // drawn.
        boxDrawable.tint(tint).draw(spriteBatch, (GameManager.screenWidth / 2) - contentWidth / 2, (int) (GameManager.screenHeight / 2) - totalHeight / 2, contentWidth / 2, totalHeight / 2, contentWidth, totalHeight, 1, -1, 0);

        titleText.drawRgba(spriteBatch, GameManager.screenWidth / 2, (GameManager.screenHeight / 2) - totalHeight / 2 + topOffset + titleText.height / 2, 1, 255, 201, 14, (int) alpha);
        // Title and body centres stack topOffset, the title height and titleOffset downward from
        // the box top.
        bodyText.drawRgba(spriteBatch, GameManager.screenWidth / 2, (GameManager.screenHeight / 2) - totalHeight / 2 + topOffset + titleText.height + titleOffset + bodyText.height / 2, 1, 255, 255, 255, (int) alpha);

        // Buttons
        for (DialogBoxButton button : buttons) {
            // Each button's draw also advances its own animation and may remove this dialog.
            button.draw(spriteBatch);
        }
        if (closeButton != null) {
            closeButton.paintOpaque(spriteBatch);
        }
        if (Debug.collisionsAndPaths) {
            Bitmap.drawPixelRectColor(spriteBatch, (GameManager.screenWidth / 2) - contentWidth / 2, (int) (GameManager.screenHeight / 2) - totalHeight / 2, contentWidth, totalHeight, 195, 0, 195, 150);
            Bitmap.drawText(spriteBatch, "DialogBoxView", GameManager.screenWidth / 2 - contentWidth / 2, GameManager.screenHeight / 2 - totalHeight / 2);
        }
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
    }

    @Override
    public void load() {

    }

    // Advances the fade-in of the dialog
    @Override
    public void onStart() {
        if (scale < 1) {
            scale += Utility.lerp(0, 0.95f, 0.09f);
        }

        if (alpha < 255) {
            alpha += 15;
        }
    }

    @Override
    public void onMessage(int msg, String data) {

    }

    @Override
    public void onUserInput(int screenId, String data) {
        onMessage(screenId, data);
    }

    @Override
    public void onDataEvent(int clickedButtonId, int dataEventId, String[] data) {

    }


    /**
     * Buttons are checked before the close button and the first touched one wins; the click sound
     * starts on a new thread.
     */
    @Override
    public boolean onPointerDown(int x, int y, int pointerIndex) {

        for (DialogBoxButton button : buttons) {
            if (button.guiObject.isTouched(x, y)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.playSoundOnce(Constants.SOUND.BUTTON_CLICK, false);
                    }
                }).start();
                button.press();
                return true;
            }
        }

        if (closeButton != null && closeButton.isTouched(x, y)) {
            // 555 matches the id given to the close button; callbackArgs is null for dialogs built
            // from buttonInfos.
            GameGDX.instance.onActivityResult(viewId, 555, callbackArgs);
            Game.playMenuSound();
            closePending = true;
            return true;
        }
        return false;

    }

    @Override
    public boolean onPointerUp(int x, int y, int poniterID) {
        // A release over any button is consumed without action, since the button fires from its
        // own draw countdown.
        for (DialogBoxButton button : buttons) {
            if (button.guiObject.isTouched(x, y)) {
                return true;
            }
        }
        if (closePending) {
            closePending = false;
            closeView();
            return true;
        }
        return false;

    }

    @Override
    public void onPointerMoved(int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onDestroy() {

    }

    public void createCloseButton() {
        // Places the close image near the top-right corner of the box, inset by 0.65 of its width
        // and 0.6 of its height; it uses contentWidth and totalHeight, so call it after
        // construction.
        closeButton = GUIObject.createFromBitmap(555, GameManager.screenWidth / 2 + contentWidth / 2 - GuiViewAssetCacher.closeImage.getWidth() * 0.65f, GameManager.screenHeight / 2 - totalHeight / 2 + GuiViewAssetCacher.closeImage.getHeight() * 0.6f, GuiViewAssetCacher.closeImage);
        closeButton.active = true;
    }

    public void closeView() {
        GameManager.currentView.removeSubView(this);
    }

    @Override
    public void deallocate() {

    }

    public boolean isAdded() {
        // Requires GameManager.currentView to be non-null; show checks this before calling.
        ArrayList<GuiSubGameView> views = GameManager.currentView.getSubViews();

        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).viewId == viewId) {
                return true;
            }
        }
        return false;
    }

    public void show() {
        if (GameManager.currentView != null) {
            if (isAdded()) {
                return;
            }
            GameManager.currentView.addSubView(this);
        } else {
            // Without a current view the body text is shown through DebugScreenDisplay for 5000
            // instead.
            DebugScreenDisplay.showMessage(localizedBody, 5000);
        }


    }

    @Override
    public void addToView() {
        // Unlike show, this skips the isAdded check, so repeated calls can attach the same view
        // more than once.
        GameView view = GameManager.currentView;
        if (view != null) {
            view.addSubView(this);
        }
    }

    @Override
    public void releaseSubViews() {
        // The flag makes later calls return at once; render2D and the pointer handlers read the
        // nulled fields, so call this only after the view is no longer shown.
        if (disposed) {
            return;
        }
        disposed = true;
        labels = null;
        callbackArgs = null;
        buttons = null;
        buttonDrawable = null;

        boxDrawable = null;

        if (titleText != null) titleText.dispose();
        titleText = null;

        if (bodyText != null) bodyText.dispose();

        bodyText = null;

        tint = null;
    }

}
