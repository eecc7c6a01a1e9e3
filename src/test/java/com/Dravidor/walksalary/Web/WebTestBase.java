/*
 * Shares two helpers for the web tests. login registers a new random user through the app's SMS
 * code flow and waits for the login flag. reply turns an httpRequestManager callback into the JSON
 * body of its answer, blocking until it arrives.
 */
package com.Dravidor.walksalary.Web;

import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.httpRequest.*;
import com.Dravidor.walksalary.user.userInfoModel;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import backend.BackendServer;
import retrofit2.Response;

/** A new user, logged in through the app's own SMS login. */
abstract class WebTestBase extends AppTestBase {
    static void login() throws Exception {
        // 139 followed by eight zero-padded digits always makes 11 digits, so 42 becomes
        // 13900000042.
        String phone = String.format("139%08d", new java.util.Random().nextInt(100000000));
        httpRequestManager m = httpRequestManager.getInstance(RuntimeEnvironment.getApplication());
        m.getSmsCode(phone, null);
        waitUntil(() -> BackendServer.lastSmsCode(phone) != null);
        m.userloginWithCodeAndPhone(BackendServer.lastSmsCode(phone), phone, new httpHandler() {
            public void onSuccess(LoginEnum t, String r, userInfoModel u) {}
            public void onFailed(LoginEnum t, String e) {}
        });
        // The wait's result is not asserted here, so a failed login shows up only in the caller's
        // later checks.
        waitUntil(() -> userInfoModel.getInstance(RuntimeEnvironment.getApplication()).loginstate);
    }

    /** The body of a reply to an httpRequestManager call. */
    static JSONObject reply(Consumer<httpNormalHandler> call) throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        call.accept(new httpNormalHandler() {
            // A success body is a Map wrapped into a JSONObject. A failure becomes an empty
            // object, whose opt lookups return defaults, so optInt("status") gives 0.
            public void onSuccess(Object o) { got.set(new JSONObject(((Response<Map>) o).body())); }
            public void onFailed(Object o) { got.set(new JSONObject()); }
        });
        // If the wait gives up, null is returned.
        waitUntil(() -> got.get() != null);
        return got.get();
    }
}
