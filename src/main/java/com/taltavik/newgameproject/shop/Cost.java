/*
 * Holds a price in three currency slots indexed by currency type, each starting at -1 until a
 * constructor fills it.
 */
package com.taltavik.newgameproject.shop;

public class Cost {

    public float[] values = {-1.0f,-1.0f,-1.0f};

    public Cost(Cost cost) {
        for (int i = 0; i < values.length; i++) {
            values[i] = cost.values[i];
        }
    }

    public float get(int currencyType) {
        return values[currencyType];
    }

    public boolean isZero() {
        // True only when all three slots are exactly zero, so a slot still at -1 keeps the cost
        // non-zero.
        return get(1) == 0 && get(0) == 0 && get(2) == 0;
    }

    public boolean isZeroComponent(int currencyType) {
        return !isZero() && get(currencyType) == 0;
    }

    @Override
    public String toString() {
        return (int) values[0] + "," + (int) values[1] + "," + (int) values[2];
    }

    /**
     * Index 1 takes the first argument and index 0 the second, while toString writes index order
     * 0,1,2, so Cost(5, 10, 0) prints "10,5,0".
     */
    public Cost(float fCost, float gCost, float pCost) {
        values[1] = fCost;
        values[0] = gCost;
        values[2] = pCost;
    }

    public Cost(String str) {
        String[] split = str.split(",");
        values[1] = Float.parseFloat(split[1]);
        values[0] = Float.parseFloat(split[0]);
        values[2] = Float.parseFloat(split[2]);
    }
}
