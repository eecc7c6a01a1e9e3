/*
 * Extends JCommonService with a watchdog. The constructor starts a thread that waits until an
 * application context exists and then calls startMonitoring. That call starts a loop which, every
 * five seconds, calls reportStatus and ensureAliveService, and it registers AliveReceiver for
 * _ACTION_BGSERVICE_ALIVE. ensureAliveService starts the aService component unless it seems to be
 * running, and reportStatus sends an alive report at most once every ten minutes. The flags,
 * timestamps and thread reference are read and written by the watchdog thread, the receiver and a
 * delayed Handler callback.
 */
package com.Dravidor.walksalary.JGPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import cn.jpush.android.service.JCommonService;

import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.MyApplication;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.keepalive.daemon.core.utils.Logger;

/**
 * 极光推送
 */
public class PushService extends JCommonService {

    private final static String _ACTION_BGSERVICE_ALIVE = "_ACTION_BGSERVICE_ALIVE";
    public int startCount = 0;

    /**
     * 记录上次拉起保活服务的时间
     */
    public long lastServiceStartTime = 0;

    /**
     * Loop flag for watchdogTask. onDestroy and AliveReceiver clear it, and the receiver's delayed
     * restart sets it again.
     */
    public boolean keepRunning = true;
    public long createTime = 0L;///service创建时间
    public Thread keepAliveThread;
    public AliveReceiver aliveReceiver;

    public Context appContext;
    /**
     * The loop sleeps before each check, so the first check comes five seconds after the thread
     * starts. An interrupted sleep is logged and the loop continues as long as keepRunning is
     * true.
     */
    public Runnable watchdogTask = new Runnable() {
        @Override
        public void run() {
            while (keepRunning) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportStatus();
                //拉起服务
                ensureAliveService();
            }
        }
    };
    /**
     * 上次上传存活统计数据的时间
     */
    public long lastReportTime = 0L;


    /**
     * Polls every ten seconds until getApplicationContext returns non-null, then calls
     * startMonitoring once and stops, so monitoring begins at least ten seconds after
     * construction.
     */
    public PushService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(10000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (PushService.this != null) {
                        Context context = PushService.this.getApplicationContext();
                        if (context != null) {
                            new StringBuilder().append("create:").append("this").append("  b:").append("context").toString();
                            startMonitoring(context);
                            break;
                        }
                    }
                }

            }
        }).start();

    }

    public void startMonitoring(Context base) {
        if (base == null) {
            return;
        }
        createTime = System.currentTimeMillis();
        this.appContext = base;

        // A Thread can be started only once. This works because the constructor calls
        // startMonitoring a single time; a second call with the same thread would throw
        // IllegalThreadStateException.
        if (keepAliveThread == null) {
            keepAliveThread = new Thread(watchdogTask);
        }

        if (keepAliveThread != null) {
            keepAliveThread.start();
        }

        if (aliveReceiver == null) {
            aliveReceiver = new AliveReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(_ACTION_BGSERVICE_ALIVE);
        // The receiver is registered on appContext, and onDestroy unregisters it from that same
        // context.
        appContext.registerReceiver(aliveReceiver, intentFilter);
        reportStatus();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag ends the watchdog loop after its current five-second sleep.
        keepRunning = false;
        if (aliveReceiver != null && appContext != null) {
            appContext.unregisterReceiver(aliveReceiver);
        }
        super.onDestroy();
    }


    /**
     * 判断服务是否运行，未运行则拉起服务。如果服务正在启动过程中,且超过七秒没返回alive广播，更加之前的结论(未运行)。
     */
    public final void ensureAliveService() {
        if (appContext == null) {
            return;
        }
    
        // A restart is skipped only if aService is listed as running, the app process is running,
        // and either no start has been stamped yet or the last stamp is under seven seconds old.
        // For example, with a start stamped at t=0 and no alive broadcast since, the check at t=10
        // s sees 10000 ≥ 7000 and starts aService again.
        boolean hasLaunched = CommonUtils.isServiceRunning(appContext.getApplicationContext(), "com.fengxie.kl.KeepLive.service.aService");
        if (hasLaunched) {
            if (CommonUtils.isProcessRunning(appContext.getApplicationContext(), appContext.getPackageName())) {
                if (System.currentTimeMillis() - lastServiceStartTime < 7000 || lastServiceStartTime <= 0) {
                    //服务正在运行：从未由此处拉起，或仍在七秒等待期内，退出这次拉活
                    return;
                }
            }
        }
    
        // Stamped before the start call, so checks within the next seven seconds skip the restart
        // while the service reports itself running.
        lastServiceStartTime = System.currentTimeMillis();
        Intent service = new Intent().setClassName(appContext.getPackageName(), "com.fengxie.kl.KeepLive.service.aService");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From Android O on, a service started from the background must use
            // startForegroundService, and the started service must then call startForeground
            // promptly.
            appContext.startForegroundService(service);
        } else {
            appContext.startService(service);
        }
    }

    /**
     * 上传当前app的存活情况
     */
    public final void reportStatus() {
        if (appContext == null) {
            return;
        }

        //计算存活时间
        long liveTime = System.currentTimeMillis() - createTime;
        //计算两次上传时间的间隔
        long intervalReport = System.currentTimeMillis() - lastReportTime;
        // The first call reports at once with an interval of "0". Later reports need at least
        // 600000 ms since the last one; because the watchdog ticks every five seconds, the real
        // gap falls between 600 and 605 seconds.
        if (lastReportTime == 0) {
            intervalReport = 0L;
        }
        //每十分钟上报一次
        long reportInterval = 600000;
        if (lastReportTime == 0 || intervalReport >= reportInterval) {
            lastReportTime = System.currentTimeMillis();
            String type = "4";
            String durTime = String.valueOf(intervalReport);
            String runningState = CommonUtils.getRunningState(appContext);
            String mForegroundState = MyApplication.isForeground ? "0" : "1";
            String liveTimeText = String.valueOf(liveTime);
            ApiClient.getInstance(appContext).reportAliveStatus(
                    AdConfig.ReportConstants.reportTag,
                    AdConfig.ReportParams.reportKey,
                    type,
                    runningState,
                    liveTimeText,  //从服务创建到上报的时间
                    mForegroundState, //1:在后台，0:在前台
                    durTime,  //上次到上报的时间
                    "",
                    null);
        }
    }


    /**
     * 保活广播
     */
    public class AliveReceiver extends BroadcastReceiver {
        /**
         * Each alive broadcast resets startCount and refreshes lastServiceStartTime, which
         * restarts the seven-second skip window in ensureAliveService. If the watchdog thread has
         * already ended, the receiver schedules a replacement.
         */
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            String prc = intent.getStringExtra("processName");
            //重置计数
            startCount = 0;
            Logger.i("PushService", "onReceive:_ACTION_BGSERVICE_ALIVE  startcount:" + startCount + "  prc:" + prc);
            if (intent.getAction().equals(_ACTION_BGSERVICE_ALIVE)) {
                lastServiceStartTime = System.currentTimeMillis();
            }
            // Only a thread that has ended is cleared; a live watchdog is left alone, so a second
            // loop is never started beside it.
            if (keepAliveThread != null && !keepAliveThread.isAlive()) {
                Logger.i("keepalive2-daemon", "thread:interrupt");
                keepRunning = false;
                keepAliveThread.interrupt();
                keepAliveThread = null;
            }
            // The Handler is bound to the looper of the thread running onReceive. After three
            // seconds a new watchdog is started only if keepAliveThread is still null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重启watchdogTask
                    if (keepAliveThread == null) {
                        keepRunning = true;
                        Logger.i("keepalive2-daemon", "thread:restart");
                        keepAliveThread = new Thread(watchdogTask);
                        keepAliveThread.start();
                    }
                }
            }, 3000);
        }
    }
}
