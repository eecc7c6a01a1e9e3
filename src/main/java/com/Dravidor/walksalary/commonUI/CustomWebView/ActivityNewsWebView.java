/*
 * Runs a daily news-reading task in a shared web view. Each article gets a target read time, and
 * reading seconds count only while the page is being scrolled. Today's finished-article count is
 * kept in the "newsReadMission" preferences, keyed by user uuid and day key. onCreate reads the
 * task limits from the Intent and calls initViews, which attaches the web view and loads it. Each
 * page start runs saveReadProgress to choose the next target, and each timer tick reaches
 * updateTaskText through uiHandler. When the total is reached, updateTaskText sends request 17 and
 * plays the reward animation.
 */
package com.Dravidor.walksalary.commonUI.CustomWebView;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.BaseCustomActivity.CustomBaseActivity;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.CommonUtil.MessageDialogManager;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.commonUI.jiankangreport_CirlcleProgress;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityNewsWebView extends CustomBaseActivity implements myWebView.WebViewListener
{
    /**
     * Static, so one web view outlives each activity instance and is reused by the next one;
     * finish and onDestroy destroy it and set it back to null.
     */
    public static myWebView webView;
    public TextView timeText;
    public int done_webview_read = 0;
    public int visitId;



    public TextView taskText;
    public ImageView bagImage;
    public ImageView hintImage;
    public ValueAnimator animator;
    public LinearLayout container;
    public int readTime;
    public String url;

    public boolean finished;

    public TextView progressText;//进度数字文字
    public jiankangreport_CirlcleProgress progressView;//进度条
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Seconds read on the current article; saveReadProgress resets this to 0 whenever it sets a
     * new target.
     */
    public int elapsedSeconds;//已经度过的时间
    /**
     * Seconds left in the current scroll-triggered burst; onScrollChanged restarts the timer only
     * when this is 0.
     */
    public int remainingSeconds;//本轮剩余计时时间
    public int leftSeconds;//完成任务剩余时间
    public int totalCount;
    /**
     * Per-article target in seconds. It stays 0 until the first page start, so elapsedSeconds ==
     * targetSeconds holds at first and lets saveReadProgress choose the first target.
     */
    public int targetSeconds;//目标数字时间
    public int articleIndex;//文章索引
    /**
     * Caches the target chosen for each article index, so a repeated page start for the same index
     * reuses it instead of drawing a new random value.
     */
    public Map<Integer,Integer> randomTimes;


    /**
     * Set by onPageStarted and cleared by saveReadProgress, so each page start runs the save step
     * at most once.
     */
    public boolean pageLoaded;
    public final void initViews()
    {
        taskText = (TextView)findViewById(R.id.text_textView);
        container = (LinearLayout)findViewById(R.id.web_base_layout);

        progressView = (jiankangreport_CirlcleProgress)findViewById(R.id.progressView);
        progressText = (TextView)findViewById(R.id.bottomText);
        bagImage = (ImageView)findViewById(R.id.bag_imageView);
        bagImage.setVisibility(View.GONE);

        hintImage = (ImageView)findViewById(R.id.hint_imageView);

        timeText = (TextView)findViewById(R.id.time_textView);
        timeText.setVisibility(View.GONE);
        if(webView == null)
        {
            webView = new myWebView(this);
        }
        webView.setBaseActivity(this);
        webView.setWebViewInterface(this);
        webView.loadUrl(url);

        // The static view may still be attached to an earlier activity's container, and a view
        // that has a parent cannot be added again, so it is detached first.
        removeWebView();
        LinearLayout.LayoutParams wparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(webView, wparam);

        updateTaskText();
    }
    public final boolean confirmExit(final boolean finishActivity)
    {
        userInfoModel userInfo = userInfoModel.getInstance(this);
        SharedPreferences sharedPreferences = getSharedPreferences("newsReadMission", MODE_PRIVATE);
        int finishCount = sharedPreferences.getInt(String.format("finishcount_%d_%d", userInfo.uuid, CommonUtils.getDayKey()), 0);
        // If today's count is below the total, leaving now would lose progress, so a dialog is
        // shown and true tells the caller not to exit; false lets the caller exit on its own.
        if(finishCount < this.totalCount)
        {
            MessageDialogManager dialog = new MessageDialogManager();
            dialog.show(this, "", "您尚未达到体验时长，确定要退出吗?", new String[]{"仍然退出","继续体验"}, "zixun", new MessageDialogManager.DialogListener() {
                @Override
                public void onFirstButton()
                {
                    // The caller chooses whether leaving closes the activity or only steps the web
                    // view back one page; the second button does nothing here.
                    if(finishActivity)
                        finish();
                    else
                    {
                        webView.goBackPage();
                    }
                }

                @Override
                public void onSecondButton() {

                }
            });
            return true;
        }
        return false;
    }
    public final void playBagAnimation()
    {
        bagImage.setVisibility(View.VISIBLE);
        hintImage.setVisibility(View.GONE);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2 * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float)animation.getAnimatedValue();
                // Maps the 0..1 animated value to frames 0..60. For example, 0.5 gives index 30
                // and the drawable name hongbao_00030; the last frame also reveals timeText.
                int index = (int)(value * 60);
                if(index > 60)
                    return;
                if(index == 60 && timeText.getVisibility() == View.GONE)
                    timeText.setVisibility(View.VISIBLE);
                String frameName = String.format("hongbao_000%02d", index);
                Resources resources = getResources();
                // Frames are looked up by name at runtime rather than through R ids.
                int resourceId = resources.getIdentifier(frameName, "drawable", getPackageName());
                bagImage.setImageResource(resourceId);
            }
        });
        animator.start();
    }
    /**
     * Timer ticks run on the Timer's own thread, so they post message 1 here and the views are
     * updated on the main thread.
     */
    public Handler uiHandler  = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 1)
            {
                updateTaskText();
            }
        }
    };
    public final void startTimer()
    {
        // stopTimer cancels both objects and sets them to null, so a fresh Timer and TimerTask are
        // always built; a cancelled Timer cannot schedule again.
        stopTimer();
        if(timer == null)
        {
            timer = new Timer();
        }
        if(timerTask == null)
        {
            timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Each tick adds one read second and uses up one burst second. Counting stops
                    // after the burst runs out with no more scrolling, or earlier once the article
                    // target is reached.
                    elapsedSeconds++;
                    remainingSeconds--;
                    uiHandler.sendEmptyMessage(1);
                    if(remainingSeconds == 0 || elapsedSeconds == targetSeconds)
                    {
                        remainingSeconds = 0;
                        stopTimer();
                    }
                }
            };
        }
        if(timerTask != null && timer != null)
        {
            // The first tick comes after one second, then one every second.
            timer.schedule(timerTask, 1000, 1000);
        }
    }
    public final void stopTimer()
    {
        //定时器
        if(timerTask !=null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
    public void setProgressValue(int value)
    {
        String.format("value:%d",value);
        // A reset to 0 skips the animation so the ring jumps back at once; other values animate.
        if(value == 0)
        {
            progressView.setNoAnimatorValue(value);
        }
        else
        {
            progressView.setValue(value);
        }
    }
    public final void removeWebView()
    {
        if(webView == null)
            return;
        ViewGroup parent = (ViewGroup)webView.getParent();
        if(parent == null)
            return;
        parent.removeView(webView);
    }
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Once the target is met, scrolling adds no more time until the next page start sets a new
        // target.
        if(elapsedSeconds == targetSeconds)
        {
            stopTimer();
            return;
        }
        // Scrolling re-arms the timer only after the previous burst has run out, which gives up to
        // 3 more counted seconds per burst.
        if(remainingSeconds == 0)
        {
            remainingSeconds = 3;
            startTimer();
        }
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {

    }
    @Override
    public void finish()
    {
        removeWebView();
        container.removeAllViews();
        if(webView != null)
        {
            // The deeper cleanup runs only after the day's task has finished. In both cases the
            // shared view is destroyed and set to null, so the next activity builds a new one.
            if(finished == true)
            {
                webView.release();
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.pauseTimers();
            }
            webView.destroy();
            webView = null;
        }
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        if(webView == null)
        {
            finish();
            return;
        }
        // Back first walks the page history; only at the first page does it ask about exiting.
        if(webView.canGoBack())
            webView.goBackPage();
        else
        {
            boolean back = confirmExit(true);
            if(back)
                return;
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        randomTimes = new HashMap<>();
        finished = false;
        //具体的UI部署都在@layout@/activity_news_webview.xml文件中完成
        View contentview = this.getLayoutInflater().inflate(R.layout.activity_news_webview, null, false);
        LinearLayoutAddContentView(contentview);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Defaults are 3 articles and 2 seconds of total read time when the Intent carries none.
        totalCount = intent.getIntExtra("totalcount",3);
        readTime = intent.getIntExtra("readtime", 2);
        url = intent.getStringExtra("url");
        setTopTitle(title);

        // A visit counter kept in its own preferences, incremented and saved on every open.
        SharedPreferences visitPreferences = getSharedPreferences("zixunvisitID", MODE_PRIVATE);
        visitId = visitPreferences.getInt("id", 0);
        visitId += 1;
        visitPreferences.edit().putInt("id", visitId).commit();

        done_webview_read = 0;
        elapsedSeconds = 0;
        targetSeconds = 0;
        //需要剩余的读文章时间
        userInfoModel userInfo = userInfoModel.getInstance(this);
        SharedPreferences sharedPreferences = getSharedPreferences("newsReadMission", MODE_PRIVATE);
        int finishCount = sharedPreferences.getInt(String.format("finishcount_%d_%d", userInfo.uuid, CommonUtils.getDayKey()), 0);
        // The time_ keys hold the cumulative target seconds up to each article index. Reading the
        // entry for the last finished index gives the time already allotted; with none finished
        // the index is -1 and the value defaults to 0.
        int offsetSeconds = sharedPreferences.getInt(String.format("time_%d_%d_%d", userInfo.uuid, CommonUtils.getDayKey(), finishCount - 1), 0);
        this.leftSeconds = readTime - offsetSeconds;
        initViews();
    }
    @Override
    public void onDestroy()
    {
        // When the system destroys the activity without a finish call, the overridden finish never
        // ran, so the shared view is released here instead.
        if(!isFinishing() && webView != null)
        {
            removeWebView();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    @Override
    public void onPageStarted(WebView view,String url,Bitmap favicon)
    {
        pageLoaded = true;
        saveReadProgress();
        // If the current target is met, counting stops and the ring resets without animation,
        // ready for the next article.
        if(elapsedSeconds == targetSeconds)
        {
            stopTimer();
            setProgressValue(0);
        }
    }

    @Override
    public void updateTaskText()
    {
            userInfoModel userInfo = userInfoModel.getInstance(this);
            SharedPreferences sharedPreferences = getSharedPreferences("newsReadMission", MODE_PRIVATE);
            String key = String.format("finishcount_%d_%d",userInfo.uuid,CommonUtils.getDayKey());
            int finishCount = sharedPreferences.getInt(key,0);
            // Before the first target both values are 0, the float division gives NaN, and the
            // cast yields 0.
            int percent = (int)((elapsedSeconds * 1.0f/ targetSeconds) * 100);
            // Reaching the target counts one more finished article for today and saves it at once.
            if(targetSeconds > 0 && elapsedSeconds == targetSeconds)
            {
                percent = 100;
                finishCount++;
                sharedPreferences.edit().putInt(key,finishCount).commit();
                leftSeconds -= elapsedSeconds;
            }
            setProgressValue(percent);
            progressText.setText(String.format("%d/%d",finishCount,totalCount));
            if(finishCount < totalCount)
            {
                String text = String.format("任务说明:阅读%d篇新闻,已完成%d篇\n第%d篇文章已阅读%d秒(需%d秒)",totalCount,finishCount,articleIndex,elapsedSeconds,targetSeconds);
                SpannableString spannableString = new SpannableString(text);
                // When the total has one digit, index 15 is the finished-count digit, and that
                // digit is drawn in red.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f14422")), 15, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                taskText.setText(spannableString);
            }
            else
            {
                //看完文章了，添加金币
                ApiClient apiClient = ApiClient.getInstance(this);
                // Setting finished makes finish perform the full web view cleanup.
                apiClient.sendRequest(17,null);
                finished = true;
                taskText.setText("任务已完成,请返回任务列表领取金币");
                playBagAnimation();
            }
    }
    public final void saveReadProgress()
    {
        if(pageLoaded == false)
            return;
        pageLoaded = false;
        userInfoModel userInfo = userInfoModel.getInstance(this);
        SharedPreferences sharedPreferences = getSharedPreferences("newsReadMission", MODE_PRIVATE);
        int finishCount = sharedPreferences.getInt(String.format("finishcount_%d_%d",userInfo.uuid, CommonUtils.getDayKey()),0);
        if(finishCount == totalCount)//说明已经完成任务了
            return;
        // Runs only while the task is unfinished and the current target is met (both are 0 on
        // first load), so opening another page in the middle of an article keeps the running
        // target.
        if(targetSeconds != elapsedSeconds)
            return;

        int totalTime = readTime;
        int offset = sharedPreferences.getInt(String.format("time_%d_%d_%d", userInfo.uuid, CommonUtils.getDayKey(), finishCount - 1), 0);
        int left = totalTime - offset;
        int leftCount = totalCount - finishCount;
        int value = left;
        // The remaining budget is split evenly over the remaining articles and shifted by -4..4
        // seconds. For example, readTime 30, offset 0, finishCount 0 and totalCount 3 give 30/3 =
        // 10; a random value of 13 gives 13 % 5 = 3, odd so negative, for a target of 7. The last
        // article takes the whole remainder.
        if(leftCount > 1 && randomTimes.containsKey(finishCount) == false)
        {
            int randomValue = left / leftCount;
            int random = (int)(Math.random() * Integer.MAX_VALUE);
            value = randomValue + ((random % 5) * (random % 2 == 1 ? -1 : 1));
            randomTimes.put(finishCount, value);
        }
        else if(randomTimes.containsKey(finishCount))
        {
            value = randomTimes.get(finishCount);
        }
        int timeValue = offset;
        timeValue += value;
        // Saves the cumulative total for this index, for example 0 + 7 = 7, so the next article's
        // budget is reduced by it.
        sharedPreferences.edit().putInt(String.format("time_%d_%d_%d", userInfo.uuid, CommonUtils.getDayKey(), finishCount), timeValue).commit();
        // The article number shown is finishCount + 1; the count starts again from 0 against the
        // new target.
        this.articleIndex = finishCount + 1;
        this.targetSeconds = value;
        this.elapsedSeconds = 0;
        updateTaskText();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // The top back image checks the unfinished task before exiting.
            case R.id.top_backImage:
            {
                boolean have = confirmExit(true);
                if (have)
                {
                    return;
                }
                finish();
            }
            break;
            // This button mirrors onBackPressed but calls finish directly once the history is
            // exhausted.
            case R.id.goBack_imageView:
            {
                if(webView == null)
                {
                    finish();
                    return;
                }
                if(webView.canGoBack())
                {
                    webView.goBackPage();
                }
                else
                {
                    boolean back = confirmExit(true);
                    if(back)
                    {
                        return;
                    }
                    finish();
                }
            }
            break;
        }
    }
}
