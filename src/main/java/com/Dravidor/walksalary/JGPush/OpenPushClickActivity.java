/*
 * Handles a tap on a push notification by reading the payload from the launch URI or, failing
 * that, from the "JMessageExtra" extra. It parses the payload as JSON and reports the open to
 * JPush. It then writes "push" as the launch type in preferences and forwards to SplashActivity
 * with the "selected" value taken from n_extras. Finally it closes itself.
 */
package com.Dravidor.walksalary.JGPush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.Dravidor.walksalary.BaseCustomActivity.NormalActivity;
import com.Dravidor.walksalary.SplashActivity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPushClickActivity extends NormalActivity {

    /**
     * Empty TextView that is the activity's whole content view, created in onCreate.
     */
    public TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new TextView(this);
        setContentView(contentView);
        handleLaunchIntent();
    }


    /**
     * The URI takes precedence, and the extra is read only when the URI is absent or empty. With
     * neither source the method returns before writing preferences, starting the splash screen or
     * finishing.
     */
    public final void handleLaunchIntent() {
        String message = null;
        // 处理通过url唤起的情况。
        if (getIntent().getData() != null) {
            message = getIntent().getData().toString();
        }
        //If not handled by url, try getting from extra
        // 处理非通过url唤起的情况。
        if (TextUtils.isEmpty(message) && getIntent().getExtras() != null) {
            message = getIntent().getExtras().getString("JMessageExtra");
        }
        if (TextUtils.isEmpty(message)) return;
        String msg_id = "";
        byte rom_type = 0;
        String n_title = "";
        String n_content = "";
        String n_extras = "";
        int selected = 0;
        try {
            JSONObject jData = new JSONObject(message);
            msg_id = jData.optString("msg_id", "");
            // The int is narrowed to a byte to match the reporting call and getPlatformName, so a
            // value such as 8 stays 8.
            rom_type = (byte) jData.optInt("rom_type", 0);
            n_title = jData.optString("n_title", "");
            n_content = jData.optString("n_content", "");
            n_extras = jData.optString("n_extras", "");
            // n_extras is read twice: once as text for the summary, and once as an object for
            // "selected". If n_extras is missing or not a JSON object, optJSONObject gives null
            // and selected stays 0.
            JSONObject jExtras = jData.optJSONObject("n_extras");
            if (jExtras != null)
                selected = jExtras.optInt("selected");
            StringBuilder showMsg = new StringBuilder();
            showMsg.append("msgId:" + String.valueOf(msg_id) + "\n");
            showMsg.append("title:" + String.valueOf(n_title) + "\n");
            showMsg.append("content:" + String.valueOf(n_content) + "\n");
            showMsg.append("extras:" + String.valueOf(n_extras) + "\n");
            showMsg.append("platform:" + getPlatformName(rom_type));
            // Reached only when the payload parsed. A JSONException skips the report but still
            // falls through to the splash launch below.
            JPushInterface.reportNotificationOpened(this, msg_id, rom_type);
        } catch (JSONException e) {
            // A malformed payload still opens the splash screen.
        }
        SharedPreferences pref = getSharedPreferences("launchType", Context.MODE_PRIVATE);
        // commit writes synchronously, so the "push" launch type is stored before SplashActivity
        // is started.
        pref.edit().putString("type", "push").commit();
        Intent s = new Intent(this, SplashActivity.class);
        s.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        s.putExtra("isAppHuanxing", 1);
        s.putExtra("isPush", 1);
        s.putExtra("selected", selected);
        startActivity(s);
    
        // Finishing keeps this pass-through activity off the back stack once the splash screen is
        // launched.
        finish();
    }

    /**
     * Maps the JPush rom_type code to a vendor label; for example, 2 gives "huawei". Codes 0, 7
     * and any other unlisted value fall back to "jpush".
     */
    public final String getPlatformName(byte romType) {
        String platformName = "jpush";
        switch (romType) {
            case 1:
                platformName = "xiaomi";
                break;
            case 2:
                platformName = "huawei";
                break;
            case 3:
                platformName = "meizu";
                break;
            case 4:
                platformName = "oppo";
                break;
            case 5:
                platformName = "vivo";
                break;
            case 8:
                platformName = "fcm";
                break;
            case 6:
                platformName = "asus";
                break;
            default:
                break;
        }
        return platformName;
    }
}
