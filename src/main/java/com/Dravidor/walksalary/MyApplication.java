package com.Dravidor.walksalary;

import android.app.Application;
import android.content.Context;

import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process, before any activity starts. Pages are then collected
        // automatically.
        UMConfigure.init(this,AllDefine.UMAppKey,AllDefine.Channel, UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

}
