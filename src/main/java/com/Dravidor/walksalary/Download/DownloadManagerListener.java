package com.Dravidor.walksalary.Download;

/**
 * Reports on the main thread how an AndroidDownloadManager download went.
 */
public interface DownloadManagerListener {
    void onPrepare();

    void onSuccess(String downLoadPath);

    void onFailed(Throwable e);
}
