/*
 * feedback posts the text as a one-entry map body under "feedback" with the encrypted mobile
 * query, then reports success or failure once to the optional listener. It uses the same lazily
 * built, double-checked singleton pattern as the other backend managers, with its own ConfigApi.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.net.MobileDataEncryptor;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.util.LogUtil;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's feedback text to the backend.
 */
public class FeedbackManager {
    private static final String TAG = "feedback";

    private static volatile FeedbackManager sInstance;

    private final ConfigApi mApi;

    public interface FeedbackListener {
        /**
         * true only when the backend answered code 20000; false on network or HTTP errors and
         * any other code.
         */
        void onResult(boolean success);
    }

    private FeedbackManager() {
        mApi = BaseRetrofit.getLongRetrofit().create(ConfigApi.class);
    }

    public static FeedbackManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedbackManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedbackManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * No retry: a network error or a non-200 reply is reported as false, and the text is not kept.
     */
    public void feedback(String feedback, final FeedbackListener listener) {
        mApi.feedback(Collections.singletonMap("feedback", feedback), MobileDataEncryptor.encryptMobile())
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        ResponseDTO responseDTO = response.body();
                        // All three must hold; a missing body or an isSuccess of false gives false
                        // even with HTTP 200.
                        boolean success = response.code() == 200 && responseDTO != null && responseDTO.isSuccess();
                        LogUtil.d(TAG, "feedback onResponse:" + response.code() + " success:" + success);
                        notifyResult(listener, success);
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        // Network errors and other thrown failures land here and are reported as
                        // false.
                        LogUtil.e(TAG, "feedback onFailure:" + t.getMessage());
                        notifyResult(listener, false);
                    }
                });
    }

    /**
     * Lets both callback paths accept a null listener.
     */
    private static void notifyResult(FeedbackListener listener, boolean success) {
        if (listener != null) {
            listener.onResult(success);
        }
    }
}
