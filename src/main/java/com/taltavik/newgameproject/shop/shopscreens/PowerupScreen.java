/*
 * Builds the power-up tab from item dictionary entry "10" as a paged grid of three per row and two
 * rows per page. Each button is created animated, with the item name as its theme id. Its layout,
 * lastButton choice and faster scrollSpeed match the bundle grid, and refreshItems uses the
 * "powerUp_utilities" price animation shared with the utilities tab.
 */
package com.taltavik.newgameproject.shop.shopscreens;

import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.shop.GUIShopObjectPallete;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.Bitmap;

public class PowerupScreen extends ShopScreen {

    public PowerupScreen(int tab, GameView gv) {
        super(tab, gv);


        String[] localValues = (String[]) StoreConstants.itemDictionary.get("10");

        Point offset = new Point((GameManager.screenWidth / 2), (GameManager.screenHeight / 2) - 100);
        buttons = new GUIObjectAnimated[localValues.length];

        int pageNumber=0;
        // y is local here: 0 for the top row and 300 for the second. Items 0 to 2 sit at
        // center+405, +810 and +1215, items 3 to 5 sit below them, and item 6 starts page 1 at
        // center+1620.
        for (int i = 0,x=0, y=0,inPageItemNumber=0; i < localValues.length; i++) {
            String itemDescription = InformationCenter.getItemDescription(localValues[i]);
            Bitmap item = (itemDescription == null || itemDescription.equals("")) ? null : new Bitmap("Images/GUI/shop/powerUps/" + itemDescription + ".png");
            String themeId = InformationCenter.getItemName(localValues[i]);
            buttons[i] = GUIShopObjectPallete.createAnimated(i,offset.posX + (1+pageNumber*3 + x++) * 270 *1.5f, y+offset.posY, this, item, themeId, InformationCenter.getLocalizedText(localValues[i]), InformationCenter.getItemSubtitle(localValues[i]),false);
            // clearBestValue runs before clearBestValue2 on every item, so all of them show the
            // same badge.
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

        // With 4 items the loop ends with pageNumber 0, so this gives 1, slot 1 and index 2. With
        // 12 items the loop ends with pageNumber 2, so this gives 3, slot 5 and index 14, which is
        // clamped to 11.
        pageNumber++;

        int index = (slotForPage(pageNumber)*3)-1;
        if(index>=localValues.length)
            index=localValues.length-1;
        firstButton = buttons[0];
        lastButton = buttons[index];

        // As on the bundle tab, the scroll eases back faster than the base default.
        scrollSpeed = 0.04f;
    }

    @Override
    public void refreshItems() {
        for (GUIObjectAnimated obj : buttons) {
            obj.setState(0);
            ((GUIShopObjectPallete)obj).setPriceAnimation("powerUp_utilities");
            obj.skeleton.update();
            obj.skeleton.update();
        }
    }

    public void animationEvent(int trackIndex, float time, String eventName) {

    }



    public void animationStateComplete(int state) {
    }



    @Override
    public void onHide() {
    }


}
