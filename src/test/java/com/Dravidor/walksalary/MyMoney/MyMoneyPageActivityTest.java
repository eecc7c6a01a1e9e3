/*
 * Drives the coin screen against the test backend. A user logs in through the app's SMS flow, and
 * rewards and one withdrawal are placed on the server. The activity is then checked for its
 * totals, its first page of records, paging by pulling up, reloading by pulling down and reloading
 * on resume. login and text are shared helpers, and login is also called from other test classes.
 * pull feeds raw touch events to the refresh frame. The server calls run before the activity is
 * built, so the first load sees all twelve records.
 */
package com.Dravidor.walksalary.MyMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.httpHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;

/** The coin screen: balance and coin totals, records paged from the server, pull to refresh. */
public class MyMoneyPageActivityTest extends AppTestBase {

    /**
     * Requests an SMS code, waits until the test backend has recorded it, then logs in with it.
     * The handler ignores the outcome, so success is judged only by the user model's login flag.
     * The final assertion fails if that flag never turns true.
     */
    public static void login(String phone) throws Exception {
        httpRequestManager http = httpRequestManager.getInstance(RuntimeEnvironment.getApplication());
        http.getSmsCode(phone, null);
        waitUntil(() -> BackendServer.lastSmsCode(phone) != null);
        http.userloginWithCodeAndPhone(BackendServer.lastSmsCode(phone), phone, new httpHandler() {
            public void onSuccess(LoginEnum type, String result, userInfoModel model) { }
            public void onFailed(LoginEnum type, String error) { }
        });
        assertTrue(waitUntil(() -> userInfoModel.getInstance(RuntimeEnvironment.getApplication()).loginstate));
    }

    /**
     * Casts without a check, so the id must name a TextView inside v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Pulls the record list by dy pixels (down when positive) and lets go. */
    private static void pull(MyMoneyPageActivity a, float dy) {
        View frame = a.findViewById(R.id.recordRefreshLayout);
        // Touches start at the frame's vertical middle and x = 10. With dy = -400 the moves step
        // by 40 px, from the middle to 400 px above it.
        float y = frame.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves of a tenth each give the refresh frame a gradual drag rather than one jump.
        // All events share the same time stamps.
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Runs the main looper 1.6 s ahead so the release animation and the load it triggers can
        // proceed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void firstPageThenNextPageThenRefresh() throws Exception {
        login("13800001101");
        // Eleven rewards of 1000 and one withdrawal of 10000 give twelve records. Today's earnings
        // are 11 × 1000 = 11000 coins, and the balance left is 11000 − 10000 = 1000.
        for (int i = 1; i <= 11; i++) {
            server.offerWallReward("13800001101", 1000, "试玩任务" + i);
        }
        httpRequestManager.getInstance(RuntimeEnvironment.getApplication()).uploadTakeCashInfo("acct", 1, 10000, null);
        // Gives the withdrawal upload time to reach the server before the screen loads.
        idleFor(300);

        ActivityController<MyMoneyPageActivity> c = Robolectric.buildActivity(MyMoneyPageActivity.class).setup();
        MyMoneyPageActivity a = c.get();
        ListView list = a.findViewById(R.id.record_list);
        View top = a.getWindow().getDecorView();
        // header view + a date row + the first 10 records
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 12));
        assertEquals("1000", text(top, R.id.balance_view));
        assertEquals("11000", text(top, R.id.today_coin_view));
        // Row 1 is the date row. Row 2 is the newest record, the withdrawal, shown with a minus
        // sign, and row 3 is the latest reward, shown with a plus sign.
        assertEquals("今日", text(list.getAdapter().getView(1, null, list), R.id.mymoneypage_listitem_title));
        View spending = list.getAdapter().getView(2, null, list);
        assertEquals("提现", text(spending, R.id.mymoneypage_listitem_des));
        assertEquals("-10000", text(spending, R.id.mymoneypage_listitem_gold));
        TextView income = list.getAdapter().getView(3, null, list).findViewById(R.id.mymoneypage_listitem_gold);
        assertEquals("+1000", income.getText().toString());
        // Income and spending amounts must be drawn in different colours.
        assertTrue(income.getCurrentTextColor() != ((TextView) spending.findViewById(R.id.mymoneypage_listitem_gold)).getCurrentTextColor());

        // pull up at the list's end: the last two records follow
        list.setSelection(list.getAdapter().getCount() - 1);
        // Lets the selection settle so the list really sits at its end before the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(a, -400);
        // The two records left over from the first page of ten are appended, giving 12 + 2 = 14
        // rows; the last row is the oldest reward.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 14));
        assertEquals("试玩任务1", text(list.getAdapter().getView(13, null, list), R.id.mymoneypage_listitem_des));

        // pull down at the top: the balance is read again
        server.offerWallReward("13800001101", 500, "试玩任务12");
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(a, 400);
        // The new 500 reward lifts the balance from 1000 to 1500 and the history total from 11000
        // to 11500.
        assertTrue(waitUntil(() -> text(top, R.id.balance_view).equals("1500")));
        assertEquals("11500", text(top, R.id.history_coin_view));
        assertEquals(12, list.getAdapter().getCount()); // the first page again

        // back from another screen: the first page again, not the next one added
        server.offerWallReward("13800001101", 100, "试玩任务13");
        // Pausing and resuming reloads. The 100 reward shows as 1500 + 100 = 1600, and the list is
        // rebuilt to header, date row and ten records rather than growing to 14.
        c.pause().resume();
        assertTrue(waitUntil(() -> text(top, R.id.balance_view).equals("1600")));
        assertEquals(12, list.getAdapter().getCount());
    }
}
