package com.Dravidor.walksalary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once per Robolectric sandbox on 127.0.0.1 and points the app at it;
 * every test starts with the app's singletons cleared, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    private static final String[] SINGLETONS = {
            "com.Dravidor.walksalary.Database",
            "com.Dravidor.walksalary.user.userInfoModel",
            "com.Dravidor.walksalary.httpRequest.httpRequestManager",
            "com.Dravidor.walksalary.httpRequest.ApiClient",
            "com.Dravidor.walksalary.ConfigManager.ConfigManager",
            "com.Dravidor.walksalary.WeChat.WeChatSDK",
            "com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvManager",
            "com.Dravidor.walksalary.Advs.RewardVideo.normalAdvs.NativeExpressAdManager",
            "com.Dravidor.walksalary.Advs.RewardVideo.GDTAdv.GDTNativeExpressAdManager",
            "com.Dravidor.walksalary.Advs.RewardVideo.BDAdvs.AdCache",
    };

    static {
        server = BackendServer.start();
    }

    @Before
    public void clearSingletons() throws Exception {
        // Each Robolectric sandbox (one per config, e.g. StartApp's graphics mode) loads these
        // classes and starts a server of its own, but the property is the JVM's: point it at
        // this sandbox's server before the cleared singletons are built again.
        System.setProperty("walksalary.baseUrl", server.baseUrl());
        // The config host (http://config.example/) is reached through the server as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        for (String name : SINGLETONS) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it), at most 5 s. */
    protected static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    protected static void idleFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
