package com.netease.nrtc.video.codec.config;

import com.netease.nrtc.video.codec.VideoCodecs;
import com.netease.nrtc.video.engine.CodecPolicy;

/**
 * A codec choice: its id (see VideoCodecs, also the level the media engine registers it at) and,
 * for hardware H.264, whether it works on textures or on buffers. Feature 1: the codec takes
 * encoder parameters; feature 5: it can encode the frame as sent, without a copy. Software
 * codecs have both, hardware H.264 only the second.
 */
public class CodecConfig {

    private final int type;
    private final CodecPolicy.HwH264Type hwType;

    public CodecConfig(int type) {
        this(type, type == VideoCodecs.HW_H264 ? CodecPolicy.HwH264Type.HW_H264_BUF : CodecPolicy.HwH264Type.HW_H264_DISABLE);
    }

    public CodecConfig(int type, CodecPolicy.HwH264Type hwType) {
        this.type = type;
        this.hwType = hwType;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return type;
    }

    public String getName() {
        return VideoCodecs.nameOf(type);
    }

    public boolean isHardware() {
        return type == VideoCodecs.HW_H264;
    }

    public boolean isTexture() {
        return hwType == CodecPolicy.HwH264Type.HW_H264_TEX;
    }

    public boolean hasFeature(int feature) {
        switch (feature) {
            case 1:
                return type != VideoCodecs.HW_H264;
            case 5:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return getName() + (isTexture() ? "_tex" : "");
    }
}
