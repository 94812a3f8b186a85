/*
 * Every way out of the dialog ends in notifyFinish: Rate now reports true, while Later and a
 * cancel report false. show() records the prompt in shared preferences before super.show(), and
 * rate() clears KEY_RATE_SHOULD_SHOW before it tries to open the store.
 */
package com.ss.baselib.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ss.baselib.R;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.LogUtil;

/**
 * Asks the user to rate the app. Showing it counts a show and stamps the time, which the gates in
 * RateDialogHelper read; rating opens the store page and stops further prompts.
 */
public class RateDialog extends Dialog {

    // The caller's context: getContext() is a theme wrapper, never the activity itself.
    private final Context context;
    private final RateDialogListener listener;

    public RateDialog(Context context, RateDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });
        findViewById(R.id.btn_rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // dismiss() does not run the cancel listener, so Later reports false exactly once.
                notifyFinish(false);
            }
        });
        // Back key or a touch outside: the user did not rate.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyFinish(false);
            }
        });
    }

    @Override
    public void show() {
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        // Read, add one, write back: when the stored count is 2, this show stores 3. The count and
        // the time are written before super.show(), at the moment the show is asked for.
        int times = prefs.getInt(SharedPreferencesDataManager.KEY_RATE_SHOW_TIMES, 0) + 1;
        prefs.putInt(SharedPreferencesDataManager.KEY_RATE_SHOW_TIMES, times);
        prefs.putLong(SharedPreferencesDataManager.KEY_RATE_PRE_SHOW_TIME, System.currentTimeMillis());
        LogUtil.d("rate", "show times:" + times);
        super.show();
    }

    private void rate() {
        // Written before the store is opened, so the flag is cleared even when no store app exists
        // and the catch below runs.
        SharedPreferencesDataManager.getInstance().putBoolean(SharedPreferencesDataManager.KEY_RATE_SHOULD_SHOW, false);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("rate", "no store app: " + e.getMessage());
        }
        dismiss();
        // Pressing Rate now counts as rated whether or not a store page opened.
        notifyFinish(true);
    }

    private void notifyFinish(boolean rated) {
        if (listener != null) {
            listener.finish(rated);
        }
    }
}
