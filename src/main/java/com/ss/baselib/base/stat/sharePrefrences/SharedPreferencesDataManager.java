/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with typed getters
 * and setters and the app's records of first launch, version, open count and device identifiers.
 * The generic put methods ignore a null key and save with apply, while the version-code setters
 * save with commit and return only after the write. initFirstData is the startup entry point: it
 * records the first-install version code if needed, then checkFirstOpen marks the first launch and
 * sends launch statistics. The identifier helpers hash device values with MD5 into 32-character
 * hex strings and cache the result, so later calls read storage instead of hashing again.
 */
package com.ss.baselib.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * SharedPreference封装类，建议需要存储的字段都在此定义，方便全局使用
 */
public class SharedPreferencesDataManager {
    public static final String KEY_ANDROID_ID = "key_android_id";
    public static final String KEY_FIRST_OPEN = "key_first_open";
    public static final String KEY_FIRST_OPEN_FOR_OPENAD = "key_first_open_for_openad";
    public static final String KEY_NET_TIMESTAMP = "key_net_timestamp";//网络时间戳
    public static final String KEY_LOCAL_TIMESTAMP = "key_local_timestamp";
    public static final String KEY_FIRST_OPEN_TIME = "key_first_open_time";
    public static final String KEY_EVER_TRY_GET_GAID = "key_ever_try_get_gaid";
    public static final String KEY_FIRST_INSTALL_CODE = "key_first_install_code";
    public static final String KEY_USER_TOKEN = "key_user_token";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String TRANS_COUNT = "trans_count";
    public static final String KEY_USER_COST = "key_user_cost";
    public static final String TENJIN_ANALYTIC_ID = "tenjin_analytic_id";
    public static final String IS_GET_TENJIN_CALLBACK="is_get_tenjin_callback";
    public static final String KEY_GDPR_AGREE = "key_gdpr_agree";

    public static final String KEY_MAC = "keu_mac";
    public static final String KEY_IMEI = "key_imei";
    public static final String KEY_MAC_MD5 = "key_mac_md5";
    public static final String KEY_IMEI_MD5 = "key_imei_md5";
    public static final String KEY_USER_DATA = "key_user_data";
    public static final String KEY_USER_COUNTRY = "key_user_country";
    public static final String KEY_USER_OAID = "key_user_oaid";

    public static final String KEY_RATE_PRE_SHOW_TIME = "key_rate_pre_show_time";
    public static final String KEY_RATE_SHOW_TIMES = "key_rate_show_times";

    public static final String KEY_TIMEZONE = "key_timezone";//时区

    public static final String KEY_IP_COUNTRY_CODE = "key_ip_country_code";//IP国家编码


    public static final String APP_OPEN_TIMES = "app_open_times";

    public static final String KEY_LAST_ABTEST_SERVER_ID="key_last_abtest_server_id";
    /**shot**/
    public static final String SHOT_AD_PROB_CONFIG="shot_ad_prob_config";
    public static final String SHOT_AD_TIP="shot_ad_tip";
    public static final String SHOT_ADC="shot_adc";
    public static final String SHOT_MS="shot_ms";
    public static final String SHOT_CP="shot_cp";
    public static final String SHOT_AD_CAMPAIGN_ID="shot_ad_campaign_id";
    public static final String SHOT_AD_SITE_ID="shot_ad_site_id";
    public static final String SHOT_AD_SET_ID="shot_ad_set_id";
    public static final String SHOT_AD_CREAVIVE_ID="shot_ad_creavive_id";
    public static final String SHOT_AD_IS_FIRST_INSTALL="shot_ad_is_first_install";
    public static final String SHOT_CASHOUT_TIPS="shot_cashout_tips";
    public static final String SHOT_GAID="shot_gaid";
    public static final String SHOT_AGENT_CODE="shot_agent_code";
    public static final String SHOT_SHARE_LINK="shot_share_link";
    public static final String SHOT_BONUS_SHOW="shot_bonus_show";
    public static  final String SHOT_LEVEL_CONFIG="shot_level_config";

    public static final String IS_GET_SERVER_CAMPAIGN="is_get_server_campaign";

    private static final String KEY_FIRST_TIME_FROM_VERSION_CODE = "key_first_time_from_version_code";

    public static final String KEY_RATE_SHOULD_SHOW = "key_rate_should_show";

    private static final String KEY_VERSION_CODE="key_version_code";

    public static final String SHAREDPREFERENCES_FILE_NAME = "sharedpreferences_file_name";
    public static final String KEY_USER_UUID = "key_user_uuid";

    public static final String KEY_IS_UPLOAD_ATTRIBUTION = "key_is_upload_attribution";

    /**
     * Set once in the constructor from the application context; every accessor reads and writes
     * this one file.
     */
    private SharedPreferences mPreference;
    private static SharedPreferencesDataManager sInstance = null;

    private Context mContext;


    /**
     * Called from initFirstData. On a first launch, when KEY_FIRST_OPEN is still false, it stores
     * that flag, the current time and the current version code (overwriting
     * KEY_FIRST_INSTALL_CODE) and reports first_open_self. It reports app_start and install_days
     * on every call.
     */
    private void checkFirstOpen(){
        if (!hadOpenBefore()){
            SharedPreferencesDataManager.getInstance().putBoolean(KEY_FIRST_OPEN, true);
            SharedPreferencesDataManager.getInstance().putLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis());
            int versionCode = AppUtils.getVersionCode(mContext);
            SharedPreferencesDataManager.getInstance().putInt(KEY_FIRST_INSTALL_CODE, versionCode);
            StatisticsManager.setStatWithInfo("first_open_self", null, null, null);
        }
        StatisticsManager.setStatWithInfo("app_start", null, null, null);
        StatisticsManager.setStatWithInfo("install_days", null, null, ""+StatAppUtil.getInstallDays());
    }

    /**
     * Synchronized on the class, so concurrent first calls still create exactly one instance. The
     * constructor dereferences AppUtils.getAppContext(), so that context must be available before
     * the first call.
     */
    public static synchronized SharedPreferencesDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesDataManager();
        }
        return sInstance;
    }

    private SharedPreferencesDataManager() {
        mContext = AppUtils.getAppContext();
        mPreference = mContext.getSharedPreferences(SHAREDPREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns false when no tip flag has been stored, and logs the value at error level on every
     * call.
     */
    public static boolean isAdTipSbow() {
        boolean adTip=  getInstance().getBoolean(SHOT_AD_TIP,false);
        LogUtil.e("shot","isAdTipShow:"+adTip);

        return adTip;
    }

    public void putBoolean(final String key, final boolean value) {
        if (key == null){
            return;
        }
        mPreference.edit().putBoolean(key, value).apply();
    }

    /**
     * A null key returns the caller's default instead of failing; every typed getter has the same
     * guard.
     */
    public boolean getBoolean(final String key, final boolean def) {
        if (key == null){
            return def;
        }
        return mPreference.getBoolean(key, def);
    }

    public void setNeedGetGaid(boolean needGetGaid) {
        this.putBoolean(KEY_EVER_TRY_GET_GAID, needGetGaid);
    }

    /**
     * Defaults to true, so on a fresh install this reports that the GAID still needs fetching
     * until setNeedGetGaid(false) is called.
     */
    public boolean needGetGaid() {
        return this.getBoolean(KEY_EVER_TRY_GET_GAID, true);
    }

    /**
     * A null key and a null value are both ignored, so passing null cannot clear a stored string.
     */
    public void putString(final String key, final String value) {
        if (key == null || value == null){
            return;
        }
        mPreference.edit().putString(key, value).apply();
    }

    public String getString(final String key, final String def) {
        if (key == null){
            return def;
        }
        return mPreference.getString(key, def);
    }

    public void putInt(final String key, final int value) {
        if (key == null){
            return;
        }
        mPreference.edit().putInt(key, value).apply();
    }

    public int getInt(final String key, final int def) {
        if (key == null){
            return def;
        }
        return mPreference.getInt(key, def);
    }

    public void putLong(final String key, final long value) {
        if (key == null){
            return;
        }
        mPreference.edit().putLong(key, value).apply();
    }

    /**
     * The int default is widened to long; with nothing stored under the key, getLong(KEY_USER_ID,
     * 0) returns 0L.
     */
    public long getLong(final String key, final int def) {
        if (key == null){
            return def;
        }
        return mPreference.getLong(key, def);
    }

    public float getFloat(final String key, final float def) {
        if (key == null){
            return def;
        }
        return mPreference.getFloat(key, def);
    }

    public void putFloat(final String key, final float value) {
        if (key == null){
            return;
        }
        mPreference.edit().putFloat(key, value).apply();
    }


    public SharedPreferences getSharedPreferences() {
        return mPreference;
    }
    /**
     * A stored 0 means there is no usable first version, so this returns false. Otherwise it
     * compares the first-install version with the running one: first installed at 10 and now
     * running 12 gives true, and the same version gives false.
     */
    public boolean isUpdateUser() {
        if (getKeyFirstVersionCode() == 0) {
            return false;
        }
        return !(getKeyFirstVersionCode() == AppUtils.getVersionCode(mContext));
    }

    public boolean hadOpenBefore() {
        return getInstance().getBoolean(KEY_FIRST_OPEN, false);
    }

    /**
     * When nothing is stored, the default is the current version code from StatAppUtil, so until a
     * value is written the app looks like an install of the running version.
     */
    public int getKeyFirstVersionCode(){
        return getInstance().mPreference.getInt(KEY_FIRST_INSTALL_CODE, StatAppUtil.getVersionCode(mContext));
    }

    public void setKeyFirstVersionCode(int version){
        // commit writes synchronously, so the value is on disk when this returns.
        getInstance().mPreference.edit().putInt(KEY_FIRST_INSTALL_CODE,version).commit();

    }

    public void setVersionCode(int version){
        mPreference.edit().putInt(KEY_VERSION_CODE,version).commit();

    }

    public int getVersionCode(){
        return getInstance().mPreference.getInt(KEY_VERSION_CODE, 0);


    }



    /**
     * Writes the adc, ms and cp strings; putString skips any of them that is null.
     */
    public void setShot(String adc,String ms,long uid,String adTypeShow,String tip,String cp){
        getInstance().putString(SHOT_ADC,adc);
        getInstance().putString(SHOT_MS,ms);
        getInstance().putString(SHOT_CP,cp);
    }



    public void setKeyFirstTimeFromVersionCode(int version , long timeStamp){
        // One key per version: version 12 maps to key_first_time_from_version_code_12, and a
        // version never recorded reads back as 0.
        String key = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + version;
        mPreference.edit().putLong(key, timeStamp).commit();

    }

    public long getKeyFirstTimeFromVersionCode(int version){
        String key = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + version;
        return mPreference.getLong(key, 0);
    }


    public boolean isGDPRAgree() {
        return getInstance().getBoolean(KEY_GDPR_AGREE, false);
    }
    public void setGDPRAgree() {
        getInstance().putBoolean(KEY_GDPR_AGREE, true);
    }

    /**
     * 每次打开App都要加1
     */
    public void appOpenTimeByInc(){
        // Reads, adds one and writes back, so a stored 3 becomes 4. apply updates the in-memory
        // values at once, so an immediate getAppOpenTime sees the new count.
        int openTime=getInstance().getInt(APP_OPEN_TIMES,0);
        int increaseOpenTime=openTime+1;
        getInstance().putInt(APP_OPEN_TIMES,increaseOpenTime);
        LogUtil.e("app_open_times","app_open_times"+increaseOpenTime);
    }

    /**
     * 获取时间打开App的次数
     */
    public int getAppOpenTime(){
        int openTime=getInstance().getInt(APP_OPEN_TIMES,0);
        LogUtil.e("app_open_times","app_open_times"+openTime);

    return openTime;}

    public String getUUID(){
        // Installs whose first version is at or above the NewMobileIdAppVersion meta-data value
        // use the stored hashed UUID, which is empty until saveUUID runs; older installs use the
        // Android ID.
        if (getKeyFirstVersionCode() >= AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(),"NewMobileIdAppVersion")){
            return  getString(KEY_USER_UUID, "");
        }else {
            return Machine.getAndroidId(BaseLibApp.getAppContext());
        }
    }

    public void saveUUID(String adid){
        String  uuid = "";
        try {
            // The UUID is the hex MD5 of the Android ID followed by adid, 32 lowercase hex
            // characters; if hashing throws or gives nothing, the plain Android ID is stored
            // instead.
            String  tuid = Machine.getAndroidId(BaseLibApp.getAppContext()) + adid;
            LogUtil.d("statistics", "uuid:" + tuid);
            if (!TextUtils.isEmpty(tuid)){
                uuid = new String(Hex.encodeHex(DigestUtils.md5(tuid)));
            }

        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(uuid)){
            uuid = Machine.getAndroidId(BaseLibApp.getAppContext());
        }
        putString(KEY_USER_UUID, uuid);

    }

    public void initFirstData(){
        // Because getKeyFirstVersionCode defaults to the current version, this branch runs only
        // when 0 was stored or that default is itself 0.
        int firstInstallVersion = SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode();
        if ( firstInstallVersion == 0 ){
            SharedPreferencesDataManager.getInstance().setKeyFirstVersionCode(AppUtils.getVersionCode(mContext));
        }
        checkFirstOpen();
    }

    public String getImeiMd5() {
        // A cached hash is returned directly. An empty result is never cached, so a missing device
        // ID is tried again on the next call.
        String imei  = getString(KEY_IMEI_MD5, "");
        if (!TextUtils.isEmpty(imei)){
            return imei;
        }

        try {
            String device  = Machine.getDeviceId(BaseLibApp.getAppContext());
            if (TextUtils.isEmpty(device)){
                return imei;
            }
            // Hex MD5 of the device ID, 32 lowercase characters.
            imei = new String(Hex.encodeHex(DigestUtils.md5(device)));

        } catch (Exception e){
            return imei;
        }

        try {
            putString(KEY_IMEI_MD5, imei);
        } catch (Exception e){

        }

        return imei;
    }

    public String getMacMd5() {
        // Same cache-then-compute flow as getImeiMd5, using the MAC address; an empty or failed
        // lookup returns an empty string and is tried again next time.
        String macMd5 = getString(KEY_MAC_MD5, "");
        if (!TextUtils.isEmpty(macMd5)) {
            return macMd5;
        }

        try {
            String mac = Machine.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                return macMd5;
            }
            macMd5 = new String(Hex.encodeHex(DigestUtils.md5(mac)));
        } catch (Exception e) {
            return macMd5;
        }

        try {
            putString(KEY_MAC_MD5, macMd5);
        } catch (Exception e) {

        }
        return macMd5;
    }



    /**
     * Returns 0 when no user ID has been stored; getUserToken likewise returns an empty string
     * when no token has been stored.
     */
    public long getUserId(){
        return getInstance().getLong(KEY_USER_ID, 0);
    }

    public String getUserToken() {
        return getInstance().getString(KEY_USER_TOKEN, "");
    }
}
