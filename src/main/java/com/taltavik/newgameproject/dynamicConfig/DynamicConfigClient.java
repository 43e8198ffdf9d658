/*
 * Keeps the in-game dynamic IAP offers: clientsById maps each product id to its DynamicIAPClient,
 * and clients lists the ones displayed on the current screen. initClients must run first, to
 * create these collections and register an instance as the DynamicConfigManager listener; its
 * onProductAvailable callback then creates and registers clients. Each frame, updateClients
 * follows screen changes and drops purchased offers, renderClients draws the offers, and
 * canShowDynamicIAP and isDynamicIAPAvailable route touches to them. Most entry points do nothing
 * while ads are forced off, a sub-view is open, the save-progress screen is active or a rate
 * prompt shows.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenReset;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicConfigClient extends DynamicConfigManager implements DynamicConfigManager.DynamicConfigListener {
    /**
     * Spot name of the current screen. updateClients sets it, and onProductAvailable matches it
     * against a product's "spot" property.
     */
    public static String currentSpot;
    /**
     * Re-entry guard for the client loop in canShowDynamicIAP.
     */
    public static boolean isChecking;
    /**
     * Last view id seen by updateClients; -1 means no pending view.
     */
    public static int currentViewId = -1;
    /**
     * Clients shown on the current screen; emptied whenever the view id changes.
     */
    public static ArrayList clients;
    public static ArrayList pendingClients;
    /**
     * Every client created since initClients, keyed by product id; kept across screen changes.
     */
    public static DictionaryKeyValue clientsById;
    public static boolean isActive;

    /**
     * Config, refresh and spot notifications need no action here; products arrive through
     * onProductAvailable.
     */
    @Override
    public void onConfigReceived(JSONObject jsonObject) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSpotReached(String pointName) {

    }

    /**
     * Handles three cases: a product already registered, a new product delivered with
     * skipAnimation, and any other new product. Any exception is printed and swallowed.
     */
    @Override
    public void onProductAvailable(DynamicIAPProduct product, boolean skipAnimation) {
        try {
            // For a known product, reuse its client, copy the target alpha while it is showing,
            // and list the client again if canShow allows.
            if (clientsById.containsKey(product.productId)) {
                DynamicIAPClient client = (DynamicIAPClient) clientsById.get(product.productId);

                if (product.state == DynamicIAPProduct.State.SHOWING) {
                    client.targetAlpha = product.targetAlpha;
                }

                if (client.canShow()) {
                    sendImpression(product);
                    clients.add(client);
                }
            } else if (skipAnimation || clientsById.containsKey(product.productId)) {
                DynamicIAPClient client = product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION
                        ? new DynamicSubClient(product)
                        : new DynamicIAPClient(product);
                // These clients start minimized and are listed only when one of the product's
                // spots equals currentSpot; one match is enough, hence the break.
                client.product.state = DynamicIAPProduct.State.MINIMIZED;
                clientsById.put(product.productId, client);

                if (product.properties != null && product.properties.get("spot") != null) {
                    String[] spots = (String[]) product.properties.get("spot");
                    for (int j = 0; j < spots.length; j++) {
                        if (spots[j].equals(currentSpot)) {
                            if (client.canShow()) {
                                sendImpression(product);
                                clients.add(client);
                            }
                            break;
                        }
                    }
                }
            } else {
                // Other new products are listed at once if canShow allows, and registered either
                // way.
                DynamicIAPClient client = product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION
                        ? new DynamicSubClient(product)
                        : new DynamicIAPClient(product);
                if (client.canShow()) {
                    sendImpression(product);
                    clients.add(client);
                }
                clientsById.put(product.productId, client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs IMPRESSION, flagged isAutoImpression, for a full offer and STICKER_IMPRESSION for a
     * minimized one; any other state logs nothing.
     */
    public void sendImpression(DynamicIAPProduct product) {
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("isAutoImpression", true);
            product.logEventWithAttributes(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId, data);
        } else if (product.state == DynamicIAPProduct.State.MINIMIZED) {
            product.logEvent(DynamicIAPProduct.EVENTS.STICKER_IMPRESSION, product.productId);
        }
    }

    @Override
    public void onPurchaseSuccess(DynamicIAPProduct product, String purchaseId) {
        PlatformService.hideProgressSpinner();
        if (product != null) {
            // Scans every registered client, not only the shown ones, so the reward is granted
            // even after the offer has left the screen. A null product only hides the spinner.
            Object[] keys = clientsById.keys();
            for (int i = 0; i < keys.length; i++) {
                DynamicIAPClient client = (DynamicIAPClient) clientsById.get(keys[i]);
                if (client.product.productId.equals(product.productId)) {
                    client.grantReward(purchaseId);
                    DynamicIAPClient.isOverlayActive = false;
                }
            }
        }
    }

    @Override
    public void onPurchaseFailed(DynamicIAPProduct product) {
        PlatformService.hideProgressSpinner();
    }

    @Override
    public boolean onPurchaseUpdated(DynamicIAPProduct product, IAPPurchase purchase) {
        product.setPurchase(purchase);
        PlatformService.hideProgressSpinner();
        return false;
    }

    /**
     * Returns true when a shown client claims the touch through handleTouch, and the first such
     * client ends the scan. If isChecking is already set, the call clears it and returns false
     * without looping.
     */
    public static boolean canShowDynamicIAP(int pointerX, int pointerY) {
        if (Game.adsForcedOff) return false;

        if (GameManager.currentView != null && GameManager.currentView.getSubViews().size() >= 1) {
            return false;
        }

        if (ScreenSaveYourProgress.active) return false;

        if (ScreenLevelClear.showRatePrompt) return false;

        if (!isChecking) {
            isChecking = true;
            for (DynamicIAPClient client : (ArrayList<DynamicIAPClient>) clients) {
                if (client.handleTouch(pointerX, pointerY)) {
                    isChecking = false;
                    return true;
                }
            }
            isChecking = false;
            return false;
        }
        isChecking = false;
        return false;
    }

    /**
     * Unlike canShowDynamicIAP, this skips the save-progress and rate-prompt checks and the
     * isChecking guard, and asks each client only isTouchConsumed.
     */
    public static boolean isDynamicIAPAvailable(int pointerX, int pointerY) {

        if (Game.adsForcedOff) return false;
        if (GameManager.currentView != null && GameManager.currentView.getSubViews().size() >= 1) {
            return false;
        }
        for (DynamicIAPClient client : (ArrayList<DynamicIAPClient>) clients) {
            if (client.isTouchConsumed(pointerX, pointerY)) {
                return true;
            }
        }

        return false;
    }

    // Update
    public static void updateClients() {
        if (Game.adsForcedOff) return;
        if (GameManager.currentView != null && GameManager.currentView.getSubViews().size() >= 1) {
            return;
        }
        if (ScreenSaveYourProgress.active) return;
        if (ScreenLevelClear.showRatePrompt) return;

        if (GameManager.currentView == null) {
            Debug.logWarning("Current view is null");
            return;
        }

        // The value from getPendingEvent serves as the screen id. -1 resets both this class's and
        // the manager's screen tracking and empties clients.
        int currentViewId = GameManager.currentView.getPendingEvent();

        if (currentViewId == -1) {
            currentScreen = null;
            currentScreenId = -1;
            DynamicConfigClient.currentViewId = -1;
            if (clients != null) {
                clients.clear();
            }
            return;
        }


        // On a new id, the manager is told the screen changed and clients is emptied, so later
        // onProductAvailable calls rebuild the list.
        if (DynamicConfigClient.currentViewId != currentViewId) {
            DynamicConfigClient.currentViewId = currentViewId;
            DynamicIAPManager.onScreenChanged();
            DynamicConfigClient.clients.clear();
        }

        String spot = DynamicConfigManager.getSpotForScreen(currentViewId);

        // Stored even when null; onProductAvailable then matches no spot.
        currentSpot = spot;

        if (spot == null) {
            return;
        }


        if (DynamicConfigClient.clients.isEmpty()) {
            return;
        }

        // Removal goes through the iterator to avoid ConcurrentModificationException. A client
        // that throws in update is logged and is still checked for a PURCHASED product, which
        // drops it from the list.
        Iterator iterator = clients.iterator();
        while (iterator.hasNext()) {
            DynamicIAPClient client = (DynamicIAPClient) iterator.next();
            try {
                client.update();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (client.getActiveProduct(true) != null && client.getActiveProduct(true).state == DynamicIAPProduct.State.PURCHASED) {
                iterator.remove();
            }
        }
    }

    /**
     * Collects the product ids of every registered POPUP client, fetches them from IAP and
     * consumes any product that already has a purchase. A failed consume is printed and the loop
     * continues.
     */
    public static void preloadPopupProducts() {

        Object[] keySet = clientsById.keys();

        ArrayList products = new ArrayList();

        for (int i = 0; i < keySet.length; i++) {
            if (((DynamicIAPClient) clientsById.get(keySet[i])).product.displayType == DynamicIAPProduct.DisplayType.POPUP) {
                products.add(((DynamicIAPClient) clientsById.get(keySet[i])).product.productId);
            }
        }

        IAPProduct[] result = IAP.getProducts((String[]) products.toArray(new String[0]));

        for (int j = 0; j < result.length; j++) {
            try {
                if (result[j].purchase != null) {
                    IAP.consume(result[j].purchase);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Destroys the listed clients, then clears and nulls all three collections, resets the state
     * fields and detaches the listener. initClients must run again before the client collections
     * are used.
     */
    public static void destroyClients() {
        try {
            if (clients != null) {
                for (int i = 0; i < clients.size(); i++) {
                    DynamicIAPClient client = (DynamicIAPClient) clients.get(i);
                    if (client != null) {
                        client.destroy();
                    }
                }
                clients.clear();
                clients = null;
            }

            if (pendingClients != null) {
                pendingClients.clear();
                pendingClients = null;
            }

            if (clientsById != null) {
                clientsById.clear();
                clientsById = null;
            }

            currentSpot = null;
            isChecking = false;
            currentViewId = -1;
            isActive = false;

            DynamicConfigManager.setListener(null);

            DynamicConfigManager.currentScreen = null;
            DynamicConfigManager.currentScreenId = -1;

            System.out.println("DynamicConfigClient destroyed successfully");
        } catch (Exception e) {
            System.out.println("Error destroying DynamicConfigClient: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates fresh empty collections, replacing any earlier ones without calling destroy on their
     * clients, and registers a new listener instance.
     */
    public static void initClients() {
        pendingClients = new ArrayList();
        clients = new ArrayList();
        clientsById = new DictionaryKeyValue();
        currentSpot = null;
        isChecking = false;
        currentViewId = -1;
        DynamicConfigManager.setListener(new DynamicConfigClient());
    }

    /**
     * Draws in two passes: first every client's minimized form, then every client's full form, so
     * expanded offers appear above all stickers. onShow runs in both passes, so twice per client
     * per frame. Drawing is also skipped during a ScreenReset transition.
     */
    public static void renderClients(PolygonSpriteBatch batch) {

        if (Game.adsForcedOff) return;

        if (GameManager.currentView != null && GameManager.currentView.getSubViews().size() >= 1) {
            return;
        }

        if (ScreenSaveYourProgress.active) return;

        if (ScreenLevelClear.showRatePrompt) return;

        if (ScreenReset.transitionActive) return;


        if (DynamicConfigClient.clients == null || DynamicConfigClient.clients.isEmpty()) {
            return;
        }

        for (DynamicIAPClient iapClient : (ArrayList<DynamicIAPClient>) clients) {
            iapClient.onShow();
            iapClient.paintMinimized(batch);
        }

        for (DynamicIAPClient iapClient : (ArrayList<DynamicIAPClient>) clients) {
            iapClient.onShow();
            iapClient.paint(batch);
        }
    }

    /**
     * Returns true when a listed client's product is SHOWING with no pendingAction; returns false
     * when clients is null or any exception occurs.
     */
    public static boolean isAnyClientShowing() {

        if (clients == null) return false;

        try {
            for (int j = 0; j < clients.size(); j++) {
                if (((DynamicIAPClient) clients.get(j)).product != null && ((DynamicIAPClient) clients.get(j)).product.pendingAction == null && ((DynamicIAPClient) clients.get(j)).product.state == DynamicIAPProduct.State.SHOWING) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
