/*
 * An activity that edits the user's nickname. It fills the field from the shared user model. On
 * save it checks the input, writes the new name into the model and uploads the user info. Success
 * shows a toast and closes the screen. Failure shows a toast and puts the old name back in the
 * model, so the new name stays in the model only while the upload is pending or after it succeeds.
 */
package com.Dravidor.walksalary.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.httpRequest.httpUploadUserHandler;

public class NickNameModifyFragment extends Activity implements View.OnClickListener {
    TextView backView;
    TextView saveView;
    //昵称编辑框
    EditText nickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_modifynickname);

        bindViews();

    }

    private void bindViews() {
        backView = findViewById(R.id.modifynicknameback);
        saveView = findViewById(R.id.modifynicknamesave);
        nickNameEdit = this.findViewById(R.id.nicknameEdit);


        userInfoModel userInfo = userInfoModel.getInstance(this);
        nickNameEdit.setText(userInfo.getNickName());
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modifynicknameback:
                //直接就返回
                finish();
                break;
            case R.id.modifynicknamesave:
                //返回之前把数据也上传一下
                upLoadNickName();
            default:
                break;

        }

    }

    private void upLoadNickName() {
        //获取编辑框的昵称
        String nickName = nickNameEdit.getText().toString();
        // Empty input shows a toast and keeps the screen open. Text made only of spaces passes
        // this check.
        if (nickName.length() == 0){
            //请输入昵称
            Util.popToast("请输入昵称",this);

            return;
        }

        userInfoModel userInfo = userInfoModel.getInstance(this);
        String oldNickname = userInfo.getNickName();
        // A name equal to the current one is rejected before any request is sent.
        if (nickName.equals(userInfo.getNickName())){
            Util.popToast("请输入新昵称",this);
            return;
        }

        //先改本地数据，再上传到服务器
        userInfo.nickname = nickName;

        httpRequestManager requestInstance = httpRequestManager.getInstance(this);
        requestInstance.uploadUserInfo(new httpUploadUserHandler() {
            @Override
            public void onSuccess() {
                Util.popToast("昵称修改成功",NickNameModifyFragment.this);
                //返回
                NickNameModifyFragment.this.finish();
            }

            @Override
            public void onFailed() {
                // The screen stays open after a failure, so the user can edit the name and save
                // again.
                Util.popToast("昵称修改失败",NickNameModifyFragment.this);
                userInfo.nickname = oldNickname;
            }
        });

    }
}
