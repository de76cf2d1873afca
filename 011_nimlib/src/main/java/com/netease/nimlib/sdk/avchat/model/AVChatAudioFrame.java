/*
 * Wraps a lower-level audio frame and forwards each getter and setter to it, so callers read the
 * PCM buffer, sample rate, channel count and sample width through one type. Every accessor first
 * checks the wrapped frame for null: getters then return null or 0, and setters do nothing. A
 * frame built from null is therefore readable but inert.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.audio.AudioFrame;

import java.nio.ByteBuffer;

/**
 * 音频原始数据<br/>
 */
public class AVChatAudioFrame {

    public AVChatAudioFrame(AudioFrame audioFrame) {
        this.audioFrame = audioFrame;
    }

    /** 底层音频帧 */
    private AudioFrame audioFrame;

    public ByteBuffer getData() {
        if (audioFrame != null)
            return audioFrame.getData();
        else
            return null;
    }

    /** 每个通道的采样点数 **/
    public int getSamplesPerChannel() {
        if (audioFrame != null)
            return audioFrame.getSamplesPerChannel();
        else
            return 0;
    }

    public void setSamplesPerChannel(int samplesPerChannel) {
        if (audioFrame != null)
            audioFrame.setSamplesPerChannel(samplesPerChannel);
    }

    /** 录制的音频帧采样率 **/
    public int getSampleRate() {
        // Reads the wrapped frame's samples-per-second value; getSampleRate and setSamplesPerSec
        // have different names but read and write that same value.
        if (audioFrame != null)
            return audioFrame.getSamplesPerSec();
        else
            return 0;
    }

    public void setSamplesPerSec(int samplesPerSec) {
        if (audioFrame != null)
            audioFrame.setSamplesPerSec(samplesPerSec);
    }

    /** 录制通道数目 **/
    public int getChannels() {
        if (audioFrame != null)
            return audioFrame.getChannels();
        else
            return 0;
    }

    public void setChannels(int channels) {
        if (audioFrame != null)
            audioFrame.setChannels(channels);
    }

    /** 录制PCM数据位宽 **/
    public int getBytesPerSample() {
        if (audioFrame != null)
            return audioFrame.getBytesPerSample();
        else
            return 0;
    }
}
