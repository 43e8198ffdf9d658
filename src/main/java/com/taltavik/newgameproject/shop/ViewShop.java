/*
 * Runs the shop view: the constructor loads the category images and fonts, then hands initShop to
 * Game.executor, and render2D shows an "Opening shop" message for as long as isActive stays true.
 * initShop builds the currency, scroll and back buttons, the category palletes and the static
 * ShopScreen instances through createScreens. After that, render2D and the touch handlers route to
 * overlayScreen if one is set, otherwise to activeScreen, otherwise to the pallete grid, whose
 * scroll state lives in scrollScreen. Releasing a pallete reaches onReleased, which picks a screen
 * through setCurrentScreen. releaseSubViews frees instance resources, and releaseStatic and
 * clearStatics handle the static ones.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.shopscreens.BundleScreen;
import com.taltavik.newgameproject.shop.shopscreens.ComboPackScreen;
import com.taltavik.newgameproject.shop.shopscreens.PetScreen;
import com.taltavik.newgameproject.shop.shopscreens.PowerupScreen;
import com.taltavik.newgameproject.shop.shopscreens.ShopScreen;
import com.taltavik.newgameproject.shop.shopscreens.UtilitiesScreen;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

import java.io.IOException;

/**
 * Shop view. It shows a grid of category palletes until one is picked; after that, drawing and
 * input go to activeScreen. An overlayScreen, when set, takes precedence over both. The screens,
 * fonts, popUp and focusObject are static so the static helpers below can reach them without an
 * instance.
 */
public class ViewShop extends GameView implements AnimationEventListener, GUIObjectEventListener {

    /**
     * Created once in the constructor, only when headingFont is null. All three are assigned
     * together, so headingFont alone stands for the whole set. releaseStatic disposes headingFont
     * and priceFont, while clearStatics only nulls all three references.
     */
    public static GameFont headingFont, priceFont, descriptionFont;
    /**
     * activeScreen == null means the category grid is showing. scrollScreen holds the grid's
     * scroll state and touch ownership rather than a real category.
     */
    public static ShopScreen activeScreen, scrollScreen, spareScreen, utilitiesScreen, petScreen, powerupScreen, bundleScreen, goldenFruitBundleScreen, comboPackScreen;
    /**
     * When non-null, it is drawn over the current screen. It also takes pointer presses and
     * releases before any shop button does.
     */
    public static ConfirmationPopUp popUp;
    /**
     * Set to powerupsPallete in initShop. The grid's clampScroll uses its right edge as the
     * right-hand scroll limit.
     */
    public static GUIObject focusObject;
    public Bitmap fruitIcon, goldenFruitIcon;
    /**
     * Built in initShop, so they stay null until the background task reaches that point.
     */
    public GUIObject coinAddButton, gemAddButton, scrollLeftButton, scrollRightButton;
    public Bitmap currencyBoardImage, plusImage, plusPressedImage, comboPackImage;
    /**
     * Set on a press in onTouchDragged and consumed in onTouchUp, so each button's action fires on
     * release.
     */
    public boolean backPressed, coinAddPressed, gemAddPressed;
    public Bitmap arrowImage, arrowPressedImage;
    /**
     * Assigned by onScreenChanged. While non-null, it takes drawing and most input in place of
     * activeScreen and the grid.
     */
    public Screen overlayScreen;
    
    /**
     * Guards releaseSubViews against re-entry while it is running.
     */
    public boolean disposed = false;
    
    public GUIShopObjectPallete charactersPallete, utilitiesPallete, goldenApplesPallete, fruitsBundlesPallete, petsPallete, powerupsPallete, comboPacksPallete;
    /**
     * Holds six of the seven palletes, with charactersPallete left out. Only these are drawn,
     * updated, scrolled and hit-tested on the grid. The array is null until initShop fills it and
     * again after releaseSubViews.
     */
    public GUIObjectAnimated[] palletes;
    public GUIObject backButton;

    public Bitmap charactersImage, utilitiesImage, bundlesImage, petsImage, powerupImage, backgroundImage, goldenFruitBundlesImage;

    /**
     * Drive the trailing dots of the loading text in render2D.
     */
    public Timer dotTimer;
    public int dotCount;

    public ViewShop() {
        super("ViewShop");
        
        // dotCount advances each time dotTimer.tick() reports true, cycling 0, 1, 2, 3, 0.
        dotTimer = new Timer(0.5f);
        dotTimer.restart();
        dotCount = 0;
        
    	Bitmap.loadPackage("Images/GUI/shop/package");
        loadImages();
        
        try {
            // If one font constructor throws, the fonts after it in this block are not created,
            // and only the stack trace is printed.
            if (headingFont == null) {
                headingFont = new GameFont("Images/GUI/shop/fonts/headingFont");
                priceFont = new GameFont("Images/GUI/shop/fonts/priceFont");
                descriptionFont = new GameFont("Images/GUI/shop/fonts/descriptionFont");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // isActive is set before the task starts so that render2D shows the loading text from the
        // first frame. The finally block clears it whether initShop returns or throws.
        isActive = true;
        Game.executor.execute(() -> {
            try
            {
                initShopInBackground(ViewShop.this);
                // The remaining bitmaps are loaded only when Game.lowMemoryDevice is false.
                if (!Game.lowMemoryDevice)
                    BitmapCacher.loadRemainingBitmaps();
            } catch (Exception e)
            {
                PlatformService.logError("ShopError", e);
            } finally {
                isActive = false;
                PlatformService.getLocalTimeMillis();
            }
        });
    }

    /**
     * Static wrappers let code holding only a ViewShop reach its instance methods. The
     * constructor's task calls this one.
     */
    public static void initShopInBackground(ViewShop viewShop) {
        viewShop.initShop();
    }

    /**
     * Called from scrollScreen.refreshItems, which setCurrentScreen runs when leaving the grid.
     */
    public static void updateShopValues(ViewShop viewShop) {
        viewShop.updatePalleteValues();
    }

    public static GUIObject getFocusObject() {
        return focusObject;
    }

    /**
     * Only drops the references, without calling unload or dispose on anything. releaseStatic is
     * the variant that frees resources.
     */
    public static void clearStatics() {
        headingFont = null;
        priceFont = null;
        descriptionFont = null;
        activeScreen = null;
        scrollScreen = null;
        spareScreen = null;
        utilitiesScreen = null;
        petScreen = null;
        powerupScreen = null;
        bundleScreen = null;
        goldenFruitBundleScreen = null;
        comboPackScreen = null;
        popUp = null;
        focusObject = null;
    }

    /**
     * Places the button at 5% of GameManager.screenWidth and 94% of GameManager.screenHeight. With
     * 1280 and 720 that gives (64, 676). Frame 0 is normal and frame 1 is pressed.
     */
    private GUIObject createBackButton() {
        int posX = (int) (GameManager.screenWidth * 0.05f);
        int posY = (int) (GameManager.screenHeight * 0.94f);
        return GUIObject.createFrames(1, posX, posY, new Bitmap[]{BitmapCacher.backButtonBitmap, BitmapCacher.backButtonPressedBitmap});
    }

    /**
     * Offsets cx and cy by half the text's width and line height. width / 2 is integer division
     * done before scaling. For a width of 101 at scale 2, that gives 50 * 2 = 100, so x = cx -
     * 100.
     */
    private void drawCenteredText(PolygonSpriteBatch g, String text, float cx, float cy, GameFont font, float scale) {
        int width = font.getTextWidth(text);
        int height = font.getLineHeight();
        font.drawColoredScaled(text, g, cx - width / 2 * scale, cy - height / 2 * scale, 255, 255, 255, 255, scale);
    }

    /**
     * Touches five of the screens; comboPackScreen is not included. The static fields must already
     * hold screens, which means createScreens has run.
     */
    public static void pauseShopScreens() {
        utilitiesScreen.refreshButtonStates();
        bundleScreen.refreshButtonStates();
        powerupScreen.refreshButtonStates();
        petScreen.refreshButtonStates();
        goldenFruitBundleScreen.refreshButtonStates();
    }

    /**
     * Covers the same five screens as pauseShopScreens. An exception from any call, including a
     * NullPointerException before createScreens, stops the remaining calls and is only printed.
     */
    public static void resumeShopScreens() {
        try {
            utilitiesScreen.resetButtonStates();
            bundleScreen.resetButtonStates();
            powerupScreen.resetButtonStates();
            petScreen.resetButtonStates();
            goldenFruitBundleScreen.resetButtonStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPopUp(ConfirmationPopUp popUp) {
        ViewShop.popUp = popUp;
    }

    /**
     * Switches the visible category; null returns to the grid. The outgoing screen gets onHide
     * before the new one is refreshed. Leaving the grid refreshes scrollScreen instead, which
     * recomputes the pallete canBuy flags. When activeScreen is null, scrollScreen must already
     * exist.
     */
    public static void setCurrentScreen(ShopScreen screen) {
        if (activeScreen != null) activeScreen.onHide();//notify the screen that it is being hidden
        else scrollScreen.refreshItems();

        if (screen != null) screen.refreshItems();//notify the screen that it is being focused

        activeScreen = screen;
    }

    /**
     * activeScreen usually refers to one of the screens below, and then that screen's unload is
     * called twice.
     */
    public static void releaseStatic() {
        if (activeScreen != null) activeScreen.unload();                activeScreen = null;
        if (scrollScreen != null) scrollScreen.unload();                    scrollScreen = null;
        if (spareScreen != null) spareScreen.unload();                      spareScreen = null;
        if (utilitiesScreen != null) utilitiesScreen.unload();              utilitiesScreen = null;
        if (petScreen != null) petScreen.unload();                          petScreen = null;
        if (powerupScreen != null) powerupScreen.unload();                  powerupScreen = null;
        if (bundleScreen != null) bundleScreen.unload();                    bundleScreen = null;
        if (goldenFruitBundleScreen != null) goldenFruitBundleScreen.unload(); goldenFruitBundleScreen = null;
        if (headingFont != null) headingFont.dispose();                     headingFont = null;
        if (priceFont != null) priceFont.dispose();                         priceFont = null;
        if (popUp != null) popUp.dispose();                                 popUp = null;
    }

    @Override
    public void renderGui(PolygonSpriteBatch g, float realTimeElapsed) {

    }

    @Override
    public void render3D(ModelBatch g) {
    }

    @Override
    public void render2D(PolygonSpriteBatch g) {
        // Centres the background on half of screenWidth and screenHeight. With 1280 and a
        // 1400-wide image, x = 640 - 700 = -60.
        Bitmap.drawBitmap(g, backgroundImage, (GameManager.screenWidth / 2) - backgroundImage.getWidth() / 2, (GameManager.screenHeight / 2) - backgroundImage.getHeight() / 2);

        // While initShop is still running, only the background and the loading text are drawn. The
        // early return keeps the buttons and palletes, which may still be null, from being
        // touched.
        if (isActive) {
            if(dotTimer.tick())
            {
                dotCount++;
                if(dotCount > 3)
                    dotCount = 0;
            }

            // Dots are appended only on low-memory devices; other devices see the plain text.
            String text = "Opening shop";
            if(Game.lowMemoryDevice)
                for(int i = 0; i < dotCount; i++)
                    text += " .";

            // x is centred on the width of the base text at scale 1.5, so added dots grow to the
            // right without moving the start. With 1280 and a width of 200: 640 - 300 / 2 = 490.
            priceFont.drawRotatedAbout(text, g, (GameManager.screenWidth/2) - (1.5f * priceFont.getTextWidth("Opening shop")) / 2, GameManager.screenHeight/2, 1.5f, 0, 0, 0);

            return;
        }

        // An overlay replaces the entire shop frame, including the currency boards and the back
        // button.
        if (overlayScreen != null) {
            overlayScreen.drawOverlay(g);
        }
        else {
            if (activeScreen != null) activeScreen.render(g);
            else for (GUIObjectAnimated pallete : palletes) pallete.paintOpaque(g);

            // The popUp is drawn after the screen or grid but before the currency boards, icons,
            // counts and back button, so those stay on top of it.
            if (popUp != null) popUp.render(g);
            // The board's x is the button's x plus half its width, minus the board width, minus
            // 15. For a gem button at x 960 and width 64 with a 200-wide board: 960 + 32 - 200 -
            // 15 = 777. The icon shares that x and sits 10 px higher.
            Bitmap.drawBitmap(g, currencyBoardImage, gemAddButton.getPosX() + gemAddButton.width / 2 - currencyBoardImage.getWidth() - 15, gemAddButton.getPosY() - currencyBoardImage.getHeight() / 2);
            Bitmap.drawBitmap(g, goldenFruitIcon, gemAddButton.getPosX() + gemAddButton.width / 2 - currencyBoardImage.getWidth() - 15, gemAddButton.getPosY() - currencyBoardImage.getHeight() / 2 - 10);
            gemAddButton.paintOpaque(g);
            Bitmap.drawBitmap(g, currencyBoardImage, coinAddButton.getPosX() + coinAddButton.width / 2 - currencyBoardImage.getWidth() - 15, coinAddButton.getPosY() - currencyBoardImage.getHeight() / 2);
            Bitmap.drawBitmap(g, fruitIcon, coinAddButton.getPosX() + coinAddButton.width / 2 - currencyBoardImage.getWidth() - 15, coinAddButton.getPosY() - currencyBoardImage.getHeight() / 2 - 10);
            coinAddButton.paintOpaque(g);
            // Each count is centred at the button x minus half the board width plus 21 (plus 19
            // for gems). For a coin button at 1216 with a 200-wide board, that is 1216 - 100 + 21
            // = 1137.
            drawCenteredText(g, Utility.formatCount(PlayerWallet.getFruits()), coinAddButton.getPosX() - currencyBoardImage.getWidth() / 2 + 15 + 6, coinAddButton.getPosY() - priceFont.lineHeight/2 + 15, priceFont, 1f);
            drawCenteredText(g, Utility.formatCount(PlayerWallet.getGoldenFruits()), gemAddButton.getPosX() - currencyBoardImage.getWidth() / 2 + 15 + 4, gemAddButton.getPosY() - priceFont.lineHeight/2 + 15, priceFont, 1f);
            backButton.paintOpaque(g);
            // The scroll arrows appear only inside a category screen, never on the grid.
            if (activeScreen != null) drawScrollArrows(g);
        }
    }

    @Override
    public void onBack() {
    }

    // onTouchDown
    @Override
    public void onTouchDown(int handle, int punchX, int punchY) {
        // The overlay gets onPointerMove and then still falls through to the grid scroll check
        // below. activeScreen gets onTouchDrag and returns straight away.
        if(overlayScreen != null) overlayScreen.onPointerMove(handle, punchX, punchY);
        else if (activeScreen != null) {
            activeScreen.onTouchDrag(handle, punchX, punchY);
            return;
        }

        // Palletes move only for the one touch that scrollScreen claimed in onTouchDragged.
        if (scrollScreen != null && scrollScreen.activeTouchId == handle) scrollScreen.scrollButtons(punchX, punchY, palletes);
    }

    // onTouchDragged
    @Override
    public void onTouchDragged(int handle, int x, int y) {
        // This handler does the press-time work. The overlay gets onPointerUp, and then the popUp,
        // the buttons and scroll claiming below still run.
        if(overlayScreen != null)
            overlayScreen.onPointerUp(handle, x, y);
        else if (activeScreen != null) {
            if (scrollLeftButton.isTouched(x, y)) {
                scrollLeftButton.setFrame(1);
                Game.playMenuSound();
                // The left arrow passes +50 and the right arrow -50 to snapScroll over the
                // screen's buttons. Each press shows the pressed frame, plays the menu sound and
                // skips all other handling.
                activeScreen.snapScroll(50, activeScreen.buttons);
                return;
            }

            if (scrollRightButton.isTouched(x, y)) {
                scrollRightButton.setFrame(1);
                Game.playMenuSound();
                activeScreen.snapScroll(-50, activeScreen.buttons);
                return;
            }
        }

        // The popUp swallows the press, so nothing beneath it reacts.
        if (popUp != null) {
            popUp.pointerDown(handle, x, y);
            return;
        }

        // The back button gets no sound here. It plays on release, and only when leaving from the
        // grid.
        if (backButton != null) {
            if (backButton.isTouched(x, y)) {
                backPressed = true;
                backButton.nextFrame();
            }
        }

        if (coinAddButton != null && coinAddButton.isTouched(x, y)) {
            Game.playMenuSound();
            coinAddPressed = true;
            coinAddButton.nextFrame();
        }

        if (gemAddButton != null && gemAddButton.isTouched(x, y)) {
            Game.playMenuSound();
            gemAddPressed = true;
            gemAddButton.nextFrame();
        }

        // activeScreen receives the press after the shop buttons, even when one of them was hit.
        if (activeScreen != null) activeScreen.onTouchDown(handle, x, y);

        // -999 means no touch owns the grid scroll, so the first press takes ownership. lastTouchX
        // is recorded only when Game.flagV is false. scrollDistance is reset so onTouchUp can tell
        // a tap from a drag.
        if (scrollScreen != null && scrollScreen.activeTouchId == -999) {
            scrollScreen.activeTouchId = handle;
            if (!Game.flagV) scrollScreen.lastTouchX = x;
            scrollScreen.scrollDistance = 0;
        }
    }

    // onTouchUp
    @Override
    public void onTouchUp(int handle, int x, int y) {
        // These checks run before any routing. A release over an arrow's area returns here even
        // while the grid is showing and the arrows are not drawn.
        if (scrollLeftButton.isTouched(x, y)) {
            scrollLeftButton.setFrame(0);
            return;
        }

        if (scrollRightButton.isTouched(x, y)) {
            scrollRightButton.setFrame(0);
            return;
        }

        // The popUp takes the release and stops all other handling.
        if (popUp != null) {
            popUp.pointerUp(handle, x, y);
            return;
        }

        // Inside a category, back starts the screen's exit animation. On the grid, it plays the
        // sound and switches directly to view 508. The second nextFrame pairs with the one done on
        // press.
        if (backPressed) {
            backPressed = false;
            if (activeScreen != null) {
                backButton.nextFrame();
                activeScreen.startExitAnimation();
            } else {
                Game.playMenuSound();
                backButton.nextFrame();
                Game.switchViewDirectly(508);
            }
            return;
        }

        // The add buttons open goldenFruitBundleScreen and bundleScreen through setCurrentScreen,
        // so the outgoing screen gets onHide. No return follows, so the new activeScreen then
        // receives onTouchUp below.
        if (gemAddPressed) {
            setCurrentScreen(goldenFruitBundleScreen);
            gemAddButton.nextFrame();
            gemAddPressed = false;

        }

        if (coinAddPressed) {
            setCurrentScreen(bundleScreen);
            coinAddButton.nextFrame();
            coinAddPressed = false;
        }

        // The overlay gets onPointerCancel and then falls through to the grid tap check.
        // activeScreen gets onTouchUp and returns.
        if(overlayScreen != null)
            overlayScreen.onPointerCancel(handle, x, y);
        else if (activeScreen != null){
            activeScreen.onTouchUp(handle, x, y);
            return;
        }

        // scrollScreen must exist here. Lifting the owning touch frees the grid scroll. A drag
        // longer than 10 counts as a scroll and skips the pallete hit test: a scrollDistance of 25
        // returns, while 8 goes on to test palletes.
        if (scrollScreen.activeTouchId == handle) {
            scrollScreen.activeTouchId = -999;
            if (scrollScreen.scrollDistance > 10) return;
        }

        // isTouched is called on all six palletes with the release point; the loop does not stop
        // at the first hit.
        for (int i = 0; i < palletes.length; i++) {
            palletes[i].isTouched(x, y);
        }
    }

    @Override
    public void load() {
    }

    @Override
    public void onScreenChanged(Screen screen)
    {
        // GameView.currentScreen is cleared and the given screen becomes the overlay. Passing null
        // removes the overlay.
        GameView.currentScreen = null;
        overlayScreen = screen;
    }

    @Override
    public void onStart()
    {
        // The popUp is updated first. Then exactly one of the overlay, activeScreen or the grid is
        // advanced.
        if (popUp != null)
            popUp.update();

        if(overlayScreen != null)
            overlayScreen.resetScreen();
        else if (activeScreen != null) activeScreen.update();
        else if (palletes != null) {
            for (GUIObjectAnimated pallete : palletes) {
                pallete.update();
            }
            // The grid only springs back when no touch owns it, so clamping never fights a drag in
            // progress.
            if (scrollScreen.activeTouchId == -999) scrollScreen.clampScroll(palletes, 0.1f);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float lastTime, String message) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void onUserInput(int viewID, String message) {   
        // The overlay gets onMessage, and activeScreen gets the same string through
        // onSpecialEvent. The grid ignores it.
        if (overlayScreen != null)
            overlayScreen.onMessage(message);
        else if (activeScreen != null) activeScreen.onSpecialEvent(message);
    }

    @Override
    public void onDataEvent(int eventId, int oldState, String[] triggerParams) {
        // activeScreen receives only eventId; oldState and triggerParams reach only the overlay.
        if (overlayScreen != null)
            overlayScreen.onCommand(eventId, oldState, triggerParams);
        else if (activeScreen != null) activeScreen.onStateChanged(eventId);
    }

    @Override
    public int getPendingEvent() {
        return 10;
    }

    @Override
    public void onPointerMoved(int x, int y) {
        // Hover moves go to the overlay as onPointerDown, or to activeScreen as onTouchHint.
        if(overlayScreen != null)
            overlayScreen.onPointerDown(x, y);
        else if (activeScreen != null) activeScreen.onTouchHint(x, y);
    }

    @Override
    public void onKeyPressed(int keycode) {

    }

    @Override
    public void onKeyReleased(int keycode) {

    }

    @Override
    public void onDestroy() {
        // Matches the back button's branches: the overlay gets onDraw, a category plays its exit
        // animation, and the grid switches to view 508 without a sound.
        if(overlayScreen != null)
            overlayScreen.onDraw();
        else if (activeScreen != null) activeScreen.startExitAnimation();
        else Game.switchViewDirectly(508);
    }

    public final void createScreens()
    {
        // Grid-only scroll holder with id -1. Its hooks are empty except clampScroll and
        // refreshItems, so passing it to setCurrentScreen would show nothing.
        scrollScreen = new ShopScreen(-1, this) {
            public void renderButtons(PolygonSpriteBatch g) {

            }

            public void onHide() {
            }

            @Override
            public void onTouchDown(int handle, int x, int y) {
            }

            @Override
            public void onTouchDrag(int touchId, int x, int y) {

            }

            @Override
            public void onTouchUp(int touchId, int x, int y) {

            }

            @Override
            public void onTouchHint(int x, int y) {

            }

            @Override
            public void update() {

            }

            @Override
            public void clampScroll(GUIObjectAnimated[] buttons, float f) {
                if (buttons == null) return;

                // The first button's left edge is kept within 95 px of 0, and focusObject's right
                // edge within 95 px of screenWidth. Otherwise the offset decays toward 0 by 4%
                // per call. The offset is then applied to every button. A non-null empty array
                // cannot be passed, since buttons[0] is read.
                if (buttons[0].getMinX() + scrollOffset > 95) scrollOffset = (int) Utility.lerp(0, -buttons[0].getMinX() + 95, f);
                else if (focusObject.getMaxX() + scrollOffset < GameManager.screenWidth - 95)
                    scrollOffset = (int) Utility.lerp(0, GameManager.screenWidth - focusObject.getMaxX() - 95, f);
                else scrollOffset = Utility.lerp(scrollOffset, 0, 0.04f);
                for (GUIObjectAnimated button : buttons) button.translate(scrollOffset, 0);
            }

            // Via updateShopValues, this reruns updatePalleteValues whenever setCurrentScreen
            // leaves the grid.
            public void refreshItems() {
                updateShopValues(ViewShop.this);
            }

            @Override
            public void onSpecialEvent(String message) {
            }

            public void startExitAnimation() {

            }

            @Override
            public void onStateChanged(int eventId) {

            }

            @Override
            public void animationEvent(int i, float f, String s) {

            }

            @Override
            public void animationStateComplete(int i) {

            }

            @Override
            public void deallocate() {

            }
        };

        // bundleScreen and goldenFruitBundleScreen are both built with id 6.
        utilitiesScreen = new UtilitiesScreen(5, this);        
        bundleScreen = new BundleScreen(6, this);
        powerupScreen = new PowerupScreen(2, this);
        petScreen = new PetScreen(3, this);
        goldenFruitBundleScreen = new GoldenFruitBundleScreen(6, this);
        comboPackScreen = new ComboPackScreen(7, this);
    }
    
    /**
     * Runs on the constructor's thread, so backgroundImage exists before the first render2D, which
     * draws it even while loading.
     */
    public final void loadImages()
    {
        charactersImage = new Bitmap("Images/GUI/shop/categories/" + "charactersImage.png");
        petsImage = new Bitmap("Images/GUI/shop/categories/" + "petsImage.png");
        utilitiesImage = new Bitmap("Images/GUI/shop/categories/" + "utilitiesImage.png");
        powerupImage = new Bitmap("Images/GUI/shop/categories/" + "power_upImages.png");
        bundlesImage = new Bitmap("Images/GUI/shop/categories/" + "bundlesImage.png");
        backgroundImage = new Bitmap("Images/GUI/shop/bg.png");
        goldenFruitBundlesImage = new Bitmap("Images/GUI/shop/categories/" + "goldenFruitBundlesImage.png");
        currencyBoardImage = new Bitmap("Images/GUI/shop/currencyBoard.png");
        plusImage = new Bitmap("Images/GUI/shop/plus.png");
        arrowImage = new Bitmap("Images/GUI/shop/arrow.png");
        arrowPressedImage = new Bitmap("Images/GUI/shop/arrowPressed.png");
        plusPressedImage = new Bitmap("Images/GUI/shop/plusPressed.png");
        comboPackImage = new Bitmap("Images/GUI/shop/categories/" + "comboPackImage.png");        
    }

    public final void initShop()
    {
        SoundManager.loadGameplaySounds();
        // Packing is switched off before the BitmapCacher loads and the button bitmaps, and
        // Bitmap.restorePacking near the end undoes it.
        Bitmap.setPacking(Bitmap.Packing.NONE);

        BitmapCacher.loadShopBitmaps();
        BitmapCacher.loadPetBitmaps();
        BitmapCacher.loadPowerupBitmaps();
        BitmapCacher.loadCurrencyBitmaps();
        BitmapCacher.loadUtilityBitmaps();
        BitmapCacher.loadBundleBitmaps();
        BitmapCacher.loadButtonBitmaps();
        BitmapCacher.loadPopUpBitmaps();

        // Track 1 starts only if no music is already playing.
        if (!MusicManager.isPlaying()) MusicManager.changeTrack(1);

        // Both add buttons sit at y = 50, at 95% and 75% of screenWidth. With 1280 that is 1216
        // and 960.
        coinAddButton = GUIObject.createFrames(10, (int) (GameManager.screenWidth * 0.95f), 50, new Bitmap[]{plusImage, plusPressedImage});
        gemAddButton = GUIObject.createFrames(12, (int) (GameManager.screenWidth * 0.75f), 50, new Bitmap[]{plusImage, plusPressedImage});

        // The left arrow reuses the right arrow's images, mirrored by an x scale of -1. Both sit
        // at half the height, at 3% and 97% of the width; with 1280 x 720 that is (38, 360) and
        // (1241, 360).
        scrollLeftButton = GUIObject.createFramesWithScale(-9, new Bitmap[]{arrowImage, arrowPressedImage}, (int) (GameManager.screenWidth * .03f), (int) (GameManager.screenHeight * .5f), -1f, 1f);
        scrollRightButton = GUIObject.createFrames(-10, (int) (GameManager.screenWidth * .97f), (int) (GameManager.screenHeight * .5f), new Bitmap[]{arrowImage, arrowPressedImage});
        viewId = 515;

        createScreens();
        // The screens must exist before the palletes and updatePalleteValues. -999 marks the grid
        // scroll as unowned.
        scrollScreen.activeTouchId = -999;

        // Grid anchor: half of screenWidth, and half of screenHeight minus 100.
        Point gridLocation = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2 - 100);

        // Columns sit at gridX + n * collisionWidth * 1.5, and the second row is 300 lower. With
        // gridX 640 and a width of 200, n = 1, 2, 3 gives 940, 1240 and 1540. charactersPallete
        // takes column 0 but is not in palletes, so it is never drawn.
        charactersPallete = GUIShopObjectPallete.createScaled(-1, gridLocation.posX, gridLocation.posY + 0, null, charactersImage, null, null, false);
        utilitiesPallete = GUIShopObjectPallete.createScaled(-5, gridLocation.posX + 1 * charactersPallete.getCollisionWidth() * 1.5f, gridLocation.posY + 0, null, utilitiesImage, null, "UTILITIES", false);
        petsPallete = GUIShopObjectPallete.createScaled(-3, gridLocation.posX + 2 * charactersPallete.getCollisionWidth() * 1.5f, gridLocation.posY + 0, null, petsImage, null, "PETS", false);
        powerupsPallete = GUIShopObjectPallete.createScaled(-2, gridLocation.posX + 3 * charactersPallete.getCollisionWidth() * 1.5f, gridLocation.posY + 0, null, powerupImage, null, "POWER UPS", false);
        fruitsBundlesPallete = GUIShopObjectPallete.createScaled(-6, gridLocation.posX + 1 * charactersPallete.getCollisionWidth() * 1.5f, gridLocation.posY + 300, null, bundlesImage, null, "FRUITS BUNDLES", false);
        goldenApplesPallete = GUIShopObjectPallete.createScaled(-7, gridLocation.posX + 2 * charactersPallete.getCollisionWidth() * 1.5f, gridLocation.posY + 300, null, goldenFruitBundlesImage, null, "GOLDEN APPLES BUNDLES", false);
        comboPacksPallete = GUIShopObjectPallete.createScaled(-8, gridLocation.posX + 3 * charactersPallete.getCollisionWidth() * 1.5f, gridLocation.posY + 300, null, comboPackImage, null, "COMBO PACKS", false);
        // powerupsPallete sits in column 3, the rightmost column along with comboPacksPallete, so
        // its right edge bounds the grid scroll.
        focusObject = powerupsPallete;

        setPalleteListeners();

        // Each pallete starts at state 0 and reports releases to this view's onReleased.
        // Best-value marks are cleared, and the "shop" price animation is set.
        palletes = new GUIObjectAnimated[]{utilitiesPallete, petsPallete, powerupsPallete, fruitsBundlesPallete, goldenApplesPallete, comboPacksPallete};
        for (GUIObjectAnimated pallete : palletes) {
            pallete.setState(0);
            pallete.setListener(this);
            ((GUIShopObjectPallete) pallete).clearBestValue();
            ((GUIShopObjectPallete) pallete).clearBestValue2();
            ((GUIShopObjectPallete)pallete).setPriceAnimation("shop");
            pallete.skeleton.update();
            pallete.skeleton.update();
        }

        backButton = createBackButton();
        // The back button is drawn at half size.
        backButton.setScale(0.5f);

        fruitIcon = BitmapCacher.fruitIcon;
        goldenFruitIcon = BitmapCacher.goldenFruitIcon;

        Bitmap.restorePacking();

        // Runs last because it reads both the screens and the palletes built above.
        updatePalleteValues();
    }

    public final void drawScrollArrows(PolygonSpriteBatch g) {
        if (activeScreen.buttons == null) return;

        // The left arrow is active when the first button extends past x = -20. The right arrow is
        // active when the last button's right edge passes screenWidth + 20; with 1280 that is
        // 1300. An inactive arrow is reset to frame 0 so it does not stay drawn pressed.
        scrollLeftButton.active = activeScreen.firstButton.getMinX() < -20;
        if (!scrollLeftButton.active) scrollLeftButton.setFrame(0);

        scrollRightButton.active = activeScreen.lastButton.getMaxX() > GameManager.screenWidth - -20;
        if (!scrollRightButton.active) scrollRightButton.setFrame(0);

        scrollLeftButton.paintOpaque(g);
        scrollRightButton.paintOpaque(g);
    }
    
    /**
     * Instance resources are released before the static ones.
     */
    @Override
    public void deallocate()
    {   
    	releaseSubViews();
    	
    	DeallocateStatic.deallocateAllStatics();
    }

    /**
     * Only these three palletes get canBuy from their screens; the bundle and combo palletes are
     * left as they are. utilitiesPallete, petsPallete and powerupsPallete, and their screens, must
     * be non-null.
     */
    public final void updatePalleteValues()
    {
        utilitiesPallete.canBuy = ViewShop.utilitiesScreen.hasActiveItem();
        petsPallete.canBuy = ViewShop.petScreen.hasActiveItem();
        powerupsPallete.canBuy = ViewShop.powerupScreen.hasActiveItem();
    }

    @Override
    public boolean onPressed(GUIObject button) {
        return false;
    }

    /**
     * Opens the shop screen that belongs to the released category pallete.
     * @param button the button
     */
    @Override
    public boolean onReleased(GUIObject button) {
        // Ids match those given to createScaled in initShop. -1 (characters) and any other id fall
        // through without a screen change. The method always returns false.
        switch (button.getObjectId())
        {
            case -2: //POWER UPS
                setCurrentScreen(powerupScreen);
                break;
            case -3: //PETS
                setCurrentScreen(petScreen);
                break;
            case -5: //UTILITIES
                setCurrentScreen(utilitiesScreen);
                break;
            case -6: //FRUIT BUNDLES
                setCurrentScreen(bundleScreen);
                break;
            case -7: //GOLDEN FRUIT BUNDLE
                setCurrentScreen(goldenFruitBundleScreen);
                break;
            case -8: //COMBO PACK
                setCurrentScreen(comboPackScreen);
                break;
        }
        return false;
    }

    /**
     * The chained call relies on setHeading returning a pallete. All seven palletes, including
     * charactersPallete, must already exist.
     */
    public final void setPalleteListeners() {
        charactersPallete.setHeading(null).playPurchaseEffect(null);
        utilitiesPallete.setHeading(null).playPurchaseEffect(null);
        fruitsBundlesPallete.setHeading(null).playPurchaseEffect(null);
        petsPallete.setHeading(null).playPurchaseEffect(null);
        powerupsPallete.setHeading(null).playPurchaseEffect(null);
        goldenApplesPallete.setHeading(null).playPurchaseEffect(null);
        comboPacksPallete.setHeading(null).playPurchaseEffect(null);
    }

    @Override
    public void releaseSubViews() {
    	// The flag blocks a nested call during disposal. It is reset at the end, so a later call
    	// runs again, but the null checks skip fields already freed.
    	if(disposed) {
			return;
		}
    	disposed = true;

        if (charactersPallete != null) {
            charactersPallete.dispose();
            charactersPallete = null;
        }
        if (utilitiesPallete != null) {
            utilitiesPallete.dispose();
            utilitiesPallete = null;
        }

        if (goldenApplesPallete != null) {
            goldenApplesPallete.dispose();
            goldenApplesPallete = null;
        }

        if (fruitsBundlesPallete != null) {
            fruitsBundlesPallete.dispose();
            fruitsBundlesPallete = null;
        }

        if (petsPallete != null) {
            petsPallete.dispose();
            petsPallete = null;
        }

        if (powerupsPallete != null) {
            powerupsPallete.dispose();
            powerupsPallete = null;
        }

        // Only the array reference is dropped here; its members were disposed above through their
        // own fields.
        palletes = null;
        if (backButton != null) {
            backButton.dispose();
            backButton = null;
        }

        if (charactersImage != null) {
            charactersImage.dispose();
            charactersImage = null;
        }
        if (utilitiesImage != null) {
            utilitiesImage.dispose();
            utilitiesImage = null;
        }
        if (bundlesImage != null) {
            bundlesImage.dispose();
            bundlesImage = null;
        }
        if (petsImage != null) {
            petsImage.dispose();
            petsImage = null;
        }
        if (powerupImage != null) {
            powerupImage.dispose();
            powerupImage = null;
        }
        if (backgroundImage != null) {
            backgroundImage.dispose();
            backgroundImage = null;
        }
        if (goldenFruitBundlesImage != null) {
            goldenFruitBundlesImage.dispose();
            goldenFruitBundlesImage = null;
        }

        // initShop copied these references from BitmapCacher, so dispose acts on the same Bitmap
        // objects that BitmapCacher.fruitIcon and goldenFruitIcon hold.
        if (fruitIcon != null) {
            fruitIcon.dispose();
            fruitIcon = null;
        }

        if (goldenFruitIcon != null) {
            goldenFruitIcon.dispose();
            goldenFruitIcon = null;
        }

        if (coinAddButton != null) {
            coinAddButton.dispose();
            coinAddButton = null;
        }
        if (gemAddButton != null) {
            gemAddButton.dispose();
            gemAddButton = null;
        }

        if (currencyBoardImage != null) {
            currencyBoardImage.dispose();
            currencyBoardImage = null;
        }

        if (plusImage != null) {
            plusImage.dispose();
            plusImage = null;
        }
        if (plusPressedImage != null) {
            plusPressedImage.dispose();
            plusPressedImage = null;
        }
        // Cleared once disposal finishes, so the next call is not blocked.
        disposed = false;
    }
}
