/*
 * Builds the diamond shop catalog from a JSON array and then asks the IAP store for live prices on
 * a background thread. Each ProductData starts with the price string from the config. When the
 * store returns a product whose id matches a pack's iapId, that pack's price is replaced with the
 * store's currency symbol followed by its price. Code that reads productData can therefore see
 * either price, depending on whether the thread has finished yet.
 */
package com.taltavik.ext_gamemanager.energy;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class DiamondPackManager {

    /**
     * Keys start at 1, not 0: the first JSON entry is stored under key 1. Calling loadProducts
     * again overwrites the same keys.
     */
    public static DictionaryKeyValue<Integer, ProductData> productData = new DictionaryKeyValue<>();

    public static void loadProducts(JsonValue productJson) {
        if (productJson == null)
            return;


        ArrayList<String> productIDs = new ArrayList<>();

        for (int i = 0; i < productJson.size; i++) {
            productData.put(i + 1, new ProductData(productJson.get(i)));
            productIDs.add(productData.get(i + 1).iapId);
        }

        String[] productIDsArray = new String[productIDs.size()];

        for (int i = 0; i < productIDs.size(); i++) {
            productIDsArray[i] = productIDs.get(i);
        }

        // fetch store prices in the background and replace the configured ones
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread. A null array or a null entry leaves the configured
                // price in place.
                IAPProduct[] products = IAP.getProducts(productIDsArray);

                if (products != null) {
                    for (int i = 0; i < products.length; i++) {
                        if (products[i] != null) {
                            Object[] data = productData.getValues();

                            for (int j = 0; j < data.length; j++) {
                                ProductData pack = (ProductData) data[j];
                                // The inner loop does not stop at the first match, so every pack
                                // that shares the id gets the price.
                                if (pack.iapId.equals(products[i].productId)) {
                                    pack.price = products[i].currencySymbol + products[i].price;
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    public static class ProductData {
        public String title;
        public String iapId;
        public String price;
        public int gems;
        public boolean selector;

        public ProductData(JsonValue jsonValue) {
            title = jsonValue.getString("title");
            iapId = jsonValue.getString("iapID");
            price = jsonValue.getString("price");
            gems = jsonValue.getInt("gems");
            // Only setSelector is optional and defaults to false; the other four keys are read
            // without defaults.
            selector = jsonValue.getBoolean("setSelector", false);
        }
    }
}
