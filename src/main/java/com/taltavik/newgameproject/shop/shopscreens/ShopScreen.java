/*
 * Serves as the base for shop tabs: subclasses fill buttons, firstButton and lastButton, and this
 * class renders and updates those buttons. It scrolls them horizontally while one pointer drags,
 * then eases or pulls the shift back on each update so the row stays within a margin of 95. Touch
 * down claims a pointer, drag moves the buttons, and touch up frees the pointer and hit-tests
 * every button unless the drag passed 10. buttons must be non-null, with every element a
 * GUIShopObjectPallete, before the update, render, touch or refresh methods run.
 */
package com.taltavik.newgameproject.shop.shopscreens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.GUIShopObjectPallete;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

public abstract class ShopScreen implements  AnimationEventListener, GUIObjectEventListener {

    public final GameView gameView;
    /**
     * Filled by subclass constructors; set to null by unload.
     */
    public GUIObjectAnimated[] buttons;
    public int screenId;
    public int lastTouchX;
    /**
     * Sum of absolute scroll shifts since the current touch began; above 10, the touch counts as a
     * drag and no button is hit-tested on release.
     */
    public int scrollDistance;
    /**
     * Horizontal shift passed to translate for every button, by scrollButtons during drags and by
     * clampScroll on each update.
     */
    public float scrollOffset;
    /**
     * Pointer that owns scrolling; -999 means none.
     */
    public int activeTouchId;
    public GUIObjectAnimated firstButton;
    /**
     * Right-edge reference for clampScroll. Paged grids point it at a rightmost column, which is
     * not necessarily the last element.
     */
    public GUIObjectAnimated lastButton;
    /**
     * Lerp factor clampScroll uses to ease the shift toward 0; some tabs raise it to 0.04.
     */
    public   float scrollSpeed = 0.01f;
    public boolean released = false;

    public ShopScreen(int screenNum, GameView gv) {
        screenId = screenNum;
        gameView = gv;
        lastTouchX = 0;
        scrollDistance = 0;
        activeTouchId = -999;
        scrollOffset = 0;
    }

    /**
     * Maps a page count p to 2p-1, so 1 gives 1, 2 gives 3 and 3 gives 5. Grid tabs use
     * slotForPage(p)*3 - 1 as the lastButton index before clamping it to the array end.
     */
    static public int slotForPage(int pageNumber){
        return (pageNumber - 1) * 2 + 1;
    }

    public void deallocate() {
    }

    /**
     * Drops the buttons, so nothing that iterates buttons may run until they are rebuilt.
     */
    public void unload() {

        if (released)
            return;

        buttons = null;
        released = false;
    }

    public abstract void refreshItems();

    /**
     * When buttons[0]'s left edge passes 95, or lastButton's right edge falls short of
     * GameManager.screenWidth minus 95, the offset is pulled back toward that gap and truncated
     * to int. Otherwise it eases toward 0 at scrollSpeed.
     */
    public void clampScroll(GUIObjectAnimated[] ob, float animTime) {
        // A null array leaves scrollOffset unchanged and moves nothing.
        if (ob == null)
            return;

        // The left check reads ob[0] while the right check reads the lastButton field, so ob
        // should be this screen's buttons. For example, minX 120 with offset 0 exceeds 95, so the
        // shift lerps from 0 toward 95 - 120 = -25 with animTime.
        if (ob[0].getMinX() + scrollOffset > 95) {
            scrollOffset = (int) Utility.lerp(0, -ob[0].getMinX() + 95, animTime);
        } else if (lastButton.getMaxX() + scrollOffset < GameManager.screenWidth - 95) {
            scrollOffset = (int) Utility.lerp(0, GameManager.screenWidth - lastButton.getMaxX() - 95, animTime);
        } else {
            scrollOffset = Utility.lerp(scrollOffset, 0, scrollSpeed);
        }


        // Whichever branch ran, the resulting shift is applied to every button in ob.
        for (GUIObjectAnimated i : ob) {
            i.translate(scrollOffset, 0);
        }
    }

    public void onTouchHint(int x, int y) {

    }

    /**
     * Stops at the first button with canBuy; an empty array gives false.
     */
    public boolean hasActiveItem() {

        boolean active = false;

        for (GUIObjectAnimated g : buttons) {
            GUIShopObjectPallete t = (GUIShopObjectPallete) g;
            if (t.canBuy) {
                active = true;
                break;
            }
        }

        return active;
    }

    @Override
    public boolean onPressed(GUIObject ref) {
        ViewShop.setCurrentScreen(null);
        return false;
    }

    /**
     * Reads dictionary entry String.valueOf(id) and lays the items in one row at half screen
     * height plus 50, 405 apart starting from center. Items with a null or empty description get
     * no image, and at least one entry is needed since buttons[0] is read.
     */
    public void loadButtons(String path, int id) {
        String[] localValues = (String[]) StoreConstants.itemDictionary.get(String.valueOf(id));

        Point offset = new Point((GameManager.screenWidth / 2), (GameManager.screenHeight / 2) + 50);
        buttons = new GUIObjectAnimated[localValues.length];

        for (int i = 0, x = 0; i < localValues.length; i++) {
            String itemDescription = InformationCenter.getItemDescription(localValues[i]);
            Bitmap item = (itemDescription == null || itemDescription.isEmpty()) ? null : new Bitmap(path + itemDescription + ".png");
            buttons[i] = GUIShopObjectPallete.createSimple(i, offset.posX + x++ * 270 * 1.5f, offset.posY, this, item, InformationCenter.getLocalizedText(localValues[i]), InformationCenter.getItemSubtitle(localValues[i]));
            buttons[i].onMessageEvent(localValues[i]);
        }
        firstButton = buttons[0];
        lastButton = buttons[buttons.length - 1];
    }

    @Override
    public boolean onReleased(GUIObject ref){
        return  false;
    }

    public void render(PolygonSpriteBatch p) {
        renderButtons(p);
    }

    public void renderButtons(PolygonSpriteBatch p) {
        for (GUIObjectAnimated e : buttons) {
            e.paintOpaque(p);
        }
    }

    public void onTouchDrag(int pointerID, int x, int y) {
        // Both branches do the same thing: only the pointer that claimed the touch scrolls.
        if (Game.flagV) {
            if (activeTouchId == pointerID) {
                scrollButtons(x, y, buttons);

            }
        } else {
            if (activeTouchId == pointerID)
                scrollButtons(x, y, buttons);
        }
    }

    public void onTouchDown(int pointerID, int x, int y) {

        // A second finger pressed while one is active does not take over scrolling.
        if (activeTouchId == -999) {
            this.activeTouchId = pointerID;
            // With Game.flagV set, lastTouchX keeps its value from the previous drag instead of
            // taking the touch-down x.
            if (!Game.flagV)
                this.lastTouchX = x;
            scrollDistance = 0;
        }
    }

    /**
     * The menu sound plays even when the exit has already started.
     */
    public void startExitAnimation() {
        Game.playMenuSound();

        // Only the first button's state is checked; state 3 there means the exit was already
        // started.
        if (buttons[0].getState() == 3) {
            return;
        }

        for (GUIObjectAnimated j : buttons) {
            j.setState(3);
        }
    }


    public void onTouchUp(int pointerID, int x, int y) {
        // Releasing the owning pointer frees it, and a drag of more than 10 makes the release a
        // scroll rather than a tap. Releases from other pointers always hit-test.
        if (activeTouchId == pointerID) {
            activeTouchId = -999;
            if (scrollDistance > 10)
                return;
        }

        // Every button gets the release point and decides for itself whether it was hit.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].isTouched(x, y);
        }
    }

    public abstract void onHide();

    public void refreshButtonStates() {
        for (GUIObjectAnimated g : buttons) {
            GUIShopObjectPallete t = (GUIShopObjectPallete) g;
            // Re-reads product state for each button's itemId; resetButtonStates below calls
            // refreshKey instead.
            t.refreshProduct(t.itemId);
        }
    }

    public void resetButtonStates() {
        for (GUIObjectAnimated g : buttons) {
            GUIShopObjectPallete t = (GUIShopObjectPallete) g;
            t.refreshKey(t.itemId);
        }
    }

    public void scrollButtons(int x, int y, GUIObjectAnimated[] buttons) {

        // Blends the previous shift with this move's delta using factor 0.5; moving from
        // lastTouchX 100 to x 140 gives a delta of 40.
        scrollOffset = Utility.lerp(scrollOffset, x - lastTouchX, 0.5f);
        // Updated before the check below, so the next delta starts from here even when this step
        // is dropped.
        lastTouchX = x;
        // A blended shift above 100 is dropped without moving buttons or adding distance; negative
        // shifts have no such limit.
        if (scrollOffset > 100)
            return;
        scrollDistance += (int) Math.abs(scrollOffset);
        if (buttons == null)
            return;
        for (GUIObjectAnimated i : buttons) {
            i.translate(scrollOffset, 0);
        }
    }

    /**
     * Works like scrollButtons but blends toward the given offset, and the movement still counts
     * toward scrollDistance.
     */
    public void snapScroll(int offset, GUIObjectAnimated[] buttons) {
        if (buttons == null)
            return;

        scrollOffset = Utility.lerp(scrollOffset, offset, 0.5f);
        scrollDistance += (int) Math.abs(scrollOffset);
        for (GUIObjectAnimated i : buttons) {
            i.translate(scrollOffset, 0);
        }
    }

    @Override
    public String toString() {
        return "Screen: " + screenId;
    }

    /**
     * Buttons update before the clamp, which always uses animTime 0.1.
     */
    public void update() {
        for (GUIObjectAnimated e : buttons) {
            e.update();
        }
        clampScroll(buttons, 0.1f);
    }

    public void onSpecialEvent(String eventName) {

    }

    public void onStateChanged(int newState) {

    }
}
