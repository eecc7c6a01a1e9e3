/*
 * A background service that listens to the hardware step counter and stores its latest reading
 * under "pauseCount" in the "walkSarlary" preferences. Each sensor event writes the reading into
 * the static steps field and then calls updateIfNecessary. That method saves only when the count
 * has grown by more than 500 since the last save, or when the count is nonzero and 30 minutes have
 * passed. onStartCommand re-registers the listener and returns START_STICKY so the system restarts
 * the service. onTaskRemoved schedules a fresh start half a second later through AlarmManager.
 */
package com.Dravidor.walksalary.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * this service should keep running in background as long as the pedometer (step detection) functionality is used.
 */
public class SensorListener extends Service implements SensorEventListener {
    private final static int SAVE_OFFSET_STEPS=500;
    /**
     * 1000*60*30 = 1,800,000 ms, which is 30 minutes.
     */
    private final static long SAVE_OFFSET_TIME=1000*60*30;
    /**
     * Used to turn 5 minutes into a report latency of 300,000,000 microseconds.
     */
    private final static long  MICROSECONDS_IN_ONE_MINUTE = 60000000;
    /**
     * These fields are static, so they outlive a re-created service instance but start at 0 in a
     * new process. With lastSaveTime 0, the first nonzero reading is saved at once.
     */
    private static int steps;
    private static long lastSaveTime;
    private static int lastSaveSteps;

    public IBinder onBind(Intent intent) {
        return null; // not needed
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // re-register sensor listener
        reRegisterSensor();

        // restore the state
        updateIfNecessary();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // save last value in local var -> to be saved later
        steps = (int)event.values[0];
        updateIfNecessary();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // schedule a new start of the service shortly after the task is removed

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 3 keeps this PendingIntent apart from others the app creates for services.
        PendingIntent pi = PendingIntent.getService(this, 3, new Intent(this, SensorListener.class), 0);
        long when = System.currentTimeMillis() + 500;
        // An RTC alarm does not wake the device; if the device is asleep, it fires once the device
        // wakes.
        am.set(AlarmManager.RTC, when, pi);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            sm.unregisterListener(this);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    private void reRegisterSensor() {
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);

        try {
            // Unregistering first keeps repeated onStartCommand calls from adding this listener a
            // second time.
            sm.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fourth argument lets the system batch step events for up to 5 minutes before
        // delivering them.
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL, (int) (5 * MICROSECONDS_IN_ONE_MINUTE));
    }


    private boolean updateIfNecessary() {
        // Example: with lastSaveSteps 1000, a reading of 1501 saves, while 1500 waits until 30
        // minutes have passed since lastSaveTime.
        if (steps>lastSaveSteps+SAVE_OFFSET_STEPS||
                (steps>0&&System.currentTimeMillis()>lastSaveTime+SAVE_OFFSET_TIME)) {

            //将统计得到的步数存入
            getSharedPreferences("walkSarlary", MODE_PRIVATE).edit()
                    .putInt("pauseCount", steps).commit();

            lastSaveTime = System.currentTimeMillis();
            lastSaveSteps = steps;
            return true;
        } else return false;
    }
}
