// Stand-in for the speech recognition helper com.solnevik.baiduasr.AsrHelper (a speech service
// that is not in the tree and that no registry serves). No recogniser is reachable here: start()
// and stop() switch listening on and off, and nothing is heard, so neither listener is called. It
// stops listening when its lifecycle owner is destroyed. mainHandler() is a Handler on the main thread.
package com.solnevik.baiduasr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AsrHelper implements DefaultLifecycleObserver {
    public interface VolumeListener {
        void onVolume(int volume);
    }

    public interface ResultListener {
        void onResult(String text);
    }

    private static Handler mainHandler;

    private final VolumeListener volumeListener;
    private final ResultListener resultListener;
    private boolean listening;

    public AsrHelper(Context context, VolumeListener volumeListener, ResultListener resultListener) {
        this.volumeListener = volumeListener;
        this.resultListener = resultListener;
    }

    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void start(Context context) {
        listening = true;
    }

    public void stop() {
        listening = false;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        stop();
    }
}
