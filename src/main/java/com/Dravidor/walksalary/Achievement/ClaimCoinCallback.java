/*
 * Handles the server reply to a coin claim and mirrors it on the achievement screen. On success it
 * stores the new balance, shows a reward dialog, marks the achievement as claimed, drops it from
 * the unclaimed group and removes that group's title and items once they are empty, then lowers
 * the pending count and hands the list back to the adapter. It relies on the list layout built by
 * loadAchievements, with the unclaimed pair at indexes 0 and 1.
 */
package com.Dravidor.walksalary.Achievement;

import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.CommonUtil.MessageDialogManager;
import com.Dravidor.walksalary.httpRequest.ResponseCallback;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class ClaimCoinCallback implements ResponseCallback {
    public final AchievementRewardListener rewardListener;
    public final userInfoModel userInfo;
    public ClaimCoinCallback(AchievementRewardListener rewardListener, userInfoModel userInfo) {
        this.rewardListener = rewardListener;
        this.userInfo = userInfo;
    }
    @Override
    public void onError(Object error) {
        CommonUtils.showToast("网络异常，领取金币失败！",rewardListener.activity);
    }

    @Override
    public void onSuccess(Object result) {
        Response response = (Response) result;
        JSONObject rspJobj = new JSONObject((Map<String, Object>) response.body());
        if (rspJobj.optInt("status") == 1){
            JSONObject data = rspJobj.optJSONObject("data");
            if (data != null){
                int coin = data.optInt("coin");
                int accountCoin = data.optInt("account_coin");
                // A balance of 0 or a missing field leaves the stored gold as it was.
                if (accountCoin>0){
                    userInfo.gold = accountCoin;
                    userInfo.saveUserInfoToDB();
                }
                MessageDialogManager messageDialog = new MessageDialogManager();
                messageDialog.show(rewardListener.activity, coin,
                        null, AdConfig.AdSlot.mobile_achievement_task_video, AdConfig.LotteryTypes.ACHIEVEMENT,
                        "成就奖励",null);
                // The unclaimed pair is recognized by the title label that loadAchievements gives
                // it.
                if (((AchievementGroup) rewardListener.activity.getAchievementGroups(rewardListener.activity).get(0)).classify.equals("待领成就")){
                    // 修改正常的成就状态
                    if (rewardListener.activity.getAchievementGroups(rewardListener.activity) == null || rewardListener.activity.getAchievementGroups(rewardListener.activity).size() <=1){
                        return;
                    }

                    AchievementGroup pendingGroup = (AchievementGroup) rewardListener.activity.getAchievementGroups(rewardListener.activity).get(1);

                    // Section 1 is the unclaimed item group; any larger section is a category
                    // group.
                    if (rewardListener.position == 1){
                        // 配置原始数据状态
                        Achievement origin = ((AchievementGroup) rewardListener.activity.getAchievementGroups(rewardListener.activity).get(rewardListener.achievement.groupIndex+2)).items.get(rewardListener.achievement.itemIndex);
                        origin.status = 2;
                        // 移除待领成就组中的当前成就
                        pendingGroup.items.remove(rewardListener.achievement);
                        // Once the group is empty, index 0 is removed twice: the first call drops
                        // the title, and the second drops the item group that moved up to 0.
                        if (pendingGroup.items.size() == 0){
                            rewardListener.activity.getAchievementGroups(rewardListener.activity).remove(rewardListener.activity.getAchievementGroups(rewardListener.activity).get(0));
                            rewardListener.activity.getAchievementGroups(rewardListener.activity).remove(rewardListener.activity.getAchievementGroups(rewardListener.activity).get(0));
                        }

                    }else if (rewardListener.position>1){
                        // The clicked object sits in its category group, so it is marked directly
                        // and its unclaimed entry is then matched by id.
                        rewardListener.achievement.status = 2;
                        // 遍历当前组，找到当前成就id对应的成就
                        for (int i=0;i<pendingGroup.items.size();i++){
                            Achievement pendingAchievement = pendingGroup.items.get(i);
                            if (pendingAchievement.id == rewardListener.achievement.id){
                                // 移除待领成就中的当前成就
                                pendingGroup.items.remove(pendingAchievement);
                                if (pendingGroup.items.size() == 0){
                                    rewardListener.activity.getAchievementGroups(rewardListener.activity).remove(rewardListener.activity.getAchievementGroups(rewardListener.activity).get(0));
                                    rewardListener.activity.getAchievementGroups(rewardListener.activity).remove(rewardListener.activity.getAchievementGroups(rewardListener.activity).get(0));
                                }
                                break;
                            }
                        }
                    }

                }else{
                    // Without an unclaimed pair, only the clicked item's status changes.
                    rewardListener.achievement.status = 2;
                }
                // 修改待领成就数量显示
                rewardListener.activity.decrementPendingCount(rewardListener.activity);
                rewardListener.activity.getPendingCountView(rewardListener.activity)
                        .setText(String.valueOf(rewardListener.activity.getPendingCount(rewardListener.activity)));
                // 触发刷新
                rewardListener.activity.getAdapter(rewardListener.activity).setData((LinkedList<AchievementGroup>) rewardListener.activity.getAchievementGroups(rewardListener.activity));

            }
        }else{
            // A status other than 1 shows the server's error, with a fallback text.
            CommonUtils.showErrorMessage(rewardListener.activity, rspJobj, "领取金币失败！");
        }
    }
}
