/*
 * Holds the install attribution record that the server returns, which TenjinHelper gets from
 * ResponseUtil and passes to TenjinDataHolder. Gson maps each snake_case JSON key onto a field
 * through @SerializedName, and a key missing from the JSON leaves its field null. Besides the
 * getters and setters, toString gives a one-line dump of every field, which TenjinHelper writes to
 * the log.
 */
package com.ss.baselib.base.tenjin.net;

import com.google.gson.annotations.SerializedName;

public class TenjinInstallDTO {

    @SerializedName("bundle_id")
    private String bundleId;

    @SerializedName("ad_network")
    private String adNetwork;

    @SerializedName("remote_campaign_id")
    private String remoteCampaignId;

    @SerializedName("campaign_name")
    private String campaignName;

    @SerializedName("creative_name")
    private String creativeName;

    @SerializedName("site_id")
    private String siteId;

    @SerializedName("advertising_id")
    private String advertisingId;

    /**
     * Gson fills this from the md5_advertising_id key as given; this class does no hashing.
     */
    @SerializedName("md5_advertising_id")
    private String md5AdvertisingId;

    @SerializedName("developer_device_id")
    private String developerDeviceId;

    @SerializedName("country")
    private String country;

    /**
     * Gson fills this only from the key tenjin_parameter_0.
     */
    @SerializedName("tenjin_parameter_0")
    private String tenjinParameter0;

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCountry() {
        return country;
    }

    public String getCreativeName() {
        return creativeName;
    }

    public String getDeveloperDeviceId() {
        return developerDeviceId;
    }

    public String getMd5AdvertisingId() {
        return md5AdvertisingId;
    }

    public String getRemoteCampaignId() {
        return remoteCampaignId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getTenjinParameter0() {
        return tenjinParameter0;
    }

    /**
     * Gson writes fields directly by reflection, so these setters matter only to callers that
     * build or change a record by hand.
     */
    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreativeName(String creativeName) {
        this.creativeName = creativeName;
    }

    public void setDeveloperDeviceId(String developerDeviceId) {
        this.developerDeviceId = developerDeviceId;
    }

    public void setMd5AdvertisingId(String md5AdvertisingId) {
        this.md5AdvertisingId = md5AdvertisingId;
    }

    public void setRemoteCampaignId(String remoteCampaignId) {
        this.remoteCampaignId = remoteCampaignId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setTenjinParameter0(String tenjinParameter0) {
        this.tenjinParameter0 = tenjinParameter0;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset bundle id prints
        // as bundleId='null', with the quotes kept.
        return "TenjinInstallDTO{" +
                "bundleId='" + bundleId + '\'' +
                ", adNetwork='" + adNetwork + '\'' +
                ", remoteCampaignId='" + remoteCampaignId + '\'' +
                ", campaignName='" + campaignName + '\'' +
                ", creativeName='" + creativeName + '\'' +
                ", siteId='" + siteId + '\'' +
                ", advertisingId='" + advertisingId + '\'' +
                ", md5AdvertisingId='" + md5AdvertisingId + '\'' +
                ", developerDeviceId='" + developerDeviceId + '\'' +
                ", country='" + country + '\'' +
                ", tenjinParameter0='" + tenjinParameter0 + '\'' +
                '}';
    }
}
