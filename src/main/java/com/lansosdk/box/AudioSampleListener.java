package com.lansosdk.box;

/**
 * 音频播放时的数据回调
 */
public interface AudioSampleListener {
    /**
     * 每次回调的比特流
     *
     * @param sliceBuffer          音频数据
     * @param sampleRate 這段音频数据的采样率
     * @param presentTimeUs 这段音频的時間戳
     */
    void onSamples(byte[] sliceBuffer, int sampleRate, long presentTimeUs);
}
