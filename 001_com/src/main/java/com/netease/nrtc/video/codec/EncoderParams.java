package com.netease.nrtc.video.codec;

/**
 * Extra settings of the software encoder, written as the "key=value;..." text the media engine
 * reads.
 */
public class EncoderParams {
    public int mode;
    public int frameRate;
    public int layerCount;
    public boolean frameSkip;

    public String build() {
        return "mode=" + mode + ";fps=" + frameRate + ";layers=" + layerCount + ";skip=" + (frameSkip ? 1 : 0);
    }
}
