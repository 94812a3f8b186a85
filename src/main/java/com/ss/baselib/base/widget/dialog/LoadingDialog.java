/*
 * Keeps the constructor's activity so that show() can refuse once it is finishing, and connects
 * the listener to the cancel path alone. Dialog runs onCreate on the first show, so a dialog that
 * is never shown never builds its spinner.
 */
package com.ss.baselib.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.ss.baselib.base.listener.LoadingDialogListener;

/**
 * A spinner shown while something is awaited. The back key cancels it, which is reported to the
 * listener; dismiss() from code is not.
 */
public class LoadingDialog extends Dialog {

    private final Activity activity;

    public LoadingDialog(Activity activity, final LoadingDialogListener listener) {
        super(activity);
        this.activity = activity;
        setCancelable(true);
        // Only the back key cancels; a stray touch outside keeps waiting.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window throws; hence the
        // order of these two steps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
        Window window = getWindow();
        if (window != null) {
            // The transparent background leaves only the spinner visible, with no dialog frame
            // around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        // A finishing activity has no window to show in.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
    }
}
