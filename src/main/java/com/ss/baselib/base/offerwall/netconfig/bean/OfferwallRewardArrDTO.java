package com.ss.baselib.base.offerwall.netconfig.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The pending rewards the server returns for the asked reward types.
 */
public class OfferwallRewardArrDTO {
    @SerializedName("reward_list")
    private List<OfferwallRewardDTO> rewardList;

    public List<OfferwallRewardDTO> getRewardList() {
        return rewardList;
    }
}
