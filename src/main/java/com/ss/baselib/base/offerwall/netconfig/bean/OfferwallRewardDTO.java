package com.ss.baselib.base.offerwall.netconfig.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One offerwall reward as the server sends it. Gson reads the fields under their snake_case names.
 */
public class OfferwallRewardDTO {
    @SerializedName("reward_type")
    private String rewardType;

    @SerializedName("reward_id")
    private String rewardId;

    @SerializedName("reward_value")
    private BigDecimal rewardValue;

    public OfferwallRewardDTO(String rewardType, String rewardId, BigDecimal rewardValue) {
        this.rewardType = rewardType;
        this.rewardId = rewardId;
        this.rewardValue = rewardValue;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getRewardId() {
        return rewardId;
    }

    public BigDecimal getRewardValue() {
        return rewardValue;
    }
}
