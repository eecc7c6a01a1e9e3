// Stand-in for cn.jpush.android.service.JCommonService (JPush client SDK), written from the
// project's caller JGPush/PushService, which overrides nothing of it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the SDK binds to keep the app's process up (see JPushInterface.init). */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
