/*
 * Builds the app's reward and message dialogs and drives the optional double-reward flow. Reward
 * dialogs go through showGoldDialog, which inflates popwindow_takegold, shows the gained coins and
 * the user's balance, and wires the double button and the close actions to Runnables. Pressing the
 * double button dismisses the dialog, then playVideoThenDouble sets a handler on the
 * RewardVideoAdvManager instance and loads a reward video; only a watched video leads to
 * getDoubleReward with the token. The doubling answer either goes to the caller's handler or, in
 * showRewardDialog and payDoubleReward, is added to userInfoModel.gold, saved, and shown in a new
 * dialog.
 */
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
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.ResponseCallback;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class MessageDialogManager {

    /**
     * Static variant of the reward popup that builds its own view instead of using showGoldDialog,
     * converts the balance at a fixed 10000 and sizes the dialog to 70% of the screen width.
     */
    public static void showMessageForTakeGold(Activity activity, int receive_coins, String boxToken) {

        // A null or empty boxToken hides the double button, so only a reward that came with a
        // token can be doubled.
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
        // Example: gold 25000 shows "25000 ≈ 2.50元".
        mygoldNumText.setText(String.format("%d ≈ %.02f元", userInfo.gold, (double)userInfo.gold/10000.0));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        WindowManager m = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        Rect rect = new Rect();
        d.getRectSize(rect);
        // Example: a display 1080 pixels wide gives (int)(1080 * 0.7) = 756; the height is left as
        // the dialog had it.
        p.width = (int) ((double)rect.width() * 0.7);
        dialog.getWindow().setAttributes(p);

        fanbeibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes first and is not reopened if the video fails; that path only
                // toasts.
                dialog.dismiss();
                RewardVideoAdvManager manager = RewardVideoAdvManager.getInstance(activity);
                // The handler is set on the instance from getInstance before loadAdv, so it is in
                // place when the video reports back.
                manager.setRewardVideoAdvHandler(new RewardVideoAdvHandler() {
                    @Override
                    public void onRewardVideoAdvError(int i) {
                        //视频播放失败
                        Util.popToast("视频播放失败", activity);
                    }

                    @Override
                    public void onRewardVideoAdvSuccess(int i) {
                        //视频播放成功，开始进行翻倍请求
                        payDoubleReward(activity, boxToken, null);
                    }
                });
                // The four-argument loadAdv sends no page or pos.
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
     * The positive button schedules the daily reminder through Util.SetSignNotify; the negative
     * button does nothing, and outside touches cannot dismiss it.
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

    /**
     * showUnlockH5GameMessageBox calls this when the user agrees to watch the video.
     */
    public interface myhandler {
        void handler();
    }

    /**
     * showUnlockH5GameMessageBox passes true when the user presses the give-up button.
     */
    public interface popWindowGiveUpHandler {
        void giveUp(boolean giveUp);
    }

    /**
     * showMessageDialog calls onConfirm from the first button only.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Reward dialogs call onClose when closed and onAction when their button is pressed; two-button
     * message dialogs call onFirstButton and onSecondButton.
     */
    public interface DialogListener {
        /**
         * Each callback has an empty default, so a listener overrides only the events it needs.
         */
        default void onClose() {
        }

        default void onAction() {
        }

        default void onFirstButton() {
        }

        default void onSecondButton() {
        }
    }

    /**
     * The reward popup with a title. A non-empty token shows the double button: a reward video,
     * then the doubling request, whose answer goes to handler. page and pos go with the video
     * request.
     */
    public void showMessageForTakeGold(final Activity activity, int receive_coins, final String token, final String page, final String pos, String title, final httpNormalHandler handler) {
        // Doubling here skips the local balance update: the raw answer goes to handler and no
        // follow-up popup is shown. onClose is null, so closing runs nothing.
        showGoldDialog(activity, title, String.format("%d金币", receive_coins), token != null && token.length() > 0, new Runnable() {
            @Override
            public void run() {
                playVideoThenDouble(activity, token, page, pos, handler);
            }
        }, null);
    }

    /**
     * Shows that coin became totalCoin by doubling, with the balance.
     */
    public void showDoublePopWindow(Activity activity, int coin, int totalCoin, String page, String pos, String title) {
        // Only totalCoin is shown, with no double button and no close callback.
        showDoubledDialog(activity, coin, totalCoin, page, pos, title, null);
    }

    public void showDoubledDialog(Activity activity, int coin, int totalCoin, String adSlot, String lotteryType, String title, final DialogListener listener) {
        // withButton is false, so onButton can be null: the button is GONE and its click handler
        // cannot run. Example: coin 50 doubled to totalCoin 100 shows "100金币".
        showGoldDialog(activity, title, String.format("%d金币", totalCoin), false, null, listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onClose();
            }
        });
    }

    public void showSimpleDoubledDialog(Activity activity, int coin, int totalCoin, String adSlot, String lotteryType, String title) {
        showDoubledDialog(activity, coin, totalCoin, adSlot, lotteryType, title, null);
    }

    /**
     * A coin reward without doubling. The first number is not shown.
     */
    public void showCoinDialog(Activity activity, int doubleCoin, int coin, String adSlot, String lotteryType) {
        // A null token hides the double button, and with no listener closing runs nothing.
        show(activity, coin, null, adSlot, lotteryType, null, null);
    }

    /**
     * The reward dialog; a non-empty token offers doubling, whose new balance is shown after.
     */
    public void show(Activity activity, int coin, String token, String adSlot, String lotteryType, String title, DialogListener listener) {
        // doubleCoin 0 keeps the button's layout text, and a null onDoubled makes showRewardDialog
        // update the balance itself.
        showRewardDialog(activity, coin, 0, token, adSlot, lotteryType, title, null, listener);
    }

    /**
     * The reward dialog. A non-empty token shows the double button (doubleCoin, when above 0, is
     * on it): a reward video, then the doubling request, whose answer goes to onDoubled. With no
     * onDoubled, the doubled gold is added to the balance and shown.
     */
    public void showRewardDialog(final Activity activity, final int coin, int doubleCoin, final String token, final String adSlot, final String lotteryType, final String title, final ResponseCallback onDoubled, final DialogListener listener) {
        // The handler is built before the dialog so the button's Runnable can pass it to
        // playVideoThenDouble; it captures coin so the follow-up dialog can show the total.
        final httpNormalHandler handler = new httpNormalHandler() {
            @Override
            public void onSuccess(Object o) {
                // A caller's onDoubled takes the whole answer, success or failure, and the local
                // balance is then left to that caller.
                if (onDoubled != null) {
                    onDoubled.onSuccess(o);
                    return;
                }
                // The body is a map from the Retrofit response; wrapped in a JSONObject, optInt
                // reads a missing status as 0, which takes the failure branch.
                JSONObject res = new JSONObject(((Response<Map<String, Object>>) o).body());
                if (res.optInt("status") == 1) {
                    int receive_coin = res.optJSONObject("data").optInt("receive_coin");
                    userInfoModel model = userInfoModel.getInstance(activity);
                    model.gold += receive_coin;
                    model.saveUserInfoToDB();
                    // Example: coin 50 and receive_coin 50 add 50 to the stored gold, then the
                    // follow-up shows "100金币"; the balance is saved first, so its balance line
                    // already includes the doubled coins.
                    showSimpleDoubledDialog(activity, coin, coin + receive_coin, adSlot, lotteryType, title);
                } else {
                    Util.popToast("翻倍失败！", activity);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (onDoubled != null) {
                    onDoubled.onFailure(o);
                } else {
                    Util.popToast("网络异常，翻倍失败！", activity);
                }
            }
        };
        // The dialog is kept so the double button's text can be changed after show().
        AlertDialog dialog = showGoldDialog(activity, title, String.format("%d金币", coin), token != null && token.length() > 0, new Runnable() {
            @Override
            public void run() {
                // onAction runs after showGoldDialog has dismissed the dialog and before the video
                // starts.
                if (listener != null) listener.onAction();
                playVideoThenDouble(activity, token, adSlot, lotteryType, handler);
            }
        }, listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onClose();
            }
        });
        // Example: doubleCoin 80 sets the button to "翻倍再领80金币"; 0 or less keeps the layout text.
        if (doubleCoin > 0) {
            ((Button) dialog.findViewById(R.id.fanbeibtn)).setText(String.format("翻倍再领%d金币", doubleCoin));
        }
    }

    public void showMessageDialog(Activity activity, String title, String message, String[] buttons, String adSlot, final ConfirmListener listener) {
        // Only the first button reaches listener; a second button uses the empty default
        // onSecondButton. listener must be non-null by the time the first button is pressed.
        show(activity, title, message, buttons, adSlot, new DialogListener() {
            @Override
            public void onFirstButton() {
                listener.onConfirm();
            }
        });
    }

    /**
     * A message with one or two buttons: buttons[0] calls onFirstButton, buttons[1]
     * onSecondButton.
     */
    public void show(Activity activity, String title, String message, String[] buttons, String page, final DialogListener listener) {
        // buttons needs at least one element, since buttons[0] is read unconditionally; an empty
        // array throws here.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onFirstButton();
                    }
                });
        // A one-element array gives a single positive button; elements past index 1 are ignored.
        if (buttons.length > 1) {
            builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    listener.onSecondButton();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asks to watch a video to unlock the round: confirm calls handler, giving up calls
     * giveUpHandler.giveUp(true).
     */
    public void showUnlockH5GameMessageBox(Activity activity, int gameid, int round, final myhandler handler, final popWindowGiveUpHandler giveUpHandler) {
        // Only round goes into the message, e.g. round 3 gives "观看一段视频即可解锁第3关".
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("解锁游戏")
                .setMessage(String.format("观看一段视频即可解锁第%d关", round))
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        giveUpHandler.giveUp(true);
                    }
                })
                .setPositiveButton("看视频解锁", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handler.handler();
                    }
                }).create();
        // Outside touches cannot close it, but the back key can, and that calls neither handler.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The popwindow_takegold dialog: title (none when null or empty), goldText, the balance, and
     * the double button when withButton. The button closes it and runs onButton; the close text
     * and the back key close it and run onClose.
     */
    private static AlertDialog showGoldDialog(Activity activity, String title, String goldText, boolean withButton, final Runnable onButton, final Runnable onClose) {
        View view = activity.getLayoutInflater().inflate(R.layout.popwindow_takegold, null);
        ((TextView) view.findViewById(R.id.getGoldNumText)).setText(goldText);
        userInfoModel userInfo = userInfoModel.getInstance(activity);
        // The yuan figure divides gold by ConfigManager's MoneyScale in double, e.g. gold 25000
        // with scale 10000 shows "25000 ≈ 2.50元".
        int scale = ConfigManager.getInstance(activity).MoneyScale;
        ((TextView) view.findViewById(R.id.mygoldNumText)).setText(String.format("%d ≈ %.02f元", userInfo.gold, (double) userInfo.gold / scale));
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        Button fanbeibtn = (Button) view.findViewById(R.id.fanbeibtn);
        // When withButton is false the button is GONE, so a null onButton is never run.
        fanbeibtn.setVisibility(withButton ? View.VISIBLE : View.GONE);
        fanbeibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() rather than cancel() keeps the cancel listener from firing, so onClose
                // does not run when the button is used.
                dialog.dismiss();
                onButton.run();
            }
        });
        view.findViewById(R.id.dialogclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() sends the close text through the same cancel listener as the back key,
                // so onClose runs for either.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onClose != null) onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Asks the server to pay the double of token; on success adds it to the balance, stores it,
     * shows it in the reward popup and runs onPaid (when not null), else toasts the failure.
     */
    public static void payDoubleReward(final Activity activity, String token, final Runnable onPaid) {
        // Only the token is sent; the coins added come from the server's receive_coin, not from
        // the local reward.
        httpRequestManager.getInstance(activity).getDoubleReward(token, new httpNormalHandler() {
            @Override
            public void onSuccess(Object o) {
                retrofit2.Response<Map<String,Object>> response = (Response<Map<String,Object>>)o;
                JSONObject res = new JSONObject(response.body());
                int status = res.optInt("status");
                if (status == 1){
                    //成功
                    JSONObject data = res.optJSONObject("data");
                    int receive_coins = data.optInt("receive_coin");
                    userInfoModel model = userInfoModel.getInstance(activity);
                    model.gold += receive_coins;
                    model.saveUserInfoToDB();
                    // Reopens the static popup with a null token, so it has no double button;
                    // onPaid runs after that popup is shown.
                    showMessageForTakeGold(activity, receive_coins, null);
                    if (onPaid != null) onPaid.run();
                } else {
                    // Any status other than 1, including a missing one read as 0, only toasts and
                    // leaves the balance untouched.
                    Util.popToast("翻倍失败！", activity);
                }
            }

            @Override
            public void onFailed(Object o) {
                Util.popToast("网络异常，翻倍失败！", activity);
            }
        });
    }

    /**
     * Plays a reward video; once it is watched, asks the server to double the reward of token and
     * hands the answer to handler. page and pos go with the video request.
     */
    private static void playVideoThenDouble(final Activity activity, final String token, String page, String pos, final httpNormalHandler handler) {
        // The handler is set before loadAdv on the instance from getInstance, so it is in place
        // when the video reports.
        RewardVideoAdvManager manager = RewardVideoAdvManager.getInstance(activity);
        manager.setRewardVideoAdvHandler(new RewardVideoAdvHandler() {
            @Override
            public void onRewardVideoAdvError(int i) {
                // A failed video only toasts and never calls handler, so the caller hears nothing
                // on that path.
                Util.popToast("视频播放失败", activity);
            }

            @Override
            public void onRewardVideoAdvSuccess(int i) {
                // handler receives both the success and the failure of this request.
                httpRequestManager.getInstance(activity).getDoubleReward(token, handler);
            }
        });
        // Unlike the static showMessageForTakeGold, this passes AllDefine's reward video slot
        // together with page and pos.
        manager.loadAdv(AllDefine.Chuanshanjia_rewardVideoAdv, 1, activity, 1, page, pos);
    }
}
