// Stand-in for Umeng one-key login (com.umeng.umverify), which no registry serves. The carrier
// one-key login service cannot be reached here, so the stand-in reports it as NOT available:
// checkEnvAvailable() is false, and accelerateLoginPage / getLoginToken report a failure (on the
// main thread) to their listeners, so callers take their fallback path. No token is ever issued.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    static final String UNAVAILABLE_CODE = "-1";
    static final String UNAVAILABLE_MSG = "one-key login service not available";

    private static UMVerifyHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener authListener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        authListener = listener;
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper(listener);
        } else {
            instance.authListener = listener;
        }
        return instance;
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void accelerateLoginPage(int timeoutMs, final UMPreLoginResultListener listener) {
        if (listener != null) {
            mainHandler.post(() -> listener.onTokenFailed("", failure()));
        }
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void getLoginToken(Context context, int timeoutMs) {
        final UMTokenResultListener listener = authListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onTokenFailed(failure()));
        }
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private static String failure() {
        return "{\"code\":\"" + UNAVAILABLE_CODE + "\",\"msg\":\"" + UNAVAILABLE_MSG + "\"}";
    }
}
