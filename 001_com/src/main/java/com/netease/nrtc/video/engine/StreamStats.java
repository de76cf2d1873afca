/*
 * Public mutable fields for size, frame count, two timestamps and bitrate (initially -1).
 */
package com.netease.nrtc.video.engine;

public class StreamStats {

    public int bitrate = -1;
    public int frameCount;
    public int height;
    public long lastTime;
    public long startTime;
    public int width;
}
