// Stand-in for Umeng one-key login (com.umeng.umverify), which no registry serves: pre-login results.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String source, String reason);
}
