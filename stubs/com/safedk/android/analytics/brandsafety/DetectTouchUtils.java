// Stand-in for SafeDK's touch detection (an ad brand-safety service): logs the touches
// (ACTION_DOWN events) that each SDK package reports.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.d("DetectTouchUtils", "touch for " + sdkPackage);
        }
    }
}
