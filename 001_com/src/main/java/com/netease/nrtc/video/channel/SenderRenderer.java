/*
 * Draws the local sender's video on one renderer and reports render events to the engine listener.
 * Frames come in through renderFrame, tagged FINAL_TAG, or through onRotatedFrame, tagged by
 * rotation. They pass through a frame listener chosen once in the constructor, and only frames it
 * forwards reach onFrame, which draws them while enabled. rendererLock guards the renderer that
 * setupRenderer installs and release frees. enabledLock guards the flag that setEnabled sets.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nrtc.debug.NRtcDebugBridge;
import com.netease.nrtc.debug.SenderRendererAvailableReq;
import com.netease.nrtc.debug.SenderRendererTagConfirmEvent;
import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.SnapshotCapturer;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.frame.FrameAttributes;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.GenericVideoRender;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.video.render.RendererEvents;
import com.netease.yunxin.base.annotation.GuardedBy;
import com.netease.yunxin.base.annotation.Keep;
import com.netease.yunxin.base.trace.Trace;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SenderRenderer implements RendererEvents {

    /**
     * Tag of every frame from renderFrame; onFrame mirrors and rotates only frames with this tag,
     * and the debug listener starts with it selected.
     */
    private static String FINAL_TAG = "TAG_RENDERER_FINAL";
    private final RenderFrameListener frameListener;

    private final SnapshotCapturer sink;
    /**
     * Held for every read or write of renderer, so a frame is never drawn while setupRenderer or
     * release swaps or frees it.
     */
    private final Object rendererLock;
    private final VideoEngineListener callback;
    @GuardedBy("mRenderLock")
    private IVideoRender renderer;
    private final VideoSenderShared session;
    /**
     * Starts false, so nothing is drawn and snapshot returns false until setEnabled(true).
     */
    private boolean enabled;
    private final Object enabledLock;

    SenderRenderer(Context context, VideoSenderShared shared) {
        rendererLock = new Object();
        renderer = null;
        enabled = false;
        enabledLock = new Object();
        session = shared;
        callback = shared.getController();
        sink = new SnapshotCapturer(context, new SenderSnapshotListener(this, shared));
        // Fixed for the object's lifetime: the debug listener records tags and obeys the debug
        // bridge, the other draws only renderFrame output.
        if (CapabilityChecker.isDebugEnabled()) {
            frameListener = new DebugTagFrameListener() {
                @Override
                public void onFrame(String tag, FrameAttributes frameInfo, VideoFrame frame) {
                    SenderRenderer.this.onFrame(tag, frameInfo, frame);
                }
            };
        } else {
            frameListener = new VideoOnlyFrameListener() {
                @Override
                public void onFrame(String tag, FrameAttributes frameInfo, VideoFrame frame) {
                    SenderRenderer.this.onFrame(tag, frameInfo, frame);
                }
            };
        }
    }

    /**
     * Reports a channel state change keyed by the session's time offset; does nothing when the
     * shared state had no controller.
     */
    void notifyCallback(VideoSenderShared shared, boolean flag, String info) {
        VideoEngineListener videoEngineListener = callback;
        if (videoEngineListener != null)
            videoEngineListener.onChannelStateChanged(shared.getTimeOffset(), flag, info);
    }

    private void onFrame(String tag, FrameAttributes frameInfo, VideoFrame frame) {
        if (!isEnabled()) return;
        if (TextUtils.equals(tag, FINAL_TAG)) {
            int rotation = frameInfo.getRotation();
            VideoFrame.Buffer buffer = frame.getBuffer();
            // Wraps the same buffer in a mirrored view chosen by frameInfo.isMirrored(), with
            // frameInfo's rotation and the original timestamp; only this wrapper is released
            // below, while frames of other tags are drawn unchanged and not released here.
            frame = new VideoFrame(buffer.mirror(false, frameInfo.isMirrored()), rotation, frame.getTimestampMs());
            synchronized (rendererLock) {
                if (null != renderer) renderer.renderFrame(frame);
            }
            frame.release();
            return;
        }
        // Frames of any other tag get here only when the debug listener has selected that tag.
        synchronized (rendererLock) {
            if (null != renderer) renderer.renderFrame(frame);
        }
    }

    public static void forwardCallback(SenderRenderer senderRenderer, VideoSenderShared shared, boolean flag, String info) {
        senderRenderer.notifyCallback(shared, flag, info);
    }

    protected EglBase.Context getEglContext() {
        return session.getEglContext();
    }

    /**
     * Attaches only a renderer that is set and not yet attached, so an existing binding is kept.
     */
    public void attachToSession(long sessionId) {
        synchronized (rendererLock) {
            if (null != renderer && !renderer.isAttachedToSession())
                renderer.attachToSession(sessionId);
        }
    }

    public void onRotatedFrame(String tag,
                               FrameAttributes frameInfo,
                               VideoFrame.Buffer buffer, int rotation) {
        // Gives each rotation its own tag, e.g. tag "X" with rotation 90 becomes
        // "X_frameRotate90", so the debug listener can record and select each separately.
        tag += "_frameRotate" + rotation;
        frameListener.onRotatedFrame(tag, frameInfo, buffer, rotation);
    }

    /**
     * 设置渲染器是否使用
     *
     * @param flag 是否要使用
     */
    public void setEnabled(boolean flag) {
        synchronized (enabledLock) {
            enabled = flag;
        }
    }

    /**
     * Returns false only when attaching or initialising a new renderer fails. Null releases the
     * current renderer and returns true; a renderer attached to another session, or attached while
     * none is installed here, throws RuntimeException; one attached to this session's time offset
     * only gets mirror and scaling reapplied.
     */
    boolean setupRenderer(IVideoRender videoRender, boolean mirror, int scalingType) {
        Trace.i("SenderRenderer", "setup renderer");
        synchronized (rendererLock) {
            if (null == videoRender) {
                if (null != renderer) {
                    renderer.release();
                    renderer = null;
                }
                return true;
            }
            if (videoRender.isAttachedToSession()) {
                if (null == renderer) {
                    Trace.i("SenderRenderer", "setup renderer error: the renderer already attached a user");
                    throw new RuntimeException("the renderer already attached a user");
                }
                if (videoRender.getAttachedSession() == session.getTimeOffset()) {
                    if (videoRender.isExternalRender()) {
                        Trace.i("SenderRenderer", "setup renderer done");
                        return true;
                    }
                    GenericVideoRender genericVideoRender = (GenericVideoRender) videoRender;
                    genericVideoRender.setMirror(mirror);
                    genericVideoRender.setScalingType(VideoUtils.videoScalingTypeToGlScalingType(scalingType));
                    genericVideoRender.refreshLayout();
                    Trace.i("SenderRenderer", "setup renderer done");
                    return true;
                }
                Trace.i("SenderRenderer", "setup renderer error: a renderer already exists");
                throw new RuntimeException("A renderer already exists");
            }
            // A time offset of 0 skips attaching, so the renderer is installed unattached and
            // attachToSession can bind it later.
            if (session.getTimeOffset() != 0 && !videoRender.attachToSession(session.getTimeOffset())) {
                Trace.e("SenderRenderer", session.getTimeOffset(), "try attachToSession id error");
                return false;
            }
            // A new generic renderer is initialised after the old one is released, while an
            // external one must initialise first, so a failed external init leaves the old
            // renderer in place.
            if (videoRender != renderer) {
                if (!videoRender.isExternalRender()) {
                    if (null != renderer) {
                        renderer.release();
                        renderer = null;
                    }
                    GenericVideoRender render = (GenericVideoRender) videoRender;
                    render.init(getEglContext(), SenderRenderer.this);
                    render.setMirror(mirror);
                    render.setScalingType(VideoUtils.videoScalingTypeToGlScalingType(scalingType));
                    render.refreshLayout();
                } else {
                    if (!videoRender.initialize()) {
                        Trace.e("SenderRenderer", session.getTimeOffset(), "renderer init error");
                        return false;
                    }
                    if (null != renderer) {
                        renderer.release();
                        renderer = null;
                    }
                }
                renderer = videoRender;
            } else {
                // Same renderer again: external ones are left alone, generic ones get mirror,
                // scaling and layout refreshed.
                if (videoRender.isExternalRender()) {
                    Trace.i("SenderRenderer", "setup renderer done");
                    return true;
                }
                ((GenericVideoRender) renderer).setMirror(mirror);
                ((GenericVideoRender) renderer).setScalingType(VideoUtils.videoScalingTypeToGlScalingType(scalingType));
                ((GenericVideoRender) renderer).refreshLayout();
            }
            return true;
        }
    }

    /**
     * Frees and drops the current renderer; a second call with none installed does nothing.
     */
    public void release() {
        synchronized (rendererLock) {
            if (null != renderer) {
                renderer.release();
                renderer = null;
            }
        }
    }

    public boolean isEnabled() {
        synchronized (enabledLock) {
            return enabled;
        }
    }

    /**
     * False when disabled or no renderer is installed; otherwise the renderer's own result for a
     * snapshot into the capturer.
     */
    public boolean snapshot() {
        if (!isEnabled()) return false;
        synchronized (rendererLock) {
            if (null == renderer) {
                return false;
            }
            return renderer.snapshot(sink);
        }
    }

    /**
     * Renderer events are forwarded to the engine listener keyed by the session's time offset and
     * skipped when no listener exists.
     */
    @Override
    public void onFirstFrameRendered() {
        if (null != callback) callback.isChannelReady(session.getTimeOffset());
    }

    @Override
    public void onFrameResolutionChanged(int width, int height, int rotation) {
        if (null != callback)
            callback.onVideoSizeChanged(session.getTimeOffset(), width, height, rotation);
    }

    @Override
    public void onRenderFps(int fps) {
        if (null != callback)
            callback.onCodecInfoChanged(session.getTimeOffset(), fps);
    }

    /**
     * Tagging with FINAL_TAG makes the non-debug listener always draw these frames and the debug
     * one draw them only while FINAL_TAG is selected.
     */
    @Keep
    void renderFrame(FrameAttributes frameInfo, VideoFrame frame) {
        frameListener.onTaggedFrame(FINAL_TAG, frameInfo, frame);
    }

    private interface RenderFrameListener {
        void onRotatedFrame(String tag, FrameAttributes frameInfo, VideoFrame.Buffer buffer, int rotation);

        void onFrame(String tag, FrameAttributes frameInfo, VideoFrame frame);

        void onTaggedFrame(String tag, FrameAttributes frameInfo, VideoFrame frame);
    }

    /**
     * Non-debug routing: rotated buffers are ignored and tagged frames go straight to onFrame
     * whatever their tag.
     */
    private abstract static class VideoOnlyFrameListener implements RenderFrameListener {

        @Override
        public void onRotatedFrame(String tag, FrameAttributes frameInfo, VideoFrame.Buffer buffer, int rotation) {

        }

        @Override
        public void onTaggedFrame(String tag, FrameAttributes frameInfo, VideoFrame frame) {
            onFrame(tag, frameInfo, frame);
        }
    }

    /**
     * Debug routing: records tags seen and draws only frames whose tag equals the selected one,
     * which the debug bridge can read and change.
     */
    abstract static class DebugTagFrameListener implements RenderFrameListener {
        private final NRtcDebugBridge debugBridge;
        /**
         * Insertion-ordered tags seen since the last confirm; also the lock for this set and for
         * writes to tag.
         */
        private Set<String> seenTags;
        private String tag;

        DebugTagFrameListener() {
            seenTags = new LinkedHashSet<>();
            tag = FINAL_TAG;
            debugBridge = EngineConfig2.debugBridge;
            if (null == debugBridge) return;
            debugBridge.observe(SenderRendererTagConfirmEvent.class, new TagConfirmObserver(this));
            debugBridge.observe(SenderRendererAvailableReq.class, new AvailableRequestObserver(this));
        }

        /**
         * The reply holds an unmodifiable copy of the tag set taken at request time, plus the
         * current tag.
         */
        private void replyAvailable(SenderRendererAvailableReq req) {
            synchronized (seenTags) {
                req.resp(new SenderRendererAvailableReq.Result(
                        Collections.unmodifiableCollection(new LinkedHashSet<>(seenTags)),
                        tag
                ));
            }
        }

        /**
         * Selects the tag to draw and empties the seen set so it is rebuilt from frames arriving
         * after the change.
         */
        private void confirmTag(SenderRendererTagConfirmEvent event) {
            synchronized (seenTags) {
                tag = event.getTag();
                seenTags.clear();
            }
        }

        public static void handleAvailableReq(DebugTagFrameListener listener, SenderRendererAvailableReq req) {
            listener.replyAvailable(req);
        }

        public static void handleTagConfirm(DebugTagFrameListener listener, SenderRendererTagConfirmEvent event) {
            listener.confirmTag(event);
        }

        @Override
        public void onRotatedFrame(String tag, FrameAttributes frameInfo, VideoFrame.Buffer buffer, int rotation) {
            synchronized (seenTags) {
                // An empty set, at start or after a confirm, is seeded only by a tag containing
                // "FromCapture"; after that every rotated tag is added, while tagged frames are
                // always added.
                if (seenTags.isEmpty()) {
                    if (tag.contains("FromCapture")) seenTags.add(tag);
                } else {
                    seenTags.add(tag);
                }
            }
            if (TextUtils.equals(this.tag, tag)) {
                // The buffer is wrapped with its rotation and timestamp 0 before being drawn.
                onFrame(tag, frameInfo, new VideoFrame(buffer, rotation, 0));
            }
        }

        @Override
        public void onTaggedFrame(String tag, FrameAttributes frameInfo, VideoFrame frame) {
            synchronized (seenTags) {
                seenTags.add(tag);
            }
            if (TextUtils.equals(this.tag, tag)) {
                onFrame(tag, frameInfo, frame);
            }
        }
    }
}
