/*
 * Shows a high-priority sign-in reminder notification when it receives a broadcast whose action is
 * "NOTIFICATION". Tapping the notification opens MainActivity with the extra selected=1. On
 * Android O and later, the builder is first tied to the "sign" channel, because notifications
 * there must name a channel to be shown.
 */
package com.Dravidor.walksalary.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The id is fixed, so each new reminder replaces the one still showing instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1000;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on getAction() requires that the incoming intent carries an action; other
        // actions are ignored.
        if(intent.getAction().equals("NOTIFICATION")) { // 根据Action来区别是哪个Alarm

            Intent notificationIntent = new Intent(context, MainActivity.class);
            // Carries selected=1 into MainActivity when the user taps the notification.
            notificationIntent.putExtra("selected", 1);
            // With request code 0 and flags 0, an existing matching PendingIntent is returned as
            // it is rather than rebuilt.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,  0);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification;
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle("签到提醒")
                    .setContentText("签到领取丰厚的金币")
                    .setTicker("收到走薪发送过来的信息！")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(bm)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists only updates its name, so repeating
                // this on every alarm is harmless.
                notificationManager.createNotificationChannel(new NotificationChannel("sign", "签到提醒", NotificationManager.IMPORTANCE_HIGH));
                builder.setChannelId("sign");
            }
            notification = builder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);


        }
    }
}
