// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// an AE template. The constructor reads the template's JSON (Lottie/bodymovin form): its size,
// frame rate, in/out frames and image assets, which become the replaceable LSOAexImage list; a
// missing or unreadable JSON throws. The background video, colour/mask videos and audio are kept
// as paths; prepareAsync checks on a worker thread that they exist and reports on the main thread.
package com.lansosdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.aex.LSOAexImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LSOAexModule {
    private final int width;
    private final int height;
    private final long durationUs;
    private final float frameRate;
    private final List<LSOAexImage> images = new ArrayList<>();
    private final List<String> files = new ArrayList<>();

    public LSOAexModule(String jsonPath) throws IOException, org.json.JSONException {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(jsonPath).toPath()),
                StandardCharsets.UTF_8));
        width = json.getInt("w");
        height = json.getInt("h");
        frameRate = (float) json.getDouble("fr");
        durationUs = (long) ((json.getDouble("op") - json.optDouble("ip", 0)) * 1_000_000d / frameRate);
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            if (asset.has("p") && asset.has("w") && asset.has("h")) {
                images.add(new LSOAexImage(asset.getString("p"), asset.getInt("w"), asset.getInt("h")));
            }
        }
    }

    public List<LSOAexImage> getAexImageList() {
        return images;
    }

    public void setBackGroundVideo(String path) {
        files.add(path);
    }

    /** The colour and mask videos; an empty path means that video is absent. */
    public void setMvVideo(String colorPath, String maskPath) {
        if (colorPath != null && !colorPath.isEmpty()) {
            files.add(colorPath);
        }
        if (maskPath != null && !maskPath.isEmpty()) {
            files.add(maskPath);
        }
    }

    public void addAudioPath(String path) {
        files.add(path);
    }

    public void prepareAsync(Context context, final OnAexModulePrepareListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String missing = null;
            for (String path : files) {
                if (!new File(path).isFile()) {
                    missing = "missing file: " + path;
                    break;
                }
            }
            final String error = missing;
            main.post(() -> listener.onPrepared(error == null, error));
        }, "aex-prepare").start();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public float getFrameRate() {
        return frameRate;
    }
}
