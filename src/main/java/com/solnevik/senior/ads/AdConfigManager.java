/*
 * Provides the ad module's environment: it keeps server-sent ad config in a private preferences
 * file and refreshes it on a background executor, and it also preloads images, creates web views
 * and downloads and installs APKs. refreshConfig lets one refresh run at a time through a static
 * flag, skips the network call while the stored config is still fresh, and marks AdConfigState
 * ready once the attempt ends. downloadApk reports progress through integer codes passed to the
 * caller's callback: 2 after the file exists and 3 just before install. A broadcast receiver then
 * reports 4 once the package asked for with code -1 is installed.
 */
package com.solnevik.senior.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.solnevik.core.Analytics;
import com.solnevik.nad.AdConfigState;
import com.solnevik.nad.AdEnvironment;
import com.solnevik.nad.AdItem;
import com.solnevik.nad.AdLog;
import com.solnevik.nad.AdSettings;
import com.solnevik.senior.base.App;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.utils.AppExecutors;
import com.solnevik.senior.utils.DownloadUtils.DownloadCallback;
import com.solnevik.senior.utils.DownloadUtils.FileDownloader;
import com.solnevik.senior.widgt.AdWebView;
import com.solnevik.util.PackageUtils;
import com.solnevik.webview.WebComponent;

import bolts.Task;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdConfigManager implements AdEnvironment {
    /**
     * Holds both the decoded config values, under the server's own keys, and the bookkeeping keys
     * ad_lastver, ad_lastver2, ad_lastreq and ad_configver.
     */
    SharedPreferences prefs;
    /**
     * Install receivers that are still registered, kept so unregisterReceivers can detach any that
     * never fired.
     */
    private HashSet<BroadcastReceiver> receivers = new HashSet<>();
    public static int configVersion = 2000080;
    public static String productId = "android-senior-wnl-ad";
    /**
     * Shared by all instances, so two managers cannot refresh at the same time.
     */
    private static AtomicBoolean refreshing = new AtomicBoolean(false);
    private static long lastFetchTime = 0;

    public AdConfigManager() {
        prefs = App.Companion.getInstance().getSharedPreferences("ad_config_info", Context.MODE_PRIVATE);
    }


    /**
     * Forced updates always count as expired, and a null prefs never does. Otherwise a stored
     * config version that differs from configVersion, or no stored version (read as 0), counts as
     * expired.
     */
    private boolean isConfigExpired() {
        if (AdSettings.forceConfigUpdate) return true;
        boolean expired;
        if (prefs != null) {
            expired = prefs.getLong("ad_configver", 0) != configVersion;
            if (expired) {
                //配置版本变化时清空上次的配置版本号
                prefs.edit().putString("ad_lastver", "").apply();
                return true;
            }
            // Uses the absolute gap, so a clock moved backwards also expires the config. For
            // example, ad_lastreq 1,000,000 and now 1,180,000 gives a gap of 180,000 ms, exactly 3
            // minutes, so it is expired.
            expired = Math.abs(prefs.getLong("ad_lastreq", 0) - System.currentTimeMillis()) >= TimeUnit.MINUTES.toMillis(3)
                    ||
                    prefs.getLong("ad_configver", 0) != configVersion;

            return expired;
        }
        return false;
    }

    @Override
    public String getChannelId() {
        return App.Companion.getInstance().getChannel();
    }

    /**
     * Sent to the server as the previous revision, taken from the "r" field of the last successful
     * response, or empty if none is stored.
     */
    private String getLastVersion() {
        if (prefs == null) return "";
        return prefs.getString("ad_lastver", "");
    }

    /**
     * Second revision marker, taken from the last response's "rver" field, or empty if none is
     * stored.
     */
    private String getLastVersion2() {
        if (prefs == null) return "";
        return prefs.getString("ad_lastver2", "");
    }

    public void unregisterReceivers() {
        if (receivers != null) {
            BroadcastReceiver receiver;
            // Each receiver is removed through the iterator before it is unregistered, so the set
            // ends up empty. Receivers that already fired removed themselves in onReceive and are
            // not unregistered twice.
            for (Iterator<BroadcastReceiver> iterator = receivers.iterator(); iterator.hasNext(); ) {
                receiver = iterator.next();
                iterator.remove();
                if (receiver != null) {
                    App.Companion.getInstance().unregisterReceiver(receiver);
                }
            }
        }
    }

    @Override
    public void bindAdView(AdItem ad, View view) {

    }

    @Override
    public void preloadImage(String url) {
        // Uses the application context, so the preload is not tied to any activity's lifecycle.
        Glide
                .with(App.Companion.getInstance())
                .asBitmap()
                .load(url)
                .preload();
    }

    @Override
    public WebComponent createWebComponent(Context context) {
        return new AdWebView(context, null);
    }

    @Override
    public void downloadApk(@org.jetbrains.annotations.Nullable String path, @org.jetbrains.annotations.Nullable String url, @org.jetbrains.annotations.NotNull Function1<Integer, String> callback) {
        // Only the success path reports progress. On error the callback hears nothing.
        FileDownloader.download(App.Companion.getInstance(), path, url, true, new DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                if (file != null && file.exists()) {
                    callback.invoke(2);
                    // Registered before install starts, so the added or replaced broadcast cannot
                    // arrive before anyone is listening.
                    registerInstallReceiver(callback);

                    callback.invoke(3);
                    FileDownloader.install(file);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * The callback is also a lookup: invoking it with -1 must return the package name to check.
     */
    private void registerInstallReceiver(final Function1<Integer, String> callback) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        intentFilter.addDataScheme("package");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Handles only the first added or replaced broadcast, whichever app it concerns.
                // It then checks whether the expected package is installed.
                context.unregisterReceiver(this);
                receivers.remove(this);
                if (PackageUtils.isInstalled(context, callback.invoke(-1))) {
                    callback.invoke(4);
                }
            }
        };

        receivers.add(receiver);
        App.Companion.getInstance().registerReceiver(receiver, intentFilter);
    }

    @Override
    public String getConfig(String key) {
        // Returns a value stored by refreshConfig under the server's key, or null if that key was
        // never stored.
        return prefs.getString(key, null);
    }

    @Override
    public void reportEvent(String key, String text, String[] param) {
        Analytics.onEvent(key, text, param);
    }

    @Override
    public int getConfigVersion() {
        return configVersion;
    }

    @Override
    public void refreshConfig(final boolean force) {
        // A concurrent call returns at once without waiting. The flag is cleared in continueWith
        // after the task ends, whether it succeeded or failed.
        if (!refreshing.compareAndSet(false, true)) {
            return;
        }
        lastFetchTime = System.currentTimeMillis();
        Task.call(new Callable<Void>() {
                  @Override
                  public Void call() throws Exception {
                      if (prefs == null) {
                          return null;
                      }
                      try {
                          // Marks the config not ready while the check or download runs.
                          AdConfigState.reset();
                          // Only a force flag or an expired config leads to a network request.
                          // Otherwise the stored values stay as they are.
                          if (!(force || isConfigExpired())) {
                              AdLog.log("广告配置还没有过期，继续使用老配置。别多想");
                              //原有的要保留住
                              AdConfigState.setReady(true);
                              return null;
                          }
                          AdLog.log("更新广告配置。。。");
                          // Edits are applied only after a full, valid response. Each early return
                          // below drops them, keeping the previous config.
                          SharedPreferences.Editor editor = prefs.edit();
                          JSONObject result = ApiClient.Companion.getInstance().requestOnlineConfig(productId,
                                  configVersion + "", getLastVersion(),
                                  getLastVersion2());
                          if (result == null) {
                              return null;
                          }
                          // Anything other than status 1, a missing msg object or a null result
                          // leaves the stored config unchanged.
                          if (result.getIntValue("status") != 1) {
                              return null;
                          }
                          JSONObject msg = result.getJSONObject("msg");
                          if (msg == null) {
                              return null;
                          }
                          String key;
                          String value;
                          for (String s : msg.keySet()) {
                              key = s;
                              // Each value arrives Base64-encoded and is decoded with the platform
                              // default charset. Values that decode to empty are skipped, so the
                              // earlier stored value for that key remains.
                              value = new String(Base64.decode(msg.getString(key), Base64.DEFAULT));
                              if (TextUtils.isEmpty(value)) {
                                  continue;
                              }
                              editor.putString(key, value);
                          }
                          editor.putString("ad_lastver", result.getString("r"));
                          editor.putLong("ad_lastreq", System.currentTimeMillis());
                          // Storing the current version and request time makes isConfigExpired
                          // return false for the next 3 minutes.
                          editor.putLong("ad_configver", configVersion);
                          editor.putString("ad_lastver2", result.getString("rver"));
                          editor.apply();
                          AdConfigState.reset();
                          AdLog.log("广告配置更新成功！");
                          AdConfigState.setReady(true);
                      } catch (Exception e) {
                          e.printStackTrace();
                      } finally {
                          // Runs on every path past the null-prefs check, including failures and
                          // early returns, so waiting code is never left with a not-ready state.
                          AdConfigState.setReady(true);
                      }
                      return null;

                  }
              }, AppExecutors.background
        ).continueWith(task -> {
            refreshing.set(false);
            return null;
        });
    }
}
