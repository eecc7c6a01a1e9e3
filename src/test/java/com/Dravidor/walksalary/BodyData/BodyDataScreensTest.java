/*
 * Checks the body-data screens: the BMI result page, the row-by-row picker that leads to it, the
 * step-target step and the editable body-data list. Pickers are driven by finding the NumberPicker
 * inside the latest dialog or layout and setting it directly. The two saving tests log in through
 * TestLogin, submit, and wait for the success toast that follows the server's answer. One of them
 * then discards the local user fields and logs in again, so the final values can only have come
 * back from the server.
 */
package com.Dravidor.walksalary.BodyData;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Dravidor.walksalary.Achievement.TestLogin;
import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.user.userInfoModel;

import org.eazegraph.lib.charts.PieChart;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class BodyDataScreensTest extends AppTestBase {
    /**
     * Application from Robolectric's runtime, used to build the intents and to log in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search that returns the first NumberPicker under v, v itself included, or null
     * when there is none; a null here makes the callers fail with a NullPointerException.
     */
    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = wheel(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void bmiBands() {
        // The values sit on both sides of each band edge, so the bands switch at 18.5, 24 and 30,
        // and 0 falls into the first band.
        float[] bmi = {0f, 18.4f, 18.5f, 23.9f, 24f, 29.9f, 30f};
        String[] band = {"偏瘦", "偏瘦", "理想", "理想", "偏胖", "偏胖", "肥胖"};
        for (int i = 0; i < bmi.length; i++) {
            Intent it = new Intent(app, BMITestActivity.class).putExtra("bmi", bmi[i]);
            // A fresh activity is built for each value, since the band is read from the launch
            // extra.
            BMITestActivity a = Robolectric.buildActivity(BMITestActivity.class, it).setup().get();
            assertEquals(band[i], ((TextView) a.findViewById(R.id.bmi_status)).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void barTextIsSixteenSp() {
        Intent it = new Intent(app, BMITestActivity.class).putExtra("bmi", 20f);
        BMITestActivity a = Robolectric.buildActivity(BMITestActivity.class, it).setup().get();
        // Robolectric's default font scale of 1 makes sp equal dp, and the half-pixel tolerance
        // absorbs rounding.
        assertEquals(32f, ((TextView) a.findViewById(R.id.navigation_leftBack)).getTextSize(), 0.5f); // 16sp at density 2
    }

    @Test
    public void bodyInfoIsPickedRowByRowThenOpensTheTest() {
        BodyInfoActivity a = Robolectric.buildActivity(BodyInfoActivity.class).setup().get();
        View test = a.findViewById(R.id.btn_test);
        ListView list = a.findViewById(R.id.listview);
        int[] pick = {1, 10, 20, 55}; // 男, 11, 170 cm, 65 kg
        for (int row = 0; row < pick.length; row++) {
            // The test button stays disabled until the fourth row has been picked, and this is
            // checked at the start of every pass.
            assertFalse(test.isEnabled());
            // The click position is one past the row index, while the id equals it.
            list.performItemClick(null, row + 1, row);
            Dialog d = ShadowDialog.getLatestDialog();
            // The wheel lives in the dialog that each row click opens, and it is found through the
            // window's decor view.
            wheel(d.getWindow().getDecorView()).setValue(pick[row]);
            d.findViewById(R.id.tv_finish).performClick();
        }
        // Wheel index 20 gives 170, so the height row stores the text shown, not the index.
        assertEquals("170", a.heightItem.value);
        assertTrue(test.isEnabled());
        test.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BMITestActivity.class.getName(), next.getComponent().getClassName());
        // 65 kg over 1.70 m squared is 65 / 2.89, about 22.49.
        assertEquals(22.49f, next.getFloatExtra("bmi", 0), 0.01f);
    }

    @Test
    public void targetAndBodyDataAreSavedThroughTheServer() throws Exception {
        userInfoModel user = TestLogin.login(app, "13800000301");
        ArrayList<bodyDataListViewData> body = new ArrayList<>(Arrays.asList(
                new bodyDataListViewData(1, "身高", 180, ""), new bodyDataListViewData(1, "体重", 81, "")));
        Intent it = new Intent(app, SelectTargetStep.class).putExtra("bodyData", body).putExtra("selected", 1);
        SelectTargetStep a = Robolectric.buildActivity(SelectTargetStep.class, it).setup().get();
        NumberPicker wheel = wheel(a.findViewById(R.id.layout_options));
        assertEquals("10000", wheel.getDisplayedValues()[wheel.getValue()]);
        // setValue does not notify the value-change listener, so the next line calls the listener
        // by hand with the old and new indexes.
        wheel.setValue(10); // 12000
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 8, 10);
        a.findViewById(R.id.next_button).performClick();
        // The toast appears only after the server answers, so the wait runs the looper until it
        // does.
        assertTrue(waitUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The selected extra given to this screen is carried on to the main screen.
        assertEquals(1, main.getIntExtra("selected", 0));

        // Replacing the local fields with an empty model means the values checked next come from
        // the new login's answer.
        user.setDataWithModel(new userInfoModel());
        user = TestLogin.login(app, "13800000301");
        assertEquals(12000, user.targetsteps);
        assertEquals(180, user.height);
        // 81 kg over 1.80 m squared is 81 / 3.24, exactly 25.0.
        assertEquals(25.0, user.bmi, 0.01);
        // Built after the second login, so the ring is drawn from the target the server returned.
        MainActivity walk = Robolectric.buildActivity(MainActivity.class).setup().get();
        PieChart ring = walk.findViewById(R.id.graph);
        assertEquals(12000f, ring.getData().get(1).getValue(), 0); // no steps yet: all of the goal left
    }

    @Test
    @Config(qualifiers = "land") // the BMI row starts below the screen
    public void bodyDataRowsOffScreenAreShownAndSaved() throws Exception {
        userInfoModel user = TestLogin.login(app, "13800000302");
        // Set locally only; the last assertion shows it is kept through the save.
        user.sex = 2;
        bodyDataFragment a = Robolectric.buildActivity(bodyDataFragment.class).setup().get();
        ListView list = a.findViewById(R.id.bodydataListView);
        ((EditText) list.getChildAt(1).findViewById(R.id.bodydataEdit)).setText("30");
        ((EditText) list.getChildAt(2).findViewById(R.id.bodydataEdit)).setText("180");
        // Scrolling to position 5 brings the BMI row into the layout, and the idle lets the list
        // lay it out before the last visible child is read.
        list.setSelection(5);
        shadowOf(getMainLooper()).idle();
        View bmiRow = list.getChildAt(list.getChildCount() - 1);
        // 15.4 is below 18.5, the same band edge that bmiBands checks.
        assertEquals("偏瘦 15.4", ((TextView) bmiRow.findViewById(R.id.bodydatabmides)).getText().toString());
        a.findViewById(R.id.bodydatasave).performClick();
        assertTrue(waitUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));
        // Age and height are the values typed into rows 1 and 2.
        assertEquals("2 30 180", user.sex + " " + user.age + " " + user.height);
    }
}
