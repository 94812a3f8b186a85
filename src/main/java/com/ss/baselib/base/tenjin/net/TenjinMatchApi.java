/*
 * Retrofit GET call that sends the encrypted mobile info and advertising id as query parameters.
 */
package com.ss.baselib.base.tenjin.net;

import com.ss.baselib.base.stat.bean.ResponseDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TenjinMatchApi {

    @GET("rest/v1/tenjin/match")
    Call<ResponseDTO> matchTenjin(@Query("mobile")String mobileJson, @Query("advertising_id") String gaid);

}
