package com.Dravidor.walksalary.Advs.RewardVideo;

/**
 * Result of a reward video started by RewardVideoAdvManager.loadAdv. Both calls carry the
 * operationType that was passed to loadAdv.
 */
public interface RewardVideoAdvHandler {
    void onRewardVideoAdvError(int operationType);

    void onRewardVideoAdvSuccess(int operationType);
}
