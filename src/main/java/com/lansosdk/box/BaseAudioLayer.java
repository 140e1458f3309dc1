/*
 * Base class for audio layers that pass PCM buffers on to registered IAudioLayerInput objects.
 * dispatchSamples hands each buffer and timestamp to every input in the order they were added,
 * holding inputsLock so addInput cannot change the list mid-dispatch. Volume is guarded by
 * volumeLock for subclasses that read it.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频图层的父类, 把音频数据分发给各个输入.
 */
public abstract class BaseAudioLayer {

    private byte[] zeroBuffer = new byte[4096];
    protected float volume = 1.0f;
    private boolean paused = false;
    protected Object volumeLock = new Object();

    int sampleCount = 0;
    private Object inputsLock = new Object();
    private boolean enabled = false;
    private List<IAudioLayerInput> inputs = new ArrayList<>();

    public BaseAudioLayer() {
        sampleCount = 0;

        for (int i = 0; i < 4096; i++) {
            zeroBuffer[i] = 0;
        }
    }

    protected void resetSampleCount() {
        sampleCount = 0;
    }

    /**
     * Negative values and values equal to the current volume are ignored.
     */
    public final void setVolume(float volume) {
        if (volume != this.volume) {
            if (volume >= 0) {
                synchronized (volumeLock) {
                    this.volume = volume;
                }
            }
        }
    }

    protected final synchronized void addInput(IAudioLayerInput input) {
        synchronized (inputsLock) {
            this.inputs.add(input);
        }
    }

    public void setEnabled(final boolean enable) {
        this.enabled = enable;
    }

    protected final synchronized void dispatchSamples(byte[] buffer, long pts){
        synchronized (inputsLock) {
            for (IAudioLayerInput input : this.inputs) {
                input.samplesInput(buffer, pts);
            }
        }
    }
}
