/*
 * Serializes the statistics Mobile to JSON with one shared Gson and encrypts the text with
 * DESUtils; every backend manager here sends the result as its mobile query parameter. Both
 * methods hold the StatisticsManager class lock through the whole read, serialize and encrypt
 * sequence.
 */
package com.ss.baselib.base.net;

import com.google.gson.Gson;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.Mobile;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

/**
 * Builds the "mobile" query parameter: DES of the statistics Mobile as JSON.
 */
public class MobileDataEncryptor {
    private static final Gson gson = new Gson();

    public static String encryptMobile() {
        // Same lock as StatisticsManager, which changes the shared Mobile while sending.
        synchronized (StatisticsManager.class) {
            return DESUtils.encrypt(gson.toJson(StatisticsManager.getInstance().getmMobile()));
        }
    }

    /**
     * As encryptMobile, with the stored advertising id set on the Mobile first.
     */
    public static String encryptMobileWithAdInfo() {
        synchronized (StatisticsManager.class) {
            Mobile mobile = StatisticsManager.getInstance().getmMobile();
            // setGaid runs inside the lock, so the change and the serialization happen together.
            mobile.setGaid(SharedPreferencesDataManager.getInstance().getString("shot_gaid", ""));
            return DESUtils.encrypt(gson.toJson(mobile));
        }
    }
}
