// Stand-in for the Tenjin SDK: no attribution network. It keeps one analytics installation id per
// install in its own preferences and answers attribution from what it knows about this install.
package com.tenjin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TenjinSDK {
    private static final String TAG = "TenjinSDK";
    private static final String PREFS_NAME = "tenjin_sdk_stand_in";
    private static final String KEY_INSTALL_ID = "analytics_installation_id";

    private static TenjinSDK instance;

    private final Context context;
    private final String apiKey;
    private volatile boolean connected;

    private TenjinSDK(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    /**
     * One instance per application and api key.
     */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app || !TextUtils.equals(instance.apiKey, apiKey)) {
            instance = new TenjinSDK(app, apiKey);
        }
        return instance;
    }

    /**
     * Starts the session; attribution is known only after a connect with an api key.
     */
    public void connect() {
        // The SDK sends a session event to its servers here. This stub sends nothing; it only
        // records whether an API key was given, and that flag decides whether the attribution map
        // is filled.
        connected = !TextUtils.isEmpty(apiKey);
        Log.d(TAG, "connect:" + connected);
    }

    public synchronized String getAnalyticsInstallationId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    /**
     * Answers on a worker thread. Before a connect the map is empty. With no campaign click known
     * the install is organic.
     */
    public void getAttributionInfo(final AttributionInfoCallback callback) {
        new Thread(() -> {
            Map<String, String> data = new HashMap<>();
            if (connected) {
                data.put("analytics_installation_id", getAnalyticsInstallationId());
                data.put("ad_network", "organic");
                String gaid = readAdvertisingId();
                if (!TextUtils.isEmpty(gaid)) {
                    data.put("advertising_id", gaid);
                }
            }
            callback.onSuccess(data);
        }, "tenjin-attribution").start();
    }

    private String readAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Log.d(TAG, "no advertising id: " + e);
            return null;
        }
    }
}
