package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * One subscription card of a subscription offer.
 */
public class SubData {
    /**
     * A text drawn on a bone of the card.
     */
    public static class BoneInfo {
        public String text;
        public float scale = 1f;
        public float offsetPercent;
    }

    public String productId;
    public String title;
    // subscription period in days
    public int duration;
    public String parentBoneName;
    public String priceBoneName;
    public String priceBoxName;
    public String introAnimation;
    public String idleAnimation;
    public String alternateAnimation;
    // what each day of the subscription grants
    public DictionaryKeyValue dailyRewards = new DictionaryKeyValue();
    // BoneInfo by bone name
    public DictionaryKeyValue boneInfos = new DictionaryKeyValue();
}
