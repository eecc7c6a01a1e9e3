/*
 * Static helpers shared across the app: local-day boundaries and date formatting, device and app
 * version lookups, toasts, null-checked handler calls, string-to-number parsing, unit conversions,
 * and file and bitmap helpers. SetSignNotify is the one helper with state: it keeps a per-user
 * flag in SharedPreferences in step with a repeating AlarmManager alarm and reports the opened
 * reminder to the server.
 */
package com.Dravidor.walksalary.CommonUtil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.Dravidor.walksalary.Service.AlarmReceiver;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.takeMoney.TakeMoneyFragment;
import com.Dravidor.walksalary.user.userInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Declared abstract with every member static, so it is used only through the class name.
 */
public abstract class Util {

    /**
     * Midnight at the start of the current day in the device's default time zone, as epoch
     * milliseconds.
     */
    public static long getToday() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTimeInMillis(System.currentTimeMillis());
        todayStart.set(Calendar.HOUR_OF_DAY,0);
        todayStart.set(Calendar.MINUTE,0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * One second past the start of the next day; SetSignNotify adds ten hours to this for its
     * first alarm.
     */
    public static long getTomorrow() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTimeInMillis(System.currentTimeMillis());
        todayStart.set(Calendar.HOUR_OF_DAY,0);
        todayStart.set(Calendar.MINUTE,0);
        todayStart.set(Calendar.SECOND, 1);
        todayStart.set(Calendar.MILLISECOND, 0);

        // add(DATE, 1) carries over into the next month or year at their ends.
        todayStart.add(Calendar.DATE, 1);
        return todayStart.getTimeInMillis();
    }

    public static long getYesterday() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTimeInMillis(System.currentTimeMillis());
        todayStart.set(Calendar.HOUR_OF_DAY,0);
        todayStart.set(Calendar.MINUTE,0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);

        // add(DATE, -1) carries back into the previous month or year at their starts.
        todayStart.add(Calendar.DATE, -1);
        return todayStart.getTimeInMillis();
    }

    //格式化时间戳
    public static long getDateYMD(long timeStamp) {
        // The yyyyMMdd digits parsed as a number order the same way as the days, so two results
        // can be compared directly.
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
        long date = Integer.parseInt(sdf.format(new Date(timeStamp)));
        return date;
    }

    public static String getDateYMDHMS(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeStamp));
    }

    public static long getFormatToday() {
        long currentTime = System.currentTimeMillis();
        long date = getDateYMD(currentTime);
        return date;
    }

    public static long getFormatWithCalendar(Calendar calendar, int addDays) {
        // This changes the caller's Calendar in place; two calls with addDays 1 move it two days.
        calendar.add(Calendar.DATE, addDays);
        long time = getDateYMD(calendar.getTimeInMillis());
        return time;
    }

    /**
     * While false, getIMEI returns an empty string without touching TelephonyManager.
     */
    public static boolean isHaveReadPhonePermission = false;

    //android.permission.READ_PHONE_STATE
    public static String getIMEI(Context context) {
        if (isHaveReadPhonePermission == false) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = "";

        try {
            // API 26 and up use getImei, older versions getDeviceId; a SecurityException leaves
            // device_id as the empty string.
            if (Build.VERSION.SDK_INT>=26) {
                device_id = tm.getImei();
            } else {
                device_id = tm.getDeviceId();
            }
        } catch (SecurityException e){
            e.printStackTrace();
        }

        return device_id;
    }

    public static String getAppVersionCode(Context context) {
        int versionCode=0;

        try {
            // API 28 added getLongVersionCode; older versions only have versionCode.
            if (Build.VERSION.SDK_INT >= 28) {
                // The long version code is cast to int, keeping only its low 32 bits; on any
                // exception the result is "0".
                versionCode = (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            } else {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return "" + versionCode;
    }

    public static String getAppVersionName(Context context) {
        // Stays null when the package lookup throws, so unlike getAppVersionCode this can return
        // null.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    public static String getOSVersion() {
        // Example: SDK 30 with release "11" gives "android_30_11".
        String android_VersionCode_VersionName = "android_" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;
        return android_VersionCode_VersionName;
    }

    public static String getPhoneDevice() {
        String device = Build.MODEL;
        return device;
    }

    public static void popToast(String str, Context context) {
        Toast toast=Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static void execNormalHandlerSuccess(httpNormalHandler handler, Object res) {
        // The null check lets request code take a null handler when no one waits for the result.
        if (handler != null) {
            handler.onSuccess(res);
        }
    }

    public static void execNormalHandlerFailed(httpNormalHandler handler, Object res) {
        if (handler != null) {
            handler.onFailed(res);
        }
    }

    public static void SetSignNotify(Activity activity, boolean isOpen) {
        userInfoModel userInfo = userInfoModel.getInstance(activity);
        // The preferences file is named per user, e.g. uuid 42 uses "OneTimeMission_42".
        String title = String.format("OneTimeMission_%d", userInfo.uuid);
        if (isOpen) {
            SharedPreferences mySharedPreferences = activity.getSharedPreferences(title, Activity.MODE_PRIVATE);
            int checked = mySharedPreferences.getInt("signChecked", 0);
            // Already on: returns early, so the alarm is not scheduled twice and the task is not
            // reported again.
            if(checked == 1){
                return;
            }

            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt("signChecked", 1);
            // commit() writes synchronously, so the flag is stored before the alarm is set.
            editor.commit();

            Intent mIntent = new Intent(activity, AlarmReceiver.class);
            mIntent.setAction("NOTIFICATION");
            // The same receiver, action and request code 0 make this PendingIntent match the one
            // built when turning off, which lets cancel find it.
            PendingIntent sender = PendingIntent.getBroadcast(activity, 0, mIntent, 0);

            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            // First alarm ten hours after the next day's start plus one second, about 10:00:01
            // local time, then every 24 hours; being inexact, the system may shift it.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, getTomorrow() + 10*60*60*1000, 24*60*60*1000, sender);

            // Reported with a null callback, so the result of the upload is not checked.
            httpRequestManager.getInstance(activity).uploadTaskState(TakeMoneyFragment.MissionID_OpenSignWakeUp, null);
        } else {
            SharedPreferences mySharedPreferences = activity.getSharedPreferences(title, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // Turning off always clears the flag and cancels, even when the reminder was never on.
            editor.putInt("signChecked", 0);
            editor.commit();

            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent mIntent = new Intent(activity, AlarmReceiver.class);
            mIntent.setAction("NOTIFICATION");
            PendingIntent sender = PendingIntent.getBroadcast(activity, 0, mIntent, 0);

            if (sender != null) {
                am.cancel(sender);
            }
        }
    }

    /**
     * Null or empty input becomes the empty string; anything else is returned as is.
     */
    public static String checkStringSafe(String str) {
        if (str != null && str.length() > 0) {
            return str;
        } else {
            return "";
        }
    }

    public static int getIntWithString(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        } else {
            // Parsed as a double and then truncated toward zero, so "12.9" gives 12 and "-1.5"
            // gives -1; non-numeric text throws NumberFormatException.
            return (int)Double.parseDouble(str);
        }
    }

    public static double getDoubleWithString(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        } else {
            return Double.parseDouble(str);
        }
    }

    public static int dp2px (float dpValue, Context mActivity) {
        // Example: 10dp at density 2.75 gives 27.5, truncated to 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    public static int sp2px(int spVal,Context mActivity) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                mActivity.getResources().getDisplayMetrics());
    }

    public static String getDateY_M_D(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timeStamp));
    }

    public static String getTimeHH_mm_ss(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(timeStamp));
    }

    /**
     * A count of seconds as HH:mm:ss, e.g. 3725 gives "01:02:05"; hours are not wrapped at 24.
     */
    public static String getSecondHH_mm_ss(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Toasts the response's "msg", or defaultMsg when it has none.
     */
    public static void popRequestMsg(Activity activity, JSONObject response, String defaultMsg) {
        // optString gives an empty string when msg is missing, which selects defaultMsg.
        String msg = response.optString("msg");
        if (msg.length() == 0) {
            msg = defaultMsg;
        }
        popToast(msg, activity);
    }

    /**
     * Toasts only when the app is built debuggable.
     */
    public static void DebugPopToast(String str, Context context) {
        // FLAG_DEBUGGABLE is set for builds marked debuggable, so release builds show nothing.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            popToast(str, context);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Truncated like dp2px.
     */
    public static int px2dp(int pxValue, Context context) {
        // Example: 100 px at density 2.75 gives 36.36, truncated to 36.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Reads a file holding a JSON array; null when it cannot be read or parsed.
     */
    public static JSONArray getJsonFile(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads 4 KB chunks until end of stream and decodes all bytes as UTF-8 at once, so
            // multibyte characters split across chunks stay whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("getJsonFile", "Exception", e);
            return null;
        }
    }

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // A missing path or a directory returns false without trying to delete.
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // The bitmap's pixel memory in bytes, not the size of any encoded file.
        return bitmap.getByteCount();
    }

    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 has no alpha channel, and the byte count differs from getBitmapSize.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
