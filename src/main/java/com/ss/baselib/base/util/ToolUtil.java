/*
 * Fetches the server time with a HEAD request to the stat time endpoint, on the shared pool, and
 * stores it in shared preferences together with the local wall-clock time. The client of its own
 * has 10 s connect and read limits, so a stalled request holds one of the pool's four threads for
 * a bounded time in each phase.
 */
package com.ss.baselib.base.util;

import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ToolUtil {
    private static final String TAG = "net_time";

    private static final OkHttpClient sTimeClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Reads the time source's Date header on the pool and stores it with the local time it was
     * read at, so UnityTool.getNetTimeStamp can add the local time elapsed since. A failed
     * request keeps the previous pair.
     */
    public static void getNetTime() {
        TaskManager.execThreadPoolTask(() -> {
            Request request = new Request.Builder()
                    .url(BaseRetrofit.baseUrl(BaseRetrofit.BASE_TIME_RELEASE))
                    .head()
                    .build();
            // try-with-resources closes the response, which frees the connection on the early
            // return as well.
            try (Response response = sTimeClient.newCall(request).execute()) {
                // The local time is taken once the response is in, so later arithmetic works from
                // that moment: a net 1000 and a local 900, read again at local 1500, give 1600.
                long localTime = System.currentTimeMillis();
                Date netDate = response.headers().getDate("Date");
                if (netDate == null) {
                    LogUtil.e(TAG, "no Date header, code " + response.code());
                    return;
                }
                SharedPreferencesDataManager.getInstance()
                        .putLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, netDate.getTime());
                SharedPreferencesDataManager.getInstance()
                        .putLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, localTime);
                LogUtil.d(TAG, "net:" + netDate.getTime() + " local:" + localTime);
            } catch (Exception e) {
                LogUtil.e(TAG, "getNetTime failed: " + e);
            }
        });
    }
}
