/*
 * email sends the address as a one-entry map body with the encrypted mobile and reports the
 * outcome once to the optional listener. The instance is created lazily with double-checked
 * locking and builds its own ConfigApi from BaseRetrofit's long Retrofit.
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
 * Sends the user's email address to the backend.
 */
public class EmailManager {
    private static final String TAG = "email";

    /**
     * volatile, so double-checked locking publishes a fully built instance.
     */
    private static volatile EmailManager sInstance;

    private final ConfigApi mApi;

    public interface EmailResponseListener {
        /**
         * true only when the backend answered code 20000; false on network or HTTP errors and
         * any other code.
         */
        void onResult(boolean success);
    }

    private EmailManager() {
        mApi = BaseRetrofit.getLongRetrofit().create(ConfigApi.class);
    }

    public static EmailManager getInstance() {
        if (sInstance == null) {
            synchronized (EmailManager.class) {
                if (sInstance == null) {
                    sInstance = new EmailManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns at once; the listener is called exactly once per call, from onResponse or onFailure,
     * and may be null.
     */
    public void email(String email, final EmailResponseListener listener) {
        mApi.email(Collections.singletonMap("email", email), MobileDataEncryptor.encryptMobile())
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        ResponseDTO responseDTO = response.body();
                        // Success needs HTTP 200, a body, and isSuccess; e.g. HTTP 200 with a body
                        // whose isSuccess is false reports false.
                        boolean success = response.code() == 200 && responseDTO != null && responseDTO.isSuccess();
                        LogUtil.d(TAG, "email onResponse:" + response.code() + " success:" + success);
                        notifyResult(listener, success);
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        LogUtil.e(TAG, "email onFailure:" + t.getMessage());
                        notifyResult(listener, false);
                    }
                });
    }

    /**
     * One shared null check, so both callback paths accept a missing listener.
     */
    private static void notifyResult(EmailResponseListener listener, boolean success) {
        if (listener != null) {
            listener.onResult(success);
        }
    }
}
