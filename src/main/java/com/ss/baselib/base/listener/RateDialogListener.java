package com.ss.baselib.base.listener;

/**
 * Told once how the rate dialog ended: true when the user chose to rate, false otherwise
 * (later, back key, or the dialog was not shown at all).
 */
public interface RateDialogListener {
    void finish(boolean rated);
}
