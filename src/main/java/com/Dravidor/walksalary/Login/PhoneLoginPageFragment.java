/*
 * Phone-number login with an SMS code. The get-code button checks that a number was typed, asks
 * SmsRequest to send a code and starts a 60-second countdown that disables the button. The login
 * button checks both fields, calls httpRequestManager and on success opens MainActivity with the
 * tab tag this screen received. The countdown runs on a java.util.Timer thread and reaches the
 * button only through myHandler, and onDestroy stops it and releases the SMS request.
 */
package com.Dravidor.walksalary.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.SmsRequest;
import com.Dravidor.walksalary.httpRequest.SmsRequestListener;
import com.Dravidor.walksalary.httpRequest.httpHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginPageFragment extends Activity implements SmsRequestListener,View.OnClickListener{

    private SmsRequest mSmsRequest = null;
    private Button loginButton;
    private EditText phoneNumberET;
    private EditText smsCodeET;
    private Button getSmsBtn;
    private TextView backText;
    /**
     * Tab tag from the "selected" extra, -1 when absent; passed unchanged to MainActivity after a
     * successful login.
     */
    private int selectedTabBar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonelogin);
        mSmsRequest = new SmsRequest(this,this);
        //获取验证码
        getSmsBtn = (Button)findViewById(R.id.getsmsbtn);
        getSmsBtn.setOnClickListener(this);
        //登录
        loginButton = (Button)findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
        phoneNumberET = (EditText)findViewById(R.id.phoneNumber);
        smsCodeET = (EditText)findViewById(R.id.SmsCode);
        //返回
        backText = (TextView)findViewById(R.id.loginback);
        backText.setOnClickListener(this);
        Intent intent = getIntent();
        selectedTabBar = intent.getIntExtra("selected",-1);
    }



    @Override
    public void getSmsState(boolean flag, Object msg) {
        // SmsRequest reports its result here; it is only logged, so the countdown runs whatever
        // the flag says.
        Log.v("smscode",msg.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginback:
                finish();
                break;
            case R.id.getsmsbtn:
                onGetSms();
                break;
            case R.id.loginButton:
                onLoginClick();
                break;
            default:
                break;
        }
    }

    private void popToast(String msg){
        Toast toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    private void onLoginClick(){
        String phone = phoneNumberET.getText().toString();
        String smsCode = smsCodeET.getText().toString();
        if(phone.length() == 0)
        {
            popToast("请输入手机号码");
            return;
        }
        if (smsCode.length() == 0)
        {
            popToast("请输入手机验证码");
            return;
        }
        // Only emptiness is checked; the number and code are sent as typed. On success
        // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which, when MainActivity is
        // already in the task, closes the screens above it, this one included.
        httpRequestManager.getInstance(this).userloginWithCodeAndPhone(smsCode, phone, new httpHandler() {
            public void onSuccess(httpHandler.LoginEnum loginType,String result,userInfoModel model){
                Log.v("login_httpOnSuccess",model.toString());
                popToast("登录成功");
                Intent intent = new Intent(PhoneLoginPageFragment.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("selected",selectedTabBar);
                startActivity(intent);
            }
            public void onFailed(httpHandler.LoginEnum loginType,String error){
                Log.v("login_httpOnfailed",error);
                popToast("登录失败");
            }
        });


    }

    private TimerTask task;
    private Timer smsCountTimer;
    private int smsCount = 0;
    private void onGetSms(){
        if(phoneNumberET.getText().toString().length() <= 0)
        {
            popToast("请输入手机号码");
            return;
        }
        mSmsRequest.requestSmsCode(phoneNumberET.getText().toString());
        startTimer();
    };

    private void startTimer() {
        // The button stays disabled for the whole countdown, so onGetSms cannot start a second
        // timer while one runs.
        getSmsBtn.setEnabled(false);
        smsCount = 60;
        if (smsCountTimer == null) {
            smsCountTimer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the timer thread, so the button is only touched through
                    // myHandler, which is sent the count of this tick. The ticks at 1 s, 2 s and so
                    // on show 60 down to 1. The tick at about 61 s finds 0 and enables the button
                    // again.
                    if (smsCount == 0) {
                        myHandler.sendEmptyMessage(2);
                        stopTimer();
                        return;
                    }
                    myHandler.obtainMessage(1, smsCount, 0).sendToTarget();
                    smsCount--;
                }
            };
        }

        // Both are always non-null here, as each was created above when missing. stopTimer nulls
        // them, so each countdown gets a fresh Timer and TimerTask, which matters because a
        // cancelled Timer or an already scheduled task cannot be scheduled again.
        if (task != null && smsCountTimer != null )
            smsCountTimer.schedule(task, 1000, 1000);
    }

    /**
     * Called from the timer thread when the count reaches 0 and from onDestroy; cancelling the
     * Timer from inside its own task lets that run finish and schedules no further runs.
     */
    private void stopTimer() {
        if (smsCountTimer != null) {
            smsCountTimer.cancel();
            smsCountTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and its
     * messages run there. Message 1 (0x01) shows arg1 through %02d, 60 as "60" and 5 as "05";
     * message 2 restores the label and re-enables the button.
     */
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x01) {
                // 更新视图
                getSmsBtn.setText(String.format("%02d", msg.arg1));
            } else if (msg.what == 0x002) {
                getSmsBtn.setText("获取验证码");
                getSmsBtn.setEnabled(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise keep ticking into the closed screen's button.
        stopTimer();
        if(mSmsRequest!=null){
            mSmsRequest.destroyHandler();
        }
    }
}
