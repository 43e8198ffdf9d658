/*
 * Holds one combo entry's store id, display text and granted items. isPurchased reads a
 * per-product preference flag, keyed by DynamicIAPProduct.PURCHASED_KEY plus productId, which a
 * combo purchase sets to "true".
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

/**
 * One product inside a combo offer.
 */
public class DynamicComboProduct {
    public String productId;
    public String title;
    public String price;
    public String currency;
    public String boneName;
    public float textScale = 1f;
    public DynamicIAPProduct.ActionType actionType = DynamicIAPProduct.ActionType.PURCHASE;
    // what buying it grants, item id to amount
    public DictionaryKeyValue items = new DictionaryKeyValue();

    public boolean isPurchased() {
        // A missing preference falls back to "false", and parseBoolean treats anything but "true"
        // (in any case) as false.
        return Boolean.parseBoolean(Utility.getPreference(DynamicIAPProduct.PURCHASED_KEY + productId, "false"));
    }
}
