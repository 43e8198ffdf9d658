/*
 * Builds the golden fruit shop page: a button for each pack, laid out three to a row and six to a
 * page, plus an optional animated watch-ad panel. Which packs are shown depends on whether
 * "removeAds" is active and on whether the daily golden fruit pack is still running. The panel
 * skeleton is created only when Game.unlockBuild is false. Its drawing, touch handling and updates
 * also require Game.adsForcedOff to be false, and a touch that ends on its "watchAdBox" starts a
 * rewarded ad.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.shopscreens.ShopScreen;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.SpineSkeleton;

/**
 * Each pack button reports back to this screen, because the screen is passed to
 * GUIShopObjectPallete.createScaled as its owner.
 */
class GoldenFruitBundleScreen extends ShopScreen implements GUIObjectEventListener {
    public ArrayList standardPacks;
    public ArrayList adFreePacks;
    public int yOffset;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    public GoldenFruitBundleScreen(int i, ViewShop viewShop) {
        super(i,viewShop);
        String[] packIds;

        //packs to show in case no ads are to be included
        standardPacks = new ArrayList();
        standardPacks.add("goldenFruitPack1");
        standardPacks.add("dailyGoldenFruitPack");
        standardPacks.add("goldenFruitPack2");
        standardPacks.add("goldenFruitPack3");
        standardPacks.add("goldenFruitPack4");
        standardPacks.add("goldenFruitPack5");

        //packs to show if remove ads is purchased
        adFreePacks = new ArrayList();
        adFreePacks.add("goldenFruitPack5");
        adFreePacks.add("goldenFruitPack6");
        adFreePacks.add("dailyGoldenFruitPack");
        adFreePacks.add("goldenFruitPack1");
        adFreePacks.add("goldenFruitPack2");
        adFreePacks.add("goldenFruitPack3");
        adFreePacks.add("goldenFruitPack4");

        // Looks up the daily pack by id and casts it, so "dailyGoldenFruitPack" must be registered
        // as a DailyPackInformation.
        boolean adsRemoved = InformationCenter.isItemActive("removeAds");
        DailyPackInformation dailyPack = ((DailyPackInformation)InformationCenter.getInformation("dailyGoldenFruitPack"));
        // A daily pack with a stored record is still running, so it is hidden from both lists and
        // cannot be bought again until it ends.
        if(dailyPack.hasRecord) {
            adFreePacks.remove("dailyGoldenFruitPack");
            standardPacks.remove("dailyGoldenFruitPack");
        }
        if (!adsRemoved) {
            packIds = (String[]) standardPacks.toArray();
        } else {
            packIds = (String[]) adFreePacks.toArray();
        }

        // All button positions are measured from a point at the horizontal centre, 100 pixels
        // above the vertical centre.
        Point centrePoint = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2 - 100);
        int length = packIds.length;
        this.buttons = new GUIObjectAnimated[length];
        int column=0;
        int page=0;
        int pageStartItem =0;
        // Buttons are indexed in display order, and the index is passed to createScaled.
        for (int index = 0; index < length; index++) {
            final String packId = packIds[index];

            String imageName = InformationCenter.getItemDescription(packId);
            Bitmap bitmap = null;
            // Packs whose description is null or empty get no image.
            if (imageName != null && !imageName.isEmpty()) {
                bitmap = new Bitmap("Images/GUI/shop/goldenFruitBundles/" + imageName + ".png");
            }
            // Each column step is 270 * 1.5 = 405 pixels and each page shifts three columns.
            // Example: index 0 sits at centre + 405; index 3 starts the second row at the same x
            // with yOffset 300; index 6 starts page 1 at centre + (0 + 1 + 3) * 405 = centre +
            // 1620 with yOffset back at 0.
            this.buttons[index] = GUIShopObjectPallete.createScaled(index, centrePoint.posX + (column + 1 + (page * 3)) * 270 * 1.5F, centrePoint.posY + this.yOffset, this, bitmap, InformationCenter.getLocalizedText(packId), InformationCenter.getItemSubtitle(packId), true);
            GUIShopObjectPallete pallete = (GUIShopObjectPallete) this.buttons[index];
            pallete.onMessageEvent(packId);

            // The quantity, size and value text all come from the pack's Information and are shown
            // with the "~" marker.
            String quantity = InformationCenter.getInformation(packId).getPackQuantity();
            String size = InformationCenter.getInformation(packId).getPackSize();
            String valueText = InformationCenter.getInformation(packId).getValueText(0, 0);
            pallete.setDescription2Text(quantity, "~");
            pallete.setTotalText(valueText, "~");
            pallete.setFreeText(size, "~");

            // Pack 5 shows the popular badge and pack 6 swaps in the best-value look; every other
            // pack clears it, so a reused button keeps no stale badge.
            switch (packId) {
                case "goldenFruitPack5"://most popular
                    pallete.showPopularBadge();
                    break;
                case "goldenFruitPack6"://best deal ads removed
                    pallete.swapBestValue();
                    break;
                default:
                    pallete.clearBestValue2();
                    break;
            }

            // The column counter is incremented even when no new row starts; it wraps to 0 after
            // every third button, which drops the next buttons 300 pixels lower.
            if (++column % 3 == 0) {//new row when 3 objects rendered
                column = 0;
                this.yOffset = 300;
            }
            // After six buttons the row offset returns to 0 and the next page begins, so each page
            // holds two rows of three.
            if (++pageStartItem == 6) {//new page when 6 objects rendered
                this.yOffset = 0;
                page++;
                pageStartItem = 0;
            }
        }

        // Shop assets are loaded after the buttons and before the skeleton reads
        // BitmapCacher.shopSkeletonData.
        BitmapCacher.loadShopAssets();

        // The panel is placed at 5% of screen width and 3% of screen height from the origin.
        if (!Game.unlockBuild) {
            skeleton = new SpineSkeleton(this, BitmapCacher.shopSkeletonData);
            collision = new CollisionSpine(skeleton.skeleton);
            skeleton.skeleton.setX(GameManager.screenWidth * 0.05f);
            skeleton.skeleton.setY(GameManager.screenHeight * 0.03f);
        }

        this.firstButton = this.buttons[0];
        // The last button is taken from the slot index for the page after the final one, clamped
        // to the last pack so a short final page still has a valid index.
        int lastItemLocation = ShopScreen.slotForPage(page+1) * 3 - 1;
        if (lastItemLocation >= packIds.length) {
            lastItemLocation = packIds.length - 1;
        }
        this.lastButton = this.buttons[lastItemLocation];

        // Sets the scroll speed that ShopScreen uses when moving between pages.
        this.scrollSpeed = 0.04f;
    }


    @Override
    public void refreshItems() {
        //state should be 0 for every object
        for (GUIObjectAnimated objectAnimated : buttons) {
            objectAnimated.setState(0);
            ((GUIShopObjectPallete) objectAnimated).setPriceAnimation("bundles");
            objectAnimated.skeleton.update();
            objectAnimated.skeleton.update();
        }

        // The skeleton exists only outside unlock builds, so this guard matches the one in the
        // constructor.
        if (!Game.unlockBuild) {
            skeleton.setAnimation(Constants.levelClearScreenConstants.watchAdIdleApplePackScreen, -1);
        }
    }

    @Override
    public void onHide(){

    }


    @Override
    public void renderButtons(PolygonSpriteBatch polygonSpriteBatch) {
        super.renderButtons(polygonSpriteBatch);
        // Forcing ads off hides the panel but keeps the skeleton object.
        if(!Game.unlockBuild && !Game.adsForcedOff){
            SpineSkeleton.draw(polygonSpriteBatch, skeleton.skeleton);
        }

    }

    @Override
    public void onTouchDown(int i, int x, int y) {
        super.onTouchDown(i, x, y);
        if (!Game.unlockBuild && !Game.adsForcedOff) {
            // getBoxName is compared with equals, so it must never return null for a touch point.
            String hitName = collision.getBoxName(x, y);
            if (hitName.equals("watchAdBox")) {
                Game.playMenuSound();
            }
        }
    }

    @Override
    public void onTouchUp(int i, int x, int y) {
        super.onTouchUp(i, x, y);
        if (!Game.unlockBuild && !Game.adsForcedOff) {
            String hitName = collision.getBoxName(x, y);
            if (hitName.equals("watchAdBox")) {
                // The ad is requested for the "goldenFruits" reward with this screen's name; the
                // touch-down sound and the ad both need the same box hit.
                Game.showRewardedAd("goldenFruits", true, "GoldenFruitBundleScreen", null, null);
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // The skeleton and its collision are advanced together so hit boxes follow the animation.
        if (!Game.unlockBuild && !Game.adsForcedOff) {
            this.skeleton.update();
            this.collision.update();
        }
    }

    @Override
    public void animationStateComplete(int i) {

    }

    @Override
    public void animationEvent(int i, float f, String str) {

    }

}
