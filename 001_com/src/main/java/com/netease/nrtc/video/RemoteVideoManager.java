/*
 * Keeps one receiver per remote channel id, all built over a shared frame pool. The device
 * orientation and auto-rotate flag are stored here as well as pushed out, so a receiver created
 * later starts with the same values as the existing ones. Setup-style calls go through channel(),
 * which creates a missing receiver with protocol version 0. Stop, delivery, stats, snapshot and
 * recording calls only look the receiver up, and they do nothing, or return null or false, when it
 * is absent. dispose empties the map before disposing receivers and clears the pool last.
 */
package com.netease.nrtc.video;

import android.content.Context;

import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.video.channel.BaseVideoReceiver;
import com.netease.nrtc.video.engine.StreamStats;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.frame.FramePool;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.yunxin.base.trace.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The receivers of the remote streams, one per remote channel (user). A channel's receiver is
 * made when the channel is first set up; the receivers share one pool of frames. Orientation,
 * auto-rotation and codec refreshes go to every receiver.
 */
public class RemoteVideoManager {
    private static final int POOL_FRAMES = 64;
    private static final int POOL_BYTES = 8 * 1024 * 1024;

    private final Context context;
    private final VideoEngineListener listener;
    private final FramePool<VideoFrameInfo> framePool = new FramePool<>(VideoFrameInfo.class, POOL_FRAMES, POOL_BYTES);
    /**
     * Plain lookups run without a lock. Creation, dispose and the orientation and rotate
     * broadcasts lock on this map, so each check-then-put and each copy-then-clear happens as one
     * step.
     */
    private final Map<Long, BaseVideoReceiver> receivers = new ConcurrentHashMap<>();
    private volatile EglBase.Context sharedEglContext;
    private volatile int deviceOrientation;
    private volatile boolean autoRotate = true;

    public RemoteVideoManager(Context context, VideoEngineListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void createChannel(long channelId, int protocolVersion) {
        // The lock stops two callers from both creating a receiver for one id. A repeated call
        // keeps the first receiver and its protocol version.
        synchronized (receivers) {
            if (receivers.containsKey(channelId)) {
                return;
            }
            BaseVideoReceiver receiver = BaseVideoReceiver.create(context, sharedEglContext, framePool, listener,
                    channelId, protocolVersion);
            // A new receiver picks up the current shared settings before it becomes visible in the
            // map.
            receiver.setDeviceOrientation(deviceOrientation);
            receiver.setVideoAutoRotate(autoRotate);
            receivers.put(channelId, receiver);
        }
    }

    /**
     * createChannel returns nothing, so the receiver is fetched again after it runs. That second
     * lookup sees the receiver created there or by a concurrent caller.
     */
    private BaseVideoReceiver channel(long channelId) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        if (receiver == null) {
            createChannel(channelId, 0);
            receiver = receivers.get(channelId);
        }
        return receiver;
    }

    public void destroyChannel(long channelId) {
        // ConcurrentHashMap.remove is atomic, so only one of two concurrent callers gets the
        // receiver to dispose.
        BaseVideoReceiver receiver = receivers.remove(channelId);
        if (receiver != null) {
            receiver.dispose();
        }
    }

    public void dispose() {
        List<BaseVideoReceiver> all;
        synchronized (receivers) {
            // Receivers are copied and the map cleared under the lock, then disposed outside it,
            // so their dispose work never holds the map lock. The pool is cleared only after every
            // receiver is done with it.
            all = new ArrayList<>(receivers.values());
            receivers.clear();
        }
        for (BaseVideoReceiver receiver : all) {
            receiver.dispose();
        }
        framePool.clear();
    }

    public void setProtocolVersion(long channelId, int version) {
        channel(channelId).setProtocolVersion(version);
    }

    public void setChannelVersion(long channelId, int version) {
        channel(channelId).setProtocolVersion(version);
    }

    public void setVideoCodecInfo(long channelId, int codecType) {
        channel(channelId).setVideoCodecType(codecType);
    }

    public boolean setupRenderer(long channelId, IVideoRender renderer, boolean mirror, int scalingType) {
        return channel(channelId).setupRenderer(renderer, mirror, scalingType);
    }

    public void startReceiving(long channelId) {
        // Starting creates the channel if needed, while stopping only acts on an existing
        // receiver.
        channel(channelId).enableReceiving(true);
    }

    public void stopReceiving(long channelId) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        if (receiver != null) {
            receiver.enableReceiving(false);
        }
    }

    public void startRendering(long channelId) {
        channel(channelId).enableRendering(true);
    }

    public void stopRendering(long channelId) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        if (receiver != null) {
            receiver.enableRendering(false);
        }
    }

    /**
     * A packet for a channel with no receiver is dropped.
     */
    public void deliverReceivedFrame(long channelId, int codec, byte[] data, int timestamp, boolean keyFrame) {
        // The received data's length is passed to the receiver as the frame size.
        BaseVideoReceiver receiver = receivers.get(channelId);
        if (receiver == null || data == null) {
            Trace.w("RemoteVideoManager", channelId, "frame for a channel with no receiver");
            return;
        }
        receiver.onFrameReceived(codec, data, data.length, keyFrame);
    }

    public boolean isRemoteReady(long channelId) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        // Ready means the receiver exists and reports that it is receiving. isChannelReady checks
        // only that the receiver exists.
        return receiver != null && receiver.isReceiving();
    }

    public boolean isChannelReady(long channelId) {
        return receivers.containsKey(channelId);
    }

    public StreamStats getChannelState(long channelId) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        return receiver == null ? null : receiver.getStatistics();
    }

    public DecodeStatInfo getDecodeStatInfo(long channelId) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        return receiver == null ? null : receiver.getDecodeStatInfo();
    }

    public boolean takeSnapshot(long channelId) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        return receiver != null && receiver.snapshot();
    }

    public boolean registerAvRecording(long channelId, long recordChannel) {
        BaseVideoReceiver receiver = receivers.get(channelId);
        return receiver != null && receiver.setNativeRecPtr(recordChannel);
    }

    /**
     * Receivers made from now on share this context.
     */
    public void setSharedEglContext(EglBase.Context context) {
        this.sharedEglContext = context;
    }

    public void setDeviceOrientation(int orientation) {
        // The value is stored and broadcast under one lock, so a receiver created in between
        // cannot miss the change.
        synchronized (receivers) {
            deviceOrientation = orientation;
            for (BaseVideoReceiver receiver : receivers.values()) {
                receiver.setDeviceOrientation(orientation);
            }
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        synchronized (receivers) {
            this.autoRotate = autoRotate;
            for (BaseVideoReceiver receiver : receivers.values()) {
                receiver.setVideoAutoRotate(autoRotate);
            }
        }
    }

    public void refreshVideoCodec() {
        // This runs without the lock, and ConcurrentHashMap iteration is weakly consistent. A
        // receiver added during the loop may or may not be refreshed.
        for (BaseVideoReceiver receiver : receivers.values()) {
            receiver.refreshVideoCodec();
        }
    }
}
