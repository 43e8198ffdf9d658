package com.taltavik.riextensions.iap;

import android.content.DialogInterface;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchases: product details, owned purchases, consumption and the purchases whose rewards
 * are still to be granted.
 * No store billing is linked in this build (a stand-in): the store can't be reached, so product
 * details answer null, and no purchase request is ever paid. Only recordPurchase, which nothing
 * in the game calls, enters a purchase as the store would report it (for tests).
 */
public class IAP {
    public static final int RESPONSE_OK = 101;
    public static final int RESPONSE_ALREADY_OWNED = 103;
    public static final int RESPONSE_FAILED = 105;

    public interface PendingPurchases {
        void onPendingPurchases(DictionaryKeyValueTyped pendingPurchases);
    }

    // store details by product id
    public static DictionaryKeyValue<String, IAPProduct> products = new DictionaryKeyValue<String, IAPProduct>();
    // owned, not yet consumed purchases by product id
    public static DictionaryKeyValue<String, IAPPurchase> purchases = new DictionaryKeyValue<String, IAPPurchase>();
    // rewards still owed, by product id
    public static DictionaryKeyValueTyped<String, PendingIAPInfo> pendingPurchases = new DictionaryKeyValueTyped<String, PendingIAPInfo>();
    public static PendingPurchases pendingPurchasesListener;

    /**
     * The store details of those ids the store knows, each with its purchase when owned; null
     * while the store can't be reached (it has given no product details), as the callers read it.
     */
    public static synchronized IAPProduct[] getProducts(String[] productIds) {
        if (products.size() == 0) return null;
        List<IAPProduct> result = new ArrayList<IAPProduct>();
        for (int i = 0; productIds != null && i < productIds.length; i++) {
            IAPProduct product = products.get(productIds[i]);
            if (product == null) continue;
            product.purchase = purchases.get(product.productId);
            product.receipt = product.purchase == null ? null : product.purchase.purchaseToken;
            result.add(product);
        }
        return result.toArray(new IAPProduct[0]);
    }

    /**
     * Buys a product. An owned product answers RESPONSE_ALREADY_OWNED with its purchase; otherwise
     * the store is asked, and here the store never takes a payment: RESPONSE_FAILED, no purchase.
     * waitForResult: the caller blocks until the answer (it always runs off the UI thread).
     */
    public static synchronized IAPPurchaseResponse purchase(String productId, boolean consumable, boolean waitForResult) {
        IAPPurchase owned = purchases.get(productId);
        if (owned != null) {
            return new IAPPurchaseResponse(RESPONSE_ALREADY_OWNED, owned);
        }
        return new IAPPurchaseResponse(RESPONSE_FAILED, null);
    }

    /**
     * Buys a product and keeps info until the game has granted the rewards (removePendingPurchase).
     * A failed purchase owes nothing.
     */
    public static synchronized IAPPurchaseResponse purchaseWithPendingInfo(String productId, PendingIAPInfo info, boolean waitForResult) {
        IAPPurchaseResponse response = purchase(productId, info.consumable, waitForResult);
        if (response.purchase != null) {
            info.purchase = response.purchase;
            pendingPurchases.put(productId, info);
        }
        return response;
    }

    public static synchronized void removePendingPurchase(List<String> productIds) {
        for (int i = 0; productIds != null && i < productIds.size(); i++) {
            pendingPurchases.remove(productIds.get(i));
        }
    }

    public static void setPendingPurchasesListener(PendingPurchases listener) {
        pendingPurchasesListener = listener;
    }

    /**
     * Tells the listener of the purchases still owed, with their current purchase from the store.
     */
    public static void refreshPurchases() {
        DictionaryKeyValueTyped<String, PendingIAPInfo> owed = new DictionaryKeyValueTyped<String, PendingIAPInfo>();
        synchronized (IAP.class) {
            Object[] ids = pendingPurchases.keys();
            for (Object id : ids) {
                IAPPurchase purchase = purchases.get(id);
                if (purchase != null && !purchase.pending) {
                    PendingIAPInfo info = pendingPurchases.get(id);
                    info.purchase = purchase;
                    owed.put(id, info);
                }
            }
        }
        if (owed.size() > 0 && pendingPurchasesListener != null) {
            pendingPurchasesListener.onPendingPurchases(owed);
        }
    }

    /**
     * Consumes the purchase, so its products can be bought again.
     */
    public static synchronized void consume(IAPPurchase purchase) {
        if (purchase == null) return;
        for (String productId : purchase.productIds) {
            if (purchases.get(productId) == purchase) purchases.remove(productId);
        }
    }

    public static synchronized void consume(String purchaseToken) {
        if (purchaseToken == null) return;
        Object[] ids = purchases.keys();
        for (Object id : ids) {
            IAPPurchase purchase = purchases.get(id);
            if (purchaseToken.equals(purchase.purchaseToken)) consume(purchase);
        }
    }

    /**
     * Enters a purchase as the store would report it. Billing stand-in: for tests only.
     */
    public static synchronized IAPPurchase recordPurchase(String productId, String purchaseToken) {
        IAPPurchase purchase = new IAPPurchase(productId, productId, "test-" + purchaseToken, purchaseToken);
        purchases.put(productId, purchase);
        return purchase;
    }

    public static void showAlertDialog(int id, String title, String message, String[] buttons, DialogInterface.OnClickListener listener) {
        AndroidDialogbox.show(id, title, message, buttons, listener);
    }
}
