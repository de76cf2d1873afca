/*
 * Builds the AAC format for one audio track and keeps one reusable sample descriptor. Callers set
 * a sample's size and timestamp with setSampleInfo, then pass getBufferInfo with the sample bytes
 * to the muxer.
 */
package com.netease.nrtc.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/******************************************************************************
 * @file AudioMuxerTrack.java
 *
 * Description: 音频信息
 *
 ******************************************************************************
 */
public class AudioMuxerTrack {

    private MediaFormat format;
    /**
     * This single BufferInfo is overwritten for each sample, so its values hold only until the
     * next setSampleInfo call.
     */
    private MediaCodec.BufferInfo bufferInfo;

    public AudioMuxerTrack(ByteBuffer csd0, int sampleRate, int channelCount) {
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        this.format.setByteBuffer("csd-0", csd0);

        int profile = 2;  //AAC LC

        this.format.setInteger("aac-profile", profile);
        this.format.setInteger("channel-mask", 0x10);
        this.format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
    }

    public MediaFormat getFormat() {
        return this.format;
    }

    /**
     * Flags are always 0, so no audio sample is marked as a key frame or codec config.
     */
    public void setSampleInfo(int offset, int size, long presentationTimeUs) {
        this.bufferInfo.set(offset, size, presentationTimeUs, 0);
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return this.bufferInfo;
    }
}
