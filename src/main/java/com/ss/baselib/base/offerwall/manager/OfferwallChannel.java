/*
 * Holds the channel name sent as a reward type and matched, ignoring case, against rewards the
 * server returns.
 */
package com.ss.baselib.base.offerwall.manager;

public class OfferwallChannel {

    public final static String CHANNEL_NAME="pollfish";
}
