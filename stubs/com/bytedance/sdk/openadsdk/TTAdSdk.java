// Plain stand-in for the Pangle (Bytedance open ad) SDK: entry point that is initialised once and
// hands out the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;
    /** The config of the last init; null until init runs. Loads before init get onError. */
    static volatile TTAdConfig config;

    private TTAdSdk() {}

    public static synchronized void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static synchronized TTAdManager getAdManager() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
