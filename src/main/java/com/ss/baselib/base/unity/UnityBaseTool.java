/*
 * Static entry points that return app, device and attribution values, plus an event hook and a
 * stored time-zone override. Most getters read SharedPreferences keys and fall back to an empty
 * string, so callers get "" rather than null when nothing is saved. getOffset combines the stored
 * or default zone with a timestamp.
 */
package com.ss.baselib.base.unity;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.util.TimeZone;

public class UnityBaseTool {

    public static int appVersion() {
        return StatAppUtil.getVersionCode(AppUtils.getAppContext());
    }

    public static String appVersionName() {
        return StatAppUtil.getVersionName(AppUtils.getAppContext());
    }

    @Keep
    public static boolean isBonusShow() {
        boolean isBonusShow = ShotConfigManager.getInstance().isBonusShow();
        LogUtil.e("shot", "isBonusShow:" + isBonusShow);
        return isBonusShow;
    }

    public static String adSet() {
        return SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", "");
    }

    public static String adCreativeId() {
        return SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", "");
    }

    public static String adCampaign() {
        return SharedPreferencesDataManager.getInstance().getString("shot_adc", "");
    }

    /**
     * Always returns an empty string; no stored value is read.
     */
    public static String adGroup() {
        return "";
    }

    public static String mediaSource() {
        return SharedPreferencesDataManager.getInstance().getString("shot_ms", "");
    }

    public static String lang() {
        return Machine.getLanguage(AppUtils.getAppContext());
    }


    public static String country() {
        // A stored key_user_country wins, and the SIM country is used only when none is saved,
        // though it is still computed on every call.
        return SharedPreferencesDataManager.getInstance().getString("key_user_country", StatAppUtil.getSimCountry(AppUtils.getAppContext()));
    }

    public static String gaid() {
        return SharedPreferencesDataManager.getInstance().getString("shot_gaid", "");
    }

    // 安装天数
    public static int installDays() {
        return StatAppUtil.getInstallDays();
    }

    public static void statEvent(String event, String data, String remark, String remark2) {
        // event goes first, data third, remark fifth and remark2 sixth, with nulls in the second
        // and fourth places.
        StatisticsManager.setStatWithInfo(event, null, data, null, remark, remark2);
    }

    public static String mobileId() {
        return SharedPreferencesDataManager.getInstance().getUUID();
    }


    public static String getMobileJson() {
        // A new Gson serializes the current mobile object on every call.
        return new Gson().toJson(StatisticsManager.getInstance().getmMobile());
    }

    // 获取时区
    public static String getTimeZone() {
        // A zone saved by setTimeZone overrides the device default zone ID.
        return SharedPreferencesDataManager.getInstance().getString("key_timezone", TimeZone.getDefault().getID());
    }

    public static void setTimeZone(String timeZone) {
        SharedPreferencesDataManager.getInstance().putString("key_timezone", timeZone);
    }

    /**
     * Gives the offset in milliseconds, daylight saving included, at the given epoch time;
     * "Asia/Tokyo" gives 32 400 000. An unknown ID makes TimeZone fall back to GMT, giving 0.
     */
    public static int getOffset(long time) {
        String timeZone = getTimeZone();
        TimeZone zone = TimeZone.getTimeZone(timeZone);
        return zone.getOffset(time);
    }


}
