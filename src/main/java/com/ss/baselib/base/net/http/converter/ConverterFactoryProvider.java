/*
 * Returns whatever GsonConverterFactory.createDefault builds, so the offerwall converter follows
 * that one definition.
 */
package com.ss.baselib.base.net.http.converter;

import retrofit2.Converter;

/**
 * Converter factory for the offerwall Retrofit: the same Gson JSON converter.
 */
public class ConverterFactoryProvider {

    public static Converter.Factory create() {
        return GsonConverterFactory.createDefault();
    }
}
