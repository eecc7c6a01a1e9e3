/*
 * Receives reward video outcomes for one clicked achievement: an error shows the message from the
 * map, and a granted reward asks the server to claim the coins, with ClaimCoinCallback updating
 * the activity afterwards.
 */
package com.Dravidor.walksalary.Achievement;

import android.content.Context;
import android.content.SharedPreferences;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.RewardAdv;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.Map;

import org.json.JSONObject;

public class AchievementRewardListener implements RewardAdv.Callback {
    public final AchievementActivity activity;
    public final Achievement achievement;
    /**
     * Section index from onItemClick, not the item's position within its group.
     */
    public final int position;
    public AchievementRewardListener(AchievementActivity activity, Achievement achievement, int position) {
        this.activity = activity;
        this.achievement = achievement;
        this.position = position;
    }

    @Override
    public void onRewardError(Map<String, Object> map) {
        JSONObject errorInfo = new JSONObject(map);
        CommonUtils.showToast(errorInfo.optString("msg"), activity);
    }

    @Override
    public void onRewardGranted(Map<String, Object> map) {
        userInfoModel userInfo = userInfoModel.getInstance(activity);
        if (achievement.id == AchievementActivity.firstWalkId){
            // For the first-walk achievement, a per-user flag is written synchronously with commit
            // before the claim request.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("isPopAchievementWindow", Context.MODE_PRIVATE);
            String key = String.format("popwindow_%d",userInfo.uuid);
            sharedPreferences.edit().putInt(key,1).commit();
        }

        ApiClient.getInstance(activity).claimCoin(achievement.id,new ClaimCoinCallback(this,userInfo));
    }

    @Override
    public void onRewardDismissed(Map<String, Object> map) {

    }
}
