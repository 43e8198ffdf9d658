/*
 * Shows the combo pack tab as a single row of shop buttons built from item dictionary entry "6",
 * and gives each button a sticker for its product id. It repeats ShopScreen.loadButtons with that
 * extra step and keeps the base scrolling and touch handling.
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

public class ComboPackScreen extends ShopScreen {

    public ComboPackScreen(int tab, GameView gv) {
        super(tab, gv);
        // The path prefix is joined with each item description plus ".png".
        loadButtons("Images/GUI/shop/comboPacks/",6);
    }

    @Override
    public void refreshItems() {
        for (GUIObjectAnimated obj : buttons) {
            obj.setState(0);
            ((GUIShopObjectPallete)obj).setPriceAnimation("bundles");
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

    @Override
    public void loadButtons(String path,int id) {
        String[] localValues = (String[]) StoreConstants.itemDictionary.get(String.valueOf(id));

         // Every button in the row shares y, half the screen height plus 50.
         Point offset = new Point((GameManager.screenWidth / 2), (GameManager.screenHeight / 2) + 50);
        buttons = new GUIObjectAnimated[localValues.length];

            for (int i = 0,x=0; i < localValues.length; i++) {
                String productId = localValues[i];
                String itemDescription = InformationCenter.getItemDescription(productId);
                Bitmap item = (itemDescription == null || itemDescription.isEmpty()) ? null : new Bitmap(path + itemDescription + ".png");
                // x starts at 0, so the first button sits at screen center and each next one 405
                // (270 * 1.5) further right: 0, 405, 810 and so on.
                buttons[i] = GUIShopObjectPallete.createSimple(i, offset.posX + x++ * 270 *1.5f, offset.posY, this, item,  InformationCenter.getLocalizedText(productId), InformationCenter.getItemSubtitle(productId));
                GUIShopObjectPallete pButton= (GUIShopObjectPallete) buttons[i];
                pButton.onMessageEvent(localValues[i]);
                pButton.setSticker(productId);
        }
        firstButton = buttons[0];
        // In a single row the last element is the rightmost, so it serves directly as the clamp
        // reference. At least one entry is needed, since buttons[0] is read.
        lastButton = buttons[buttons.length-1];
    }
}
