// Part of the stand-in for the JPush client SDK (cn.jpush.android), which has no server here: it
// delivers a push inside the device as the broadcast JPushMessageReceiver turns into callbacks.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends a push to the app's JPushMessageReceiver (the receiver for ACTION in the app's package).
 * The broadcast carries EXTRA_KIND (one of the KIND_ values), EXTRA_MSG_ID, EXTRA_TITLE,
 * EXTRA_CONTENT and EXTRA_EXTRAS (a JSON object text).
 */
public class LocalPush {

    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_KIND = "cn.jpush.android.local.KIND";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.local.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.local.TITLE";
    public static final String EXTRA_CONTENT = "cn.jpush.android.local.CONTENT";
    public static final String EXTRA_EXTRAS = "cn.jpush.android.local.EXTRAS";

    /** A custom message: goes to onMessage. */
    public static final String KIND_MESSAGE = "message";
    /** A notification was shown: goes to onNotifyMessageArrived. */
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    /** A notification was tapped: goes to onNotifyMessageOpened. */
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";

    private static final AtomicLong sNextMsgId = new AtomicLong(System.currentTimeMillis());

    /**
     * Sends one push of the given kind. extrasJson may be null (then "{}"). Returns the message
     * id, or null when the SDK is off (JPushInterface.init not called) and nothing was sent.
     */
    public static String send(Context context, String kind, String title, String content, String extrasJson) {
        if (!JPushInterface.isInited()) {
            return null;
        }
        String msgId = String.valueOf(sNextMsgId.incrementAndGet());
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_EXTRAS, extrasJson == null ? "{}" : extrasJson);
        context.sendBroadcast(intent);
        return msgId;
    }
}
