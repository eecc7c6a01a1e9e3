// Plain stand-in for the Pangle (Bytedance open ad) SDK: a template ad that renders its own view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * render() posts onRenderSuccess with a placeholder view, or onRenderFail when the slot gave no
 * accepted size. When the view is on screen, onAdShow fires; a click fires onAdClicked. A video ad
 * then plays for StandIn.VIDEO_SECONDS: start, one progress report a second, complete; it pauses
 * while the view is off screen and continues when it is back.
 */
public class TTNativeExpressAd {
    /** Interaction type passed to onAdClicked and onAdShow; the stand-in opens nothing. */
    private static final int INTERACTION_TYPE = 0;
    private static final int RENDER_FAIL_CODE = 107;

    private final Context context;
    private final AdSlot slot;
    private final boolean video;
    private FrameLayout view;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private boolean destroyed;
    private boolean shown;
    private boolean playing;
    private int playedSeconds;

    TTNativeExpressAd(Context context, AdSlot slot, boolean video) {
        this.context = context;
        this.slot = slot;
        this.video = video;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Stand-in ads are never app downloads, so this listener is never called.
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    /**
     * Builds a local orange placeholder of the accepted dp size in place of the ad's template
     * creative that the SDK renders; without an interaction listener set beforehand, the posted
     * task does nothing.
     */
    public void render() {
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || interactionListener == null) return;
                if (slot.expressWidthDp <= 0 || slot.expressHeightDp <= 0) {
                    interactionListener.onRenderFail(null, "express view size not set", RENDER_FAIL_CODE);
                    return;
                }
                if (view == null) {
                    view = buildView();
                }
                interactionListener.onRenderSuccess(view, slot.expressWidthDp, slot.expressHeightDp);
                if (video && videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        playing = false;
        StandIn.MAIN.removeCallbacks(tick);
    }

    private FrameLayout buildView() {
        FrameLayout box = StandIn.placeholder(context, slot.expressWidthDp, slot.expressHeightDp, video);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && interactionListener != null) {
                    interactionListener.onAdClicked(v, INTERACTION_TYPE);
                }
            }
        });
        box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                StandIn.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onOnScreen();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (playing) {
                    playing = false;
                    StandIn.MAIN.removeCallbacks(tick);
                    if (videoListener != null) videoListener.onVideoAdPaused();
                }
            }
        });
        return box;
    }

    private void onOnScreen() {
        if (destroyed || view == null || !view.isAttachedToWindow()) return;
        if (!shown) {
            shown = true;
            if (interactionListener != null) interactionListener.onAdShow(view, INTERACTION_TYPE);
            if (video) {
                playing = true;
                if (videoListener != null) videoListener.onVideoAdStartPlay();
                StandIn.MAIN.postDelayed(tick, 1000);
            }
        } else if (video && !playing && playedSeconds < StandIn.VIDEO_SECONDS) {
            playing = true;
            if (videoListener != null) videoListener.onVideoAdContinuePlay();
            StandIn.MAIN.postDelayed(tick, 1000);
        }
    }

    /**
     * Simulates playback with a one-second timer in place of a real video: with VIDEO_SECONDS at
     * 5, progress goes from 1000/5000 up to 5000/5000, then onVideoAdComplete fires.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (destroyed || !playing) return;
            playedSeconds++;
            if (videoListener != null) {
                videoListener.onProgressUpdate(playedSeconds * 1000L, StandIn.VIDEO_SECONDS * 1000L);
            }
            if (playedSeconds >= StandIn.VIDEO_SECONDS) {
                playing = false;
                if (videoListener != null) videoListener.onVideoAdComplete();
            } else {
                StandIn.MAIN.postDelayed(this, 1000);
            }
        }
    };

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * The stub never calls onVideoError or onClickRetry, since no real video can fail here.
     */
    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
