package com.solnevik.senior.mine;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.LoginBean;
import com.solnevik.senior.bean.LoginUploadData;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.net.NetResponse;
import com.solnevik.senior.utils.UserManager;
import com.solnevik.senior.utils.UserSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Area D tests: the backend stand-in on a free port, the app pointed at it, nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class MineTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        Context context = App.getContext();
        context.getSharedPreferences(ApiClient.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, server.baseUrl()).commit();
        UserManager.init(context);
        UserSession.getInstance().logout();
    }

    /** Signs [phone] in through the API, as the login screen does, and keeps the session. */
    protected static LoginBean signIn(String phone) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("smsType", 3);
        ApiClient.Companion.getInstance().sendPhoneCode(body);
        NetResponse<LoginBean> res = ApiClient.Companion.getInstance()
                .login(new LoginUploadData("2", phone, server.backend().codeFor(phone)));
        assertTrue(res.getMsg(), res.isSuccess());
        UserSession.getInstance().saveUser(res.getData());
        return res.getData();
    }

    /** Runs the main looper (its clock too, for animations) until [done] holds; network calls run on IO threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
