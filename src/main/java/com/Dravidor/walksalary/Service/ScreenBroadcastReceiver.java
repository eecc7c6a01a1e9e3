/*
 * Passes screen-on, screen-off and user-present broadcasts to one optional
 * ScreenCallbacks.ScreenListener. The listener can be set at any time through setListener or the
 * public field. Each callback is skipped while the listener is null, and other actions are
 * ignored.
 */
package com.Dravidor.walksalary.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenBroadcastReceiver extends BroadcastReceiver {


    private String action = null;
    public ScreenCallbacks.ScreenListener listener;

    public void setListener(ScreenCallbacks.ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Holds the most recent action received until the next broadcast replaces it.
        action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (this.listener != null) {
                this.listener.onScreenOn();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (this.listener != null) {
                this.listener.onScreenOff();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            if (this.listener != null) {
                this.listener.onUserPresent();
            }
        }
    }
}
