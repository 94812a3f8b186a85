/*
 * Callback for confirmReward; data is null on every path except an accepted confirm.
 */
package com.ss.baselib.base.offerwall.netconfig.listener;

import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;

public interface SingleRewardListener {
    void onRewardResult(boolean result, OfferwallRewardDTO data);
}
