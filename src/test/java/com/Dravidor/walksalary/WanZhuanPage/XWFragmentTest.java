/*
 * Checks the offer-wall fragment and the two services around it against the test backend. host
 * places the fragment into a newly built MainActivity. The URL test recomputes the signature the
 * page is loaded with, and the coin test expects a pending reward to open a dialog. The download
 * test binds FileDownloader's service by hand and drives WS_DownFileService through its static
 * callback. The monitor test watches the server's alive reports, and awaitCompleted is the polling
 * loop both download waits share.
 */
package com.Dravidor.walksalary.WanZhuanPage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.Dravidor.walksalary.Advs.RewardVideo.TzAdv.WSTZ_MonitorService;
import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.MyMoney.MyMoneyPageActivityTest;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.AppTestBase;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

/** The offer wall hosted in the main screen, its download service and the monitor service. */
public class XWFragmentTest extends AppTestBase {

    private static XWFragment host() {
        // commitNow runs the transaction at once, so the fragment's view and web view exist when
        // it is returned. The host activity is not kept.
        XWFragment f = new XWFragment();
        Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(R.id.frame_main, f).commitNow();
        return f;
    }

    @Test
    public void wallUrlIsSignedForTheUser() throws Exception {
        MyMoneyPageActivityTest.login("13800001401");
        XWFragment wall = host();
        // The shadow records the last URL the wall loaded, and parsing it gives its query
        // parameters.
        Uri url = Uri.parse(shadowOf(wall.webView).getLastLoadedUrl());
        long userId = com.Dravidor.walksalary.user.userInfoModel.getInstance(RuntimeEnvironment.getApplication()).uuid;
        assertEquals(String.valueOf(userId), url.getQueryParameter("appsign"));
        assertEquals(AdConfig.xwAppId, url.getQueryParameter("appid"));
        // The key joins, with no separators and in this order: the app id, device id, OAID, OS
        // version, the literal 2, the user id and the app secret.
        String key = AdConfig.xwAppId + url.getQueryParameter("deviceid") + url.getQueryParameter("msaoaid")
                + url.getQueryParameter("androidosv") + "2" + userId + AdConfig.xwAppSecret;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        // %032x prints the MD5 as 32 lowercase hex digits, restoring leading zeros that BigInteger
        // drops.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.getQueryParameter("keycode"));
        // the https wall loads no plain-http script beside its bridge
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wall.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void coinMessageShowsTheCoinDialog() throws Exception {
        MyMoneyPageActivityTest.login("13800001402");
        // The reward is on the server before the fragment is hosted, so the wall finds it when it
        // opens.
        server.offerWallReward("13800001402", 300, "试玩任务");
        host();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        TextView coin = ShadowDialog.getLatestDialog().findViewById(R.id.getGoldNumText);
        // The dialog shows the 300 coins rewarded, followed by a unit suffix.
        assertEquals("300金币", coin.getText().toString());
    }

    @Test
    public void downloadServiceSavesTheFileAndHandsItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // binding FileDownloader's service is the phone's part
        FileDownloadService.SeparateProcessService fds = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        // Robolectric returns this binder for any bind to that component, so FileDownloader
        // reaches a service running in the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, FileDownloadService.SeparateProcessService.class), fds.onBind(new Intent()));
        byte[] bytes = "an offer-wall app".getBytes("UTF-8");
        // The backend serves these bytes at the returned URL.
        String url = server.publishFile("game.apk", bytes);
        AtomicReference<BaseDownloadTask> done = new AtomicReference<>();
        // The static callback is the service's only report channel here. Its completion stores the
        // task for awaitCompleted.
        WS_DownFileService.callback = new WS_DownFileService.DownloadCallback() {
            public void completed(BaseDownloadTask task) { done.set(task); }
            public void onFailed(String tag, Throwable e) { }
            public void progress(String tag, int p) { }
        };
        shadowOf(app).clearStartedServices(); // the app's start-up (JPush) queued its own service
        // enqueueDownload only queues a service start; the next line takes that intent and runs
        // the service with it.
        WS_DownFileService.enqueueDownload(app, "com.example.game", url);
        Robolectric.buildService(WS_DownFileService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        BaseDownloadTask task = awaitCompleted(done);
        assertEquals("com.example.game", task.getTag());
        // The tag must be the package name given, and the file on disk must equal the published
        // bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(task.getTargetFilePath()).toPath()));
        // the downloader reports a pause of the used task (its callback is protected): it starts again
        Method paused = FileDownloadListener.class.getDeclaredMethod("paused", BaseDownloadTask.class, int.class, int.class);
        paused.setAccessible(true);
        // The pause reports 0 of bytes.length done. The service must restart the same task object,
        // so the same task completes again.
        paused.invoke(task.getListener(), task, 0, bytes.length);
        assertSame(task, awaitCompleted(done));
    }

    private static BaseDownloadTask awaitCompleted(AtomicReference<BaseDownloadTask> done) throws InterruptedException {
        // Runs up to 250 rounds, each advancing the main looper 20 ms and sleeping 20 ms for the
        // downloader's threads, which is about 5 s of each before giving up.
        for (int i = 0; i < 250 && done.get() == null; i++) { // its messages come on a short delay
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Clearing the slot makes the next wait see only a new completion. After a timeout, null
        // is returned.
        return done.getAndSet(null);
    }

    @Test
    public void monitorServiceReportsAlive() throws Exception {
        Robolectric.buildService(WSTZ_MonitorService.class).create().startCommand(0, 1);
        // Passes once any alive report on the server has type "5".
        assertTrue(waitUntil(() -> server.aliveReports().stream().anyMatch(r -> "5".equals(r.get("type").getAsString()))));
    }
}
