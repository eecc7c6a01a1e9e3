// Plain stand-in for the Pangle (Bytedance open ad) SDK: the ad manager.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class TTAdManager {
    /** Request code used when the stand-in asks for the phone-state permission. */
    private static final int PERMISSION_REQUEST_CODE = 0x7A;

    TTAdManager() {}

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Asks an activity for the phone-state permission when it is not yet granted. */
    public void requestPermissionIfNecessary(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) return;
        Activity activity = (Activity) context;
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
