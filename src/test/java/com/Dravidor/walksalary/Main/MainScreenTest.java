/*
 * Covers the main screen: steps from the step-counter sensor reaching today's text and the week
 * chart, the tab bar switching fragments, recreation, and the double back press. Steps come from
 * sensor events sent through Robolectric's SensorManager shadow, with yesterday's total stored in
 * the Database first. shownTab reads which fragment is visible from the fragment manager and is
 * shared by the tab tests.
 */
package com.Dravidor.walksalary.Main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.Database;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.takeMoney.TakeMoneyFragment;
import com.Dravidor.walksalary.user.MyPageFragment;
import com.Dravidor.walksalary.walkFragment;

import org.eazegraph.lib.charts.BarChart;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    /**
     * Returns the class of the only fragment that is not hidden, failing the test if a second one
     * is visible, or null if all are hidden.
     */
    private static Class<?> shownTab(MainActivity m) {
        Class<?> shown = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one tab shown", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void stepCounterFeedsTodayAndTheWeekChart() {
        Context app = RuntimeEnvironment.getApplication();
        long yesterday = Util.getDateYMD(Util.getYesterday());
        // Stored with 3000 steps, which the chart shows in the slot before today.
        Database.getInstance(app).steps_insertDayFromBackup(0, yesterday, 3000, 2.25f, 0, 120f, 0);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is registered before the activity is built, so the activity can find it when
        // it starts.
        shadowOf(sm).addSensor(counter);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        BarChart week = m.findViewById(R.id.bargraph);
        assertEquals(7, week.getData().size());
        // Seven bars with today last, so index 5 is yesterday.
        assertEquals(3000f, week.getData().get(5).getValue(), 0);
        for (float v : new float[]{12000, 12500}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(counter).setValues(new float[]{v}).build());
        }
        assertEquals("500", ((TextView) m.findViewById(R.id.steps)).getText().toString());
        assertEquals(500f, week.getData().get(6).getValue(), 0);
    }

    @Test
    public void tabClickShowsItsFragmentAndSelectsIt() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(walkFragment.class, shownTab(m));
        assertEquals(View.VISIBLE, m.findViewById(R.id.ly_tab_bar).getVisibility());
        int[] tabs = {R.id.txt_zhuan, R.id.txt_wode, R.id.txt_zou};
        Class<?>[] fragments = {TakeMoneyFragment.class, MyPageFragment.class, walkFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            m.findViewById(tabs[i]).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(fragments[i], shownTab(m));
            // After each click exactly one tab is selected, the one clicked.
            for (int t : tabs) assertEquals(t == tabs[i], m.findViewById(t).isSelected());
        }
    }

    @Test
    public void recreatedMainKeepsOneWalkTab() {
        // recreate rebuilds the activity from its saved state, with the fragments that the manager
        // restores.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(getMainLooper()).idle();
        // One fragment after recreation, so the restored walk tab is not added a second time.
        assertEquals(1, m.getSupportFragmentManager().getFragments().size());
        assertEquals(walkFragment.class, shownTab(m));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.onBackPressed();
        // The first press only warns.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        // No clock is advanced between the presses, so the second press falls inside the window.
        assertTrue(m.isFinishing());
    }
}
