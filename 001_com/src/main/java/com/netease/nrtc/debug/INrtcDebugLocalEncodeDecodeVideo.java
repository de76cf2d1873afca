package com.netease.nrtc.debug;

import com.netease.nrtc.engine.rawapi.IRtcEngine;

/**
 * The debug hook between capture and sending: when it takes a captured frame (true) or a key
 * frame request (true), the engine sends and asks for nothing itself.
 */
public interface INrtcDebugLocalEncodeDecodeVideo {
    void prepare(IRtcEngine engine, boolean multiMode, int streamMode, int highResCount, int lowResCount);

    boolean onReceiveVideo(byte[] data, int width, int height, int size);

    boolean requestRemoteKeyFrame(int type);

    void release();
}
