package com.Dravidor.walksalary.commonUI;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One spinner dialog at a time, shown while a request runs. dismiss() may be called when none
 * is showing.
 */
public class ProgressDialogUtil {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
