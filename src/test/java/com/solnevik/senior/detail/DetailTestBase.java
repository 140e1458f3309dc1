package com.solnevik.senior.detail;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.CommentBean;
import com.solnevik.senior.bean.LoginBean;
import com.solnevik.senior.bean.LoginUploadData;
import com.solnevik.senior.net.Api;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.net.NetResponse;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.utils.UserManager;
import com.solnevik.senior.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the backend stand-in, points the app at it and signs in as u1 (张阿姨). */
public abstract class DetailTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Context context = App.getContext();
        context.getSharedPreferences(ApiClient.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, server.baseUrl()).commit();
        UserManager.init(context);
        JSONObject body = new JSONObject();
        body.put("phone", "13800000001");
        body.put("smsType", 3);
        api().sendPhoneCode(body);
        NetResponse<LoginBean> res = api().login(new LoginUploadData("2", "13800000001", server.backend().codeFor("13800000001")));
        assertTrue(res.getMsg(), res.isSuccess());
        UserSession.getInstance().saveUser(res.getData());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Api api() {
        return ApiClient.Companion.getInstance();
    }

    protected static ActivityController<DetailActivityV23> openDetail(String id, int type) {
        Intent intent = new Intent(App.getContext(), DetailActivityV23.class)
                .putExtra("informationId", id).putExtra("informationType", type);
        return Robolectric.buildActivity(DetailActivityV23.class, intent).setup();
    }

    /** Runs the main looper until the condition holds (requests run on IO threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static List<CommentBean> comments(String postId) {
        Map<String, String> q = new HashMap<>();
        q.put("postId", postId);
        q.put("limit", "50");
        return api().getCommentList(q).getData();
    }
}
