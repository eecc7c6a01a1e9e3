/*
 * Test helpers that drive the real httpRequestManager against the test backend. login requests an
 * SMS code, reads that code back from BackendServer, logs in with it and returns the userInfoModel
 * singleton. Each request sets a flag in its success callback and idleUntil waits for it; a
 * failure leaves the flag false, so the wait just runs out and a later assertion fails instead.
 * watchVideo advances the looper past the video, finds the close control by its text anywhere in
 * the window and clicks it.
 */
package com.Dravidor.walksalary.Achievement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dravidor.walksalary.httpRequest.httpHandler;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import java.time.Duration;

import backend.BackendServer;

/** Logs a phone number in through the app's own requests, and sits through a rewarded video. */
public class TestLogin {
    public static userInfoModel login(Context context, String phone) {
        // One flag per request; an array lets the anonymous handlers set them.
        final boolean[] done = {false, false};
        httpRequestManager.getInstance(context).getSmsCode(phone, new httpNormalHandler() {
            public void onSuccess(Object o) { done[0] = true; }
            public void onFailed(Object o) { }
        });
        idleUntil(() -> done[0]);
        httpRequestManager.getInstance(context).userloginWithCodeAndPhone(BackendServer.lastSmsCode(phone), phone, new httpHandler() {
            public void onSuccess(LoginEnum t, String r, userInfoModel m) { done[1] = true; }
            public void onFailed(LoginEnum t, String e) { }
        });
        idleUntil(() -> done[1]);
        return userInfoModel.getInstance(context);
    }

    /** Lets the stand-in video run to its end, then closes it. */
    public static void watchVideo(Activity activity) {
        // Six seconds of looper time let the video play to its end before it is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View close = find(activity.getWindow().getDecorView(), "×");
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals text; null if none, and then the
     * click in watchVideo throws NullPointerException.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each time, so it gives up
     * silently after about 5 s of sleep; the sleep leaves time for network threads to post their
     * results.
     */
    static void idleUntil(java.util.function.BooleanSupplier c) {
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
