/*
 * Builds and caches Retrofit instances for the app's HTTP services, each using an OkHttp client,
 * an RxJava call adapter and a Gson converter. Each getter creates its instance lazily, once, with
 * double-checked locking on the class object, so all callers share one Retrofit per service. Base
 * URLs go through baseUrl, so the baselib.server system property can send every service to one
 * host. Callers use the returned Retrofit to create their service interfaces; nothing here sends a
 * request itself.
 */
package com.ss.baselib.base.stat.retrofit;

import com.ss.baselib.base.net.http.converter.GsonConverterFactory;
import com.ss.baselib.base.stat.retrofit.interceptor.RetryInterceptor;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class BaseRetrofit {
    /**
     * Volatile so that the first null check in each getter, which runs outside the lock, sees a
     * fully built instance published by another thread.
     */
    private static volatile Retrofit sLongRetrofit;
    private static volatile Retrofit statisticsRetrofit;
    private static volatile Retrofit sCashOutRetrofit;


    public static final String BASE_TIME_RELEASE = "http://www.baidu.com";


    private static final String BASE_URL_RELEASE = "https://reward.example";

    private static final String BASE_CASHOUT_RELEASE = "https://cashout.example";
    private static final String BASE_CASHOUT_DEBUG = "http://cashout-debug.example";

    private static final String BASE_URL_DEBUG = "http://debug.example";

    public static final String STATISTICS_URL_RELEASE = "https://stat.example";

    public static final String STATISTICS_URL_DEBUG = "http://debug.example:34043";
    /**
     * Shared OkHttp client, assigned only when the statistics Retrofit is first built; the
     * long-timeout Retrofit builds its own local client instead.
     */
    private static OkHttpClient client;

    /**
     * The one place that reads the baselib.server setting: when set, it replaces every base URL.
     */
    public static String baseUrl(String url) {
        // A null and an empty value both count as unset: with the property unset,
        // baseUrl(STATISTICS_URL_RELEASE) returns that constant unchanged, while any non-empty
        // value is returned for every argument.
        String server = System.getProperty("baselib.server");
        return server == null || server.isEmpty() ? url : server;
    }

    /**
     * Returns the shared instance for long-running calls, pointed at the reward base URL, with
     * 60-second connect, read and write timeouts and no automatic retry on connection failure.
     */
    public static Retrofit getLongRetrofit() {
        if (sLongRetrofit == null) {
            synchronized (BaseRetrofit.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (sLongRetrofit == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(false)
                            .build();

                    sLongRetrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl(BASE_URL_RELEASE))
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.createDefault())
                            .build();
                }
            }

        }
        return sLongRetrofit;
    }

    /**
     * Returns the shared instance for statistics uploads, with 15-second timeouts and OkHttp's
     * connection-failure retry turned on in addition to the RetryInterceptor.
     */
    public static Retrofit getStatisticsRetrofit() {
        if (statisticsRetrofit == null) {
            synchronized (BaseRetrofit.class) {
                if (statisticsRetrofit == null) {

                    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                    RetryInterceptor retryInterceptor = new RetryInterceptor(new RetryInterceptor.Builder());
                    // Application interceptors run in the order they are added, so the retry
                    // interceptor wraps the logging interceptor and every request it passes on
                    // goes through logging.
                    client = new OkHttpClient.Builder()
                            .addInterceptor(retryInterceptor)
                            .addInterceptor(httpLoggingInterceptor)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();

                    statisticsRetrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl(BaseRetrofit.STATISTICS_URL_RELEASE))
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.createDefault())
                            .build();
                }
            }
        }
        return statisticsRetrofit;
    }

    /**
     * 自签名证书管理器
     */
    private static class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }


    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sslFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()},
                    new SecureRandom());
            sslFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }
        return sslFactory;
    }
}
