package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * A subscription offer: one card (SubData) per subscription product.
 */
public class DynamicSubProduct extends DynamicIAPProduct {
    // skip revoking subscriptions the store no longer reports
    public static boolean disableSubscriptionCheck;

    // SubData by product id
    public DictionaryKeyValue subscriptions = new DictionaryKeyValue();

    /**
     * The daily rewards of the subscription, or null for an unknown product.
     */
    public DictionaryKeyValue getSubscriptionInfo(String subscriptionId) {
        SubData data = (SubData) subscriptions.get(subscriptionId);
        return data == null ? null : data.dailyRewards;
    }
}
