/*
 * Gson fills both fields. A missing open stays false, and a missing location stays null, which
 * AdConfigManager skips.
 */
package com.ss.baselib.base.netConfig;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the ad config: whether ads may show at a location.
 */
public class AdConfigDTO {
    @SerializedName("location")
    private String location;

    @SerializedName("open")
    private boolean open;

    public String getLocation() {
        return location;
    }

    public boolean isOpen() {
        return open;
    }
}
