/*
 * A settings screen in which every clickable row and the sign-in switch route through one onClick,
 * chosen by view id. The logout button is hidden when userInfoModel reports no login. The sign-in
 * reminder switch starts from the per-user preferences file "OneTimeMission_<uuid>", key
 * signChecked, and counts as on when that value is greater than 0. Toggling the switch passes its
 * new state to Util.SetSignNotify only when LoginPageFragment.loginIfNeed returns false; otherwise
 * the toggle is undone. Logging out clears the user model and closes the screen.
 */
package com.Dravidor.walksalary.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.Dravidor.walksalary.CommonUtil.ClipboardUtils;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.Login.LoginPageFragment;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.UpdateSelf.UpdateManager;
import com.Dravidor.walksalary.user.UserInfoCenterFragment;
import com.Dravidor.walksalary.user.userInfoModel;

/**
 * this screen is a container for all setting panels
 */
public class SettingFragment extends Activity implements View.OnClickListener {
    private TextView backText;
    private TextView aboutUsText;
    private TextView gerenxinxiText;
    private RelativeLayout relativeLayout;
    private TextView normalQuestText;
    private RelativeLayout checkupdate;
    private TextView VerText;
    private Switch signSch;
    private Button quitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
        bindViews();

    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * otherwise return null.
     */
    private void bindViews() {
        quitButton = (Button) findViewById(R.id.quitlogin);
        quitButton.setOnClickListener(this);

        // 如果没有登陆手机号 退出登陆不显示
        userInfoModel userinfo = userInfoModel.getInstance(this);
        if (!userinfo.loginstate) {
            quitButton.setVisibility(View.GONE);
        }

        backText = (TextView) findViewById(R.id.settingback);
        backText.setOnClickListener(this);

        aboutUsText = (TextView) findViewById(R.id.aboutus);
        aboutUsText.setOnClickListener(this);

        relativeLayout = (RelativeLayout) findViewById(R.id.touchus);
        relativeLayout.setOnClickListener(this);

        normalQuestText = (TextView) findViewById(R.id.normalQuest);
        normalQuestText.setOnClickListener(this);

        signSch = (Switch) findViewById(R.id.swh_sign);
        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // at startup and on undo do not re-enter onClick.
        signSch.setOnClickListener(this);

        // For example, uuid 42 gives the file "OneTimeMission_42", so each user keeps a separate
        // switch state.
        SharedPreferences pref = getSharedPreferences(String.format("OneTimeMission_%d",userinfo.uuid), MODE_PRIVATE);
        // A missing key reads as 0, which leaves the switch off.
        signSch.setChecked(pref.getInt("signChecked", 0) > 0);

        checkupdate = (RelativeLayout) findViewById(R.id.checkupdate);
        checkupdate.setOnClickListener(this);

        VerText = (TextView) findViewById(R.id.setting_ver);
        String version = Util.getAppVersionName(SettingFragment.this);
        // A version name such as "1.2" is shown as "V1.2".
        VerText.setText("V" + version);

        gerenxinxiText = (TextView) findViewById(R.id.gerenxinxi);
        gerenxinxiText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingback:
                back();
                break;
            case R.id.touchus:
                // Copies the contact number announced by the toast below to the clipboard.
                ClipboardUtils.setClipboard(ClipboardUtils.getInstance(SettingFragment.this), "123456");
                popToast("已复制QQ号");
                break;
            case R.id.swh_sign:
                userInfoModel.getInstance(this);
                // By the time onClick runs, the switch has already flipped, so isChecked() is the
                // state the user chose. When loginIfNeed returns true, the flip is reversed so the
                // switch shows the unchanged setting.
                if (!LoginPageFragment.loginIfNeed(this, 2)) {
                    Util.SetSignNotify(this,signSch.isChecked());
                } else {
                    signSch.setChecked(!signSch.isChecked());
                }
                break;
            case R.id.aboutus:
                Intent intent = new Intent(this, com.Dravidor.walksalary.AboutUs.aboutUsFragment.class);
                startActivity(intent);
                break;
            case R.id.normalQuest:
                Intent intent2 = new Intent(this, com.Dravidor.walksalary.Setting.NormalQuestFragment.class);
                startActivity(intent2);
                break;
            case R.id.quitlogin:
                quitLogin();
                break;
            case R.id.checkupdate:
                UpdateManager manager = new UpdateManager(this);  //检查软件更新
                manager.checkAppVer();
                break;
            case R.id.gerenxinxi:
                Intent intent3 = new Intent(this, UserInfoCenterFragment.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    private void popToast(String str) {
        Toast t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    private void quitLogin() {
        userInfoModel userinfo = userInfoModel.getInstance(this);
        // The model is cleared before the screen closes, so whatever screen appears next sees the
        // logged-out state.
        userinfo.clearModel();
        back();
    }

    private void back() {
        finish();
    }
}
