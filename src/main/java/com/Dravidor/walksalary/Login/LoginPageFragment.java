/*
 * Login entry screen that other screens reach through loginIfNeed. It carries the caller's tab
 * tag, read from the "selected" extra with 0 as default, on to the phone login screen so the tag
 * can travel further after login. Back closes it.
 */
package com.Dravidor.walksalary.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.user.userInfoModel;

public class LoginPageFragment extends Activity implements View.OnClickListener {
    TextView backView;
    Button phoneNumberBtn;

    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        backView = (TextView)findViewById(R.id.back);
        backView.setOnClickListener(this);
        phoneNumberBtn = (Button)findViewById(R.id.phonelogin);
        phoneNumberBtn.setOnClickListener(this);
        Intent intent = getIntent();
        selected = intent.getIntExtra("selected",0);
    }

    /**
     * Returns true only when the user model says not logged in and the login screen has just been
     * started, so a caller can stop its own action; when already logged in it starts nothing and
     * returns false.
     */
    public static boolean loginIfNeed(Activity vc,int tag){
        boolean flag = false;
        if(userInfoModel.getInstance(vc).loginstate==false)
        {
            Intent intent = new Intent(vc, LoginPageFragment.class);
            intent.putExtra("selected",tag);
            vc.startActivity(intent);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.phonelogin:
                Intent intent = new Intent(this,PhoneLoginPageFragment.class);
                intent.putExtra("selected",selected);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
