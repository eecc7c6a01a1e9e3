package com.Dravidor.walksalary.CommonUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Static helpers of the screens built on NormalActivity and the custom views. Where Util already
 * does the job, the helper calls it.
 */
public class CommonUtils {

    /**
     * Lets the activity draw under a transparent status bar; its screens push their title bar
     * down by getStatusBarHeight.
     */
    public static void onActivityCreate(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void showToast(String msg, Context context) {
        Util.popToast(msg, context);
    }

    /**
     * Toasts the response's "msg", or defaultMsg when it has none.
     */
    public static void showErrorMessage(Activity activity, JSONObject response, String defaultMsg) {
        Util.popRequestMsg(activity, response, defaultMsg);
    }

    public static void showResponseError(Activity activity, JSONObject response, String defaultMsg) {
        Util.popRequestMsg(activity, response, defaultMsg);
    }

    public static int dpToPx(int dp, Context context) {
        return Util.dp2px(dp, context);
    }

    public static int dip2px(int dp, Context context) {
        return Util.dp2px(dp, context);
    }

    public static int dp2px(int dp, Context context) {
        return Util.dp2px(dp, context);
    }

    public static int spToPx(int sp, Context context) {
        return Util.sp2px(sp, context);
    }

    /**
     * 0 when the system has no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        return Util.getScreenWidth(context);
    }

    public static int getScreenHeightDp(Context context) {
        return Util.px2dp(context.getResources().getDisplayMetrics().heightPixels, context);
    }

    public static String formatNumber(int number) {
        return String.valueOf(number);
    }

    public static String formatCoins(int coins) {
        return formatNumber(coins);
    }

    /**
     * Seconds left as mm:ss, or as HH:mm:ss from one hour up: 125 gives "02:05", 3725 gives
     * "01:02:05".
     */
    public static String formatCountdown(int seconds) {
        if (seconds >= 3600) {
            return Util.getSecondHH_mm_ss(seconds);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(long timeStamp) {
        return Util.getDateYMDHMS(timeStamp);
    }

    public static String formatDate(long timeStamp) {
        return new SimpleDateFormat("MM月dd日 EEEE").format(new Date(timeStamp));
    }

    public static String formatHour(long timeStamp) {
        return new SimpleDateFormat("HH").format(new Date(timeStamp));
    }

    public static String formatMinute(long timeStamp) {
        return new SimpleDateFormat("mm").format(new Date(timeStamp));
    }

    /**
     * The seconds field (0-59) of the local time.
     */
    public static int getSecond(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Whole local days since the epoch, so two times of one calendar day give the same value.
     */
    public static long toDays(long timeStamp) {
        long local = timeStamp + TimeZone.getDefault().getOffset(timeStamp);
        return local / (24L * 60 * 60 * 1000);
    }

    /**
     * Today as yyyyMMdd.
     */
    public static long getDayKey() {
        return Util.getFormatToday();
    }

    /**
     * A float format with the given number of decimals, e.g. 2 gives "%.2f".
     */
    public static String precisionFormat(int precision) {
        return "%." + precision + "f";
    }

    /**
     * The size the measure spec allows, with defaultSize as the wanted size.
     */
    public static int resolveSize(int measureSpec, int defaultSize) {
        return View.resolveSize(defaultSize, measureSpec);
    }

    public static float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static String getDeviceId(Context context) {
        return Util.getIMEI(context);
    }

    public static void openFileChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "1" while a service of this app is running, else "0".
     */
    public static String getRunningState(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getPackageName().equals(context.getPackageName())) {
                return "1";
            }
        }
        return "0";
    }
}
