package com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager;

import android.app.Activity;

import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvHandler;
import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvManager;
import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.ConfigManager.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an ad of one type for an activity. A rewarded video plays through RewardVideoAdvManager;
 * once it is closed the callback hears that the reward was granted (then dismissed), or the error.
 * loadAdInfo gives the content feed's AdInfo: its type and the Baidu content channel it reads.
 */
public class NativeAdvLoader {
    public static final int REWARD_VIDEO = 1;
    public static final int TYPE_REWARD_VIDEO = REWARD_VIDEO;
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

    /**
     * adSlot names the place in the app that asks for the video; it goes with the ad request.
     */
    public void load(final String adSlot, final RewardAdv.Callback callback) {
        RewardVideoAdvManager manager = RewardVideoAdvManager.getInstance(activity);
        manager.setRewardVideoAdvHandler(new RewardVideoAdvHandler() {
            @Override
            public void onRewardVideoAdvError(int operationType) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("slot", adSlot);
                result.put("msg", "视频播放失败");
                callback.onRewardError(result);
            }

            @Override
            public void onRewardVideoAdvSuccess(int operationType) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("slot", adSlot);
                callback.onRewardGranted(result);
                callback.onRewardDismissed(result);
            }
        });
        manager.loadAdv(AllDefine.Chuanshanjia_rewardVideoAdv, 1, activity, type, null, adSlot);
    }
}
