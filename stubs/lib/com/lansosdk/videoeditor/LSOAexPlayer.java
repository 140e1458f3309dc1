// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// the AE template player view. With no renderer or encoder here it draws nothing; it runs the
// template's timeline: onCreateAsync reports creation, startPreview first "prepares" the images that
// changed (compress progress, then completed), then plays from the current position at the template's
// frame rate, reporting time (position, percent) and completion; pause/onPause stop, seekToTimeUs
// moves. startExport cannot encode a video: it reports export progress to 100 and then completion with
// a file in the app's cache directory that lists, one per line, the picture or video placed in each
// slot of the template (no template: error -1, as startPreview without one).
// All reports arrive on the main thread.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexImageChangedListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLanSongSDKCompressListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKPlayCompletedListener;
import com.lansosdk.box.OnLanSongSDKTimeChangedListener;
import com.lansosdk.box.OnResumeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class LSOAexPlayer extends FrameLayout {
    private static final int ERROR = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private LSOAexModule module;
    private boolean running;
    private boolean playing;
    private long positionUs;
    private int preparedUpdates = -1;
    private boolean disableTouchAdjust;
    private boolean disableTouchImage;

    private OnAexImageChangedListener imageChangedListener;
    private OnLanSongSDKTimeChangedListener timeChangedListener;
    private OnLanSongSDKPlayCompletedListener playCompletedListener;
    private OnLanSongSDKErrorListener errorListener;
    private OnLanSongSDKCompressListener compressListener;
    private OnLanSongSDKExportProgressListener exportProgressListener;
    private OnLanSongSDKExportCompletedListener exportCompletedListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || module == null) {
                return;
            }
            long frameUs = (long) (1_000_000d / Math.max(module.getFrameRate(), 1f));
            positionUs = Math.min(positionUs + frameUs, module.getDurationUs());
            reportTime();
            if (positionUs >= module.getDurationUs()) {
                playing = false;
                positionUs = 0;
                if (playCompletedListener != null) {
                    playCompletedListener.onLanSongSDKPlayCompleted();
                }
            } else {
                main.postDelayed(this, frameUs / 1000);
            }
        }
    };

    public LSOAexPlayer(Context context) {
        super(context);
    }

    public LSOAexPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreateAsync(LSOAexModule aexModule, final OnCreateListener listener) {
        module = aexModule;
        if (listener != null) {
            main.post(listener::onCreate);
        }
    }

    public void addAeModule(LSOAexModule aexModule) {
        module = aexModule;
    }

    public boolean isLayoutValid() {
        return isLaidOut() && getWidth() > 0 && getHeight() > 0;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDurationUs() {
        return module == null ? 0 : module.getDurationUs();
    }

    public void setDisableTouchAdjust(boolean disable) {
        disableTouchAdjust = disable;
    }

    public boolean isDisableTouchImage() {
        return disableTouchImage;
    }

    public void setDisableTouchImage(boolean disable) {
        disableTouchImage = disable;
    }

    public void setOnAexImageChangedListener(OnAexImageChangedListener listener) {
        imageChangedListener = listener;
    }

    public void setOnLanSongSDKTimeChangedListener(OnLanSongSDKTimeChangedListener listener) {
        timeChangedListener = listener;
    }

    public void setOnLanSongSDKPlayCompletedListener(OnLanSongSDKPlayCompletedListener listener) {
        playCompletedListener = listener;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    public void setOnLanSongSDKCompressListener(OnLanSongSDKCompressListener listener) {
        compressListener = listener;
    }

    public void setOnLanSongSDKExportProgressListener(OnLanSongSDKExportProgressListener listener) {
        exportProgressListener = listener;
    }

    public void setOnLanSongSDKExportCompletedListener(OnLanSongSDKExportCompletedListener listener) {
        exportCompletedListener = listener;
    }

    public void startPreview() {
        if (module == null) {
            reportError(ERROR);
            return;
        }
        running = true;
        prepareChangedImages();
        if (!playing) {
            playing = true;
            List<LSOAexImage> images = module.getAexImageList();
            if (imageChangedListener != null && !images.isEmpty() && positionUs == 0) {
                imageChangedListener.onAexImageChanged(0, images.get(0));
            }
            main.post(tick);
        }
    }

    private void prepareChangedImages() {
        List<LSOAexImage> images = module.getAexImageList();
        int updates = 0;
        for (LSOAexImage image : images) {
            updates += image.getUpdateCount();
        }
        if (updates == preparedUpdates) {
            return;
        }
        preparedUpdates = updates;
        if (compressListener != null) {
            for (int i = 0; i < images.size(); i++) {
                compressListener.onCompressProgress(100, i, images.size());
            }
            compressListener.onCompressCompleted();
        }
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(tick);
    }

    public void onPause() {
        pause();
    }

    public void onResumeAsync(final OnResumeListener listener) {
        if (listener != null) {
            main.post(listener::onResume);
        }
    }

    public void seekToTimeUs(long timeUs) {
        positionUs = Math.max(0, Math.min(timeUs, getDurationUs()));
        reportTime();
    }

    public void startExport() {
        final LSOAexModule exported = module;
        if (exported == null) {
            main.post(() -> reportError(ERROR));
            return;
        }
        StringBuilder slots = new StringBuilder();
        for (LSOAexImage image : exported.getAexImageList()) {
            slots.append(image.getUpdatePath()).append('\n');
        }
        // The exported file gets an .mp4 name but holds only UTF-8 text lines, one per template
        // image, where the LanSong SDK writes an encoded video. Java's StringBuilder writes "null"
        // for an image whose picture was never replaced.
        final File out = new File(getContext().getCacheDir(), "lansong_export_" + System.currentTimeMillis() + ".mp4");
        try {
            Files.write(out.toPath(), slots.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            main.post(() -> reportError(ERROR));
            return;
        }
        main.post(() -> {
            // Progress arrives only at 0, 50 and 100 percent, all in one main-thread post, rather
            // than step by step while the video is encoded as in the LanSong SDK.
            for (int percent = 0; percent <= 100; percent += 50) {
                if (exportProgressListener != null) {
                    exportProgressListener.onLanSongSDKExportProgress(exported.getDurationUs() * percent / 100, percent);
                }
            }
            if (exportCompletedListener != null) {
                exportCompletedListener.onLanSongSDKExportCompleted(out.getAbsolutePath());
            }
        });
    }

    public void onDestroy() {
        pause();
        running = false;
        module = null;
    }

    private void reportTime() {
        if (timeChangedListener != null) {
            long duration = getDurationUs();
            int percent = duration <= 0 ? 0 : (int) (positionUs * 100 / duration);
            timeChangedListener.onLanSongSDKTimeChanged(positionUs, percent);
        }
    }

    private void reportError(int code) {
        if (errorListener != null) {
            errorListener.onLanSongSDKError(code);
        }
    }
}
