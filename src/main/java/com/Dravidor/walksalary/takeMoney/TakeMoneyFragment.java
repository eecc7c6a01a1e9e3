/*
 * Drives the earn-coins tab: a list of daily missions under a header that shows the coin balance
 * and a seven-day sign-in strip. onCreateView builds placeholder missions from the local arrays.
 * getTaskList, run on resume and on pull-to-refresh, then replaces those rows and the sign-in
 * state with the server's data. Taps on sign-in buttons go to onClick and taps on mission rows go
 * to onClickView; each either calls the server or starts a reward video, whose result comes back
 * through onRewardVideoAdvSuccess. mdata is the same list the adapter holds, and signStateData is
 * shared by the strip, the click handler and every response callback, each of which redraws
 * through updateSignView or updateGoldText.
 */
package com.Dravidor.walksalary.takeMoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvHandler;
import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvManager;
import com.Dravidor.walksalary.BodyData.bodyDataFragment;
import com.Dravidor.walksalary.CommonUtil.MessageDialogManager;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.InviteFriend.InviteFriendsActivity;
import com.Dravidor.walksalary.InviteFriend.WriteInviteCodeActivity;
import com.Dravidor.walksalary.Login.LoginPageFragment;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.Setting.SettingFragment;
import com.Dravidor.walksalary.commonUI.ProgressDialogUtil;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * One instance acts as the adapter's row-tap handler, the listener for all seven sign-in buttons
 * and the reward video callback, so all three kinds of events land here.
 */
public class TakeMoneyFragment extends Fragment implements UserTodayMissionAdapter.doMissionHandler, View.OnClickListener, RewardVideoAdvHandler {

    /**
     * Mission ids numbered from 1, while the list, the arrays below and the switch in onClickView
     * index missions from 0.
     */
    public static int MissionID_WatchRewardVideo = 1;
    public static int MissionID_TargetStep = 2;
    public static int MissionID_InviteFriend = 3;
    public static int MissionID_WriteInviteCode = 4;
    public static int MissionID_WriteBodyData = 5;
    public static int MissionID_BindPhoneNumber = 6;
    public static int MissionID_BindWeChat = 7;
    public static int MissionID_OpenSignWakeUp = 8;
    public static int MissionID_TakeCashFirstTimeFinish = 9;
    public static int MissionID_ShareEveryDay = 10;


    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private List<UserTodayMissionData> mdata;
    private View headerView;
    private UserTodayMissionAdapter adapter;
    private Button[] signButton;
    private TextView[] signDayText;
    private TextView myGoldText;
    private TextView signeddays;

    private TextView signedGold;

    /**
     * Mission titles shown until the server list arrives. desArray, totalMissionCount and
     * cangetGoldNum are parallel arrays, so entry i of each describes the same mission. All three
     * need nine entries for the loop in onCreateView.
     */
    private final String[] desArray = {
            "看福利视频赚金币",
            "目标步数",
            "邀请好友赚金币",
            "填写邀请码",
            "填写身体数据",
            "绑定手机号",
            "绑定微信号",
            "开启签到提醒",
            "完成第一笔提现奖励"};

    
    private final int[] totalMissionCount = {
            9,//观看视频任务次数
            1,//目标步数任务次数
            1,//邀请好友赚金币任务次数
            1,//填写邀请码任务次数
            1,//填写身体数据任务次数
            1,//绑定手机号次数
            1,//填写微信号
            1,//开启签到提醒任务次数
            1//完成第一笔提现任务次数
    };

    /**
     * Default reward per mission. When the total count is above 1 the row also shows progress, so
     * the video mission reads "(0/9) +50".
     */
    private final int[] cangetGoldNum = {
            50,//观看视频任务能得到的金币数量
            50,//目标步数任务能得到的金币数量
            2000,//邀请好友赚金币任务数量
            1000,//填写邀请码任务能的到的金币数量
            20,//填写身体数据任务得到的金币数量
            700,//绑定手机号能得到的金币数量
            300,//绑定微信号能得到的金币数量
            100,//开启签到通知能获得的金币数量
            10//完成第一笔提现能得到的金币数量
    };

    //连续签到每天可得的金币数量
    private final int[] signdaysGold = {
            18,
            28,
            38,
            58,
            68,
            88,
            188
    };
    /**
     * Host activity, used as the Context for requests, dialogs, toasts and intents.
     */
    private MainActivity mActivity;

    public TakeMoneyFragment(MainActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Shows the balance in coins and in yuan at 10000 coins per yuan, so 12345 becomes "12345 ≈
     * 1.23元". myGoldText is bound in onCreateView, so this can only run after that.
     */
    public void updateGoldText(){
        userInfoModel modelInstance = userInfoModel.getInstance(mActivity);
        float inputGold = (float)modelInstance.gold / 10000.0f;

        String myGold = String.format("%d ≈ %.02f元",modelInstance.gold,inputGold);
        myGoldText.setText(myGold);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_takemoney, container, false);

        listView = view.findViewById(R.id.takemoneyListView);

        //listHeader
        headerView = inflater.inflate(R.layout.taklemoney_listviewheader, null, false);

        //获取签到按钮
        signButton = new Button[7];
        signDayText = new TextView[7];

        // These views are looked up on headerView, not on view, because the header is a separate
        // inflation that is added to the list later.
        myGoldText = headerView.findViewById(R.id.takemoneylistView_golddes);
        signeddays = headerView.findViewById(R.id.takeMoney_signeddays);  //已连续签到x天
        signedGold = headerView.findViewById(R.id.takeMoney_todaySignGolds); //今日签到可得x金币

        updateGoldText();

        // Resolves the ids signnum_0..signnum_6 and signday_0..signday_6 by name at runtime. The
        // layout must define all fourteen, because updateSignView uses every slot.
        for(int index = 0;index<7;index++){
            String signdayString = "signnum_" + index;
            int signdayResID = getResources().getIdentifier(signdayString,"id",mActivity.getPackageName());
            signButton[index] = headerView.findViewById(signdayResID);

            String signdayTextString = "signday_" + index;
            int signdayTextResID = getResources().getIdentifier(signdayTextString,"id",mActivity.getPackageName());

            signDayText[index] = headerView.findViewById(signdayTextResID);
        }

        //更新签到状态
        signStateData = new SignStateData();
        // Whatever init sets is what the strip shows until getTaskList overwrites signTotalDays,
        // isSigned, doubleToken and isTaked.
        signStateData.init();
        updateSignView();

        //获取任务信息
        mdata = new LinkedList<UserTodayMissionData>();
        // Placeholder rows keep the field default 0 for id and finishCount, except the body-data
        // row, until the server list replaces them.
        userInfoModel modelInstance = userInfoModel.getInstance(getContext());
        for(int index = 0;index<9;++index){
            UserTodayMissionData oneMission = new UserTodayMissionData();
            oneMission.totalCount = totalMissionCount[index];
            oneMission.description = desArray[index];
            oneMission.golds = cangetGoldNum[index];
            oneMission.isGetGold = false;//是否已经领取金币

            // The preferences file is named per user by uuid, so one account's one-time missions
            // are not marked for another.
            String userDefaultName = String.format("OneTimeMission_%d",modelInstance.uuid);
            SharedPreferences oneTimeMission = getContext().getSharedPreferences(userDefaultName,Context.MODE_PRIVATE);

            // Only the body-data mission has a locally stored completion flag. A true flag makes
            // finishCount 1, and with isGetGold false the row then shows the claim label.
            if(index == 4){  //身体数据上传查询本地是否有保存，没有则还是未完成状态
                boolean hasWriteBodyData = oneTimeMission.getBoolean("writeBodyData",false);
                oneMission.finishCount = hasWriteBodyData ? 1 : 0;
            }

            mdata.add(oneMission);
        }

        // The adapter keeps this same LinkedList, so later clear and add calls on mdata change
        // what it shows. The cast holds because mdata is created as a LinkedList just above.
        adapter = new UserTodayMissionAdapter((LinkedList<UserTodayMissionData>) mdata,inflater);
        adapter.setHandler(this);
        listView.setAdapter(adapter);
        // The positions reported to onClickView come from the adapter's own getView, so they index
        // mdata directly and do not count this header.
        listView.addHeaderView(headerView);


        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.takemoneyPtrLayout);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mActivity);
        header.setPadding(0,PtrLocalDisplay.dp2px(15),0,0);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 1.5 s delay this sends the request and closes the header at once,
                // without waiting for the reply. The progress dialog from getTaskList covers the
                // wait.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTaskList();
                        ptrFrameLayout.refreshComplete();
                    }
                },1500);
            }
        });
        return view;
    }

    private SignStateData signStateData;

    /**
     * Redraws the strip from signStateData, where signTotalDays already includes today once
     * signed. With 2 days and not signed, it shows 38 coins for today, disables buttons 0 and 1
     * and enables button 2. After signing, with 3 days, it shows 58 for tomorrow, and button 2
     * becomes the doubling button until isTaked is set.
     */
    private void updateSignView(){

        //最大签到次数只有7
        int signedMaxSet = 7;
        int signedCount = signStateData.signTotalDays;
        // A full week wraps to index 0, so after seven days the shown reward is the first day's 18
        // coins.
        if(signedMaxSet == signedCount)
            signedCount = 0;

        //今日签到可以得到的gold
        int todaySignedGold = signdaysGold[signedCount];

        //今日是否已经签到
        int signedPlus = signStateData.signTotalDays;
        // Once signed, the amount shown is the next day's, because signTotalDays already counts
        // today and so indexes tomorrow's slot.
        String todayOrTomo = "今日";
        if(!signStateData.isSigned){//如果今天还没有签到
            signedPlus += 1;//签到个数+1
        }else{//如果今天已经签到了，则今日签到数量和连续签到天数相同【不要在这+1】
            todayOrTomo = "明日";
        }

        //更新连续签到消息
        String signeddaysDes = String.format("已连续签到%d天",signStateData.signTotalDays);
        signeddays.setText(signeddaysDes);

        //更新今日签到可以获得金币
        String signedGolds = String.format("%s签到可得%d金币",todayOrTomo,todaySignedGold);
        signedGold.setText(signedGolds);

        // Every button gets this fragment as its listener, even disabled ones, and onClick filters
        // by day. Each pass resets the label to "N天" before the state checks may overwrite it.
        for(int index = 0;index<7;++index){
            signButton[index].setText(String.valueOf(signdaysGold[index]));
            //给签到按钮添加监听器
            signButton[index].setOnClickListener(this);

            //更新每个button 的天数状态
            signDayText[index].setText(String.format("%d天",index+1));

            // Zero-based index of today's button. It equals signTotalDays before signing and
            // signTotalDays - 1 after, so both cases point at the day being signed.
            int realSignedPlus = signedPlus-1;
            if(realSignedPlus > index){//如果按钮序号<签到个数,则代表已经签过到了
                signButton[index].setEnabled(false);
                signDayText[index].setText("已签");
            }else if(realSignedPlus == index){  //允许签到
                if(signStateData.isSigned){//如果已签到，则看视频后可以双倍领取今日金币，此时如果又选择了继续签到，这时候可以提示看视频了
                    if(signStateData.isTaked){//如果已领取双倍金币
                        signButton[index].setEnabled(false);
                        signDayText[index].setText("已签");
                    }else{
                        signButton[index].setEnabled(true);
                        signDayText[index].setText("翻倍");
                    }
                }else{
                    signButton[index].setEnabled(true);
                }
            }
        }
    }

    /**
     * Slot key passed to the reward video manager, both for the mission video and for sign-in
     * doubling.
     */
    private final String rewardAdvSlotId = "REWARD_VIDEO_SLOT_ID";

    //当点击签到按钮后
    @Override
    public void onClick(View v) {
        // day becomes the tapped button's zero-based index, matched by its resource id.
        int day = 0;
        switch (v.getId()){
            case R.id.signnum_0:
                day = 0;
                break;
            case R.id.signnum_1:
                day = 1;
                break;
            case R.id.signnum_2:
                day = 2;
                break;
            case R.id.signnum_3:
                day = 3;
                break;
            case R.id.signnum_4:
                day = 4;
                break;
            case R.id.signnum_5:
                day = 5;
                break;
            case R.id.signnum_6:
                day = 6;
                break;
            default:
                break;
        }

        // Doubling applies only to the button of the day just signed: with 3 days signed today,
        // button 2 matches because 3 == 2 + 1. The last loadAdv argument, 1, matches the doubling
        // case in onRewardVideoAdvSuccess.
        if((signStateData.signTotalDays == day+1) && signStateData.isSigned && !signStateData.isTaked){
            //播放激励视频获取今日金币（操作类型1：签到双倍金币）
            RewardVideoAdvManager advManage = RewardVideoAdvManager.getInstance(mActivity);
            advManage.setRewardVideoAdvHandler(this);
            advManage.loadAdv(rewardAdvSlotId,1,mActivity,1);
        }else if(signStateData.signTotalDays == day && !signStateData.isSigned){
            //签到-(只有点击当天签到的按钮，才给予签到)
            httpRequestManager.getInstance(mActivity).signIn(new httpNormalHandler() {
                @Override
                public void onSuccess(Object object) {
                    Response<Map<String,Object>> signResponse = (Response<Map<String,Object>>)object;
                    JSONObject jsonData = new JSONObject(signResponse.body());
                    int status = jsonData.optInt("status");//签到请求结果
                    if(status == 1){
                        JSONObject data = jsonData.optJSONObject("data");//返回签到数据
                        JSONObject accountData = data.optJSONObject("account");//返回的用户数据
                        // Local state is advanced from the response instead of refetching the task
                        // list, so the strip redraws at once.
                        signStateData.isSigned = true;
                        signStateData.signTotalDays += 1;
                        //签到翻倍的token
                        JSONObject doubleJsonData = jsonData.optJSONObject("double_reward");
                        // A missing double_reward object leaves an empty token, which getTaskList
                        // also treats as already doubled.
                        signStateData.doubleToken = doubleJsonData == null ? "" : doubleJsonData.optString("token");
                        //更新用户本地数据
                        userInfoModel modelInstance = userInfoModel.getInstance(mActivity);
                        // coin and lock_coin from the account object replace the cached balances;
                        // a missing key reads as 0.
                        modelInstance.gold = accountData.optInt("coin");
                        modelInstance.lockgold = accountData.optInt("lock_coin");
                        updateGoldText();
                        //更新签到界面视图
                        updateSignView();
                    }else{
                        Util.popToast("签到失败！",mActivity);
                    }
                }

                @Override
                public void onFailed(Object object) {
                    Util.popToast("签到失败！",mActivity);
                }
            });
        }
    }

    //当激励视频结束后
    @Override
    public void onRewardVideoAdvSuccess(int operationType) {
        // Case 0 matches the loadAdv call in onClickView and case 1 the one in onClick, which pass
        // 0 and 1 as their last argument.
        switch (operationType){
            case 0://激励视频
                // Uses the server id of row 0, so this depends on the video mission being first in
                // task_list. Before the first fetch, that id is still the placeholder 0.
                UserTodayMissionData firstMission = mdata.get(0);
                //将任务完成状态上传服务器
                httpRequestManager.getInstance(mActivity).uploadTaskState(firstMission.id, new httpNormalHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        Response<Map<String,Object>> missionFinishResponse = (Response<Map<String,Object>>)object;
                        JSONObject jsonData = new JSONObject(missionFinishResponse.body());
                        int status = jsonData.optInt("status");

                        if(status == 1){
                            //刷新该界面
                            ptrFrameLayout.autoRefresh(true);
                        }
                    }
                    @Override
                    public void onFailed(Object object) {
                        Util.popToast("上传任务状态失败！",mActivity);
                    }
                });
                break;
            case 1://签到双倍金币
                // The server pays the double once for the sign-in's token; updateSignView then
                // disables today's button and shows it as signed.
                MessageDialogManager.payDoubleReward(mActivity, signStateData.doubleToken, new Runnable() {
                    @Override
                    public void run() {
                        signStateData.isTaked = true;
                        updateGoldText();
                        updateSignView();
                    }
                });
                break;
            default:
                break;
        }
    }
    /**
     * A failed video changes no state.
     */
    @Override
    public void onRewardVideoAdvError(int operationType) {
    }

    /**
     * Claims the coins of one finished mission by its server id, then marks it claimed in place
     * and saves the new total. After a claim, a single-count mission shows as claimed. A
     * repeatable one that is not full, such as 3 of 9 videos, falls back to status 0 and shows GO.
     */
    private void takeTaskGold(final UserTodayMissionData oneMission, final int position){
        //领取该任务的金币
        httpRequestManager.getInstance(mActivity).getTaskCoinWithTaskID(oneMission.id, new httpNormalHandler() {
            @Override
            public void onSuccess(Object object) {
                Response<Map<String,Object>> getTaskCoinresp = (Response<Map<String, Object>>) object;
                JSONObject respJson = new JSONObject((getTaskCoinresp.body()));

                int status = respJson.optInt("status");
                if(status == 1){//拿去金币成功
                    JSONObject data = respJson.optJSONObject("data");
                    int getCoin = data.optInt("coin");
                    int totalCoin = data.optInt("account_coin");

                    //双倍领取的token（如果不为空，则表示可以使用该token双倍获取金币）
                    JSONObject doubleJsonData = respJson.optJSONObject("double_reward");
                    String doubleToken = doubleJsonData.optString("token");


                    //将目前总金币更新到userInfoModel
                    userInfoModel modelInstance = userInfoModel.getInstance(mActivity);
                    // account_coin is the whole balance after the claim, so it replaces gold
                    // rather than having getCoin added to it.
                    modelInstance.gold = totalCoin;
                    modelInstance.saveUserInfoToDB();

                    //刷新一下视图，将刚领取的任务设置为已经领取状态
                    oneMission.isGetGold = true;

                    updateGoldText();
                    // oneMission is normally the element already at position, so this mainly
                    // triggers a redraw.
                    adapter.updateItemData(oneMission,position);
                    //提示领取状态（告诉用户，获取了xx金币）
                    MessageDialogManager.showMessageForTakeGold(mActivity,getCoin,doubleToken);

                }else{
                    Util.popToast("领取金币失败",mActivity);
                }
            }

            @Override
            public void onFailed(Object object) {
                Util.popToast("领取金币失败",mActivity);
            }
        });
    }

    //列表中的“GO”按钮被点击之后
    @Override
    public void onClickView(View v, int position) {
        Log.v("takeMoneyListGOPositon",String.format("%d",position));

        //如果当前未登录，则不允许执行任务
        if(LoginPageFragment.loginIfNeed(mActivity,1))
            return;

        //当前任务
        UserTodayMissionData oneMission = mdata.get(position);
        // Status 1 claims coins whatever the row is, and status 2 stops here. Only status 0
        // reaches the per-mission action below.
        int missionState = oneMission.getMissionStatus();
        if(missionState == 2) //已完成并且金币已领取，不展示“GO"
            return;

        if(missionState == 1){//完成了但是还没有拿去金币，需要拿金币
            takeTaskGold(oneMission,position);
            return;
        }

        //否则需要将该任务执行下去
        switch (position){
            case 0://观看福利视频
                //点击进入视频播放，播放完成后【服务器】增加一个观看视频任务count。
                RewardVideoAdvManager advManage = RewardVideoAdvManager.getInstance(mActivity);
                advManage.setRewardVideoAdvHandler(this);
                // The last argument, 0, selects case 0 in onRewardVideoAdvSuccess, which uploads
                // the mission's progress.
                advManage.loadAdv(rewardAdvSlotId,1,mActivity,0);
                break;
            case 1://目标步数
                Intent targetStepIntent = new Intent(mActivity, bodyDataFragment.class);
                startActivity(targetStepIntent);
                break;
            case 2://邀请好友赚金币
                Intent intent = new Intent(mActivity, InviteFriendsActivity.class);
                startActivity(intent);
                break;
            case 3://填写邀请码
                //跳转到填写邀请码
                Intent intentToGetInviteCode = new Intent(mActivity,WriteInviteCodeActivity.class);
                startActivity(intentToGetInviteCode);
                break;
            case 4://填写身体数据
                Intent bodyDataIntent = new Intent(getActivity(),bodyDataFragment.class);
                startActivity(bodyDataIntent);
                break;
            // Positions 5 and 6 start nothing.
            case 5://绑定手机号
                break;
            case 6://绑定微信号
                break;
            case 7://开启签到通知
                Intent settingIntent = new Intent(mActivity,SettingFragment.class);
                startActivity(settingIntent);
                break;
            case 8://完成第一笔提现
                Intent takeCashIntent = new Intent(mActivity,takeCashActivity.class);
                startActivity(takeCashIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, using the class name as the page name.
        MobclickAgent.onPageStart(this.getClass().toString());
        mActivity.setBottomBarVisible(0);
        // Refreshes only while its tab is shown. updateGoldText needs the views from onCreateView.
        // isVisible() would need the window, which is attached only after the first resume, so
        // a start on this tab (selected=1) would never load the list.
        if (!this.isHidden()){
            getTaskList();
            updateGoldText();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
    }

    /**
     * Fetches missions and sign-in state in one request. A successful reply with a non-empty
     * task_list replaces every row in mdata. An empty or missing list keeps the old rows but still
     * updates the sign-in state. The progress dialog is dismissed on both outcomes before anything
     * else.
     */
    public void getTaskList(){
        ProgressDialogUtil.showProgressDialog(mActivity);

        //请求任务列表
        httpRequestManager.getInstance(mActivity).getTasksInfo(new httpNormalHandler() {
            @Override
            public void onSuccess(Object object) {
                ProgressDialogUtil.dismiss();

                Response<Map<String,Object>> getTaskResponse = (Response<Map<String,Object>>)object;
                JSONObject jsonData = new JSONObject(getTaskResponse.body());

                int status = jsonData.optInt("status");
                if(status == 1){//返回数据没问题
                    //获取任务列表传回的数据
                    JSONObject data = jsonData.optJSONObject("data");
                    if(data != null){
                        //获取任务list
                        JSONArray taskArrayJson = data.optJSONArray("task_list");
                        if(taskArrayJson != null && taskArrayJson.length()>0){

                            //清空原来的任务列表
                            mdata.clear();

                            //填充任务数据
                            for (int i = 0; i< taskArrayJson.length();++i){
                                //获取一个任务信息
                                JSONObject oneTaskJson = taskArrayJson.optJSONObject(i);

                                //创建一个新的模型
                                UserTodayMissionData oneMissionModel = new UserTodayMissionData();
                                //填充任务信息
                                oneMissionModel.finishCount = oneTaskJson.optInt("count");          //已完成次数
                                oneMissionModel.totalCount = oneTaskJson.optInt("limit");         //最大完成次数
                                // With count 2, limit 9 and can_receive 1, the row gets status 1
                                // and a claim label. With can_receive 0 it counts as claimed and,
                                // not being full, shows GO again.
                                oneMissionModel.isGetGold =  oneTaskJson.optInt("can_receive") <= 0;//不可领取金币则视为已领取
                                oneMissionModel.golds = oneTaskJson.optInt("coin");           //可领取金币个数
                                oneMissionModel.type = oneTaskJson.optInt("type");          //任务类型
                                oneMissionModel.id = oneTaskJson.optInt("id");           //任务id
                                oneMissionModel.description =  oneTaskJson.optString("name"); //任务描述

                                //添加到任务列表
                                mdata.add(oneMissionModel);
                            }
                            //更新一下任务列表视图
                            adapter.updateData((LinkedList<UserTodayMissionData>) mdata);
                        }

                        //更新签到状态
                        signStateData.signTotalDays = data.optInt("sign_serial_count");                  //连续签到了多少天
                        signStateData.isSigned      = data.optInt("is_signed") > 0;//是否已经签到
                        // The server hands today's doubling token back until it is used.
                        JSONObject doubleJsonData = data.optJSONObject("double_reward");
                        signStateData.doubleToken = doubleJsonData == null ? "" : doubleJsonData.optString("token");
                        // Signed with no token means today's doubling was already used, which
                        // disables today's button. An unsigned day never counts as taken.
                        signStateData.isTaked = signStateData.isSigned && signStateData.doubleToken.length() == 0;

                        updateSignView();
                    }
                }else{
                    Util.popToast("获取任务列表失败！",mActivity);
                }
            }
            @Override
            public void onFailed(Object object) {
                ProgressDialogUtil.dismiss();
                Util.popToast("获取任务列表失败！",mActivity);
            }
        });
    }


}
