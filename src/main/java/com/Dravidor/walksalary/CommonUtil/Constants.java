package com.Dravidor.walksalary.CommonUtil;

/**
 * Constants of the coin screen; every value is its own name.
 */
public class Constants {

    // Umeng event ids.
    public static class EventIds {
        public static final String takeCashEvent = "takeCashEvent";
        public static final String takeCashRecordEvent = "takeCashRecordEvent";
    }
}
