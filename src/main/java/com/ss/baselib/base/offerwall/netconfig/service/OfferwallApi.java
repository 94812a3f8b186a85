/*
 * Declares the two offerwall POST endpoints as Retrofit calls, each sending a request body plus
 * the encrypted phone number as the mobile query parameter.
 */
package com.ss.baselib.base.offerwall.netconfig.service;

import com.ss.baselib.base.offerwall.netconfig.bean.RewardConfirmBody;
import com.ss.baselib.base.offerwall.netconfig.bean.RewardListRequest;
import com.ss.baselib.base.stat.bean.ResponseDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OfferwallApi {
    /**
     * Paths are relative to the base URL of the Retrofit instance from RetrofitProvider, and
     * RewardUtil decrypts the returned content.
     */
    @POST("withdrawal/offerwall/getRewardId")
    Call<ResponseDTO> fetchRewardIds(@Body RewardListRequest body, @Query("mobile") String mobile);

    @POST("withdrawal/offerwall/confirmReward")
    Call<ResponseDTO> confirmReward(@Body RewardConfirmBody body, @Query("mobile") String mobile);
}
