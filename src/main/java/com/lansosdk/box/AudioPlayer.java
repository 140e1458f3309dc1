/*
 * Plays PCM audio through PlayThread, reading fixed-size slices either from an in-memory buffer or
 * from a PCM file. For non-wav sources, DecodeThread fills buffer (capped at 40 seconds) and a
 * PcmRecorder file. When decoding ends, filePath becomes that file and fillSliceBuffer switches
 * from memory reads to file reads at the same byte offset. bufferPosition is the shared byte
 * cursor, and bufferLock guards it together with each slice read; seekTo, looping and the loop
 * range all act on it. start creates the play thread, and release stops the threads and deletes
 * the processed files.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.util.DecoderUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音频文件播放器
 */
public final class AudioPlayer {
    /**
     * Handle returned by LayerShader2.foxA1; zero means the source could not be opened, and
     * DecodeThread sets it back to zero when decoding ends.
     */
    long nativeHandle;
    PlayThread playThread;
    DecodeThread decodeThread;
    AtomicBoolean running = new AtomicBoolean(false);
    int sampleRate = 44100;
    int channelCount = 2;
    AtomicBoolean paused = new AtomicBoolean(false);
    byte[] buffer = null; //解码后的PCM缓存
    Object bufferLock = new Object();
    private AtomicBoolean looping = new AtomicBoolean(false);
    /**
     * Bytes per slice; sliceBuffer, outputBuffer, silenceBuffer and mixBuffer are all allocated at
     * this size.
     */
    int sliceSize;
    private long durationUs = 0;
    /**
     * Byte offset of the next slice in buffer or in the PCM file; PlayThread also derives the
     * callback timestamp from it.
     */
    AtomicInteger bufferPosition = new AtomicInteger(0);
    private byte[] sliceBuffer = null;
    byte[] outputBuffer = null;
    private byte[] silenceBuffer = null;
    /**
     * Loop range in microseconds, set through setLoopRange; fillSliceBuffer applies it only in
     * file mode while looping is on.
     */
    private long seekStartUs;
    private long seekEndUs;
    private int bufferSize;

    /**
     * PCM file read in file mode; null means slices come from buffer. DecodeThread fills it in
     * when decoding finishes.
     */
    String filePath = null;
    /**
     * Created lazily by setUseProcessed from filePath, and read instead of filePath while
     * useProcessed is true.
     */
    private String processedPath = null;
    private boolean useProcessed = false;
    PcmRecorder pcmRecorder = null;

    //mix
    byte[] mixBuffer = null;
    AudioSampleListener sampleCallback = null;

    private float volume = 1f;
    private Object volumeLock = new Object();

    private AtomicBoolean muted=new AtomicBoolean(false);

    /**
     * Built once by getProcessedPath and deleted in release together with processedPath.
     */
    private String processedPathCache = null;

    /**
     * 构造函数
     *
     * @param info 音频文件的信息. wav文件直接读取PCM, 其它文件用解码器解码.
     */
    public AudioPlayer(MediaFileInfo info) {
        // WAV input is converted to a PCM file up front, so this player starts in file mode with
        // no decoder thread; a slice is 2048 frames of 16-bit samples, for example 4096 bytes for
        // stereo.
        if ("wav".equalsIgnoreCase(info.fileSuffix)) {
            filePath = new AudioFileHelper().toPcmFile(info.filePath);
            durationUs = info.getAudioDurationUs();
            sampleRate = info.aSampleRate;
            channelCount = info.aChannels;
            sliceSize = channelCount * 2048;
        } else {
            nativeHandle = LayerShader2.foxA1(info.filePath);
            // A zero handle returns before running is set and before the slice arrays exist, so
            // start never creates a play thread.
            if (nativeHandle == 0) {
                return;
            }
            if (nativeHandle != 0) {
                sampleRate = LayerShader2.foxA6(nativeHandle);
                channelCount = LayerShader2.foxA5(nativeHandle);
                durationUs = DecoderUtils.getDurationUs(nativeHandle);
                sliceSize = LayerShader2.foxA7(nativeHandle);

                // The buffer holds the duration plus half a second of 16-bit PCM, capped at 40
                // seconds: 44100 Hz stereo for 10 s gives 10.5 × 44100 × 2 × 2 = 1,852,200 bytes,
                // while the cap is 40 × 176,400 = 7,056,000 bytes.
                float seconds = (float) (durationUs / 1e6f) + 0.5f;
                int frameSize = channelCount * 2;
                int bytesPerSec = sampleRate * frameSize;
                bufferSize = (int) (sampleRate * seconds * 2.0f * channelCount);
                final int maxBufferSize = 40 * bytesPerSec;
                buffer = seconds < 40 ? new byte[bufferSize] : new byte[maxBufferSize];
                // pcmRecorder has to exist before DecodeThread starts, because the thread writes
                // every decoded slice to it.
                pcmRecorder = new PcmRecorder();
                decodeThread = new DecodeThread(this);
                decodeThread.start();
            }
        }
        sliceBuffer = new byte[sliceSize];
        outputBuffer = new byte[sliceSize];
        silenceBuffer = new byte[sliceSize];
        mixBuffer = new byte[sliceSize];
        running.set(true);
    }

    /**
     * 构造函数
     *
     * @param srcPath 音频文件路径.
     */
    public AudioPlayer(String srcPath) {
        // Same decoder setup as the non-wav branch of the other constructor, without the suffix
        // check.
        nativeHandle = LayerShader2.foxA1(srcPath);
        if (nativeHandle == 0) {
            return;
        }

        sampleRate = LayerShader2.foxA6(nativeHandle);
        channelCount = LayerShader2.foxA5(nativeHandle);
        durationUs = DecoderUtils.getDurationUs(nativeHandle);
        sliceSize = LayerShader2.foxA7(nativeHandle);

        float seconds = (float) (durationUs / 1e6f) + 0.5f;
        int frameSize = channelCount * 2;
        int bytesPerSec = sampleRate * frameSize;
        bufferSize = (int) (sampleRate * seconds * 2.0f * channelCount);
        final int maxBufferSize = 40 * bytesPerSec;
        buffer = seconds < 40 ? new byte[bufferSize] : new byte[maxBufferSize];
        sliceBuffer = new byte[sliceSize];
        pcmRecorder = new PcmRecorder();
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        outputBuffer = new byte[sliceSize];
        silenceBuffer = new byte[sliceSize];

        mixBuffer = new byte[sliceSize];
        running.set(true);
    }



    /**
     * @param src       PCM文件的路径.
     * @param duration  播放的时长. 单位us.
     */
    public AudioPlayer(final String src, long duration) {

        // Plays an existing raw PCM file as 44.1 kHz stereo 16-bit, since those values are fixed
        // here; no decoder or memory buffer is created, so it runs in file mode only.
        this.filePath = src;
        this.durationUs = duration;
        this.sampleRate = 44100;
        this.channelCount = 2;
        this.sliceSize = 2048 * channelCount;
        this.sliceBuffer = new byte[sliceSize];
        this.outputBuffer = new byte[sliceSize];
        this.silenceBuffer = new byte[sliceSize];
        this.mixBuffer = new byte[sliceSize];
        running.set(true);
    }

    /**
     * Converts microseconds to a byte offset at 2 bytes per sample, then aligns it with
     * MediaUtils.alignFrame; 1.5 s at 44100 Hz stereo is 176,400 × 1.5 = 264,600 bytes before
     * alignment.
     */
    private int usToBytes(long us) {
        return MediaUtils.alignFrame((int) ((sampleRate * channelCount * 2) * (us / 1e6f)));
    }

    /**
     * 填充切片缓冲, 假如不够,则补充0.
     */
    final boolean fillSliceBuffer() {
        // PlayThread calls this for each slice. Holding bufferLock keeps the read and the cursor
        // update together against DecodeThread, seekTo and setUseProcessed. It returns false only
        // when a file read comes up short and looping is off, and PlayThread treats that as the
        // end of playback.
        synchronized (this.bufferLock) {
            int readPos = bufferPosition.get();

            // Offsets are rounded down to a multiple of 4 bytes, one stereo 16-bit frame: 4102
            // becomes 4100.
            if(readPos % 4 != 0){
                readPos = (readPos / 4 * 4);
                LSOLog.w("get slice frame is not multi 4. convert to 4 multi.");
            }

            if (this.filePath == null) {
                // In memory mode, once a slice would reach the end of buffer, silence is output
                // and the cursor still advances, so playback goes on silently instead of stopping.
                if (bufferPosition.get() + outputBuffer.length < buffer.length) {
                    MediaUtils.copyBytes(buffer, bufferPosition.get(), sliceBuffer, 0, sliceSize);
                    bufferPosition.set((readPos + sliceSize));
                    applyVolume();
                    return true;
                } else {
                    MediaUtils.copyBytes(silenceBuffer, 0, outputBuffer, 0, outputBuffer.length);
                    bufferPosition.set(readPos + outputBuffer.length);
                    return true;
                }
            }else{

                String path=this.filePath;
                // The processed file replaces the raw one once setUseProcessed(true) has been
                // called.
                if(this.useProcessed){
                    path=this.processedPath;
                }
                // Jumps back to the loop start when the next slice would cross the loop end: with
                // a 1 s to 2 s range at 44100 Hz stereo, the end is 352,800 bytes before
                // alignment, so readPos 350,000 plus 4096 wraps to 176,400.
                if (this.looping.get() && seekEndUs > seekStartUs && readPos + sliceSize > usToBytes(seekEndUs)) {
                    readPos = usToBytes(seekStartUs);
                }
                int readBytes = MediaUtils.readPcm(path, this.sliceBuffer, readPos);

                if (readBytes == sliceBuffer.length) {
                    //只有完全读到了才行.

                    bufferPosition.set((readPos + readBytes));
                    applyVolume();
                    return true;

                } else {
                    // When looping, a short read at the end of the file restarts from seekStartUs,
                    // which is 0 until setLoopRange sets it.
                    if (this.looping.get()) {
                        bufferPosition.set(usToBytes(seekStartUs));
                        MediaUtils.readPcm(path, this.sliceBuffer, bufferPosition.get());
                        applyVolume();
                        return true;
                    }

                    return false;
                }
            }
        }
    }

    /**
     * volumeLock keeps setVolume from changing volume while a slice is being scaled; muted or zero
     * volume copies silence instead of calling LanSongAudio.audio1.
     */
    private void applyVolume() {
        synchronized (volumeLock) {
            if (muted.get() || volume == 0f) {
                MediaUtils.copyBytes(silenceBuffer, 0, outputBuffer, 0, silenceBuffer.length);
            } else {
                LanSongAudio.audio1(channelCount, sliceBuffer, volume, outputBuffer);
            }
        }
    }

    public final long getDurationUs() {
        return durationUs;
    }



    public final void setVolume(float volume) {
        synchronized (volumeLock) {
            this.volume = volume;
        }
    }

    /**
     * The next slice read starts from this offset; taking bufferLock keeps the new value from
     * landing between a read and its cursor update.
     */
    public final void seekTo(long us) {
        synchronized (bufferLock) {
            final int pos = usToBytes(us);
            bufferPosition.set(pos);
        }
    }

    /**
     * Clamps the range to [0, duration] and ignores ranges that end at or before the start: with a
     * 5 s file, (-1 s, 8 s) becomes (0, 5 s), while (3 s, 2 s) leaves the old range in place.
     */
    public final void setLoopRange(long startUs, long endUs) {
        if (endUs > durationUs) {
            endUs = durationUs;
        }

        if (startUs < 0) {
            startUs = 0;
        }

        if (endUs > startUs) {
            seekEndUs = endUs;
            seekStartUs = startUs;
        }
    }

    /**
     * Uses the player's monitor, the same lock PlayThread holds while invoking the callback, so
     * once this returns the old callback is not called again.
     */
    public final void setSampleCallback(AudioSampleListener callback) {
        synchronized (this) {
            sampleCallback = callback;
        }
    }

    public final void setLooping(boolean isLooping) {
        looping.set(isLooping);
    }

    /**
     * Waits for the decoder so filePath names the finished PCM file before the processed copy is
     * made; processToFile runs only on the first call with true.
     */
    public final void setUseProcessed(boolean useProcessed) {
        Thread thread = decodeThread;
        if (thread != null) {
            try {
                thread.join(durationUs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized (bufferLock) {
            this.useProcessed = useProcessed;
            if (useProcessed && processedPath == null) {
                processedPath = new AudioFileHelper().processToFile(filePath, channelCount, sampleRate);
            }
        }
    }

    /**
     * True until pause is called or a non-looping file runs out; it is also true before start.
     */
    public final boolean isPlaying() {
        return !paused.get();
    }

    public final float getVolume() {

        synchronized (volumeLock) {
            return this.volume;
        }
    }

    /**
     * Built once from whichever file is active at the first call; later setUseProcessed changes do
     * not refresh it.
     */
    public final String getProcessedPath() {
        if (this.processedPathCache == null) {
            Thread thread = decodeThread;
            if (thread != null) {
                try {
                    thread.join(durationUs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            synchronized (bufferLock) {
                final String path = useProcessed ? processedPath : filePath;
                processedPathCache = new AudioFileHelper().processToCache(path, channelCount, sampleRate);
            }
        }
        return processedPathCache;
    }

    public final void pause() {
        paused.set(true);
    }

    /**
     * A PlayThread is created only when none exists and construction succeeded, so later calls
     * just clear paused; a new thread can appear again after the previous one ends.
     */
    public final void start() {
        if (this.playThread == null) {
            if (running.get()) {
                playThread = new PlayThread(this);
                playThread.start();
            }
        }

        paused.set(false);
    }

    /**
     * Clearing running ends both thread loops, and the joins then wait for them; when playback was
     * never started, the joins are skipped and only the processed files are deleted.
     */
    public final void release() {
        if (playThread != null && running.get()) {
            running.set(false);
            try {
                if (playThread != null) {
                    playThread.join();
                }

                if (decodeThread != null) {
                    decodeThread.join();
                }

                buffer = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            playThread = null;
            decodeThread = null;

        }
        FileUtils.delete(processedPathCache);
        FileUtils.delete(processedPath);
    }
}
