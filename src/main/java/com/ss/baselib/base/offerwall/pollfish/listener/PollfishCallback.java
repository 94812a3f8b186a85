/*
 * Callbacks for a survey closing and for its completion result with request id.
 */
package com.ss.baselib.base.offerwall.pollfish.listener;

public interface PollfishCallback {
    void onClosed();
    void onSurveyResult(boolean completed, String requestId);
}
