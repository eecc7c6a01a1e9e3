// Stand-in for cn.jpush.android.api.JPushInterface (JPush client SDK), written from the project's
// callers. There is no network: messages reach the app only through LocalPush.
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/** The SDK's entry points. */
public class JPushInterface {

    private static final String TAG = "JPush";
    /** The action of the app's JCommonService (declared in its manifest). */
    private static final String ACTION_USER_SERVICE = "cn.jiguang.user.service.action";

    private static volatile boolean sInited;
    private static volatile boolean sDebug;

    private static final ServiceConnection sUserServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Turns the SDK on, as the real SDK does by binding the app's JCommonService (the service
     * with action cn.jiguang.user.service.action in the app's package), which keeps it running.
     */
    public static void init(Context context) {
        if (sInited) {
            return;
        }
        sInited = true;
        Context app = context.getApplicationContext();
        Intent service = new Intent(ACTION_USER_SERVICE).setPackage(app.getPackageName());
        app.bindService(service, sUserServiceConnection, Context.BIND_AUTO_CREATE);
        if (sDebug) Log.d(TAG, "init " + app.getPackageName());
    }

    /** True once init has run. */
    public static boolean isInited() {
        return sInited;
    }

    /** Reports that a notification was opened; the stand-in only logs it in debug mode. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        if (sDebug) Log.d(TAG, "notification opened: " + msgId + " sdk " + whichPushSDK);
    }
}
