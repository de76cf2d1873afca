/*
 * Routes video-engine calls to one local sender (VideoSenderManager) and one manager of remote
 * channels (RemoteVideoManager), both built in the constructor. Nearly every method first calls
 * isInitialized, which is true only between createEngine and dispose. When it is false, the method
 * returns at once with a default (-501, false, null, an empty string, 1, or a 352x288 at 15
 * Resolution) without touching either manager. Calls keyed by channel go local when the id equals
 * localChannelId, set by setLocalChannel, and some also treat 0 as local. dispose nulls both
 * managers and no method rebuilds them, so methods without the check must run before it.
 */
package com.netease.nrtc.video.engine;

import android.content.Context;
import android.opengl.EGLContext;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.engine.impl.IRtcSessionCallback;
import com.netease.nrtc.event.VideoEvents;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.video.RemoteVideoManager;
import com.netease.nrtc.video.camera.CameraSizeSelector;
import com.netease.nrtc.video.channel.VideoSenderManager;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.gl.EglBaseFactory;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.yunxin.base.trace.Trace;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEngine {
    private VideoSenderManager localChannel;
    private RemoteVideoManager remoteManager;
    /**
     * Set by createEngine and cleared by dispose; isInitialized reads it before almost every
     * forwarded call.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Stays 0 until setLocalChannel succeeds, so before that, id 0 matches it in each equality
     * check.
     */
    private long localChannelId;
    /**
     * Both filter fields are stored even before initialization, so the getters at the end return
     * the last requested values.
     */
    private boolean frameFilterEnabled;
    private int frameFilterFormat;

    public VideoEngine(Context context, IRtcSessionCallback videoEngineEventCallback, VideoEngineListener videoEngineListener) {
        this.localChannel = new VideoSenderManager(context, videoEngineEventCallback, videoEngineListener);
        this.remoteManager = new RemoteVideoManager(context, videoEngineListener);
        Trace.i("VideoEngine", "video engine create");
    }


    /**
     * Logs on every failed check, so each call made before createEngine or after dispose leaves a
     * trace line.
     */
    private boolean isInitialized() {
        if (!this.initialized.get()) {
            Trace.i("VideoEngine", "vie engine not initialized");
            return false;
        }
        return true;
    }

    /**
     * -501 marks an uninitialized engine; otherwise the code from attachCapturer is returned
     * unchanged.
     */
    public int setVideoCapturer(IVideoCapturer videoCapturer) {
        Trace.i("VideoEngine", "setup video capturer");
        if (!isInitialized()) {
            // engine not initialized
            return -501;
        }
        return this.localChannel.attachCapturer(videoCapturer);
    }

    public void dispose() {
        // compareAndSet makes the release run at most once after each createEngine, even with
        // concurrent callers. A dispose before createEngine does nothing. Each manager is released
        // before its reference is nulled.
        if (this.initialized.compareAndSet(true, false)) {
            Trace.i("VideoEngine", "vie dispose start");
            this.localChannel.release();
            this.remoteManager.dispose();
            this.localChannel = null;
            this.remoteManager = null;
            Trace.i("VideoEngine", "vie dispose done");
        }
    }

    /**
     * Only flips the flag, since both managers already exist from the constructor, and always
     * returns true.
     */
    public boolean createEngine() {
        Trace.i("VideoEngine", "create");
        this.initialized.set(true);
        return true;
    }

    public void setFixedCropRatio(int ratio) {
        Trace.i("VideoEngine", "set fixed crop ratio :" + ratio);
        if (!isInitialized()) {
            return;
        }
        this.localChannel.setTargetBitrate(ratio);
    }

    public void setLocalCropRatio(int width, int height, float fps, int quality) {
        if (!isInitialized()) {
            return;
        }
        // The quality int is mapped through VideoProfileType.find before it reaches the sender;
        // setLocalScaleMode, setSendScaleMode and setLocalViewMode do the same with their ints.
        this.localChannel.updateEncoderProfile(width, height, fps, VideoSenderManager.VideoProfileType.find(quality));
    }

    public void setLocalScaleMode(int width, int height, int profileType) {
        if (!isInitialized()) {
            return;
        }
        this.localChannel.onVideoDropFrame(width, height, VideoSenderManager.VideoProfileType.find(profileType));
    }

    public void startPreview(int requestWidth, int requestHeight, int previewWidth, int previewHeight, int fps) {
        if (!isInitialized()) {
            Trace.e("VideoEngine", "start preview , but not init");
            return;
        }
        Trace.i("VideoEngine", "start preview , request :" + requestWidth + "x" + requestHeight + ", preview :" + previewWidth + "x" + previewHeight + " @" + fps);
        this.localChannel.setCaptureConfig(requestWidth, requestHeight, previewWidth, previewHeight, fps);
    }

    public void setLocalChannel(long channelId) {
        Trace.i("VideoEngine", "set local channel :" + channelId);
        if (!isInitialized()) {
            return;
        }
        // The id is stored only on an initialized engine, so calling this before createEngine
        // leaves the local id unchanged.
        this.localChannelId = channelId;
        this.localChannel.setTimeOffset(channelId);
    }

    public void startSending() {
        Trace.i("VideoEngine", "start sending");
        if (!isInitialized()) {
            return;
        }
        // startSending and stopSending differ only in the flag passed to setQosEnabled.
        this.localChannel.setQosEnabled(true);
    }

    public void stopSending() {
        Trace.i("VideoEngine", "stop sending");
        if (!isInitialized()) {
            return;
        }
        this.localChannel.setQosEnabled(false);
    }

    public void startRendering(long channelId) {
        Trace.i("VideoEngine", "start rending:  " + channelId);
        if (!isInitialized()) {
            return;
        }
        // Example: with localChannelId 7, startRendering(7) and startRendering(0) both enable
        // local rendering, while startRendering(9) goes to the remote manager. stopRendering
        // routes the same way.
        if (channelId == localChannelId || channelId == 0) {
            this.localChannel.setRenderEnabled(true);
            return;
        }
        this.remoteManager.startRendering(channelId);
    }

    public void stopRendering(long channelId) {
        Trace.i("VideoEngine", "stop rending:  " + channelId);
        if (!isInitialized()) {
            return;
        }
        if (channelId == localChannelId || channelId == 0) {
            this.localChannel.setRenderEnabled(false);
            return;
        }
        this.remoteManager.stopRendering(channelId);
    }

    public void setCaptureOrientation(int orientation) {
        Trace.i("VideoEngine", "set capture orientation:" + orientation);
        if (!isInitialized()) {
            return;
        }
        // Capture orientation reaches only the local sender, whereas device orientation below goes
        // to both managers.
        this.localChannel.setMinBitrate(orientation);
    }

    public void setDeviceOrientation(int orientation) {
        Trace.i("VideoEngine", "set device orientation:" + orientation);
        if (!isInitialized()) {
            return;
        }
        this.localChannel.setEncodeBitrate(orientation);
        this.remoteManager.setDeviceOrientation(orientation);
    }

    public void setAutoRotate(boolean onOff) {
        Trace.i("VideoEngine", "set video auto rotate:" + onOff);
        if (!isInitialized()) {
            return;
        }
        this.remoteManager.setAutoRotate(onOff);
    }

    public void setFrameFilterEnabled(boolean on) {
        Trace.i("VideoEngine", "set frame filter: " + on);
        // Stored before the check, so getVideoFrameFilter reflects it even on an uninitialized
        // engine; the sender hears of it only once initialized. setFrameFilterFormat follows the
        // same pattern.
        this.frameFilterEnabled = on;
        if (!isInitialized()) {
            return;
        }
        this.localChannel.setDropFrames(on);
    }

    public void setFrameFilterFormat(int format) {
        Trace.i("VideoEngine", "set frame filter format:" + format);
        this.frameFilterFormat = format;
        if (!isInitialized()) {
            return;
        }
        this.localChannel.getEncodeState(format);
    }

    public void setFrameFilterNewEnabled(boolean on) {
        Trace.i("VideoEngine", "set frame filter new: " + on);
        if (!isInitialized()) {
            return;
        }
        this.localChannel.setQosAdaptive(on);
    }

    public Resolution getEncodeProfile(int index) {
        // Without an engine, getEncodeProfile, getSendProfile and getPreviewProfile each fall back
        // to a new 352x288 at 15 Resolution.
        if (!isInitialized()) {
            return new Resolution(352, 288, 15);
        }
        return this.localChannel.getCaptureCapability(index);
    }

    public void refreshVideoCodec(boolean local) {
        Trace.i("VideoEngine", "refresh video codec:" + local);
        if (!isInitialized()) {
            return;
        }
        if (local) {
            this.localChannel.refreshCodec();
        } else {
            this.remoteManager.refreshVideoCodec();
        }
    }

    public void setVideoCodecInfo(long channel, int type, boolean encryptFlag, boolean transCap) {
        Trace.i("VideoEngine", "set video codec info: channel " + channel + ",format " + type + ",highProfile " + encryptFlag + ",skipFrame " + transCap);
        if (!isInitialized()) {
            return;
        }
        // Unlike rendering, only an exact match with localChannelId counts as local here. Id 0
        // goes to the remote manager unless the local id is still 0.
        if (channel == localChannelId) {
            this.localChannel.configureSender(type, encryptFlag, transCap);
        } else {
            this.remoteManager.setVideoCodecInfo(channel, type);
        }
    }

    public void setRemoteChannelVersion(long channelId, int version) {
        // No initialization check, so this must run before dispose, which nulls remoteManager.
        this.remoteManager.setChannelVersion(channelId, version);
    }

    public void stopPreview() {
        Trace.i("VideoEngine", "stop preview");
        if (!isInitialized()) {
            return;
        }
        this.localChannel.stopCapturer();
    }

    public void resetLocalChannel() {
        // Also unchecked: it resets the sender even on an uninitialized engine, as long as dispose
        // has not run.
        this.localChannel.reset();
    }

    // Takes a snapshot of the local stream when channelId is the local channel, otherwise of the remote channel.
    public boolean takeSnapshot(long channelId) {
        Trace.i("VideoEngine", "take snapshot:" + channelId);
        if (!isInitialized()) {
            return false;
        }
        if (channelId == this.localChannelId) {
            // For the local id the result is whatever isRendering reports; other ids delegate to
            // the remote manager.
            return this.localChannel.isRendering();
        }
        return this.remoteManager.takeSnapshot(channelId);
    }


    public EncodeStatInfo getEncodeStatInfo(int format) {
        return this.localChannel.getEncodeStats(format);
    }


    public int getCodecCapability() {
        // Reports the camera count from CameraSizeSelector, without needing the engine or either
        // manager.
        return CameraSizeSelector.getCameraCount();
    }

    public boolean setupLocalRenderer(IVideoRender videoRenderer, int type, boolean autoQuality) {
        Trace.i("VideoEngine", "setup local video renderer");
        // The short-circuit keeps the renderer from reaching the sender on an uninitialized
        // engine; the result is true only if addRenderer accepted it. setupRemoteRenderer works
        // the same way with the remote manager.
        if (!isInitialized() || !this.localChannel.addRenderer(videoRenderer, autoQuality, type)) {
            return false;
        }
        return true;
    }

    public boolean setupRemoteRenderer(IVideoRender videoRenderer, long channelId, int senderRole, boolean playChannel) {
        Trace.i("VideoEngine", "setup remote video renderer");
        if (!isInitialized() || !this.remoteManager.setupRenderer(channelId, videoRenderer, playChannel, senderRole)) {
            return false;
        }
        return true;
    }

    public void setSendScaleMode(boolean on, int mirrorMode) {
        // The event is dispatched before the sender is updated, and neither step checks
        // initialization.
        EventDispatcher.dispatch(new VideoEvents.SendScaleModeEvent(on, mirrorMode));
        this.localChannel.enablePublish(on, VideoSenderManager.VideoProfileType.find(mirrorMode));
    }

    public void setLocalEnabled(boolean on) {
        this.localChannel.enableSending(on);
    }

    public void startReceiving(long channelId) {
        Trace.i("VideoEngine", "start receiving: " + channelId);
        if (!isInitialized()) {
            return;
        }
        this.remoteManager.startReceiving(channelId);
    }

    public boolean updateSharedEgl10Context(javax.microedition.khronos.egl.EGLContext sharedContext) {
        Trace.i("VideoEngine", "update shared egl context");
        if (!isInitialized()) {
            return false;
        }
        // A null context stays null and is passed to both managers. Otherwise it is wrapped once
        // and the same wrapper is shared by the local and remote sides. The EGL14 overload below
        // follows the same steps.
        EglBase.Context sharedEglContext = null;
        if (sharedContext != null) {
            sharedEglContext = EglBaseFactory.fromEgl10Context(sharedContext);
        }
        this.localChannel.setSharedEglContext(sharedEglContext);
        this.remoteManager.setSharedEglContext(sharedEglContext);
        return true;
    }

    public boolean updateSharedEglContext(EGLContext eglContext) {
        Trace.i("VideoEngine", "update shared egl context");
        if (!isInitialized()) {
            return false;
        }
        EglBase.Context sharedEglContext = null;
        if (eglContext != null) {
            sharedEglContext = EglBaseFactory.fromEgl14Context(eglContext);
        }
        this.localChannel.setSharedEglContext(sharedEglContext);
        this.remoteManager.setSharedEglContext(sharedEglContext);
        return true;
    }

    public void stopReceiving(long channelId) {
        Trace.i("VideoEngine", "stop receiving: " + channelId);
        if (!isInitialized()) {
            return;
        }
        this.remoteManager.stopReceiving(channelId);
    }

    public void setLocalViewMode(int mirrorMode) {
        if (!isInitialized()) {
            return;
        }
        this.localChannel.forceKeyFrame(VideoSenderManager.VideoProfileType.find(mirrorMode));
    }

    public void setVideoProfile(int bitrate, int fps, int hwId, int freq, int fixed) {
        if (!isInitialized()) {
            Trace.e("VideoEngine", "setVideoProfile, but not init");
            return;
        }
        Trace.i("VideoEngine", "set video profile , request :" + bitrate + "x" + fps + " , preview :" + hwId + "x" + freq + " @" + fixed);
        this.localChannel.setVideoProfile(bitrate, fps, hwId, freq, fixed);
    }

    public void destroyChannel(long channelId) {
        Trace.i("VideoEngine", "destroy channel :" + channelId);
        if (!isInitialized()) {
            return;
        }
        this.remoteManager.destroyChannel(channelId);
    }

    public void createChannel(long channelId, int mode) {
        Trace.i("VideoEngine", "create channel :" + channelId + ",ver " + mode);
        if (!isInitialized()) {
            return;
        }
        this.remoteManager.createChannel(channelId, mode);
    }

    public void deliverReceivedFrame(long channel, int frameSize, byte[] bytes, int offset, boolean p) {
        if (!isInitialized()) {
            return;
        }
        // Starts a profiling mark keyed by channel and frame size, then hands on the frame with
        // its buffer, offset and flag unchanged.
        ProfileManager.getInstance().beginWithId("receive", "receive_post", String.valueOf(channel), String.valueOf(frameSize), 100);
        this.remoteManager.deliverReceivedFrame(channel, frameSize, bytes, offset, p);
    }

    public void setProtocolVersion(long channel, int version) {
        Trace.i("VideoEngine", "set protocol version: channel " + channel + ",version " + version);
        if (!isInitialized()) {
            return;
        }
        // Exact-id routing as in setVideoCodecInfo: the local sender gets setMaxFrameRate, and any
        // other id goes to the remote manager.
        if (channel == this.localChannelId) {
            this.localChannel.setMaxFrameRate(version);
        } else {
            this.remoteManager.setProtocolVersion(channel, version);
        }
    }

    public boolean isRemoteReady(long channel) {
        if (!isInitialized() || !this.remoteManager.isRemoteReady(channel)) {
            return false;
        }
        return true;
    }

    public boolean isChannelReady(long channel) {
        if (!isInitialized() || !this.remoteManager.isChannelReady(channel)) {
            return false;
        }
        return true;
    }

    public StreamStats getRemoteChannelState(long channel) {
        if (!isInitialized()) {
            return null;
        }
        // Callers get null, not a default object, on an uninitialized engine and must check for
        // it.
        return this.remoteManager.getChannelState(channel);
    }

    public boolean isLocalRunning() {
        // This and the other local is-queries below return false on an uninitialized engine;
        // otherwise each passes through one sender predicate.
        if (isInitialized() && this.localChannel.isCapturing()) {
            return true;
        }
        return false;
    }

    public boolean isLocalEncoding() {
        if (isInitialized() && this.localChannel.isEncoderActive()) {
            return true;
        }
        return false;
    }

    public DecodeStatInfo getDecodeStatInfo(long channel) {
        return this.remoteManager.getDecodeStatInfo(channel);
    }

    public Resolution getSendProfile() {
        if (!isInitialized()) {
            return new Resolution(352, 288, 15);
        }
        return this.localChannel.getCaptureProfile();
    }

    public Resolution getPreviewProfile() {
        if (!isInitialized()) {
            return new Resolution(352, 288, 15);
        }
        return this.localChannel.getSendProfile();
    }

    public boolean isLocalCapturing() {
        if (isInitialized() && this.localChannel.isScreenSharing()) {
            return true;
        }
        return false;
    }

    public String getLocalChannelDebugInfo() {
        if (isInitialized()) {
            return this.localChannel.getCameraName();
        }
        return "";
    }

    public boolean isLocalChannelReady() {
        if (isInitialized() && this.localChannel.isRendering()) {
            return true;
        }
        return false;
    }

    public boolean isLocalPreviewActive() {
        if (isInitialized() && this.localChannel.isBandwidthLimited()) {
            return true;
        }
        return false;
    }

    public int getLocalOrientation() {
        if (!isInitialized()) {
            return 1;
        }
        // Default 1 when uninitialized; otherwise the sender's QoS level.
        return this.localChannel.getQosLevel();
    }

    public boolean registerAvRecording(long channel, long recChn) {
        Trace.i("VideoEngine", "register av recording:" + channel);
        if (!isInitialized()) {
            return false;
        }
        // Here 0, not localChannelId, selects the local sender, which receives recChn; any other
        // id registers with the remote manager.
        if (channel == 0) {
            return this.localChannel.hasRenderedFrame(recChn);
        } else {
            return this.remoteManager.registerAvRecording(channel, recChn);
        }
    }

    public void setFrontPreviewMirror(boolean mirror) {
        Trace.i("VideoEngine", "set front camera preview mirror:" + mirror);
        if (!isInitialized()) {
            return;
        }
        this.localChannel.setAutoBitrate(mirror);
    }

    public boolean isFrontMirrorEnabled() {
        if (isInitialized() && this.localChannel.isAdapting()) {
            return true;
        }
        return false;
    }

    public void setFrontTransportMirror(boolean mirrorFront) {
        Trace.i("VideoEngine", "set front camera transport mirror:" + mirrorFront);
        if (!isInitialized()) {
            return;
        }
        this.localChannel.setLowLatency(mirrorFront);
    }

    public boolean isTransportMirrorEnabled() {
        if (isInitialized() && this.localChannel.isBaseEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cached flag without an initialization check, whether or not it was forwarded.
     */
    public boolean getVideoFrameFilter() {
        return frameFilterEnabled;
    }

    public int getVideoFrameFilterFormat() {
        return frameFilterFormat;
    }
}
