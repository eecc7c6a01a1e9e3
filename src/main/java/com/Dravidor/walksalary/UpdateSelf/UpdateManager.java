/*
 * Asks the server for the latest version through httpRequestManager and reads the retrofit
 * response body as JSON. A status other than 1, a missing data object or a failed request each
 * toast a failure; a version not newer than the installed version name toasts that the app is
 * current. Otherwise a dialog offers to open the returned URL in whatever app handles ACTION_VIEW.
 */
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

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 检查软件更新: 向服务器取最新版本号, 比本机版本新才提示下载新版本, 否则提示已是最新。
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
                // The callback's object is taken as a retrofit Response whose body is a Map,
                // wrapped in a JSONObject so opt lookups can be used.
                JSONObject body = new JSONObject(((Response<Map>) object).body());
                JSONObject data = body.optJSONObject("data");
                if (body.optInt("status") != 1 || data == null) {
                    Util.popToast("检查更新失败", mActivity);
                    return;
                }
                // Missing keys give empty strings: an empty version splits into one empty part,
                // which counts as 0, so no dialog is shown.
                String version = data.optString("version");
                final String url = data.optString("url");
                if (!isNewer(version, Util.getAppVersionName(mActivity))) {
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

    /**
     * Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9; a missing or
     * non-numeric part counts as 0.
     */
    static boolean isNewer(String latest, String current) {
        // E.g. "1.10" against "1.9": first parts 1 and 1 match, then 10 > 9 gives true; "2.0"
        // against "2" ends equal and gives false.
        String[] latestParts = latest.split("\\."), currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int latestPart = i < latestParts.length ? versionPart(latestParts[i]) : 0, currentPart = i < currentParts.length ? versionPart(currentParts[i]) : 0;
            if (latestPart != currentPart) {
                return latestPart > currentPart;
            }
        }
        return false;
    }

    private static int versionPart(String part) {
        // Non-digits are dropped before parsing, so "3-beta" reads as 3 and "rc" as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
