package com.netease.nrtc.video.processing;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.capture.CapturedFrameInfo;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.frame.FrameAttributes;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One captured frame's settings on its way through the processors to the renderer and the
 * senders. Taken from a pool with obtain() and counted: recycle() drops the taker's count, a
 * sender that keeps the frame retains it, and the last release puts it back in the pool.
 */
public class VideoFrameInfo implements FrameAttributes, CapturedFrameInfo {
    private static final int POOL_SIZE = 8;
    private static final ArrayDeque<VideoFrameInfo> pool = new ArrayDeque<>();

    private final AtomicInteger refCount = new AtomicInteger(0);
    private boolean supportHardware;
    private int format;
    private int frameRotation;
    private int deviceOrientation;
    private int captureOrientation;
    private boolean enabled;
    private boolean highProfile;
    private int frameCount;
    private Resolution captureProfile;
    private Resolution sendProfile;
    private int displayRotation;
    private boolean frameFilterEnabled;
    private boolean frameFilterNew;
    private int frameFilterFormat;
    private int rotation;
    private boolean mirrored;
    private int fps;
    private VideoFrame filteredFrame;
    private boolean renderFiltered;
    private boolean sendFiltered;

    public static VideoFrameInfo obtain() {
        VideoFrameInfo info;
        synchronized (pool) {
            info = pool.poll();
        }
        if (info == null) {
            info = new VideoFrameInfo();
        }
        info.refCount.set(1);
        return info;
    }

    public void recycle() {
        release();
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() != 0) {
            return;
        }
        setFilteredFrame(null);
        renderFiltered = false;
        sendFiltered = false;
        mirrored = false;
        synchronized (pool) {
            if (pool.size() < POOL_SIZE) {
                pool.push(this);
            }
        }
    }

    /**
     * The frame's own rotation is where the rotation starts; the dispatcher turns it for the
     * display unless it is kept.
     */
    public void setFrameRotation(int frameRotation) {
        this.frameRotation = frameRotation;
        this.rotation = frameRotation;
    }

    /**
     * The rotation stays as the frame gives it when the display is upright.
     */
    public boolean keepRotation() {
        return displayRotation == 0;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int getEncodeRotation() {
        return rotation;
    }

    /**
     * The rotation is turned into the picture itself, so none is sent along.
     */
    @Override
    public int getSendRotation() {
        return 0;
    }

    @Override
    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    public boolean isMirror() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * A frame put here belongs to this info, which releases it when it is replaced or recycled.
     */
    public void setFilteredFrame(VideoFrame frame) {
        if (filteredFrame != null && filteredFrame != frame) {
            filteredFrame.release();
        }
        filteredFrame = frame;
    }

    public VideoFrame getFilteredFrame() {
        return filteredFrame;
    }

    public boolean isRenderFiltered() {
        return renderFiltered;
    }

    public void setRenderFiltered(boolean renderFiltered) {
        this.renderFiltered = renderFiltered;
    }

    public boolean isSendFiltered() {
        return sendFiltered;
    }

    public void setSendFiltered(boolean sendFiltered) {
        this.sendFiltered = sendFiltered;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setSupportHardware(boolean supportHardware) {
        this.supportHardware = supportHardware;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setCaptureOrientation(int captureOrientation) {
        this.captureOrientation = captureOrientation;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHighProfile(boolean highProfile) {
        this.highProfile = highProfile;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setCaptureProfile(Resolution captureProfile) {
        this.captureProfile = captureProfile;
    }

    public Resolution getSendProfile() {
        return sendProfile;
    }

    public void setSendProfile(Resolution sendProfile) {
        this.sendProfile = sendProfile;
    }

    public void setDisplayRotation(int displayRotation) {
        this.displayRotation = displayRotation;
    }

    public boolean isFrameFilterEnabled() {
        return frameFilterEnabled;
    }

    public void setFrameFilterEnabled(boolean frameFilterEnabled) {
        this.frameFilterEnabled = frameFilterEnabled;
    }

    public boolean isFrameFilterNew() {
        return frameFilterNew;
    }

    public void setFrameFilterNew(boolean frameFilterNew) {
        this.frameFilterNew = frameFilterNew;
    }

    public int getFrameFilterFormat() {
        return frameFilterFormat;
    }

    public void setFrameFilterFormat(int frameFilterFormat) {
        this.frameFilterFormat = frameFilterFormat;
    }
}
