// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush client SDK), written from the
// project's caller JGPush/PushMessageReceiver.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.LocalPush;
import cn.jpush.android.api.NotificationMessage;

/**
 * Turns a LocalPush broadcast (action cn.jpush.android.intent.RECEIVE_MESSAGE) into the matching
 * callback. Every callback does nothing unless overridden.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !LocalPush.ACTION.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(LocalPush.EXTRA_KIND);
        String msgId = intent.getStringExtra(LocalPush.EXTRA_MSG_ID);
        String title = intent.getStringExtra(LocalPush.EXTRA_TITLE);
        String content = intent.getStringExtra(LocalPush.EXTRA_CONTENT);
        String extras = intent.getStringExtra(LocalPush.EXTRA_EXTRAS);
        if (extras == null) {
            extras = "{}";
        }
        if (LocalPush.KIND_MESSAGE.equals(kind)) {
            CustomMessage message = new CustomMessage();
            message.messageId = msgId;
            message.title = title;
            message.message = content;
            message.extra = extras;
            onMessage(context, message);
        } else if (LocalPush.KIND_NOTIFICATION_ARRIVED.equals(kind)
                || LocalPush.KIND_NOTIFICATION_OPENED.equals(kind)) {
            NotificationMessage message = new NotificationMessage();
            message.msgId = msgId;
            message.notificationTitle = title;
            message.notificationContent = content;
            message.notificationExtras = extras;
            if (LocalPush.KIND_NOTIFICATION_OPENED.equals(kind)) {
                onNotifyMessageOpened(context, message);
            } else {
                onNotifyMessageArrived(context, message);
            }
        }
    }

    /**
     * onReceive never calls this in the stub, so no registration ID ever arrives, unlike the JPush
     * SDK, which calls it with the ID once the device registers.
     */
    public void onRegister(Context context, String registrationId) {
    }

    /**
     * Likewise never called in the stub, while the JPush SDK calls it whenever its connection to
     * the push server comes up or drops.
     */
    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
