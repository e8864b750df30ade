// Stand-in for the IronSource mediation SDK's com.ironsource.mediationsdk.model.Placement (6.x): the placement and reward a rewarded video pays out.
package com.ironsource.mediationsdk.model;

public class Placement {
    /**
     * Unlike the SDK class, this stub has no getters such as getRewardName or getRewardAmount.
     */
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return placementName + ": " + rewardAmount + " " + rewardName;
    }
}
