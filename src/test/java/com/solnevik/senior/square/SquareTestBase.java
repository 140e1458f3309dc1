package com.solnevik.senior.square;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.LoginUploadData;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.net.NetResponse;
import com.solnevik.senior.bean.LoginBean;
import com.solnevik.senior.utils.UserManager;
import com.solnevik.senior.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the backend stand-in for each test and points the app's server setting at it. */
public abstract class SquareTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        pointAt(server.baseUrl());
        UserManager.init(App.getContext());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void pointAt(String baseUrl) {
        App.getContext().getSharedPreferences(ApiClient.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, baseUrl).commit();
    }

    /** Signs in with the code the stand-in sent to this phone. */
    protected void login(String phone) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("smsType", 3);
        ApiClient.Companion.getInstance().sendPhoneCode(body);
        NetResponse<LoginBean> res = ApiClient.Companion.getInstance()
                .login(new LoginUploadData("2", phone, server.backend().codeFor(phone)));
        assertTrue(res.getMsg(), res.isSuccess());
        UserSession.getInstance().saveUser(res.getData());
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 10 s. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** A visible activity holding the fragment. */
    protected static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }
}
