// Plain stand-in for the GDT (Tencent ad network) SDK: the view of one template ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A solid blue box with the word "AD" and a close mark. render() posts onRenderSuccess, or
 * onRenderFail when the size has a zero side. On screen it reports onADExposure; a click on the
 * box reports onADClicked, a click on the close mark onADClosed. A video ad with a media listener
 * reports init, loading, ready and cached when rendered, starts when on screen, pauses when off
 * screen and completes after VIDEO_MS of screen time.
 */
public class NativeExpressADView extends FrameLayout {
    static final int PATTERN_IMAGE = 1;
    static final int PATTERN_VIDEO = 2;
    private static final long VIDEO_MS = 5000;
    private static final int BOX_COLOR = Color.rgb(0x15, 0x65, 0xC0);
    private static final int CLOSE_COLOR = Color.argb(0x99, 0, 0, 0);

    private final NativeExpressAD owner;
    private ADSize adSize;
    private final boolean video;
    private final BoundData boundData;
    private NativeExpressMediaListener mediaListener;
    private boolean built;
    private boolean destroyed;
    private boolean exposed;
    private boolean playing;
    private boolean completed;
    private long playStartedAt;
    private long playedMs;

    NativeExpressADView(Context context, NativeExpressAD owner, ADSize adSize, boolean video) {
        super(context);
        this.owner = owner;
        this.adSize = adSize;
        this.video = video;
        this.boundData = new BoundData(video ? PATTERN_VIDEO : PATTERN_IMAGE);
    }

    public BoundData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }

    public void setAdSize(ADSize adSize) {
        this.adSize = adSize;
        applySize();
    }

    public void render() {
        NativeExpressAD.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (adSize == null || adSize.width == 0 || adSize.height == 0) {
                    owner.listener.onRenderFail(NativeExpressADView.this);
                    return;
                }
                build();
                applySize();
                owner.listener.onRenderSuccess(NativeExpressADView.this);
                if (video && mediaListener != null) {
                    mediaListener.onVideoInit(NativeExpressADView.this);
                    mediaListener.onVideoLoading(NativeExpressADView.this);
                    mediaListener.onVideoReady(NativeExpressADView.this, VIDEO_MS);
                    mediaListener.onVideoCached(NativeExpressADView.this);
                }
                if (isAttachedToWindow()) {
                    NativeExpressAD.MAIN.post(onScreen);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        playing = false;
        NativeExpressAD.MAIN.removeCallbacks(onScreen);
        NativeExpressAD.MAIN.removeCallbacks(videoEnd);
        removeAllViews();
    }

    private int px(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    private void build() {
        if (built) return;
        built = true;
        setBackgroundColor(BOX_COLOR);
        setMinimumHeight(px(120));
        TextView word = new TextView(getContext());
        word.setText(video ? "AD  video" : "AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        word.setGravity(Gravity.CENTER);
        addView(word, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(CLOSE_COLOR);
        addView(close, new LayoutParams(px(32), px(32), Gravity.TOP | Gravity.END));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) return;
                pauseVideo();
                owner.listener.onADClosed(NativeExpressADView.this);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) owner.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    private void applySize() {
        if (adSize == null) return;
        int w = adSize.width > 0 ? px(adSize.width) : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = adSize.height > 0 ? px(adSize.height) : ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(w, h));
        } else {
            lp.width = w;
            lp.height = h;
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (built) NativeExpressAD.MAIN.post(onScreen);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseVideo();
    }

    private final Runnable onScreen = new Runnable() {
        @Override
        public void run() {
            if (destroyed || !built || !isAttachedToWindow()) return;
            if (!exposed) {
                exposed = true;
                owner.listener.onADExposure(NativeExpressADView.this);
            }
            if (video && !playing && !completed) {
                playing = true;
                playStartedAt = android.os.SystemClock.uptimeMillis();
                if (mediaListener != null) mediaListener.onVideoStart(NativeExpressADView.this);
                NativeExpressAD.MAIN.postDelayed(videoEnd, VIDEO_MS - playedMs);
            }
        }
    };

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            if (destroyed || !playing) return;
            playing = false;
            completed = true;
            playedMs = VIDEO_MS;
            if (mediaListener != null) mediaListener.onVideoComplete(NativeExpressADView.this);
        }
    };

    private void pauseVideo() {
        if (!playing) return;
        playing = false;
        NativeExpressAD.MAIN.removeCallbacks(videoEnd);
        playedMs += android.os.SystemClock.uptimeMillis() - playStartedAt;
        if (mediaListener != null) mediaListener.onVideoPause(NativeExpressADView.this);
    }

    /** What the ad shows: pattern type 2 is a video ad, 1 an image ad. */
    public static class BoundData {
        private final int adPatternType;

        BoundData(int adPatternType) {
            this.adPatternType = adPatternType;
        }

        public int getAdPatternType() {
            return adPatternType;
        }
    }
}
