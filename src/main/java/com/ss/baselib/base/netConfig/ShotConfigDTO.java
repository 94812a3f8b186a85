/*
 * Gson fills key and value. When either is missing it stays null, and ShotConfigManager.saveConfig
 * skips the entry.
 */
package com.ss.baselib.base.netConfig;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the shot config: a key and its value as text ("true"/"false" for switches).
 */
public class ShotConfigDTO {
    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
