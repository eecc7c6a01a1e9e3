/*
 * Declares the app's server endpoints as a Retrofit service interface. Each method maps one
 * relative path and HTTP verb. httpRequestManager turns the interface into a working client with
 * Retrofit.create, then calls these methods to get Call objects that it enqueues. Every method
 * takes a header map, which the manager fills with the dinfo device header and, for most calls, an
 * Authorization bearer token; these are sent alongside the fixed Content-Type from the @Headers
 * annotation. POST bodies are Gson JsonObjects written out by the Gson converter, and list GETs
 * take a @QueryMap whose Number values become query text, so offset 40 is sent as offset=40. Each
 * method returns Call<Object>, so the converter yields loosely typed results: JSON objects arrive
 * as maps and JSON numbers as Double.
 */
package com.Dravidor.walksalary.httpRequest;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Http 请求接口类
 */

public interface httpRequestInterface {

    //登录接口
    @Headers("Content-Type:application/json")
    @POST("login/sms")
    Call<Object> loginWithCodeAndPhone(@Body JsonObject bodyJson, @HeaderMap Map<String, String> dinfo);

    //更新个人信息
    @Headers("Content-Type:application/json")
    @POST("users/update")
    Call<Object> upLoadUserInfo(@Body JsonObject bodyJson, @HeaderMap Map<String, String> Headers);

    //上传步数信息
    @Headers("Content-Type:application/json")
    @POST("steps/update")
    Call<Object> uploadStepsInfo(@Body JsonObject bodyJson, @HeaderMap Map<String, String> Headers);

    //获取任务中心内容
    @Headers("Content-Type:application/json")
    @GET("tasks/list")
    Call<Object> getTasksInfo(@HeaderMap Map<String, String> Headers);

    /**
     * Sends the state of the whole task list. httpRequestManager.updateTasksInfo passes a body
     * holding uid and a data object. Its name differs by one letter from uploadTaskState below,
     * which posts a single task_id to tasks/done. The two also take their arguments in opposite
     * orders, body first here and headers first there; the types differ, so a swapped call does
     * not compile.
     */
    @Headers("Content-Type:application/json")
    @POST("tasks/update")
    Call<Object> uploadTasksState(@Body JsonObject bodyJson, @HeaderMap Map<String, String> Headers);

    //签到
    @Headers("Content-Type:application/json")
    @POST("sign_in")
    Call<Object> signIn(@HeaderMap Map<String, String> Headers);

    //完成任务上传
    @Headers("Content-Type:application/json")
    @POST("tasks/done")
    Call<Object> uploadTaskState(@HeaderMap Map<String, String> Headers, @Body JsonObject bodyJson);

    //获取消息列表
    @Headers("Content-Type:application/json")
    @GET("messages/list")
    Call<Object> getMessageList(@HeaderMap Map<String, String> Headers, @QueryMap Map<String, Number> args);

    //版本信息
    @Headers("Content-Type:application/json")
    @GET("version/update")
    Call<Object> getUpdateVer(@HeaderMap Map<String, String> Headers);

    //完成任务激励上传
    @Headers("Content-Type:application/json")
    @POST("tasks/receive")
    Call<Object> getTaskCoin(@Body JsonObject bodyJson, @HeaderMap Map<String, String> Headers);

    //上传提现信息
    @Headers("Content-Type:application/json")
    @POST("accounts/withdrawcash/apply")
    Call<Object> uploadTakeCashInfo(@HeaderMap Map<String, String> Headers, @Body JsonObject bodyJson);

    //获取提现对账记录
    @Headers("Content-Type:application/json")
    @GET("accounts/withdrawcash/list")
    Call<Object> getDrawCashList(@HeaderMap Map<String, String> Headers, @QueryMap Map<String, Number> args);

    //填写邀请码
    @Headers("Content-Type:application/json")
    @POST("invite/code/fill")
    Call<Object> writeInviteCode(@HeaderMap Map<String, String> Headers, @Body JsonObject jsonTaskInfo);

    //上传在线时长
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("online/time/update")
    Call<Object> uploadOnlineTime(@HeaderMap Map<String, String> Headers);

    //领取翻倍奖励
    @Headers("Content-Type:application/json")
    @POST("double_reward/receive")
    Call<Object> getDoubleReward(@HeaderMap Map<String, String> Headers, @Body JsonObject jsonTaskInfo);

    //兑换步数
    @Headers("Content-Type:application/json")
    @POST("steps/exchange")
    Call<Object> exchangeSteps(@HeaderMap Map<String, String> Headers, @Body JsonObject jsonTaskInfo);

    //请求短信验证码
    @Headers("Content-Type:application/json")
    @POST("sms/send")
    Call<Object> sendSmsCode(@Body JsonObject bodyJson, @HeaderMap Map<String, String> Headers);

    //获取配置
    @Headers("Content-Type:application/json")
    @GET("config")
    Call<Object> getConfig(@HeaderMap Map<String, String> Headers);

    //获取游戏记录
    @Headers("Content-Type:application/json")
    @GET("games/record")
    Call<Object> getGameRecord(@HeaderMap Map<String, String> Headers, @QueryMap Map<String, Number> args);

    //上传游戏记录
    @Headers("Content-Type:application/json")
    @POST("games/record/update")
    Call<Object> uploadGameRecord(@HeaderMap Map<String, String> Headers, @Body JsonObject bodyJson);

    //领取游戏金币
    @Headers("Content-Type:application/json")
    @POST("games/gold/receive")
    Call<Object> getGameGold(@HeaderMap Map<String, String> Headers, @Body JsonObject bodyJson);

    //上传广告事件
    @Headers("Content-Type:application/json")
    @POST("advs/log")
    Call<Object> uploadAdvInfo(@HeaderMap Map<String, String> Headers, @Body JsonObject bodyJson);

    //获取金币明细
    @Headers("Content-Type:application/json")
    @GET("accounts/coin/list")
    Call<Object> getCoinRecords(@HeaderMap Map<String, String> Headers, @QueryMap Map<String, Number> args);

    //转盘抽奖
    @Headers("Content-Type:application/json")
    @POST("lottery/draw")
    Call<Object> luckDraw(@HeaderMap Map<String, String> Headers);

    //开启宝箱
    @Headers("Content-Type:application/json")
    @POST("lottery/box/open")
    Call<Object> openTreasureBox(@HeaderMap Map<String, String> Headers);

    //获取成就列表
    @Headers("Content-Type:application/json")
    @GET("achievements/list")
    Call<Object> getAchievements(@HeaderMap Map<String, String> Headers);

    //领取成就金币
    @Headers("Content-Type:application/json")
    @POST("achievements/receive")
    Call<Object> getAchievementCoin(@HeaderMap Map<String, String> Headers, @Body JsonObject bodyJson);

    //上报存活状态
    @Headers("Content-Type:application/json")
    @POST("alive/report")
    Call<Object> reportAliveStatus(@HeaderMap Map<String, String> Headers, @Body JsonObject bodyJson);

}
