/*
 * Robolectric tests of BaseNativeAdvManager: each one sets a slot's network, "csj" or "gdt", in
 * the ConfigManager singleton, asks for a banner or a video, drives the main looper and checks
 * what appears. Video callbacks are collected as strings in results, so one comparison checks both
 * their content and their order. showBanner puts a new container on the activity and requires
 * exactly one child in it after the looper idles. The cases cover the choice of network per slot,
 * a reward against an early close, the GDT page flow, queued banner requests and banners requested
 * from a screen that is later destroyed.
 */
package com.Dravidor.walksalary.Advs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.BaseNativeAdvManager;
import com.Dravidor.walksalary.Advs.RewardVideo.GDTAdv.GDTNativeActivity;
import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvManagersTest extends AppTestBase {
    private Activity activity;
    private ConfigManager config;
    /**
     * Filled by handler() with "ok id" or "error id msg", where id is the number given to
     * loadVideoAdv.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = ConfigManager.getInstance(activity);
    }

    private BaseNativeAdvManager.nativeAdvHandler handler() {
        return new BaseNativeAdvManager.nativeAdvHandler() {
            public void advSuccess(Map<String, Object> map) { results.add("ok " + map.get("id")); }
            public void advError(Map<String, Object> map) { results.add("error " + map.get("id") + " " + map.get("msg")); }
        };
    }

    private FrameLayout showBanner(String network) {
        // The test relies on this field being read when loadNormalAdv runs, so changing it between
        // calls switches networks.
        config.mypageAdvPosType = network;
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        parent.addView(container);
        // Each call replaces the activity's content, so banners from an earlier call leave the
        // view tree.
        activity.setContentView(parent);
        new BaseNativeAdvManager(activity, BaseNativeAdvManager.myPageAdv).loadNormalAdv(container, "mine", "banner", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        return container;
    }

    @Test
    public void slotSettingPicksTheNetwork() {
        // Only the GDT path yields a NativeExpressADView; the csj banner must be some other view.
        assertFalse(showBanner("csj").getChildAt(0) instanceof NativeExpressADView);
        assertTrue(showBanner("gdt").getChildAt(0) instanceof NativeExpressADView);
    }

    /** The Pangle reward video: rewarded when watched to the end, an error when closed early. */
    @Test
    public void rewardVideoReachesItsCallback() {
        config.h5GameVideoAdvType = "csj";
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first pass waits 6 s, long enough for the video to end, before closing; the second
        // closes after 2 s, so the results read ok and then error for the same id.
        for (int seconds : new int[]{6, 2}) {
            new BaseNativeAdvManager(activity, BaseNativeAdvManager.h5GameVideoAdv).loadVideoAdv("h5", "h5unlock", 7, handler());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            // The video overlay is the last child added to the content view, and its second child
            // is the close control.
            ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            overlay.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[ok 7, error 7 视频播放失败]", results.toString());
    }

    /** The GDT double-gold ad opens its page; closing the ad ends the page and reports success. */
    @Test
    public void doubleGoldAdOpensAndCloses() {
        config.doubleGoldVideoAdvType = "gdt";
        new BaseNativeAdvManager(activity, BaseNativeAdvManager.doubleGold).loadVideoAdv("walk", "double", 3, handler());
        shadowOf(Looper.getMainLooper()).idle();
        // The GDT double-gold path starts GDTNativeActivity rather than adding an overlay, so the
        // test reads the intent and builds that page itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GDTNativeActivity.class.getName(), next.getComponent().getClassName());
        GDTNativeActivity page = Robolectric.buildActivity(GDTNativeActivity.class, next).setup().get();
        ViewGroup root = page.findViewById(android.R.id.content);
        // The ad view sits inside the page's first content child; its second child works as the
        // close control.
        NativeExpressADView ad = (NativeExpressADView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        ad.getChildAt(1).performClick();
        // Success is reported on close with no waiting for a video length, and the page finishes
        // itself.
        assertEquals("[ok 3]", results.toString());
        assertTrue(page.isFinishing());
    }

    /** Two banners asked for before either batch arrives, then two more: each shows an ad of its own. */
    @Test
    public void queuedBannersAreEachShownOnce() {
        config.mypageAdvPosType = "csj";
        LinearLayout page = new LinearLayout(activity);
        activity.setContentView(page);
        List<FrameLayout> containers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            FrameLayout parent = new FrameLayout(activity);
            FrameLayout container = new FrameLayout(activity);
            parent.addView(container);
            page.addView(parent);
            containers.add(container);
            new BaseNativeAdvManager(activity, BaseNativeAdvManager.myPageAdv).loadNormalAdv(container, "mine", "banner", false);
            // The looper idles after every second request, so two requests are waiting each time a
            // batch is delivered.
            if (i % 2 == 1) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        Set<View> shown = new HashSet<>();
        for (FrameLayout container : containers) {
            shown.add(container.getChildAt(0));
        }
        assertFalse(shown.contains(null));
        // No empty container and four distinct views: no ad view was handed to two containers.
        assertEquals(4, shown.size());
    }

    /** Banners shown on a screen that is then closed: the next screen's banners are built on it. */
    @Test
    public void bannersOfAClosedScreenAreBuiltAnew() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout banner = new FrameLayout(first.get());
        // The banner container gets a parent but is never attached to the first activity's window.
        new FrameLayout(first.get()).addView(banner);
        for (String network : new String[]{"csj", "gdt"}) {
            config.mypageAdvPosType = network;
            new BaseNativeAdvManager(first.get(), BaseNativeAdvManager.myPageAdv).loadNormalAdv(banner, "mine", "banner", true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys the first screen after banners were loaded on it for both networks; the asserts
        // then require the new banners to be built with the setUp activity as their context.
        first.pause().stop().destroy();
        assertSame(activity, showBanner("csj").getChildAt(0).getContext());
        assertSame(activity, showBanner("gdt").getChildAt(0).getContext());
    }
}
