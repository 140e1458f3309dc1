/*
 * Before each test, starts a stub backend, stores its base URL in the app's server preferences and
 * initialises UserManager; after each test, stops it. signIn runs the SMS-code login against that
 * backend and keeps the resulting session.
 */
package com.solnevik.senior;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.LoginBean;
import com.solnevik.senior.bean.LoginUploadData;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.net.NetResponse;
import com.solnevik.senior.utils.UserManager;
import com.solnevik.senior.utils.UserSession;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** A fresh backend stand-in for each test, with the app's server setting pointed at it. */
public abstract class StandInServerTest {

    protected static StubServer server;

    @Before
    public void startServerAndPointAppAtIt() throws Exception {
        server = StubServer.start(0);
        pointAt(server.baseUrl());
        UserManager.init(App.getContext());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void pointAt(String baseUrl) {
        // commit() writes synchronously, so the URL is stored before any later request reads the
        // setting.
        App.getContext().getSharedPreferences(ApiClient.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, baseUrl).commit();
    }

    /** Signs [phone] in with the code the stand-in sent, as the login screen does, and keeps the session. */
    protected static LoginBean signIn(String phone) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("smsType", 3);
        // Requesting a code first gives the backend one to return from codeFor below.
        ApiClient.Companion.getInstance().sendPhoneCode(body);
        NetResponse<LoginBean> res = ApiClient.Companion.getInstance()
                .login(new LoginUploadData("2", phone, server.backend().codeFor(phone)));
        assertTrue(res.getMsg(), res.isSuccess());
        // Stored so later calls in the test run as this user.
        UserSession.getInstance().saveUser(res.getData());
        return res.getData();
    }
}
