/*
 * Lets the user type an invite code and submit it to the server through httpRequestManager,
 * reporting the outcome with a toast. The reply is read as a response with a map body, and its
 * status field decides between the success and failure toasts. A network failure and any status
 * other than 1 both end in the same failure toast. The screen stays open in every case, so the
 * user can correct the code and submit again.
 */
package com.Dravidor.walksalary.InviteFriend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class WriteInviteCodeActivity extends Activity implements View.OnClickListener {

    private TextView backText;
    private Button commitBtn;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writeinvitecode);
        bindViews();
    }

    private void bindViews(){
        backText = (TextView)findViewById(R.id.writeinvitecode_back);
        backText.setOnClickListener(this);
        commitBtn = (Button)findViewById(R.id.writeinvitecode_uploadbtn);
        commitBtn.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.WriteInviteCode_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.writeinvitecode_back:{
                finish();
                break;
            }
            case R.id.writeinvitecode_uploadbtn:{
                // The text is sent exactly as typed; an empty field goes out as an empty string,
                // since no check stops it here.
                String code = codeEdit.getText().toString();
                httpRequestManager.getInstance(this).writeInviteCode(code, new httpNormalHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        Response<Map> ResponseBodyResponse = (Response<Map>)result;
                        // The map body is wrapped as JSON so optInt can read status; a missing or
                        // non-numeric status gives 0 and so falls into the failure branch.
                        JSONObject js = new JSONObject(ResponseBodyResponse.body());
                        int status = js.optInt("status");
                        if(status == 1){
                            Util.popToast("邀请码提交成功",WriteInviteCodeActivity.this);
                        } else {
                            Util.popToast("邀请码提交失败",WriteInviteCodeActivity.this);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        Util.popToast("邀请码提交失败",WriteInviteCodeActivity.this);
                    }
                });
                break;
            }
            default:
                break;
        }


    }
}
