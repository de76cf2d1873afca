/*
 * Pairs a PCM buffer with the numbers needed to read it. The buffer and the sample width are fixed
 * at construction, while the sample count, rate and channel count can be changed later.
 */
package com.netease.nrtc.sdk.audio;

import java.nio.ByteBuffer;

/**
 * A block of PCM audio: its samples and their layout.
 */
public class AudioFrame {

    /**
     * Nothing checks this buffer against the layout fields. For example, 10 ms of 48 kHz stereo is
     * 480 samples per channel, or 960 samples in all.
     */
    private ByteBuffer data;
    private int samplesPerChannel;
    private int samplesPerSec;
    private int channels;
    /**
     * Has no setter, so changing the channel or sample counts never changes the sample width.
     */
    private int bytesPerSample;

    public AudioFrame(ByteBuffer data, int samplesPerChannel, int samplesPerSec, int channels, int bytesPerSample) {
        this.data = data;
        this.samplesPerChannel = samplesPerChannel;
        this.samplesPerSec = samplesPerSec;
        this.channels = channels;
        this.bytesPerSample = bytesPerSample;
    }

    public ByteBuffer getData() {
        return data;
    }

    public int getSamplesPerChannel() {
        return samplesPerChannel;
    }

    public void setSamplesPerChannel(int samplesPerChannel) {
        this.samplesPerChannel = samplesPerChannel;
    }

    public int getSamplesPerSec() {
        return samplesPerSec;
    }

    public void setSamplesPerSec(int samplesPerSec) {
        this.samplesPerSec = samplesPerSec;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }
}
