/*
 * adConfig queues a request with the encrypted mobile. On a successful reply it flattens all
 * returned lists into one location-to-open map and swaps that map in. isConfigOpen reads the map,
 * so before the first success, and after any failed fetch, it answers from the previous map or the
 * empty default.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.net.MobileDataEncryptor;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the ad config and answers whether ads may show at a location.
 */
public class AdConfigManager {
    private static final String TAG = "ad_config";

    private static volatile AdConfigManager sInstance;

    private final ConfigApi mApi;
    // location -> open; replaced as a whole on each successful fetch
    private volatile Map<String, Boolean> mLocationOpen = Collections.emptyMap();

    private AdConfigManager() {
        mApi = BaseRetrofit.getLongRetrofit().create(ConfigApi.class);
    }

    public static AdConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (AdConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new AdConfigManager();
                }
            }
        }
        return sInstance;
    }

    public void adConfig() {
        mApi.adConfig(MobileDataEncryptor.encryptMobile()).enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                ResponseDTO responseDTO = response.body();
                if (response.code() != 200 || responseDTO == null || !responseDTO.isSuccess()) {
                    LogUtil.e(TAG, "adConfig failure:" + response.code());
                    return;
                }
                // The reply groups entries into lists under keys; the keys are not used, only the
                // entries.
                HashMap<String, List<AdConfigDTO>> configs = ResponseUtil.getAdConfig(responseDTO.getContent());
                if (configs == null) {
                    LogUtil.e(TAG, "adConfig content can't be read");
                    return;
                }
                Map<String, Boolean> locationOpen = new HashMap<>();
                // If a location appears in several lists, the entry read last wins, and HashMap
                // iteration order decides which one that is.
                for (List<AdConfigDTO> list : configs.values()) {
                    if (list == null) {
                        continue;
                    }
                    for (AdConfigDTO dto : list) {
                        if (dto == null || dto.getLocation() == null) {
                            continue;
                        }
                        locationOpen.put(dto.getLocation(), dto.isOpen());
                    }
                }
                // Built fully in a local map and published with one volatile write, so readers see
                // either the old map or the new one, never a partial one.
                mLocationOpen = Collections.unmodifiableMap(locationOpen);
                LogUtil.d(TAG, "adConfig success:" + locationOpen);
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                LogUtil.e(TAG, "adConfig onFailure:" + t.getMessage());
            }
        });
    }

    /**
     * false only for a location the config closes; a location it doesn't name, or no config at
     * all, is open.
     */
    public boolean isConfigOpen(String location) {
        // E.g. after a config with home=false, isConfigOpen("home") is false, isConfigOpen("shop")
        // is true, and a null location is true.
        Boolean open = location == null ? null : mLocationOpen.get(location);
        boolean result = open == null || open;
        LogUtil.d(TAG, "isConfigOpen " + location + ":" + result);
        return result;
    }
}
