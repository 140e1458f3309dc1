// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// The API factory: a(config) registers the app (init), a(activity) creates the API for an activity.
package g.a.a.c.a;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public final class b {
    private static volatile c config;

    private b() {
    }

    public static boolean a(c configuration) {
        config = configuration;
        return configuration != null && configuration.clientKey != null && !configuration.clientKey.isEmpty();
    }

    public static DouYinOpenApi a(Activity activity) {
        return new DouYinOpenApi(activity, config);
    }
}
