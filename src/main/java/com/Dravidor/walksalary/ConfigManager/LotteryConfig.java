package com.Dravidor.walksalary.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.user.userInfoModel;

import org.json.JSONObject;

/**
 * The lucky draw's rules, from the config payload's "lottery" object, and the user's counters,
 * kept in the "LotteryConfig" preferences per user (draws and extra draws per day).
 * The first freeDrawCount draws of a day need no video; the base draws plus the extra draws
 * earned (at most getMaxDrawCount() in all) can be made; after the free draws a timed draw comes
 * every timedDrawIntervalSeconds; every boxDrawThreshold draws open a treasure box.
 */
public class LotteryConfig {
    public int freeDrawCount = 3;
    public int baseDrawCount = 6;
    public int inviteDrawCount = 5;
    public int boxDrawThreshold = 5;
    public int maxDrawCount = 13;
    public int timedDrawIntervalSeconds = 600;

    void parse(JSONObject lottery) {
        freeDrawCount = lottery.optInt("free_count", freeDrawCount);
        baseDrawCount = lottery.optInt("base_count", baseDrawCount);
        inviteDrawCount = lottery.optInt("invite_count", inviteDrawCount);
        boxDrawThreshold = lottery.optInt("box_threshold", boxDrawThreshold);
        maxDrawCount = lottery.optInt("max_count", maxDrawCount);
        timedDrawIntervalSeconds = lottery.optInt("timed_interval", timedDrawIntervalSeconds);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("LotteryConfig", Context.MODE_PRIVATE);
    }

    private String userKey(Context context, String name) {
        return userInfoModel.getInstance(context).uuid + "_" + name;
    }

    private String dayKey(Context context, String name) {
        return userKey(context, name + "_" + Util.getFormatToday());
    }

    public int getMaxDrawCount() {
        return maxDrawCount;
    }

    public int getDrawCount(Context context) {
        return prefs(context).getInt(dayKey(context, "draws"), 0);
    }

    /**
     * Counts a draw and keeps its time, from which the next timed draw is counted.
     */
    public void addDrawCount(Context context) {
        prefs(context).edit().putInt(dayKey(context, "draws"), getDrawCount(context) + 1)
                .putLong(userKey(context, "lastDrawTime"), System.currentTimeMillis()).apply();
    }

    public int getExtraDrawCount(Context context) {
        return prefs(context).getInt(dayKey(context, "extraDraws"), 0);
    }

    /**
     * An invite can still earn inviteDrawCount draws within the day's limit.
     */
    public boolean isInviteEnabled(Context context) {
        return baseDrawCount + getExtraDrawCount(context) + inviteDrawCount <= maxDrawCount;
    }

    public boolean needsRewardVideo(Context context) {
        return getDrawCount(context) >= freeDrawCount;
    }

    /**
     * Only between the free draws and the day's limit: the base draws plus the extra draws earned,
     * and never more than getMaxDrawCount().
     */
    public boolean isTimedDrawEnabled(Context context) {
        int draws = getDrawCount(context);
        return timedDrawIntervalSeconds > 0 && draws >= freeDrawCount
                && draws < Math.min(baseDrawCount + getExtraDrawCount(context), maxDrawCount);
    }

    public long getLastTimedDrawTime(Context context) {
        return prefs(context).getLong(userKey(context, "lastDrawTime"), 0);
    }

    public boolean isTimedDrawReady(Context context) {
        return System.currentTimeMillis() >= getLastTimedDrawTime(context) + timedDrawIntervalSeconds * 1000L;
    }

    public int getBoxProgress(Context context) {
        return prefs(context).getInt(userKey(context, "boxProgress"), 0);
    }

    public void addBoxProgress(Context context) {
        prefs(context).edit().putInt(userKey(context, "boxProgress"), Math.min(boxDrawThreshold, getBoxProgress(context) + 1)).apply();
    }

    public void resetBoxProgress(Context context) {
        prefs(context).edit().putInt(userKey(context, "boxProgress"), 0).apply();
    }

    public boolean isTreasureBoxAvailable(Context context) {
        return getBoxProgress(context) >= boxDrawThreshold;
    }
}
