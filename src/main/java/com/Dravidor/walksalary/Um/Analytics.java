/*
 * Thin wrappers over MobclickAgent: a bare event id, or an id with a parameter map; track makes
 * the same call as onEventWithParams.
 */
package com.Dravidor.walksalary.Um;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Umeng custom events.
 */
public class Analytics {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEventWithParams(Context context, String eventId, Map<String, Object> params) {
        MobclickAgent.onEventObject(context, eventId, params);
    }

    public static void track(Context context, String eventId, Map<String, Object> params) {
        onEventWithParams(context, eventId, params);
    }
}
