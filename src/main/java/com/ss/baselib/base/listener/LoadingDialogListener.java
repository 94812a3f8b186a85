package com.ss.baselib.base.listener;

/**
 * Told when the user cancels a LoadingDialog (back key); not when the code dismisses it.
 */
public interface LoadingDialogListener {
    void finish();
}
