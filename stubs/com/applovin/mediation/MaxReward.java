// Stand-in for the reward a MAX rewarded ad grants: the amount set up for the ad unit.
package com.applovin.mediation;

/**
 * MAX's getLabel is absent.
 */
public class MaxReward {
    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
