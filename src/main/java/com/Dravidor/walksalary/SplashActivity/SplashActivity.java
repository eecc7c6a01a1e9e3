/*
 * Starts the config and share-image requests, reads and removes the launch type a push click
 * stored, then opens MainActivity and finishes itself.
 */
package com.Dravidor.walksalary.SplashActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;

/**
 * 启动页: 拉取远程配置后进入主界面。推送点击写入的 launchType 在这里读出并清掉;
 * 由推送打开时, 推送带来的 "selected" 交给 MainActivity 选中对应的标签。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ConfigManager.getInstance(this).getConfig();
        ConfigManager.getInstance(this).getShareImageConfig();

        SharedPreferences pref = getSharedPreferences("launchType", Context.MODE_PRIVATE);
        String launchType = pref.getString("type", "normal");
        // commit, not apply, so the flag is cleared on disk before moving on; the next ordinary
        // launch then reads "normal".
        pref.edit().remove("type").commit();

        Intent intent = new Intent(this, MainActivity.class);
        if (launchType.equals("push")) {
            // Only a push launch forwards "selected", defaulting to 0 when the intent carries
            // none.
            intent.putExtra("selected", getIntent().getIntExtra("selected", 0));
        }
        startActivity(intent);
        finish();
    }
}
