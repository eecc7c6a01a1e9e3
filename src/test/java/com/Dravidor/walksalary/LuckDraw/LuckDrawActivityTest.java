/*
 * Exercises the lottery screen, its countdown between draws, the treasure box and the daily guess.
 * Each test logs in its own phone number through TestLogin, and uses the LotteryConfig from
 * ConfigManager to advance the local counts without drawing on screen. Rewards are checked by
 * waiting on the user's gold while the main looper runs, so that HTTP answers are delivered.
 */
package com.Dravidor.walksalary.LuckDraw;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.Achievement.TestLogin;
import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.ConfigManager.LotteryConfig;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.httpRequest.ResponseCallback2;
import com.Dravidor.walksalary.user.userInfoModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LuckDrawActivityTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the current text of the TextView with the given id.
     */
    private String text(LuckDrawActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aFreeDrawPaysAndCounts() throws Exception {
        userInfoModel user = TestLogin.login(app, "13800000201");
        int before = user.gold;
        LuckDrawActivity a = Robolectric.buildActivity(LuckDrawActivity.class).setup().get();
        // Three free draws are shown before any draw.
        assertEquals("3", text(a, R.id.luckdraw_dialog_activity_count_text));
        a.findViewById(R.id.luckdraw_dialog_activity_draw_image_view).performClick();
        // Advances the main looper's clock by four seconds, so work that the click posts with a
        // delay runs before the reward is awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(true, waitUntil(() -> user.gold > before));
        assertEquals("2", text(a, R.id.luckdraw_dialog_activity_count_text));
        // After one draw, four more reach the box, so the box takes five draws, which matches the
        // text shown once the box opens.
        assertEquals("再抽4次可打开宝箱", text(a, R.id.luckdraw_dialog_activity_more_count_text));
    }

    @Test
    public void afterTheFreeDrawsATimedDrawCountsDownUntilTheDaysLast() throws Exception {
        TestLogin.login(app, "13800000202");
        LotteryConfig lottery = ConfigManager.getInstance(app).lotteryConfig;
        // Uses up the free draws locally, after which the screen counts down instead of drawing.
        for (int i = 0; i < lottery.freeDrawCount; i++) lottery.addDrawCount(app);
        ActivityController<LuckDrawActivity> c = Robolectric.buildActivity(LuckDrawActivity.class).setup();
        LuckDrawActivity a = c.get();
        // The countdown starts near ten minutes; the pattern accepts 10:00 and 09:50 to 09:59, so
        // a few seconds passing before the read still match.
        assertTrue(text(a, R.id.luckdraw_dialog_activity_status_text).matches("09:5\\d|10:00"));
        assertFalse(a.findViewById(R.id.luckdraw_dialog_activity_draw_image_view).isEnabled());
        c.pause(); // stops the countdown timer, which would tick into the next tests

        // Takes the count up to baseDrawCount, the day's last draw.
        for (int i = lottery.freeDrawCount; i < lottery.baseDrawCount; i++) lottery.addDrawCount(app);
        ActivityController<LuckDrawActivity> last = Robolectric.buildActivity(LuckDrawActivity.class).setup();
        // idleFor sleeps real time between looper runs, so a running timer would have changed the
        // text by then.
        idleFor(1500); // a countdown would have ticked by now
        assertEquals("可抽奖", text(last.get(), R.id.luckdraw_dialog_activity_status_text));
        // After baseDrawCount draws no countdown runs: the status keeps its text and the button
        // stays enabled.
        assertTrue(last.get().findViewById(R.id.luckdraw_dialog_activity_draw_image_view).isEnabled());
        last.pause();
    }

    @Test
    public void theBoxOpensOnceAfterEnoughDraws() throws Exception {
        userInfoModel user = TestLogin.login(app, "13800000203");
        LotteryConfig lottery = ConfigManager.getInstance(app).lotteryConfig;
        // A one-element array, so the anonymous callbacks can count answers into a variable they
        // capture as final.
        final int[] drawn = {0};
        for (int i = 0; i < lottery.boxDrawThreshold; i++) {
            ApiClient.getInstance(app).requestLuckDraw(new ResponseCallback2() {
                public void onFailure(Object c) { }
                public void onResponse(Object c, JSONObject rsp) { drawn[0]++; }
            });
            // Box progress is counted locally beside each server draw, so both sides reach the
            // threshold.
            lottery.addBoxProgress(app);
        }
        assertEquals(true, waitUntil(() -> drawn[0] == lottery.boxDrawThreshold));
        int before = user.gold;
        LuckDrawActivity a = Robolectric.buildActivity(LuckDrawActivity.class).setup().get();
        a.overlayView.performClick();
        // The box is opened by watching a video after the overlay is clicked.
        TestLogin.watchVideo(a);
        assertEquals(true, waitUntil(() -> user.gold > before));
        // Once the box is open, the overlay has been removed from the layout.
        assertNull(a.overlayView.getParent());
        // The progress text is back to the full five draws.
        assertEquals("再抽5次可打开宝箱", text(a, R.id.luckdraw_dialog_activity_more_count_text));

        final JSONObject[] again = {null};
        ApiClient.getInstance(app).requestOpenTreasureBox(new ResponseCallback2() {
            public void onFailure(Object c) { }
            public void onResponse(Object c, JSONObject rsp) { again[0] = rsp; }
        });
        assertEquals(true, waitUntil(() -> again[0] != null));
        // A second open request is answered with this message rather than a reward, so the box
        // opens once.
        assertEquals("宝箱尚未开启", again[0].optString("msg"));
    }

    @Test
    public void theGuessMarksRightAndWrong() {
        EveryDayGuessOpenBox a = Robolectric.buildActivity(EveryDayGuessOpenBox.class).setup().get();
        ListView list = a.findViewById(R.id.every_day_guess_open_box_activity_option_list);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        // Item 0 ends in state 2 and item 2 in state 1, so the two clicks receive different marks.
        assertEquals(2, a.items.get(0).state);
        assertEquals(1, a.items.get(2).state);
    }
}
