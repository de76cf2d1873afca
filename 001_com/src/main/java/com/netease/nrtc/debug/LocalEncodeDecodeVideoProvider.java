package com.netease.nrtc.debug;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.yunxin.base.trace.Trace;

/**
 * The local encode/decode debug mode (the private parameter's local_encode_encode_video): while it
 * is on and prepared for a call, captured frames stay on this device instead of being sent, and
 * key frame requests are answered here; off, everything passes through.
 */
public class LocalEncodeDecodeVideoProvider implements INrtcDebugLocalEncodeDecodeVideo {
    private boolean active;
    private long framesKept;

    public static INrtcDebugLocalEncodeDecodeVideo create() {
        return new LocalEncodeDecodeVideoProvider();
    }

    @Override
    public synchronized void prepare(IRtcEngine engine, boolean multiMode, int streamMode, int highResCount,
                                     int lowResCount) {
        active = EngineConfig2.localEncodeDecodeVideo;
        framesKept = 0;
        if (active) {
            Trace.i("LocalEncodeDecode", "local video loop, streams " + highResCount + "/" + lowResCount);
        }
    }

    @Override
    public synchronized boolean onReceiveVideo(byte[] data, int width, int height, int size) {
        if (active) {
            framesKept++;
        }
        return active;
    }

    @Override
    public synchronized boolean requestRemoteKeyFrame(int type) {
        return active;
    }

    @Override
    public synchronized void release() {
        if (active) {
            Trace.i("LocalEncodeDecode", "local video loop kept " + framesKept + " frames");
        }
        active = false;
    }
}
