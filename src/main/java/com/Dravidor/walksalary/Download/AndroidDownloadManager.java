/*
 * Fetches one URL over HttpURLConnection on a new thread and streams it in 8 KB chunks into a file
 * in the app's files dir named by getFileNameByUrl. The listener gets onPrepare on the calling
 * thread before the thread starts, then either onSuccess with the absolute path or onFailed, both
 * posted to the main looper. The listener is read only when a posted task runs, so setting or
 * clearing it before then decides whether the result is delivered.
 */
package com.Dravidor.walksalary.Download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL on a background thread into the app's files dir, under the URL's file name,
 * and reports the local path to the listener on the main thread.
 */
public class AndroidDownloadManager {
    /**
     * The application context, taken in the constructor; only getFilesDir is read from it.
     */
    private final Context mContext;
    private final String url;
    /**
     * Optional; each callback checks it for null at the moment it runs.
     */
    private DownloadManagerListener listener;

    public AndroidDownloadManager(Context context, String url) {
        this.mContext = context.getApplicationContext();
        this.url = url;
    }

    public void setListener(DownloadManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The last path segment, e.g. "http://host/a/b.png" and "/data/x/b.png" both give "b.png".
     */
    public static String getFileNameByUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public void download() {
        // Created on the calling thread but bound to the main looper, so results land on the main
        // thread whichever thread calls download().
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onPrepare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A second download of the same file name replaces the first, since
                // FileOutputStream truncates the file it opens.
                File file = new File(mContext.getFilesDir(), getFileNameByUrl(url));
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Any status but 200, e.g. 404, goes to the catch as IOException "HTTP 404
                        // for <url>".
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                        } finally {
                            // Closing the output here, before the path is posted, means the
                            // written bytes are flushed to the file by the time onSuccess runs.
                            out.close();
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    final String path = file.getAbsolutePath();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess(path);
                        }
                    });
                } catch (final Exception e) {
                    // Removes a partly written file, and also an older copy under the same name
                    // when the request failed before writing began.
                    file.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }
}
