/*
 * Tests the H5 game activity and its JavaScript bridge by calling the bridge's Java methods
 * directly, as page script would. The replies are read from the last JavaScript evaluated on the
 * shadow web view, in the form javascript:entry('name', value). Each test starts logged in as a
 * new user with the game screen open. Records and claimed rounds go through the test backend, so
 * they outlast local state.
 */
package com.Dravidor.walksalary.Web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.GetUdiActivity;
import com.Dravidor.walksalary.commonUI.CustomWebView.*;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;
import java.time.Duration;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The H5 game screen and the bridge its pages call as "zxObj", called as a page would. */
public class JsBridgeTest extends WebTestBase {
    private ActivityForH5Game activity;
    private JsCallAndroid bridge;
    private ShadowWebView web;

    @Before
    public void open() throws Exception {
        // Every test gets a new random user, so rounds claimed and records saved in one test do
        // not carry into another.
        login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityForH5Game.class)
                .putExtra("title", "小游戏").putExtra("url", "http://games.example/2048/");
        activity = Robolectric.buildActivity(ActivityForH5Game.class, i).setup().get();
        web = shadowOf(activity.webView);
        // The bridge is fetched by the name pages use; the cast fails if another type is
        // registered under it.
        bridge = (JsCallAndroid) web.getJavascriptInterface("zxObj");
    }

    private boolean answered(String js) throws Exception {
        // Matches the whole script exactly, so a reply with another name or value keeps waiting
        // until the base class's wait gives up.
        return waitUntil(() -> js.equals(web.getLastEvaluatedJavascript()));
    }

    @Test
    public void pageLoadsAndLearnsWhoIsPlaying() throws Exception {
        assertEquals("http://games.example/2048/", web.getLastLoadedUrl());
        assertEquals(userInfoModel.getInstance(activity).userToken, bridge.token());
        bridge.getAppInfo();
        // The app-info reply carries the same Base64 string the request manager builds.
        assertTrue(answered("javascript:entry('getappinfo','"
                + httpRequestManager.getInstance(activity).getBase64AppInfo() + "')"));
        // The UDI screen loads a fixed page and registers the same bridge type under the same
        // name.
        ShadowWebView udi = shadowOf(Robolectric.setupActivity(GetUdiActivity.class).webView);
        assertEquals("https://cdn.app-host.example/zx/html/index.html", udi.getLastLoadedUrl());
        assertTrue(udi.getJavascriptInterface("zxObj") instanceof JsCallAndroid);
    }

    @Test
    public void recordIsWrittenToTheServerAndReadBackInANewRun() throws Exception {
        // The record's data is JSON inside a JSON string, hence the double escaping. It is saved
        // for game id 5.
        bridge.setRecord("{\"gameid\":5,\"data\":\"{\\\"level\\\":3}\"}");
        idleFor(300);
        // Dropping the config singleton discards anything held locally, so the reply must come
        // from the server.
        ConfigManager.manager = null; // a new run: only the server has the record
        bridge.getRecord("{\"gameid\":5}");
        // The reply returns the saved data with its quotes escaped for the JavaScript string.
        assertTrue(answered("javascript:entry('getrecord','{\\\"level\\\":3}')"));
    }

    @Test
    public void goldOfARoundIsClaimedOnce() throws Exception {
        userInfoModel user = userInfoModel.getInstance(activity);
        int before = user.gold;
        bridge.openAdCoin("{\"gameid\":3,\"roundnumber\":1}");
        // The first claim for game 3, round 1 answers 1 and adds 20 gold. The repeat answers 0 and
        // adds nothing.
        assertTrue(answered("javascript:entry('adcoin',1)"));
        assertEquals(before + 20, user.gold);
        bridge.openAdCoin("{\"gameid\":3,\"roundnumber\":1}");
        assertTrue(answered("javascript:entry('adcoin',0)"));
        assertEquals(before + 20, user.gold);
    }

    @Test
    public void watchedVideoUnlocksTheGame() {
        bridge.openAdUnlock("{\"gameid\":3,\"roundnumber\":2}");
        // -1 is DialogInterface.BUTTON_POSITIVE, the prompt's confirm button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the video plays
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad is the last view added to the content frame, and its last child is the close
        // mark.
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ad.getChildAt(ad.getChildCount() - 1).performClick(); // its close mark
        shadowOf(Looper.getMainLooper()).idle();
        // Closing after the whole video answers unlock with 1.
        assertEquals("javascript:entry('unlock',1)", web.getLastEvaluatedJavascript());
    }
}
