/*
 * Logs in on the phone-login screen with SMS codes that the backend records per phone. The static
 * login helpers drive the whole screen, return the toast that results, and leave the next started
 * intent in next for the caller. The tests use clearSingletons as a process restart, checking what
 * survives from storage and what comes back after logging in again.
 */
package com.Dravidor.walksalary.Login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.Dravidor.walksalary.*;
import com.Dravidor.walksalary.user.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

import backend.BackendServer;

public class LoginTest extends AppTestBase {
    /**
     * Shared by the helper and the tests, so it holds only the most recent login's intent.
     */
    static Intent next;

    /** Logs in on the phone screen as a user does (code null: the one the server sent); gives the toast. */
    public static String login(String phone, String code) throws Exception {
        ActivityController<PhoneLoginPageFragment> c = Robolectric.buildActivity(PhoneLoginPageFragment.class,
                new Intent().putExtra("selected", 2)).setup();
        Activity a = c.get();
        ((EditText) a.findViewById(R.id.phoneNumber)).setText(phone);
        // The code already on record before the request lets the wait below tell when the server
        // has sent a new one, which matters when one phone logs in twice.
        String old = BackendServer.lastSmsCode(phone);
        a.findViewById(R.id.getsmsbtn).performClick();
        assertTrue(waitUntil(() -> !Objects.equals(old, BackendServer.lastSmsCode(phone))));
        // The send button is disabled once the code has been sent.
        assertFalse(a.findViewById(R.id.getsmsbtn).isEnabled());
        ((EditText) a.findViewById(R.id.SmsCode)).setText(code == null ? BackendServer.lastSmsCode(phone) : code);
        // Clearing earlier toasts makes the wait react only to this login's result.
        ShadowToast.reset();
        a.findViewById(R.id.loginButton).performClick();
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // Read before the controller takes the screen through pause, stop and destroy.
        next = shadowOf(a).getNextStartedActivity();
        c.pause().stop().destroy();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void login(String phone) throws Exception {
        assertEquals("登录成功", login(phone, null));
    }

    @Test
    public void smsLoginSavesUserAndSurvivesRestart() throws Exception {
        Activity a = Robolectric.buildActivity(PhoneLoginPageFragment.class).setup().get();
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.phoneNumber)).setText("13900000001");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        assertEquals("登录失败", login("13900000001", "000000"));
        // The rejected code leaves the user logged out.
        assertFalse(userInfoModel.getInstance(a).loginstate);

        login("13900000001");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The selected value 2 passed to the login screen reaches the main screen.
        assertEquals(2, next.getIntExtra("selected", -1));
        userInfoModel u = userInfoModel.getInstance(a);
        String saved = u.userToken + u.inviteCode;
        assertEquals(8, u.inviteCode.length());
        // The singletons are cleared as a restart would clear them, so the next getInstance loads
        // the user from storage.
        clearSingletons();
        u = userInfoModel.getInstance(a);
        assertTrue(u.loginstate);
        assertEquals(saved, u.userToken + u.getInviteCode());
        // The nickname defaults to the phone number with its middle four digits masked: 139, four
        // stars, then 0001.
        assertEquals("139****0001", u.getNickName());
    }

    @Test
    public void nicknameChangeReachesServerAndShows() throws Exception {
        login("13900000002");
        Activity list = Robolectric.buildActivity(UserInfoCenterFragment.class).setup().get();
        ListView rows = list.findViewById(R.id.userinfoList);
        assertEquals("139****0002", ((TextView) rows.getChildAt(1).findViewById(R.id.userinfoDes)).getText().toString());
        // Row 1 is the nickname row, and its click starts the edit screen used next.
        rows.performItemClick(null, 1, 1);
        Activity edit = Robolectric.buildActivity(NickNameModifyFragment.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.nicknameEdit)).setText("走路达人");
        edit.findViewById(R.id.modifynicknamesave).performClick();
        // The edit screen finishes only after the server has answered the save.
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        clearSingletons();
        // Clearing and logging in again means the nickname shown comes from the server.
        login("13900000002");
        assertEquals("走路达人", userInfoModel.getInstance(list).getNickName());
    }
}
