/*
 * Sets up the app-wide SDKs once per process, then registers a receiver for screen on, screen off
 * and user-present broadcasts, which only logs each event. A set of activity lifecycle callbacks
 * keeps the static isForeground flag in step with whether an activity is resumed. getOaid reads
 * the device's ANDROID_ID through the content resolver.
 */
package com.Dravidor.walksalary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.Service.ScreenBroadcastReceiver;
import com.Dravidor.walksalary.Service.ScreenCallbacks;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

    /**
     * True while an activity of the app is resumed.
     */
    public static boolean isForeground;

    /**
     * No OAID SDK here: the device's ANDROID_ID stands in for it.
     */
    public static String getOaid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The analytics SDK is initialised with the app key and channel from AllDefine, and page
        // tracking is switched to automatic collection.
        UMConfigure.init(this,AllDefine.UMAppKey,AllDefine.Channel, UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        TTAdManagerHolder.init(this);
        // The push SDK is initialised here, once, at process start.
        JPushInterface.init(this);
        registerScreenReceiver();
        // Only resume and pause change the flag. Between one activity pausing and the next
        // resuming, isForeground is briefly false.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                isForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isForeground = false;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }



    /**
     * 亮屏、灭屏只发给运行时注册的接收者, 所以在进程启动时注册, 每次变化记一行日志。
     */
    private void registerScreenReceiver() {
        ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
        receiver.setListener(new ScreenCallbacks.ScreenListener() {
            @Override
            public void onScreenOn() {
                Log.i("Screen", "screen on");
            }

            @Override
            public void onScreenOff() {
                Log.i("Screen", "screen off");
            }

            @Override
            public void onUserPresent() {
                Log.i("Screen", "user present");
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the application context, so it listens for as long as the process lives.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

}
