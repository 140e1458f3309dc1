/*
 * Decodes the whole source on a background thread. Each slice that LayerShader2.foxA2 fills goes
 * to the player's PcmRecorder and, while room remains, to the in-memory buffer, both under
 * bufferLock. When the loop ends, filePath becomes the recorder's file, which switches AudioPlayer
 * to file reads; the handle and decodeThread are then cleared.
 */
package com.lansosdk.box;

/**
 * 音频解码线程, 把解码出的PCM数据写入缓存和临时文件.
 */
final class DecodeThread extends Thread {
    private AudioPlayer player;

    DecodeThread(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {

        byte[] sliceBuffer = new byte[player.sliceSize];
        int bufferPos = 0;


        while (!LayerShader2.foxA4(player.nativeHandle) && player.running.get()) {
            if (LayerShader2.foxA2(player.nativeHandle, -1L, sliceBuffer) > 0) {
                synchronized (player.bufferLock) {
                    player.pcmRecorder.write(sliceBuffer);

                    if (bufferPos + player.sliceSize <= player.buffer.length) {
                        MediaUtils.copyBytes(sliceBuffer, 0, player.buffer, bufferPos, player.sliceSize);
                        bufferPos += player.sliceSize;
                    }
                }
            }
        }

        LayerShader2.foxA3(player.nativeHandle);

        synchronized (player.bufferLock) {
            player.filePath = player.pcmRecorder.finish();
        }

        player.nativeHandle = 0;
        player.decodeThread = null;
    }
}
