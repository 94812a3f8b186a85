/*
 * A single-method interface, so Kotlin and Java callers can pass a lambda.
 */
package com.ss.baselib.base.ad.common.adListener;

/**
 * Told once a full-screen ad is over: true when it was shown and closed, false when it never
 * showed.
 */
public interface AdCloseListener {
    void adClose(boolean isShown);
}
