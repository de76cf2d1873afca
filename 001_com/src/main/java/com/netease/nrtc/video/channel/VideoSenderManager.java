/*
 * Runs the local video send path: the capturer controller delivers each frame to sendFrame, which
 * either drops it or packs per-frame settings into a pooled VideoFrameInfo and hands it to the
 * frame dispatcher, whose onFrameReady renders the frame and passes it to every active sender for
 * encoding. SenderPool keeps at most one active sender per profile type behind a read-write lock.
 * Frame delivery and profile resets run under the read lock with a one second timeout, while
 * adding or releasing senders takes the write lock. Most public setters only write into the
 * VideoSenderShared config that the pool, renderer and filter processor share, and sendFrame
 * copies several of those values into each frame's info.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;

import com.netease.nrtc.engine.impl.IRtcSessionCallback;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.nrtc.video.processing.CompressFrameProcessor;
import com.netease.nrtc.video.processing.FilterFrameProcessor;
import com.netease.nrtc.video.processing.RenderFrameProcessor;
import com.netease.nrtc.video.processing.VideoFrameDispatcher;
import com.netease.nrtc.video.processing.VideoFrameInfo;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.yunxin.base.trace.Trace;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VideoSenderManager {

    private final SenderPool senderPool;
    private final VideoFrameDispatcher frameDispatcher;
    final SenderRenderer rendererManager;
    final CapturerController capturerController;
    private final Context context;

    /**
     * Runs for each captured frame. The arrival is counted before the drop check, so dropped
     * frames are still counted. A dropped frame returns 0 without reaching the dispatcher or the
     * renderer.
     */
    private int sendFrame(VideoFrame videoFrame, int format, boolean supportHardware) {
        String id1 = ProfileManager.getInstance().begin("send", "video_proc",
                String.valueOf(VideoProfileType.High.videoType()), 100);
        String id2 = ProfileManager.getInstance().begin("send", "video_proc",
                String.valueOf(VideoProfileType.Base.videoType()), 100);
        // The frame interval is updated for every frame, including frames dropped just below.
        senderPool.getConfig().updateFrameInterval(videoFrame);
        capturerController.onFrameArrived();
        if (capturerController.shouldDropFrame()) {
            capturerController.onFrameDropped();
            return 0;
        }
        // The info object is taken with obtain and given back with recycle once dispatch returns.
        // It carries a snapshot of the shared config and capture state for this one frame.
        VideoFrameInfo params = VideoFrameInfo.obtain();
        params.setSupportHardware(supportHardware);
        params.setFormat(format);
        params.setFrameRotation(videoFrame.getRotation());
        params.setDeviceOrientation(senderPool.getConfig().getDeviceOrientation());
        params.setCaptureOrientation(senderPool.getConfig().getCaptureOrientation());
        params.setEnabled(senderPool.getConfig().isEnabled());
        params.setHighProfile(senderPool.getConfig().isHighProfile());
        params.setFrameCount(senderPool.getConfig().getFrameCount());
        params.setCaptureProfile(capturerController.getCaptureProfile());
        params.setSendProfile(capturerController.getSendProfile());
        params.setDisplayRotation(VideoUtils.getDisplayRotation(this.context));
        params.setFrameFilterEnabled(senderPool.getConfig().isFrameFilterEnabled());
        params.setFrameFilterNew(senderPool.getConfig().isFrameFilterNew());
        params.setFrameFilterFormat(senderPool.getConfig().getFrameFilterFormat());
        // Unless keepRotation is set, the rotation is replaced by its complement: 90 becomes (360
        // - 90) % 360 = 270, and 0 stays 0 because the modulo folds 360 back to 0.
        params.setRotation(params.keepRotation() ? params.getRotation() : (360 - params.getRotation())%360);
        frameDispatcher.dispatch(params, videoFrame, capturerController);
        params.recycle();
        ProfileManager.getInstance().end(id1);
        ProfileManager.getInstance().end(id2);
        return 0;
    }

    public int attachCapturer(IVideoCapturer videoCapturer) {
        return this.capturerController.attachCapturer(videoCapturer);
    }

    /**
     * Numeric codes are High 0, Base 2 and Unknown 404. Declaration order matters, because
     * refreshActiveSender picks the first active type in values() order.
     */
    public enum VideoProfileType {
        High(0),
        Base(2),
        Unknown(404);

        int videoType;

        VideoProfileType(int vtype) {
            this.videoType = vtype;
        }

        public int videoType() {
            return videoType;
        }

        /**
         * Linear search over the values. Any code that matches nothing, such as 1, maps to Unknown
         * rather than null.
         */
        public static VideoProfileType find(int type) {
            for (VideoProfileType profileType : VideoProfileType.values()) {
                if (profileType.videoType == type) {
                    return profileType;
                }
            }
            return Unknown;
        }
    }

    /**
     * senderPool is built first because the renderer, the filter processor and the capturer all
     * read its config. createSender refers to capturerController, which is assigned later in this
     * constructor, so it must only run after construction finishes.
     */
    public VideoSenderManager(Context context, IRtcSessionCallback callback, VideoEngineListener engineListener) {
        this.context = context;

        senderPool = new VideoSenderManager.SenderPool(engineListener) {
            @Override
            protected VideoSender createSender(VideoProfileType type, VideoSenderShared arg) {
                return VideoSender.create(context, type, arg, callback, capturerController.getFrameRate());
            }
        };

        // 初始化帧分发器
        frameDispatcher = new VideoFrameDispatcher() {

            // Null entries are skipped, and each sender gets the same info, frame and fps. The
            // loop walks the live map view, so the caller must hold the pool's read lock.
            private void notifySenders(VideoFrameInfo info, VideoFrame frame) {
                for (VideoSender sender : senderPool.getActiveSenders()) {
                    if (sender == null) {
                        continue;
                    }
                    sender.encodeFrame(capturerController, rendererManager, info, frame, info.getFps());
                }
            }

            @Override
            public void onFrameReady(VideoFrameInfo info, VideoFrame videoFrame) {
                VideoFrame filter = info.getFilteredFrame();
                rendererManager.renderFrame(info, info.isRenderFiltered() && (filter != null) ? filter : videoFrame);
                VideoFrame sendFrame = (info.isSendFiltered() && filter != null) ? filter : videoFrame;

                senderPool.runWithReadLock(() -> notifySenders(info, sendFrame), 1000);
            }
        };

        // 渲染帧
        rendererManager = new SenderRenderer(context, senderPool.getConfig());
        // Processors are registered in the order render, filter, compress.
        frameDispatcher.addProcessor(new RenderFrameProcessor(rendererManager));

        // 前处理视频帧滤镜
        frameDispatcher.addProcessor(new FilterFrameProcessor(senderPool.getConfig(), rendererManager));

        // 帧压缩
        frameDispatcher.addProcessor(new CompressFrameProcessor(rendererManager));

        // 初始化视频采集
        capturerController = new CapturerController(engineListener) {
            @Override
            protected int deliverFrame(VideoFrame videoFrame, int format, boolean supportHardware) {
                return sendFrame(videoFrame, format, supportHardware);
            }

            @Override
            protected SurfaceTextureHelper createSurfaceTextureHelper() {
                SurfaceTextureHelper textureHelper = SurfaceTextureHelper.create("VideoCapturer", senderPool
                        .getConfig().getEglContext());
                senderPool.getConfig().setSurfaceHelper(textureHelper);
                return textureHelper;
            }

            @Override
            public long getTimeOffset() {
                return senderPool.getConfig().getTimeOffset();
            }
        };
    }

    /**
     * Capture stops first so that no new frames enter sendFrame while the renderer, senders,
     * dispatcher and capturer are torn down in turn.
     */
    public void release() {
        stopCapturer();
        rendererManager.release();
        senderPool.releaseAll();
        frameDispatcher.release();
        capturerController.release();
    }

    public void stopCapturer() {
        this.capturerController.stopCapture();
    }

    public void setTargetBitrate(int bitrate) {
        senderPool.getConfig().setFrameCount(bitrate);
    }

    public void updateEncoderProfile(int bitrate, int frameRate, float scale, VideoProfileType type) {
        Trace.d("SenderManager", type.videoType(), "update video encoder profile:" + bitrate + " bps, fps:" + frameRate + ", scale:" + scale);

        // A scale outside (0, 1] becomes 1, so 1.5 or 0 gives 1 while 0.5 stays. The frame rate is
        // capped at 30, so 60 becomes 30. Through peekSender, a type with no active sender gets a
        // MockSender and the update does nothing.
        float newScale = scale > 1 || scale <= 0 ? 1 : scale;
        int newFrameRate = frameRate > 30 ? 30 : frameRate;

        // 调用对应的send
        senderPool.peekSender(type).updateProfile(bitrate, newFrameRate, newScale);
        // 更新config中的值
        senderPool.getConfig().putProfileBitrate(type, newFrameRate);

        // The capture frame rate follows this config value only when it is positive and differs
        // from the current rate. Zero or a negative value leaves capture untouched.
        int qosMaxFramerate = senderPool.getConfig().getMaxBitrate();
        if (qosMaxFramerate > 0 && qosMaxFramerate != capturerController.getFrameRate()) {
            capturerController.setFrameRate(qosMaxFramerate);
            Trace.i("SenderManager", "set capture frameRate(fps) by qos " + newFrameRate);
        }
    }

    public void setVideoProfile(int width, int height, int frameRate, int bitRate, int ts) {
        // A one-element array acts as an out parameter that setVideoProfile fills. Its value is
        // copied to a final local so the lambda can read it.
        boolean[] needRestart = new boolean[1];
        capturerController.setVideoProfile(width, height, frameRate, bitRate, ts, needRestart);
        // 更新采集场景秒帧数
        capturerController.setFrameRate(ts);
        boolean finalNeedRestart = needRestart[0];
        // Each active sender is told about the new profile under the read lock. On timeout the
        // senders are skipped and only an error is logged, and applyProfile still runs.
        boolean locked = senderPool.runWithReadLock(() -> {
            // 通知profile值发生改变
            for (VideoSender sender : senderPool.getActiveSenders()) {
                if (sender == null) {
                    continue;
                }
                sender.resetVideoProfile(finalNeedRestart);
            }
        }, 1000);

        if (!locked) {
            Trace.e("SenderManager", "setVideoProfile try lock timeout!");
        }

        Trace.i("SenderManager", "set capture frameRate(fps) by set profile " + ts);
        capturerController.applyProfile();
    }

    public void onVideoDropFrame(int dropFrame, int isLongTimeDrop, VideoProfileType type) {
        Trace.i("SenderManager", type.videoType(),
                String.format("onVideoDropFrame drop_flag=%d is_long_time_drop=%d", dropFrame, isLongTimeDrop));
        senderPool.peekSender(type).onVideoDropFrame(dropFrame, isLongTimeDrop);
    }

    public void configureSender(int codecType, boolean maybeLowQuality, boolean forRelay) {
        senderPool.getConfig().setCodec(codecType, maybeLowQuality, forRelay);
    }

    public void setTimeOffset(long offset) {
        rendererManager.attachToSession(offset);
        senderPool.getConfig().setTimeOffset(offset);
    }

    public void forceKeyFrame(VideoProfileType type) {
        Trace.i("SenderManager", type.videoType(), "forceKeyFrame");
        senderPool.peekSender(type).forceKeyFrame();
    }

    public void setQosEnabled(boolean enabled) {
        senderPool.getConfig().setSendEnabled(enabled);
    }

    /**
     * Enabling creates the sender through getSender if needed. Disabling leaves the sender in the
     * pool and only clears the profile flag in the config.
     */
    public void enablePublish(boolean enabled, VideoProfileType profileType) {
        Trace.i("SenderManager", profileType.videoType(), "enablePublish:" + enabled + " -> " + profileType.name());
        if (enabled) {
            senderPool.getSender(profileType);
        }
        senderPool.getConfig().setProfileEnabled(profileType, enabled);
    }

    public boolean setSharedEglContext(EglBase.Context retsult) {
        Trace.i("SenderManager", "set shared egl context " + retsult);
        senderPool.getConfig().setEglContext(retsult);
        return true;
    }

    public boolean addRenderer(IVideoRender videoRender, boolean mirror, int scaling) {
        return rendererManager.setupRenderer(videoRender, mirror, scaling);
    }

    public void refreshCodec() {
        senderPool.peekSender(VideoProfileType.High).refreshVideoCodec();
    }

    public void setMaxFrameRate(int frameRate) {
        senderPool.getConfig().setProtocolVersion(frameRate);
    }

    public void setCaptureConfig(int width, int height, int framerate, int bitrate, int frontCamera) {
        capturerController.setCaptureConfig(context, width, height, framerate, bitrate, frontCamera);
    }

    public void enableSending(boolean enabled) {
        if (enabled) {
            // With no active sender the best profile is Unknown, so a High sender is created
            // first. The key frame then goes to whichever profile is best, which is High in that
            // case.
            VideoProfileType realProfile = senderPool.getConfig().getBestProfile();
            if (realProfile == VideoProfileType.Unknown) {
                realProfile = VideoProfileType.High;
                senderPool.getSender(realProfile);
            }

            senderPool.getConfig().setLocalRecordEnabled(true);
            forceKeyFrame(realProfile);
        } else {
            senderPool.getConfig().setLocalRecordEnabled(false);
        }
    }

    public boolean hasRenderedFrame(long id) {
        // Looks the id up in the sender record that the pool shares with the config.
        return senderPool.senderRecord.contains(id);
    }

    public void reset() {
        senderPool.getConfig().clearProfiles();
    }

    public void setRenderEnabled(boolean enabled) {
        this.rendererManager.setEnabled(enabled);
    }

    public void setEncodeBitrate(int value) {
        senderPool.getConfig().setDeviceOrientation(value);
    }

    public void setMinBitrate(int value) {
        senderPool.getConfig().setCaptureOrientation(value);
    }

    public void setDropFrames(boolean enabled) {
        senderPool.getConfig().setFrameFilterEnabled(enabled);
    }

    public boolean isEncoderActive() {
        return senderPool.getConfig().isSendEnabled();
    }

    public Resolution getCaptureCapability(int type) {
        // Unmatched codes map to Unknown, and peekSender never makes a sender active. An
        // unpublished or unknown type therefore answers through a MockSender, for example with an
        // all-zero resolution for Unknown.
        return senderPool.peekSender(VideoProfileType.find(type)).realCapability(capturerController);
    }

    public void setQosAdaptive(boolean value) {
        senderPool.getConfig().setFrameFilterNew(value);
    }

    public boolean isHardwareEncoding() {
        return senderPool.peekSender(VideoProfileType.High).isCurrentHardwareCodec();
    }

    public int getEncodeState(int i) {
        return senderPool.getConfig().setFrameFilterFormat(i);
    }

    public void setAutoBitrate(boolean enabled) {
        senderPool.getConfig().setEnabled(enabled);
    }

    public boolean isRendering() {
        return rendererManager.snapshot();
    }

    public EncodeStatInfo getEncodeStats(int type) {
        // For a type with no active sender this reaches a MockSender and returns null.
        return senderPool.peekSender(VideoProfileType.find(type)).getEncodeStatInfo();
    }

    public void setLowLatency(boolean enabled) {
        senderPool.getConfig().setHighProfile(enabled);
    }

    public boolean isCapturing() {
        return capturerController.isCapturing();
    }

    public String getCameraName() {
        return capturerController.getCameraName();
    }

    public boolean isBandwidthLimited() {
        return senderPool.getConfig().isFrameFilterEnabled();
    }

    public boolean isAdapting() {
        return senderPool.getConfig().isEnabled();
    }

    public boolean isBaseEnabled() {
        return senderPool.getConfig().isHighProfile();
    }

    public int getQosLevel() {
        return senderPool.getConfig().getFrameFilterFormat();
    }

    public boolean isScreenSharing() {
        return capturerController.isScreenSharing();
    }

    public Resolution getCaptureProfile() {
        return capturerController.getCaptureProfile();
    }

    public Resolution getSendProfile() {
        return capturerController.getSendProfile();
    }

    /**
     * Active senders, which receive frames, are kept apart from idle MockSenders, which peekSender
     * hands out and reuses one per type. The config and sender record are created once here and
     * shared with every sender the pool creates.
     */
    abstract static class SenderPool {
        private Map<VideoProfileType, VideoSender> activeSenders = new HashMap<>();
        private Map<VideoProfileType, VideoSender> idleSenders = new HashMap<>();
        final VideoSenderRec senderRecord;
        private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        private final VideoSenderShared config;

        protected VideoSenderShared getConfig() {
            return config;
        }

        SenderPool(VideoEngineListener videoEngineStats) {
            this.senderRecord = new VideoSenderRec();
            senderRecord.init();
            // 提供发送Sender的共享配置
            this.config = new VideoSenderShared(videoEngineStats, senderRecord);
        }

        /**
         * Double-checked lookup: first a fast path under the read lock, then a second check under
         * the write lock, because another thread may have added the sender in between. With create
         * set, High or Base gets a real sender, while Unknown gets a MockSender that still goes
         * into the active map. Without create, the idle MockSender for the type is returned and
         * nothing becomes active. The best profile is refreshed only after a sender has been put
         * into the active map.
         */
        private VideoSender getOrCreateSender(VideoProfileType t, boolean create) {
            lock.readLock().lock();
            VideoSender sender = activeSenders.get(t);
            lock.readLock().unlock();

            boolean notifyMediaProfileChanged = false;
            if (sender == null) {
                lock.writeLock().lock();
                sender = activeSenders.get(t);
                if (sender != null) {
                    // Added by another thread after the read lock was released.
                } else if (create && t != VideoProfileType.Unknown) {
                    sender = this.createSender(t, this.config);
                } else {
                    sender = idleSenders.get(t);
                    if (sender == null) {
                        sender = new MockSender(t);
                        idleSenders.put(t, sender);
                    }
                }

                if (create) {
                    activeSenders.put(t, sender);
                }

                lock.writeLock().unlock();
                notifyMediaProfileChanged = true;
            }

            if (notifyMediaProfileChanged && create) {
                refreshActiveSender();
            }

            return sender;
        }

        /**
         * Picks the first active type in declaration order: with High and Base both active the
         * best is High, with only Base it is Base, and with none it is Unknown. The sender record
         * gets that sender only while local recording is enabled, and null otherwise. The lock is
         * released before the config and record are updated.
         */
        private void refreshActiveSender() {
            VideoProfileType[] allType = VideoProfileType.values();
            lock.readLock().lock();
            VideoProfileType activeType = VideoProfileType.Unknown;
            VideoSender activeSender = null;
            for (VideoProfileType t : allType) {
                activeSender = activeSenders.get(t);
                if (activeSender != null) {
                    activeType = t;
                    break;
                }
            }
            lock.readLock().unlock();

            config.setBestProfile(activeType);
            senderRecord.update(activeType, config.isLocalRecordEnabled() ? activeSender : null);
        }

        VideoSender getSender(VideoProfileType t) {
            return getOrCreateSender(t, true);
        }

        protected abstract VideoSender createSender(VideoProfileType type, VideoSenderShared arg);

        /**
         * tryLock waits up to timeoutInMs. The method returns false on timeout or on any exception
         * from the wait or the runnable, and it unlocks only when the lock was actually taken.
         */
        boolean runWithReadLock(Runnable runnable, int timeoutInMs) {
            boolean res = false;
            try {
                res = lock.readLock().tryLock(timeoutInMs, TimeUnit.MILLISECONDS);
                if (!res) {
                    return false;
                }
                runnable.run();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Trace.e("SenderManager", "runWithReadLock err:" + e.toString());
                return false;
            } finally {
                if (res) {
                    lock.readLock().unlock();
                }
            }
        }

        VideoSender peekSender(VideoProfileType type) {
            return getOrCreateSender(type, false);
        }

        Collection<VideoSender> getActiveSenders() {
            // Returns the map's live values view, not a copy. Iterate it only while holding the
            // read lock, as notifySenders and setVideoProfile do.
            return activeSenders.values();
        }

        protected void releaseAll() {
            // The best profile is reset before the write lock is taken. The write lock waits for
            // any frame delivery or profile reset still running under the read lock, and then
            // every active sender is released and the map cleared. Idle MockSenders stay in their
            // map.
            config.setBestProfile(VideoProfileType.Unknown);
            lock.writeLock().lock();
            for (VideoSender sender : activeSenders.values()) {
                sender.release();
            }
            activeSenders.clear();
            lock.writeLock().unlock();
            senderRecord.release();
        }
    }

}
