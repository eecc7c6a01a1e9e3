/*
 * Stacks a header label, a list that takes the leftover height and a footer label in a vertical
 * layout, and adds pull-to-refresh and load-more to the list. The list's scroll listener calls
 * startLoadMore when a user scroll shows the last row. Touch interception claims a gesture once a
 * downward drag passes the touch slop while the list is at its top, and onTouchEvent then updates
 * the header and calls onRefresh on a release far enough down. The refreshing and loadingMore
 * flags are shared guards: each one blocks the other from starting, and finishLoading clears both.
 */
package com.Dravidor.walksalary.commonUI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;

/**
 * A list with pull-down refresh and load-more at its end. Pulling the list down from its top by
 * more than PULL_DP and letting go calls onRefresh; scrolling to the last row calls onLoadMore.
 * Either one stays running (no second call) until finishLoading.
 */
public class RefreshAndLoadMoreView extends LinearLayout {
    /**
     * Measured in dp and compared, after CommonUtils.dp2px, with the drag distance from the down
     * point on every pulling move, up and cancel.
     */
    private static final int PULL_DP = 60;

    public interface LoadAndRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private ListView listView;
    private TextView headerView;
    private TextView footerView;
    private LoadAndRefreshListener listener;
    /**
     * True from a far release, or from setRefreshing(true), until finishLoading; it blocks
     * load-more and new pulls.
     */
    private boolean refreshing;
    /**
     * Set only by startLoadMore; a new pull is not intercepted while it is true.
     */
    private boolean loadingMore;
    /**
     * Starts idle so that onScroll calls made during the first layout cannot start a load-more.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Y of the last ACTION_DOWN in this layout's coordinates; both the slop test and the PULL_DP
     * test measure from it.
     */
    private float downY;
    /**
     * Cleared on each down, up and cancel; while true this layout owns the gesture and the header
     * follows it.
     */
    private boolean pulling;
    /**
     * Scaled system slop, so a small jitter of the finger does not start a pull.
     */
    private int touchSlop;

    public RefreshAndLoadMoreView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = CommonUtils.dp2px(12, context);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.parseColor("#999999"));
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        // Height 0 with weight 1 gives the list whatever height the header and footer leave.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#999999"));
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("正在加载...");
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Kept so that onScroll can tell a user scroll from a layout pass.
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a scroll by the user reaches the end; a layout pass alone does not.
                if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // onScroll fires repeatedly while the end is shown; the guard in startLoadMore
                    // turns every call after the first into a no-op until finishLoading.
                    startLoadMore();
                }
            }
        });
    }

    public void setLoadAndRefreshListener(LoadAndRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the refreshing header; it does not call onRefresh. */
    public void setRefreshing(boolean refreshing) {
        // The text is set even when hiding, so a later show never keeps a pull prompt.
        this.refreshing = refreshing;
        headerView.setText("正在刷新...");
        headerView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /** Ends a refresh or a load-more, so the next pull or scroll to the end starts one again. */
    public void finishLoading() {
        // Clears both states whichever one was running, so the caller need not know which one it
        // ends.
        setRefreshing(false);
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    private void startLoadMore() {
        // Returning early leaves loadingMore false, so with no listener the next scroll to the end
        // tries again.
        if (refreshing || loadingMore || listener == null) return;
        loadingMore = true;
        footerView.setVisibility(VISIBLE);
        listener.onLoadMore();
    }

    /**
     * An empty list counts as at top; otherwise row 0 must be first and its top must sit at or
     * below the list's top padding, so a partly scrolled first row does not count.
     */
    private boolean listAtTop() {
        if (listView.getChildCount() == 0) return true;
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start of every gesture, even one the list goes on to handle.
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward drag gives a positive difference, so an upward drag never starts
                // a pull.
                if (!refreshing && !loadingMore && ev.getY() - downY > touchSlop && listAtTop()) {
                    pulling = true;
                }
                break;
        }
        // Returning true steals the rest of the gesture: the list gets ACTION_CANCEL and later
        // events come to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached without interception when the list took no part in the gesture (e.g. empty).
        if (!pulling && ev.getActionMasked() != MotionEvent.ACTION_DOWN) onInterceptTouchEvent(ev);
        // Claiming ACTION_DOWN when no child took it lets the later moves reach this method and
        // start a pull; other unclaimed events are declined.
        if (!pulling) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        // Measured from the original down point, so the distance covered before interception also
        // counts toward PULL_DP.
        boolean far = ev.getY() - downY > CommonUtils.dp2px(PULL_DP, getContext());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The prompt changes as the finger crosses the threshold in either direction.
                headerView.setText(far ? "松开刷新" : "下拉刷新");
                headerView.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                pulling = false;
                // With no listener, even a far release just hides the header, as a short one does.
                if (far && listener != null) {
                    setRefreshing(true);
                    listener.onRefresh();
                } else {
                    headerView.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides the header and never refreshes.
                pulling = false;
                headerView.setVisibility(GONE);
                break;
        }
        return true;
    }
}
