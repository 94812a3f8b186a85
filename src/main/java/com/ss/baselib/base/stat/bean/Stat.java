package com.ss.baselib.base.stat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One statistics event, sent as the JSON body of StatService.statistic.
 */
public class Stat {
    @SerializedName("event")
    private String event;
    @SerializedName("entrance")
    private String entrance;
    @SerializedName("location")
    private String location;
    @SerializedName("plan")
    private String plan;
    @SerializedName("ad_network")
    private String adNetwork;
    @SerializedName("revenue")
    private double revenue;
    @SerializedName("remark")
    private String remark;
    @SerializedName("remark2")
    private String remark2;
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
    @SerializedName("first_date")
    private long firstDate;
    @SerializedName("first_install")
    private boolean firstInstall;
    @SerializedName("install_days")
    private int installDays;
    @SerializedName("install_days_nature")
    private int installDaysNature;
    @SerializedName("net_type")
    private String netType;
    @SerializedName("log_time")
    private long logTime;
    @SerializedName("agent_code")
    private String agentCode;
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

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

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

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public void setFirstInstall(boolean firstInstall) {
        this.firstInstall = firstInstall;
    }

    public void setInstallDays(int installDays) {
        this.installDays = installDays;
    }

    public void setInstallDaysNature(int installDaysNature) {
        this.installDaysNature = installDaysNature;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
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
        return "Stat{" +
                "event='" + event + '\'' +
                ", entrance='" + entrance + '\'' +
                ", location='" + location + '\'' +
                ", plan='" + plan + '\'' +
                ", adNetwork='" + adNetwork + '\'' +
                ", revenue=" + revenue +
                ", remark='" + remark + '\'' +
                ", remark2='" + remark2 + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appVersion=" + appVersion +
                ", appRawVersion=" + appRawVersion +
                ", appVersionName='" + appVersionName + '\'' +
                ", tenjinAnalyticsId='" + tenjinAnalyticsId + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", screenInch=" + screenInch +
                ", screenWH='" + screenWH + '\'' +
                ", dpi=" + dpi +
                ", upgradeUser=" + upgradeUser +
                ", country='" + country + '\'' +
                ", lang='" + lang + '\'' +
                ", firstDate=" + firstDate +
                ", firstInstall=" + firstInstall +
                ", installDays=" + installDays +
                ", installDaysNature=" + installDaysNature +
                ", netType='" + netType + '\'' +
                ", logTime=" + logTime +
                ", agentCode='" + agentCode + '\'' +
                ", adCampaign='" + adCampaign + '\'' +
                ", mediaSource='" + mediaSource + '\'' +
                ", adCampaignId='" + adCampaignId + '\'' +
                ", adCreativeId='" + adCreativeId + '\'' +
                ", adSet='" + adSet + '\'' +
                ", adSiteId='" + adSiteId + '\'' +
                '}';
    }
}
