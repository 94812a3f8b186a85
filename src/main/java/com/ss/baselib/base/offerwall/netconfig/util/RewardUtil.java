/*
 * Decrypts offerwall server content and parses it with Gson. Also keeps the current Pollfish
 * reward id and value in shared preferences under PollfishPrefs keys. decodeRewardList feeds
 * storeRewardList, so every list decode also updates or clears the saved reward, which
 * confirmRewardWithDialog later reads back through the getters.
 */
package com.ss.baselib.base.offerwall.netconfig.util;

import static com.ss.baselib.base.offerwall.manager.OfferwallChannel.CHANNEL_NAME;
import static com.ss.baselib.base.offerwall.pollfish.PollfishPrefs.KEY_REWARD_ID;
import static com.ss.baselib.base.offerwall.pollfish.PollfishPrefs.KEY_REWARD_VALUE;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardArrDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;

import java.math.BigDecimal;

public class RewardUtil {

    /**
     * Writes empty strings instead of removing keys; the getters default to empty too, so both
     * cases read as no reward.
     */
    public static void clearSavedReward(){
        SharedPreferencesDataManager.getInstance().putString(KEY_REWARD_ID, "");
        SharedPreferencesDataManager.getInstance().putString(KEY_REWARD_VALUE, "");
    }

    /**
     * Only decrypts and parses; unlike decodeRewardList, it leaves the saved reward untouched.
     */
    public static  OfferwallRewardDTO decodeReward(String data){
        String deciphertext= ResponseUtil.decryptResponse(data);

        Gson gson=new Gson();
        return gson.fromJson(deciphertext,OfferwallRewardDTO.class);
    }


    public static String getSavedRewardId(){
        return SharedPreferencesDataManager.getInstance().getString(KEY_REWARD_ID, "");
    }
    public static String getSavedRewardValue(){
        return SharedPreferencesDataManager.getInstance().getString(KEY_REWARD_VALUE, "");
    }

    public static OfferwallRewardArrDTO decodeRewardList(String data){

        String deciphertext= ResponseUtil.decryptResponse(data);
        Gson gson=new Gson();
        OfferwallRewardArrDTO ret=gson.fromJson(deciphertext, OfferwallRewardArrDTO.class);

        storeRewardList(ret);
        return ret;
    }

    /**
     * A null or empty list clears the saved reward. Otherwise each item whose type matches the
     * channel overwrites the saved pair, so the last match wins, and a list with no match leaves
     * the prefs as they were. Example: pollfish/r1/1.5 then pollfish/r2/2 stores r2 and 2.
     */
    public static void storeRewardList(OfferwallRewardArrDTO dto){
        String rewardId;
        BigDecimal rewardValue;

        if(null==dto || null==dto.getRewardList() || dto.getRewardList().size()==0){
            clearSavedReward();
            return;
        }

        for(OfferwallRewardDTO item:dto.getRewardList()){
            if(item.getRewardType().equalsIgnoreCase(CHANNEL_NAME)){
                rewardId=item.getRewardId();
                rewardValue=item.getRewardValue();

                // A matching item with an empty id clears both keys, even if an earlier item in
                // the loop stored a reward.
                if(TextUtils.isEmpty(rewardId)){
                    clearSavedReward();
                }else{
                    SharedPreferencesDataManager.getInstance().putString(KEY_REWARD_ID, rewardId);
                    // Saved as BigDecimal.toString text, which confirmRewardWithDialog parses back
                    // into a BigDecimal.
                    SharedPreferencesDataManager.getInstance().putString(KEY_REWARD_VALUE, rewardValue.toString());

                }
            }
        }
    }
}
