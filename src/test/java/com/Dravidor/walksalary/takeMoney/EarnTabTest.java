/*
 * Tests MainActivity's earn tab, the withdrawal screens and the daily sign-in reminder against the
 * test backend. login creates a new user and, when gold is asked for, earns it on the server by
 * uploading and exchanging steps. call turns a request-manager callback into the reply's JSON, and
 * go reads a row's action button from the task list. watchVideo advances the looper through a
 * reward video and closes it. pull drives the record list's refresh frame with raw touch events.
 * Both server replies and the local user model are checked.
 */
package com.Dravidor.walksalary.takeMoney;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.Dravidor.walksalary.*;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.httpRequest.*;
import com.Dravidor.walksalary.user.userInfoModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

import backend.BackendServer;
import retrofit2.Response;

public class EarnTabTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private httpRequestManager net() { return httpRequestManager.getInstance(app); }
    private userInfoModel user() { return userInfoModel.getInstance(app); }
    /**
     * Moves the main looper's clock ahead by ms, running each task that falls due in that time.
     */
    private static void advance(int ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private JSONObject call(Consumer<httpNormalHandler> request) throws Exception {
        // A one-slot array lets the anonymous handler hand back its result.
        JSONObject[] got = {null};
        request.accept(new httpNormalHandler() {
            // A Map body becomes a JSONObject. A failure gives an empty one, so optInt("status")
            // reads 0.
            public void onSuccess(Object r) { got[0] = new JSONObject((Map) ((Response) r).body()); }
            public void onFailed(Object e) { got[0] = new JSONObject(); }
        });
        // Fails the test if no reply arrives within the base class's wait.
        assertTrue(waitUntil(() -> got[0] != null));
        return got[0];
    }

    private void login(int gold) throws Exception {
        // Builds an 11-digit number from 13100000000 to 13999999999. nanoTime modulo 900000000 is
        // added to 100000000, so 5 gives 13100000005.
        String phone = "13" + (100000000 + System.nanoTime() % 900000000);
        // call waits for the code request's reply, so the backend already holds the SMS code read
        // on the next line.
        call(h -> net().getSmsCode(phone, h));
        net().userloginWithCodeAndPhone(BackendServer.lastSmsCode(phone), phone, new httpHandler() {
            public void onSuccess(LoginEnum t, String r, userInfoModel m) {}
            public void onFailed(LoginEnum t, String e) {}
        });
        assertTrue(waitUntil(() -> user().loginstate));
        // Uploads gold × 100 steps, so 15000 gold means 1500000 steps, which the loop below
        // exchanges.
        net().uploadStepInfo(gold * 100, 0f, 0f);
        // Retries the exchange up to 50 times, 50 ms apart, until the server answers status 1.
        // With gold 0 no exchange is made.
        for (int i = 0; gold > 0 && i < 50 && call(h -> net().exchangeSteps(gold * 100, Util.getFormatToday(), h)).optInt("status") != 1; i++)
            Thread.sleep(50);
        // Sets the local balance to the amount earned on the server.
        user().gold = gold;
    }

    private static String text(View v, int id) {
        // A null view reads from the latest dialog instead.
        return ((TextView) (v == null ? ShadowDialog.getLatestDialog().findViewById(id) : v.findViewById(id))).getText().toString();
    }

    private static TextView go(Activity a, int position) {
        ListView list = a.findViewById(R.id.takemoneyListView);
        // Positions index the wrapped adapter, so header views are not counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list)
                .findViewById(R.id.takemoneylistview_itemgetmoneybtn);
    }

    private MainActivity earnTab(Intent intent) throws Exception {
        // Without an intent, selected = 1 opens the earn tab.
        intent = intent != null ? intent : new Intent().putExtra("selected", 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The screen counts as ready once row 5's button shows the claim text.
        assertTrue(waitUntil(() -> "领取".equals(go(a, 5).getText().toString())));
        return a;
    }

    private void claimAndDouble(MainActivity a, int row, int gold, int ms) throws Exception {
        // Claims the row, waits for gold to reach the expected total, then chooses doubling in the
        // reward dialog and watches the video for ms.
        go(a, row).performClick();
        assertTrue(waitUntil(() -> user().gold == gold));
        ShadowDialog.getLatestDialog().findViewById(R.id.fanbeibtn).performClick();
        watchVideo(a, ms);
    }

    private static void watchVideo(Activity a, int ms) {
        advance(ms);
        // The ad is the last view in the content frame; its child 1 is the close mark.
        ViewGroup content = a.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick(); // ×
    }

    @Test
    public void signsInOnceADayAndDoublesItOnce() throws Exception {
        login(0);
        MainActivity a = earnTab(null);
        View v = a.getWindow().getDecorView();
        v.findViewById(R.id.signnum_0).performClick();
        // Signing in on day 0 pays 18 gold, shown with its money value beside it.
        assertTrue(waitUntil(() -> text(v, R.id.takemoneylistView_golddes).equals("18 ≈ 0.00元")));
        assertEquals("已连续签到1天", text(v, R.id.takeMoney_signeddays));
        assertEquals("明日签到可得28金币", text(v, R.id.takeMoney_todaySignGolds));
        // A second sign-in on the server the same day answers status 0.
        assertEquals(0, call(h -> net().signIn(h)).optInt("status"));
        // Day 0's slot now offers doubling, and clicking it plays a video.
        assertEquals("翻倍", text(v, R.id.signday_0));
        v.findViewById(R.id.signnum_0).performClick();
        watchVideo(a, 6000);
        // Doubling after 6 s of video adds another 18, giving 18 + 18 = 36, and the dialog shows
        // the 18 added.
        assertTrue(waitUntil(() -> text(v, R.id.takemoneylistView_golddes).equals("36 ≈ 0.00元")));
        assertEquals("18金币", text(null, R.id.getGoldNumText));
        // A new screen the same day marks day 0 as signed and disables its button.
        View again = earnTab(null).getWindow().getDecorView();
        assertEquals("已签", text(again, R.id.signday_0));
        assertFalse(again.findViewById(R.id.signnum_0).isEnabled());
    }

    @Test
    public void claimedGoldDoublesOnlyAfterTheWholeVideo() throws Exception {
        login(0);
        MainActivity a = earnTab(null);
        // Row 5's claim brings gold to 700. Closing the doubling video after 1 s fails with a
        // toast and leaves 700.
        claimAndDouble(a, 5, 700, 1000); // bind phone, skipped
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        // Row 0's mission needs a whole video before it can be claimed.
        go(a, 0).performClick(); // video mission
        watchVideo(a, 6000);
        // Each check advances 100 ms so the button's update gets to run.
        assertTrue(waitUntil(() -> { advance(100); return "领取".equals(go(a, 0).getText().toString()); }));
        // Claiming row 0 adds 50, from 700 to 750, and the full 6 s video doubles it to 750 + 50 =
        // 800.
        claimAndDouble(a, 0, 750, 6000);
        assertTrue(waitUntil(() -> user().gold == 800));
        assertEquals("800 ≈ 0.08元", text(null, R.id.mygoldNumText));
    }

    private void withdraw(Activity a, int amountButton) {
        // Picks an amount button, then submits.
        a.findViewById(amountButton).performClick();
        a.findViewById(R.id.gototakecash).performClick();
    }

    @Test
    public void withdrawWithinBalanceOnly() throws Exception {
        Activity a = Robolectric.buildActivity(takeCashActivity.class).setup().get();
        withdraw(a, R.id.takecashNumbtn_0);
        // Submitting with no account shows a toast before any request is made.
        assertEquals("请填写微信账号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.setWeixinAccount)).setText("wx");
        withdraw(a, R.id.takecashNumbtn_0);
        // With an account but no login, the request fails with the network error toast.
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast()); // not logged in

        login(15000);
        // Button 1 needs 20000 gold against a balance of 15000, so the server refuses it.
        withdraw(a, R.id.takecashNumbtn_1);
        assertEquals("20000", text(a.getWindow().getDecorView(), R.id.needgoldTextView));
        assertTrue(waitUntil(() -> "提现失败！".equals(ShadowToast.getTextOfLatestToast())));
        withdraw(a, R.id.takecashNumbtn_0);
        idleFor(500);
        // Only the affordable withdrawal from button 0 is recorded.
        assertEquals(1, call(h -> net().getTakeCashRecord(10, 0, h)).getJSONObject("data").getJSONArray("withdraw_cash_list").length());
    }

    private void pull(ListView list, int selection, float dy) throws Exception {
        list.setSelection(selection);
        // Lets the selection take effect before the touches start.
        advance(0);
        View frame = (View) list.getParent();
        // Sends twelve events at x = 100. i = 0 is DOWN (0) at y = 400, i = 1 to 10 are MOVE (2)
        // in tenths of dy, and i = 11 is UP (1) at 400 + dy. With dy = -600, the last moves reach
        // y = -200.
        for (int i = 0; i <= 11; i++)
            frame.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? 0 : i == 11 ? 1 : 2, 100, 400 + dy * Math.min(i, 10) / 10, 0));
        // Two seconds cover the release animation and the load.
        advance(2000);
    }

    @Test
    public void recordsPageDownAndRefresh() throws Exception {
        // 120000 gold pays for twelve withdrawals of 10000 each.
        login(120000);
        for (int i = 0; i < 12; i++)
            assertEquals(1, call(h -> net().uploadTakeCashInfo("wx", 1, 10000, h)).optInt("status"));
        ListView list = Robolectric.buildActivity(TakeCashRecordActivity.class).setup().get().findViewById(R.id.takecashRecord_ListView);
        advance(2000);
        // The first page shows ten of the twelve records.
        assertTrue(waitUntil(() -> list.getCount() == 10));
        // status, times: numbers
        assertEquals("已提交申请", text(list.getAdapter().getView(0, null, list), R.id.takecashrecorditem_status));
        // Pulling up from the last row loads the remaining two, and pulling down from the top
        // reloads the first ten.
        pull(list, 9, -600);
        assertTrue(waitUntil(() -> list.getCount() == 12));
        pull(list, 0, 600);
        assertTrue(waitUntil(() -> list.getCount() == 10));
        // a refresh that fails keeps the rows shown and where the next page starts
        String token = user().userToken;
        // An invalid token makes the refresh fail. The rows shown and the next-page position must
        // survive, so pulling up still gives 12 rather than a repeated or empty page.
        user().userToken = "expired";
        pull(list, 0, 600);
        user().userToken = token;
        pull(list, 9, -600);
        assertTrue(waitUntil(() -> list.getCount() == 12));
    }

    @Test
    public void recordsAfterAFailedFirstLoadShowNoPlaceholder() throws Exception {
        ListView list = Robolectric.buildActivity(TakeCashRecordActivity.class).setup().get().findViewById(R.id.takecashRecord_ListView);
        advance(2000); // logged out: the first load fails
        login(20000);
        assertEquals(1, call(h -> net().uploadTakeCashInfo("wx", 1, 20000, h)).optInt("status"));
        // After login, the pull reloads, and the list shows just the one record.
        pull(list, 0, -600);
        assertTrue(waitUntil(() -> list.getVisibility() == View.VISIBLE));
        assertEquals(1, list.getCount());
    }

    @Test
    public void reminderAlarmNotifiesAndOpensEarnTab() throws Exception {
        login(0);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Turning the reminder on schedules a repeating alarm.
        Util.SetSignNotify(a, true);
        var alarms = shadowOf(a.getSystemService(AlarmManager.class));
        var alarm = alarms.peekNextScheduledAlarm();
        // The alarm fires tomorrow plus 36000000 ms, which is 10 hours, and repeats every 86400000
        // ms, one day.
        assertEquals(Util.getTomorrow() + 36000000L, alarm.getTriggerAtMs());
        assertEquals(86400000L, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        advance(0);
        // Firing it posts notification 1000, which must carry the reminder title and a channel
        // that is registered.
        var n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(1000);
        assertEquals("签到提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(a.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        // The notification's intent opens MainActivity on the earn tab, where row 7 offers a
        // claim.
        MainActivity opened = earnTab(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(waitUntil(() -> "领取".equals(go(opened, 7).getText().toString())));
    }

    @Test
    public void mainScreenStartRearmsTheReminderThatIsOn() throws Exception {
        login(0);
        // A stored signChecked of 1 for this user marks the reminder as on, and starting
        // MainActivity must schedule it again.
        app.getSharedPreferences("OneTimeMission_" + user().uuid, 0).edit().putInt("signChecked", 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        var alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(Util.getTomorrow() + 36000000L, alarm.getTriggerAtMs());
    }
}
