package com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager;

import java.util.Map;

/**
 * Holds the callback of NativeAdvLoader.load.
 */
public class RewardAdv {

    /**
     * The outcome of an ad. NativeAdvLoader calls onRewardGranted, onRewardError and
     * onRewardDismissed; callers override either those or onReward, onError and onClose, which
     * the first three hand on to. Error maps carry the message under "msg".
     */
    public interface Callback {
        default void onRewardGranted(Map<String, Object> data) {
            onReward(data);
        }

        default void onRewardError(Map<String, Object> data) {
            onError(data);
        }

        default void onRewardDismissed(Map<String, Object> data) {
            onClose(data);
        }

        default void onReward(Map<String, Object> data) {
        }

        default void onError(Map<String, Object> data) {
        }

        default void onClose(Map<String, Object> data) {
        }
    }
}
