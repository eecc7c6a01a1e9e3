/*
 * Broadcast receiver that takes no action on any intent it receives.
 */
package com.Dravidor.walksalary.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStaticReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
