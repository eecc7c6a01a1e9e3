// Plain stand-in for the Pangle (Bytedance open ad) SDK: loads feed and template ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers on the main looper. Before TTAdSdk.init, or for a slot with an empty code
 * id, the listener gets onError. Otherwise feed and template slots get a batch of adCount ads (1 to
 * 3; template ads at odd positions are video ads); a reward video slot gets one video, then
 * onRewardVideoCached.
 */
public class TTAdNative {
    private static final int MAX_BATCH = 3;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static int batchSize(AdSlot slot) {
        return Math.max(1, Math.min(MAX_BATCH, slot.adCount));
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = StandIn.requestError(slot);
                if (error != null) {
                    listener.onError(StandIn.errorCode(slot), error);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < batchSize(slot); i++) {
                    ads.add(new TTFeedAd());
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = StandIn.requestError(slot);
                if (error != null) {
                    listener.onError(StandIn.errorCode(slot), error);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < batchSize(slot); i++) {
                    ads.add(new TTNativeExpressAd(context, slot, i % 2 == 1));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = StandIn.requestError(slot);
                if (error != null) {
                    listener.onError(StandIn.errorCode(slot), error);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
