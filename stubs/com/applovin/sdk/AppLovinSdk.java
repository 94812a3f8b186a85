// Stand-in for the AppLovin SDK entry point (the real one needs AppLovin's servers): initialises
// at once, calling back on the main looper, and records that the mediation debugger was opened.
// The static members marked stand-in-only let a test steer the ad stand-ins.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    // Stand-in only: how many of the next ad loads fail.
    private static int failingLoads;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String mediationProvider;
    private String userIdentifier;
    private int mediationDebuggerShows;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * The context is ignored in this stub.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    /**
     * Initialises at once; the listener is told on the main looper, again on every call.
     */
    public void initializeSdk(final SdkInitializationListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration(mediationProvider, userIdentifier));
            }
        });
    }

    /**
     * Only counts the call here; MAX opens its mediation debugger screen.
     */
    public synchronized void showMediationDebugger() {
        mediationDebuggerShows++;
    }

    // Stand-in only: how often the mediation debugger was opened.
    public synchronized int getMediationDebuggerShows() {
        return mediationDebuggerShows;
    }

    // Stand-in only: the next count loads (any ad unit) report onAdLoadFailed.
    public static synchronized void failNextLoads(int count) {
        failingLoads = count;
    }

    // Stand-in only: true when this load is to fail (used by the ad stand-ins).
    public static synchronized boolean takeLoadFailure() {
        if (failingLoads > 0) {
            failingLoads--;
            return true;
        }
        return false;
    }

    // Stand-in only: forget the instance, shared rewarded ads and load failures.
    public static synchronized void resetStandIn() {
        instance = null;
        failingLoads = 0;
        MaxRewardedAd.resetStandIn();
    }
}
