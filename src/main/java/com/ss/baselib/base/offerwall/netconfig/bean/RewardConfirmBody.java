/*
 * Request body for confirmReward, carrying one reward's type and id under the names reward_type
 * and reward_id.
 */
package com.ss.baselib.base.offerwall.netconfig.bean;

import com.google.gson.annotations.SerializedName;

public class RewardConfirmBody {
    @SerializedName("reward_type")
    private String rewardType;

    @SerializedName("reward_id")
    private String rewardId;
    public RewardConfirmBody(String rewardType,String rewardId){
        this.rewardType=rewardType;
        this.rewardId=rewardId;
    }
}
