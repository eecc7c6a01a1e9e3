// Plain stand-in for the Pangle (Bytedance open ad) SDK: a reward video shown over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * showRewardVideoAd lays a full-screen placeholder over the activity and reports onAdShow. The
 * "video" counts down StandIn.VIDEO_SECONDS; then onVideoComplete and onRewardVerify(true,
 * StandIn.REWARD_AMOUNT, StandIn.REWARD_NAME) follow. A click on the placeholder reports
 * onAdVideoBarClick. The close mark ends it: before the end it reports onSkippedVideo first (no
 * reward), then onAdClose in either case. An activity that is gone or finishing gets onVideoError
 * and onAdClose.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private FrameLayout overlay;
    private TextView word;
    private int secondsLeft = StandIn.VIDEO_SECONDS;
    private boolean shown;
    private boolean closed;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(final Activity activity) {
        if (shown) return;
        shown = true;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            StandIn.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onVideoError();
                    listener.onAdClose();
                }
            });
            return;
        }
        overlay = StandIn.placeholder(activity, 0, 0, true);
        word = (TextView) overlay.getChildAt(0);
        word.setText(countdownText());
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed && listener != null) listener.onAdVideoBarClick();
            }
        });
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int side = StandIn.dp(activity, 40);
        overlay.addView(close, new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        activity.addContentView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (closed) return;
                if (listener != null) listener.onAdShow();
                StandIn.MAIN.postDelayed(tick, 1000);
            }
        });
    }

    private String countdownText() {
        return secondsLeft > 0 ? "AD  video  " + secondsLeft : "AD";
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (closed || overlay == null || !overlay.isAttachedToWindow()) return;
            secondsLeft--;
            word.setText(countdownText());
            if (secondsLeft > 0) {
                StandIn.MAIN.postDelayed(this, 1000);
                return;
            }
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(true, StandIn.REWARD_AMOUNT, StandIn.REWARD_NAME);
            }
        }
    };

    private void close() {
        if (closed) return;
        closed = true;
        StandIn.MAIN.removeCallbacks(tick);
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        if (listener == null) return;
        if (secondsLeft > 0) listener.onSkippedVideo();
        listener.onAdClose();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
