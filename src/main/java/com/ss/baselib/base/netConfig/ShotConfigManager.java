/*
 * getShotConfigs queues a request with the encrypted mobile and, on a successful reply, writes
 * every entry of every returned list through one SharedPreferences editor. saveConfig decides for
 * each entry whether to store a boolean or a string. The getters read only preferences, so they
 * answer at once and never wait for the network.
 */
package com.ss.baselib.base.netConfig;

import android.content.SharedPreferences;

import com.ss.baselib.base.net.MobileDataEncryptor;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the shot config and keeps every entry in preferences under "shot_" + key, where the
 * readers (UnityTool, UnityBaseTool, StatisticsManager) find it. Values stay until a later fetch
 * replaces them, so a failed fetch keeps the last known config.
 */
public class ShotConfigManager {
    private static final String TAG = "shot";
    /**
     * Every config key is stored with this prefix; e.g. key share_link becomes shot_share_link,
     * which getShareLink reads.
     */
    private static final String KEY_PREFIX = "shot_";

    private static volatile ShotConfigManager sInstance;

    private final ConfigApi mApi;

    private ShotConfigManager() {
        mApi = BaseRetrofit.getLongRetrofit().create(ConfigApi.class);
    }

    public static ShotConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ShotConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ShotConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Asynchronous and never retried; a non-200 reply, an unsuccessful body or unreadable content
     * leaves preferences untouched.
     */
    public void getShotConfigs() {
        mApi.shotConfig(MobileDataEncryptor.encryptMobile()).enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                ResponseDTO responseDTO = response.body();
                if (response.code() != 200 || responseDTO == null || !responseDTO.isSuccess()) {
                    LogUtil.e(TAG, "getShotConfigs failure:" + response.code());
                    return;
                }
                HashMap<String, List<ShotConfigDTO>> configs = ResponseUtil.getShotConfig(responseDTO.getContent());
                if (configs == null) {
                    LogUtil.e(TAG, "getShotConfigs content can't be read");
                    return;
                }
                // One editor for all entries, so readers never see half of a new config.
                SharedPreferences.Editor editor = SharedPreferencesDataManager.getInstance().getSharedPreferences().edit();
                for (List<ShotConfigDTO> list : configs.values()) {
                    if (list != null) {
                        for (ShotConfigDTO dto : list) {
                            saveConfig(editor, dto);
                        }
                    }
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                LogUtil.d(TAG, "getShotConfigs success");
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                LogUtil.e(TAG, "getShotConfigs onFailure:" + t.getMessage());
            }
        });
    }

    // Switches go in as booleans because their readers call getBoolean; the rest as text.
    private void saveConfig(SharedPreferences.Editor editor, ShotConfigDTO dto) {
        if (dto == null || dto.getKey() == null || dto.getValue() == null) {
            return;
        }
        String key = KEY_PREFIX + dto.getKey();
        // Trimmed only for the true/false test; e.g. " TRUE " is stored as boolean true, while
        // "yes" or "1" is stored as text unchanged.
        String value = dto.getValue().trim();
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            // The untrimmed text is stored, and putString replaces a boolean kept earlier under
            // the same key.
            editor.putString(key, dto.getValue());
        }
        LogUtil.d(TAG, key + ":" + dto.getValue());
    }

    public boolean isBonusShow() {
        // false when nothing is stored under SHOT_BONUS_SHOW.
        return SharedPreferencesDataManager.getInstance().getBoolean(SharedPreferencesDataManager.SHOT_BONUS_SHOW, false);
    }

    /**
     * "" until a config has delivered a share link.
     */
    public String getShareLink() {
        return getKeyConfiguredValue("share_link");
    }

    /**
     * The stored value of a config key as text ("true"/"false" for switches), "" when the config
     * never had that key.
     */
    public String getKeyConfiguredValue(String key) {
        // getAll returns values of either stored type; String.valueOf turns a boolean true into
        // "true" and leaves strings as stored.
        Object value = SharedPreferencesDataManager.getInstance().getSharedPreferences().getAll().get(KEY_PREFIX + key);
        return value == null ? "" : String.valueOf(value);
    }
}
