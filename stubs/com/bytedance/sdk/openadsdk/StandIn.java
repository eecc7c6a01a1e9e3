// Plain stand-in for the Pangle (Bytedance open ad) SDK: shared helper of the stand-in, not an SDK class.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandIn {
    /** Error code given when a slot has no code id. */
    static final int ERROR_EMPTY_CODE_ID = 40001;
    /** Error code given when a code id is not a number, so no slot can have it. */
    static final int ERROR_UNKNOWN_CODE_ID = 40006;
    /** Error code given when TTAdSdk.init has not run or had no app id. */
    static final int ERROR_NOT_INITIALISED = 40000;

    /** What the stand-in grants for every finished reward video. */
    static final int REWARD_AMOUNT = 1;
    static final String REWARD_NAME = "reward";

    /** Length in seconds of a stand-in video ad. */
    static final int VIDEO_SECONDS = 5;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {}

    private static String codeIdError(String codeId) {
        return TextUtils.isEmpty(codeId) ? "empty code id" : null;
    }

    /** Null when the request can be served, otherwise the message for onError. */
    static String requestError(AdSlot slot) {
        TTAdConfig config = TTAdSdk.config;
        if (config == null || TextUtils.isEmpty(config.appId)) return "sdk not initialised with an app id";
        return codeIdError(slot.codeId);
    }

    static int errorCode(AdSlot slot) {
        TTAdConfig config = TTAdSdk.config;
        if (config == null || TextUtils.isEmpty(config.appId)) return ERROR_NOT_INITIALISED;
        return TextUtils.isEmpty(slot.codeId) ? ERROR_EMPTY_CODE_ID : ERROR_UNKNOWN_CODE_ID;
    }

    static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** A solid orange box with the word "AD" (and "video" for a video ad). Sizes in dp; 0 or less fills the parent. */
    static FrameLayout placeholder(Context context, float widthDp, float heightDp, boolean video) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00));
        box.setLayoutParams(new ViewGroup.LayoutParams(
                widthDp > 0 ? dp(context, widthDp) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? dp(context, heightDp) : ViewGroup.LayoutParams.MATCH_PARENT));
        TextView word = new TextView(context);
        word.setText(video ? "AD  video" : "AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        word.setGravity(Gravity.CENTER);
        box.addView(word, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.setClickable(true);
        return box;
    }
}
