/*
 * Keeps Pollfish request limits in shared preferences: the saved reward id, the last completion
 * time and a remaining-request counter. shouldRequest reads all three to gate each load attempt
 * and spends one count when it allows it. markCompleted opens a 10-minute window with 20 requests.
 * ensureRequestTimes grants one more request once the counter is spent.
 */
package com.ss.baselib.base.offerwall.pollfish;

import android.text.TextUtils;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;

public class PollfishPrefs {

    public static final String KEY_REWARD_ID = "pollfish_reward_id";
    public static final String KEY_REWARD_VALUE= "pollfish_reward_value";

    private static final String KEY_COMPLETE_TIME = "pollfish_complete_time";
    private static final String KEY_REQUEST_TIMES = "pollfish_request_times";
    public static final int TIMEOUT_MS = 30000;
    /**
     * 10 × 60 × 1000 = 600000 ms after the last completion.
     */
    private static final int COOLDOWN_MS = 10 * 60 * 1000;


    public static void saveRewardId(String rewardId){
        SharedPreferencesDataManager.getInstance().putString(KEY_REWARD_ID, rewardId);
    }


    public static void checkRewardId(String currentId ){

        String rewardId= SharedPreferencesDataManager.getInstance().getString(KEY_REWARD_ID, null);
    }

    /**
     * Treats any count at or below zero, including the negatives shouldRequest can leave, as
     * spent, and resets it to one.
     */
    public static void ensureRequestTimes() {
        int left = SharedPreferencesDataManager.getInstance().getInt(KEY_REQUEST_TIMES, 0);
        if (left <= 0) {
            SharedPreferencesDataManager.getInstance().putInt(KEY_REQUEST_TIMES, 1);
        }
    }

    /**
     * Debuggable builds always pass. A saved reward id blocks loading until it is cleared.
     * Otherwise a request is refused only when the cooldown has passed and no count is left;
     * inside the cooldown it passes even at zero, and the counter keeps falling below zero.
     * Example: never completed and count 0 gives a refusal; after ensureRequestTimes the count is
     * 1, the next call passes and leaves 0.
     */
    public static boolean shouldRequest() {
        if (AppUtils.isDebuggable(AppUtils.getAppContext())) {
            return true;
        }
        String rewardId= SharedPreferencesDataManager.getInstance().getString(KEY_REWARD_ID, null);
        if (!TextUtils.isEmpty(rewardId)){
            return false;
        }

        long nowMs = System.currentTimeMillis();
        long lastCompleteMs = SharedPreferencesDataManager.getInstance().getLong(KEY_COMPLETE_TIME, 0);
        int times = SharedPreferencesDataManager.getInstance().getInt(KEY_REQUEST_TIMES, 0);

        if (nowMs > lastCompleteMs + COOLDOWN_MS && times <= 0) {
            return false;
        }

        SharedPreferencesDataManager.getInstance().putInt(KEY_REQUEST_TIMES, times - 1);

        return true;
    }


    public static void markCompleted() {
        SharedPreferencesDataManager.getInstance().putLong(KEY_COMPLETE_TIME, System.currentTimeMillis());
        SharedPreferencesDataManager.getInstance().putInt(KEY_REQUEST_TIMES, 20);
    }

}
