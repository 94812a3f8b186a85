/*
 * Serves as the Unity-based main activity and receives callbacks from the interfaces it
 * implements. onCreate registers this activity as the Unity activity in BaseLibApp, runs the
 * Tenjin and AppLovin setup and creates the PollfishTool. Each callback records a statistics event
 * and writes a log line. Some callbacks also act on the PollfishTool: they mark a reward pending,
 * reload with false or true, or report the current status. Touch events pass through
 * DetectTouchUtils before normal dispatch.
 */
package com.ss.baselib;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.pollfish.callback.a;
import com.pollfish.callback.b;
import com.pollfish.callback.d;
import com.pollfish.callback.e;
import com.pollfish.callback.f;
import com.pollfish.callback.g;
import com.pollfish.callback.h;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.ss.baselib.base.ad.applovin.AppLovinHelper;
import com.ss.baselib.base.offerwall.pollfish.PollfishTool;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.tenjin.TenjinHelper;
import com.ss.baselib.base.util.LogUtil;

import java.lang.ref.WeakReference;

public class MainActivity extends MessagingUnityPlayerActivity implements com.pollfish.callback.c, b, a,
        e, d, f, g {

    /**
     * Set only in initPollfish from onCreate; callbacks that use it depend on onCreate having run
     * first.
     */
    private PollfishTool pollfishManager;

    private void initPollfish() {
        pollfishManager = PollfishTool.getInstance(this);
        pollfishManager.reloadPollfish(false);

    }

    @Override
    public void a() {
        StatisticsManager.setStatWithInfo("pf_user_reject");
        LogUtil.d("pollfish", "onUserRejectedSurvey");
    }

    @Override
    public void b(@NonNull h surveyInfo) {
        StatisticsManager.setStatWithInfo("pf_complete");
        // The reward is 0 when surveyInfo or its l() value is null; it only feeds the log line,
        // while the pending flag is set either way.
        int reward = surveyInfo == null || surveyInfo.l() == null ? 0 : surveyInfo.l();
        pollfishManager.setRewardPending(true);
        LogUtil.d("pollfish", "onPollfishSurveyCompleted:" + reward);
    }

    @Override
    public void c() {
        StatisticsManager.setStatWithInfo("pf_noteligible");
        LogUtil.d("pollfish", "onUserNotEligible");
        // This path reloads with false; e() reloads with true.
        pollfishManager.reloadPollfish(false);

    }

    @Override
    public void d() {
        LogUtil.d("pollfish", "onPollfishClosed");
        pollfishManager.notifyCurrentStatus();
    }

    @Override
    public void e() {
        StatisticsManager.setStatWithInfo("pf_notavailable");
        LogUtil.d("pollfish", "onPollfishSurveyNotAvailable");
        pollfishManager.reloadPollfish(true);
    }

    @Override
    public void f(@Nullable h surveyInfo) {
        StatisticsManager.setStatWithInfo("pf_received");
        LogUtil.d("pollfish", "onPollfishSurveyReceived:" + (surveyInfo == null || surveyInfo.l() == null ? 0 : surveyInfo.l()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TenjinHelper.init();

        // Registering here makes BaseLibApp.getCurrentActivity return this activity ahead of any
        // Android activity reference.
        BaseLibApp.setUnityActivityRef(new WeakReference<>(this));

        AppLovinHelper.INSTANCE.init(this);
        initPollfish();

    }

    @Override
    public void z() {
        StatisticsManager.setStatWithInfo("pf_open");
        LogUtil.d("pollfish", "onPollfishOpened");
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev) {
        // The event goes to DetectTouchUtils first, and the default dispatch result is returned
        // unchanged.
        DetectTouchUtils.activityOnTouch("com.google.firebase.messaging", ev);
        return super.dispatchTouchEvent(ev);
    }

}
