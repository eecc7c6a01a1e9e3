/*
 * Wraps the Retrofit service in a lazily created singleton and gives each endpoint a public
 * asynchronous method that reports back through a handler rather than returning a value. A typical
 * call reads the model from userInfoModel.getInstance and fails early through the handler when
 * loginstate is false. It then builds the dinfo header by turning getQueryParams into JSON and
 * Base64-encoding it, adds a Bearer token, builds a JsonObject body or query map, and enqueues the
 * Call from HRI. Responses with a 2xx status go to Util.execNormalHandlerSuccess with the raw
 * Response. Other statuses and transport or parsing failures go to Util.execNormalHandlerFailed
 * with a short Chinese message. The later methods route these same steps through the private
 * helpers loggedIn, authHeaders and enqueue, and some methods skip the login check altogether.
 */
package com.Dravidor.walksalary.httpRequest;

import android.content.Context;
import android.util.Base64;

import com.Dravidor.walksalary.CommonUtil.LocationUtils;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.user.userInfoModel;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Http 请求入口类
 */

public class httpRequestManager {
    //公共参数
    public static final String qid = "10032";
    /**
     * Proxy produced by retrofit.create. Each method call on it returns a new Call, and a Call can
     * be enqueued only once.
     */
    private httpRequestInterface HRI;
    /**
     * The Context from the first getInstance call; every request reads the user model and device
     * data through it.
     */
    public Context mContext;
    /**
     * Built once in the constructor and used only to create HRI.
     */
    private Retrofit retrofit;
    /**
     * Retrofit requires the base URL to end in "/". The relative paths in httpRequestInterface are
     * appended to it, so "tasks/list" is requested at this URL followed by "tasks/list".
     */
    public static final String baseUrl = "https://api.stepcounter.example/";
    /**
     * System property that points the app at another server, e.g. a local stand-in; its value
     * must also end in "/". Without it baseUrl is used.
     */
    public static final String baseUrlProperty = "walksalary.baseUrl";

    /**
     * Assigned only inside getInstance. It is null until the first call, so code that reads this
     * public field directly can see null.
     */
    public static httpRequestManager instance;

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private httpRequestManager(Context context) {
        super();
        this.mContext = context;
        // Retrofit's baseUrl throws IllegalArgumentException for a URL that does not end in a
        // slash, so a bad walksalary.baseUrl value makes the first getInstance call throw.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(baseUrlProperty, baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit parses each interface method's annotations when that method is first used, not
        // here, so a mistake in httpRequestInterface only surfaces on that first request.
        HRI = retrofit.create(httpRequestInterface.class);
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single manager. Contexts
     * passed after the first call are ignored.
     */
    public static synchronized httpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new httpRequestManager(context);
        }
        return instance;
    }

    /**
     * Builds a new map on every call, so version, device and location entries reflect their values
     * at request time. Within this class the ten entries only feed the dinfo header, never the
     * URL.
     */
    public Map<String, String> getQueryParams() {
        Map<String, String> queryParams = new HashMap<>();
        String imei = Util.getIMEI(mContext);
        // When Util.getIMEI returns null, the imei key is still present and holds an empty string.
        queryParams.put("imei", imei == null ? "" : imei);
        queryParams.put("qid", qid);
        queryParams.put("softname", "走薪");
        queryParams.put("softid", "70");
        queryParams.put("softver", Util.getAppVersionName(mContext));
        queryParams.put("os", "android");
        queryParams.put("os_version", Util.getOSVersion());
        queryParams.put("device", Util.getPhoneDevice());
        // position holds the province name and city the city name, both read from LocationUtils
        // each time.
        queryParams.put("position", LocationUtils.getProvinceName());
        queryParams.put("city", LocationUtils.getCityName());
        return queryParams;
    }

    /**
     * Claims a task's coin reward through POST tasks/receive with the body {"task_id": taskid};
     * for example, taskid 7 gives {"task_id":7}.
     */
    public void getTaskCoinWithTaskID(int taskid, final httpNormalHandler handler) {
        userInfoModel userModel = userInfoModel.getInstance(mContext);
        // The check runs before anything is built, so a logged-out user gets "失败" at once, on the
        // caller's thread, and no request is sent.
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败");
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        // NO_WRAP: a wrapped value would put line breaks into the header.
        // Encoding also keeps the header ASCII, which OkHttp requires, even though softname holds
        // Chinese characters.
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();
        // The token is read while the request is built, so a later change to userToken does not
        // affect a call that is already queued.
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Headers.put("dinfo", result);
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("task_id", taskid);
        // Body first, headers second, matching the parameter order of getTaskCoin in the
        // interface.
        Call<Object> call = HRI.getTaskCoin(bodyJson, Headers);
        // enqueue returns immediately. On Android, Retrofit delivers onResponse and onFailure on
        // the main thread.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // isSuccessful means a status from 200 to 299. A 401 or 500, for example, takes
                // the else branch and reports "获取失败".
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "获取失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Reached when no HTTP response is obtained or when the Gson converter cannot
                // parse the body, for example on a timeout.
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "获取失败");
            }
        });
    }

    /**
     * Uploads the whole task list through POST tasks/update. The caller's tasksListJson is
     * embedded unchanged under data, next to the user's uid.
     */
    public void updateTasksInfo(JsonObject tasksListJson, final httpNormalHandler handler) {

        userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败");
            return;
        }

        Map<String, String> queryParams = getQueryParams();
        final String uid = String.valueOf(userModel.uuid);
        JsonObject bodyJson = new JsonObject();
        // uuid is turned into text and parsed back as a Long so that uid is a JSON number; uuid
        // 12345 gives "uid":12345. Text that is not a decimal integer throws NumberFormatException
        // here, before any request is made.
        bodyJson.addProperty("uid", Long.valueOf(uid));
        bodyJson.add("data", tasksListJson);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        String result = Base64.encodeToString(new JSONObject(queryParams).toString().getBytes(), Base64.NO_WRAP);
        Headers.put("dinfo", result);
        Call<Object> call = HRI.uploadTasksState(bodyJson, Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "获取失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "获取失败");
            }
        });
    }

    /**
     * Fetches the task center content with a GET to tasks/list that carries headers only.
     */
    public void getTasksInfo(final httpNormalHandler handler) {

        userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败");
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);

        Map<String, String> Headers = new HashMap<>();
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Headers.put("dinfo", result);
        Call<Object> call = HRI.getTasksInfo(Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "获取失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "获取失败");
            }
        });
    }

    //上传步数信息
    public void uploadStepInfo(final int stepCount, float distance, float calorie) {
        // Only a count of exactly zero is skipped, so nothing is uploaded for a day with no steps.
        if (stepCount == 0) {
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);

        JsonObject bodyJson = new JsonObject();
        // step_date is the String form of whatever Util.getDateYMD returns for today, so the
        // server receives a string even if that result is numeric.
        bodyJson.addProperty("step_date", String.valueOf(Util.getDateYMD(Util.getToday())));
        bodyJson.addProperty("step_count", stepCount);
        bodyJson.addProperty("distance", distance);
        bodyJson.addProperty("calorie", calorie);
        // There is no login check here; the Authorization header carries whatever userToken
        // currently holds.
        userInfoModel userModel = userInfoModel.getInstance(mContext);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Headers.put("dinfo", result);
        Call<Object> call = HRI.uploadStepsInfo(bodyJson, Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The result is not acted on and the method has no handler, so callers cannot
                // learn whether the upload succeeded; failures are only printed.
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    //上传用户信息
    public void uploadUserInfo(final httpUploadUserHandler handler) {
        // Sends the profile fields currently held in the model, so the model must be updated
        // before this call. No login check is made.
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);

        // Final so the callback can call saveUserInfoToDB on this same model once the response
        // arrives.
        final userInfoModel userModel = userInfoModel.getInstance(mContext);
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("head_image_url", userModel.headimageurl);
        bodyJson.addProperty("sex", userModel.sex);
        bodyJson.addProperty("age", userModel.age);
        bodyJson.addProperty("height", userModel.height);
        bodyJson.addProperty("weight", userModel.weight);
        bodyJson.addProperty("bmi", userModel.bmi);
        bodyJson.addProperty("name", userModel.nickname);
        // The server key is spelled taget_steps; the server receives the value under exactly this
        // name.
        bodyJson.addProperty("taget_steps", userModel.targetsteps);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Headers.put("dinfo", result);
        Call<Object> call = HRI.upLoadUserInfo(bodyJson, Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // The profile is saved locally only after a 2xx reply, and before onSuccess
                    // runs. A failed upload never calls saveUserInfoToDB.
                    userModel.saveUserInfoToDB();
                    handler.onSuccess();
                } else {
                    // onFailed takes no arguments, so HTTP errors and network errors look the same
                    // to the caller.
                    handler.onFailed();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                handler.onFailed();
            }
        });
    }

    //短信验证码登录
    public void userloginWithCodeAndPhone(String code, final String phone, final httpHandler handler) {
        // Logs in with a phone number and SMS code through POST login/sms. Only the dinfo header
        // is sent, with no Authorization header.
        Map<String, String> queryParams = getQueryParams();
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("phone_number", phone);
        bodyJson.addProperty("sms_code", code);
        JSONObject jsonObject = new JSONObject(queryParams);
        Map<String, String> Headers = new HashMap<>();
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Headers.put("dinfo", result);
        Call<Object> call = HRI.loginWithCodeAndPhone(bodyJson, Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    userInfoModel userModel = userInfoModel.getInstance(mContext);
                    // The response is parsed into the model first and phonenumber is assigned
                    // afterwards, so the phone passed in here wins over any value the parse may
                    // have set.
                    userModel.parseInfoWithResponse(response);
                    userModel.phonenumber = phone;
                    // httpResponseMsg is read after parsing, so the handler gets the model's
                    // message as it stands after this response.
                    handler.onSuccess(httpHandler.LoginEnum.LOGIN_ENUM_SUCCESS, userModel.httpResponseMsg, userModel);
                } else {
                    // Non-2xx statuses and transport failures both produce LOGIN_ENUM_FAILED with
                    // the same message.
                    handler.onFailed(httpHandler.LoginEnum.LOGIN_ENUM_FAILED, "登录失败！");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                handler.onFailed(httpHandler.LoginEnum.LOGIN_ENUM_FAILED, "登录失败！");
            }
        });
    }

    //签到
    public void signIn(final httpNormalHandler handler) {

        // Signs in through POST sign_in; a logged-out user gets "失败" without any request being
        // sent.
        userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败");
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);

        Map<String, String> Headers = new HashMap<>();
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Headers.put("dinfo", result);
        // The endpoint is a POST with no @Body, so Retrofit sends an empty request body.
        Call<Object> call = HRI.signIn(Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //上传任务状态
    public void uploadTaskState(int taskid, final httpNormalHandler handler) {
        // Marks one task as done by posting {"task_id": taskid} to tasks/done. This differs from
        // updateTasksInfo, which posts the whole list to tasks/update.
        userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败");
            return;
        }

        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String dinfo = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Headers.put("dinfo", dinfo);
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("task_id", taskid);
        // Headers come first here, the reverse of getTaskCoin's argument order.
        Call<Object> call = HRI.uploadTaskState(Headers, bodyJson);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //获取消息列表
    public void getMessageList(int limit, int offset, final httpNormalHandler handler) {
        // No login check: a logged-out user still sends the request, carrying whatever userToken
        // holds.
        userInfoModel userModel = userInfoModel.getInstance(mContext);
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Headers.put("dinfo", result);
        // Retrofit writes these Number values as text. For example, limit 20 and offset 40 put
        // offset=40 and limit=20 on the URL, in the map's iteration order.
        Map<String, Number> args = new HashMap<>();
        args.put("offset", offset);
        args.put("limit", limit);
        Call<Object> call = HRI.getMessageList(Headers, args);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //版本更新
    public void getUpdateVer(final httpNormalHandler handler) {
        // Only the dinfo header is sent, so the version check works whether or not a user is
        // logged in.
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("dinfo", result);

        Call<Object> call = HRI.getUpdateVer(Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //上传提现信息
    public void uploadTakeCashInfo(String account, int type, int cash, final httpNormalHandler handler) {
        // Applies for a cash withdrawal. A logged-out user gets "失败！" with a full-width
        // exclamation mark, while server or network failures later give "失败".
        final userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败！");
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("dinfo", result);
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        JsonObject bodyJson = new JsonObject();
        // The cash argument is sent under the key coin; for example, cash 100 with type 1 gives
        // {"coin":100,"account":…,"type":1}.
        bodyJson.addProperty("coin", cash);
        bodyJson.addProperty("account", account);
        bodyJson.addProperty("type", type);
        Call<Object> call = HRI.uploadTakeCashInfo(Headers, bodyJson);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //获取提现对账记录
    public void getTakeCashRecord(int limit, int offset, final httpNormalHandler handler) {
        // Pages through withdrawal records with a GET to accounts/withdrawcash/list, using the
        // same offset and limit keys as getMessageList.
        final userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败！");
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP); //Base64编码
        Map<String, String> Headers = new HashMap<>();
        Headers.put("dinfo", result);
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        Map<String, Number> args = new HashMap<>();
        args.put("offset", offset);
        args.put("limit", limit);

        Call<Object> call = HRI.getDrawCashList(Headers, args);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //填写邀请码
    public void writeInviteCode(String code, final httpNormalHandler handler) {
        // Submits an invite code as {"code": code}; the string is sent exactly as given, with no
        // trimming or checks.
        final userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "失败！");
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String result = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP); //Base64编码
        Map<String, String> Headers = new HashMap<>();
        Headers.put("dinfo", result);
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("code", code);
        Call<Object> call = HRI.writeInviteCode(Headers, bodyJson);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //上传在线时长
    public void uploadOnlineTime(final httpNormalHandler handler) {

        // A logged-out user gets the message "error" here, unlike the "失败" that other methods use
        // for the same case.
        userInfoModel userModel = userInfoModel.getInstance(mContext);
        if (!userModel.loginstate) {
            Util.execNormalHandlerFailed(handler, "error");
            return;
        }
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String dinfo = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();

        Headers.put("dinfo", dinfo);
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        // The request carries only headers: the interface sets a form Content-Type, and the POST
        // body is empty.
        Call<Object> call = HRI.uploadOnlineTime(Headers);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //领取翻倍奖励
    public void getDoubleReward(String rewardToken, final httpNormalHandler handler) {

        // There is no login check before the doubled reward is claimed; rewardToken is sent under
        // the key token.
        userInfoModel userModel = userInfoModel.getInstance(mContext);

        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String dinfo = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();

        Headers.put("dinfo", dinfo);
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("token", rewardToken);
        Call<Object> call = HRI.getDoubleReward(Headers, bodyJson);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //兑换步数
    public void exchangeSteps(int syncCount, long date, final httpNormalHandler handler) {

        userInfoModel userModel = userInfoModel.getInstance(mContext);

        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        String dinfo = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        Map<String, String> Headers = new HashMap<>();

        Headers.put("dinfo", dinfo);
        Headers.put("Authorization", "Bearer " + userModel.userToken);
        JsonObject bodyJson = new JsonObject();
        // Both numbers are sent as JSON strings rather than numbers: syncCount 3000 becomes
        // "step_count":"3000", and date is converted the same way.
        bodyJson.addProperty("step_count", String.valueOf(syncCount));
        bodyJson.addProperty("date", String.valueOf(date));
        Call<Object> call = HRI.exchangeSteps(Headers, bodyJson);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, "失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, "失败");
            }
        });
    }

    //请求短信验证码
    public void getSmsCode(String phone, final httpNormalHandler handler) {
        // Sent without an Authorization header, like the login it precedes.
        Map<String, String> Headers = new HashMap<>();
        // getBase64AppInfo produces the same dinfo value that the older methods build inline.
        Headers.put("dinfo", getBase64AppInfo());
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("phone_number", phone);
        // The shared enqueue helper reports "获取验证码失败" for non-2xx statuses and network errors
        // alike.
        enqueue(HRI.sendSmsCode(bodyJson, Headers), handler, "获取验证码失败");
    }

    //获取配置
    public void getConfig(final httpNormalHandler handler) {
        // No login check; the configuration is the same for every user.
        enqueue(HRI.getConfig(authHeaders()), handler, "失败");
    }

    //获取游戏记录
    public void getGameRecord(int gameId, final httpNormalHandler handler) {
        // When loggedIn returns false it has already told the handler, so all that is left is to
        // return.
        if (!loggedIn(handler)) return;
        Map<String, Number> args = new HashMap<>();
        // gameId 3, for example, gives the query game_id=3.
        args.put("game_id", gameId);
        enqueue(HRI.getGameRecord(authHeaders(), args), handler, "失败");
    }

    //上传游戏记录
    public void uploadGameRecord(int gameId, String record, final httpNormalHandler handler) {
        if (!loggedIn(handler)) return;
        // The record is the page's own text, stored and returned unchanged.
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("game_id", gameId);
        bodyJson.addProperty("record", record);
        enqueue(HRI.uploadGameRecord(authHeaders(), bodyJson), handler, "失败");
    }

    //领取游戏金币
    public void getGameGold(int gameId, int roundNumber, final httpNormalHandler handler) {
        // Claims the coin for one game round, with game_id and round_number sent as JSON numbers;
        // failures report "领取失败".
        if (!loggedIn(handler)) return;
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("game_id", gameId);
        bodyJson.addProperty("round_number", roundNumber);
        enqueue(HRI.getGameGold(authHeaders(), bodyJson), handler, "领取失败");
    }

    //上传广告事件
    public void uploadAdvInfo(JsonObject advInfo, final httpNormalHandler handler) {
        // No login check; ads are shown and reported before login as well. The caller's event JSON
        // is sent as the body unchanged.
        enqueue(HRI.uploadAdvInfo(authHeaders(), advInfo), handler, "失败");
    }

    //获取金币明细
    public void getCoinRecords(int page, int pageSize, final httpNormalHandler handler) {
        // These list pages use page and page_size rather than offset and limit; page 2 with
        // pageSize 20 gives page=2 and page_size=20.
        if (!loggedIn(handler)) return;
        Map<String, Number> args = new HashMap<>();
        args.put("page", page);
        args.put("page_size", pageSize);
        enqueue(HRI.getCoinRecords(authHeaders(), args), handler, "失败");
    }

    //转盘抽奖
    public void luckDraw(final httpNormalHandler handler) {
        if (!loggedIn(handler)) return;
        // A POST to lottery/draw with no body; failures report "抽奖失败".
        enqueue(HRI.luckDraw(authHeaders()), handler, "抽奖失败");
    }

    //开启宝箱
    public void openTreasureBox(final httpNormalHandler handler) {
        if (!loggedIn(handler)) return;
        // A POST to lottery/box/open with no body, so only the two headers identify the user.
        enqueue(HRI.openTreasureBox(authHeaders()), handler, "失败");
    }

    //获取成就列表
    public void getAchievements(final httpNormalHandler handler) {
        if (!loggedIn(handler)) return;
        // A GET to achievements/list that carries headers only.
        enqueue(HRI.getAchievements(authHeaders()), handler, "失败");
    }

    //领取成就金币
    public void getAchievementCoin(int achievementId, final httpNormalHandler handler) {
        if (!loggedIn(handler)) return;
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("achievement_id", achievementId);
        // The body is {"achievement_id": achievementId}; for example, 12 gives
        // {"achievement_id":12}.
        enqueue(HRI.getAchievementCoin(authHeaders(), bodyJson), handler, "失败");
    }

    //上报存活状态
    public void reportAliveStatus(JsonObject statusJson, final httpNormalHandler handler) {
        // No login check; the report describes the device and app process, not the user.
        enqueue(HRI.reportAliveStatus(authHeaders(), statusJson), handler, "失败");
    }

    //未登录时以“失败”交给 handler
    private boolean loggedIn(httpNormalHandler handler) {
        // loginstate is read fresh on every check. When it is false, the handler is told
        // synchronously, on the caller's thread, before false is returned.
        if (userInfoModel.getInstance(mContext).loginstate) return true;
        Util.execNormalHandlerFailed(handler, "失败");
        return false;
    }

    //dinfo 与用户令牌两个请求头
    private Map<String, String> authHeaders() {
        // A new map for each request, with the token read at call time, so a token stored after
        // login is used from the next call on.
        Map<String, String> Headers = new HashMap<>();
        Headers.put("dinfo", getBase64AppInfo());
        Headers.put("Authorization", "Bearer " + userInfoModel.getInstance(mContext).userToken);
        return Headers;
    }

    //成功的回复交给 handler，其余以 failure 报失败
    private void enqueue(Call<Object> call, final httpNormalHandler handler, final String failure) {
        // Shared callback for the newer methods: a 2xx reply goes to Util.execNormalHandlerSuccess
        // with the whole Response, and every other outcome reports the caller's failure text.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A 404 reply, for example, is not an exception; it lands in the else branch with
                // the given failure text.
                if (response.isSuccessful()) {
                    Util.execNormalHandlerSuccess(handler, response);
                } else {
                    Util.execNormalHandlerFailed(handler, failure);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Covers no connection, timeouts and replies that the Gson converter cannot parse.
                t.printStackTrace();
                Util.execNormalHandlerFailed(handler, failure);
            }
        });
    }

    //Base64编码的设备信息，与每个请求的 dinfo 请求头相同
    public String getBase64AppInfo() {
        // Recomputed on every call rather than cached, so changes to location or version appear in
        // the next header.
        Map<String, String> queryParams = getQueryParams();
        JSONObject jsonObject = new JSONObject(queryParams);
        return Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
    }

}
