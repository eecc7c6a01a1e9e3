package com.Dravidor.walksalary.Advs.RewardVideo.TzAdv;

import android.content.Context;

import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.MyApplication;
import com.Dravidor.walksalary.httpRequest.ApiClient;

import java.util.TimerTask;

/**
 * WSTZ_MonitorService's timer task: on each run it reports that the app is alive, with how long
 * the monitor has run and the time since its last report.
 */
public class MonitorTask extends TimerTask {

    /**
     * Seconds between two runs.
     */
    public static int periodSeconds = 600;

    /**
     * The report type of the monitor service (the push service reports type "4").
     */
    public static final String reportType = "5";

    private final Context context;
    private final long createTime;
    private long lastRunTime = 0;

    public MonitorTask(Context ctx) {
        this.context = ctx.getApplicationContext();
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // The first run sends an interval of 0.
        long interval = lastRunTime == 0 ? 0 : now - lastRunTime;
        lastRunTime = now;
        ApiClient.getInstance(context).reportAliveStatus(
                AdConfig.ReportConstants.reportTag,
                AdConfig.ReportParams.reportKey,
                reportType,
                CommonUtils.getRunningState(context),
                String.valueOf(now - createTime),
                MyApplication.isForeground ? "0" : "1",
                String.valueOf(interval),
                "",
                null);
    }
}
