/*
 * Store item unlocked on construction that ties the "removeAds" item to the ad state: marking it
 * purchased sets Game.adsDisabled and hides the PromoAdView instance if one exists, and reset
 * clears the flag and refreshes ads.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.Game;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;

public class NonConsumables extends Information {

    public NonConsumables(String productID, int priceType){
        super(productID, priceType);
        unlock();
    }

    @Override
    public void markPurchased(boolean isPurchased) {
        super.markPurchased(isPurchased);
        if (itemId.equals("removeAds")) {
            Game.adsDisabled = true;
            PromoAdView promoAdView = PromoAdView.instance;
            if (promoAdView != null) {
                // A failure while hiding is printed and does not stop markPurchased.
                try {
                    promoAdView.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        if(itemId.equals("removeAds")){
            Game.adsDisabled=false;
            AdManager.refreshAds();
        }
    }
}
