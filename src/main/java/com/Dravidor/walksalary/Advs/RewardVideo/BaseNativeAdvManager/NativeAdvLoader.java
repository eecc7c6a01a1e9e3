package com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager;

import android.app.Activity;

import com.Dravidor.walksalary.ConfigManager.AdInfo;

/**
 * Describes an ad slot of the given type. loadAdInfo gives the content feed's AdInfo: its type
 * and the Baidu content channel it reads.
 */
public class NativeAdvLoader {
    //百度内容联盟信息流
    public static final int ADV_TYPE = 4;
    //内容联盟频道（推荐）
    public static final String CPU_CHANNEL_ID = "1001";

    private final Activity activity;
    private final int type;

    public NativeAdvLoader(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public AdInfo loadAdInfo() {
        AdInfo info = new AdInfo();
        info.advType = type;
        info.channelId = CPU_CHANNEL_ID;
        return info;
    }
}
