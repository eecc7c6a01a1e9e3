package com.Dravidor.walksalary.WanZhuanPage;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Sets FileDownloader up with the application context; it must run before the first download.
 */
public class DownloadInitializer {

    public static void init(Context context) {
        FileDownloader.setup(context);
    }
}
