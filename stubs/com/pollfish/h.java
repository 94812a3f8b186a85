// Stand-in for the Pollfish SDK's entry class (obfuscated SDK name "h", kept). No survey network:
// a load receives one survey for the given activity; a show opens, completes and closes it.
// Callbacks run on the main looper, on the activity when it implements the matching
// com.pollfish.callback interface.
package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pollfish.callback.b;
import com.pollfish.callback.d;
import com.pollfish.callback.f;
import com.pollfish.callback.g;
import com.pollfish.internal.l1;

import java.lang.ref.WeakReference;

public final class h {
    private static final String TAG = "Pollfish";

    // The activity of the latest load; a newer load replaces the older one.
    private static volatile WeakReference<Activity> activityRef;
    // The received survey, until it is shown.
    private static volatile com.pollfish.callback.h survey;
    private static volatile boolean panelOpen;

    /**
     * Loads a survey for the activity. Reward mode gives the survey a reward value taken from the
     * user id, so one user always sees the same reward.
     */
    public static void C(Activity activity, com.pollfish.builder.a params) {
        Log.d(TAG, "load key=" + params.getAppKey() + " release=" + params.isReleaseMode()
                + " request=" + params.getRequestId());
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        activityRef = ref;
        survey = null;
        Integer reward = null;
        if (params.isRewardMode()) {
            String userId = params.getUserId() == null ? "" : params.getUserId();
            reward = Math.floorMod(userId.hashCode(), 100) + 1;
        }
        final com.pollfish.callback.h info = new com.pollfish.callback.h(reward);
        // Unlike the real service, a load here never reports no survey, ineligibility or a
        // rejection: it always delivers one received survey, unless a newer load has replaced this
        // one first. Math.floorMod keeps the reward between 1 and 100 even when the hash is
        // negative.
        post(() -> {
            if (activityRef != ref) {
                return;
            }
            survey = info;
            Activity target = ref.get();
            if (target instanceof f) {
                ((f) target).f(info);
            }
        });
    }

    /**
     * True while a received survey waits to be shown.
     */
    public static boolean E() {
        return survey != null;
    }

    /**
     * True while the survey panel is open.
     */
    public static boolean D() {
        return panelOpen;
    }

    /**
     * Shows the received survey: opened, completed, closed. Nothing is ready afterwards.
     */
    public static void F() {
        final com.pollfish.callback.h info = survey;
        if (info == null || panelOpen) {
            return;
        }
        survey = null;
        panelOpen = true;
        WeakReference<Activity> ref = activityRef;
        final Activity target = ref == null ? null : ref.get();
        post(() -> {
            if (target instanceof g) {
                ((g) target).z();
            }
        });
        post(() -> {
            if (target instanceof b) {
                ((b) target).b(info);
            }
        });
        // Clearing the open flag in the last posted task keeps D() true until the close callback
        // runs.
        post(() -> {
            panelOpen = false;
            Log.d(TAG, "panel " + l1.a(1));
            if (target instanceof d) {
                ((d) target).d();
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
