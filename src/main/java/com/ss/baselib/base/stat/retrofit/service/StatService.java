package com.ss.baselib.base.stat.retrofit.service;

import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Statistics upload: the event as JSON body, the DES-encrypted Mobile JSON as "mobile".
 */
public interface StatService {

    @POST("rest/v1/stat/event")
    Call<ResponseDTO> statistic(@Query("mobile") String mobile, @Body Stat stat);
}
