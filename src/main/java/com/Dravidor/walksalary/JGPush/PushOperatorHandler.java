/*
 * Receives JPush tag, alias and mobile-number operation results through one lazily created shared
 * instance; every handler is empty, so each result is dropped.
 */
package com.Dravidor.walksalary.JGPush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送 tag / alias / 手机号操作的回调, PushMessageReceiver 收到结果后转给这里。
 * 程序没有发起过这些操作, 所以结果无事可做。
 */
public class PushOperatorHandler {

    private static PushOperatorHandler instance;

    /**
     * Synchronized so callers on different threads get the same instance.
     */
    public static synchronized PushOperatorHandler getInstance() {
        if (instance == null) {
            instance = new PushOperatorHandler();
        }
        return instance;
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
