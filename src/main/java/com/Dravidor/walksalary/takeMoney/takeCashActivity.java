/*
 * Lets the user pick one of six withdrawal amounts and submit a cash withdrawal to a typed WeChat
 * account. bindViews wires the back, record and submit controls and the six amount buttons, and
 * shows the user's current gold. onClick then routes every tap. Amount taps update the shared
 * selected index and restyle the buttons. The submit tap reads that index to work out the gold
 * cost and sends it through the network manager. A toast appears only when the server reports a
 * status other than 1 or the request fails.
 */
package com.Dravidor.walksalary.takeMoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class takeCashActivity extends Activity implements View.OnClickListener {
    /**
     * Index into rmbs of the chosen amount. It starts at 0, so submitting without tapping any
     * amount withdraws the first entry, 1.
     */
    private int selected = 0;
    /**
     * Amounts offered by the six buttons, in button order. Each costs its value times 10000 gold,
     * so 30 needs 300000.
     */
    private final int[] rmbs = new int[]{1, 2, 5,10,30,50};

    private TextView backText;//提现返回按钮
    private Button takecashRecord;
    /**
     * Position i holds the button with view id takecashNumbtn_i and stands for rmbs[i].
     */
    private Button[] moneyBtn;//button数组
    private EditText accountET;
    private TextView needGoldText;
    private Button gotoTakecash;
    private TextView currentgoldTextView;
    private TextView gotoBindWeixin;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takecash);
        bindViews();
    }

    private void bindViews() {
        //实现返回按钮
        backText = (TextView) findViewById(R.id.takecashback);
        backText.setOnClickListener(this);
        //提现记录按钮
        takecashRecord = (Button)findViewById(R.id.takecashrecode);
        takecashRecord.setOnClickListener(this);
        //微信账号编辑框
        accountET = (EditText)findViewById(R.id.setWeixinAccount);

        moneyBtn = new Button[6];
        
        // Ids are looked up by name at runtime, from takecashNumbtn_0 to takecashNumbtn_5, so the
        // layout must define all six. A missing name makes getIdentifier return 0, findViewById
        // return null, and setOnClickListener throw.
        for (int i = 0; i < moneyBtn.length; i++) {
            String btnId = "takecashNumbtn_" + i;                    // id 字符串
            int resId = getResources().getIdentifier(btnId, "id", getPackageName());          // id
            moneyBtn[i] = findViewById(resId);
            moneyBtn[i].setOnClickListener(this);                       // 注册监听事件
        }

        needGoldText = findViewById(R.id.needgoldTextView);
        gotoTakecash = findViewById(R.id.gototakecash);
        gotoTakecash.setOnClickListener(this);//设置提现按钮

        // Gold is read once from the shared user model, so this label keeps the value it had when
        // the activity was created.
        userInfoModel userInfoInstance = userInfoModel.getInstance(this);

        currentgoldTextView = findViewById(R.id.currentgoldcount);

        currentgoldTextView.setText(String.valueOf(userInfoInstance.gold));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takecashback:
                finish();
                break;
            case R.id.takecashrecode:
                //打开
                Intent intent = new Intent(this, TakeCashRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.gototakecash:
                // 开始提现
                String account = accountET.getText().toString();
                // An empty account stops here with a toast, before any network call is made.
                if (account==null||account.length()==0){
                    Util.popToast("请填写微信账号",this);
                    return;
                }
                //多少钱
                int takeGold = rmbs[selected]*10000;
                httpRequestManager networkInstance = httpRequestManager.getInstance(this);
                networkInstance.uploadTakeCashInfo(account, 1, takeGold, new httpNormalHandler() {
                    @Override
                    public void onSuccess(Object s) {
                        //根据返回的状态码判断是否提现成功
                        Response<Map> directResponse = (Response<Map>) s;
                        JSONObject retObject = new JSONObject(directResponse.body());
                        // optInt yields 0 when status is missing or not numeric, which is treated
                        // as a failure. A status of 1 shows nothing.
                        int status = retObject.optInt("status");
                        if (status != 1){
                            Util.popToast("提现失败！",takeCashActivity.this);
                        }


                    }
                    @Override
                    public void onFailed(Object s) {
                        //不成功弹出网络异常
                        Util.popToast("网络异常！",takeCashActivity.this);
                    }
                });

                break;
            // Any other view is treated as an amount button. The tapped one becomes selected, with
            // the rounded background and white text, and the label shows its gold cost. All the
            // others go back to the bordered style.
            default:
                for (int i = 0; i < moneyBtn.length; i++) {
                    if (v.getId() == moneyBtn[i].getId()) {
                        selected = i;
                        moneyBtn[i].setBackgroundResource(R.drawable.button_rounded);
                        needGoldText.setText(String.valueOf(rmbs[i]*10000));
                        moneyBtn[i].setTextColor(getResources().getColor(R.color.bg_white));
                    } else {
                        moneyBtn[i].setBackgroundResource(R.drawable.button_board);
                        moneyBtn[i].setTextColor(getResources().getColor(R.color.TextColor333333));
                    }
                }
                break;
        }

    }



}
