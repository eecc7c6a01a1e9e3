package com.Dravidor.walksalary.httpRequest;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Http 请求入口类（新版本页面使用）
 *
 * Every call goes through httpRequestManager, so both share one Retrofit instance, one base URL,
 * the same headers and the same requests.
 */

public class ApiClient {
    /**
     * The kind of data saveUserInfo sends; the user's profile is the only kind.
     */
    public static final int USER_INFO = 1;
    /**
     * getMessages asks for the first page of this many messages.
     */
    public static final int MESSAGE_LIMIT = 20;

    public static ApiClient instance;
    public Context mContext;

    private ApiClient(Context context) {
        super();
        this.mContext = context;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    private httpRequestManager manager() {
        return httpRequestManager.getInstance(mContext);
    }

    /**
     * Passes the manager's results to a ResponseCallback. A null callback gives a null handler,
     * which the manager skips.
     */
    private httpNormalHandler handlerFor(final ResponseCallback callback) {
        if (callback == null) {
            return null;
        }
        return new httpNormalHandler() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailure(error);
            }
        };
    }

    /**
     * Hands a ResponseCallback2 the reply body as a JSONObject.
     */
    private httpNormalHandler handlerFor(final ResponseCallback2 callback) {
        if (callback == null) {
            return null;
        }
        return new httpNormalHandler() {
            @Override
            public void onSuccess(Object result) {
                Response<Map> response = (Response<Map>) result;
                callback.onResponse(ApiClient.this, new JSONObject(response.body()));
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailure(ApiClient.this);
            }
        };
    }

    //金币明细
    public void loadCoinRecords(int page, int pageSize, ResponseCallback callback) {
        manager().getCoinRecords(page, pageSize, handlerFor(callback));
    }

    //消息列表（第一页）
    public void getMessages(ResponseCallback callback) {
        manager().getMessageList(MESSAGE_LIMIT, 0, handlerFor(callback));
    }

    //转盘抽奖
    public void requestLuckDraw(ResponseCallback2 callback) {
        manager().luckDraw(handlerFor(callback));
    }

    //开启宝箱
    public void requestOpenTreasureBox(ResponseCallback2 callback) {
        manager().openTreasureBox(handlerFor(callback));
    }

    //保存用户信息
    public void saveUserInfo(int type, final RequestCallback callback) {
        // type is USER_INFO, the only kind: the profile goes out as users/update.
        manager().uploadUserInfo(new httpUploadUserHandler() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    //上报任务完成
    public void uploadStat(int taskId, ResponseCallback callback) {
        manager().uploadTaskState(taskId, handlerFor(callback));
    }

    //上报任务完成
    public void sendRequest(int taskId, ResponseCallback callback) {
        manager().uploadTaskState(taskId, handlerFor(callback));
    }

    //成就列表
    public void getAchievements(ResponseCallback callback) {
        manager().getAchievements(handlerFor(callback));
    }

    //领取成就金币
    public void claimCoin(int achievementId, ResponseCallback callback) {
        manager().getAchievementCoin(achievementId, handlerFor(callback));
    }

    //上传广告事件
    public void uploadAdEvent(JsonObject event, Object adInfo, ResponseCallback callback) {
        // The event JSON already names the ad; adInfo is the caller's cache entry and is not sent.
        manager().uploadAdvInfo(event, handlerFor(callback));
    }

    //上报存活状态
    public void reportAliveStatus(String tag, String key, String type, String runningState, String liveTime,
                                  String foregroundState, String intervalTime, String extra, ResponseCallback callback) {
        JsonObject statusJson = new JsonObject();
        statusJson.addProperty("tag", tag);
        statusJson.addProperty("key", key);
        statusJson.addProperty("type", type);
        statusJson.addProperty("running_state", runningState);
        statusJson.addProperty("live_time", liveTime);
        statusJson.addProperty("foreground", foregroundState);
        statusJson.addProperty("interval_time", intervalTime);
        statusJson.addProperty("extra", extra);
        manager().reportAliveStatus(statusJson, handlerFor(callback));
    }
}
