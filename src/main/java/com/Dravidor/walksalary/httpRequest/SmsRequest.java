/*
 * Asks the server through httpRequestManager to send a verification code to a phone number, and
 * reports the outcome to a SmsRequestListener on the main thread. Both network outcomes go to
 * sendState, which posts a message whose what is 1 for success and 0 otherwise, and the handler
 * turns that back into a boolean. destroyHandler should be called when the screen goes away: it
 * removes queued messages and nulls the handler and listener, so later results are dropped.
 */
package com.Dravidor.walksalary.httpRequest;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 短信验证码请求
 */

public class SmsRequest {
    private Activity mActivity;
    private SmsRequestListener mListener;
    /**
     * Results reach the listener through this handler, so destroyHandler can drop a result that
     * arrives after the screen is gone.
     */
    private Handler mHandler;

    public SmsRequest(Activity activity, SmsRequestListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mListener != null) {
                    mListener.getSmsState(msg.what == 1, msg.obj);
                }
            }
        };
    }

    //请求服务器发送验证码
    public void requestSmsCode(String phone) {
        httpRequestManager.getInstance(mActivity).getSmsCode(phone, new httpNormalHandler() {
            @Override
            public void onSuccess(Object result) {
                Response<Map> response = (Response<Map>) result;
                JSONObject jsonObject = new JSONObject(response.body());
                // Only status 1 means a code was issued.
                int status = jsonObject.optInt("status");
                sendState(status == 1, jsonObject.optString("msg"));
            }

            @Override
            public void onFailed(Object error) {
                // error is passed on unchanged as the listener's msg.
                sendState(false, error);
            }
        });
    }

    private void sendState(boolean flag, Object msg) {
        // After destroyHandler this is null, and a result that arrives late is dropped here.
        if (mHandler != null) {
            mHandler.obtainMessage(flag ? 1 : 0, msg).sendToTarget();
        }
    }

    public void destroyHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mListener = null;
    }
}
