// Plain stand-in for the GDT (Tencent ad network) SDK: loads template ads for one position.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAD answers on the main looper: an empty app id or an empty position id gets onNoAD with an AdError; anything else gets onADLoaded with count views (1 to 3).
 * In a batch, views at odd positions are video ads (pattern type 2), the others image ads.
 */
public class NativeExpressAD {
    /** Stand-in error codes. */
    static final int ERROR_EMPTY_APP_ID = 4001;
    static final int ERROR_EMPTY_POS_ID = 4002;
    private static final int MAX_BATCH = 3;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final ADSize adSize;
    private final String appId;
    private final String posId;
    final NativeExpressADListener listener;
    private DownAPPConfirmPolicy downAPPConfirmPolicy;
    private VideoOption videoOption;
    private int videoPlayPolicy;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        this.downAPPConfirmPolicy = policy;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(int policy) {
        this.videoPlayPolicy = policy;
    }

    private AdError requestError() {
        if (TextUtils.isEmpty(appId)) return new AdError(ERROR_EMPTY_APP_ID, "empty app id");
        if (TextUtils.isEmpty(posId)) return new AdError(ERROR_EMPTY_POS_ID, "empty position id");
        return null;
    }

    public void loadAD(final int count) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = requestError();
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                int n = Math.max(1, Math.min(MAX_BATCH, count));
                for (int i = 0; i < n; i++) {
                    views.add(new NativeExpressADView(context, NativeExpressAD.this, adSize, i % 2 == 1));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }
}
