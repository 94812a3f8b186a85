/*
 * Shares its simple name with Retrofit's class, so the Retrofit one is written fully qualified
 * here.
 */
package com.ss.baselib.base.net.http.converter;

import retrofit2.Converter;

/**
 * Gson JSON converter for Retrofit (hands on to converter-gson).
 */
public class GsonConverterFactory {

    public static Converter.Factory createDefault() {
        return retrofit2.converter.gson.GsonConverterFactory.create();
    }
}
