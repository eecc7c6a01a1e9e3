/*
 * Plays Pangle rewarded videos through one process-wide TTAdNative built on the application
 * context. Callers set a RewardVideoAdvHandler and then call loadAdv, which builds an AdSlot,
 * shows the ad as soon as it loads, and reports the outcome only when the ad closes. The
 * interaction listener keeps two flags per ad, reward verified and video failed, and these alone
 * decide between success and error.
 */
package com.Dravidor.walksalary.Advs.RewardVideo;

import android.app.Activity;
import android.content.Context;

import com.Dravidor.walksalary.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Plays Pangle reward videos. loadAdv loads one and shows it at once; when the video closes, the
 * handler set before loadAdv hears onRewardVideoAdvSuccess if the reward was verified, otherwise
 * (load error, play error, closed unrewarded) onRewardVideoAdvError.
 */
public class RewardVideoAdvManager {
    private static RewardVideoAdvManager instance;

    private final TTAdNative mTTAdNative;
    private RewardVideoAdvHandler handler;

    /**
     * Synchronized so that two first calls cannot each build a separate instance; keeping the
     * application context means the singleton holds no activity.
     */
    public static synchronized RewardVideoAdvManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardVideoAdvManager(context.getApplicationContext());
        }
        return instance;
    }

    private RewardVideoAdvManager(Context context) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    public void setRewardVideoAdvHandler(RewardVideoAdvHandler handler) {
        this.handler = handler;
    }

    public void loadAdv(String codeId, int adCount, Activity activity, int operationType) {
        loadAdv(codeId, adCount, activity, operationType, null, null);
    }

    /**
     * userId and step go with the ad request (user id, media extra) when given.
     */
    public void loadAdv(String codeId, int adCount, final Activity activity, final int operationType, String userId, String step) {
        // The handler is read once into a final local, so this request reports to the handler that
        // was set before the call, even if another is set while the ad plays; a null handler drops
        // every outcome.
        final RewardVideoAdvHandler mHandler = handler;
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId).setAdCount(adCount);
        // Null values leave these fields unset; NativeAdvLoader passes a null userId and its ad
        // slot name as step.
        if (userId != null) builder.setUserID(userId);
        if (step != null) builder.setMediaExtra(step);
        mTTAdNative.loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load never reaches onAdClose, so the error is reported here.
                if (mHandler != null) mHandler.onRewardVideoAdvError(operationType);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    private boolean verified;
                    private boolean failed;

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        if (mHandler == null) return;
                        // Success needs a true verify and no video error. For example, closing
                        // before onRewardVerify reports an error, and so does closing after
                        // onVideoError even when the reward was verified.
                        if (verified && !failed) {
                            mHandler.onRewardVideoAdvSuccess(operationType);
                        } else {
                            mHandler.onRewardVideoAdvError(operationType);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        failed = true;
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        verified = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // The ad is shown on the passed activity as soon as it loads.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }
}
