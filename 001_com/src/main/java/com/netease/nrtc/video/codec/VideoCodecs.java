package com.netease.nrtc.video.codec;

/**
 * The video codecs the engine registers with the media engine, by id: the software H.264 encoder
 * (1) and decoder (2), hardware H.264 (4), and the software H.264 high-profile encoder (5).
 */
public final class VideoCodecs {

    public static final int SW_H264 = 1;
    public static final int SW_H264_DECODER = 2;
    public static final int HW_H264 = 4;
    public static final int SW_H264_HIGH = 5;

    private VideoCodecs() {
    }

    public static String nameOf(int type) {
        switch (type) {
            case SW_H264:
                return "sw_h264";
            case SW_H264_DECODER:
                return "sw_h264_dec";
            case HW_H264:
                return "hw_h264";
            case SW_H264_HIGH:
                return "sw_h264_hp";
            default:
                return "unknown";
        }
    }

    /**
     * The codec a configured name stands for; the software encoder for a name it doesn't know.
     */
    public static int codecTypeOf(String name) {
        for (int type : new int[]{SW_H264, SW_H264_DECODER, HW_H264, SW_H264_HIGH}) {
            if (nameOf(type).equalsIgnoreCase(name)) {
                return type;
            }
        }
        return SW_H264;
    }

    /**
     * How statistics name the codec.
     */
    public static String toReportValue(int type) {
        return nameOf(type);
    }
}
