/*
 * Opens the news reading screen with a target of one article and two seconds, and simulates one
 * article being read. It then checks the progress and task texts. The screen is reopened the same
 * day, and the server is asked twice for task 17's coins. The web view is a static field, so the
 * helpers reach the current screen's view through the class.
 */
package com.Dravidor.walksalary.Web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.Dravidor.walksalary.commonUI.CustomWebView.ActivityNewsWebView;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The daily news task: reading time and articles counted, the day's reward paid once. */
public class NewsTaskTest extends WebTestBase {
    private static ActivityNewsWebView open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityNewsWebView.class)
                .putExtra("title", "阅读资讯").putExtra("url", "http://news.example/")
                .putExtra("totalcount", 1).putExtra("readtime", 2);
        return Robolectric.buildActivity(ActivityNewsWebView.class, i).setup().get();
    }

    /** The reader opens an article: its page starts. */
    private static void readArticle() {
        // The first page's load is completed before the article URL is loaded, so the article
        // starts as a page of its own.
        shadowOf(ActivityNewsWebView.webView).performSuccessfulPageLoadClientCallbacks();
        ActivityNewsWebView.webView.loadUrl("http://news.example/a1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingTheArticlesEarnsTheDaysRewardOnce() throws Exception {
        login();
        ActivityNewsWebView news = open();
        assertEquals("http://news.example/", shadowOf(ActivityNewsWebView.webView).getLastLoadedUrl());
        assertEquals("0/1", news.progressText.getText().toString());
        readArticle();
        assertEquals(2, news.targetSeconds);
        // The article is scrolled before the elapsed count of 1 and the 1/1 progress are awaited.
        ActivityNewsWebView.webView.scrollTo(0, 300);
        assertTrue(waitUntil(() -> news.elapsedSeconds == 1));
        assertTrue(waitUntil(() -> "1/1".equals(news.progressText.getText().toString())));
        assertEquals("任务已完成,请返回任务列表领取金币", news.taskText.getText().toString());
        news.finish();

        // Reopened the same day, the screen shows 1/1 without another article being read.
        ActivityNewsWebView again = open(); // the same day: done, and paid once
        assertEquals("1/1", again.progressText.getText().toString());
        httpRequestManager m = httpRequestManager.getInstance(again);
        // The first claim of task 17 pays 100 coins; the second answers status 0.
        assertEquals(100, reply(h -> m.getTaskCoinWithTaskID(17, h)).optJSONObject("data").optInt("coin"));
        assertEquals(0, reply(h -> m.getTaskCoinWithTaskID(17, h)).optInt("status"));
        again.finish();
    }
}
