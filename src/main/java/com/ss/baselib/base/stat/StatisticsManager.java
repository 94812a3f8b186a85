/*
 * Collects a device and user profile plus a per-event record, and sends each analytics event both
 * to the statistics server and to Firebase Analytics. getInstance builds the singleton once,
 * filling the shared Mobile and Stat objects from stored preferences, the package and the display.
 * Every event goes through the private setStatWithInfo under the class lock. There the shared Stat
 * is refreshed and cleared, filled with the event's fields, and then either copied into a holding
 * list while canStat is false or sent together with the encrypted profile. Held events are
 * replayed only by uploadDelayedEvent, and a failed send is retried until three attempts are used.
 */
package com.ss.baselib.base.stat;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.firebase.FirebaseHelper;
import com.ss.baselib.base.stat.bean.Mobile;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.DisplayUtils;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TimeUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StatisticsManager {

    private static volatile StatisticsManager mInstance;

    private static Context mContext;
    /**
     * A single profile object reused for every event; it is refreshed in place and serialized on
     * each send, never copied.
     */
    private static Mobile mMobile;
    /**
     * The single event record shared by all calls; each event overwrites its fields, so anything
     * needed from it must be copied before the next event.
     */
    private static Stat mStat;
    /**
     * 统计服务
     */
    private static StatService mStatService;

    private static Retrofit mStatRetrofit;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Events recorded while canStat is false. Only uploadDelayedEvent removes entries, so the list
     * keeps growing until that method is called.
     */
    private static final List<Stat> delayUploadStatList = new Vector<>();

    /**
     * While false, events are held in delayUploadStatList; setting it back to true does not send
     * them, and uploadDelayedEvent must be called to do that.
     */
    public static AtomicBoolean canStat = new AtomicBoolean(true);

    private StatisticsManager() {

    }

    /**
     * Resets the per-event fields so one event's entrance, remark, plan, network or revenue does
     * not carry into the next.
     */
    private void clearRubbishData() {
        mStat.setEvent(null);
        mStat.setEntrance(null);
        mStat.setLocation(null);
        mStat.setRemark(null);
        mStat.setRemark2(null);
        mStat.setPlan(null);
        mStat.setAdNetwork(null);
        mStat.setRevenue(0);
    }

    /**
     * Re-applies the stored UUID as a Firebase user property on every event, then logs the event
     * with its fields in a bundle; null strings go in as null values.
     */
    private static void firebaseStat(String statEvent, String entrance, String location, String plan, String adNetwork,
                                     double revenue, String remark, String remark2) {
        mFirebaseAnalytics.setUserProperty("step_mobile_id", SharedPreferencesDataManager.getInstance().getUUID());

        Bundle bundle = new Bundle();
        bundle.putString("entrance", entrance);
        bundle.putString("location", location);
        bundle.putString("plan", plan);
        bundle.putString("network", adNetwork);
        bundle.putDouble("revenue", revenue);
        bundle.putString("remark", remark);
        bundle.putString("remark2", remark2);

        mFirebaseAnalytics.logEvent(statEvent, bundle);
    }


    public static StatisticsManager getInstance() {
        if (null == mInstance) {
            synchronized (StatisticsManager.class) {
                if (null == mInstance) {
                    StatisticsManager instance = new StatisticsManager();

                    // Static state is filled before the init helpers run, because they read
                    // mContext, mMobile and mStat.
                    mContext = AppUtils.getAppContext();
                    mMobile = new Mobile();
                    mStat = new Stat();

                    // The stat service is created once here and reused for every send.
                    mStatRetrofit = BaseRetrofit.getStatisticsRetrofit();
                    mStatService = mStatRetrofit.create(StatService.class);

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppUtils.getAppContext());

                    initFirstTimeLaunch();
                    initUserInfo();
                    initStatInfo();
                    // Published only once whole, so no caller sees it half set up.
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Copies the stored attribution fields into the profile, using empty strings for missing keys,
     * and refreshes install days and network type; this runs on every getmMobile call.
     */
    private static void getOtherMobileInfo() {
        mMobile.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mMobile.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mMobile.setAdCampaignId(SharedPreferencesDataManager.getInstance().getString("shot_ad_campaign_id", ""));
        mMobile.setAdCreativeId(SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", ""));
        mMobile.setAdSet(SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", ""));
        mMobile.setAdSiteId(SharedPreferencesDataManager.getInstance().getString("shot_ad_site_id", ""));
        mMobile.setInstallDays(StatAppUtil.getInstallDays());
        mMobile.setNetType(Machine.getNetworkType(mContext) + "");
    }

    /**
     * Same refresh for the event record, plus the first-install flag, an agent code defaulting to
     * "1", the raw install day and a new log time, so each event carries the time it was built.
     */
    private static void getOtherStatInfo() {
        mStat.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mStat.setAgentCode(SharedPreferencesDataManager.getInstance().getString("shot_agent_code", "1"));
        mStat.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mStat.setAdCampaignId(SharedPreferencesDataManager.getInstance().getString("shot_ad_campaign_id", ""));
        mStat.setAdCreativeId(SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", ""));
        mStat.setAdSet(SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", ""));
        mStat.setAdSiteId(SharedPreferencesDataManager.getInstance().getString("shot_ad_site_id", ""));
        mStat.setFirstInstall(SharedPreferencesDataManager.getInstance().getBoolean("shot_ad_is_first_install", true));
        mStat.setInstallDays(StatAppUtil.getInstallDays());
        mStat.setNetType(Machine.getNetworkType(mContext) + "");
        mStat.setLogTime(System.currentTimeMillis());
        mStat.setInstallDaysNature(StatAppUtil.getInstallRawDay());
    }

    private static void initFirstTimeLaunch() {

        // -1 marks a first open: the current time is stored once and the first_date user property
        // is set, so later launches reuse the stored value.
        long firstDate = SharedPreferencesDataManager.getInstance().getLong("key_first_open_time", -1);

        if (firstDate < 0) {
            firstDate = System.currentTimeMillis();
            SharedPreferencesDataManager.getInstance().putLong("key_first_open_time", firstDate);

            FirebaseHelper.Companion.setUserProperty("first_date", TimeUtils.getCurrentDay());

        }

        mStat.setFirstDate(firstDate);
        mMobile.setFirstDate(firstDate);

    }

    /**
     * Fixed device and app facts for the event record, read once when the singleton is created;
     * the country and the analytics id can change later through the update methods.
     */
    private static void initStatInfo() {

        mStat.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mStat.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mStat.setAppVersionName(StatAppUtil.getVersionName(mContext));
        mStat.setPackageName(mContext.getPackageName());
        mStat.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mStat.setOsVersion(Build.VERSION.RELEASE);
        mStat.setPhoneModel(Build.MODEL);

        // Left unset when nothing is stored; updateTenjinAnalyticsId fills it in later.
        String tenjinAnalyticsId = SharedPreferencesDataManager.getInstance().getString("tenjin_analytic_id", "");
        if (!TextUtils.isEmpty(tenjinAnalyticsId)) {
            mStat.setTenjinAnalyticsId(tenjinAnalyticsId);
        }
        mStat.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mStat.setScreenWH(DisplayUtils.screenWH(mContext));
        mStat.setDpi(DisplayUtils.dpi(mContext));

        mStat.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());

        // A country saved by updateCountry takes precedence over the SIM country.
        mStat.setCountry(SharedPreferencesDataManager.getInstance().getString("key_user_country", StatAppUtil.getSimCountry(mContext)));
        mStat.setLang(Machine.getLanguage(mContext));

    }

    /**
     * Builds the profile that is sent, encrypted, with every event: app version, ids, hashed
     * device identifiers, display, locale, and the stored user token and id.
     */
    private static void initUserInfo() {

        mMobile.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mMobile.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mMobile.setAppVersionName(StatAppUtil.getVersionName(mContext));
        mMobile.setPackageName(mContext.getPackageName());
        mMobile.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mMobile.setMacMd5(SharedPreferencesDataManager.getInstance().getMacMd5());
        mMobile.setImeiMd5(SharedPreferencesDataManager.getInstance().getImeiMd5());
        mMobile.setGaid(SharedPreferencesDataManager.getInstance().getString("shot_gaid", ""));

        String tenjinAnalyticsId = SharedPreferencesDataManager.getInstance().getString("tenjin_analytic_id", "");
        if (!TextUtils.isEmpty(tenjinAnalyticsId)) {
            mMobile.setTenjinAnalyticsId(tenjinAnalyticsId);
        }

        mMobile.setOsVersion(Build.VERSION.RELEASE);
        mMobile.setPhoneModel(Build.MODEL);
        mMobile.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mMobile.setScreenWH(DisplayUtils.screenWH(mContext));
        mMobile.setDpi(DisplayUtils.dpi(mContext));
        mMobile.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());

        mMobile.setCountry(SharedPreferencesDataManager.getInstance().getString("key_user_country", StatAppUtil.getSimCountry(mContext)));
        mMobile.setLang(Machine.getLanguage(mContext));

        mMobile.setUserToken(SharedPreferencesDataManager.getInstance().getUserToken());
        mMobile.setUserId(SharedPreferencesDataManager.getInstance().getUserId());

    }

    /**
     * Calls the process-name and channel lookups for their side effects only; their return values
     * are discarded.
     */
    public void init(Context context) {
        StatAppUtil.getProcessName(context);
        StatAppUtil.getAppChannel(context);
    }

    public void updateCountry(String country) {
        LogUtil.d("statistics", "sim country:" + mStat.getCountry() + "  new country:" + country);
        // Accepts only two-character codes and always stores them lowercased. For example, "US"
        // against "cn" in both objects saves "us" and sets both objects to "us". The in-memory
        // copies change only when both differ from the new code.
        if (null != country && country.length() == 2) {
            SharedPreferencesDataManager.getInstance().putString("key_user_country", country.toLowerCase());
            if (!mStat.getCountry().equalsIgnoreCase(country) && !mMobile.getCountry().equalsIgnoreCase(country)) {
                LogUtil.d("statistics", "update country");
                mStat.setCountry(country.toLowerCase());
                mMobile.setCountry(country.toLowerCase());
            }
        }
    }

    public void updateTenjinAnalyticsId(String id) {
        LogUtil.d("statistics", "updateTenjinAnalyticsId:" + id);
        // Empty or null ids are ignored; a valid id is persisted and written into both objects so
        // later events include it.
        if (!TextUtils.isEmpty(id)) {
            SharedPreferencesDataManager.getInstance().putString("tenjin_analytic_id", id);
            mMobile.setTenjinAnalyticsId(id);
            mStat.setTenjinAnalyticsId(id);
        }
    }

    public void updateUserId(String gaid, String mobileId) {
        LogUtil.d("statistics", "updateGaid:" + gaid);
        // Not persisted: these ids live only in memory, and setMobileId later overwrites the
        // mobile id with the stored UUID. The mobile id is also given to the AppLovin SDK as its
        // user identifier.
        mMobile.setGaid(gaid);
        mMobile.setMobileId(mobileId);
        mStat.setMobileId(mobileId);
        AppLovinSdk.getInstance(BaseLibApp.getAppContext()).setUserIdentifier(mobileId);
    }

    public Mobile getmMobile() {
        // Refreshes attribution, install days and network type in place and returns the shared
        // profile, not a copy.
        getOtherMobileInfo();
        return mMobile;
    }

    public Stat getmStat() {
        // Under the class lock, refreshes the shared record and clears its per-event fields; the
        // returned object is the one the next event will overwrite.
        synchronized (StatisticsManager.class) {
            getOtherStatInfo();
            clearRubbishData();
            return mStat;
        }
    }

    public static synchronized void setMobileId() {
        // 生成一个Stat对象
        StatisticsManager sm = StatisticsManager.getInstance();
        // Refreshes both shared objects, then re-applies the stored UUID, user token and user id,
        // replacing any values set by updateUserId.
        mStat = sm.getmStat();
        mStat.setFirstInstall(SharedPreferencesDataManager.getInstance().getBoolean("shot_ad_is_first_install", true));
        mMobile = sm.getmMobile();
        mMobile.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mMobile.setUserToken(SharedPreferencesDataManager.getInstance().getUserToken());
        mMobile.setUserId(SharedPreferencesDataManager.getInstance().getUserId());
    }


    /**
     * 记录行为统计数据
     */
    public static void setStatWithInfo(final String statEvent) {
        setStatWithInfo(statEvent, null);
    }

    /**
     * 记录行为统计数据-适用于广告的的统计
     */
    public static void setStatWithInfoForAdSource(final String statEvent, String entrance, String adNetwork,
                                                  String remark, String remark2) {
        // Ad events without a value are sent with revenue 0.
        setStatWithInfoForAdSource(statEvent, entrance, adNetwork, remark, remark2, 0);
    }

    /**
     * 记录行为统计数据-适用于广告的的统计
     */
    public static void setStatWithInfoForAdSource(final String statEvent, String entrance, String adNetwork,
                                                  String remark, String remark2, double revenue) {
        // Location and plan are null for ad events; the event is sent as a first attempt with
        // three tries.
        setStatWithInfo(statEvent, entrance, null, null, adNetwork, revenue, remark, remark2, false, 3);
    }

    /**
     * 记录行为统计数据
     */
    public static void setStatWithInfo(final String statEvent, String remark) {
        // The single extra argument becomes remark, not entrance.
        setStatWithInfo(statEvent, null, remark, null);
    }

    /**
     * 记录行为统计数据
     */
    public static void setStatWithInfo(final String statEvent, String entrance, String remark) {
        // Here the third argument is remark, and remark2 is null.
        setStatWithInfo(statEvent, entrance, null, null, remark, null);
    }

    /**
     * 记录行为统计数据
     */
    public static void setStatWithInfo(final String statEvent, String entrance, String remark,
                                       String remark2) {
        setStatWithInfo(statEvent, entrance, null, null, remark, remark2);
    }

    /**
     * 记录行为统计数据
     */
    public static void setStatWithInfo(final String statEvent, String entrance, String location, String plan,
                                       String remark, String remark2) {
        // Every public non-ad overload ends here with no ad network, zero revenue and a budget of
        // three attempts.
        setStatWithInfo(statEvent, entrance, location, plan, null, 0, remark, remark2, false, 3);
    }

    /**
     * Replays held events in their stored order, each as a fresh first attempt. Each one is
     * therefore also logged to Firebase and gets the flush time as its log time.
     */
    public static void uploadDelayedEvent(){
        synchronized (StatisticsManager.class){
            // Taken out first: an event held again while stats are still off stays for the next flush.
            Stat[] delayed = delayUploadStatList.toArray(new Stat[0]);
            delayUploadStatList.clear();
            for(Stat s:delayed){
                setStatWithInfo(s.getEvent(),s.getEntrance(),s.getLocation(),s.getPlan(),s.getAdNetwork(),s.getRevenue(),
                                s.getRemark(), s.getRemark2(), false, 3);
            }
        }
    }

    /**
     * 记录行为统计数据
     */
    private static void setStatWithInfo(final String statEvent, String entrance, String location, String plan,
                                        String adNetwork, double revenue, String remark, String remark2, final Boolean isRetry, final int retryTime) {
        // The lock is held for the whole build-and-enqueue so two events never interleave on the
        // shared mStat. It is reentrant, which lets uploadDelayedEvent call in while already
        // holding it.
        synchronized (StatisticsManager.class) {
            // 生成一个Stat对象
            StatisticsManager sm = StatisticsManager.getInstance();

            // Starts from a refreshed, cleared record before the event's own fields are written.
            mStat = sm.getmStat();
            mStat.setEvent(statEvent);
            mStat.setEntrance(entrance);
            mStat.setLocation(location);
            mStat.setRemark(remark);
            mStat.setRemark2(remark2);

            //增加收入类统计
            mStat.setPlan(plan);
            mStat.setAdNetwork(adNetwork);
            mStat.setRevenue(revenue);

            // While sending is off, nothing goes to the server or to Firebase; the event waits for
            // uploadDelayedEvent.
            if (!canStat.get()) {
                Gson gson = new Gson();
                // A Gson round trip produces a separate copy, because mStat itself is overwritten
                // by the next event.
                Stat stat = gson.fromJson(gson.toJson(mStat), mStat.getClass());
                delayUploadStatList.add(stat);
                return;
            }
            Gson gson = new Gson();
            mMobile = sm.getmMobile();
            LogUtil.d("statistics", mMobile.toString());
            // The profile is sent as a JSON string encrypted by DESUtils, alongside the plain
            // event record.
            String param = DESUtils.encrypt(gson.toJson(mMobile));
            LogUtil.d("statistics", mStat.toString());
            Call<ResponseDTO> statistics = mStatService.statistic(param, mStat);

            // enqueue returns at once; the callbacks run later, outside this lock.
            statistics.enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                    // Any HTTP response, whatever its status, ends the attempt; only a transport
                    // failure leads to a retry.
                    LogUtil.d("statistics", "statistics succ");
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    // retryTime counts the attempts left including this one. Starting from 3,
                    // failures leave 2 and then 1, and a third failure leaves 0, which stops, so
                    // there are at most three sends.
                    int remain = retryTime - 1;
                    if (remain > 0) {
                        setStatWithInfo(statEvent, entrance, location, plan, adNetwork, revenue, remark, remark2, true, remain);
                    }
                    LogUtil.e("statistics", "statistics fail");
                }
            });
            // Retries pass isRetry true, so Firebase receives the event only once, on the first
            // attempt, whatever the server result.
            if (!isRetry)
                firebaseStat(statEvent, entrance, location, plan, adNetwork, revenue, remark, remark2);
        }
    }
}
