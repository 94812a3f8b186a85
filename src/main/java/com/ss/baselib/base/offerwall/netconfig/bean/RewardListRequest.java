/*
 * Request body for fetchRewardIds, carrying the reward types to query under reward_type_list.
 */
package com.ss.baselib.base.offerwall.netconfig.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RewardListRequest {
    @SerializedName("reward_type_list")
    private ArrayList<String> rewardTypeList=new ArrayList<>();

    /**
     * Stores the given list itself, not a copy, and returns this for chaining.
     */
    public RewardListRequest setRewardTypeList(ArrayList<String> typeList){
        this.rewardTypeList=typeList;
        return this;
    }
}
