/*
 * Abstract base for screens: subclasses supply rendering, input and lifecycle handlers. The base
 * registers itself as Game.gameView, sends view and home-pressed analytics and keeps sub views. It
 * also runs the per-frame updateView, which starts the view and performs any queued transition. A
 * transition is queued with setPendingEvent and carried out in updateView only when transitions
 * are enabled and no Android ad is showing; -999 means nothing is pending.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.shop.LimitedTimeOfferPack;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Abstract class to be derived to create a view in game
 *
 */
public abstract class GameView implements GameViewInterface {
    public static Screen currentScreen;
    /**
     * Subviews to be drawn in the current view
     */
    public ArrayList<GuiSubGameView> subViews = new ArrayList<>();
    /**
     * To check if releasing view
     */
    public boolean isReleasing = false;
    /**
     * The pending transition event to be processed in updateView()
     */
    public int pendingEvent = -999;
    public int viewId;
    /**
     * To check if the first updateView() call has run
     */
    public boolean isInitialized = false;
    public String place;
    public boolean isLoaded;
    public boolean isActive;


    /**
     * Place names the view and is sent with view analytics when not empty
     *
     * @param place
     */
    public GameView(String place) {
        this.place = place;
        isActive = false;
        this.isLoaded = false;
        // Building a view makes it the current Game.gameView at once.
        Game.gameView = this;
        // An empty place skips analytics; place must not be null, since equals is called on it.
        if (!place.equals("")) {
            sendViewAnalytics(place, "NA");
        }
    }

    public static void releaseStatic() {
    }

    /**
     * Sends view related analytics
     *
     * @param viewName
     * @param screenName
     */
    public void sendViewAnalytics(String viewName, String screenName) {
        // Currency slot 1 is sent as currency and slot 0 as currencyPremium; any exception is
        // printed and swallowed, so analytics cannot stop view creation.
        try {
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("ViewName", viewName);
            data.put("ScreenName", screenName);
            data.put("currency", "" + PlayerWallet.getCurrency(1));
            data.put("currencyPremium", "" + PlayerWallet.getCurrency(0));
            AnalyticsManager.logEvent("GameView", data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawBatch(PolygonSpriteBatch pbp) {
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public void removeSubView(GuiSubGameView guiSubGameView) {
        subViews.remove(guiSubGameView);
    }

    public void onLimitedOfferShown(ScreenLimitedTimeOffer screenLimitedTimeOffer) {
        // An impression is tracked only when tracking is enabled and not suppressed, and the
        // screen has an offer pack.
        if (Game.offerTrackingEnabled && !Game.offerTrackingSuppressed && screenLimitedTimeOffer != null) {
            if (screenLimitedTimeOffer.offerPack != null) {
                screenLimitedTimeOffer.offerPack.trackEvent(LimitedTimeOfferPack.EVENTS.IMPRESSION);
            }
        }
    }

    public abstract void render3D(ModelBatch modelBatch);

    public abstract void render2D(PolygonSpriteBatch pbp);

    public abstract void load();

    public abstract void onStart();

    public void onScreenChanged(Screen currentScreen) {
    }

    public abstract void onBack();


    public abstract void onKeyPressed(int keyCode);


    public abstract void onKeyReleased(int keyCode);

    public abstract void onDestroy();

    public abstract void onUserInput(int screenId, String data);


    public abstract void onPointerMoved(int x, int y);


    public abstract void onDataEvent(int requestType, int requestId, String status[]);

    public abstract void onTouchDragged(int x, int y, int pointer);

    public abstract void onTouchDown(int x, int y, int pointer);

    public abstract void onTouchUp(int x, int y, int pointer);

    public abstract void renderGui(PolygonSpriteBatch pbp, float alpha);

    public int getState() {
        return -1;
    }

    /**
     * Sets the transition to happen in updateView()
     *
     * @param nextEvent
     */
    public void setPendingEvent(int nextEvent) {
        pendingEvent = nextEvent;
    }

    /**
     * Returns the constant -1 in this class rather than the pendingEvent field.
     */
    public int getPendingEvent() {
        return -1;
    }



    public void addSubView(GuiSubGameView guiSubGameView) {
        subViews.add(guiSubGameView);
    }

    /**
     * Release the view
     */
    @Override
    public abstract void deallocate();

    /**
     * Per-frame update of the view, also runs the pending transition
     */
    public final void updateView() {
        if (!isInitialized) {
            if (GameManager.instance != null) {
            }
            isInitialized = true;
        }
        // Finished item-building tasks and the debug display are serviced on every frame before
        // the view's own logic.
        ItemBuilder.completeFinishedTasks();
        DebugScreenDisplay.updateDisplay();
        // onStart and the offer and music updates run on every frame in which isLoaded is false,
        // so they repeat until isLoaded is set.
        if (!isLoaded) {
            LimitedTimeOfferManager.updateOffers();
            onStart();
            MusicManager.update();
        }

        // On Android a null ad state counts as no ad showing; other platforms skip the ad check.
        if (Game.viewTransitionsEnabled && (!PlatformService.isAndroid() || AdManager.getAdState() == null || AdManager.getAdState() == AdManager.AdStates.notshowing)) {
            if (pendingEvent != -999) {
                // while a start animation plays, only some transitions are delayed
                if ((GameManager.currentView.viewId != 508 && GameManager.currentView.viewId != 444) || !Game.waitForStartAnimation) {
                    Game.transitionToView(pendingEvent);
                    pendingEvent = -999;
                } else {
                    // Events other than 523 and 507 transition at once; those two wait for the
                    // menu frame counter.
                    if (pendingEvent != 523 && pendingEvent != 507) {
                        Game.transitionToView(pendingEvent);
                        pendingEvent = -999;
                        return;
                    }
                    // isLoaded is held true while waiting so onStart is not rerun; once
                    // ViewMenu.frameCounter exceeds 2, for example at 3, it is cleared and the
                    // transition runs.
                    if (!isLoaded) {
                        isLoaded = true;
                    }
                    if (ViewMenu.frameCounter > 2) {
                        isLoaded = false;
                        Game.transitionToView(pendingEvent);
                        pendingEvent = -999;
                        return;
                    }
                }
            }
        }
    }

    public void releaseSubViews() {
        // Re-entry guard so a nested call during clearing returns at once.
        if (isReleasing == true)
            return;
        isReleasing = true;
        if (subViews != null) {
            subViews.clear();
        }
        isReleasing = false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public ArrayList getSubViews() {
        return subViews;
    }

    /** Told when an ad file failed to download; a view that waits for one overrides this. */
    public void onAdDownloadFailed(String filepath) {
    }

    public void onBackPressed() {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    /**
     * Sends place as it is, even when empty; the inner try ignores even a failure to print the
     * exception.
     */
    public void sendHomePressedAnalytics() {
        try {
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("place", place);
            data.put("ScreenName", "NA");
            data.put("currency", "" + PlayerWallet.getCurrency(1));
            data.put("currencyPremium", "" + PlayerWallet.getCurrency(0));
            AnalyticsManager.logEvent("HomePressed", data, false);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
            }
        }
    }

    public void onTextInput(String txt) {
    }

    public void onTextChanged(String text) {
    }
}
