/*
 * Builds the bundle tab of the shop. It picks one of two ordered bundle id lists depending on
 * whether the removeAds item is active, drops the daily pack once it has a record, and lays the
 * chosen ids out as a paged grid of shop buttons. Outside unlock builds it also owns a Spine
 * skeleton with collision boxes, which update, render and touch handling drive, and a touch on its
 * watch-ad box requests a rewarded ad. Scrolling, clamping and button hit-testing come from
 * ShopScreen.
 */
package com.taltavik.newgameproject.shop.shopscreens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.DailyPackInformation;
import com.taltavik.newgameproject.shop.GUIShopObjectPallete;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class BundleScreen extends ShopScreen {
    /**
     * Bundles shown while removeAds is not active, in on-screen order.
     */
    public ArrayList<String> bundleIds;
    /**
     * Bundles shown once removeAds is active: the same ids as bundleIds plus fruitPack6, with
     * fruitPack5 placed first.
     */
    public ArrayList<String> adFreeBundleIds;
    /**
     * Stays null in unlock builds, so every use below first checks Game.unlockBuild.
     */
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    /**
     * Y shift of the row being placed: 0 for the first row of a page and 300 for the second. It is
     * set by layoutBundles and starts at the default 0.
     */
    public int rowOffsetY;

    public BundleScreen(int screenId, GameView gameView) {
        super(screenId, gameView);
        bundleIds = new ArrayList<String>();

        bundleIds.add("fruitPack1");
        bundleIds.add("dailyFruitPack");
        bundleIds.add("fruitPack2");
        bundleIds.add("fruitPack3");
        bundleIds.add("fruitPack4");
        bundleIds.add("fruitPack5");

        //for remove Ads
        adFreeBundleIds = new ArrayList<String>();
        adFreeBundleIds.add("fruitPack5");
        adFreeBundleIds.add("fruitPack6");

        adFreeBundleIds.add("dailyFruitPack");
        adFreeBundleIds.add("fruitPack1");
        adFreeBundleIds.add("fruitPack2");
        adFreeBundleIds.add("fruitPack3");
        adFreeBundleIds.add("fruitPack4");



        // Layout must run after both lists are filled, since it reads them and may remove from
        // them.
        layoutBundles();
        // Resources are loaded before the skeleton is built from
        // BitmapCacher.bundleSkeletonResources.
        BitmapCacher.loadSkeletonResources();
        if(!Game.unlockBuild) {
            skeleton = new SpineSkeleton(this, BitmapCacher.bundleSkeletonResources);
            collision = new CollisionSpine(skeleton.skeleton);
            // Places the skeleton at 5% of screen width and 3% of screen height, so a 1920 by 1080
            // screen gives 96 and 32.4.
            skeleton.skeleton.setX(GameManager.screenWidth * 0.05f);
            skeleton.skeleton.setY(GameManager.screenHeight * 0.03f);
        }
        // Eases the scroll back faster than the ShopScreen default of 0.01.
        scrollSpeed = 0.04f;
    }

    @Override
    public void refreshItems() {
        // Resets every button to state 0 with the bundles price animation before advancing its
        // skeleton.
        for (GUIObjectAnimated obj : buttons) {
            obj.setState(0);
            ((GUIShopObjectPallete)obj).setPriceAnimation("bundles");
            obj.skeleton.update();
            obj.skeleton.update();
        }

        if(!Game.unlockBuild) {
            // Checks only unlockBuild, the same condition that created the skeleton, so the
            // animation is set even when ads are forced off and the skeleton is not drawn.
            skeleton.setAnimation(Constants.levelClearScreenConstants.watchAdIdleFruitPackScreen, -1);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {
    }

    @Override
    public void onHide() {
    }
    @Override
    public void renderButtons(PolygonSpriteBatch p) {
        // Buttons are drawn first, so the skeleton is painted over them.
        super.renderButtons(p);
        if(!Game.unlockBuild && !Game.adsForcedOff) {
            SpineSkeleton.draw(p,skeleton.skeleton);
        }
    }

    @Override
    public void onTouchDown(int pointerID, int x, int y) {
        // Calls super first so the touch also claims the pointer for scrolling. The ad box is
        // checked on touch down and does not depend on how far the touch later drags.
        super.onTouchDown(pointerID, x, y);
        if(!Game.unlockBuild && !Game.adsForcedOff) {
            String name = collision.getBoxName(x,y);
            if (name.equals("watchAdBox")) {
                Game.showRewardedAd("fruits", true, "BundleScreen_fruits", null, null);

            }
        }
    }

    @Override
    public void update() {
        // Buttons update and the scroll is clamped before the skeleton, and the collision is
        // updated after the skeleton it was built from.
        super.update();
        if(!Game.unlockBuild && !Game.adsForcedOff) {
            skeleton.update();
            collision.update();
        }
    }


    public final void layoutBundles() {


        // Decides which list is shown; it is read only when the layout is built.
        boolean removeAdsPurchased = InformationCenter.isItemActive("removeAds");
        DailyPackInformation dailyPackInformation = (DailyPackInformation) InformationCenter.getInformation("dailyFruitPack");
        // Once the daily pack has a record it is removed from both lists themselves, so a list of
        // 6 ids then yields 5 buttons.
        if(dailyPackInformation.hasRecord) {
            bundleIds.remove("dailyFruitPack");
            adFreeBundleIds.remove("dailyFruitPack");

        }

        String[] localBundleIds= null;


        if(!removeAdsPurchased)
            localBundleIds= (String[])bundleIds.toArray();
        else
            localBundleIds= (String[])adFreeBundleIds.toArray();

        // The grid starts 100 above half of GameManager.screenHeight.
        Point offset = new Point((GameManager.screenWidth / 2), (GameManager.screenHeight / 2) - 100);
        // One button per chosen id.
        buttons = new GUIObjectAnimated[localBundleIds.length];

        int x = 0;
        int pageNumber=0;
        int inPageItemNumber=0;
        // three items per row, two rows per page
        for (int i = 0; i < localBundleIds.length; i++) {
            String id	= localBundleIds[i];
            String description=InformationCenter.getItemDescription(id);
            // An id with a null or empty description gets no image; otherwise
            // Images/GUI/shop/bundles/<description>.png is loaded.
            Bitmap item = (description == null || description.isEmpty()) ? null : new Bitmap("Images/GUI/shop/bundles/" + description + ".png");
            // X is center + (1 + pageNumber*3 + x) * 405, with x incremented after use. On page 0,
            // items 0, 1 and 2 sit at center+405, +810 and +1215; items 3 to 5 repeat those
            // columns 300 lower; item 6 starts page 1 at center+1620.
            buttons[i] = GUIShopObjectPallete.createScaled(i,offset.posX + (1 + pageNumber*3 + x++) * 270 * 1.5f, rowOffsetY+offset.posY, this, item,  InformationCenter.getLocalizedText(id), InformationCenter.getItemSubtitle(id), true);

            GUIShopObjectPallete pButton= (GUIShopObjectPallete) buttons[i];
            pButton.onMessageEvent(id);
            String quantity= InformationCenter.getInformation(id).getPackQuantity();
            String maxQuantity= InformationCenter.getInformation(id).getPackSize();
            String fullQuantity= InformationCenter.getInformation(id).getValueText(0,0);
            pButton.setDescription2Text(quantity,"|");
            pButton.setTotalText(fullQuantity,"|");
            pButton.setFreeText(maxQuantity,"|");

            // fruitPack5 gets the popular badge, fruitPack6 the best-value swap, and every other
            // id clearBestValue2.
            switch (id){
                case "fruitPack5" :
                    pButton.showPopularBadge();
                    break;
                case "fruitPack6" :
                    pButton.swapBestValue();
                    break;
                default :
                    pButton.clearBestValue2();
            }

            // After the third column, x wraps to 0 and later items drop to the second row.
            if(x % 3==0){
                x=0;
                rowOffsetY=300;
            }
            inPageItemNumber++;
            // The sixth item closes the page, so the next page restarts at row 0, column 0.
            if(inPageItemNumber==6){
                pageNumber++;
                rowOffsetY=x=0;
                inPageItemNumber=0;
            }

        }
        // Needs at least one id, since buttons[0] is read.
        firstButton = buttons[0];
        // With 5 ids the loop ends on page 0, so this gives 1, slotForPage(1) is 1 and the index
        // is 2, the right end of the top row. With 6 ids the loop has already moved to page 1, so
        // this gives 2, the slot is 3, and index 8 is clamped to 5; with 7 ids index 8 is clamped
        // to 6.
        pageNumber++;

        int index = (ShopScreen.slotForPage(pageNumber)*3)-1;
        if(index>=localBundleIds.length)
            index=localBundleIds.length-1;
        // This is the right-edge reference that ShopScreen.clampScroll uses.
        lastButton = buttons[index];
    }
}
