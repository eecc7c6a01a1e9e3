/*
 * Guards SDK setup with a static flag so repeated init calls do nothing, and get() throws
 * IllegalStateException until init has run.
 */
package com.Dravidor.walksalary;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the Pangle ad SDK once (MyApplication.onCreate) and hands out its manager.
 */
public class TTAdManagerHolder {
    //穿山甲应用ID
    public static String appId = "YOUR_CSJ_APP_ID";

    /**
     * Set only after TTAdSdk.init returns, so an init that throws leaves it false and can be
     * retried.
     */
    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
            sInit = true;
        }
    }

    public static TTAdManager get() {
        if (!sInit) {
            throw new IllegalStateException("TTAdSdk is not initialised: call TTAdManagerHolder.init first");
        }
        return TTAdSdk.getAdManager();
    }
}
