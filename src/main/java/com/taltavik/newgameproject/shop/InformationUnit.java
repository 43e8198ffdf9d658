/*
 * Holds one priced step of a shop item: three cost sets, an sku string, two durations and a
 * display label. getDuration picks a duration by flag, and getDiscountedPrice derives a price from
 * the base cost and discountPercent.
 */
package com.taltavik.newgameproject.shop;

public class InformationUnit {

    public String sku;
    public long primaryDuration;
    public long secondaryDuration;
    public String label;
    public Cost baseCost;
    public Cost discountCost;
    public Cost bonusCost;
    /**
     * Percent off the base cost, 0 unless set by other code.
     */
    public float discountPercent;

    public InformationUnit(Cost baseCost, Cost discountCost, Cost bonusCost, String sku, long primaryDuration, long secondaryDuration) {
        this.baseCost = new Cost(baseCost);
        this.discountCost = new Cost(discountCost);
        this.bonusCost = new Cost(bonusCost);
        this.sku = sku;
        this.primaryDuration = primaryDuration;
        this.secondaryDuration = secondaryDuration;
    }

    public String getSku() {
        return sku;
    }

    public long getDuration(int limitedTime) {
        // Only 1 selects the primary duration; any other value gives the secondary one.
        if (limitedTime == 1) {
            return primaryDuration;
        } else {
            return secondaryDuration;
        }
    }

    public String getLabel() {
        return label;
    }

    public float getDiscountedPrice(int costType) {
       // Ignores discountCost; base 200 with 25 percent gives 200 − 50 = 150.
       float discountPrice =  (baseCost.get(costType)) - (baseCost.get(costType) * (discountPercent)/100);
        return discountPrice;
    }

    public float getPrice(int costType) {
        return baseCost.get(costType);
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
