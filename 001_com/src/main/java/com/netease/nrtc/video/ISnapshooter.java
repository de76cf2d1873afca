package com.netease.nrtc.video;

import com.netease.nrtc.sdk.video.VideoFrame;

/**
 * Takes a snapshot of a stream from one of its frames.
 */
public interface ISnapshooter {

    void snapshot(VideoFrame frame);
}
