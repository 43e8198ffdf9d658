/*
 * Behaves like IapListener$1 without a pack name. It maps productKey, a store product id set
 * before run, back through keysByProductId, activates the item, consumes the purchase if reported
 * purchased, and shows a generic success dialog outside gameplay.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.utilities.Utility;

class IapListener$3 implements Runnable {
    public String productKey;
    public IAPPurchase purchase;

    @Override
    public void run() {
        String productId = IAPManager.keysByProductId.get(productKey);
        InformationCenter.activateItem(productId);
        if (InformationCenter.isPurchased(productId)) {
            IAP.consume(purchase);
        }
        if (!(GameManager.currentView instanceof ViewGamePlay)) {
            PlatformService.showOkDialog(Utility.getAppName(), "Purchase Successful. Thank you!!");
        }
    }
}
