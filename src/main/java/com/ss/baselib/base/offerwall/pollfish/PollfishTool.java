/*
 * Runs the Pollfish survey flow through one app-wide instance. reloadPollfish lets one call
 * through per 2 s; when both h.E() and h.D() are false, it schedules a task after a back-off
 * delay. That task waits for a user uuid, asks PollfishPrefs.shouldRequest, then hands appKey, the
 * release flag, the uuid and a fresh request id to h.C. show calls h.F() at once when h.E() is
 * true; otherwise it triggers a reload behind a loading dialog and checks again after 3 s. A
 * completed survey sets rewardPending, which notifyStatus reports once to the PollfishCallback
 * with the request id, optionally followed by a reload.
 */
package com.ss.baselib.base.offerwall.pollfish;

import android.app.Activity;
import android.text.TextUtils;

import com.pollfish.h;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.listener.LoadingDialogListener;
import com.ss.baselib.base.offerwall.config.OfferwallConfig;
import com.ss.baselib.base.offerwall.manager.OfferwallChannel;
import com.ss.baselib.base.offerwall.manager.OfferwallManager;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;
import com.ss.baselib.base.offerwall.netconfig.listener.SingleRewardListener;
import com.ss.baselib.base.offerwall.netconfig.util.RewardUtil;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishAvailabilityListener;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCallback;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.widget.dialog.LoadingDialog;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class PollfishTool {
    /**
     * Captured only by the first getInstance call and used for every later load.
     */
    private Activity activity;
    private static PollfishTool instance;
    private PollfishAvailabilityListener showListener;
    private PollfishCallback statusListener;
    private com.pollfish.builder.a params;

    private int retryCount=0;
    /**
     * True for non-debuggable builds; passed into the load parameters.
     */
    private boolean releaseMode=false;

    private String appKey="";

    private boolean rewardPending=false;//有未上报的奖励

    /**
     * Last value given to show or confirmRewardWithDialog, passed to AppUtils.getWeakActivity when
     * building the loading dialog.
     */
    private boolean useCurrentActivity =false;

    /**
     * Time of the last reload that passed the throttle; zero lets the next call through.
     */
    private long lastReloadTime = 0;

    /**
     * Millisecond timestamp text set just before each load, later reported as the survey id for a
     * pending reward.
     */
    private String currentRequestId;

    private PollfishTool() {
    }

    /**
     * Reads the build mode and app key once, then starts a first reload. With no app key, every
     * reload returns at once and nothing is loaded.
     */
    private PollfishTool(Activity activity) {
        this.activity = activity;
        releaseMode = !AppUtils.isDebuggable(BaseLibApp.getAppContext());
        appKey = AppUtils.getAppMetaDataString(AppUtils.getApp().getBaseContext(), OfferwallConfig.POLLFISH_APP_KEY);

        reloadPollfish(false);
    }

    /**
     * The activity argument matters only on the first call; later calls return the existing
     * instance whatever they pass.
     */
    public static PollfishTool getInstance(Activity activity) {
        LogUtil.e("pollfish","getInstance");
        if (instance == null) {
            synchronized(PollfishTool.class) {
                if (instance == null) {
                    LogUtil.e("pollfish","getInstance new PollfishTool");
                    instance = new PollfishTool(activity);
                }
            }
        }

        LogUtil.e("pollfish","getInstance return mInstance");
        return instance;
    }

    public static final String TAG = "PollfishTool";

    private void resetState(){
    }


    /**
     * With a pending reward and a listener, reports success with the request id and clears the
     * flag; with no listener, the flag stays set for a later report. Without a pending reward,
     * reports failure with an empty id. A true reset then starts a fresh reload.
     */
    private void notifyStatus(boolean reset) {
        if (rewardPending) {
            if (null != statusListener) {
                statusListener.onSurveyResult(true, String.valueOf(currentRequestId));
                rewardPending = false;
            }
        } else {
            if (null != statusListener) {
                statusListener.onSurveyResult(false, "");
            }
        }

        if (reset) {
            reloadPollfish(false);
        }
    }

    /**
     * Passes the pending flag as reset, read before notifyStatus clears it, so a reload follows
     * only when a reward was pending.
     */
    public void notifyCurrentStatus(){
        notifyStatus(rewardPending);
    }


    /**
     * When h.E() is false, this also asks for a reload, which the 2 s throttle may drop.
     */
    public boolean isReady(){
        if(h.E()){
            LogUtil.e(TAG, "isReady:true");
            return true;
        }else{
            LogUtil.e(TAG, "isReady:false");
            reloadPollfish(false);

            return false;
        }
    }


    /**
     * Confirms the saved reward with the server behind a loading dialog. An empty saved value
     * becomes 0.0 in the DTO, though confirmReward sends only the type and id. The listener gets
     * true for any HTTP 200, including a failed body.
     */
    @Deprecated
    public void confirmRewardWithDialog(Boolean currentActivity, PollfishAvailabilityListener availabilityListener){
        useCurrentActivity =currentActivity;
        showListener = availabilityListener;

        LoadingDialog loadingDialog = new LoadingDialog(AppUtils.getWeakActivity(useCurrentActivity), new LoadingDialogListener() {
            @Override
            public void finish() {

            }
        });

        // Show and dismiss both go through the UI thread, so the dialog is touched from one thread
        // whatever thread the callbacks use.
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
            loadingDialog.show();
        }
        });

        String rewardId= RewardUtil.getSavedRewardId();
        String rewardValue=RewardUtil.getSavedRewardValue();

        BigDecimal rv=new BigDecimal("0.0");
        if(!TextUtils.isEmpty(rewardValue)){
            rv=new BigDecimal(rewardValue);
        }

        OfferwallRewardDTO reward=new OfferwallRewardDTO(OfferwallChannel.CHANNEL_NAME,rewardId,rv);
        OfferwallManager.getInstance().confirmReward(reward, new SingleRewardListener() {
            @Override
            public void onRewardResult(boolean result, OfferwallRewardDTO data) {
                TaskManager.execTaskOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();


                        // With no listener, the dialog is still dismissed before returning.
                        if (null == showListener) {
                            return;
                        }

                        if(result){
                            showListener.onAvailabilityChanged(true);
                        }else{
                            showListener.onAvailabilityChanged(false);

                        }
                    }
                });


            }
        });
    }


    /**
     * Synchronized so the retry counter and throttle time change together. Any call within 2 s of
     * the last accepted one is dropped, retries included, except the retry for a missing user id.
     */
    public synchronized void reloadPollfish(boolean retryMode) {
        // Without an app key, the call returns before the retry counter or throttle time change.
        if(TextUtils.isEmpty(appKey)){
            return;
        }

        LogUtil.d(TAG, "mPollfishKey: " + appKey);

        //非重试状态
        if(!retryMode) {
            // A fresh reload restarts the back-off at 1 s and a retry lengthens it; the counter
            // changes even if the throttle then drops the call.
            retryCount = 0;
        }else{
            retryCount++;
        }

        long currentTime = System.currentTimeMillis();
        // Math.abs counts a clock moved backward as elapsed time too. Example: last 10000, now
        // 11500 gives 1500, under 2000, so the call is dropped.
        long timeDifference = Math.abs(currentTime - lastReloadTime);

        if (timeDifference < 2000) {
            LogUtil.d(TAG, "reloadPollfish time no reach");
            //调用过于频繁
            return;
        }
        // Recorded before the state check below, so even a call that schedules nothing holds off
        // others for 2 s.
        lastReloadTime = currentTime;


        // Work is scheduled only when both h.E() and h.D() are false; otherwise the call only
        // logs.
        if(!h.E()  && !h.D()){
            LogUtil.d(TAG, "Pollfish is not have, reload");

            // exponential backoff: 2^retryCount seconds, capped at 2^6 seconds
            long maxExponent = 6;
            // retryCount 0 gives 1 s, 3 gives 8 s, and 6 or more stays at 64 s, i.e. 64000 ms.
            long delay = (long) Math.pow(2, Math.min(maxExponent, retryCount));

            long delayMillis = TimeUnit.SECONDS.toMillis(delay);
            LogUtil.d(TAG, "reloadPollfish true delayMillis:"+delayMillis);

            TaskManager.execThreadPoolTaskDelay(new Runnable() {
                @Override
                public void run() {
                    // Runs on the thread pool after the delay; with no uuid yet, it retries with a
                    // longer delay.
                    String uuid= SharedPreferencesDataManager.getInstance().getUUID();
                    if(TextUtils.isEmpty(uuid)){
                        LogUtil.d(TAG, "uuid not exist");

                        // This retry goes on from an accepted reload, so the throttle must not drop it.
                        lastReloadTime = 0;
                        reloadPollfish(true);
                        return;
                    }else{
                        LogUtil.d(TAG, "ready to load pollfish");
                    }
                    // Checked after the uuid test, so a missing uuid spends no request count.
                    if(!PollfishPrefs.shouldRequest()){
                        LogUtil.d(TAG, "pollfish request limited");
                        return;
                    }

                    // Set before the load so a later reward report carries this attempt's id.
                    currentRequestId=String.valueOf(System.currentTimeMillis());

                    // appKey, releaseMode, uuid and the request id go into the parameters handed
                    // to h.C along with the captured activity.
                    params = new com.pollfish.builder.a.a_2(appKey).q(true).n(releaseMode).o(uuid).b(currentRequestId).a();
                    h.C(activity, params);

                    // Records the retry count at which a load was actually issued.
                    StatisticsManager.setStatWithInfo("pf_request", String.valueOf(retryCount));
                }
            }, delayMillis);

        }else{
            LogUtil.d(TAG, "reloadPollfish false");
        }
    }


    /**
     * Setting true also records completion, opening the 10-minute window with 20 requests; false
     * only clears the flag.
     */
    public void setRewardPending(boolean flag){
        rewardPending=flag;
        if(flag){
            PollfishPrefs.markCompleted();
        }
    }


    /**
     * Stores the callback and activity choice for later reports. When h.E() is true, h.F() runs at
     * once and any exception is swallowed; nothing is reported here.
     */
    public void show(Boolean currentActivity,PollfishCallback callback) {
        useCurrentActivity =currentActivity;
        statusListener = callback;

        boolean isPollfishPresent = h.E();
        if(isPollfishPresent){
            LogUtil.e(TAG, "Pollfish.show() isPollfishPresent true");
            try{

            LogUtil.e(TAG, "Pollfish real show()1");
            h.F();
            LogUtil.e(TAG, "Pollfish real show()2");
            }catch (Exception ee){
                LogUtil.e(TAG, "Pollfish real show() catch");

            }

        }else{
            // The dialog's finish callback reports status without a reload.
            LoadingDialog loadingDialog = new LoadingDialog(AppUtils.getWeakActivity(useCurrentActivity), new LoadingDialogListener() {
                @Override
                public void finish() {
                    notifyStatus(false);
                }
            });

            TaskManager.execTaskOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread before the dialog shows. With retryCount reset to 0,
                    // an accepted reload issues its load 1 s later, ahead of the 3 s check.
                    reloadPollfish(false);

                    loadingDialog.show();
                }
            });


            TaskManager.execTaskOnUIThreadDelay(new Runnable() {
                @Override
                public void run() {

                    // Acts only if the dialog is still showing after 3 s. It then calls h.F() if
                    // h.E() is now true; otherwise it grants one more request so the next reload
                    // isn't refused by PollfishPrefs.
                    if(null!=loadingDialog && loadingDialog.isShowing()){
                        loadingDialog.dismiss();

                        if(h.E()){
                            h.F();

                        }else{
                            PollfishPrefs.ensureRequestTimes();
                        }
                    }
                }
            },3000);

            LogUtil.e(TAG, "Pollfish.show() isPollfishPresent false");
        }
    }
}
