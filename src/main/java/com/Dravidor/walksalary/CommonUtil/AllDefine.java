/*
 * Holds app-wide constants as public static strings: SDK app keys, a channel label, ad slot ids,
 * and nested groups of short labels that go with ad logs. Nothing here is computed; callers read
 * the fields directly.
 */
package com.Dravidor.walksalary.CommonUtil;

public class AllDefine {
    /**
     * The fields are not final, so a reassignment at runtime is seen by every later reader.
     */
    public static String UMAppKey = "YOUR_UMENG_APP_KEY";
    public static String Channel = "walkSalary";       //友盟渠道

    public static String WX_APPID = "YOUR_WX_APP_ID";             //微信
    public static String GDT_AppID = "YOUR_GDT_APP_ID";           //广点通
    public static String GDT_tuwen = "YOUR_GDT_TUWEN_SLOT_ID";
    public static String GDT_bigTu = "YOUR_GDT_BIGTU_SLOT_ID";
    public static String Chuanshanjia_tuwen = "YOUR_CSJ_TUWEN_SLOT_ID";   //穿山甲
    /**
     * MessageDialogManager's playVideoThenDouble passes this slot to loadAdv for every doubling
     * video.
     */
    public static String Chuanshanjia_rewardVideoAdv = "YOUR_CSJ_REWARD_VIDEO_SLOT_ID";

    // Labels sent with ad logs (page, pos, origin, type, act).
    public static class uploadAdvOrigin {
        public static String uploadAdvOrigin_CSJ = "csj";
    }

    public static class uploadAdvType {
        public static String uploadAdvType_pic = "pic";
    }

    public static class uploadAdvAct {
        /**
         * Each act label names one ad lifecycle step, from loading through showing, clicking,
         * closing, downloading and playing.
         */
        public static String uploadAdvAct_load = "load";
        public static String uploadAdvAct_show = "show";
        public static String uploadAdvAct_click = "click";
        public static String uploadAdvAct_close = "close";
        public static String uploadAdvAct_download = "download";
        public static String uploadAdvAct_play = "play";
    }

    public static class uploadAdvPage {
        public static String uploadAdvPage_h5 = "h5";
    }

    public static class uploadAdvPos {
        public static String uploadAdvPos_h5getgold = "h5getgold";
        public static String uploadAdvPos_h5unlock = "h5unlock";
    }
}
