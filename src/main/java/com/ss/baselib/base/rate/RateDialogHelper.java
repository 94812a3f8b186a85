/*
 * Decides whether to show the rating dialog and shows it only when every check passes; any refusal
 * returns false and calls listener.finish(false) if a listener was given. Both methods check in
 * the same order: a stored show flag, a stored show count, at least one hour since the stored last
 * show time, a working network, and an installed market app. They differ only in the count limit.
 * Neither method writes any of the stored keys, so the shown code never advances the count or the
 * time.
 */
package com.ss.baselib.base.rate;

import android.content.Context;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.widget.dialog.RateDialog;

public class RateDialogHelper {

	/**
	 * 条件苛刻的评分弹窗
	 * */
	public static boolean showRateDialogIfEligible(Context context, RateDialogListener listener) {
		if (!SharedPreferencesDataManager.getInstance().getBoolean("key_rate_should_show", true)) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		// A stored count of 2 is already refused here, so this gate lets at most two shows
		// through.
		if (SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0) >= 2) {
			if (null != listener) {
				listener.finish(false);
			}
			return  false;
		}

		long preShowTime = SharedPreferencesDataManager.getInstance().getLong("key_rate_pre_show_time", 0);
		// 3600000 ms is one hour. If the dialog was last shown at 10:00, a call at 10:59 is
		// refused and a call at 11:00 passes. With no stored time the default 0 makes the gap
		// huge, so this check passes.
		if(System.currentTimeMillis() - preShowTime < 3600000L) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		if (!Machine.isNetworkOK(BaseLibApp.getAppContext())) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		if(!PackageUtil.isExistGoogleMarket(BaseLibApp.getAppContext())) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		new RateDialog(context, listener).show();
		return true;
	}


	/*
	 * 条件相对宽松的评分弹窗
	 * */
	public static boolean showRateDialogLenient(Context context, RateDialogListener listener) {
		if (!SharedPreferencesDataManager.getInstance().getBoolean("key_rate_should_show", true)) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		// Strictly greater than 2, so a stored count of 2 still passes and a third show is
		// allowed.
		if (SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0) > 2) {
			if (null != listener) {
				listener.finish(false);
			}
			return  false;
		}

		long preShowTime = SharedPreferencesDataManager.getInstance().getLong("key_rate_pre_show_time", 0);
		if(System.currentTimeMillis() - preShowTime < 3600000L) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		if (!Machine.isNetworkOK(BaseLibApp.getAppContext())) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		if(!PackageUtil.isExistGoogleMarket(BaseLibApp.getAppContext())) {
			if (null != listener) {
				listener.finish(false);
			}
			return false;
		}

		new RateDialog(context, listener).show();
		return true;
	}
}
