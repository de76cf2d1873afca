/*
 * Adds public mutable per-frame fields to VideoFrame: type, size, key-frame and encoded flags, two
 * timestamps, layer bytes and timing values in milliseconds.
 */
package com.netease.nrtc.video;

import com.netease.nrtc.sdk.common.VideoFrame;

public class VideoFrameInfo extends VideoFrame {
    public int frameType;
    public int frameSize;
    public boolean keyFrame;
    public boolean isEncoded;
    public long timestamp;
    public long decodeTimestamp;
    public byte flags;
    public byte temporalLayer;
    public byte spatialLayer;
    public int encodeCostTimeMs;
    public int frameCaptureIntervalMs;
}
