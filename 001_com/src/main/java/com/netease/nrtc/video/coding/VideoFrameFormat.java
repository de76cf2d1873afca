/*
 * Integer tags for raw video pixel layouts plus one compressed-stream tag. JavaNV21Buffer reports
 * kVideoNV21 and accepts kVideoI420 as its only conversion target.
 */
package com.netease.nrtc.video.coding;

public interface VideoFrameFormat {
    public static final int kVideoUnknown = 0;
    public static final int kVideoI420 = 1;
    public static final int kVideoIYUV = 2;
    public static final int kVideoRGB24 = 3;
    public static final int kVideoABGR = 4;
    public static final int kVideoARGB = 5;
    public static final int kVideoARGB4444 = 6;
    public static final int kVideoRGB565 = 7;
    public static final int kVideoARGB1555 = 8;
    public static final int kVideoYUY2 = 9;
    public static final int kVideoYV12 = 10;
    public static final int kVideoUYVY = 11;
    public static final int kVideoMJPG = 12;
    public static final int kVideoNV21 = 13;
    public static final int kVideoNV12 = 14;
    public static final int kVideoBGRA = 15;
    public static final int kVideoTexture = 16;
    public static final int kVideoI420888 = 35;

    /**
     * Sits apart from the raw layout codes 0 to 16 and 35. Tags are compared by value, so
     * renumbering any of them changes what stored or exchanged tags mean.
     */
    public static final int kVideoH264 = 999;
}
