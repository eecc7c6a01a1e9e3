package com.Dravidor.walksalary.CommonUtil;

/**
 * Ad, event and report constants. The app ids are placeholders; every label's value is its own
 * name.
 */
public class AdConfig {
    public static final String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";
    public static final String xwAppId = "YOUR_XW_APP_ID";             //闲玩
    public static final String xwAppSecret = "YOUR_XW_APP_SECRET";

    // Page of an ad (passed where the old screens pass AllDefine.uploadAdvPage).
    public static class AdSlot {
        public static final String LUCK_DRAW_PAGE = "LUCK_DRAW_PAGE";
        public static final String mobile_achievement_task_video = "mobile_achievement_task_video";
        public static final String xwReward = "xwReward";
    }

    // What a reward came from (passed where the old screens pass AllDefine.uploadAdvPos).
    public static class LotteryTypes {
        public static final String WHEEL = "WHEEL";
        public static final String DOUBLE = "DOUBLE";
        public static final String TREASURE_BOX = "TREASURE_BOX";
        public static final String ACHIEVEMENT = "ACHIEVEMENT";
        public static final String xwReward = "xwReward";
    }

    // "act" of an uploaded ad event.
    public static class AdEventKeys {
        public static final String REQUEST = "REQUEST";
        public static final String LOAD = "LOAD";
        public static final String LOADED = "LOADED";
        public static final String CACHE_LOAD = "CACHE_LOAD";
        public static final String CACHE_FILL = "CACHE_FILL";
        public static final String FILL = "FILL";
        public static final String CLICK = "CLICK";
        public static final String ERROR = "ERROR";
    }

    // "at" of an uploaded ad event.
    public static class AdDeviceKeys {
        public static final String BAIDU = "BAIDU";
    }

    // "asc" of an uploaded ad event.
    public static class AdFormatKeys {
        public static final String CONTENT_FEED = "CONTENT_FEED";
    }

    // "atn" of an uploaded ad event.
    public static class AdInfoKeys {
        public static final String CPU_NAME = "CPU_NAME";
    }

    // Umeng event ids.
    public static class EventIds {
        public static final String LUCK_DRAW_CLICK = "LUCK_DRAW_CLICK";
        public static final String LUCK_DRAW_BOX = "LUCK_DRAW_BOX";
        public static final String LUCK_DRAW_INVITE = "LUCK_DRAW_INVITE";
        public static final String SAVE_TARGET_STEP = "SAVE_TARGET_STEP";
        public static final String achievementClick = "achievementClick";
    }

    // Alive-status report.
    public static class ReportConstants {
        public static final String reportTag = "reportTag";
    }

    public static class ReportParams {
        public static final String reportKey = "reportKey";
    }
}
