package com.Dravidor.walksalary.CommonUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvHandler;
import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvManager;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class MessageDialogManager {

    /**
     * Shows the reward popup. A non-empty boxToken shows the double-reward button; null or empty
     * hides it.
     */
    public static void showMessageForTakeGold(Activity activity, int receive_coins, String boxToken) {

        boolean bEnabledDouble = boxToken != null && boxToken.length() > 0; //是否允许双倍奖励

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.popwindow_takegold, null);
        TextView getGoldNumText = (TextView)view.findViewById(R.id.getGoldNumText);
        TextView mygoldNumText = (TextView)view.findViewById(R.id.mygoldNumText);
        Button fanbeibtn = (Button)view.findViewById(R.id.fanbeibtn);
        fanbeibtn.setVisibility(bEnabledDouble ? View.VISIBLE : View.GONE);

        TextView dialogclose = (TextView)view.findViewById(R.id.dialogclose);

        getGoldNumText.setText(String.format("%d金币", receive_coins));

        userInfoModel userInfo = userInfoModel.getInstance(activity);
        // Gold converts at 10000 per yuan, e.g. 12345 shows as "12345 ≈ 1.23元".
        mygoldNumText.setText(String.format("%d ≈ %.02f元", userInfo.gold, (double)userInfo.gold/10000.0));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        // Outside taps do not close it; the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        WindowManager m = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        // Sized after show(); width becomes 70% of the display, e.g. 1080 px gives 756 px.
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        Rect rect = new Rect();
        d.getRectSize(rect);
        p.width = (int) ((double)rect.width() * 0.7);
        dialog.getWindow().setAttributes(p);

        fanbeibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed before the ad plays; any doubled result appears in a new popup.
                dialog.dismiss();
                RewardVideoAdvManager manager = RewardVideoAdvManager.getInstance(activity);
                // The handler is set before loadAdv so it is in place when the ad reports back.
                manager.setRewardVideAdvHandler(new RewardVideoAdvHandler() {
                    @Override
                    public void onRewardVideoAdvError(int i) {
                        //视频播放失败
                        Util.popToast("视频播放失败", activity);
                    }

                    @Override
                    public void onRewardVideoAdvSuccess(int i) {
                        //视频播放成功，开始进行翻倍请求
                        httpRequestManager.getInstance(activity).getDoubleReward(boxToken, new httpNormalHandler() {
                            @Override
                            public void onSuccess(Object o) {
                                retrofit2.Response<Map<String,Object>> response = (Response<Map<String,Object>>)o;
                                JSONObject res = new JSONObject(response.body());
                                // Only status 1 counts as success; any other value, or a missing
                                // field (optInt gives 0), shows the failure toast.
                                int status = res.optInt("status");
                                if (status == 1){
                                    //成功
                                    JSONObject data = res.optJSONObject("data");
                                    int receive_coins = data.optInt("receive_coin");
                                    // A null token hides the double button, so a doubled reward
                                    // cannot be doubled again.
                                    showMessageForTakeGold(activity, receive_coins, null);
                                } else {
                                    Util.popToast("翻倍失败！", activity);
                                }
                            }

                            @Override
                            public void onFailed(Object o) {
                                Util.popToast("网络异常，翻倍失败！", activity);
                            }
                        });
                    }
                });
                manager.loadAdv("YOUR_AD_SLOT_ID", 1, activity, 1);
            }
        });

        dialogclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Confirm turns on the daily sign-in reminder; cancel does nothing.
     */
    public static void showMessageForOpenSignNotify(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("开启签到提醒")
                .setMessage("每日签到不错过，连续签到还有惊喜宝箱")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Util.SetSignNotify(activity, true);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
