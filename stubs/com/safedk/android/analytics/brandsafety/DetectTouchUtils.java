// Stand-in for SafeDK's touch detection: counts the touches (ACTION_DOWN events) each SDK
// package reports, so a run can read the count back.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DetectTouchUtils {
    private static final Map<String, AtomicInteger> touches = new ConcurrentHashMap<>();

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        if (event == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        touches.computeIfAbsent(String.valueOf(sdkPackage), k -> new AtomicInteger()).incrementAndGet();
    }

    /**
     * Touches reported so far for that package.
     */
    public static int getTouchCount(String sdkPackage) {
        AtomicInteger count = touches.get(String.valueOf(sdkPackage));
        return count == null ? 0 : count.get();
    }
}
