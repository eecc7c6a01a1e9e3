/*
 * Full-screen activity that shows a clock over a refreshable list of Baidu native content items
 * and closes when the content is swiped right far or fast enough. onCreate wires the list and
 * clock views, builds the NativeCPUManager and requests the next page; results arrive in
 * onAdLoaded, onNoAd or onAdError and land in the shared ads list that the adapter and click
 * handler read by position. A Timer started in onResume posts to a Handler once a minute, aligned
 * to the minute, to redraw the clock; onDestroy cancels it. Touches on the container drive
 * handleSwipe, which moves the content's left margin and then finishes through slideOut or springs
 * back through slideIn.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.BDAdvs;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.commonUI.RefreshAndLoadMoreView;
import com.androidquery.AQuery;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.CpuLpFontSize;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class NativeCPUAdActivity extends Activity implements NativeCPUManager.CPUAdListener, View.OnTouchListener {
    public static final String TAG = NativeCPUAdActivity.class.getSimpleName();
    /**
     * Channel sent with every load; loadAd adds a city only when it equals 1080.
     */
    public int channelId = 1001;
    /**
     * onCreate's nextPage call makes the first request page 2; each refresh or load-more asks for
     * the next number.
     */
    public int page = 1;
    public ListView listView;
    public RefreshAndLoadMoreView refreshView;
    public NativeCPUManager cpuManager;
    public CpuAdListAdapter adapter;
    public List<IBasicCPUData> ads = new ArrayList<>();

    /**
     * TimerTask runs on the Timer's own thread, so it posts what 1 here and the clock is redrawn
     * on the thread that created the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                NativeCPUAdActivity.onTimerTick(NativeCPUAdActivity.this);
            }
        }
    };
    public Timer timer;
    public TimerTask timerTask;

    public TextView hourView;
    public TextView minuteView;
    public TextView dateView;

    public RelativeLayout touchView;
    public RelativeLayout contentLayout;
    public float downX; // 用于记录用户手势滑动时落下的x位置
    /**
     * Time of ACTION_DOWN in ms; ACTION_UP divides the margin by the gap to this to get a speed.
     */
    public long downTime = 0;

    public static String getLogTag() {
        return TAG;
    }

    public static List getAds(NativeCPUAdActivity activity) {
        return activity.ads;
    }

    public static int nextPage(NativeCPUAdActivity activity) {
        activity.page++;
        return activity.page;
    }

    public static RelativeLayout getContentLayout(NativeCPUAdActivity activity) {
        return activity.contentLayout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, since initAdList and initViews look up views in this layout.
        this.setContentView(R.layout.ad_native_layout);
        this.initAdList();
        this.initViews();
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_GREEN_THEME);
        // This activity receives every load, error and status callback.
        this.cpuManager = new NativeCPUManager(this, "YOUR_BAIDU_APP_ID", this);

        this.cpuManager.setLpFontSize(CpuLpFontSize.REGULAR);
        this.cpuManager.setLpDarkMode(false);
        // The first page is asked for on open; later pages come from refresh and load-more.
        this.loadAd(NativeCPUAdActivity.nextPage(this));
    }

    public final void initViews() {
        this.touchView = (RelativeLayout) this.findViewById(R.id.sv_container);
        // Only this container gets the listener; onTouch routes its events to handleSwipe.
        this.touchView.setOnTouchListener(this);
        this.contentLayout = (RelativeLayout) this.findViewById(R.id.lock_content_layout);
        this.hourView = (TextView) this.findViewById(R.id.lock_date_hour);
        this.minuteView = (TextView) this.findViewById(R.id.lock_date_minute);
        this.dateView = (TextView) this.findViewById(R.id.lock_date_day);
        // Draws the clock at once instead of waiting up to a minute for the first tick.
        this.updateTime();
    }

    public final void initAdList() {
        findViewById(R.id.ad_view);
        this.refreshView = (RefreshAndLoadMoreView) this.findViewById(R.id.sv_refresh_list);
        // Both gestures ask for the next page; onAdLoaded clears the list only when isRefreshing
        // is true.
        this.refreshView.setLoadAndRefreshListener(new RefreshAndLoadMoreView.LoadAndRefreshListener() {
            @Override
            public void onRefresh() {
                NativeCPUAdActivity.this.loadAd(NativeCPUAdActivity.nextPage(NativeCPUAdActivity.this));
            }

            @Override
            public void onLoadMore() {
                NativeCPUAdActivity.this.loadAd(NativeCPUAdActivity.nextPage(NativeCPUAdActivity.this));
            }
        });
        this.listView = this.refreshView.getListView();
        this.listView.setCacheColorHint(android.graphics.Color.WHITE);
        this.adapter = new CpuAdListAdapter(this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NativeCPUAdActivity.getLogTag();
                // The clicked position indexes ads directly, so ads and the adapter's count must
                // stay in step.
                IBasicCPUData adItem = (IBasicCPUData) NativeCPUAdActivity.getAds(NativeCPUAdActivity.this).get(position);

                adItem.handleClick(view);
            }
        });
        this.listView.setAdapter(this.adapter);
    }

    public void loadAd(int loadPage) {
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        // Same preferences name and key as the fragment's requestAds, so both send one shared
        // 16-char id once it exists.
        SharedPreferences sharedPreferences = this.getSharedPreferences("baiduOutId", 0);
        String userIdValue = sharedPreferences.getString("outId", "");
        if (TextUtils.isEmpty(userIdValue)) {
            userIdValue = UUID.randomUUID().toString().replace("-", "").substring(0, 16); // 16位
            sharedPreferences.edit().putString("outId", userIdValue).commit();
        }

        builder.setCustomUserId(userIdValue);
        // The city is attached only for channel 1080; other channels send none.
        if (this.channelId == 1080) {
            builder.setCityIfLocalChannel("上海市");
        }

        this.cpuManager.setRequestParameter(builder.build());
        //设置联网超时，单位毫秒
        this.cpuManager.setRequestTimeoutMillis(10 * 1000);
        this.showToast("Start loadAd!");

        this.cpuManager.loadAd(loadPage, this.channelId, true);
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.startRefreshTimer();
    }

    @Override
    public void onAdStatusChanged(String status) {
        if (!TextUtils.isEmpty(status) && this.ads != null) {
            for (int i = 0, len = this.ads.size(); i < len; ++i) {
                IBasicCPUData adItem = this.ads.get(i);
                if (adItem != null && adItem.isDownloadApp()) {
                    if (status.equals(adItem.getAppPackageName())) {
                        // 暂不处理下载状态
                    }
                }
            }
        }
    }

    @Override
    public void onAdError(String msg, int error) {
        // Stops the spinner and shows the reason as a toast; the code is not used.
        this.refreshView.finishLoading();
        String errorMsg = "onAdError reason:" + msg;
        this.showToast(errorMsg);
    }

    @Override
    public void onNoAd(String msg, int error) {
        this.refreshView.finishLoading();
        String errorMsg = "onNoAd reason:" + msg;
        this.showToast(errorMsg);
    }

    public void onAdClick() {
    }

    public void onVideoDownloadSuccess() {
    }

    public void onVideoDownloadFailed() {
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> ads) {
        // A refresh drops the old items even when the new page is empty; a load-more appends.
        if (this.refreshView.isRefreshing()) {
            this.ads.clear();
        }

        if (ads != null && ads.size() > 0) {
            // 列表增加广告数据
            this.ads.addAll(ads);
            this.showToast("Load ad success!");
        }
        // Notified even when nothing was added, so a list cleared by a refresh shows empty.
        this.adapter.notifyDataSetChanged();
        this.refreshView.finishLoading();
    }

    /**
     * Adapter over the activity's ads list; query is shared by all rows and handed to each row's
     * bindData.
     */
    public class CpuAdListAdapter extends BaseAdapter {
        public AQuery query;

        public CpuAdListAdapter(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.query = new AQuery(context);
        }

        public IBasicCPUData getItem(int position) {
            return (IBasicCPUData) NativeCPUAdActivity.getAds(NativeCPUAdActivity.this).get(position);
        }

        public int getCount() {
            return NativeCPUAdActivity.getAds(NativeCPUAdActivity.this).size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            NativeCPUAdActivity.getLogTag();
            String message = "position is " + position;
            IBasicCPUData adItem = this.getItem(position);
            // A recycled row is emptied and given a new NativeCPUView, so no child view carries
            // over between items.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adv_item_baidu_cpu, null);
            } else {
                ((ViewGroup) view).removeAllViews();
            }
            NativeCPUView cpuAdView = new NativeCPUView(NativeCPUAdActivity.this);
            if (cpuAdView.getParent() != null) {
                ((ViewGroup) cpuAdView.getParent()).removeView(cpuAdView);
            }
            // 一般的数据赋值
            cpuAdView.bindData(adItem, this.query);
            ((ViewGroup) view).addView(cpuAdView);
            // 信息流曝光
            adItem.onImpression(view);
            return view;
        }
    }

    // 以下是时间显示的定时刷新

    public final void startRefreshTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are cancelled, set to
        // null and rebuilt below on each resume.
        this.stopRefreshTimer();

        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.timerTask == null) {
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
        }
        if (this.timerTask != null && this.timer != null) {
            long now = System.currentTimeMillis();
            // If getSecond returns 45, the first tick comes after (60 − 45) × 1000 = 15000 ms,
            // then every 60000 ms.
            long second = (60 - CommonUtils.getSecond(now)) * 1000;
            // 每分钟调用一次
            this.timer.schedule(timerTask, second, 60000);
        }

    }

    public final void stopRefreshTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    /**
     * Called from the Handler, so the views are updated on the Handler's thread, not the Timer
     * thread.
     */
    public static void onTimerTick(NativeCPUAdActivity activity) {
        activity.updateTime();
    }

    /**
     * Runs from initViews and on each tick; each TextView shows one CommonUtils format of the same
     * timestamp.
     */
    public final void updateTime() {

        long now = System.currentTimeMillis();
        String hour = CommonUtils.formatHour(now);
        this.hourView.setText(hour);
        String minute = CommonUtils.formatMinute(now);
        this.minuteView.setText(minute);
        String day = CommonUtils.formatDate(now);
        this.dateView.setText(day);
    }

    // 以下是关于手势滑动的事件监听

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more ticks are posted after the activity is gone.
        this.stopRefreshTimer();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        String eventType = "action:" + event.getActionMasked();
        // Only sv_container has this listener; any other id still returns true and consumes the
        // event.
        switch (view.getId()) {
            case R.id.sv_container:
                return this.handleSwipe(event);

            default:
                break;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public final void slideOut() {
        // Animates the left margin from its value to the screen width over 200 ms, then finishes.
        // Example: width 1080, margin 300 gives 780 to go, so the margin runs 300 + 780·t and
        // reaches 1080 at t = 1.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
        int width = CommonUtils.getScreenWidth(this);
        final int leftMargin = width - layoutParams.leftMargin;
        // Content already at the right edge: finish without animating.
        if (leftMargin == 0) {
            this.finish();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        final int finalWidth = width;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newValue = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.leftMargin = finalWidth - leftMargin + (int) (leftMargin * newValue);
                contentLayout.setLayoutParams(layoutParams);
                // finish runs on the last frame, once the content is fully off screen.
                if (newValue == 1) {
                    finish();
                }
            }
        });
        animator.start();
    }

    @SuppressLint("NewApi")
    public final void slideIn() {
        // Animates the margin back to 0 over 500 ms. Example: from 120 the margin is 120 − 120·t.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
        final int leftMargin = layoutParams.leftMargin;
        // Already at its origin, so there is nothing to animate.
        if (leftMargin == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newValue = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.leftMargin = leftMargin - (int) (leftMargin * newValue);
                contentLayout.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    public final boolean handleSwipe(MotionEvent event) {
        int action = event.getActionMasked();
        // Each MOVE sets the margin to the offset from downX; UP decides from that margin whether
        // to close or spring back.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float offsetX = currentX - this.downX;
                // The margin follows the offset since ACTION_DOWN. It is clamped at 0, so the
                // content never moves left of its origin.
                layoutParams.leftMargin = (int) offsetX;
                if (layoutParams.leftMargin < 0) {
                    layoutParams.leftMargin = 0;
                }
                this.contentLayout.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                // The decision uses the last margin set by ACTION_MOVE, not the raw up position.
                float upLeftMargin = layoutParams.leftMargin;
                long duration = System.currentTimeMillis() - downTime;
                // Pixels per second over the whole press. Example: margin 150 after 200 ms gives
                // 150 × 1000 / 200 = 750. With zero duration, float division gives Infinity for a
                // positive margin and NaN for zero, and NaN fails the > 600 test.
                float speed = upLeftMargin * 1000 / duration;
                String desp = "speed:" + speed + " dis:" + upLeftMargin;
                // Closes when the content moved at least 57 dp or faster than 600; otherwise it
                // springs back.
                if (upLeftMargin >= CommonUtils.dp2px(57, this) || speed > 600) {
                    this.slideOut();
                    break;
                } else {
                    this.slideIn();
                    break;
                }
        }

        // Returns true for every action so the container keeps receiving the rest of the gesture.
        return true;
    }
}
