/*
 * Pulls slices from AudioPlayer.fillSliceBuffer and writes them to a streaming 16-bit AudioTrack
 * until running is cleared, checking every 5 ms while paused. After each write, the sample
 * callback, if one is set, gets a copy of the slice in mixBuffer with a timestamp from the byte
 * cursor. A false return from fillSliceBuffer pauses playback, and an exception ends the thread.
 * The thread then stops the track and clears playThread so that start can create a new one.
 */
package com.lansosdk.box;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class PlayThread extends Thread {
    private AudioTrack audioTrack;
    private AudioPlayer player;

    public PlayThread(AudioPlayer player) {
        this.player = player;
        // Two channels map to stereo output and any other count to mono, using the minimum buffer
        // size for that format.
        int channelConfig = player.channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int bufferSize = AudioTrack.getMinBufferSize(player.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, player.sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    @Override
    public final void run() {
        audioTrack.play();
        player.paused.set(false);

        while (player.running.get()) {
            synchronized (this) {
                if (player.paused.get()) {
                    MediaUtils.sleep(5);
                    continue;
                }
            }

            try {
                if (player.fillSliceBuffer()) {
                    audioTrack.write(player.outputBuffer, 0, player.outputBuffer.length);

                    synchronized (player) {
                        if (player.sampleCallback != null) {
                            MediaUtils.copyBytes(player.outputBuffer, 0, player.mixBuffer, 0,
                                    player.mixBuffer.length);
                            // The cursor is already past this slice, so the timestamp marks the
                            // slice's end: a cursor of 176,400 at 44100 Hz stereo gives 1,000,000
                            // µs.
                            final long ptsUs = 1000000L * player.bufferPosition.get() / (player.sampleRate * player.channelCount * 2);
                            player.sampleCallback.onSamples(player.mixBuffer, player.sampleRate, ptsUs);
                        }
                    }
                } else {
                    player.paused.set(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        player.paused.set(false);

        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }

        player.playThread = null;
    }


}
