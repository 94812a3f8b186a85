/*
 * Callback that reports when survey availability turns on or off.
 */
package com.ss.baselib.base.offerwall.pollfish.listener;

public interface PollfishAvailabilityListener {
    void onAvailabilityChanged(boolean available);
}
