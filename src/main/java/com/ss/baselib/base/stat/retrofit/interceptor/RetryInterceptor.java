package com.ss.baselib.base.stat.retrofit.interceptor;

import com.ss.baselib.base.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when the server answers HTTP 5xx, up to Builder's retry count. An
 * IOException is passed on unchanged: callers run their own retries on failure.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(Builder builder) {
        this.maxRetry = builder.maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retry = 0;
        while (response.code() >= 500 && retry < maxRetry) {
            retry++;
            LogUtil.d("retry", "http " + response.code() + ", retry " + retry + ": " + request.url().encodedPath());
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    public static class Builder {
        // Extra tries after the first answer.
        private int maxRetry = 2;
    }
}
