package com.Dravidor.walksalary.UpdateSelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;

import java.util.Map;

import retrofit2.Response;

/**
 * 检查软件更新: 向服务器取最新版本号, 与本机版本相同则提示已是最新, 否则提示下载新版本。
 */
public class UpdateManager {
    private Activity mActivity;

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    public void checkAppVer() {
        httpRequestManager.getInstance(mActivity).getUpdateVer(new httpNormalHandler() {
            @Override
            public void onSuccess(Object object) {
                Map body = ((Response<Map>) object).body();
                Map data = body == null ? null : (Map) body.get("data");
                if (data == null || !(body.get("status") instanceof Double) || (Double) body.get("status") != 1) {
                    Util.popToast("检查更新失败", mActivity);
                    return;
                }
                String version = String.valueOf(data.get("version"));
                final String url = String.valueOf(data.get("url"));
                if (version.equals(Util.getAppVersionName(mActivity))) {
                    Util.popToast("已是最新版本", mActivity);
                    return;
                }
                new AlertDialog.Builder(mActivity)
                        .setTitle("发现新版本 V" + version)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }

            @Override
            public void onFailed(Object object) {
                Util.popToast("检查更新失败", mActivity);
            }
        });
    }
}
