/*
 * Records that the app was launched from a notification click. When an intent with action
 * CLICK_NOTIFICATION arrives, the string "service" is stored under "type" in the launchType
 * preferences, written synchronously with commit.
 */
package com.Dravidor.walksalary.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("CLICK_NOTIFICATION")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("launchType",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("type", "service");
            edit.commit();
        }
    }
}
