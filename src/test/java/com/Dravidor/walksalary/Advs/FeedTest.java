/*
 * Drives the feed fragment and the lock-screen feed activity through Robolectric, with each list
 * filled from batches served by the backend that AppTestBase starts. The main test keeps one
 * fragment alive while it loads more, pulls to refresh and taps a row, so each step's expected
 * titles depend on the pages taken in earlier steps. Other tests hand an empty batch straight to
 * onAdLoaded, and one drags the lock-screen content with synthetic touch events.
 */
package com.Dravidor.walksalary.Advs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Dravidor.walksalary.Advs.RewardVideo.BDAdvs.FaXianFragment;
import com.Dravidor.walksalary.Advs.RewardVideo.BDAdvs.NativeCPUAdActivity;
import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.nativecpu.IBasicCPUData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class FeedTest extends AppTestBase {

    /**
     * Casts the adapter's item at position i to IBasicCPUData, so it only works while the adapter
     * holds that type, and returns its title to compare against the page-and-article naming of the
     * batches.
     */
    private static String title(FaXianFragment feed, int i) {
        return ((IBasicCPUData) feed.listView.getAdapter().getItem(i)).getTitle();
    }

    /**
     * Sends one touch event whose down time and event time are both now, with no modifier state;
     * the event is recycled after dispatch because MotionEvent.obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void feedListsLoadsMoreRefreshesAndOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FaXianFragment feed = new FaXianFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the looper is
        // idled to deliver the first batch.
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_main, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = feed.listView;
        assertEquals(10, list.getAdapter().getCount());
        // The first batch holds ten items, and the first page shown is numbered 2.
        assertEquals("Article 1 of page 2", title(feed, 0));

        // scrolled by the user to the last row: the next page is added below
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible row 4 plus 6 visible rows reaches the total of 10, so the last row is on
        // screen; the same event is sent twice, yet the count afterwards is 20, not 30, so the
        // repeat adds no second page.
        scroll.onScroll(list, 4, 6, 10);
        scroll.onScroll(list, 4, 6, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getAdapter().getCount());
        // Position 19 is the tenth item of the appended batch.
        assertEquals("Article 10 of page 3", title(feed, 19));

        // pulled down from the top: the list is replaced by a new page
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Returns the list to its top row, since the pull gesture is tested from the top, and the
        // idle lets the selection settle before the touches.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        touch(feed.refreshView, MotionEvent.ACTION_DOWN, 100, 10);
        touch(feed.refreshView, MotionEvent.ACTION_MOVE, 100, 60);
        // The finger goes from y 10 to 400, a 390 pixel downward drag, before it lifts.
        touch(feed.refreshView, MotionEvent.ACTION_MOVE, 100, 400);
        touch(feed.refreshView, MotionEvent.ACTION_UP, 100, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Article 1 of page 4", title(feed, 0));
        // The earlier twenty rows are gone, replaced by ten from page 4, and the spinner is off
        // once that batch arrives.
        assertFalse(feed.refreshView.isRefreshing());

        // a tap opens the item's page
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Article 3 of page 4", opened.getStringExtra(AppActivity.EXTRA_TITLE));
    }

    /** A refresh answered with an empty batch empties the list on show. */
    @Test
    public void emptyRefreshEmptiesTheFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FaXianFragment feed = new FaXianFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_main, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Putting the view into the refreshing state first makes the empty batch, delivered
        // directly without the network, arrive as the answer to a refresh.
        feed.refreshView.setRefreshing(true);
        feed.onAdLoaded(new ArrayList<IBasicCPUData>());
        assertEquals(0, feed.listView.getCount());
    }

    /** The same on the lock-screen feed. */
    @Test
    public void emptyRefreshEmptiesTheLockScreenFeed() {
        NativeCPUAdActivity page = Robolectric.buildActivity(NativeCPUAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity loads its own first batch of ten on setup, so the later count of zero shows
        // that rows were removed.
        assertEquals(10, page.listView.getCount());
        page.refreshView.setRefreshing(true);
        page.onAdLoaded(new ArrayList<IBasicCPUData>());
        assertEquals(0, page.listView.getCount());
    }

    /** A slow drag to the right moves the content by the finger's distance from where it went down. */
    @Test
    public void lockScreenContentFollowsTheFinger() {
        NativeCPUAdActivity page = Robolectric.buildActivity(NativeCPUAdActivity.class).setup().get();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            // Events land at x 10, 20, 30 and 40 with y fixed at 1; the down is at 10 and the last
            // move at 40, so the expected left margin is 40 minus 10, which is 30.
            touch(page.touchView, actions[i], 10 + 10 * i, 1);
        }
        assertEquals(30, ((RelativeLayout.LayoutParams) page.contentLayout.getLayoutParams()).leftMargin);
    }
}
