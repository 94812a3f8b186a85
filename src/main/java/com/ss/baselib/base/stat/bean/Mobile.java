package com.ss.baselib.base.stat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Device and user info, sent DES-encrypted as the "mobile" query parameter of every request.
 */
public class Mobile {
    @SerializedName("mobile_id")
    private String mobileId;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("app_version")
    private int appVersion;
    @SerializedName("app_raw_version")
    private int appRawVersion;
    @SerializedName("app_version_name")
    private String appVersionName;
    @SerializedName("gaid")
    private String gaid;
    @SerializedName("mac_md5")
    private String macMd5;
    @SerializedName("imei_md5")
    private String imeiMd5;
    @SerializedName("tenjin_analytics_id")
    private String tenjinAnalyticsId;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("phone_model")
    private String phoneModel;
    @SerializedName("screen_inch")
    private double screenInch;
    @SerializedName("screen_wh")
    private String screenWH;
    @SerializedName("dpi")
    private int dpi;
    @SerializedName("upgrade_user")
    private boolean upgradeUser;
    @SerializedName("country")
    private String country;
    @SerializedName("lang")
    private String lang;
    @SerializedName("user_token")
    private String userToken;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("first_date")
    private long firstDate;
    @SerializedName("install_days")
    private int installDays;
    @SerializedName("net_type")
    private String netType;
    @SerializedName("ad_campaign")
    private String adCampaign;
    @SerializedName("media_source")
    private String mediaSource;
    @SerializedName("ad_campaign_id")
    private String adCampaignId;
    @SerializedName("ad_creative_id")
    private String adCreativeId;
    @SerializedName("ad_set")
    private String adSet;
    @SerializedName("ad_site_id")
    private String adSiteId;

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppRawVersion(int appRawVersion) {
        this.appRawVersion = appRawVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setMacMd5(String macMd5) {
        this.macMd5 = macMd5;
    }

    public void setImeiMd5(String imeiMd5) {
        this.imeiMd5 = imeiMd5;
    }

    public void setTenjinAnalyticsId(String tenjinAnalyticsId) {
        this.tenjinAnalyticsId = tenjinAnalyticsId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setScreenInch(double screenInch) {
        this.screenInch = screenInch;
    }

    public void setScreenWH(String screenWH) {
        this.screenWH = screenWH;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setUpgradeUser(boolean upgradeUser) {
        this.upgradeUser = upgradeUser;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public void setInstallDays(int installDays) {
        this.installDays = installDays;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setAdCampaign(String adCampaign) {
        this.adCampaign = adCampaign;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setAdCampaignId(String adCampaignId) {
        this.adCampaignId = adCampaignId;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public void setAdSiteId(String adSiteId) {
        this.adSiteId = adSiteId;
    }

    @Override
    public String toString() {
        return "Mobile{" +
                "mobileId='" + mobileId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appVersion=" + appVersion +
                ", appRawVersion=" + appRawVersion +
                ", appVersionName='" + appVersionName + '\'' +
                ", gaid='" + gaid + '\'' +
                ", macMd5='" + macMd5 + '\'' +
                ", imeiMd5='" + imeiMd5 + '\'' +
                ", tenjinAnalyticsId='" + tenjinAnalyticsId + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", screenInch=" + screenInch +
                ", screenWH='" + screenWH + '\'' +
                ", dpi=" + dpi +
                ", upgradeUser=" + upgradeUser +
                ", country='" + country + '\'' +
                ", lang='" + lang + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userId=" + userId +
                ", firstDate=" + firstDate +
                ", installDays=" + installDays +
                ", netType='" + netType + '\'' +
                ", adCampaign='" + adCampaign + '\'' +
                ", mediaSource='" + mediaSource + '\'' +
                ", adCampaignId='" + adCampaignId + '\'' +
                ", adCreativeId='" + adCreativeId + '\'' +
                ", adSet='" + adSet + '\'' +
                ", adSiteId='" + adSiteId + '\'' +
                '}';
    }
}
