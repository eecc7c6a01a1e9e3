/*
 * Reads the current user's invite code when the screen is built, shows it, and routes three
 * clickable views to one click handler. The copy view puts that same stored code on the clipboard
 * and shows a toast. The share button picks one downloaded share image at random, decodes it from
 * its file path and hands the bitmap to WeChatSDK. The back view closes the screen.
 */
package com.Dravidor.walksalary.InviteFriend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.ClipboardUtils;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.WeChat.WeChatSDK;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows the user's invite code, lets it be copied to the clipboard and shares a share image to
 * WeChat.
 */
public class InviteFriendsActivity extends Activity implements View.OnClickListener {

    private TextView inviteCodeTextView;
    private TextView inviteCodeFuzhi;
    private TextView backText;
    private Button weixinShareBtn;

    /**
     * Filled once from userInfoModel in bindViews, so it reflects the user model at creation time;
     * the copy action reuses it rather than reading the model again.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        bindViews();
    }

    private void bindViews(){
        inviteCode = userInfoModel.getInstance(this).getInviteCode();
        backText = (TextView) findViewById(R.id.invitePage_back);
        backText.setOnClickListener(this);
        inviteCodeTextView = (TextView) findViewById(R.id.invitepage_code);
        inviteCodeTextView.setText(inviteCode);
        inviteCodeFuzhi = (TextView) findViewById(R.id.invitepage_fuzhi);
        inviteCodeFuzhi.setOnClickListener(this);
        weixinShareBtn = (Button) findViewById(R.id.invitepage_weixinshare);
        weixinShareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invitePage_back:{
                finish();
                break;
            }
            case R.id.invitepage_fuzhi:{
                ClipboardUtils.setClipboard(ClipboardUtils.getInstance(this),inviteCode);
                Util.popToast("复制成功！",this);
                break;
            }
            case R.id.invitepage_weixinshare:{
                // Shares one of the share images that ConfigManager has downloaded.
                ArrayList<String> images = ConfigManager.getInstance(this).shareImages;
                // nextInt(size) gives an index from 0 to size-1, so with three paths each of 0, 1
                // and 2 can be picked; an empty list skips decoding and passes a null bitmap on to
                // WeChatSDK.
                Bitmap bitmap = images.isEmpty() ? null : BitmapFactory.decodeFile(images.get(new Random().nextInt(images.size())));
                WeChatSDK.shareImageWx(this, bitmap);
                break;
            }
            default:
                break;
        }

    }
}
