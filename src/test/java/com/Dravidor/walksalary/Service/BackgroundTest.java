/*
 * Exercises the app's background entry points one at a time: a local push that was tapped, a plain
 * push message, the step-counter service and the screen-state receiver. Each test feeds one event
 * through Robolectric's shadows and checks only the outward effect. That effect is the activities
 * started, the values kept in shared preferences, or the lines logged under the "Screen" tag. The
 * push test follows the chain by hand, building each started activity from the intent the previous
 * one queued.
 */
package com.Dravidor.walksalary.Service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.SplashActivity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.LocalPush;

public class BackgroundTest extends AppTestBase {
    /**
     * JUnit makes a new instance per test method, so each test reads the application set up for
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationClickOpensSplashThenTheTabThePushNames() {
        // The last argument is the push's extra JSON. Its selected value 1 must travel through the
        // splash screen into MainActivity.
        assertNotNull(LocalPush.send(app, LocalPush.KIND_NOTIFICATION_OPENED, "t", "c", "{\"selected\":1}"));
        shadowOf(getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash intent must carry isPush = 1; 0 is the default returned when the extra is
        // missing.
        assertEquals(1, splash.getIntExtra("isPush", 0));
        Activity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        Intent main = shadowOf(s).getNextStartedActivity();
        assertEquals(1, main.getIntExtra("selected", 0));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Tab 1 shows as the selected txt_zhuan view, with txt_zou not selected.
        assertTrue(m.findViewById(R.id.txt_zhuan).isSelected());
        assertFalse(m.findViewById(R.id.txt_zou).isSelected());
    }

    @Test
    public void customMessageOpensNothing() {
        assertNotNull(LocalPush.send(app, LocalPush.KIND_MESSAGE, "t", "hello", "{\"selected\":2}"));
        shadowOf(getMainLooper()).idle();
        // A message kind starts no activity and writes no launch type, even with a selected value
        // in its extra.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("launchType", Context.MODE_PRIVATE).contains("type"));
    }

    @Test
    public void stepServiceSavesFirstCountThenEveryMoreThan500() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        // Creating and starting the service registers its listener with the sensor manager that
        // the shadow then feeds.
        Robolectric.buildService(SensorListener.class).create().startCommand(0, 1);
        SharedPreferences p = app.getSharedPreferences("walkSarlary", Context.MODE_PRIVATE);
        // Each pair is the counter value sent and the pauseCount expected after it. The first
        // reading, 1000, is saved. 1500 is only 500 more and leaves 1000 stored, while 1501 is 501
        // more and is saved.
        int[][] stepsAndSaved = {{1000, 1000}, {1500, 1000}, {1501, 1501}};
        for (int[] c : stepsAndSaved) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(counter).setValues(new float[]{c[0]}).build());
            // A default of -1 makes a missing key fail the check.
            assertEquals(c[1], p.getInt("pauseCount", -1));
        }
    }

    @Test
    public void screenReceiverReportsOnOffUnlock() {
        ShadowLog.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The broadcasts are delivered when the main looper runs, so the receiver's logs exist
        // only after this idle.
        shadowOf(getMainLooper()).idle();
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Screen")) seen.add(item.msg);
        // The three messages must match the order of the broadcasts.
        assertEquals(List.of("screen off", "screen on", "user present"), seen);
    }
}
