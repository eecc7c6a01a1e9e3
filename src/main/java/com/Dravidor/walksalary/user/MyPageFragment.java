/*
 * Builds the personal page: a list of four entries under a header that shows the nickname, invite
 * code, gold and money, and links to login, withdrawal, invite-code entry and the message center.
 * onCreateView builds the header and the list. onResume refreshes the header from the shared user
 * model through updateUI, shows the bottom bar and reports the page start to the analytics agent;
 * onPause reports the page end. Header taps first go through LoginPageFragment.loginIfNeed. List
 * taps open activities by row position, with the header counted as position 0.
 */
package com.Dravidor.walksalary.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Dravidor.walksalary.BodyData.bodyDataFragment;
import com.Dravidor.walksalary.CommonUtil.ClipboardUtils;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.InviteFriend.InviteFriendsActivity;
import com.Dravidor.walksalary.InviteFriend.WriteInviteCodeActivity;
import com.Dravidor.walksalary.Login.LoginPageFragment;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.MessageCenter.MessageCenterActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.Setting.SettingFragment;
import com.Dravidor.walksalary.StepInfo.StepInfoFragment;
import com.Dravidor.walksalary.takeMoney.takeCashActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class MyPageFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private List<MyPageListViewData> mdata = null;
    private MyPageListViewAdapter mAdapter = null;
    private MainActivity mActivity;
    private TextView mypageGoldText;
    private TextView mypageMoneyText;
    private TextView nickNameTextView;
    private TextView loginTextView;                // 登录界面按钮设置 (动态设置)
    private RelativeLayout gotoTakeCashLayout;     //跳转到提现界面
    private LinearLayout gotoLoginLayout;          // 跳转到登录
    private Button mypagefuzhi;                    // 复制邀请码按钮
    private TextView gotoWriteInviteCode;          // 跳转到写邀请码
    private TextView gotoMessageCenterText;        // 跳转到消息页面

    /**
     * The owning activity is kept and used as the context for intents, the login check, the user
     * model and the bottom bar.
     */
    public MyPageFragment(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mypage, viewGroup, false);
        listView = rootView.findViewById(R.id.myPageListView);
        // The header is inflated without a parent and then added to the list, so it scrolls with
        // the rows and pushes each row's position up by one.
        View headerView = inflater.inflate(R.layout.mypage_listview_heardview, null, false);

        // User info
        nickNameTextView = headerView.findViewById(R.id.mypage_nickname);
        loginTextView = headerView.findViewById(R.id.loginText);
        gotoTakeCashLayout = headerView.findViewById(R.id.mypage_gototakecash);
        gotoTakeCashLayout.setOnClickListener(this);
        gotoLoginLayout = headerView.findViewById(R.id.mypage_gotoLogin);
        gotoLoginLayout.setOnClickListener(this);
        mypageGoldText = headerView.findViewById(R.id.mypage_gold);
        mypageMoneyText = headerView.findViewById(R.id.mypage_money);
        mypagefuzhi = headerView.findViewById(R.id.mypage_fuzhi);
        mypagefuzhi.setOnClickListener(this);

        gotoWriteInviteCode = headerView.findViewById(R.id.mypage_gotoWriteInviteCode);
        gotoWriteInviteCode.setOnClickListener(this);

        gotoMessageCenterText = headerView.findViewById(R.id.mypage_gotomessagecenter);
        gotoMessageCenterText.setOnClickListener(this);

        RoundImageView roundImageView = headerView.findViewById(R.id.headerimage);
        String imageurl = "http://ww2.sinaimg.cn/large/610dc034jw1fa42ktmjh4j20u011hn8g.jpg";
        // Picasso loads the avatar in the background into the round image view.
        Picasso.with(getContext()).load(imageurl).into(roundImageView);

        // Row order matters, because onItemClick maps positions 1 to 4 to these four entries in
        // this order.
        mdata = new LinkedList<MyPageListViewData>();
        mdata.add(new MyPageListViewData("邀请好友", R.mipmap.ic_launcher));
        mdata.add(new MyPageListViewData("身体数据", R.mipmap.ic_launcher));
        mdata.add(new MyPageListViewData("步数记录", R.mipmap.ic_launcher));
        mdata.add(new MyPageListViewData("设置", R.mipmap.ic_launcher));
        // The cast holds because mdata was just created as a LinkedList.
        mAdapter = new MyPageListViewAdapter((LinkedList<MyPageListViewData>) mdata, inflater);
        listView.addHeaderView(headerView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        //判断是否需要登录
        boolean retValue = LoginPageFragment.loginIfNeed(mActivity, 2);
        if (retValue) return;
        Intent intentGoto = null;
        switch (v.getId()) {
            // Copying puts the invite code on the clipboard and shows a toast. It opens nothing,
            // so intentGoto stays null and no activity is started.
            case R.id.mypage_fuzhi:
                userInfoModel userInfo = userInfoModel.getInstance(mActivity);
                String invitecode = userInfo.getInviteCode();
                ClipboardUtils.setClipboard(ClipboardUtils.getInstance(mActivity), invitecode);
                Util.popToast("邀请码已复制", mActivity);
                break;
            case R.id.mypage_gotoLogin:
                // UserInfoCenterFragment is an Activity, so it can be started directly with an
                // intent.
                intentGoto = new Intent(mActivity, UserInfoCenterFragment.class);
                break;
            case R.id.mypage_gototakecash:
                intentGoto = new Intent(mActivity, takeCashActivity.class);
                break;
            case R.id.mypage_gotoWriteInviteCode:
                intentGoto = new Intent(mActivity, WriteInviteCodeActivity.class);
                break;
            case R.id.mypage_gotomessagecenter:
                intentGoto = new Intent(mActivity, MessageCenterActivity.class);
                break;
        }
        if (intentGoto != null) {
            startActivity(intentGoto);
        }
    }

    /**
     * Reads the login state from the shared user model each time it runs. When logged in, it shows
     * the nickname, the invite code, the gold and the copy button. Otherwise it shows a fixed
     * guest name, a login prompt and dashes for both amounts, and hides the copy button.
     */
    public void updateUI() {

        userInfoModel userInfo = userInfoModel.getInstance(getContext());
        if (userInfo.loginstate) {
            nickNameTextView.setText(userInfo.getNickName());
            mypagefuzhi.setVisibility(View.VISIBLE);
            loginTextView.setText(String.format("邀请码:%s", userInfo.getInviteCode()));
            setCurrentGoldAndMoney(userInfo.gold);
        } else {
            nickNameTextView.setText("游客772805");
            loginTextView.setText("点击登录");
            // Any negative value makes setCurrentGoldAndMoney print dashes instead of numbers.
            setCurrentGoldAndMoney(-1);
            // 要隐藏复制文本框
            mypagefuzhi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class string, and it must match the one passed to onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().toString());
        //刷新页面界面
        updateUI();
        // The bottom bar is shown again each time this page resumes, because other screens may
        // have hidden it.
        mActivity.setBottomBarVisible(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
    }

    /**
     * Money is gold divided by 10000, printed with two decimals. For example, 25000 shows 25000
     * and 2.50.
     */
    private void setCurrentGoldAndMoney(int gold) {
        if (gold < 0) {
            mypageMoneyText.setText("--");
            mypageGoldText.setText("--");
        } else {
            mypageGoldText.setText(String.valueOf(gold));
            String str = String.format("%.02f", gold / 10000.f);
            mypageMoneyText.setText(str);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getFragmentManager().beginTransaction();
        Intent intent = null;
        // position 0 是列表头部
        if (position == 1) {
            intent = new Intent(mActivity, InviteFriendsActivity.class);
        } else if (position == 2) {
            intent = new Intent(mActivity, bodyDataFragment.class);
        } else if (position == 3) {
            intent = new Intent(mActivity, StepInfoFragment.class);
        } else if (position == 4) {
            intent = new Intent(mActivity, SettingFragment.class);
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
