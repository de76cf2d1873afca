package com.netease.nrtc.engine.impl;

import android.opengl.EGLContext;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.utility.MediaTypes;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.event.observer.Observer2;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.yunxin.base.trace.Trace;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Engine implementation whose public calls each run under the lock on this instance, so they never
 * interleave with each other.
 */
public class RtcEngineImpl extends IRtcEngine implements
        IRtcSessionCallback,
        NEMediaEngineSink,
        LocalRecorder.RecordListener,
        LocalRecorder.RecordPolicy,
        CodecRegistry.Listener,
        Observer2,
        VideoEngineListener,
        VoiceCallback,
        AudioDeviceManager.AudioDeviceListener {

    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos;


    private EglContextWrapper eglContext;

    private ConnectionStats connectionStats = new ConnectionStats();

    Map<Long, PeerSession> remoteStreams;

    volatile boolean audioSending;

    // engine state; 3 means running
    private AtomicInteger engineStatus = new AtomicInteger(1);

    VideoEngine videoEngine2;
    volatile boolean stopping;


    @Override
    public int stopVideoPreview() {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "stop video preview");
            // Rendering for id 0 is stopped before the preview itself.
            videoEngine2.stopRendering(0L);
            videoEngine2.stopPreview();
            return 0;
        }
    }


    @Override
    public int subscribeActiveAudio() {
        synchronized (this) {
            // Only status 3 counts as running; in any other state the call is logged as an error
            // and returns -1 before doing any work.
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("subscribe active audio but not running \uff0c status = ").append(engineStatus.get());
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSubscribeActiveAudio);
            // The first nonzero code wins. The network status is only queried when the call error
            // code is 0.
            int errorCode = getCallErrorCode();
            if (errorCode == 0) {
                errorCode = getNetworkStatus();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("subscribe active audio  \uff0c");
            builder.append(" result = ").append(errorCode);
            Trace.i("RtcEngineImpl", -300000L, builder.toString());
            return errorCode;
        }
    }

    @Override
    public int subscribeVideo(long uid, int type) {
        synchronized (this) {
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("subscribe video but not running \uff0c status = ").append(engineStatus.get());
                builder.append(" , uid = ").append(uid);
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
            // The type is checked before the call error code, so an invalid type returns -1 even
            // when the call itself is already failing.
            if (MediaTypes.isInvalidType(type)) {
                StringBuilder builder = new StringBuilder();
                builder.append("subscribe video type err , uid = ").append(uid);
                builder.append(", type = ").append(type);
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }

            // A nonzero call error code is returned as is, and the peer session is then not
            // consulted.
            int errorCode = getCallErrorCode();
            if (errorCode == 0) {
                // An unknown uid has no session and yields a previous type of -1, which never
                // conflicts.
                final PeerSession peerSession = remoteStreams.get(uid);
                final int preType = peerSession != null ? peerSession.getSubscribeType() : -1;
                // Changing the subscribed type of a peer returns -700 and requires an unsubscribe
                // first. Subscribing again with the same type still goes on to queryCallState.
                if (preType != -1 && preType != type) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("subscribe video type err , must un subscribe first, uid = ").append(uid);
                    builder.append(", type = ").append(type).append(" , pre = ").append(preType);
                    Trace.e("RtcEngineImpl", -300000L, builder.toString());
                    return -700;
                }
                errorCode = queryCallState(uid, type);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("subscribe video ,").append(" uid = ").append(uid);
            builder.append(", type = ").append(type).append(", result = ").append(errorCode);
            Trace.i("RtcEngineImpl", -300000L, builder.toString());
            return errorCode;
        }
    }

    @Override
    public int takeSnapshot(long uid) {
        synchronized (this) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSnapShot);
            StringBuilder builder = new StringBuilder();
            builder.append("takeSnapshot: ").append(uid);
            Trace.i("RtcEngineImpl", builder.toString());
            // The boolean result of the video engine maps to 0 on success and -1 on failure.
            return videoEngine2.takeSnapshot(uid) ? 0 : -1;
        }
    }

    @Override
    public int unpublishVideo() {
        synchronized (this) {
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("un publish video but not running \uff0c status = ").append(engineStatus.get());
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
            // Unlike the subscribe calls, this checks the login error code. The media engine is
            // stopped only when that code is 0.
            int errorCode = getLoginErrorCode();
            if (errorCode == 0) {
                errorCode = stopMediaEngine();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("un publish video  \uff0c");
            builder.append(" result = ").append(errorCode);
            Trace.i("RtcEngineImpl", -300000L, builder.toString());
            return errorCode;
        }
    }

    @Override
    public int unsubscribeActiveAudio() {
        synchronized (this) {
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("un subscribe active audio but not running \uff0c status = ").append(engineStatus.get());
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
            int errorCode = getCallErrorCode();
            if (errorCode == 0) {
                // Audio status is read only when there is no call error, so a call error takes
                // precedence.
                errorCode = getAudioStatus();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("un subscribe active audio  \uff0c");
            builder.append(" result = ").append(errorCode);
            Trace.i("RtcEngineImpl", -300000L, builder.toString());
            return errorCode;
        }
    }

    @Override
    public int unsubscribeVideo(long uid) {
        synchronized (this) {
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("un subscribe video but not running \uff0c status = ").append(engineStatus.get());
                builder.append(" , uid = ").append(uid);
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
            int errorCode = getCallErrorCode();
            if (errorCode == 0) {
                // The per-uid video status code is read only when the call error code is 0.
                errorCode = getVideoStatusCode(uid);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("un  subscribe video , uid = ").append(uid);
            builder.append(" result = ").append(errorCode);
            Trace.i("RtcEngineImpl", -300000L, builder.toString());
            return errorCode;
        }
    }

    @Override
    public int updateSharedEGLContext(EGLContext eglContext) {
        synchronized (this) {
            if (videoEngine2 != null) {
                // A context different from the one held by the wrapper makes the engine release
                // its own wrapper and drop it. Later calls then skip this block. Passing the same
                // context keeps the wrapper.
                if (this.eglContext != null && eglContext != this.eglContext.getEglContext()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("updateSharedEGL14Context:").append(eglContext);
                    builder.append(" default EglContext: ").append(this.eglContext.getEglContext());
                    Trace.i("RtcEngineImpl", builder.toString());
                    this.eglContext.release();
                    this.eglContext = null;
                }
                // Returns 0 when the video engine accepts the context, -2 when it rejects it, and
                // -1 when there is no video engine.
                return videoEngine2.updateSharedEglContext(eglContext) ? 0 : -2;
            } else {
                Trace.e("RtcEngineImpl", "updateSharedEGL14Context error, vie is null");
                return -1;
            }
        }
    }

    @Override
    public int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext eglContext) {
        synchronized (this) {
            if (videoEngine2 != null) {
                // Same handling as the EGL14 overload, applied to an EGL10 context.
                if (this.eglContext != null && eglContext != this.eglContext.getEglContext()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("updateSharedEGL10Context:").append(eglContext);
                    builder.append(" default EglContext: ").append(this.eglContext.getEglContext());
                    Trace.i("RtcEngineImpl", builder.toString());
                    this.eglContext.release();
                    this.eglContext = null;
                }
               return videoEngine2.updateSharedEglContext(eglContext) ? 0 : -2;
            } else {
                Trace.e("RtcEngineImpl", "updateSharedEGL10Context error, vie is null");
                return -1;
            }
        }
    }

    /**
     * A Runnable that carries one handler and calls dispatch with it when run. A null handler
     * makes run a no-op, so dispatch implementations always receive a non-null handler.
     */
    static abstract class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            dispatch(handler);
        }
    }
}
