package com.Dravidor.walksalary.WanZhuanPage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where WS_DownFileService saves its files: the app's own Download folder on external storage
 * (shared through WS_XWProvider's external-files-path), or in its files folder when external
 * storage is not there.
 */
public class DownloadDirProvider {

    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath();
    }
}
