// Stand-in for Umeng one-key login (com.umeng.umverify), which no registry serves: token results, as JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
