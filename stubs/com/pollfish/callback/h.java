// Stand-in for the Pollfish SDK's survey info (obfuscated SDK name "h", kept). Holds what the
// callbacks report about one survey.
package com.pollfish.callback;

/**
 * Carries only the reward value; the SDK's survey info reports further fields about the survey.
 */
public class h {
    private final Integer rewardValue;

    public h(Integer rewardValue) {
        this.rewardValue = rewardValue;
    }

    /**
     * The reward for completing the survey; null when the survey was not loaded in reward mode.
     */
    public Integer l() {
        return rewardValue;
    }
}
