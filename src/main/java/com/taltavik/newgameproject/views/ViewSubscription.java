/*
 * Runs the subscription shop screen and the static purchase and revocation logic for the four
 * subscription tiers. The constructor builds four animated pack cards side by side. Each frame,
 * onStart lets the anonymous ShopScreen ease the row back inside the margins, and render2D draws
 * the cards with a price or " Active" label on each card's "price" bone. Touch handlers share the
 * ShopScreen's activeTouchId, lastTouchX and scrollDistance to tell a drag from a tap, and a tap
 * on a card calls IAPManager.verifyPurchase. onPurchaseComplete and onSubscriptionRevoked then set
 * the Game tier flags, unlock or revoke the tier's item list, and keep per-tier Storage keys that
 * control the expiry dialog.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.SubscriptionPurchaseManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.Information;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.shopscreens.ShopScreen;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

/**
 * Acts as both the view and the animation and GUI listener handed to each SpineSkeleton and pack
 * it creates. Several fields are static, so building a second instance replaces the shared
 * shopScreen and background.
 */
public class ViewSubscription extends GameView implements AnimationEventListener, GUIObjectEventListener {
    /**
     * These stay null until initProductIds runs, which the constructor does first. The static
     * purchase and revoke helpers read them, so they depend on a view having been built or on
     * initProductIds being called directly.
     */
    public static String[] weeklyProductIds = null;
    public static String[] quarterlyProductIds = null;
    public static String[] monthlyProductIds = null;
    public static String[] yearlyProductIds = null;

    public GUIObject closeButton;
    /**
     * Static, and reassigned by createShopScreen on every construction. The touch handlers and
     * onStart all read whichever instance was built last.
     */
    public static ShopScreen shopScreen;
    public static Bitmap background;
    public Bitmap arrowBitmap;
    public Bitmap arrowPressedBitmap;

    public GUIObjectAnimated weeklyPack;
    public GUIObjectAnimated monthlyPack;
    public GUIObjectAnimated quarterlyPack;
    public GUIObjectAnimated yearlyPack;

    public GUIObjectAnimated[] packs;

    /**
     * Margin in pixels that clampScroll keeps between the screen edges and the first and last
     * pack.
     */
    private static final int HEADAR_TEXT_GAP = 95;

    /**
     * Set when a drag passes over the close button, then consumed by the next onTouchUp, which
     * leaves the view.
     */
    public boolean backPressed;

    public GameFont font;
    /**
     * textOffset shifts every price label left by this many pixels, and fontScale scales it. Both
     * are applied in render2D.
     */
    public int textOffset = 0;
    public float fontScale = 1;

    /** Arrow Button to Scroll the List of Pack */
    public GUIObject scrollLeftButton;
    /** Arrow Button to Scroll the List of Pack*/
    public GUIObject scrollRightButton;

    /**
     * The outermost cards in the row. drawScrollArrows reads their edges to decide whether either
     * arrow is active.
     */
    public GUIObjectAnimated firstPack;
    public GUIObjectAnimated lastPack;

    /**
     * Product ids and common bitmaps are loaded before any GUI object that uses them is built. The
     * shop screen must exist before activeTouchId is set on it. Packs are laid out before their
     * text words are attached, and the skeletons are updated once before the arrows are placed.
     */
    public ViewSubscription() {
        super("ViewSubscription");
        viewId = 333;

        initProductIds();

        BitmapCacher.loadCommonBitmaps();

        background = new Bitmap("Images\\subscriptionScreen\\bg.png");
        arrowBitmap = new Bitmap("Images\\subscriptionScreen\\arrow.png");
        arrowPressedBitmap = new Bitmap("Images\\subscriptionScreen\\arrowPressed.png");

        /* Close Button **/
        closeButton = createCloseButton();
        /** Sroll Functionality **/
        createShopScreen();

        // -999 means no pointer owns the scroll. onTouchDragged claims the scroll only while this
        // value holds, and onStart clamps only while it holds.
        shopScreen.activeTouchId = -999;
        GUIObjectAnimated[] packs = new GUIObjectAnimated[4];
        /** list of Relative position of different packs starting with most left pack */
        Point[] relativePacksPosition = new Point[4];

        // Built only to read the card's collision width, which sets the spacing of all four cards.
        GUIObjectAnimated tempWeeklyPack = GUIObjectAnimated.createWithSkeleton(0, new SpineSkeleton(this, new SkeletonResources("Images\\subscriptionScreen\\subscriptions\\weeklyPack\\weeklyPack_skeleton\\", 0.2f)), 0, 0, new String[]{"weeklyPack", "weeklyPack", "weeklyPack", "weeklyPack"}, this);
        float weeklyPackCollisionWidth = tempWeeklyPack.getCollisionWidth();

        // Cards sit 1.5 collision widths apart, starting one width left of centre plus 30. For
        // example, with a 1280 px screen and a width of 200 the x values are 470, 770, 1070 and
        // 1370, so the last card starts off screen and needs scrolling.
        relativePacksPosition[0] = new Point((GameManager.screenWidth / 2.0f) - (weeklyPackCollisionWidth) + 30, GameManager.screenHeight / 2.0f);
        relativePacksPosition[1] = new Point((GameManager.screenWidth / 2.0f) + (weeklyPackCollisionWidth / 2) + 30, GameManager.screenHeight / 2.0f);
        relativePacksPosition[2] = new Point((GameManager.screenWidth / 2.0f) + (weeklyPackCollisionWidth * 2) + 30, GameManager.screenHeight / 2.0f);
        relativePacksPosition[3] = new Point((GameManager.screenWidth / 2.0f) + (weeklyPackCollisionWidth * 3.5f) + 30, GameManager.screenHeight / 2.0f);

        // Object ids 1 to 4 are the same values that purchaseByPackIndex switches on. Changing an
        // id here changes which product a tap buys.
        packs[0] = weeklyPack = GUIObjectAnimated.createWithSkeleton(1,
          new SpineSkeleton(this, new SkeletonResources("Images\\subscriptionScreen\\subscriptions\\weeklyPack\\weeklyPack_skeleton\\", 0.2f)),
          relativePacksPosition[0].posX, relativePacksPosition[0].posY,
          new String[]{"weeklyPack", "weeklyPack", "weeklyPack", "weeklyPack"}, this);

        packs[1] = monthlyPack = GUIObjectAnimated.createWithSkeleton(2,
          new SpineSkeleton(this, new SkeletonResources("Images\\subscriptionScreen\\subscriptions\\monthlyPack\\monthlyPack_skeleton\\", 0.2f)),
          relativePacksPosition[1].posX, relativePacksPosition[1].posY,
          new String[]{"monthlyPack", "monthlyPack", "monthlyPack", "monthlyPack"}, this);

        packs[2] = quarterlyPack = GUIObjectAnimated.createWithSkeleton(3,
          new SpineSkeleton(this, new SkeletonResources("Images\\subscriptionScreen\\subscriptions\\QuaterlyPack\\QuaterlyPack_skeleton\\", 0.2f)),
          relativePacksPosition[2].posX, relativePacksPosition[2].posY,
          new String[]{"QuaterlyPack", "QuaterlyPack", "QuaterlyPack", "QuaterlyPack"}, this);

        packs[3] = yearlyPack = GUIObjectAnimated.createWithSkeleton(4,
          new SpineSkeleton(this, new SkeletonResources("Images\\subscriptionScreen\\subscriptions\\yearlyPack\\yearlyPack_skeleton\\", 0.2f)),
          relativePacksPosition[3].posX, relativePacksPosition[3].posY,
          new String[]{"yearlyPack", "yearlyPack", "yearlyPack", "yearlyPack"}, this);

        this.packs = packs;

        /** Creating AnimationWord for TextBox Slot **/
        if(!Game.hidePackTexts){
            /** Creating Animation Word for Monthly Pack*/
           createWord(monthlyPack.skeleton, "Weapons", "pack/Weapons", "pack/Weapons", GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
           createWord(monthlyPack.skeleton, "Fruits", "pack/Fruits_txt", "pack/Fruits_txt",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
           createWord(monthlyPack.skeleton, "~ Fruits", "pack/GoldenApples", "pack/GoldenApples",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.6f);
           createHighlightedWord(monthlyPack.skeleton, "Subscription", "pack/MONTHLY", "pack/MONTHLY",null).setOffset(0,10f,0.7f);
           createHighlightedWord(monthlyPack.skeleton, "Monthly", "pack/SUBSCRIPTION", "pack/SUBSCRIPTION", GuiViewAssetCacher.dialogFont).setOffset(0,15f,0.8f);

            /** Creating Animation Word for Weekly Pack*/
            createWord(weeklyPack.skeleton, "Weapons", "pack/Weapons", "pack/Weapons", GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
            createWord(weeklyPack.skeleton, "Fruits", "pack/Fruits_txt", "pack/Fruits_txt",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
            createWord(weeklyPack.skeleton, "~ Fruits", "pack/GoldenApples", "pack/GoldenApples",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.6f);
            createHighlightedWord(weeklyPack.skeleton, "Subscription", "pack/WEEKLY", "pack/WEEKLY",null).setOffset(0,10f,0.7f);
            createHighlightedWord(weeklyPack.skeleton, "Weekly", "pack/SUBSCRIPTION", "pack/SUBSCRIPTION", GuiViewAssetCacher.dialogFont).setOffset(0,15f,0.8f);

            /** Creating Animation Word for Quarterly Pack*/
            createWord(quarterlyPack.skeleton, "Weapons", "pack/Weapons", "pack/Weapons", GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
            createWord(quarterlyPack.skeleton, "Fruits", "pack/Fruits_txt", "pack/Fruits_txt",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
            createWord(quarterlyPack.skeleton, "~ Fruits", "pack/GoldenApples", "pack/GoldenApples",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.6f);
            createHighlightedWord(quarterlyPack.skeleton, "Subscription", "pack/QUATERLY", "pack/QUATERLY",null).setOffset(0,10f,0.7f);
            createHighlightedWord(quarterlyPack.skeleton, "Quarterly", "pack/SUBSCRIPTION", "pack/SUBSCRIPTION", GuiViewAssetCacher.dialogFont).setOffset(0,15f,0.8f);

            /** Creating Animation Word for Yearly Pack*/
            createWord(yearlyPack.skeleton, "Weapons", "pack/Weapons", "pack/Weapons", GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
            createWord(yearlyPack.skeleton, "Fruits", "pack/Fruits_txt", "pack/Fruits_txt",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.7f);
            createWord(yearlyPack.skeleton, "~ Fruits", "pack/GoldenApples", "pack/GoldenApples",GuiViewAssetCacher.dialogFont).setOffset(0,0,0.6f);
            createHighlightedWord(yearlyPack.skeleton, "Subscription", "pack/YEARLY", "pack/YEARLY",null).setOffset(0,10f,0.5f);
            createHighlightedWord(yearlyPack.skeleton, "Yearly", "pack/SUBSCRIPTION", "pack/SUBSCRIPTION", GuiViewAssetCacher.dialogFont).setOffset(0,15f,0.8f);
        }

        // The price labels in render2D use this font whether or not the pack text words were
        // created above.
        font = GuiViewAssetCacher.dialogFont;
        onCreated();

        // Each skeleton is updated once here so its bones have positions before the first render2D
        // reads the "price" bone.
        for (GUIObjectAnimated pack : this.packs) {
            pack.skeleton.update();
        }

        firstPack = packs[0];
        lastPack = yearlyPack;
        // Both arrows share one pair of frames and sit at 3% and 97% of the screen width, near the
        // bottom. Frame 1 is the pressed look, set in onTouchDragged and cleared on release.
        scrollLeftButton = GUIObject.createFramesWithScale(-9, new Bitmap[]{arrowBitmap, arrowPressedBitmap}, (int) (GameManager.screenWidth * 0.03f), (int) (GameManager.screenHeight * 0.95f), -1, 1);
        scrollRightButton = GUIObject.createFrames(-10, (int) (GameManager.screenWidth * 0.97f), (int) (GameManager.screenHeight * 0.95f), new Bitmap[]{arrowBitmap, arrowPressedBitmap});
    }

    /**
     * Every tier gets the same twelve item keys. fulfillSubscriptions and unsubscribeAll walk that
     * list whenever a tier is granted or revoked.
     */
    public static void initProductIds() {
        String[] originalProductIds = {
                "bossrush",
                "infiniteLives",
                "infiniteBoomerang",
                "infiniteBolas",
                "infiniteAxe",
                "infiniteIceAxe",
                "infiniteFireAxe",
                "infiniteStone",
                "infiniteFireStone",
                "infiniteIceStone",
                "sumi",
                "paddu"
        };
        // All four fields point at one array instance, so writing an element through any of them
        // changes the list for every tier.
        weeklyProductIds = originalProductIds;
        monthlyProductIds = originalProductIds;
        quarterlyProductIds = originalProductIds;
        yearlyProductIds = originalProductIds;
    }

    /**
     * Placed at 5% of the screen width and height at half scale. Its object id of 1 is not checked
     * anywhere in this view, because purchases are looked up only among the packs.
     */
    private GUIObject createCloseButton() {
        return GUIObject.createFramesScaled(1, (int) (GameManager.screenWidth * 0.05f), (int) (GameManager.screenHeight * 0.05f), new Bitmap[]{BitmapCacher.closeButtonBitmap, BitmapCacher.closeButtonPressedBitmap}, 0.5F);
    }

    /**
     * Only clampScroll and snapScroll carry logic. The view drives them, together with the
     * inherited scrollButtons, from its touch handlers and onStart.
     */
    private void createShopScreen() {
        shopScreen = new ShopScreen(-1, this) {
            @Override
            public void clampScroll(GUIObjectAnimated[] item, float maxPointerSpeed) {
                //first item past the left edge gap, snap back to the left end
                if (item == null) {
                    return;
                }
                // Called from onStart while no finger is scrolling. If the first pack's left edge
                // passes the 95 px gap, scrollOffset pulls back by a fraction of the overshoot. For
                // example, getMinX 120 with speed 0.1 gives lerp(0, -25, 0.1) = -2.5, cast to -2.
                // The right end works the same way. Otherwise leftover drag speed decays by 4% per
                // call. If both edges are out, the left test wins. A null array is ignored, but an
                // empty one is not handled.
                if (item[0].getMinX() + scrollOffset > HEADAR_TEXT_GAP) {
                    scrollOffset = (int) Utility.lerp(0, HEADAR_TEXT_GAP - item[0].getMinX(), maxPointerSpeed);
                } else //last item before the right edge gap, snap back to the right end
                    if (item[item.length - 1].getMaxX() + scrollOffset < GameManager.screenWidth - HEADAR_TEXT_GAP) {
                        // Right-end example: a 1280 px screen and a last card edge at 1100 give
                        // 1280 - 1100 - 95 = 85, and lerp(0, 85, 0.1) = 8.5 is cast to 8, nudging
                        // the row right.
                        scrollOffset = (int) Utility.lerp(0, GameManager.screenWidth - (item[item.length - 1].getMaxX()) - HEADAR_TEXT_GAP, maxPointerSpeed);
                    } else //the items are inside the bounds and can move freely
                        scrollOffset = Utility.lerp(scrollOffset, 0, 0.04f);
                //move all the items

                for (int i = 0; i < item.length; i++) {
                    // translate is applied on every call, so scrollOffset acts as a per-call
                    // movement rather than a total position. The row keeps drifting until the
                    // offset eases to 0.
                    item[i].translate(scrollOffset, 0);
                }
            }

            // This and the following empty overrides mean the anonymous screen draws nothing and
            // handles no touch or animation events itself.
            @Override
            public void refreshItems() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onTouchHint(int pointerX, int pointerY) {

            }

            @Override
            public void update() {

            }

            @Override
            public void render(PolygonSpriteBatch polygonSpriteBatch) {

            }

            @Override
            public void onTouchDown(int i, int i1, int i2) {

            }

            @Override
            public void onTouchDrag(int i, int i1, int i2) {

            }

            @Override
            public void onTouchUp(int i, int i1, int i2) {

            }

            // Each call eases scrollOffset 30% toward DeltaX, so 0 toward 80 gives 24. It adds the
            // truncated size to scrollDistance, which onTouchUp uses to tell a drag from a tap.
            @Override
            public void snapScroll(int DeltaX, GUIObjectAnimated[] item) {
                //take input and convert it to scroll
                scrollOffset = Utility.lerp(scrollOffset, DeltaX, 0.3f);
                scrollDistance += (int) Math.abs(scrollOffset);

                for (int i = 0; i < item.length; i++) {
                    item[i].translate(scrollOffset, 0);
                }
            }

            @Override
            public void startExitAnimation() {

            }

            @Override
            public void onSpecialEvent(String s) {

            }

            @Override
            public void onStateChanged(int i) {

            }

            @Override
            public void animationEvent(int i, float v, String s) {

            }

            @Override
            public void animationStateComplete(int i) {

            }

            @Override
            public void deallocate() {

            }
        };
    }

    // region Subscriptions helpers

    public static boolean isSubscriptionProduct(String item) {
        // Only the four tier ids return true, and any other string returns false. A null id throws
        // NullPointerException, since Java's switch on a String dereferences it.
        switch(item){
            case "monthly_ja3":
            case "quarter_ja3":
            case "annual_ja3":
            case "weekly_ja3": return  true;
        }
        return false;
    }

    /**
     * For each key, the Information entry is looked up, recorded as granted by subscription if it
     * was not already bought, then unlocked and marked purchased. A null array fails in the loop
     * header, outside the try.
     */
    public static void fulfillSubscriptions(String[] ids) {//iterating through pack to activate pack
        Debug.logTag("fullfillSubscription");
        for (String id : ids) {
            // Each id gets its own try, so a key that throws, for example one with no Information
            // entry, is only printed and the remaining keys are still granted.
            try {

                Information packageInfo = InformationCenter.getInformation(id);
                if (id != null) {

                    // The "purchasedBySubscription_" key is written only for items that were not
                    // already purchased, so items bought outright are not tagged as subscription
                    // grants.
                    if (!packageInfo.isPurchased) {
                        Storage.save("purchasedBySubscription_" + packageInfo.key, "true");
                    }
                    packageInfo.unlock();
                    packageInfo.markPurchased(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // region Subscriptions helpers

    public static void giveProductReward(String productId) {
        // Kept as a separate entry point and passes straight through to grantWalletReward.
        grantWalletReward(productId);
    }

    /**
     * Each tier adds two amounts, one to currency type 1 and one to currency type 0, tagged with a
     * source string.
     */
    public static void grantWalletReward(String productId) {
        switch (productId) {
            case "weekly_ja3":
                PlayerWallet.addCurrency(5000, 1, "Subscription_weekly_ja3");
                PlayerWallet.addCurrency(200, 0, "Subscription_weekly_ja3");
                break;
            case "monthly_ja3":
                PlayerWallet.addCurrency(15000, 1, "Subscription_monthly_ja3");
                PlayerWallet.addCurrency(500, 0, "Subscription_monthly_ja3");
                break;
            case "quarter_ja3":
                PlayerWallet.addCurrency(40000, 1, "Subscription_quarter_ja3");
                PlayerWallet.addCurrency(1500, 0, "Subscription_quarter_ja3");
                break;
            // Every id not matched above, not only annual_ja3, reaches this branch and receives
            // the largest amounts.
            default:
                PlayerWallet.addCurrency(150000, 1, "Subscription_annual_ja3");
                PlayerWallet.addCurrency(5000, 0, "Subscription_annual_ja3");
                break;
        }
    }

    /**
     * The left arrow turns active once the first card's left edge is more than 20 px past the
     * screen's left side. The right arrow turns active when the last card extends more than 20 px
     * past the right side. An inactive arrow is reset to its unpressed frame, and both arrows are
     * painted every frame after their flags are set.
     */
    private void drawScrollArrows(PolygonSpriteBatch spriteBatch) {
        if (packs == null) {
            return;
        }

        // Example: a first card at minX -50 enables the left arrow, while minX -10 keeps it
        // inactive.
        scrollLeftButton.active = firstPack.getMinX() < -20;
        if (!scrollLeftButton.active) {
            scrollLeftButton.setFrame(0);
        }
        scrollRightButton.active = lastPack.getMaxX() > GameManager.screenWidth + 20;
        if (!scrollRightButton.active) {
            scrollRightButton.setFrame(0);
        }

        scrollLeftButton.paintOpaque(spriteBatch);
        scrollRightButton.paintOpaque(spriteBatch);
    }

    /**
     * The "gamePurchaseSub" key is removed only when all four tier flags are false. Revoking one
     * tier while another is still active keeps the key.
     */
    public static void clearGamePurchaseFlag() {
        if (!(Game.quarterlySubscription || Game.weeklySubscription || Game.monthlySubscription || Game.annualSubscription)) {
            Storage.remove("gamePurchaseSub");
        }
    }

    /**
     * Revokes every listed key, then checks whether any tier remains active. Callers must clear
     * their tier's Game flag before calling this, or the key is never removed.
     */
    public static void unsubscribeAll(String[] ids) {
        for (String id : ids) {
            SubscriptionPurchaseManager.revokeItem(id);
        }
        clearGamePurchaseFlag();
    }

    // endregion

    public static void onPurchaseComplete(String productId) {
        // The game is marked purchased before the switch, so an unknown product id still sets it
        // even though no tier flag changes. Each known tier sets its flag, shows a confirmation,
        // grants the shared item list, and records a "_shown" key.
        IAPManager.setGamePurchased(true);
        switch(productId){
            case "annual_ja3":
                Game.annualSubscription = true;
                PlatformService.showOkDialog("Purchase Complete", "Congratulations your Yearly Subscription is active now.");
                ViewSubscription.fulfillSubscriptions(ViewSubscription.yearlyProductIds);
                // This key lets onSubscriptionRevoked show the expiry dialog once for this tier.
                Storage.save("annual_ja3_shown", "true");
                break;
            case "monthly_ja3":
                Game.monthlySubscription = true;
                PlatformService.showOkDialog("Purchase Complete", "Congratulations your Monthly Subscription is active now.");
                ViewSubscription.fulfillSubscriptions(ViewSubscription.monthlyProductIds);
                Storage.save("monthly_ja3_shown", "true");
                break;
            case "weekly_ja3":
                Game.weeklySubscription = true;
                PlatformService.showOkDialog("Purchase Complete", "Congratulations your Weekly Subscription is active now.");
                ViewSubscription.fulfillSubscriptions(ViewSubscription.weeklyProductIds);
                Storage.save("weekly_ja3_shown", "true");
                break;
            case "quarter_ja3":
                Game.quarterlySubscription = true;
                PlatformService.showOkDialog("Purchase Complete", "Congratulations your Quarterly Subscription is active now.");
                ViewSubscription.fulfillSubscriptions(ViewSubscription.quarterlyProductIds);
                Storage.save("quarter_ja3_shown", "true");
                break;
        }
    }

    /**
     * Every id is logged, but only the four tier ids change any state. Each case clears the tier
     * flag, shows the expiry dialog if the tier's "_shown" key is "true", and revokes the shared
     * item list.
     */
    public static void onSubscriptionRevoked(String revokedProductId) {
        Debug.logTag("revoke " + revokedProductId);

        switch(revokedProductId){
            case "annual_ja3":
                // The flag is cleared before unsubscribeAll because clearGamePurchaseFlag inside
                // it reads these flags.
                Game.annualSubscription = false;
                // The key is reset to "false" right after the dialog, so a repeated revocation of
                // the same tier shows no second dialog until a new purchase sets it again.
                if (Storage.get("annual_ja3_shown", "false").equals("true")) {
                    PlatformService.showOkDialog("Subscription Expired", "Your Annual Subscription is expired.");
                    Storage.save("annual_ja3_shown", "false");
                }
                ViewSubscription.unsubscribeAll(ViewSubscription.yearlyProductIds);
                break;
            case "monthly_ja3":
                Game.monthlySubscription = false;
                if (Storage.get("monthly_ja3_shown", "false").equals("true")) {
                    PlatformService.showOkDialog("Subscription Expired", "Your Monthly Subscription is expired.");
                    Storage.save("monthly_ja3_shown", "false");
                }
                ViewSubscription.unsubscribeAll(ViewSubscription.monthlyProductIds);
                break;
            case "weekly_ja3":
                Game.weeklySubscription = false;
                if (Storage.get("weekly_ja3_shown", "false").equals("true")) {
                    PlatformService.showOkDialog("Subscription Expired", "Your Weekly Subscription is expired.");
                    Storage.save("weekly_ja3_shown", "false");
                }
                ViewSubscription.unsubscribeAll(ViewSubscription.weeklyProductIds);
                break;
            case "quarter_ja3":
                Game.quarterlySubscription = false;
                if (Storage.get("quarter_ja3_shown", "false").equals("true")) {
                    PlatformService.showOkDialog("Subscription Expired", "Your Quarterly Subscription is expired.");
                    Storage.save("quarter_ja3_shown", "false");
                }
                ViewSubscription.unsubscribeAll(ViewSubscription.quarterlyProductIds);
                break;
        }
    }

    // endregion

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    /**
     * Draw order sets the layering: background, close button, cards, arrows, then the price labels
     * on top.
     */
    @Override
    public void render2D(PolygonSpriteBatch spriteBatch) {

        Bitmap.drawBitmap(spriteBatch, background, 0, 0);
        closeButton.paintOpaque(spriteBatch);
        /**Rendering Packs*/
        for (GUIObjectAnimated pack : packs) {
            pack.paintOpaque(spriteBatch);
        }
        drawScrollArrows(spriteBatch);

        // Labels are centred on the card's "price" bone by subtracting half the text width and
        // half the line height. For example, a bone at x 500 and text 80 px wide start the label
        // at 460 - textOffset. Game.iapPrices indices 0 to 3 follow the card order weekly,
        // monthly, quarterly, yearly.
        if(!Game.weeklySubscription) {
            /** Weekly Pack Subscription Price*/
            font.drawColoredScaledXY(Game.iapPrices[0], spriteBatch, packs[0].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(Game.iapPrices[0]) / 2.0f - textOffset, packs[0].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }
        else {
            font.drawColoredScaledXY(" Active", spriteBatch, packs[0].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(" Active") / 2.0f - textOffset, packs[0].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }
        if(!Game.monthlySubscription) {
            /** Monthly Pack Subscription Price*/
            font.drawColoredScaledXY(Game.iapPrices[1], spriteBatch, packs[1].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(Game.iapPrices[1]) / 2.0f - textOffset, packs[1].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }else {
            font.drawColoredScaledXY(" Active", spriteBatch, packs[1].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(" Active") / 2.0f - textOffset, packs[1].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }
        if(!Game.quarterlySubscription) {
            /** Quarterly Pack Subscription Price*/
            font.drawColoredScaledXY(Game.iapPrices[2], spriteBatch, packs[2].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(Game.iapPrices[2]) / 2.0f - textOffset, packs[2].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }else {
            font.drawColoredScaledXY(" Active", spriteBatch, packs[2].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(" Active") / 2.0f - textOffset, packs[2].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }
        if(!Game.annualSubscription) {
            /** Yearly Pack Subscription Price*/
            font.drawColoredScaledXY(Game.iapPrices[3], spriteBatch, packs[3].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(Game.iapPrices[3]) / 2.0f - textOffset, packs[3].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }else {
            font.drawColoredScaledXY(" Active", spriteBatch, packs[3].skeleton.skeleton.findBone("price").getWorldX() - font.getTextWidth(" Active") / 2.0f - textOffset, packs[3].skeleton.skeleton.findBone("price").getWorldY() - font.lineHeight / 2.0f, 255, 255, 255, 255, fontScale, fontScale);
        }
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int i, int i1, int i2) {
        // Forwards to the ShopScreen's scrollButtons only when this pointer is the one that
        // claimed the scroll in onTouchDragged.
        if (shopScreen.activeTouchId == i) { //on scroll the view also scroll
            shopScreen.scrollButtons(i1, i2, packs);
        }
    }

    @Override
    public void onTouchDragged(int i, int i1, int i2) {
        // The view only records the back request here. Leaving the view waits until onTouchUp.
        if (closeButton.isTouched(i1, i2)) {
            Game.playMenuSound();
            this.backPressed = true;
            closeButton.nextFrame();
        }
        if (scrollLeftButton.isTouched(i1, i2)) {
            scrollLeftButton.setFrame(1);
            Game.playMenuSound();
            // Each drag event over an arrow eases scrollOffset toward 80, or toward -80 for the
            // right arrow, moving the row that way. It also adds to scrollDistance, which can make
            // a later release count as a drag.
            shopScreen.snapScroll(80, packs);
        } else if (scrollRightButton.isTouched(i1, i2)) {
            scrollRightButton.setFrame(1);
            Game.playMenuSound();
            shopScreen.snapScroll(-80, packs);
        } else if(shopScreen.activeTouchId == -999) {
            shopScreen.activeTouchId = i;
            shopScreen.lastTouchX = i1;
            shopScreen.scrollDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int i, int i1, int i2) {
        // A pending back request wins over everything else, and releasing over an arrow only
        // restores its frame. Either case returns before any purchase check.
        if (this.backPressed) {
            this.backPressed = false;
            closeButton.nextFrame();
            Game.switchViewDirectly(508);
            return;
        } else if (scrollLeftButton.isTouched(i1, i2)) {
            scrollLeftButton.setFrame(0);
            return;
        } else if (scrollRightButton.isTouched(i1, i2)) {
            scrollRightButton.setFrame(0);
            return;
        }
        //unlock the scroll;
        if (shopScreen.activeTouchId == i) {
            // Releasing the owning pointer frees the scroll. If scrollDistance reached 11 or more
            // the gesture counts as a drag and no card is bought. A pointer that never claimed the
            // scroll skips this test and goes straight to the card check.
            shopScreen.activeTouchId = -999;
            //a scroll gesture is not a click
            if(shopScreen.scrollDistance > 10){
                return;
            }
        }
        // Every card under the release point triggers a purchase using its object id, which is set
        // from 1 to 4 in the constructor.
        for (GUIObjectAnimated pack : packs) {
            if (pack.isTouched(i1, i2)) {
                purchaseByPackIndex(pack.getObjectId());
            }
        }
    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {
        /** Update the Pack in Every Game Loop **/
        for (GUIObjectAnimated pack : packs) {
            // Run each game loop, so skeleton animation keeps running even while no touch is
            // active.
            pack.skeleton.update();
        }

        // Clamping and drift decay run only while no pointer owns the scroll, so the row is never
        // pulled back under a finger.
        if (shopScreen.activeTouchId == -999) {
            shopScreen.clampScroll(this.packs, 0.1f);
        }

    }

    @Override
    public void onUserInput(int id, String key) {

    }

    @Override
    public void onDataEvent(int i, int i1, String[] strings) {

    }

    /**
     * Maps the card ids 1 to 4 to the weekly, monthly, quarterly and annual product ids. Any other
     * id does nothing.
     */
    public final void purchaseByPackIndex(int index) {
        switch (index) {
            case 1:
                IAPManager.verifyPurchase("weekly_ja3", "", "inapp");
                break;
            case 2:
                IAPManager.verifyPurchase("monthly_ja3", "", "inapp");
                break;
            case 3:
                IAPManager.verifyPurchase("quarter_ja3", "", "inapp");
                break;
            case 4:
                IAPManager.verifyPurchase("annual_ja3", "", "inapp");
                break;
        }
    }

    @Override
    public boolean onPressed(GUIObject object) {
        // Any GUI press reported to this listener leaves for view 508 and returns false.
        Game.switchViewDirectly(508);
        return false;
    }

    public void onCreated() {

    }

    /**
     * Builds a text word for a skeleton attachment and enables it. The word is registered in the
     * static AnimationWord.WORDS under that attachment, and is returned so the caller can chain
     * setOffset.
     */
    public final AnimationWord createWord(SpineSkeleton mainSkeleton, String str, String fetchSlot, String animation, GameFont gameFont) {
        AnimationWord word = new AnimationWord(str, gameFont, mainSkeleton.skeleton.getAttachment(fetchSlot, animation));
        word.enabled = true;
        AnimationWord.WORDS.put(mainSkeleton.skeleton.getAttachment(fetchSlot, animation), word);
        return word;
    }

    @Override
    public boolean onReleased(GUIObject object) {
        return false;
    }

    /**
     * Same as createWord but tinted with ColorRGBA.highlight. The constructor passes a null font
     * for some of these words.
     */
    public final AnimationWord createHighlightedWord(SpineSkeleton mainSkeleton, String str, String fetchSlot, String animation, GameFont gameFont) {
        AnimationWord word = new AnimationWord(str, gameFont, mainSkeleton.skeleton.getAttachment(fetchSlot, animation));
        word.enabled = true;
        word.setColor(ColorRGBA.highlight);
        AnimationWord.WORDS.put(mainSkeleton.skeleton.getAttachment(fetchSlot, animation), word);
        return word;
    }

    @Override
    public void onPointerMoved(int i, int i1) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onKeyReleased(int i) {

    }

    @Override
    public void onDestroy() {
        // Destroying this view switches to view 508, the same target used by the close button and
        // onPressed.
        Game.switchViewDirectly(508);
    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    @Override
    public void animationStateComplete(int i) {

    }

    @Override
    public void deallocate() {

    }

}
