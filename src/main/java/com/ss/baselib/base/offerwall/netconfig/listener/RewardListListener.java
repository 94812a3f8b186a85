/*
 * Callback for the reward list fetch; true with null data means HTTP 200 with an unsuccessful
 * body.
 */
package com.ss.baselib.base.offerwall.netconfig.listener;

import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardArrDTO;

public interface RewardListListener {

    //OfferwallRewardArrDTO 可能为空，result 为true时不需要关注原因
    void onRewardListResult(boolean result, OfferwallRewardArrDTO data);
}
