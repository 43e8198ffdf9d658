package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.Debug;

import org.json.JSONObject;

/**
 * Dynamic configuration: offers (DynamicIAPProduct) and the spots, one per game screen, where
 * they may show. When the game reaches a screen with a spot, the listener is told of the spot and
 * of each offer for it.
 * No dynamic config server is linked in this build (a stand-in): a refresh receives nothing, so
 * there are no spots and no offers.
 */
public class DynamicConfigManager {
    public interface DynamicConfigListener {
        void onConfigReceived(JSONObject config);

        void onRefresh();

        void onSpotReached(String spot);

        void onProductAvailable(DynamicIAPProduct product, boolean skipAnimation);

        void onPurchaseSuccess(DynamicIAPProduct product, String purchaseId);

        void onPurchaseFailed(DynamicIAPProduct product);

        boolean onPurchaseUpdated(DynamicIAPProduct product, IAPPurchase purchase);
    }

    public static DynamicConfigListener listener;
    public static boolean enabled;
    // the spot of the screen last reached, and that screen's id
    public static String currentScreen;
    public static int currentScreenId = -1;
    // spot name by screen id
    public static DictionaryKeyValue spotsByScreen = new DictionaryKeyValue();
    // DynamicIAPProduct by product id
    public static DictionaryKeyValue products = new DictionaryKeyValue();

    public static void setListener(DynamicConfigListener configListener) {
        listener = configListener;
    }

    public static void initialize(boolean enable) {
        enabled = enable;
        DynamicIAPManager.getInstance();
        if (enable) refresh();
    }

    /**
     * Asks the server for the current configuration (stand-in: nothing comes) and tells the
     * listener.
     */
    public static void refresh() {
        Debug.log("dynamic config: " + products.size() + " offers, " + spotsByScreen.size() + " spots");
        DynamicConfigListener current = listener;
        if (current != null) current.onRefresh();
    }

    /**
     * The spot of the screen, or null. Reaching a new spot hands its offers to the listener.
     */
    public static String getSpotForScreen(int screenId) {
        String spot = (String) spotsByScreen.get(screenId);
        if (spot == null || spot.equals(currentScreen)) return spot;
        currentScreen = spot;
        currentScreenId = screenId;
        DynamicConfigListener current = listener;
        if (current == null) return spot;
        current.onSpotReached(spot);
        Object[] ids = products.keys();
        for (Object id : ids) {
            DynamicIAPProduct product = (DynamicIAPProduct) products.get(id);
            String[] spots = (String[]) product.properties.get("spot");
            for (int i = 0; spots != null && i < spots.length; i++) {
                if (spot.equals(spots[i])) {
                    current.onProductAvailable(product, false);
                    break;
                }
            }
        }
        return spot;
    }
}
