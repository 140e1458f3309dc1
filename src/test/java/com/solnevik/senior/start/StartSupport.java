package com.solnevik.senior.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.ads.ConfigManager;
import com.solnevik.senior.base.App;
import com.solnevik.senior.base.WeatherSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the start-path tests share: the phone-state permission, waiting, pictures. */
public final class StartSupport {
    private StartSupport() {
    }

    /** Lets the phone-state permission be granted, as on a device. */
    public static void grantPhoneState() {
        shadowOf((Application) App.getContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Fetches the online config as the splash does, and waits until the coin switch reads
     * [coinSwitch]. ConfigManager outlives a test's app, so it first gets this app's (empty) store,
     * as in a new process.
     */
    public static void syncConfig(boolean coinSwitch) throws Exception {
        Field prefs = ConfigManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(ConfigManager.getInstance(), App.getContext().getSharedPreferences("app_config_sp", Context.MODE_PRIVATE));
        ConfigManager.getInstance().syncOnlineConfig(App.getContext());
        await(() -> {
            JSONObject coin = ConfigManager.getInstance().getJsonConfig(App.getContext(), "coin_config");
            return coin != null && coin.getBooleanValue("switch_value") == coinSwitch;
        });
    }

    /** As on a new install: no consent given yet (WeatherSettings outlives a test's app). */
    public static void freshInstall() {
        WeatherSettings.INSTANCE.putBoolean("agree_privacy", false);
        WeatherSettings.INSTANCE.putInt("dined_permission_count", 0);
    }

    /** Runs the main looper until [done] holds (the network runs on its own threads), at most 10 s. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets background work settle for [ms], running the main looper meanwhile. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() >= end);
    }

    /** The next activity that [activity] started, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Measures and lays out [root] at 720x1280, as a frame would. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Draws [activity]'s window (720x1280) into target/screens/[name].png. */
    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        layOut(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
