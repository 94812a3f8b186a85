// Stand-in for Google Play services' AdvertisingIdClient: gives this install an advertising id
// (a random UUID, kept in the stand-in's own SharedPreferences file) instead of asking Play
// services.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String PREFS_NAME = "stand_in_advertising_id";
    private static final String KEY_ID = "advertising_id";

    /**
     * Like the real call, it blocks and so refuses the main thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        // One id per app here; Play services shares one id across the device's apps.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id);
    }

    /**
     * Lacks the real isLimitAdTrackingEnabled.
     */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
