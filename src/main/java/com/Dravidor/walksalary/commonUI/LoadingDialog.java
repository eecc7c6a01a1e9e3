package com.Dravidor.walksalary.commonUI;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The spinner dialog of ProgressDialogUtil, closed by dismiss() or by itself after the given
 * number of seconds.
 */
public class LoadingDialog {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            ProgressDialogUtil.dismiss();
        }
    };

    public static void show(Activity activity, int timeoutSeconds) {
        handler.removeCallbacks(dismissTask);
        ProgressDialogUtil.showProgressDialog(activity);
        handler.postDelayed(dismissTask, timeoutSeconds * 1000L);
    }

    public static void dismiss() {
        handler.removeCallbacks(dismissTask);
        ProgressDialogUtil.dismiss();
    }
}
