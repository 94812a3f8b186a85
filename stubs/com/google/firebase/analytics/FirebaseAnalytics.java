// Stand-in for Firebase Analytics (the real SDK needs Google services): logs the user
// properties it gets and keeps the logged events so that runs and tests can read them back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();
    private final Map<String, Bundle> lastParams = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setUserProperty(String name, String value) {
        // Only logged; Firebase stores it and attaches it to later events.
        Log.d("FirebaseAnalytics", "user property " + name + "=" + value);
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Keeps any name; Firebase rejects invalid or reserved ones.
        loggedEvents.add(name);
        lastParams.put(name, params == null ? null : new Bundle(params));
    }

    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public synchronized Bundle getLastParams(String event) {
        return lastParams.get(event);
    }
}
