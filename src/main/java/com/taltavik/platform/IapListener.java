/*
 * Receives purchases that the IAP layer reports as pending and fulfils them. For each entry
 * carrying rewards, it grants them through ConfirmationPopUp.fulfillDynamicPurchases and removes
 * the entry from the pending list. It then either consumes the purchase or, for a non-consumable,
 * stores "true" under its product id, the flag that IAPManager.loadProductInfo reads to leave that
 * product out.
 */
package com.taltavik.platform;

import com.taltavik.newgameproject.shop.ConfirmationPopUp;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.PendingIAPInfo;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;

public class IapListener implements IAP.PendingPurchases {

    public static IapListener instance;

    /**
     * Lazily creates the single shared instance that register hands to IAP.
     */
    public static IapListener getInstance() {
        if (instance == null) {
            instance = new IapListener();

        }

        return instance;
    }

    /**
     * Installs the shared instance as the IAP pending-purchase listener.
     */
    public static void register() {
        IAP.setPendingPurchasesListener(getInstance());
    }

    @Override
    public void onPendingPurchases(DictionaryKeyValueTyped pendingPurchases) {

        // An exception ends the loop, so later entries in the same batch are not processed.
        try {
            Object[] objects = pendingPurchases.keys();

            // once set, stays set for the remaining pending purchases
            boolean success = false;

            for (int i = 0; i < objects.length; i++) {
                PendingIAPInfo iapInformation = (PendingIAPInfo) pendingPurchases.get((String) objects[i]);

                // Entries without rewards are neither removed, consumed nor flagged here.
                if (iapInformation.rewards != null && iapInformation.rewards.size() > 0) {
                    ConfirmationPopUp.fulfillDynamicPurchases(iapInformation.rewards, true, 0);
                    IAP.removePendingPurchase(iapInformation.purchase.productIds);

                    if (iapInformation.consumable)
                        IAP.consume(iapInformation.purchase);
                    else
                        Storage.save(iapInformation.productId, "true");

                    success = true;

                }

                // Because success is never reset, an entry after a fulfilled one shows the dialog
                // too, even with no rewards. The dialog id is a hash of the pack name.
                if (success) {
                    String packName = iapInformation.purchase.productName;
                    PlatformService.showDialog(PlatformService.computeStringHash(packName), "Success", "Your Purchase of " + iapInformation.purchase.productName + " is Complete, If Rewards are not received, re-purchase the same pack again to automatically get the rewards without paying");
                }

                System.out.println("Pending Purchase Complete ... " + iapInformation.productId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
