/*
 * Declares what the engine can ask of a remote stream's receiver: switching receiving and
 * rendering on and off, feeding it encoded frames, choosing codec, renderer, orientation and video
 * type, taking snapshots, and reading its statistics. Callers get an instance from create, which
 * builds a VideoReceiver for one session from the shared EGL context, frame pool and engine
 * listener it is given.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;

import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.video.VideoFrameInfo;
import com.netease.nrtc.video.engine.StreamStats;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.frame.FramePool;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.IVideoRender;

/**
 * One remote stream's receiver: it takes the stream's packets, decodes them and renders them.
 */
public abstract class BaseVideoReceiver {

    public abstract boolean isReceiving();

    public abstract void enableReceiving(boolean enable);

    public abstract void enableRendering(boolean enable);

    public abstract void setProtocolVersion(int version);

    /**
     * Takes one encoded frame: data holds len bytes of it in the given codec, and isKeyFrame marks
     * a frame that does not depend on earlier ones.
     */
    public abstract void onFrameReceived(int codec, byte[] data, int len, boolean isKeyFrame);

    public abstract boolean setNativeRecPtr(long nativeRecPtr);

    public abstract boolean setupRenderer(IVideoRender renderer, boolean mirror, int scalingType);

    public abstract void refreshVideoCodec();

    public abstract void setVideoCodecType(int codecType);

    public abstract void dispose();

    public abstract void setDeviceOrientation(int orientation);

    public abstract void setVideoAutoRotate(boolean autoRotate);

    public abstract void setVideoType(int videoType);

    public abstract boolean snapshot();

    public abstract boolean isHardwareCodec();

    public abstract StreamStats getStatistics();

    public abstract DecodeStatInfo getDecodeStatInfo();

    /**
     * A receiver for the stream of a remote session.
     */
    public static BaseVideoReceiver create(Context context, EglBase.Context sharedEglContext,
                                           FramePool<VideoFrameInfo> frames, VideoEngineListener listener,
                                           long sessionId, int protocolVersion) {
        // Each call builds a new receiver; nothing here is cached per session id.
        return new VideoReceiver(context, sharedEglContext, frames, listener, sessionId, protocolVersion);
    }
}
