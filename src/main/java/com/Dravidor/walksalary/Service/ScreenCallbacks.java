/*
 * Holds the listener interface for screen on, screen off and unlock events.
 */
package com.Dravidor.walksalary.Service;

/**
 * 屏幕状态回调, ScreenBroadcastReceiver 收到亮屏、灭屏、解锁广播时调用。
 */
public class ScreenCallbacks {

    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
