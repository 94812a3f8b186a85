/*
 * Holds the meta-data key whose value is the Pollfish app key.
 */
package com.ss.baselib.base.offerwall.config;

public class OfferwallConfig {

    public final static String POLLFISH_APP_KEY="PollfishAppKey";
}
