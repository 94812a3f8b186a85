/*
 * Gathers install attribution from two sources and uploads it once. init connects the Tenjin SDK
 * using an API key read from app metadata, then polls the SDK for attribution info, retrying on
 * empty results up to five calls. requestAttribution separately asks the app's server for an
 * install match, retrying every 5 s until 60 s after its first call, and a match is stored and
 * passed to uploadAttribution. The SDK path fills the static attributionData and
 * attributionElapsedTime that uploadAttribution later sends, and a preference flag keeps that
 * upload to one per install.
 */
package com.ss.baselib.base.tenjin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ss.baselib.base.net.MobileDataEncryptor;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.tenjin.net.TenjinInstallDTO;
import com.ss.baselib.base.tenjin.net.TenjinMatchApi;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.tenjin.android.AttributionInfoCallback;
import com.tenjin.android.TenjinSDK;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TenjinHelper {

    /**
     * Counts getAttributionInfo calls made by fetchDeeplink, including the delayed re-fetches
     * after empty results.
     */
    private static int retryCount = 0;
    // 最大重试 五次
    private static int maxRetryCount = 5;
    private static final String apiKeyMetaName = "TenjinApiKey";

    /**
     * After the first call this holds the time of the latest server request, not the first one.
     */
    private static long requestStartTime;
    /**
     * Fixed once, 60 000 ms after the first requestAttribution call; later calls compare against
     * it.
     */
    private static long requestDeadline;

    /**
     * Stays 0 when init returns early for a missing key.
     */
    private static long initTime;

    private static long attributionElapsedTime;

    private static Map<String, String> attributionData;
    /**
     * Milliseconds since init; for example, init at 1 000 and a call at 4 500 give 3 500.
     */
    private static long elapsedSinceInit() {
        return System.currentTimeMillis() - initTime;
    }

    // 服务端返回的归因信息，为空则重试
    private static void handleAttribution(TenjinInstallDTO installDTO) {
        // A null DTO covers both an undecryptable payload and a JSON null, and both lead to
        // another retry.
        if (installDTO != null) {
            LogUtil.e("tenjin", installDTO.toString());
            TenjinDataHolder.INSTANCE.setInstallInfo(installDTO);
            uploadAttribution();
        } else {
            scheduleRetry();
        }
    }

    /**
     * The persisted is_get_server_campaign flag ends this at once. A first call at t=0 sets the
     * deadline to 60 000. A retry at 5 000 still sends a request, while one at 60 000 or later
     * skips the network and calls uploadAttribution. Each retry comes from scheduleRetry, so this
     * deadline check is the only thing that stops the loop.
     */
    public static void requestAttribution() {
        boolean isAlreadyGetServerCampaign = SharedPreferencesDataManager.getInstance().getBoolean("is_get_server_campaign", false);
        if (isAlreadyGetServerCampaign) {
            return;
        }
        // Only the very first call finds 0 here, because the next line overwrites the field with
        // the current time.
        if (requestStartTime == 0) {
            requestStartTime = System.currentTimeMillis();
            // 60s
            requestDeadline = requestStartTime + 60L * 1000L;
        }
        requestStartTime = System.currentTimeMillis();
        if (requestStartTime >= requestDeadline) {
            uploadAttribution();
            return;
        }
        TenjinMatchApi service = BaseRetrofit.getStatisticsRetrofit().create(TenjinMatchApi.class);
        String gaidValue = SharedPreferencesDataManager.getInstance().getString("shot_gaid", "");
        // The request sends the encrypted mobile info and the stored GAID, which is an empty
        // string when none is saved.
        service.matchTenjin(MobileDataEncryptor.encryptMobileWithAdInfo(), gaidValue).
                enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable throwable) {
                        LogUtil.e("attribution_collection", "fail");
                        scheduleRetry();
                    }

                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        // Any non-200 HTTP status counts as a failure and triggers a retry, just
                        // like a network error.
                        if (response.code() != 200) {
                            LogUtil.e("tenjin", "onResponse fail");
                            scheduleRetry();
                            return;
                        }
                        LogUtil.e("tenjin", "onResponse success");
                        ResponseDTO responseDTO = response.body();
                        // A null body ends the cycle here, with no retry.
                        if (responseDTO == null) {
                            return;
                        }
                        if (responseDTO.isSuccess()) {
                            LogUtil.e("tenjin", "onResponse phare success :20000");
                            LogUtil.e("tenjin", responseDTO.getContent());
                            // The content field is decrypted and parsed into a TenjinInstallDTO,
                            // which may be null.
                            TenjinInstallDTO tenjinInstallDTO = ResponseUtil.getTenjinConfig(responseDTO.getContent());
                            handleAttribution(tenjinInstallDTO);
                        } else {
                            scheduleRetry();
                            LogUtil.e("tenjin", "onResponse phare failure:" + responseDTO.getCode());
                        }
                    }
                });
    }
    /**
     * Waits 5 000 ms on the thread pool and then calls requestAttribution again.
     */
    public static void scheduleRetry() {
        // 重试 5s 一次
        TaskManager.execThreadPoolTaskDelay(new Runnable() {
            @Override
            public void run() {
                // 重试 可是 不能超过 60s
                requestAttribution();
            }
        }, 5L * 1000L);
    }

    // 拉取 tenjin 信息
    private static void fetchDeeplink(final TenjinSDK sdk) {
        // The flag persists in preferences, so after one non-empty result no later launch asks the
        // SDK again.
        boolean hasGetTenjinCallback = SharedPreferencesDataManager.getInstance().getBoolean("is_get_tenjin_callback", false);
        if (hasGetTenjinCallback) {
            return;
        }
        if (sdk == null) {
            return;
        }
        // With a limit of 5, calls one to five raise retryCount from 0 to 5, and the sixth attempt
        // reports "5" in the timeout stat and stops.
        if (retryCount >= maxRetryCount) {
            // 最大上传值 判定、
            StatisticsManager.setStatWithInfo("tenjin_get_attribution_fail_timeout", String.valueOf(retryCount));
            return;
        }
        retryCount++;
        sdk.getAttributionInfo(new AttributionInfoCallback() {
            @Override
            public void onSuccess(final Map<String, String> map) {
                LogUtil.d("tenjin", "getDeeplink succ:" + map.size());
                // tenjin 数据 可能会延迟。
                if (map.isEmpty()) {
                    // An empty map schedules another fetch after 8 000 ms, and each such fetch
                    // uses up one of the five tries.
                    TaskManager.execThreadPoolTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            fetchDeeplink(sdk);
                        }
                    }, 8000L);
                    return;
                }
                // tenjin callback 都不是 shot-ad 才需要上传后台
                SharedPreferencesDataManager.getInstance().putBoolean("is_get_tenjin_callback", true);
                String shotAdc = SharedPreferencesDataManager.getInstance().getString("shot_adc", "");
                StatisticsManager.setStatWithInfo("tenjin_get_attribution_success", null, String.valueOf(SharedPreferencesDataManager.getInstance().getAppOpenTime()), String.valueOf(retryCount));
                if (!TextUtils.isEmpty(shotAdc)) {
                    return;
                }
                // The map is stored only when no shot_adc value is saved; uploadAttribution later
                // reads attributionData and attributionElapsedTime.
                TenjinDataHolder.INSTANCE.setAttributionInfo(map);
                attributionElapsedTime = elapsedSinceInit();
                attributionData = map;
                // The deeplink stat is sent 100 ms later on the thread pool, with the map
                // serialized by fastjson.
                TaskManager.execThreadPoolTaskDelay(() -> StatisticsManager.setStatWithInfo("tenjin_get_deeplink_success", "  data:" + JSON.toJSONString(map)), 100L);
            }
        });
    }


    public static void init() {
        // Without a key in the app metadata, no SDK is created and no polling starts.
        String key = AppUtils.getAppMetaDataString(AppUtils.getAppContext(), apiKeyMetaName);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // initTime is set before the first fetch so that attributionElapsedTime counts from the
        // start of init.
        initTime = System.currentTimeMillis();
        final TenjinSDK sdk = TenjinSDK.getInstance(AppUtils.getAppContext(), key);
        // connect runs before reading the analytics installation id and before asking for
        // attribution.
        sdk.connect();
        StatisticsManager.getInstance().updateTenjinAnalyticsId(sdk.getAnalyticsInstallationId());
        StatisticsManager.setStatWithInfo("tenjin_init");
        fetchDeeplink(sdk);
    }


    /**
     * Declared synchronized so that one thread at a time runs the read and clear of
     * key_is_upload_attribution. The flag defaults to true, so the first call that
     * TenjinDataHolder permits sends the stat. All later calls, including those in later launches,
     * find it false.
     */
    private synchronized static void uploadAttribution() {
        if (!TenjinDataHolder.INSTANCE.canUploadAttribution(attributionData)) {
            return;
        }
        boolean isUploadAttributionCollection = SharedPreferencesDataManager.getInstance().getBoolean("key_is_upload_attribution", true);
        if (isUploadAttributionCollection) {
            SharedPreferencesDataManager.getInstance().putBoolean("key_is_upload_attribution", false);
            // 上传 Attribution
            StatisticsManager.setStatWithInfo("attribution_collection", "tenjin", null, JSON.toJSONString(attributionData), attributionElapsedTime + "", null);
        }
    }
}
