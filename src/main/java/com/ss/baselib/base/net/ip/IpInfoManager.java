/*
 * getInstance lazily builds one IpInfoApi on BaseRetrofit's long Retrofit. fetchIpInfo sends the
 * encrypted mobile, and on a successful reply parses the content as IpInfoDTO and hands it to
 * saveIpInfo. Nothing reaches the caller: a failure at any step is only logged, leaves the stored
 * values as they were, and is not retried.
 */
package com.ss.baselib.base.net.ip;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.ss.baselib.base.net.MobileDataEncryptor;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the backend where the device's IP is. The country code updates the statistics country
 * and key_ip_country_code; the time zone goes to key_timezone (read by UnityBaseTool.getTimeZone).
 */
public class IpInfoManager {
    private static final String TAG = "ip_info";

    /**
     * volatile, so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile IpInfoManager sInstance;

    private final IpInfoApi mApi;

    interface IpInfoApi {
        @GET("rest/v1/ip/info")
        Call<ResponseDTO> ipInfo(@Query("mobile") String mobile);
    }

    // Decrypted content: {"country_code":"US","timezone":"America/New_York"}
    static class IpInfoDTO {
        @SerializedName("country_code")
        String countryCode;

        @SerializedName("timezone")
        String timezone;
    }

    private IpInfoManager() {
        // The Retrofit interface is built once, in the constructor of the single instance.
        mApi = BaseRetrofit.getLongRetrofit().create(IpInfoApi.class);
    }

    public static IpInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (IpInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new IpInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Asynchronous: it returns once the call is queued, and every call makes a new request.
     */
    public void fetchIpInfo() {
        mApi.ipInfo(MobileDataEncryptor.encryptMobile()).enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                ResponseDTO responseDTO = response.body();
                if (response.code() != 200 || responseDTO == null || !responseDTO.isSuccess()) {
                    LogUtil.e(TAG, "fetchIpInfo failure:" + response.code());
                    return;
                }
                // A null raw content skips parsing and ends like a failure.
                String content = ResponseUtil.getRawContent(responseDTO.getContent());
                IpInfoDTO info = null;
                try {
                    info = content == null ? null : new Gson().fromJson(content, IpInfoDTO.class);
                } catch (JsonParseException e) {
                    LogUtil.e(TAG, "fetchIpInfo content can't be read");
                }
                if (info != null) {
                    saveIpInfo(info);
                }
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                LogUtil.e(TAG, "fetchIpInfo onFailure:" + t.getMessage());
            }
        });
    }

    private void saveIpInfo(IpInfoDTO info) {
        LogUtil.d(TAG, "country:" + info.countryCode + " timezone:" + info.timezone);
        // Each field is checked on its own; e.g. country_code "DE" with an empty timezone stores
        // and applies DE and keeps the previous key_timezone.
        if (!TextUtils.isEmpty(info.countryCode)) {
            // Stored first, then pushed to StatisticsManager, so both hold the same code.
            SharedPreferencesDataManager.getInstance().putString(SharedPreferencesDataManager.KEY_IP_COUNTRY_CODE, info.countryCode);
            StatisticsManager.getInstance().updateCountry(info.countryCode);
        }
        if (!TextUtils.isEmpty(info.timezone)) {
            SharedPreferencesDataManager.getInstance().putString(SharedPreferencesDataManager.KEY_TIMEZONE, info.timezone);
        }
    }
}
