/*
 * Sends the offerwall's two server calls, fetching the reward list and confirming one reward,
 * through one Retrofit OfferwallApi built on the first getInstance. Each call encrypts the phone
 * number with MobileDataEncryptor, enqueues the request and, in the callback, checks the HTTP code
 * and then ResponseDTO.isSuccess before telling a listener. A successful list fetch also stores
 * the Pollfish reward locally through RewardUtil.decodeRewardList, and a successful confirm clears
 * it. Together the two calls keep the saved reward id in step with the server. The static
 * enabled-channel list is filled only by refreshEnabledChannels, which only the deprecated refresh
 * and sync methods call.
 */
package com.ss.baselib.base.offerwall.manager;

import android.text.TextUtils;

import com.ss.baselib.base.offerwall.config.OfferwallConfig;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardArrDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.RewardConfirmBody;
import com.ss.baselib.base.offerwall.netconfig.bean.RewardListRequest;
import com.ss.baselib.base.offerwall.netconfig.listener.RewardListListener;
import com.ss.baselib.base.offerwall.netconfig.listener.SingleRewardListener;
import com.ss.baselib.base.offerwall.netconfig.service.OfferwallApi;
import com.ss.baselib.base.offerwall.netconfig.util.RewardUtil;
import com.ss.baselib.base.offerwall.retrofit.RetrofitProvider;
import com.ss.baselib.base.net.MobileDataEncryptor;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

public class OfferwallManager {


    private static OfferwallManager mInstance=null;

    /**
     * Set only inside getInstance, like api below; the request methods use api, so they rely on
     * getInstance having run first.
     */
    private static  Retrofit retrofit;
    private static OfferwallApi api;

    /**
     * Reward types sent in each list request, shared by all callers. It stays empty until
     * refreshEnabledChannels runs, so getRewardIds sends an empty list unless a deprecated refresh
     * ran earlier.
     */
    private static ArrayList<String> enabledChannels=new ArrayList<>();

    /**
     * Clears first so repeated calls never add pollfish twice, then adds it only when the app key
     * read from meta-data is non-empty.
     */
    private static void refreshEnabledChannels(){
        enabledChannels.clear();
        String pollfishAppKey=AppUtils.getAppMetaDataString(AppUtils.getApp().getBaseContext(), OfferwallConfig.POLLFISH_APP_KEY);
        if(!TextUtils.isEmpty(pollfishAppKey)){
            enabledChannels.add(OfferwallChannel.CHANNEL_NAME);
        }
    }

    /**
     * Lazily creates the single instance and, in the same locked block, the Retrofit client and
     * API proxy, so both are built once.
     */
    public static OfferwallManager getInstance(){
        if (null == mInstance) {
            synchronized(OfferwallManager.class) {
                if (null == mInstance) {
                    mInstance = new OfferwallManager();
                    retrofit= RetrofitProvider.getRetrofit();
                    api = retrofit.create(OfferwallApi.class);
                }
            }
        }
        return mInstance;
    }


    /**
     * Same list request as getRewardIds, but a non-200 code, a failed body or a transport failure
     * only logs. The listener is called only on success and may be null.
     */
    @Deprecated
    private void requestRewardIdList(final RewardListListener listener){
        // The class lock covers only building and enqueuing the call; the callback runs later
        // without it.
        synchronized(OfferwallManager.class){
            String mobile=MobileDataEncryptor.encryptMobile();

            // The request keeps a reference to the shared enabledChannels list, not a copy.
            RewardListRequest requestBody=new RewardListRequest().setRewardTypeList(enabledChannels);

            Call<ResponseDTO> call = api.fetchRewardIds(requestBody, mobile);
            call.enqueue(new retrofit2.Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, retrofit2.Response<ResponseDTO> response) {
                    if (response.code() == 200) {
                        LogUtil.d("offerwall", "getRewardId onResponse success");

                        ResponseDTO responseDTO = response.body();
                        if (null != responseDTO && responseDTO.isSuccess()) {
                            LogUtil.d("offerwall", "getRewardId onResponse phare success :20000");

                            // Decoding also writes the pollfish reward id and value to shared
                            // preferences.
                            OfferwallRewardArrDTO res = RewardUtil.decodeRewardList(responseDTO.getContent());
                            if(null!=listener){
                                listener.onRewardListResult(true,res);
                            }
                        }else{
                            LogUtil.d("offerwall", "getRewardId onResponse phare failure:"+(null == responseDTO ? null : responseDTO.getCode()));
                        }
                    } else {
                        LogUtil.d("offerwall", "getRewardId onResponse failure");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    LogUtil.e("offerwall", "getRewardId onFailure");
                }
            });
        }
    }

    //确认并领取奖励
    public void confirmReward(OfferwallRewardDTO reward,final SingleRewardListener listener){
        // listener must not be null, since every path below calls it without a check. Only the
        // reward's type and id are sent; its value is not.
        synchronized(OfferwallManager.class){
            String mobile=MobileDataEncryptor.encryptMobile();
            RewardConfirmBody requestBody=new RewardConfirmBody(reward.getRewardType(),reward.getRewardId());
            Call<ResponseDTO> call = api.confirmReward(requestBody, mobile);


            call.enqueue(new retrofit2.Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, retrofit2.Response<ResponseDTO> response) {
                    if (response.code() == 200) {
                        LogUtil.d("offerwall", "confirmReward onResponse success");

                        ResponseDTO responseDTO = response.body();
                        if (null != responseDTO && responseDTO.isSuccess()) {
                            // Clearing comes before decoding, so the saved id is dropped as soon
                            // as the server accepts the confirm, whatever the content holds.
                            RewardUtil.clearSavedReward();
                            LogUtil.d("offerwall", "confirmReward onResponse phare success :20000");
                            OfferwallRewardDTO res = RewardUtil.decodeReward(responseDTO.getContent());
                            listener.onRewardResult(true, res);
                        }else{
                            // HTTP 200 with a failed or missing body still reports true, but with
                            // null data; callers can tell it from success only by the null.
                            listener.onRewardResult(true, null);

                            LogUtil.d("offerwall", "confirmReward onResponse phare failure:"+(null == responseDTO ? null : responseDTO.getCode()));
                        }
                    } else {
                        // Non-200 codes and transport failures both report false with null data.
                        listener.onRewardResult(false, null);

                        LogUtil.d("offerwall", "confirmReward onResponse failure");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    listener.onRewardResult(false, null);

                    LogUtil.e("offerwall", "confirmReward onFailure");
                }
            });

        }
    }

    //获取列表
    public void getRewardIds(final RewardListListener listener) {
        // Sends whatever enabledChannels holds at this moment; listener must not be null on the
        // paths that call it.
        synchronized (OfferwallManager.class){
            String mobile=MobileDataEncryptor.encryptMobile();
            RewardListRequest requestBody=new RewardListRequest().setRewardTypeList(enabledChannels);

            Call<ResponseDTO> call = api.fetchRewardIds(requestBody, mobile);
            call.enqueue(new retrofit2.Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, retrofit2.Response<ResponseDTO> response) {
                    if (response.code() == 200) {
                        LogUtil.d("offerwall", "getRewardId onResponse success");

                        ResponseDTO responseDTO = response.body();
                        if (null != responseDTO && responseDTO.isSuccess()) {
                            LogUtil.d("offerwall", "getRewardId onResponse phare success :20000");
                            // The decoded Pollfish reward is stored locally before the listener
                            // hears of it.
                            OfferwallRewardArrDTO res = RewardUtil.decodeRewardList(responseDTO.getContent());
                            listener.onRewardListResult(true,res);

                        }else{
                            // A 200 with a failed body gives true with null data, in line with the
                            // interface note.
                            listener.onRewardListResult(true,null);
                            LogUtil.d("offerwall", "getRewardId onResponse phare failure:"+(null == responseDTO ? null : responseDTO.getCode()));
                        }
                    } else {
                        listener.onRewardListResult(false,null);

                        LogUtil.d("offerwall", "getRewardId onResponse failure");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    // A transport failure only logs, and the listener gets no call.
                    LogUtil.e("offerwall", "getRewardId onFailure");
                }
            });
        }
    }


    //刷新列表
    @Deprecated
    public void refreshRewardIds(){
        // Refreshes channels first so the request reflects current meta-data; with no channel
        // enabled nothing is sent. The listener ignores the result, so the only effect is the
        // preferences write done while decoding.
        refreshEnabledChannels();

        if(enabledChannels.size()<=0){
            return;
        }

        requestRewardIdList(new RewardListListener() {
            @Override
            public void onRewardListResult(boolean result, OfferwallRewardArrDTO data) {

            }
        });
    }

    //同步更新本地数据
    @Deprecated
    public void syncRewardIds(){
        // Does the same as refreshRewardIds: the channel refresh, the early return and the ignored
        // result.
        refreshEnabledChannels();

       if(enabledChannels.size()<=0){
           return;
       }

        requestRewardIdList(new RewardListListener() {
            @Override
            public void onRewardListResult(boolean result, OfferwallRewardArrDTO data) {

            }
        });
    }

}
