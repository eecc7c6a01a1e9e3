package com.Dravidor.walksalary.user;

import static com.Dravidor.walksalary.Login.LoginTest.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.Dravidor.walksalary.*;
import com.Dravidor.walksalary.BodyData.*;
import com.Dravidor.walksalary.CommonUtil.ClipboardUtils;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.InviteFriend.*;
import com.Dravidor.walksalary.MessageCenter.*;
import com.Dravidor.walksalary.Setting.*;
import com.Dravidor.walksalary.SplashActivity.SplashActivity;
import com.Dravidor.walksalary.StepInfo.*;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MyPageTest extends AppTestBase {

    static Activity start(Class<? extends Activity> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

    static String text(Object o, int id) {
        View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks each view (or list row); gives the short names of the screens opened. */
    static String opened(Activity a, ListView list, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            if (list != null) list.performItemClick(null, id, id); else a.findViewById(id).performClick();
            s.append(shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        }
        return s.toString();
    }

    static String clip(Activity a) { return ClipboardUtils.getClipboard(ClipboardUtils.getInstance(a)); }

    static void toast(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue(waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void headerGuardsGuestAndShowsUser() throws Exception {
        Intent mine = new Intent().putExtra("selected", 2);
        Activity a = start(MainActivity.class, mine);
        assertEquals("-- --", text(a, R.id.mypage_gold) + " " + text(a, R.id.mypage_money));
        assertEquals(".Login.LoginPageFragment", opened(a, null, R.id.mypage_gotomessagecenter));
        assertEquals(".InviteFriend.InviteFriendsActivity.BodyData.bodyDataFragment.StepInfo.StepInfoFragment"
                + ".Setting.SettingFragment", opened(a, a.findViewById(R.id.myPageListView), 1, 2, 3, 4));

        login("13900000011");
        userInfoModel.getInstance(a).gold = 12345;
        a = start(MainActivity.class, mine);
        assertEquals("139****0011 12345 1.23", text(a, R.id.mypage_nickname) + " "
                + text(a, R.id.mypage_gold) + " " + text(a, R.id.mypage_money));
        toast(a, R.id.mypage_fuzhi, "邀请码已复制");
        assertEquals(userInfoModel.getInstance(a).inviteCode, clip(a));
        assertEquals(".user.UserInfoCenterFragment.takeMoney.takeCashActivity.InviteFriend.WriteInviteCodeActivity"
                + ".MessageCenter.MessageCenterActivity", opened(a, null, R.id.mypage_gotoLogin,
                R.id.mypage_gototakecash, R.id.mypage_gotoWriteInviteCode, R.id.mypage_gotomessagecenter));
    }

    @Test
    public void inviteCodeCopiedAndWritten() throws Exception {
        login("13900000021");
        String friend = userInfoModel.getInstance(null).inviteCode;
        login("13900000022");
        Activity a = start(InviteFriendsActivity.class, null);
        String own = text(a, R.id.invitepage_code);
        toast(a, R.id.invitepage_fuzhi, "复制成功！");
        assertEquals(userInfoModel.getInstance(a).inviteCode, clip(a));

        a = start(WriteInviteCodeActivity.class, null);
        for (String c : new String[]{"", own, friend}) {
            ((EditText) a.findViewById(R.id.WriteInviteCode_code)).setText(c);
            toast(a, R.id.writeinvitecode_uploadbtn, c == friend ? "邀请码提交成功" : "邀请码提交失败");
        }
    }

    /** Touches the pull-to-refresh frame down at the first y, moves through the others, lifts at the last. */
    private static void drag(View frame, int... ys) {
        for (int i = 0; i < ys.length; i++)
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == ys.length - 1 ? 1 : 2, 100, ys[i], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void messagesRefreshAndLoadMore() throws Exception {
        login("13900000031");
        Activity a = start(MessageCenterActivity.class, null);
        ListView list = a.findViewById(R.id.message_ListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(waitUntil(() -> list.isShown()));
        assertEquals("欢迎加入", text(list.getAdapter().getView(0, null, list), R.id.messagecenter_title));
        drag(a.findViewById(R.id.fragment_ptr_home_ptr_frame), 600, 560, 100, 100); // pull up
        assertTrue(waitUntil(() -> "没有更多的消息".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aFailedMessageRefreshKeepsWhereTheNextPageStarts() throws Exception {
        login("13900000032");
        for (int i = 1; i <= 11; i++) server.offerWallReward("13900000032", 10, "试玩" + i);
        Activity a = start(MessageCenterActivity.class, null);
        ListView list = a.findViewById(R.id.message_ListView);
        View frame = a.findViewById(R.id.fragment_ptr_home_ptr_frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 10));
        userInfoModel user = userInfoModel.getInstance(a);
        String token = user.userToken;
        user.userToken = "expired";
        drag(frame, 100, 140, 600, 600); // pull down
        assertEquals("获取消息失败！", ShadowToast.getTextOfLatestToast());
        user.userToken = token;
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(frame, 600, 560, 100, 100); // pull up
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 12));
    }

    @Test
    public void stepHistoryComesBackWithLoginAndShows() throws Exception {
        login("13900000041");
        httpRequestManager.getInstance(null).uploadStepInfo(4321, 3.1f, 120f);
        idleFor(500);
        clearSingletons();
        login("13900000041");
        ListView list = start(StepInfoFragment.class, null).findViewById(R.id.stepinfolist);
        assertEquals("0 4321", text(list.getChildAt(5), R.id.stepcounts) + " " + text(list.getChildAt(6), R.id.stepcounts));
    }

    @Test
    public void bodyDataEditedGivesBmiAndIsSaved() throws Exception {
        login("13900000051");
        Activity a = start(bodyDataFragment.class, null);
        ListView list = a.findViewById(R.id.bodydataListView);
        ((RadioButton) list.getChildAt(0).findViewById(R.id.radionan)).setChecked(false);
        String[] values = {"30", "180", "81"};
        for (int i = 0; i < 3; i++) ((EditText) list.getChildAt(i + 1).findViewById(R.id.bodydataEdit)).setText(values[i]);
        assertEquals("偏胖 25.0", text(list.getChildAt(5), R.id.bodydatabmides));
        list.performItemClick(null, 5, 5);
        Activity bmi = start(bodyDataBMIFragment.class, shadowOf(a).getNextStartedActivity());
        assertEquals("25.0 偏胖", text(bmi, R.id.bmiDataText) + " " + text(bmi, R.id.bmiDes));
        toast(a, R.id.bodydatasave, "保存成功！");

        clearSingletons();
        login("13900000051");
        userInfoModel u = userInfoModel.getInstance(a);
        assertEquals("2 30 180 81 25.0", String.format("%d %d %d %d %.1f", u.sex, u.age, u.height, u.weight, u.bmi));
    }

    @Test
    public void updateOffersOnlyANewerVersion() throws Exception {
        Activity a = start(SettingFragment.class, null);
        try {
            System.setProperty("backend.latestVersion", "0.9");
            toast(a, R.id.checkupdate, "已是最新版本");
            System.setProperty("backend.latestVersion", "1.0.1");
            a.findViewById(R.id.checkupdate).performClick();
            assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals("发现新版本 V1.0.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            System.clearProperty("backend.latestVersion");
        }
    }

    @Test
    public void settingsJobsAndLogout() throws Exception {
        Activity a = start(SettingFragment.class, null);
        assertEquals(".Login.LoginPageFragment", opened(a, null, R.id.swh_sign));
        assertFalse(((Switch) a.findViewById(R.id.swh_sign)).isChecked());
        toast(a, R.id.touchus, "已复制QQ号");
        assertEquals("123456", clip(a));
        toast(a, R.id.checkupdate, "已是最新版本");
        assertEquals(".AboutUs.aboutUsFragment.Setting.NormalQuestFragment.user.UserInfoCenterFragment",
                opened(a, null, R.id.aboutus, R.id.normalQuest, R.id.gerenxinxi));

        login("13900000061");
        userInfoModel.getInstance(a).gold = 4321;
        userInfoModel.getInstance(a).saveUserInfoToDB();
        a = start(SettingFragment.class, null);
        a.findViewById(R.id.swh_sign).performClick();
        String prefs = "OneTimeMission_" + userInfoModel.getInstance(a).uuid;
        assertEquals(1, a.getSharedPreferences(prefs, 0).getInt("signChecked", 0));
        a.findViewById(R.id.quitlogin).performClick();
        assertTrue(a.isFinishing());
        clearSingletons();
        userInfoModel u = userInfoModel.getInstance(a);
        assertEquals("false 0  ", u.loginstate + " " + u.gold + " " + u.phonenumber + " " + u.inviteCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteShareSendsADownloadedShareImage() throws Exception {
        start(SplashActivity.class, null);
        ConfigManager config = ConfigManager.getInstance(null);
        assertTrue(waitUntil(() -> config.shareImages.size() == 2));
        assertNotNull(BitmapFactory.decodeFile(config.shareImages.get(0)));
        toast(start(InviteFriendsActivity.class, null), R.id.invitepage_weixinshare, "请安装微信");
    }
}
