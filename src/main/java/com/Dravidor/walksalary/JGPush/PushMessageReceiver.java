/*
 * Receives JPush callbacks. Tag, alias, check-tag and mobile-number results go first to the
 * PushOperatorHandler singleton and then to the superclass. Tapping a notification reads
 * "selected" from its extras and starts SplashActivity with the same "launchType" preference that
 * OpenPushClickActivity writes. Custom messages go to parseCustomMessage, and most other callbacks
 * have empty bodies.
 */
package com.Dravidor.walksalary.JGPush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.Dravidor.walksalary.SplashActivity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        parseCustomMessage(context, customMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The handler sees each result before the superclass does; the same order is used in the
        // three operator callbacks below.
        PushOperatorHandler.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHandler.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHandler.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);

    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHandler.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        String notificationExtra = message.notificationExtras;
        JSONObject jExtras = null;
        try {
            // Malformed extras are caught and leave jExtras null, so selected stays 0 and the
            // splash screen still opens.
            jExtras = new JSONObject(notificationExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int selected = 0;
        if (jExtras != null) {
            // optInt returns 0 when the key is missing; for example, extras {"selected":2} pass 2
            // on to SplashActivity.
            selected = jExtras.optInt("selected");
        }
        try {
            SharedPreferences pref = context.getSharedPreferences("launchType", Context.MODE_PRIVATE);
            pref.edit().putString("type", "push").commit();
            // Unlike OpenPushClickActivity, this launch does not set "isAppHuanxing", so
            // SplashActivity can tell the two entry paths apart by that extra.
            Intent s = new Intent(context, SplashActivity.class);
            // A receiver's Context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
            // to start an activity from such a context.
            s.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            s.putExtra("isPush", 1);
            s.putExtra("selected", selected);
            // Any Throwable from writing preferences or starting the activity is caught, so this
            // callback never throws back into the push library.
            context.startActivity(s);
        } catch (Throwable e) {
            // Failures to open the splash screen are ignored.
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    /**
     * Called from onMessage for custom messages. A JSONException from parsing customMessage.extra
     * is caught.
     */
    public final void parseCustomMessage(Context context, CustomMessage customMessage) {
        try {
            String message = customMessage.message;
            String extraStr = customMessage.extra;
            JSONObject extrasJson = new JSONObject(extraStr);

        } catch (JSONException jsonException) {

        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // Reads the action extra of a notification button click; the method returns when the
        // intent carries none.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            return;
        }
        // No action is bound to these extras yet.
        if (nActionExtra.equals("my_extra1")) {

        } else if (nActionExtra.equals("my_extra2")) {

        } else if (nActionExtra.equals("my_extra3")) {

        }
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

}
