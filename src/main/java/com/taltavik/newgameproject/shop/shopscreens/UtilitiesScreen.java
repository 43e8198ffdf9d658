/*
 * Builds the utilities tab from item dictionary entry "5" in the same paged three-by-two grid as
 * the power-up tab, with the same lastButton choice and scrollSpeed. On refresh, when ads are off,
 * the removeAds button is shown as purchased, and its purchase record is set from whether a
 * subscription flag was stored for the product. refreshButtonStates plays the daily reward on each
 * button except the "50%Off" item before refreshing its product.
 */
package com.taltavik.newgameproject.shop.shopscreens;

import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.GUIShopObjectPallete;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.Storage;

public class UtilitiesScreen extends ShopScreen {

    public UtilitiesScreen(int tab, GameView gv) {
        super(tab, gv);


        String[] localValues = (String[]) StoreConstants.itemDictionary.get("5");

        Point offset = new Point((GameManager.screenWidth / 2), (GameManager.screenHeight / 2) - 100);
        buttons = new GUIObjectAnimated[localValues.length];

        int pageNumber=0;
        // Same grid trace as the other paged tabs: items 0 to 2 sit at center+405, +810 and +1215
        // on the top row, items 3 to 5 sit 300 lower, and item 6 begins page 1 at center+1620.
        for (int i = 0,x=0, y=0,inPageItemNumber=0; i < localValues.length; i++) {
            String itemDescription = InformationCenter.getItemDescription(localValues[i]);
            Bitmap item = (itemDescription == null || itemDescription.equals("")) ? null : new Bitmap("Images/GUI/shop/utilities/" + itemDescription + ".png");
            String themeId = InformationCenter.getItemName(localValues[i]);
            buttons[i] = GUIShopObjectPallete.createAnimated(i,offset.posX + (1+pageNumber*3 + x++) * 270 *1.5f, y+offset.posY, this, item, themeId, InformationCenter.getLocalizedText(localValues[i]), InformationCenter.getItemSubtitle(localValues[i]),false);
            buttons[i].onMessageEvent(localValues[i]);
            ((GUIShopObjectPallete) buttons[i]).clearBestValue();
            ((GUIShopObjectPallete) buttons[i]).clearBestValue2();
            if(x % 3==0){
                x=0;
                y=300;
            }
            inPageItemNumber++;
            if(inPageItemNumber==6){
                pageNumber++;
                inPageItemNumber=0;
                y=x=0;
            }
        }

        pageNumber++;

        // With 6 items the loop ends on page 1, so this gives pageNumber 2, slot 3 and index 8,
        // which is clamped to 5.
        int index = (slotForPage(pageNumber)*3)-1;
        if(index>=localValues.length)
            index=localValues.length-1;
        firstButton = buttons[0];
        lastButton = buttons[index];

        scrollSpeed = 0.04f;
    }

    @Override
    public void refreshItems() {
        for (GUIObjectAnimated obj : buttons) {
            obj.setState(0);
            ((GUIShopObjectPallete) obj).setPriceAnimation("powerUp_utilities");
            obj.skeleton.update();
            obj.skeleton.update();

            // The try sits inside the loop, so an exception for the removeAds button is printed
            // and the remaining buttons still refresh.
            try {
                if (((GUIShopObjectPallete) obj).itemId.equals("removeAds")) {
                    // Either flag turns the removeAds button into a purchased slot.
                    if (Game.adsForcedOff||Game.adsDisabled) {
                        // Looks up the product id under the lowercase key "removeads".
                        String productId = (String) IAPManager.keysByProductId.get("removeads");

                        // A product id P gives the key "purchasedBySubscription_P".
                        String key = "purchasedBySubscription" + "_" + productId;
                        String isPro = Storage.get(key, null);


                        // Passes true only when Storage holds a value under that key, since the
                        // null default marks it absent.
                        InformationCenter.getInformation(productId).markPurchased(isPro != null);

                        ((GUIShopObjectPallete) obj).showPurchasedSlot();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void animationEvent(int trackIndex, float time, String eventName) {

    }



    public void animationStateComplete(int state) {
    }



    @Override
    public void onHide() {
    }


    @Override
    public void refreshButtonStates() {
        for (GUIObjectAnimated g : buttons) {
            GUIShopObjectPallete t = (GUIShopObjectPallete) g;
            switch (t.itemId) {
                // The "50%Off" item keeps its current state, with no daily reward and no product
                // refresh.
                case "50%Off":
                    break;
                default:
                    // For every other item, the reward plays before the product refresh.
                    t.playDailyReward();
                    t.refreshProduct(t.itemId);
                    break;
            }
        }
    }

}
