/*
 * Pairs one reward item id with the amount granted for it.
 */
package com.taltavik.newgameproject.dailyReward;

public class ComparisonReward {

    public String itemId;
    public int amount;
}
