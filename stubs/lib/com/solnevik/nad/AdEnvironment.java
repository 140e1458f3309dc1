// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// what the app provides to the SDK (channel, configuration, image preloading, APK download, event
// reporting). createWebComponent returns the app's web component (typed Object here: the stand-in
// never uses it).
package com.solnevik.nad;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function1;

public interface AdEnvironment {
    String getChannelId();

    void bindAdView(AdItem ad, View view);

    void preloadImage(String url);

    Object createWebComponent(Context context);

    void downloadApk(String path, String url, Function1<Integer, String> callback);

    String getConfig(String key);

    void reportEvent(String key, String text, String[] params);

    int getConfigVersion();

    void refreshConfig(boolean force);
}
