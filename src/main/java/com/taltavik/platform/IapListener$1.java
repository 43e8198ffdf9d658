/*
 * A Runnable whose fields, a store product id, its purchase and an optional pack name, are set
 * before run. It maps the id back through keysByProductId, activates the item, and consumes the
 * purchase when InformationCenter reports it purchased. It then shows a success dialog, naming the
 * pack when one is given.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.utilities.Utility;

class IapListener$1 implements Runnable {
    public String productKey;
    public IAPPurchase purchase;
    public String packName;

    @Override
    public void run() {
        String productId = IAPManager.keysByProductId.get(productKey);
        InformationCenter.activateItem(productId);
        if (InformationCenter.isPurchased(productId))
            IAP.consume(purchase);

        // No dialog appears while ViewGamePlay is the current view, though the item is still
        // activated.
        if (!(GameManager.currentView instanceof ViewGamePlay)) {
            if (packName != null && !packName.isEmpty()){
                PlatformService.showOkDialog(Utility.getAppName(), "Purchase of " + packName + " was successful. Thank You!!");

            }else{
                PlatformService.showOkDialog(Utility.getAppName(), "Purchase Successful. Thank you!!");

            }
        }

    }
}
