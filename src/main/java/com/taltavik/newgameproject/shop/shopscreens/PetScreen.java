/*
 * Shows the pet tab as one row of shop buttons from item dictionary entry "11", with images under
 * Images/GUI/shop/pet/, built by ShopScreen.loadButtons. refreshItems resets every button to state
 * 0 with the "pets" price animation.
 */
package com.taltavik.newgameproject.shop.shopscreens;

import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.shop.GUIShopObjectPallete;

public class PetScreen extends ShopScreen {

    public PetScreen(int tab, GameView gv) {
        super(tab, gv);
        loadButtons("Images/GUI/shop/pet/",11);
    }

    @Override
    public void refreshItems() {
        for (GUIObjectAnimated obj : buttons) {
            obj.setState(0);
            ((GUIShopObjectPallete)obj).setPriceAnimation("pets");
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
