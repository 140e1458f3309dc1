// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// The DouYin app cannot be reached here, so a(request) (share) sends nothing and returns false,
// and a(intent, handler) (handleIntent) finds no DouYin response in the intent: it reports the
// intent to handler.onErrorIntent and returns false.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.f.a.a_2;

public class DouYinOpenApi {
    private final Activity activity;
    private final Object config;

    public DouYinOpenApi(Activity activity, Object config) {
        this.activity = activity;
        this.config = config;
    }

    /** handleIntent */
    public boolean a(Intent intent, IApiEventHandler handler) {
        if (handler != null) {
            handler.onErrorIntent(intent);
        }
        return false;
    }

    /** share */
    public boolean a(a_2 request) {
        return false;
    }
}
