/*
 * A video capturer that waits until the first startCapture to choose a real camera implementation.
 * At that point CodecPolicy.supportsResolution decides whether the FallbackCameraCapturer it
 * builds prefers CAMERA2 or CAMERA1. The context, texture helper and observer stored by initialize
 * are handed to that delegate, along with two forwarding listeners. Until then, and after dispose,
 * queries return defaults (zoom 0, name "AUTO", type CAMERA1) and commands are dropped. Listeners
 * can be changed at any time, because the forwarders stay fixed and only their delegates are
 * swapped.
 */
package com.netease.nrtc.video.camera;

import android.content.Context;

import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

public class CameraPolicyCapturer extends VideoCapturerBase {
    private final String tag = "CameraPolicyCapturer";
    /**
     * Null until the first startCapture and again after dispose; each other method checks it
     * before delegating.
     */
    private FallbackCameraCapturer impl;
    private Context context;
    private SurfaceTextureHelper surfaceTextureHelper;
    private IVideoCapturer.VideoCapturerObserver observer;
    /**
     * Created once and given to every delegate, so setListeners can swap the real listeners later
     * without registering again with the delegate.
     */
    private final CaptureListenerForwarder stateForwarder;
    private final ConfigListenerForwarder configForwarder;

    public CameraPolicyCapturer(boolean isTexture) {
        super(isTexture, false);
        this.stateForwarder = new CaptureListenerForwarder();
        this.configForwarder = new ConfigListenerForwarder();
    }

    /**
     * Called from both initialize and startCapture. If initialize comes first, impl is still null
     * and the stored arguments wait for startCapture. If startCapture comes first, the delegate is
     * initialized with whatever values are stored at that moment, possibly null, and a later
     * initialize initializes it again with the new values.
     */
    private void initDelegate() {
        if (this.impl != null) {
            this.impl.setListeners(this.stateForwarder, this.configForwarder);
            this.impl.initialize(this.context, this.surfaceTextureHelper, this.observer);
        }
    }

    @Override
    public final void setListeners(CaptureEventListener eventListener, ConfigChangeListener configListener) {
        this.stateForwarder.setDelegate(eventListener);
        this.configForwarder.setDelegate(configListener);
    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        if (null != this.impl) {
            this.impl.changeCaptureFormat(width, height, fps);
        }
    }

    @Override
    public void dispose() {
        // Clearing impl means the next startCapture builds a fresh delegate and runs the codec
        // policy check again.
        if (null != this.impl) {
            this.impl.dispose();
            this.impl = null;
        }
    }

    @Override
    public Object getCurrentConfig() {
        return null != this.impl ? this.impl.getCurrentConfig() : null;
    }

    @Override
    public int getCurrentZoom() {
        return null != this.impl ? this.impl.getCurrentZoom() : 0;
    }

    @Override
    public int getMaxZoom() {
        return null != this.impl ? this.impl.getMaxZoom() : 0;
    }

    @Override
    public String getName() {
        return null != this.impl ? this.impl.getName() : "AUTO";
    }

    @Override
    public IVideoCapturer.Type getType() {
        // Reports CAMERA1 before a delegate exists, even though startCapture may later choose
        // CAMERA2.
        return null != this.impl ? this.impl.getType() : IVideoCapturer.Type.CAMERA1;
    }

    @Override
    public boolean hasMultipleCameras() {
        return null != this.impl ? this.impl.hasMultipleCameras() : false;
    }

    @Override
    public void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, IVideoCapturer.VideoCapturerObserver observer) {
        this.context = context;
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.observer = observer;
        this.initDelegate();
    }

    @Override
    public int setFlash(boolean state) {
        // With no delegate, returns 0 without touching any camera.
        return null != this.impl ? this.impl.setFlash(state) : 0;
    }

    @Override
    public void setFocusAreas(float x, float y) {
        if (null != this.impl) {
            this.impl.setFocusAreas(x, y);
        }
    }

    @Override
    public void setMeteringAreas(float x, float y) {
        if (null != this.impl) {
            this.impl.setMeteringAreas(x, y);
        }
    }

    @Override
    public void setZoom(int index) {
        if (null != this.impl) {
            this.impl.setZoom(index);
        }
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        if (null == this.impl) {
            // The requested width, height and fps choose the camera API only on this first start;
            // later calls with other formats reuse the existing delegate.
            boolean findSupportedResolution = CodecPolicy.supportsResolution(width, height, fps);
            // The same policy result is passed as the third argument; frontPreferred comes from
            // the base class.
            this.impl = new FallbackCameraCapturer(this.frontPreferred, findSupportedResolution ? IVideoCapturer.Type.CAMERA2: IVideoCapturer.Type.CAMERA1, findSupportedResolution);
            // Attaches the forwarders and any stored initialize arguments to the new delegate
            // before it is started.
            this.initDelegate();
        }

        // Runs on every call, so a repeated start goes to the existing delegate's startCapture.
        this.impl.startCapture(width, height, fps);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (null != this.impl) {
            this.impl.stopCapture();
        }
    }

    @Override
    public int switchCamera() {
        return null != this.impl ? this.impl.switchCamera() : 0;
    }


    /**
     * Null-tolerant forwarder: each capture event is passed on only while a delegate is set and is
     * dropped otherwise.
     */
    private static class CaptureListenerForwarder implements CaptureEventListener {


        private CaptureEventListener delegate;

        @Override
        public void onStarted() {
            if (null != this.delegate) {
                this.delegate.onStarted();
            }
        }

        public void setDelegate(CaptureEventListener eventListener) {
            this.delegate = eventListener;
        }

        @Override
        public void onError(String log) {
            if (null != this.delegate) {
                this.delegate.onError(log);
            }
        }

        @Override
        public void onStopped() {
            if (null != this.delegate) {
                this.delegate.onStopped();
            }
        }

        @Override
        public void onWarning(String log) {
            if (null != this.delegate) {
                this.delegate.onWarning(log);
            }
        }

        @Override
        public void onInfo(String log) {
            if (null != this.delegate) {
                this.delegate.onInfo(log);
            }
        }

    }

    /**
     * Applies the same null check to config events, including the isFallback flag of
     * onStateChanged.
     */
    private static class ConfigListenerForwarder implements ConfigChangeListener {
        private ConfigChangeListener delegate;

        public void setDelegate(ConfigChangeListener configListener) {
            this.delegate = configListener;
        }

        @Override
        public void onLog(String log) {
            if (null != this.delegate) {
                this.delegate.onLog(log);
            }

        }

        @Override
        public void onStateChanged(boolean isFallback) {
            if (null != this.delegate) {
                this.delegate.onStateChanged(isFallback);
            }

        }
    }

}
