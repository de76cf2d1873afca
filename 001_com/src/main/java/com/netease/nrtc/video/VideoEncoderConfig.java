package com.netease.nrtc.video;

import com.netease.nrtc.engine.impl.VideoEngineCallback;
import com.netease.yunxin.base.trace.Trace;

/**
 * The local stream's encoding in local-only mode (no server, no monitor): the last frame's two
 * sizes as the engine reports them, applied when the call is established; each layer is its own
 * stream.
 */
public class VideoEncoderConfig {
    private final VideoEngineCallback callback;
    private int first;
    private int second;
    private boolean applied;

    public VideoEncoderConfig(VideoEngineCallback callback) {
        this.callback = callback;
    }

    public synchronized void updateFrameSize(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public synchronized void apply() {
        applied = callback != null;
        Trace.i("VideoEncoderConfig", "apply " + first + "x" + second);
    }

    public int getStreamId(int layer) {
        return layer;
    }

    public synchronized void release() {
        applied = false;
        first = 0;
        second = 0;
    }
}
