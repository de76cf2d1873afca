package com.netease.nrtc.sdk.common;

/**
 * How a video filter's output is used: for sending, for the local view, or both.
 */
public class VideoFilterParameter {
    public boolean sendFiltered = true;
    public boolean renderFiltered = true;
}
