/*
 * Runs a lucky-draw wheel screen that shows the draws left, spins the wheel, gets the prize from
 * the server and offers a treasure box after enough draws. A draw tap goes through startDraw,
 * which stops exhausted users and repeat taps and may require a rewarded video. It then calls
 * spinWheel, whose animation end posts MSG_ROTATE_END to ActivityHandler, which calls drawLottery.
 * Draw counts, box progress and timed-draw state live in ConfigManager's lotteryConfig, and
 * refreshUi redraws from them after each change. A Timer ticks each second through the same
 * handler to update the timed-draw countdown; refreshUi starts it while a timed draw is pending,
 * and onPause stops it.
 */
package com.Dravidor.walksalary.LuckDraw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.RewardAdv;
import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.NativeAdvLoader;
import com.Dravidor.walksalary.BaseCustomActivity.NormalActivity;
import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.CommonUtil.MessageDialogManager;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.ConfigManager.LotteryConfig;
import com.Dravidor.walksalary.InviteFriend.InviteFriendsActivity;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.Um.Analytics;
import com.Dravidor.walksalary.commonUI.LoadingDialog;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.httpRequest.ResponseCallback;
import com.Dravidor.walksalary.httpRequest.ResponseCallback2;
import com.Dravidor.walksalary.user.userInfoModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Response;

public class LuckDrawActivity extends NormalActivity implements View.OnClickListener {
    public RelativeLayout topBar;
    public TextView statusText;
    public TextView countText;
    public TextView remainText;
    public TextView rewardText;
    public ImageView rewardIcon;
    public ImageView decorIcon;
    public RelativeLayout inviteLayout;
    public ImageView wheelImage;
    public ImageView drawButton;
    public TextView tipText;
    public ImageView lotteryImage;
    public RelativeLayout closeLayout;


    /**
     * Message codes for ActivityHandler: MSG_ROTATE_END is sent when the wheel animation finishes,
     * and MSG_COUNTDOWN_TICK is sent once per second by the countdown task.
     */
    public static int MSG_ROTATE_END = 1;
    public static int getMsgRotateEnd(){
        return MSG_ROTATE_END;
    }
    public static int MSG_COUNTDOWN_TICK = 2;
    public static int getMsgCountdownTick(){
        return MSG_COUNTDOWN_TICK;
    }

    /**
     * Created during field initialization while the activity is built on the main thread, so its
     * messages run there; the Timer thread uses it to reach the UI.
     */
    public ActivityHandler handler = new ActivityHandler(this);


    /**
     * Angle in degrees where the last spin stopped. The next RotateAnimation starts from it, so
     * the wheel does not jump back to zero.
     */
    public float rotation = 0.0f;

    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_lucky_draw);

        initViews();

    }
    /**
     * Stops the per-second countdown while the screen is hidden; refreshUi in onResume restarts it
     * if the timed draw is still pending.
     */
    public void onPause(){
        super.onPause();

        stopCountdown();
    }
    /**
     * Redraws the counts each time the screen returns, because lotteryConfig may have changed in
     * the meantime, then adds the box overlay again if a box is waiting.
     */
    public void onResume(){
        super.onResume();

        refreshUi();
        showOverlay();
    }
    public final void initViews(){
        topBar = findViewById(R.id.luckdraw_activity_status_bar_layout);
        // The cast assumes the top bar's parent is a FrameLayout; the margin moves the bar below
        // the status bar.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)topBar.getLayoutParams();
        params.topMargin = CommonUtils.getStatusBarHeight(this);
        topBar.setLayoutParams(params);

        statusText = findViewById(R.id.luckdraw_dialog_activity_status_text);
        countText = findViewById(R.id.luckdraw_dialog_activity_count_text);
        remainText = findViewById(R.id.luckdraw_dialog_activity_remain_count_text);
        rewardText = findViewById(R.id.luckdraw_dialog_activity_reward_text);
        rewardIcon = findViewById(R.id.luckdraw_dialog_activity_reward_icon);
        decorIcon = findViewById(R.id.luckdraw_dialog_activity_decor_icon);

        inviteLayout = findViewById(R.id.luckdraw_dialog_activity_invite_layout);
        inviteLayout.setOnClickListener(this);
        // Starts disabled; refreshUi enables it only when lotteryConfig reports that invites are
        // enabled.
        inviteLayout.setEnabled(false);

        wheelImage = findViewById(R.id.luckdraw_dialog_activity_wheel_image_view);

        drawButton = findViewById(R.id.luckdraw_dialog_activity_draw_image_view);
        drawButton.setOnClickListener(this);

        tipText = findViewById(R.id.luckdraw_dialog_activity_more_count_text);
        lotteryImage = findViewById(R.id.luckdraw_dialog_activity_lottery_image_view);

        closeLayout = findViewById(R.id.luckdraw_dialog_activity_close_layout);
        closeLayout.setOnClickListener(this);
    }
    /**
     * Recomputes every label and the draw button from lotteryConfig. The blocks run in order and
     * each may overwrite countText, statusText and the button, so the last matching block wins;
     * reordering them changes what the user sees.
     */
    public final void refreshUi(){
        // On screens shorter than 400dp, the progress image gets a 44dp top margin.
        if (CommonUtils.getScreenHeightDp(this) < 400){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lotteryImage.getLayoutParams();
            params.topMargin = CommonUtils.dpToPx(44, this);
            lotteryImage.setLayoutParams(params);
        }

        ConfigManager configManager = ConfigManager.getInstance(this);
        int totalCount = configManager.lotteryConfig.getDrawCount(this);

        int awardedCount = configManager.lotteryConfig.getBoxProgress(this);
        // Draws still needed before the box opens; for example, threshold 5 and progress 3 shows
        // the text for 2 more draws.
        int left = configManager.lotteryConfig.boxDrawThreshold - awardedCount;
        tipText.setText(String.format("再抽%d次可打开宝箱", left));

        // Picks a progress drawable by name, so progress 3 looks up lottery_cishu_3; getIdentifier
        // returns 0 when no drawable has that name.
        String name = "lottery_cishu_" + awardedCount;

        int id = this.getResources().getIdentifier(name, "drawable", this.getPackageName());

        lotteryImage.setImageResource(id);

        // Free draws remaining; for example, freeDrawCount 5 with 2 draws made shows 3.
        if (configManager.lotteryConfig.freeDrawCount > totalCount){
            statusText.setText("可抽奖");
            countText.setText(String.valueOf(configManager.lotteryConfig.freeDrawCount - totalCount));

            drawButton.setImageResource(R.drawable.luckdraw_dialog_start_draw_icon);
            drawButton.setEnabled(true);
        }

        int retryCount = configManager.lotteryConfig.getExtraDrawCount(this);
        // checkout counts the draws made beyond baseDrawCount. With base 10, 12 draws made and 5
        // extra draws, checkout is 2 and the block below shows 3.
        int checkout = totalCount - configManager.lotteryConfig.baseDrawCount;

        if ((checkout >= 0) && (checkout < retryCount)){
            statusText.setText("可抽奖");
            countText.setText(String.valueOf(retryCount - checkout));

            drawButton.setImageResource(R.drawable.luckdraw_dialog_start_draw_icon);
            drawButton.setEnabled(true);
        }

        rewardText.setText("+" + configManager.lotteryConfig.inviteDrawCount);
        remainText.setText(String.format("再抽%s次", CommonUtils.formatNumber(configManager.lotteryConfig.inviteDrawCount)));

        if (configManager.lotteryConfig.isInviteEnabled(this)){
            inviteLayout.setEnabled(true);
            rewardText.setTextColor(Color.parseColor("#fff2c1"));
            remainText.setTextColor(Color.parseColor("#e16a00"));
            rewardIcon.setImageResource(R.drawable.luckdraw_dialog_reward_icon);
            decorIcon.setImageResource(R.drawable.luckdraw_dialog_decor_icon);
        }
        else {
            inviteLayout.setEnabled(false);
            rewardText.setTextColor(Color.parseColor("#CFCFCF"));
            remainText.setTextColor(Color.parseColor("#818181"));
            rewardIcon.setImageResource(R.drawable.luckdraw_dialog_disable_reward_icon);
            decorIcon.setImageResource(R.drawable.luckdraw_dialog_disable_decor_icon);
        }

        // A ready timed draw shows one available draw. Otherwise updateCountdown writes the
        // remaining time and disables the button, and the timer keeps that text current.
        if (configManager.lotteryConfig.isTimedDrawEnabled(this)){
            LotteryConfig lc = configManager.lotteryConfig;
            if (lc.isTimedDrawReady(this)){
                countText.setText("1");
                statusText.setText("可抽奖");

                drawButton.setImageResource(R.drawable.luckdraw_dialog_start_draw_icon);
                drawButton.setEnabled(true);
            }
            else {
                updateCountdown();
                startCountdown();
            }
        }

        // This block and the next two match the exhausted cases that startDraw checks. They show 0
        // but keep the button enabled, so a tap still reaches startDraw, which then shows the
        // no-draws dialog instead of spinning.
        if (totalCount == configManager.lotteryConfig.baseDrawCount) {
            if (retryCount == 0){
                countText.setText("0");
                statusText.setText("可抽奖");

                drawButton.setImageResource(R.drawable.luckdraw_dialog_start_draw_icon);
                drawButton.setEnabled(true);
            }
        }

        if (retryCount == checkout){
            countText.setText("0");
            statusText.setText("可抽奖");

            drawButton.setImageResource(R.drawable.luckdraw_dialog_start_draw_icon);
            drawButton.setEnabled(true);
        }

        // As the last block, reaching getMaxDrawCount overrides everything set above.
        int totalLimit = configManager.lotteryConfig.getMaxDrawCount();
        if (totalCount >= totalLimit){
            countText.setText("0");
            statusText.setText("可抽奖");

            drawButton.setImageResource(R.drawable.luckdraw_dialog_start_draw_icon);
            drawButton.setEnabled(true);
        }
    }
    /**
     * Time of the last accepted draw tap, used by the 2-second repeat guard in startDraw.
     */
    public long lastClickTime = 0;
    /**
     * Handles a draw tap. It logs the tap with the current draw count and rejects exhausted users
     * with a dialog that leads to the main screen. It drops taps within 2000 ms of the last
     * accepted one, then spins either directly or after the user earns a rewarded video.
     */
    public final void startDraw(){
        ConfigManager configManager = ConfigManager.getInstance(this);
        int totalCount = configManager.lotteryConfig.getDrawCount(this);
        int retryCount = configManager.lotteryConfig.getExtraDrawCount(this);
        int checkout = totalCount - configManager.lotteryConfig.baseDrawCount;
        Map<String, Object> map = new HashMap<>();
        map.put("num", String.valueOf(totalCount));
        Analytics.onEventWithParams(this, AdConfig.EventIds.LUCK_DRAW_CLICK, map);

        // The same three exhausted conditions that refreshUi shows as 0. They are checked before
        // the time guard, so the dialog appears on every tap.
        if ((totalCount == configManager.lotteryConfig.baseDrawCount && retryCount == 0)
                || retryCount == checkout
                || totalCount >= configManager.lotteryConfig.getMaxDrawCount()){
            MessageDialogManager mdm = new MessageDialogManager();
            mdm.showMessageDialog(this, "幸运抽奖",
                    "您的免费抽奖已耗尽，去做任务赚更多金币吧~",
                    new String[]{"确认"},
                    AdConfig.AdSlot.LUCK_DRAW_PAGE, new MessageDialogManager.ConfirmListener(){
                        public void onConfirm(){
                            // Returns to an existing MainActivity, clearing the activities above
                            // it, and closes this screen.
                            Intent intent = new Intent(LuckDrawActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // 1 is the earn (task) tab.
                            intent.putExtra("selected", 1);
                            startActivity(intent);
                            finish();
                        }
                    });
            return;
        }

        // lastClickTime is set before any ad loads, so taps during ad loading or the spin are
        // ignored. A tap exactly 2000 ms later is still dropped, while one at 2001 ms passes.
        long time = System.currentTimeMillis();
        if (time - lastClickTime <= 2000){
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // When a video is required, the wheel spins only from onReward. A close without reward or
        // a load error never reaches spinWheel, so no draw is counted, and the error's msg is
        // shown as a toast.
        if (configManager.lotteryConfig.needsRewardVideo(this)) {
            NativeAdvLoader al = new NativeAdvLoader(this, NativeAdvLoader.TYPE_REWARD_VIDEO);
            al.load(AdConfig.AdSlot.LUCK_DRAW_PAGE,
                    new RewardAdv.Callback() {
                        public void onClose(Map<String, Object> data){
                        }
                        public void onError(Map<String, Object> data){
                            JSONObject json = new JSONObject(data);
                            String msg = json.optString("msg");
                            CommonUtils.showToast(msg, LuckDrawActivity.this);
                        }
                        public void onReward(Map<String, Object> data) {
                            spinWheel();
                        }
                    });
        }
        else {
            spinWheel();
        }
    }
    /**
     * Animates the wheel for 3 seconds and, when it stops, hands off to drawLottery through the
     * handler. The landing angle is random and is not tied to the prize, which comes from the
     * server.
     */
    public final void spinWheel(){
        // several full turns plus a random offset
        final int angle = ((int) (Math.random() * Integer.MAX_VALUE) % 360) + 3200;

        // Brings the start angle below 360 first, so 3400 becomes 160. Without this, a start of
        // 3400 and a target of 3300 would turn the wheel backwards.
        normalizeRotation();
        final Animation rotate = new RotateAnimation(rotation, angle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the wheel at the end angle after the animation instead of snapping back to its
        // layout position.
        rotate.setFillAfter(true);
        rotate.setDuration(3000);
        rotate.setRepeatCount(0);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDetachWallpaper(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation){

            }
            public void onAnimationRepeat(Animation animation){

            }
            public void onAnimationEnd(Animation animation){
                // Stores the end angle as the next start; the posted message is handled on the
                // main thread and triggers drawLottery.
                rotation = angle;
                handler.sendEmptyMessage(getMsgRotateEnd());
            }
        });
        wheelImage.startAnimation(rotate);
    }
    /**
     * Asks the server for a prize while a loading dialog is shown. On status 1 with a data object,
     * it adds the coins to the user's gold, saves them, counts the draw and box progress, redraws,
     * and shows the reward dialog. If the data object is missing, nothing further is shown.
     */
    public final void drawLottery(){
        LoadingDialog.show(this, 5);
        ApiClient api = ApiClient.getInstance(this);
        api.requestLuckDraw(new ResponseCallback2() {
            @Override
            public void onFailure(Object caller){
                LoadingDialog.dismiss();

                CommonUtils.showToast("抽奖失败！", LuckDrawActivity.this);
            }
            @Override
            public void onResponse(Object caller, JSONObject rspData){
                LoadingDialog.dismiss();

                // Any status other than 1 goes to showResponseError with the fallback text.
                if (rspData.optInt("status") == 1) {
                    JSONObject data = rspData.optJSONObject("data");
                    if (data != null){
                        int total = data.optInt("coin");

                        // double_reward is optional; without it, doubled stays 0 and token stays
                        // null, and both are passed unchanged to the reward dialog.
                        JSONObject doubleReward = data.optJSONObject("double_reward");
                        int doubled = 0;
                        String token = null;
                        if (doubleReward != null){
                            doubled = doubleReward.optInt("coin");
                            token = doubleReward.optString("token");
                        }

                        final userInfoModel userInfo = userInfoModel.getInstance(LuckDrawActivity.this);
                        userInfo.gold += total;
                        userInfo.saveUserInfoToDB();

                        ConfigManager configManager = ConfigManager.getInstance(LuckDrawActivity.this);
                        // Both counters rise only after the server confirms, so a failed request
                        // does not use up a draw.
                        configManager.lotteryConfig.addDrawCount(LuckDrawActivity.this);
                        configManager.lotteryConfig.addBoxProgress(LuckDrawActivity.this);

                        refreshUi();

                        final int coin = total;
                        MessageDialogManager mdm = new MessageDialogManager();
                        mdm.showRewardDialog(LuckDrawActivity.this, total, doubled, token,
                                                                  AdConfig.AdSlot.LUCK_DRAW_PAGE,
                                                                  AdConfig.LotteryTypes.WHEEL,
                                                                  "转盘抽奖",
                                                                  new ResponseCallback() {
                            public void onFailure(Object caller){
                                CommonUtils.showToast("网络异常，翻倍失败！", LuckDrawActivity.this);
                            }
                            public void onSuccess(Object data){
                                // The doubling result arrives as a retrofit Response whose body
                                // map is read as JSON. receive_coin is the extra amount, so the
                                // doubled dialog gets the original coin and the sum.
                                Response<Map<String, Object>> result = (Response<Map<String, Object>>)data;
                                JSONObject json = new JSONObject(result.body());
                                if (json.optInt("status") == 1) {
                                    json = json.optJSONObject("data");
                                    int doubleCoin = json.optInt("receive_coin");
                                    userInfo.gold += doubleCoin;
                                    userInfo.saveUserInfoToDB();

                                    MessageDialogManager mdm = new MessageDialogManager();
                                    mdm.showDoubledDialog(LuckDrawActivity.this, coin, coin + doubleCoin,
                                    AdConfig.AdSlot.LUCK_DRAW_PAGE,
                                    AdConfig.LotteryTypes.DOUBLE,
                                    "抽奖翻倍",
                                    new MessageDialogManager.DialogListener(){
                                        public void onClose(){
                                            // Closing the doubled dialog also checks again whether
                                            // a box overlay should appear.
                                            showOverlay();
                                        }
                                        public void onAction(){

                                        }
                                    });
                                }
                                else {
                                    CommonUtils.showToast("翻倍失败！", LuckDrawActivity.this);
                                }
                            }
                        },
                        new MessageDialogManager.DialogListener() {
                            public void onClose(){
                                // When the reward dialog closes, the treasure box overlay is shown
                                // if this draw made a box available.
                                showOverlay();
                            }
                            public void onAction(){

                            }
                        });
                    }
                }
                else {
                    CommonUtils.showResponseError(LuckDrawActivity.this, rspData, "抽奖失败！");
                }
            }
        });
    }

    public View overlayView;
    /**
     * Adds a full-screen treasure box view over the content; a tap anywhere on it calls
     * openTreasureBox.
     */
    public final void showOverlay(){
        ConfigManager configManager = ConfigManager.getInstance(this);
        // Adds the overlay only when a box is available, and only while none is shown.
        if (!configManager.lotteryConfig.isTreasureBoxAvailable(this)){
            return;
        }

        if (overlayView != null && overlayView.getParent() != null){
            return;
        }

        // Inflated without a parent, so the layout params passed to addContentView decide its
        // size.
        overlayView = this.getLayoutInflater().inflate(R.layout.view_treasure_box, null, false);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTreasureBox();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        LuckDrawActivity.this.addContentView(overlayView, params);
    }
    /**
     * Detaches the overlay; showOverlay adds a new one when the next box becomes available.
     */
    public final void removeOverlay(){
        if (overlayView != null){
            ViewGroup parent = (ViewGroup)overlayView.getParent();
            if (parent != null){
                parent.removeView(overlayView);
            }
        }
    }
    /**
     * Always requires a rewarded video first. After the reward, the server is asked for the box
     * contents. On status 1, the coins are added and saved, box progress is reset, the overlay is
     * removed and the UI is redrawn before the reward dialog opens.
     */
    public final void openTreasureBox(){
        Analytics.onEvent(this, AdConfig.EventIds.LUCK_DRAW_BOX);

        NativeAdvLoader al = new NativeAdvLoader(this,NativeAdvLoader.TYPE_REWARD_VIDEO);
        al.load(AdConfig.AdSlot.LUCK_DRAW_PAGE,
                new RewardAdv.Callback() {
                    public void onClose(Map<String, Object> data){
                    }
                    public void onError(Map<String, Object> data){
                        JSONObject json = new JSONObject(data);
                        String msg = json.optString("msg");
                        CommonUtils.showToast(msg, LuckDrawActivity.this);
                    }
                    public void onReward(Map<String, Object> data){
                        ApiClient api = ApiClient.getInstance(LuckDrawActivity.this);
                        LoadingDialog.show(LuckDrawActivity.this, 5);
                        api.requestOpenTreasureBox(new ResponseCallback2() {
                            @Override
                            public void onFailure(Object caller) {
                                LoadingDialog.dismiss();
                                CommonUtils.showToast("领取宝箱失败！", LuckDrawActivity.this);
                            }
                            @Override
                            public void onResponse(Object caller, JSONObject rspData) {
                                LoadingDialog.dismiss();

                                if (rspData.optInt("status") == 1) {
                                    JSONObject data = rspData.optJSONObject("data");
                                    if (data != null) {
                                        int total = data.optInt("coin");

                                        JSONObject doubleReward = data.optJSONObject("double_reward");
                                        int doubled = 0;
                                        String token = null;
                                        if (doubleReward != null) {
                                            doubled = doubleReward.optInt("coin");
                                            token = doubleReward.optString("token");
                                        }

                                        final userInfoModel userInfo = userInfoModel.getInstance(LuckDrawActivity.this);
                                        userInfo.gold += total;
                                        userInfo.saveUserInfoToDB();

                                        ConfigManager configManager = ConfigManager.getInstance(LuckDrawActivity.this);
                                        // Reset before refreshUi, so the progress text and image
                                        // start over at zero progress.
                                        configManager.lotteryConfig.resetBoxProgress(LuckDrawActivity.this);

                                        removeOverlay();
                                        refreshUi();

                                        final int coin = total;
                                        MessageDialogManager mdm = new MessageDialogManager();
                                        // The dialog listener here is null, so closing this dialog
                                        // does not call showOverlay.
                                        mdm.showRewardDialog(LuckDrawActivity.this, total, doubled, token,
                                                AdConfig.AdSlot.LUCK_DRAW_PAGE,
                                                AdConfig.LotteryTypes.TREASURE_BOX,
                                                "神秘宝箱",
                                                new ResponseCallback() {
                                                    public void onFailure(Object caller) {
                                                        CommonUtils.showToast("网络异常，翻倍失败！", LuckDrawActivity.this);
                                                    }

                                                    public void onSuccess(Object data) {
                                                        Response<Map<String, Object>> result = (Response<Map<String, Object>>) data;
                                                        JSONObject json = new JSONObject(result.body());
                                                        if (json.optInt("status") == 1) {
                                                            json = json.optJSONObject("data");
                                                            int doubleCoin = json.optInt("receive_coin");
                                                            userInfo.gold += doubleCoin;
                                                            userInfo.saveUserInfoToDB();

                                                            MessageDialogManager mdm = new MessageDialogManager();
                                                            mdm.showSimpleDoubledDialog(LuckDrawActivity.this, coin, coin + doubleCoin,
                                                                    AdConfig.AdSlot.LUCK_DRAW_PAGE,
                                                                    AdConfig.LotteryTypes.DOUBLE,
                                                                    "宝箱翻倍");
                                                        } else {
                                                            CommonUtils.showToast("翻倍失败！", LuckDrawActivity.this);
                                                        }
                                                    }
                                                }, null);
                                    }
                                } else {
                                    CommonUtils.showResponseError(LuckDrawActivity.this, rspData, "领取宝箱失败！");
                                }
                            }
                        });
                    }
                } );
    }

    /**
     * Only values above 360 are reduced; exactly 360 is left as is and looks the same as 0.
     */
    public final void normalizeRotation(){
        if (rotation > 360.0f){
            rotation = rotation % 360.0f;
        }
    }
    public Timer countdownTimer;
    public TimerTask countdownTask;
    /**
     * Always creates a fresh Timer and task, because stopCountdown nulls both first and a
     * cancelled Timer or TimerTask cannot be scheduled again. The first tick comes after 1 second,
     * then one every second.
     */
    public final void startCountdown(){
        this.stopCountdown();

        if (countdownTimer == null){
            countdownTimer = new Timer();
        }
        if (countdownTask == null){
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so it only posts a message; the handler then calls
                    // updateCountdown on the main thread.
                    handler.sendEmptyMessage(getMsgCountdownTick());
                }
            };
        }

        if ((countdownTask != null) && (countdownTimer != null)){
            countdownTimer.schedule(countdownTask, 1000, 1000);
        }
    }
    public final void stopCountdown(){
        if (countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null){
            countdownTask.cancel();
            countdownTask = null;
        }
    }
    /**
     * Called on each tick. Once the timed draw is ready, it hands over to refreshUi, which enables
     * the button; otherwise it shows the remaining time and keeps the button disabled.
     */
    public final void updateCountdown(){
        ConfigManager configManager = ConfigManager.getInstance(this);

        if (configManager.lotteryConfig.isTimedDrawReady(this)){
            refreshUi();
        }
        else {
            // Seconds left = (last timed draw + interval in ms − now) / 1000; for example, an
            // interval of 3600 s and a last draw 600 s ago gives 3000.
            int dur = (int) ((configManager.lotteryConfig.getLastTimedDrawTime(this) + configManager.lotteryConfig.timedDrawIntervalSeconds*1000 - System.currentTimeMillis()) / 1000L);
            String text = CommonUtils.formatCountdown(dur);

            countText.setText("0");
            statusText.setText(text);
            drawButton.setImageResource(R.drawable.luckdraw_dialog_waiting_draw_icon);
            drawButton.setEnabled(false);
        }
    }
    @Override
    public void onClick(View view) {
        // Dispatches by view id: the invite layout opens the invite screen, the close layout
        // finishes, and the draw image starts a draw.
        int id = view.getId();
        if (id == R.id.luckdraw_dialog_activity_invite_layout) {
            Analytics.onEvent(this, AdConfig.EventIds.LUCK_DRAW_INVITE);

            Intent intent = new Intent(LuckDrawActivity.this, InviteFriendsActivity.class);
            intent.putExtra("canGetLotteyCount", 1);
            startActivity(intent);
        }
        else if (id == R.id.luckdraw_dialog_activity_close_layout) {
            finish();
        }
        else if (id == R.id.luckdraw_dialog_activity_draw_image_view){
            startDraw();

        }
    }
    /**
     * Static and holding the activity only weakly, so queued rotate-end or tick messages do not
     * keep a finished activity in memory.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<LuckDrawActivity> activityRef;

        public ActivityHandler(LuckDrawActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        public void handleMessage(Message msg){
            LuckDrawActivity activity = activityRef.get();
            // Once the activity has been collected, every pending message is dropped.
            if (activity == null){
                this.removeCallbacksAndMessages(null);
                return;
            }

            // Rotate end triggers the server draw, and a tick updates the countdown text.
            if (msg.what == getMsgRotateEnd()){
                activity.drawLottery();
            }
            else if (msg.what == getMsgCountdownTick()){
                activity.updateCountdown();
            }
        }
    }
}
