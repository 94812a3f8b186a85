/*
 * Retrofit builds this interface in AdConfigManager, ShotConfigManager, EmailManager and
 * FeedbackManager, each from BaseRetrofit's long Retrofit, so the relative paths resolve against
 * that Retrofit's base URL. The POST bodies are single-entry maps serialized by its converter.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.bean.ResponseDTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Config, email and feedback endpoints. Every call carries the encrypted mobile as a query
 * parameter and answers a ResponseDTO whose content is encrypted.
 */
public interface ConfigApi {
    @GET("rest/v1/config/shot")
    Call<ResponseDTO> shotConfig(@Query("mobile") String mobile);

    @GET("rest/v1/config/ad")
    Call<ResponseDTO> adConfig(@Query("mobile") String mobile);

    // Body {"email": ".."}
    @POST("rest/v1/email")
    Call<ResponseDTO> email(@Body Map<String, String> body, @Query("mobile") String mobile);

    // Body {"feedback": ".."}
    @POST("rest/v1/feedback")
    Call<ResponseDTO> feedback(@Body Map<String, String> body, @Query("mobile") String mobile);
}
