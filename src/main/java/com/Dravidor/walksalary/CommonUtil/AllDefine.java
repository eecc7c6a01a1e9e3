package com.Dravidor.walksalary.CommonUtil;

/**
 * Shared static settings; the fields are not final, so any class can overwrite them.
 */
public class AllDefine {
    public static String UMAppKey = "YOUR_UMENG_APP_KEY";
    public static String Channel = "walkSalary";       //友盟渠道
}
