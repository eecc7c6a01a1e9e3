/*
 * Exposes native calls to the JavaScript of an H5 game page. Every method except token() moves its
 * work onto the activity's UI thread and answers later by evaluating a call to the page's entry
 * function, with a tag such as 'getrecord', 'getappinfo', 'adcoin' or 'unlock' and a payload. Game
 * records are read from and written to the shared ConfigManager map, which falls back to the
 * server or is mirrored to it through httpRequestManager. Coin claims and game unlocks go through
 * the server, the user model, dialogs and a video ad, and report 1 for success or 0 for each
 * failure they handle.
 */
package com.Dravidor.walksalary.commonUI.CustomWebView;

import android.app.Activity;
import android.util.Log;

import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.BaseNativeAdvManager;
import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.CommonUtil.MessageDialogManager;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Holds the web view that receives every reply and the activity used for the UI thread, the
 * singletons and the dialogs; both are set once in the constructor.
 */
public class JsCallAndroid {
    private myWebView mWebView;
    private Activity mActivity;

    public JsCallAndroid(myWebView webView, Activity activity) {
        mWebView = webView;
        mActivity = activity;
    }

    /**
     * 用JavascriptInterface注解，必须添加该注解，否则会出现点击无反应等问题
     */

    @android.webkit.JavascriptInterface
    public String token() { return userInfoModel.getInstance(mActivity).userToken; }

    /**
     * 系统获取游戏记录方法
     */
    @android.webkit.JavascriptInterface
    public void getRecord(final String jsonStr) {
        // JavaScript-interface calls arrive on a background thread, so the work is posted to the
        // UI thread before the web view or dialogs are touched. The method returns at once, and
        // the page gets its answer later through entry.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                // Null or empty input ends the call silently. Malformed JSON is logged and also
                // ends it, so the page receives no 'getrecord' reply in these cases.
                if (jsonStr == null || jsonStr.length() == 0) return;
                try {
                    jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) return;
                // optInt yields 0 when gameid is missing or not numeric, so such input looks up
                // key "0".
                final int gameid = jsonObject.optInt("gameid");
                final ConfigManager manager = ConfigManager.getInstance(mActivity);
                // The in-memory map, which setRecord also fills, is checked first, so a record
                // saved earlier is served without a request.
                if (manager.gameDataMap.containsKey(String.valueOf(gameid))) {
                    String js = manager.gameDataMap.get(String.valueOf(gameid));
                    Log.e("getRecordlocal", js);
                    // 过滤无效符号
                    JsonObject jsonToJava = new JsonObject();
                    // Wrapping the record as a JSON string property lets Gson escape quotes,
                    // backslashes and control characters. Serialised, it reads {"js":"..."}, whose
                    // first 7 characters are the {"js":" prefix.
                    jsonToJava.addProperty("js", js);
                    String js_cor = jsonToJava.toString();
                    // For a record a"b the string is {"js":"a\"b"}; cutting 7 leading and 2
                    // trailing characters leaves a\"b, an escaped string body.
                    js_cor = js_cor.substring(7);
                    //剔除首和尾的符号
                    js_cor = js_cor.substring(0, js_cor.length() - 2);
                    // Single quotes are escaped as well because the payload is placed inside a
                    // single-quoted JavaScript literal.
                    String fun = String.format("javascript:entry('getrecord','%s')", js_cor.replace("'", "\\'"));
                    // Whatever entry returns is ignored.
                    mWebView.evaluateJavascript(fun, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    // On a cache miss the record is fetched asynchronously. The returned map is
                    // checked for this game's key, and if the key is absent the page gets no reply
                    // at all.
                    manager.getGameRecord(gameid, new ConfigManager.getGameRecordHandler() {
                        @Override
                        public void getRecord(Map<String, String> record) {
                            if (record.containsKey(String.valueOf(gameid))) {
                                String js = record.get(String.valueOf(gameid));
                                Log.e("getRecordRequest", js);
                                // 过滤无效符号
                                JsonObject jsonToJava = new JsonObject();
                                jsonToJava.addProperty("js", js);
                                String js_cor = jsonToJava.toString();
                                // The same escaping and trimming as the cached path, so both
                                // replies have the same format.
                                js_cor = js_cor.substring(7);
                                //剔除首和尾的符号
                                js_cor = js_cor.substring(0, js_cor.length() - 2);
                                String fun = String.format("javascript:entry('getrecord','%s')", js_cor.replace("'", "\\'"));
                                mWebView.evaluateJavascript(fun, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {

                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传游戏记录
     */
    @android.webkit.JavascriptInterface
    public void setRecord(final String jsonStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json_data = null;
                // Invalid input is dropped with no reply and no upload.
                if (jsonStr == null || jsonStr.length() == 0) return;
                try {
                    json_data = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json_data == null) return;
                //缓存（本地和服务器）
                ConfigManager manager = ConfigManager.getInstance(mActivity);
                // A missing gameid becomes 0 and a missing data field becomes an empty string;
                // both are still cached and uploaded.
                int gameid = json_data.optInt("gameid");
                String js = json_data.optString("data");
                // The map is written before the upload and regardless of its result, so a later
                // getRecord returns this data even if the server call fails.
                manager.gameDataMap.put(String.valueOf(gameid), js);
                //上传到服务器
                httpRequestManager httpRequestManager = com.Dravidor.walksalary.httpRequest.httpRequestManager.getInstance(mActivity);
                // The upload outcome is only logged; the page is never told whether it succeeded.
                httpRequestManager.uploadGameRecord(gameid, js, new httpNormalHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        Log.e("setRecordSuccess", result.toString());
                    }

                    @Override
                    public void onFailed(Object result) {
                        Log.e("setRecordFailed", result.toString());
                    }
                });
            }
        });
    }

    /**
     * Takes no input and always replies, inserting the string from getBase64AppInfo between single
     * quotes as entry's second argument.
     */
    @android.webkit.JavascriptInterface
    public void getAppInfo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String js = String.format("javascript:entry('getappinfo','%s')",
                        httpRequestManager.getInstance(mActivity).getBase64AppInfo());
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * 领取金币
     */
    @android.webkit.JavascriptInterface
    public void openAdCoin(final String jsonStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //H5小游戏领取金币
                JSONObject jsonObject = null;
                // A null argument skips parsing, and an empty or malformed string throws and is
                // logged. Either way jsonObject stays null and the page gets 'adcoin' 0.
                try {
                    if (jsonStr != null) jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    String js = "javascript:entry('adcoin',0)";
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                    return;
                }
                int gameid = jsonObject.optInt("gameid");
                // A missing gameid reads as 0, so it fails here too. roundnumber has no such check
                // and is sent as 0 when absent.
                if (gameid <= 0) {
                    String js = "javascript:entry('adcoin',0)";
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                    return;
                }
                int roundnumber = jsonObject.optInt("roundnumber");
                final userInfoModel model = userInfoModel.getInstance(mActivity);
                httpRequestManager httpRequestManager = com.Dravidor.walksalary.httpRequest.httpRequestManager.getInstance(mActivity);
                // Claim flow: the server grants the coins. On status 1 with a data object, the
                // page gets 1 and a coin dialog opens. Every other outcome, including a failed
                // request, shows a toast or message and replies 0.
                httpRequestManager.getGameGold(gameid, roundnumber, new httpNormalHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        // The handler result is cast to a retrofit Response holding a map, and the
                        // map's keys become the JSON fields read below.
                        Response<Map<String, Object>> response = (Response<Map<String, Object>>) result;
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.optInt("status") == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                int receive_coin = data.optInt("coin");
                                // account_coin replaces the local balance instead of being added
                                // to it, so the stored total follows the server value.
                                model.gold = data.optInt("account_coin");
                                model.saveUserInfoToDB();
                                // double_reward is optional; without it the token stays null and
                                // is passed to the dialog as null.
                                JSONObject double_reward = data.optJSONObject("double_reward");
                                String double_reward_token = null;
                                if (double_reward != null) {
                                    double_reward_token = double_reward.optString("token");
                                }
                                //领取成功
                                String js = "javascript:entry('adcoin',1)";
                                // Success is reported before the dialog opens, so the page does
                                // not wait for the user to close it.
                                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                    }
                                });
                                // 显示coin提示
                                MessageDialogManager manager = new MessageDialogManager();
                                // The token, the H5 page and position constants and a label go to
                                // the dialog. Its handler below receives the result of the
                                // doubling request.
                                manager.showMessageForTakeGold(mActivity, receive_coin, double_reward_token,
                                        AllDefine.uploadAdvPage.uploadAdvPage_h5,
                                        AllDefine.uploadAdvPos.uploadAdvPos_h5getgold,
                                        "H5小游戏领金币", new httpNormalHandler() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                Response<Map<String, Object>> response = (Response<Map<String, Object>>) result;
                                                JSONObject jsonObject = new JSONObject(response.body());
                                                int status = jsonObject.optInt("status");
                                                if (status == 1) {
                                                    JSONObject data = jsonObject.optJSONObject("data");
                                                    // receive_coin here is the extra amount and is added
                                                    // to the balance locally rather than read back. For
                                                    // example, a claim of 50 coins doubled by an extra
                                                    // 50 shows 50 and a total of 100 in the popup.
                                                    int double_receive_coin = data.optInt("receive_coin");
                                                    model.gold += double_receive_coin;
                                                    model.saveUserInfoToDB();
                                                    //弹出翻倍弹框
                                                    MessageDialogManager manager = new MessageDialogManager();
                                                    manager.showDoublePopWindow(mActivity, receive_coin, receive_coin + double_receive_coin,
                                                            AllDefine.uploadAdvPage.uploadAdvPage_h5,
                                                            AllDefine.uploadAdvPos.uploadAdvPos_h5getgold,
                                                            "H5小游戏领金币翻倍");
                                                } else {
                                                    Util.popToast("翻倍失败！", mActivity);
                                                }
                                            }

                                            // A failed doubling request is ignored: no toast and
                                            // no further reply, since 'adcoin' 1 was already sent.
                                            @Override
                                            public void onFailed(Object result) {

                                            }
                                        });
                            } else {
                                // Status 1 without a data object counts as a failure, so no
                                // balance is changed.
                                Util.popToast("数据异常", mActivity);
                                String js = "javascript:entry('adcoin',0)";
                                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {

                                    }
                                });
                            }
                        } else {
                            // Any status other than 1 means the claim was refused; the response is
                            // handed to popRequestMsg and the page gets 0.
                            Util.popRequestMsg(mActivity, jsonObject, "领取失败");
                            String js = "javascript:entry('adcoin',0)";
                            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(Object result) {
                        //请求失败
                        Util.popToast("网络异常", mActivity);
                        String js = "javascript:entry('adcoin',0)";
                        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 观看视频广告解锁游戏
     */
    @android.webkit.JavascriptInterface
    public void openAdUnlock(final String jsonStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //H5小游戏解锁
                JSONObject jsonObject = null;
                try {
                    if (jsonStr != null) jsonObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Null, empty or malformed input is answered with 'unlock' 0, the same way
                // openAdCoin handles it.
                if (jsonObject == null) {
                    String js = "javascript:entry('unlock',0)";
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                    return;
                }
                int gameid = jsonObject.optInt("gameid");
                // A gameid of 0 or below, including a missing one, is rejected before any dialog
                // opens.
                if (gameid <= 0) {
                    String js = "javascript:entry('unlock',0)";
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                    return;
                }
                int roundnumber = jsonObject.optInt("roundnumber");
                // Unlock flow: a confirmation box for this game and round comes first. Only its
                // confirm handler starts the video ad, and the ad's outcome is reported as
                // 'unlock' 1 or 0.
                MessageDialogManager manager = new MessageDialogManager();
                manager.showUnlockH5GameMessageBox(mActivity, gameid, roundnumber,
                        new MessageDialogManager.myhandler() {
                            @Override
                            public void handler() {
                                // A new ad manager is created on each confirmation rather than
                                // reused.
                                BaseNativeAdvManager manager = new BaseNativeAdvManager(mActivity, 6);
                                manager.loadVideoAdv(AllDefine.uploadAdvPage.uploadAdvPage_h5,
                                        AllDefine.uploadAdvPos.uploadAdvPos_h5unlock,
                                        1, new BaseNativeAdvManager.nativeAdvHandler() {
                                            @Override
                                            public void advError(Map<String, Object> result) {
                                                // The error map is turned into JSON only to read its
                                                // msg field for the toast.
                                                JSONObject jsonObject = new JSONObject(result);
                                                //错误
                                                Util.popToast(jsonObject.optString("msg"), mActivity);
                                                String js = "javascript:entry('unlock',0)";
                                                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                                    @Override
                                                    public void onReceiveValue(String s) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void advSuccess(Map<String, Object> result) {
                                                //广告成功
                                                String js = "javascript:entry('unlock',1)";
                                                // The unlock succeeds as soon as the ad reports
                                                // success; no server call is made here.
                                                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                                    @Override
                                                    public void onReceiveValue(String s) {

                                                    }
                                                });
                                            }
                                        });
                            }
                        }, new MessageDialogManager.popWindowGiveUpHandler() {
                            // Declining the box does nothing, so the page receives no 'unlock'
                            // reply in that case.
                            @Override
                            public void giveUp(boolean giveUp) {

                            }
                        });
            }
        });
    }

}
