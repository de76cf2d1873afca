package com.netease.nrtc.sdk.common;

/**
 * A frame as bytes: its data (the first dataLen bytes count), size, rotation in degrees and
 * format (see VideoFrameFormat); dataMirror holds the mirrored copy and dualInput marks a frame
 * fed to both streams.
 */
public class VideoFrame {
    public byte[] data;
    public int dataLen;
    public int width;
    public int height;
    public int rotation;
    public int format;
    public byte[] dataMirror;
    public boolean dualInput;
}
