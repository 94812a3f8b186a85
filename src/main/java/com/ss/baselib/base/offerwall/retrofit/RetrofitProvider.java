/*
 * Lazily builds one shared Retrofit client for the offer-wall API and hands the same instance to
 * every caller. The first call creates an OkHttp client with a retry interceptor, a logging
 * interceptor and 15-second connect, read and write timeouts. It picks the test or release base
 * URL by whether the app is debuggable, then adds an RxJava call adapter and the project's
 * converter factory.
 */
package com.ss.baselib.base.offerwall.retrofit;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.net.http.converter.ConverterFactoryProvider;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.interceptor.RetryInterceptor;
import com.ss.baselib.base.util.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitProvider {
	private static final String TEST_BASE_URL = "http://203.0.113.10:8083";
	private static final String RELEASE_BASE_URL = "https://api.service.example";

	/**
	 * Volatile so the double-checked lock in getRetrofit hands other threads only a fully built
	 * instance.
	 */
	private static volatile Retrofit retrofit;

	public static Retrofit getRetrofit() {
		if(retrofit == null) {
			synchronized(RetrofitProvider.class) {
				if(retrofit == null) {
					HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
					OkHttpClient client = new OkHttpClient.Builder()
							.addInterceptor(new RetryInterceptor(new RetryInterceptor.Builder()))
							.addInterceptor(logging)
							.connectTimeout(15, TimeUnit.SECONDS)
							.readTimeout(15, TimeUnit.SECONDS)
							.writeTimeout(15, TimeUnit.SECONDS)
							.retryOnConnectionFailure(true)
							.build();

					String baseurl = "";
					// Read only when the client is first built, so the chosen host stays for the
					// life of the process.
					if(AppUtils.isDebuggable(BaseLibApp.getAppContext())){
						baseurl = TEST_BASE_URL;
					}else{
						baseurl = RELEASE_BASE_URL;
					}

					retrofit = new Retrofit.Builder()
							.baseUrl(BaseRetrofit.baseUrl(baseurl))
							.client(client)
							.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
							.addConverterFactory(ConverterFactoryProvider.create())
							.build();
				}
			}
		}
		return retrofit;
	}

}
