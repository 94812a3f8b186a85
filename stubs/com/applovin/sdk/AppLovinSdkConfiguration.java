// Stand-in for the configuration the AppLovin SDK hands over when initialised: what the app set.
package com.applovin.sdk;

/**
 * Holds no server values; MAX's has getCountryCode and more.
 */
public class AppLovinSdkConfiguration {
    private final String mediationProvider;
    private final String userIdentifier;

    AppLovinSdkConfiguration(String mediationProvider, String userIdentifier) {
        this.mediationProvider = mediationProvider;
        this.userIdentifier = userIdentifier;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + mediationProvider
                + ", userIdentifier=" + userIdentifier + "}";
    }
}
