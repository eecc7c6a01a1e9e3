/*
 * Hosts three tab fragments in one frame and switches between them by hiding all of them and
 * showing one in a single transaction. The intent extra "selected" chooses the opening tab, and
 * the click goes through onClick exactly as a user tap would. Creating the activity also starts
 * the step sensor service. For a logged-in user it sets or clears a daily alarm broadcast,
 * depending on a per-user sign flag. Permission results feed Util and the location lookup. Back
 * needs two presses within two seconds to exit.
 */
package com.Dravidor.walksalary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Dravidor.walksalary.CommonUtil.LocationUtils;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.Service.AlarmReceiver;
import com.Dravidor.walksalary.Service.SensorListener;
import com.Dravidor.walksalary.takeMoney.TakeMoneyFragment;
import com.Dravidor.walksalary.user.MyPageFragment;
import com.Dravidor.walksalary.user.userInfoModel;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Each fragment is created on its first tab click and afterwards kept, then hidden and shown
     * as tabs change.
     */
    private walkFragment walkfg;
    private MyPageFragment mypage;
    private TakeMoneyFragment takeMoneyPage;


    private TextView text_tab_bar_wode, text_tab_bar_zou, text_tab_bar_zhuan;
    private FrameLayout ly_content;
    private LinearLayout ly_tab_bar;

    private View lineView;

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long exitTime = 0;

    private FragmentManager fManager;
    private FragmentTransaction fTransaction;

    /**
     * Request code for the phone-state permission. Code 2 is the location result, handled in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved tabs are not handed back: the fields below would not know them, and the tabs
        // take this activity in their constructors. The tab clicked below adds its fragment afresh.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        bindViews();
        fManager = getSupportFragmentManager();
        // 0 opens the walk tab (txt_zou), 1 the txt_zhuan tab, and any other value the txt_wode
        // tab. With no extra the value is 0.
        int selected = getIntent().getIntExtra("selected", 0);
        if (selected == 0) {
            text_tab_bar_zou.performClick();
        } else if (selected == 1) {
            text_tab_bar_zhuan.performClick();
        } else {
            text_tab_bar_wode.performClick();
        }
        // The tab bar starts hidden right after the first tab is chosen. setBottomBarVisible is
        // public, so other code can show it again.
        setBottomBarVisible(View.GONE);
        // The step service keeps counting in the background while the pedometer is in use.
        startService(new Intent(this, SensorListener.class));
        setNotification();
    }

    private void setNotification() {
        // A logged-out user returns early, which leaves any earlier alarm as it was.
        userInfoModel userInfoModel = com.Dravidor.walksalary.user.userInfoModel.getInstance(this);//获取用户
        if (!userInfoModel.loginstate) {
            return;
        }
        // The preferences file name carries the user's uuid, so the sign flag is kept per user.
        SharedPreferences perference = getSharedPreferences(String.format("OneTimeMission_%d", userInfoModel.uuid), MODE_PRIVATE);
        int checked = perference.getInt("signChecked", 0);//签到情况，默认为0


        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("NOTIFICATION");
        // Request code 0 and the fixed action give the same PendingIntent on each call, so the
        // cancel below removes the alarm set last time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);//pendingintent实际上是将意图封装成广播
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);//获取闹钟

        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);//PendingInetent也可以取消
        }

        // Only a flag of 1 sets the alarm again, so a flag of 0 leaves the alarm cancelled.
        if (checked == 1) { //正式签到
            // Util.getTomorrow() plus 36,000,000 ms (10 hours).
            long startTime = Util.getTomorrow()+10*60*60*1000;//10点

            // Repeats every 86,400,000 ms (one day). Inexact repeating lets the system deliver it
            // late to batch wakeups.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startTime, 24 * 60 * 60 * 1000, pendingIntent);
        }
        //判断已经签到，再设置下一次时间

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Util.isHaveReadPhonePermission = true;
                }
                break;
            }
            // When granted, this looks up the location. The fall-through into the empty default
            // has no effect.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getCNBylocation(this);
                }
            }
            default:
        }
    }

    private void bindViews() {
        text_tab_bar_wode = (TextView) findViewById(R.id.txt_wode);
        text_tab_bar_zou = (TextView) findViewById(R.id.txt_zou);
        text_tab_bar_zhuan = (TextView) findViewById(R.id.txt_zhuan);

        text_tab_bar_zou.setOnClickListener(this);
        text_tab_bar_wode.setOnClickListener(this);
        text_tab_bar_zhuan.setOnClickListener(this);

        ly_content = (FrameLayout) findViewById(R.id.frame_main);
        ly_tab_bar = (LinearLayout) findViewById(R.id.ly_tab_bar);

        lineView = (View) findViewById(R.id.bottom_line);

    }

    /**
     * The tab bar and its divider line always change visibility together.
     */
    public void setBottomBarVisible(int visible) {
        ly_tab_bar.setVisibility(visible);
        lineView.setVisibility(visible);
    }

    private void clearTabSelection() {
        text_tab_bar_wode.setSelected(false);
        text_tab_bar_zou.setSelected(false);
        text_tab_bar_zhuan.setSelected(false);

    }

    /**
     * Hides every fragment created so far, so that only the one the caller shows afterwards is
     * visible.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (walkfg != null) {
            fragmentTransaction.hide(walkfg);
        }
        if (mypage != null) {
            fragmentTransaction.hide(mypage);
        }
        if (takeMoneyPage != null) {
            fragmentTransaction.hide(takeMoneyPage);
        }

    }

    @Override
    public void onClick(View view) {
        // One transaction per click holds the hides and the single show or add, committed at the
        // end.
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideAllFragment(fTransaction);
        switch (view.getId()) {
            case R.id.txt_zou:
                clearTabSelection();
                text_tab_bar_zou.setSelected(true);
                if (walkfg == null) {
                    walkfg = new walkFragment(this);
                    fTransaction.add(R.id.frame_main, walkfg);
                } else {
                    fTransaction.show(walkfg);
                }
                break;
            case R.id.txt_wode:
                clearTabSelection();
                text_tab_bar_wode.setSelected(true);
                if (mypage == null) {
                    mypage = new MyPageFragment(this);
                    fTransaction.add(R.id.frame_main, mypage);
                } else {
                    fTransaction.show(mypage);
                    // show() does not rebuild a hidden fragment's views, so a revisited tab is
                    // refreshed by direct calls.
                    mypage.updateUI();
                }
                break;
            case R.id.txt_zhuan:
                clearTabSelection();
                text_tab_bar_zhuan.setSelected(true);
                if (takeMoneyPage == null) {
                    takeMoneyPage = new TakeMoneyFragment(this);
                    fTransaction.add(R.id.frame_main, takeMoneyPage);
                } else {
                    fTransaction.show(takeMoneyPage);
                    takeMoneyPage.updateGoldText();
                    takeMoneyPage.getTaskList();

                }
                break;
        }

        fTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // The two-press exit applies only when the fragment back stack is empty; otherwise Back
        // pops one entry.
        if (fManager.getBackStackEntryCount() == 0) {
            long currentTime = System.currentTimeMillis();
            // A press more than 2000 ms after the last toast shows the toast again and restarts
            // the window. A press within that window exits.
            if (currentTime - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = currentTime;

            } else {
                super.onBackPressed();
            }
        } else {
            fManager.popBackStack();
        }
    }
}
