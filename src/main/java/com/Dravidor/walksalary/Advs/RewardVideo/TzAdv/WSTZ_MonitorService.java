/*
 * Runs a repeating MonitorTask on a Timer inside a started service that asks to stay running.
 * onStartCommand calls startTimer, which creates the Timer and schedules the shared static task
 * only once, with no first delay. onCreate calls startForeground below API 26, and from API 18 up
 * also starts subService, which calls startForeground with the same id 1001 and then stops itself.
 * onDestroy cancels the timer, clears the static task and, below API 26, starts this service
 * again.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.TzAdv;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.Timer;

public class WSTZ_MonitorService extends Service {

    public Timer timer;
    /**
     * Static, so one task is shared by every instance; startTimer schedules only while it is null,
     * and onDestroy resets it to null.
     */
    public static MonitorTask task;

    public void startTimer(Context ctx) {
        if (timer == null) {
            timer = new Timer();
            if (task == null) {
                task = new MonitorTask(ctx);
                // The period is in milliseconds, so periodSeconds is multiplied by 1000 as an int.
                timer.schedule(task, 0, MonitorTask.periodSeconds * 1000);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = new Notification();
        // Below API 18 the early return means subService is never started.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1001, notification);
            return;
        } else if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 26) {
            startForeground(1001, notification);
        }
        startService(new Intent(this, subService.class));
    }

    public static class subService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                if (Build.VERSION.SDK_INT < 26) {
                    startForeground(1001, new Notification());
                }
                stopSelf();
            } catch (Exception e) {

            }
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer; a restarted service schedules a new task.
        if (timer != null) {
            timer.cancel();
            task = null;
        }
        Intent in = new Intent();
        in.setClass(this, WSTZ_MonitorService.class);
        if (Build.VERSION.SDK_INT < 26) {
            startService(in);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTimer(this);
        // START_STICKY_COMPATIBILITY asks the system to recreate the service after its process is
        // killed, without promising a new onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }
}
