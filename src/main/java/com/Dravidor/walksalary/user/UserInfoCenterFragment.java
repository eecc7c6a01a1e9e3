/*
 * An activity that lists the user's avatar, nickname and invite code, taken from the shared user
 * model. Tapping the nickname row opens NickNameModifyFragment, and the back text closes this
 * screen.
 */
package com.Dravidor.walksalary.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;
import java.util.List;

public class UserInfoCenterFragment extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView backText;//返回按钮
    private ListView listView;
    private List<UserInfoListViewData> mData;
    private UserInfoListViewAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_userinfo);
        // 导入数据
        userInfoModel userInfo = userInfoModel.getInstance(this);
        // Rows are built only once, in onCreate, so a name changed in the editor appears here only
        // after this activity is created again.
        mData = new LinkedList<>();
        // The adapter picks the head-image layout by this description. The empty info is never
        // shown, because that layout has no value field.
        mData.add(new UserInfoListViewData("头像", 0, ""));
        mData.add(new UserInfoListViewData("昵称", 0, userInfo.getNickName()));
        mData.add(new UserInfoListViewData("邀请码", 0, userInfo.getInviteCode()));
        adapter = new UserInfoListViewAdapter((LinkedList<UserInfoListViewData>) mData, LayoutInflater.from(this));

        // bindViews must run after the adapter is built, because it sets the adapter on the list.
        bindViews();
    }

    private void bindViews() {
        listView = findViewById(R.id.userinfoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        backText = findViewById(R.id.userinfoback);
        backText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userinfoback) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the nickname row (the second) reacts; it opens the nickname editor.
        if (position == 1) {
            startActivity(new Intent(this, NickNameModifyFragment.class));
        }
    }
}
