/*
 * Runs file downloads on an IntentService worker. enqueueDownload packs a tag and a URL into an
 * intent, and onHandleIntent unpacks them. It sets up FileDownloader once per process through a
 * static flag, then calls download, which builds a FileDownloader task that writes into the
 * directory from DownloadDirProvider. Task events go to the shared static callback: progress and
 * failure are keyed by the tag, and completion passes the whole task. A paused task is restarted
 * instead of being reported.
 */
package com.Dravidor.walksalary.WanZhuanPage;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class WS_DownFileService extends IntentService {

    /**
     * Static, so the FileDownloader setup in onHandleIntent runs once per process rather than once
     * per service instance; it is set to true before init is called.
     */
    public static boolean initialized = false;
    public String downloadPath;

    public BaseDownloadTask downloadTask;

    /**
     * Single shared receiver for every download; while it is null, progress, completion and error
     * events are dropped, and because each listener reads it at event time, assigning a new one
     * redirects events of tasks already running.
     */
    public static DownloadCallback callback;

    public WS_DownFileService() {
        super("DownLoadService");
    }

    /**
     * The tag and URL travel under the extra keys package_name and download_name, and the action
     * string must equal the one compared in onHandleIntent, or the intent is ignored.
     */
    public static void enqueueDownload(Context context, String tag, String url){
        Intent intent = new Intent(context,WS_DownFileService.class);
        intent.setAction("com.Dravidor.action.DOWNLOAD");
        intent.putExtra("package_name", tag);
        intent.putExtra("download_name", url);
        context.startService(intent);
    }

    public final void download(String tag, String url) {

        // The directory is looked up again on every call and created, along with any missing
        // parents, if it does not exist yet.
        downloadPath = DownloadDirProvider.getDownloadDir(this.getApplicationContext());

        File downloadDir = new File(downloadPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        // setPath with true treats downloadPath as a directory, so FileDownloader picks the file
        // name; the task is retried automatically up to 2 times before error fires, and progress
        // callbacks are limited to about 300 per task.
        downloadTask = FileDownloader.getImpl().create(url)
                .setPath(downloadPath, true)
                .setTag(tag)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(2)
                .setListener(new FileDownloadListener() {

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        String str = "paused: " + task.getUrl() + "\n" +
                                " soFarBytes->" + soFarBytes + "\n" +
                                " totalBytes" + totalBytes;
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Example: 2,500 of 10,000 bytes gives (int)(2500 * 100.0 / 10000) = 25;
                        // multiplying by 100.0 keeps the fraction in a double until the cast
                        // truncates it.
                        if (null != callback && null != task) {
                            String str = "progress: " + "->" + "soFarBytes" + "->" + soFarBytes + " " + "totalBytes" + "->" + totalBytes;
                            // progress reported as a percentage
                            callback.progress(task.getTag().toString(), (int) (soFarBytes * 100.0 / totalBytes));
                        }
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (null != task) {
                            String str = "paused: " + task.getUrl() + "\n" +
                                    " soFarBytes->" + soFarBytes + "\n" +
                                    " totalBytes" + totalBytes;
                            // a paused download is reset, as a used task must be, and resumed right away
                            task.reuse();
                            task.start();
                        }
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        // The whole task is passed on so the receiver can read its tag, path or
                        // URL itself.
                        if (null != callback)
                            callback.completed(task);
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        if (null != callback && null != task) {
                            String str = "paused: " + task.getUrl() + "\n"
                                    + " Throwable->" + e;
                            // The tag was checked to be non-empty before download was called, so
                            // toString yields that same tag string.
                            callback.onFailed(task.getTag().toString(), e);
                        }
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        String str = "warn: " + task.getUrl();
                    }
                });

        // start only queues the task on FileDownloader's own threads, so onHandleIntent returns
        // before the transfer finishes.
        downloadTask.start();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null intent, or one with any other action, is ignored.
            if ("com.Dravidor.action.DOWNLOAD".equals(action)) {
                final String tag = intent.getStringExtra("package_name");
                final String downloadUrl = intent.getStringExtra("download_name");
                // FileDownloader is set up before the first download, which needs it.
                if (!initialized) {
                    initialized = true;
                    DownloadInitializer.init(this.getApplicationContext());
                }

                // A null or empty tag or URL shows an error toast instead of starting a download.
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(downloadUrl)) {
                    download(tag, downloadUrl);

                } else {
                    CommonUtils.showToast("下载地址出错",getApplicationContext());
                }
            }
        }
    }

    /**
     * Implemented by whoever assigns the static callback; progress is the integer percentage
     * computed above, keyed by the same tag used to enqueue the download.
     */
    public interface DownloadCallback {
        void completed(BaseDownloadTask task);

        void onFailed(String tag, Throwable e);

        void progress(String tag, int progress);
    }

}
