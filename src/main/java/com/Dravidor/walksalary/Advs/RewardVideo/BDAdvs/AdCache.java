package com.Dravidor.walksalary.Advs.RewardVideo.BDAdvs;

import android.content.Context;

import com.Dravidor.walksalary.Advs.RewardVideo.AdvModel.AdvResult;
import com.Dravidor.walksalary.ConfigManager.AdInfo;

/**
 * The content feed's slot for this process: its AdInfo (saved by FaXianFragment on first use) and
 * a result loaded ahead of time, if any. get() is null until save runs.
 */
public class AdCache {
    private static AdCache instance;

    public AdInfo adInfo;
    public AdvResult result;

    public static AdCache get() {
        return instance;
    }

    public static void save(Context context, AdInfo info) {
        if (instance == null) {
            instance = new AdCache();
        }
        instance.adInfo = info;
    }

    public AdvResult getResult() {
        return result;
    }
}
