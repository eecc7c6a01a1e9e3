// Plain stand-in for the Baidu mobads SDK: loads pages of the content feed.
package com.baidu.mobads.nativecpu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAd answers on the main looper: an empty appsid
 * gets onAdError; a page or channel id below 1 gets onNoAd; anything else gets onAdLoaded with
 * PAGE_SIZE placeholder items.
 */
public class NativeCPUManager {
    /** Stand-in error codes. */
    static final int ERROR_EMPTY_APPSID = 1010;
    static final int ERROR_NO_CONTENT = 1040;
    static final int PAGE_SIZE = 10;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String appsid;
    private final CPUAdListener listener;
    private CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;
    private boolean lpDarkMode;
    private CPUAdRequest request;
    private int requestTimeoutMillis;

    public NativeCPUManager(Context context, String appsid, CPUAdListener listener) {
        this.context = context;
        this.appsid = appsid;
        this.listener = listener;
    }

    public void setLpFontSize(CpuLpFontSize size) {
        this.lpFontSize = size;
    }

    public void setLpDarkMode(boolean dark) {
        this.lpDarkMode = dark;
    }

    public void setRequestParameter(CPUAdRequest request) {
        this.request = request;
    }

    public void setRequestTimeoutMillis(int millis) {
        this.requestTimeoutMillis = millis;
    }

    public void loadAd(final int page, final int channelId, boolean withAds) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appsid)) {
                    listener.onAdError("empty appsid", ERROR_EMPTY_APPSID);
                    return;
                }
                if (page < 1 || channelId < 1) {
                    listener.onNoAd("no content for page " + page + " of channel " + channelId, ERROR_NO_CONTENT);
                    return;
                }
                List<IBasicCPUData> items = new ArrayList<>();
                for (int i = 0; i < PAGE_SIZE; i++) {
                    items.add(new StandInCPUData(page, channelId, i, listener));
                }
                listener.onAdLoaded(items);
            }
        });
    }

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> items);

        void onAdError(String msg, int errorCode);

        void onNoAd(String msg, int errorCode);

        void onAdClick();

        void onAdStatusChanged(String packageName);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
