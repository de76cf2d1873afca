/*
 * Holds the video-sender state that several sender components share: orientations, codec details,
 * per-profile enabled flags and bitrates, the best local profile, send and record flags,
 * frame-filter settings, the EGL context and frame timing. Profile, bitrate and flag state is
 * guarded by stateLock, the time offset and EGL context by their own monitors, and the
 * frame-filter settings by atomics; the remaining fields are plain or volatile. Changes to codec,
 * profile enablement, send flag and frame count are pushed to registered StateListeners through
 * runUnderReadLock, so adding or removing a listener cannot interleave with a notification pass. A
 * bitrate queued with putPendingBitrate reaches the controller only when its profile equals
 * bestProfile, either at once or later when setBestProfile selects that profile.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.channel.VideoSenderManager.VideoProfileType;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.yunxin.base.trace.Trace;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VideoSenderShared {

    /**
     * Callbacks run on the thread that made the change, while the listeners read lock is held. A
     * listener must not call addListener or removeListener from inside a callback, because
     * ReentrantReadWriteLock cannot upgrade a held read lock to the write lock.
     */
    public interface StateListener {
        void onSizeChanged(int width, int height);

        void onProfileChanged(VideoProfileType type, boolean enabled, boolean highProfile);

        void onCodecChanged(CodecInfo codecInfo);

        void onFlagsChanged(boolean send, boolean record);
    }

    /**
     * setCodec builds a new instance and swaps the reference instead of mutating fields, so a
     * CodecInfo already handed to listeners keeps its values. Because the default type is -1, the
     * first setCodec call with any other type triggers a notification.
     */
    static class CodecInfo {
        private int mVideoCodecType = -1;
        private boolean mVideoHighProfileSupported = false;
        private boolean mCodecFrameSkip = false;

        int getVideoCodecType() {
            return mVideoCodecType;
        }

        boolean isHighProfileSupported() {
            return mVideoHighProfileSupported;
        }

        boolean isFrameSkip() {
            return mCodecFrameSkip;
        }

        @Override
        public String toString() {
            return "CodecInfo{" +
                    "mVideoCodecType=" + mVideoCodecType +
                    ", mVideoHighProfileSupported=" + mVideoHighProfileSupported +
                    ", mCodecFrameSkip=" + mCodecFrameSkip +
                    '}';
        }
    }

    /**
     * Updated only by updateFrameInterval, without a lock. A value of 0 means no frame has been
     * seen yet.
     */
    private long lastTimestampMs;
    private int frameIntervalMs;

    private final VideoEngineListener controller;
    private final VideoSenderRec recorder;

    private final Object timeLock = new Object();
    private long timeOffset;

    private EglBase.Context eglContext = null;
    private final Object eglLock = new Object();


    private boolean enabled = true;
    private boolean highProfile;
    private volatile int deviceOrientation = 0;
    private volatile int captureOrientation = 0;
    private Map<VideoProfileType, Boolean> profileEnabled = new HashMap<>();
    private Map<VideoProfileType, Integer> profileBitrates = new HashMap<>(); // 数值可能在 profile 失效后依然保留
    /**
     * Holds bitrates that wait until their profile becomes bestProfile. Entries are not removed
     * once applied, so a later setBestProfile for the same profile sends the stored value again.
     */
    private Map<VideoProfileType, Integer> pendingBitrates = new HashMap<>();
    private int protocolVersion = 2;
    private CodecInfo codecInfo = new CodecInfo();
    private int frameCount = 0;
    private AtomicBoolean frameFilterEnabled = new AtomicBoolean(false);
    private AtomicBoolean frameFilterNew = new AtomicBoolean(false); // 区分用旧 filter 还是新 filter
    /**
     * setFrameFilterFormat accepts only 1 or 13, so this always holds one of those two values.
     */
    private AtomicInteger frameFilterFormat = new AtomicInteger(1);

    /**
     * Volatile so that applyProfileBitrate can compare against it outside stateLock.
     */
    private volatile VideoProfileType bestProfile = VideoProfileType.Unknown;
    
    private boolean localRecordEnabled = false;
    private boolean sendEnabled = false;

    private final Object stateLock = new Object();

    private SurfaceTextureHelper surfaceHelper;

    // state listener
    private final List<StateListener> listeners = new LinkedList<>();
    /**
     * The write lock covers add and remove. The read lock covers each notification pass.
     */
    private final ReentrantReadWriteLock listenersLock = new ReentrantReadWriteLock();

    VideoSenderShared(VideoEngineListener controller, VideoSenderRec recorder) {
        this.controller = controller;
        this.recorder = recorder;
    }

    public VideoEngineListener getController() {
        return controller;
    }

    void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
        Trace.i("SenderShared", "device orientation->" + deviceOrientation);
    }

    /**
     * Notifies only when the codec type changes. For example, setCodec(t, true, false) followed by
     * setCodec(t, false, true) logs both calls but keeps the first CodecInfo, so the new
     * high-profile and frame-skip flags are ignored.
     */
    void setCodec(int videoCodecType, boolean videoHighProfileSupported, boolean codecFrameSkip) {
        if (codecInfo.getVideoCodecType() != videoCodecType) {
            CodecInfo ci = new CodecInfo();
            ci.mVideoCodecType = videoCodecType;
            ci.mVideoHighProfileSupported = videoHighProfileSupported;
            ci.mCodecFrameSkip = codecFrameSkip;
            codecInfo = ci;
            runUnderReadLock(() -> notifyCodecChanged(ci));
        }
        Trace.i("SenderShared", "set codec -> "
                + "format:" + videoCodecType
                + ", highProfile:" + videoHighProfileSupported
                + ", skipFrame:" + codecFrameSkip);
    }

    public void setTimeOffset(long timeOffset) {
        synchronized (timeLock) {
            this.timeOffset = timeOffset;
        }
    }

    /**
     * Example: the first frame at 1000 ms yields an interval of 0, because lastTimestampMs starts
     * at 0. The next frame at 1033 ms yields 33. A frame whose timestamp is 0 leaves the class in
     * the "no previous frame" state.
     */
    public void updateFrameInterval(VideoFrame videoFrame) {
        frameIntervalMs = (lastTimestampMs == 0 ? 0 : (int) (videoFrame.getTimestampMs() - lastTimestampMs));
        lastTimestampMs = videoFrame.getTimestampMs();
    }

    void putProfileBitrate(VideoProfileType profile, int bitrate) {
        synchronized (stateLock) {
            profileBitrates.put(profile, bitrate);
        }
    }

    /**
     * The previous value is read and replaced in one stateLock section, so the reported old state
     * matches this change. A profile that was never set is reported as false. Listeners fire even
     * when the value is unchanged, and they run after stateLock is released.
     */
    void setProfileEnabled(VideoProfileType profile, boolean enabled) {
        Boolean prev;
        synchronized (stateLock) {
            prev = profileEnabled.get(profile);
            profileEnabled.put(profile, enabled);
        }
        runUnderReadLock(() -> notifyProfileChanged(profile, enabled, prev));
    }

    void addListener(StateListener listener) {
        listenersLock.writeLock().lock();
        listeners.add(listener);
        listenersLock.writeLock().unlock();
    }

    public void setEglContext(EglBase.Context eglContext) {
        synchronized (eglLock) {
            this.eglContext = eglContext;
        }
    }

    public void setSurfaceHelper(SurfaceTextureHelper surfaceTextureHelper) {
        surfaceHelper = surfaceTextureHelper;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True only while local recording is on and the profile is the best profile. The
     * profileEnabled map plays no part in this check.
     */
    boolean isProfileActive(VideoProfileType profile) {
        synchronized (stateLock) {
            return localRecordEnabled && profile == bestProfile;
        }
    }

    public long getTimeOffset() {
        synchronized (timeLock) {
            return timeOffset;
        }
    }

    void setCaptureOrientation(int captureOrientation) {
        this.captureOrientation = captureOrientation;
        Trace.i("SenderShared", "set capture orientation->" + captureOrientation);

    }

    /**
     * The profile is stored under stateLock and applied outside it, and Unknown skips the apply
     * step. Example: putPendingBitrate(P, 500) while another profile is best only stores 500; a
     * later setBestProfile(P) then delivers 500 to the controller.
     */
    void setBestProfile(VideoProfileType bestProfile) {
        synchronized (stateLock) {
            Trace.i("SenderShared", "set local best profile -> " + bestProfile);
            this.bestProfile = bestProfile;
        }
        maybeApplyProfile(bestProfile);
    }

    /**
     * The value is stored first, so both the immediate apply and any later setBestProfile read the
     * same entry.
     */
    void putPendingBitrate(VideoProfileType videoProfileType, int bitrateKbps) {
        synchronized (stateLock) {
            pendingBitrates.put(videoProfileType, bitrateKbps);
        }
        applyProfileBitrate(videoProfileType);
    }

    void removeListener(StateListener listener) {
        listenersLock.writeLock().lock();
        listeners.remove(listener);
        listenersLock.writeLock().unlock();
    }

    void setHighProfile(boolean highProfile) {
        this.highProfile = highProfile;
    }

    public EglBase.Context getEglContext() {
        synchronized (eglLock) {
            return eglContext;
        }
    }

    void setProtocolVersion(int protocolVersion) {
        Trace.i("SenderShared", "set protocol ver -> " + protocolVersion);
        this.protocolVersion = protocolVersion;
    }

    /**
     * The old and new values are swapped atomically under stateLock. Listeners are notified on
     * every call, even if the flag did not change.
     */
    public void setSendEnabled(boolean sendEnabled) {
        boolean old;

        synchronized (stateLock) {
            old = this.sendEnabled;
            this.sendEnabled = sendEnabled;
        }
        runUnderReadLock(() -> notifyFlagsChanged(sendEnabled, old));
    }

    boolean isProfileEnabled(VideoProfileType profile) {
        synchronized (stateLock) {
            Boolean b = profileEnabled.get(profile);
            return b != null && b;
        }
    }

    long getRecorderValue(VideoProfileType profile) {
        return recorder.getValue(profile);
    }

    /**
     * Notifies only when the count actually differs, so setting the same value twice produces a
     * single notification.
     */
    void setFrameCount(int frameCount) {
        boolean flag = false;
        int prev = this.frameCount;
        if (frameCount != this.frameCount) {
            this.frameCount = frameCount;
            flag = true;
        }
        if (flag) {
            runUnderReadLock(() -> notifySizeChanged(frameCount, prev));
        }
    }

    void setLocalRecordEnabled(boolean localRecordEnabled) {
        synchronized (stateLock) {
            Trace.i("SenderShared", "enable local record -> " + localRecordEnabled);
            this.localRecordEnabled = localRecordEnabled;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns 0 when the format is accepted and -1 otherwise. A rejected value is still logged but
     * leaves the previous format in place.
     */
    int setFrameFilterFormat(int format) {
        Trace.i("SenderShared", "set frame filter format " + format);
        if (format == 1
                || format == 13) {
            this.frameFilterFormat.set(format);
            return 0;
        } else {
            return -1;
        }
    }

    void setFrameFilterEnabled(boolean enabled) {
        Trace.i("SenderShared", "set frame filter "
            + enabled);
        this.frameFilterEnabled.set(enabled);
    }

    public boolean isHighProfile() {
        return highProfile;
    }

    int getDeviceOrientation() {
        return deviceOrientation;
    }

    void setFrameFilterNew(boolean enabled) {
        Trace.i("SenderShared", "set frame filter new "
                + enabled);
        this.frameFilterNew.set(enabled);
    }

    int getCaptureOrientation() {
        return captureOrientation;
    }

    boolean isSendEnabled() {
        synchronized (stateLock) {
            return sendEnabled;
        }
    }

    boolean isLocalRecordEnabled() {
        synchronized (stateLock) {
            return localRecordEnabled;
        }
    }

    VideoProfileType getBestProfile() {
        synchronized (stateLock) {
            return bestProfile;
        }
    }

    /**
     * Disables every known profile through setProfileEnabled, so each one fires onProfileChanged
     * with its prior state, and the keys stay in the map. A put on an existing key is not a
     * structural change, so iterating keySet here does not throw ConcurrentModificationException.
     */
    void clearProfiles() {
        Set<VideoProfileType> profiles = profileEnabled.keySet();
        for (VideoProfileType profile : profiles) {
            setProfileEnabled(profile, false);
        }
    }

    CodecInfo getCodecInfo() {
        return codecInfo;
    }

    int getProtocolVersion() {
        return protocolVersion;
    }

    int getFrameCount() {
        return frameCount;
    }

    int getFrameFilterFormat() {
        return frameFilterFormat.get();
    }

    boolean isFrameFilterEnabled() {
        return frameFilterEnabled.get();
    }

    boolean isFrameFilterNew() {
        return frameFilterNew.get();
    }

    /**
     * Takes the maximum over all stored profile bitrates, including profiles since disabled, and
     * skips null values. Example: entries of 300 and 800 give 800. With no non-null entries the
     * result is 15.
     */
    int getMaxBitrate() {
        int bandwidth = 0;
        boolean hasValue = false;
        synchronized (stateLock) {
            for(Integer bw : profileBitrates.values()) {
                if(bw != null) {
                    hasValue = true;
                    bandwidth = Math.max(bw, bandwidth);
                }
            }
        }
        if(!hasValue) {
            bandwidth = 15;
        }
        return bandwidth;
    }

    public int getFrameInterval() {
        return frameIntervalMs;
    }

    private void maybeApplyProfile(VideoProfileType profile) {
        if (profile != VideoProfileType.Unknown) applyProfileBitrate(profile);
    }

    /**
     * Acts only when the profile equals the current bestProfile, which is read from the volatile
     * field without a lock. A missing pending entry returns silently. The controller call is made
     * outside stateLock and is skipped when the controller is null.
     */
    private void applyProfileBitrate(VideoProfileType profile) {
        if (profile != bestProfile) return;
        int pendingBitrate;
        synchronized (stateLock) {
            Integer bitrate = pendingBitrates.get(profile);
            if (bitrate == null) return;
            pendingBitrate = bitrate;
        }
        VideoEngineListener engineListener = getController();
        if (engineListener != null) engineListener.onDeviceOrientationChanged(pendingBitrate);
    }

    /**
     * Holds the read lock, so concurrent notification passes can run in parallel while the
     * listener list cannot change underneath them.
     */
    private void runUnderReadLock(Runnable runnable) {
        listenersLock.readLock().lock();
        runnable.run();
        listenersLock.readLock().unlock();
    }

    /**
     * The notify methods iterate the list directly and rely on the caller holding the read lock,
     * as runUnderReadLock does.
     */
    void notifySizeChanged(int width, int height) {
        for (StateListener listener : listeners) {
            listener.onSizeChanged(width, height);
        }
    }

    void notifyProfileChanged(VideoProfileType profile, boolean isInProfile, Boolean old) {
        for (StateListener listener : listeners) {
            listener.onProfileChanged(profile, isInProfile, old != null && old);
        }
    }

    void notifyCodecChanged(CodecInfo codecInfo) {
        for (StateListener listener : listeners) {
            listener.onCodecChanged(codecInfo);
        }
    }


    void notifyFlagsChanged(boolean send, boolean record) {
        for (StateListener listener : listeners) {
            listener.onFlagsChanged(send, record);
        }
    }

}
