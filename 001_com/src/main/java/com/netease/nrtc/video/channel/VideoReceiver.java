/*
 * Receives encoded remote video packets, unpacks them into pooled frames, reorders them and
 * decodes them on a dedicated worker thread through a native decoder that passes output to an
 * optional renderer. onFrameReceived runs on the caller's thread: it borrows a frame from the
 * pool, unpacks it, inserts it into the reorder buffer, starts the worker lazily and posts the
 * decode loop. The worker thread owns the native decoder, the EGL object and the native renderer
 * wrapper; setup, renderer rebinding and release are posted to it, and callers that need a result
 * block on a latch. Each small setting has its own lock object, and renderer callbacks are
 * forwarded to the listener by posting them onto the worker. A watchdog stops the worker after 30
 * seconds without incoming frames, and the next accepted frame starts it again.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.monitor.QualityMonitor;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.FrameReorderBuffer;
import com.netease.nrtc.video.ISnapshooter;
import com.netease.nrtc.video.SnapshotCapturer;
import com.netease.nrtc.video.VideoFrameInfo;
import com.netease.nrtc.video.VideoNative;
import com.netease.nrtc.video.codec.config.CodecConfig;
import com.netease.nrtc.video.coding.VideoPacketCodec.VideoPacketUnpacker;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.StreamStats;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.frame.FramePool;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.gl.EglBaseFactory;
import com.netease.nrtc.video.render.GenericVideoRender;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.video.render.NativeVideoRenderer;
import com.netease.nrtc.video.render.RendererEvents;
import com.netease.yunxin.base.annotation.GuardedBy;
import com.netease.yunxin.base.thread.ThreadChecker;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 视频通道---接收端
 */
class VideoReceiver extends BaseVideoReceiver implements SnapshotCapturer.SnapshotCapturerListener, 
RendererEvents {

    /** 帧队列(帧接收) */
    private FramePool<VideoFrameInfo> frameQueue;
    /** 渲染器 */
    private IVideoRender renderer;
    /** native渲染器 */
    private NativeVideoRenderer nativeRenderer;
    /** C++引擎接口 */
    private VideoNative nativeDecoder;
    /** 是否接收 */
    private boolean receiving;
    /**
     * Guards only receiving, which isReceiving reads on every incoming frame.
     */
    private final Object receivingLock;
    /** 是否渲染 */
    private boolean rendering;
    private final Object renderingLock;
    /** 频道通话id */
    private long sessionId;
    private final Object sessionLock;
    /** 是否自动旋转 */
    private boolean autoRotate;
    private final Object autoRotateLock;
    /** 视频通道监听 */
    private VideoEngineListener listener;
    /** 上下文(DisplayRotation) */
    private Context context;
    /** 设备方向 */
    private int deviceOrientation;
    private final Object orientationLock;
    /** 是否第一个视频帧收到数据 */
    private boolean firstFrameReceived;
    /** 是否收到第一个关键帧 */
    private boolean firstIFrameReceived;
    /** 是否第一个视频帧解码回调 */
    private boolean firstFrameReadyNotified;  // only notify first frame ready once
    /** 帧重排序缓存(接收时插入, 从worker线程取出) */
    private FrameReorderBuffer frameBuffer;
    /** 视频类型 */
    private volatile int videoType;
    /** 协议版本 */
    private int protocolVersion;
    private final Object protocolLock;
    /**
     * Fills a pooled frame from a raw packet for a given protocol version; onFrameReceived treats
     * a result of zero or less as a failed unpack.
     */
    private VideoPacketUnpacker frameUnpacker;
    /** 日志 */
    private String logTag = "VideoReceiver";
    /** 解码线程 */
    private HandlerThread workerThread;
    /** 解码线程handler */
    private Handler workerHandler;
    /**
     * Guards workerHandler, workerThread and decodeLoop. A null workerHandler means the worker is
     * stopped, and every post checks it under this lock, so nothing is posted after stopWorker has
     * cleared it.
     */
    private final Object workerLock;
    /** 共享egl上下文 */
    @GuardedBy("mSharedEglContextLock")
    private EglBase.Context sharedEglContext;
    private final Object eglContextLock;
    /** 本地egl对象 */
    private EglBase eglBase;
    /** 线程验证 */
    private ThreadChecker threadChecker;
    /**
     * Handle passed to the native decoder's queryState when a worker sets up, and again at once if
     * the worker is already running when it changes.
     */
    @GuardedBy("mNativeRecPtrLock")
    private long nativeRecPtr;
    private final Object nativeRecPtrLock;
    /** codecType(5) */
    private int codecType;
    /** codecConfig(使用CodecType和width/Height定义) */
    private CodecConfig codecConfig;
    /**
     * Guards codecType and codecNeedsReset; registerCodec replaces codecConfig while the decode
     * loop holds this lock.
     */
    private final Object codecLock;
    /** 快照 */
    private final ISnapshooter snapshooter;
    /** worker线程解码任务 */
    private DecodeLoop decodeLoop;
    /** 上次帧接收时间 */
    private AtomicLong lastFrameTime;
    /** 失败切换次数 */
    private AtomicInteger fallbackCount;
    /** 是否需要重置解码器 */
    private boolean codecNeedsReset;
    /** 卡顿阈值 */
    private final long stallThresholdMs;
    /** 上次解码时间 */
    private long lastDecodeTime;
    /**
     * Shared by all receivers in the process, so each worker thread gets a distinct name suffix.
     */
    private static AtomicInteger threadSequence = new AtomicInteger(0);
    /** 镜像 */
    @GuardedBy("mRenderLock")
    private boolean mirror;
    @GuardedBy("mRenderLock")
    private int scalingType;

    /** 接收到的帧数(fps统计) */
    @GuardedBy("mStatisticsLock")
    private long receivedFrameCount;
    /** 解码帧数(fps统计) */
    @GuardedBy("mStatisticsLock")
    private long decodedFrameCount;
    /** 渲染fps(统计fps) */
    @GuardedBy("mStatisticsLock")
    private int renderFps;
    @GuardedBy("mStatisticsLock")
    private int frameWidth;
    @GuardedBy("mStatisticsLock")
    private int frameHeight;
    /** 卡顿时长 */
    @GuardedBy("mStatisticsLock")
    private int stallDurationMs;
    /**
     * Guards the counters and timestamps that the decode loop and renderer callbacks update and
     * that getStatistics reads and partly resets.
     */
    private final Object statisticsLock;
    private final Object renderLock;

    /** worker线程watchdog(超过30s未收到帧则停止worker) */
    private Runnable watchdogTask = new Runnable() {
        @Override
        public void run() {
            // lastFrameTime holds elapsedRealtime of the latest received packet. Example: last
            // packet at 10000 ms, check at 45000 ms, gap 35000 > 30000, so the worker stops;
            // otherwise the task reschedules itself for another 30 s.
            if (SystemClock.elapsedRealtime() - lastFrameTime.get() > 30000L) {
                Trace.i(logTag, getSessionId(), "worker died!");
                stopWorker();
            } else {
                // Re-checked under the lock because stopWorker may have cleared the handler
                // concurrently; the watchdog then stops rescheduling.
                synchronized (workerLock) {
                    if (workerHandler != null) {
                        workerHandler.postDelayed(this, 30000L);
                    }
                }
            }
        }
    };

    @Override
    public boolean isReceiving() {
        synchronized (receivingLock) {
            return receiving;
        }
    }

    @Override
    public void enableReceiving(boolean enable) {
        Trace.i(logTag, getSessionId(), "enableReceiving ->" + enable);
        synchronized (receivingLock) {
            receiving = enable;
        }
        // Disabling stops the worker and releases the native decoder; enabling starts nothing, the
        // next accepted frame does.
        if (!enable) {
            stopWorker();
        }
    }

    public boolean isRendering() {
        synchronized (renderingLock) {
            return rendering;
        }
    }

    @Override
    public void enableRendering(boolean enable) {
        Trace.i(logTag, getSessionId(), "enableRending ->" + enable);
        synchronized (renderingLock) {
            rendering = enable;
        }
    }

    /**
     * 创建视频接收通道
     * @param sharedEglContext 共享egl上下文
     * @param sessionId 频道通话id(从上层传入)
     */
    VideoReceiver(Context context, EglBase.Context sharedEglContext, FramePool<VideoFrameInfo> frameQueue,
                  VideoEngineListener listener, long sessionId,  int protocolVersion) {
        this.nativeDecoder = new VideoNative();
        this.codecConfig = new CodecConfig(2);
        this.codecType = 5;
        // Starts true so the first key frame that reaches the decode loop registers a codec.
        this.codecNeedsReset = true;
        this.codecLock = new Object();
        this.receiving = false;
        this.receivingLock = new Object();
        this.rendering = false;
        this.renderingLock = new Object();
        this.sessionLock = new Object();
        this.autoRotate = true;
        this.autoRotateLock = new Object();
        this.deviceOrientation = 0;
        this.orientationLock = new Object();
        this.firstFrameReceived = false;
        this.firstIFrameReceived = false;
        this.firstFrameReadyNotified = false;
        // Stays -1 until setVideoType is called; it is only reported to the listener when the
        // reorder buffer returns -2.
        this.videoType = -1;
        this.protocolLock = new Object();

        this.workerLock = new Object();
        this.eglContextLock = new Object();
        this.nativeRecPtrLock = new Object();
        this.renderLock = new Object();
        this.lastFrameTime = new AtomicLong(0);
        this.fallbackCount = new AtomicInteger(0);
        this.statisticsLock = new Object();
        this.stallDurationMs = 0;
        this.nativeRenderer = null;
        this.renderer = null;

        // Stall threshold from config, 400 ms by default; a gap between successful decodes longer
        // than this counts as stall time.
        this.stallThresholdMs = CompatFacade.getValue(ConfigKeys.VIDEO_STATISTIC_STUCK_THD, Integer.valueOf(400)).intValue();

        synchronized (workerLock) {
            this.context = context;
            this.listener = listener;
            this.sessionId = sessionId;
            this.protocolVersion = protocolVersion;
            this.frameQueue = frameQueue;
            this.frameBuffer = new FrameReorderBuffer();
            this.threadChecker = new ThreadChecker();
            this.frameUnpacker = new VideoPacketUnpacker();
            this.sharedEglContext = sharedEglContext;
            // The capturer reports results back through onSnapshot on this object.
            this.snapshooter = new SnapshotCapturer(this.context, this);
            Trace.i(logTag, sessionId, "create receiver");
        }
    }

    @Override
    public void setProtocolVersion(int version) {
        Trace.i(logTag, getSessionId(), "set protocol ver -> " + version);
        synchronized (protocolLock) {
            protocolVersion = version;
        }
    }

    /**
     * 接收远端数据，数据解包后放入帧队列，唤起decode操作
     * @param codec 编解码类型
     * @param data 数据buffer
     * @param len 数据大小
     * @param isKeFrame 帧标志
     */
    @Override
    public void onFrameReceived(int codec, byte[] data, int len, boolean isKeFrame) {
        // Frames arriving while receiving is disabled are dropped before anything is taken from
        // the pool.
        if (!isReceiving()) {
            return;
        }
        if (data == null) {
            return;
        }

        long receiveTimestamp = SystemClock.elapsedRealtime(); // reference system clock

        // Refreshed before unpacking, so even packets that fail to unpack keep the watchdog from
        // stopping the worker.
        this.lastFrameTime.set(receiveTimestamp);
        // Borrows a pooled frame sized for len. Every exit path below must either return it to the
        // pool or hand it to the reorder buffer, from which the decode loop or a flush returns it.
        final VideoFrameInfo frame = frameQueue.takeFrame(len);

        QualityMonitor monitor = QualityMonitor.getInstance();
        if (monitor.shouldReport(getSessionId(), 1))
            listener.onRenderStop(getSessionId());

        if (!firstFrameReceived) {
            Trace.i(logTag,"onFirstFrameReceived ->" + sessionId);
            firstFrameReceived = true;
        }

        /* Unpack frame data */
        int dataLen = frameUnpacker.unpack(data, len, frame, getProtocolVersion());
        if (dataLen <= 0) {
            Trace.i(logTag,"addInComingFrame unpack err ->" + sessionId);
            frameQueue.returnFrame(frame);
            return;
        }

        ProfileManager.getInstance().beginWithId(
                "summary", "sdk_receive",
                String.valueOf(getSessionId()),
                String.valueOf(frame.timestamp),
                100);

        frame.frameType = codec;
        // decodeTimestamp is the local receive time, and isEncoded carries the caller's key-frame
        // flag straight into the native decode call.
        frame.decodeTimestamp = receiveTimestamp;
        frame.isEncoded = isKeFrame;

        // With protocol version 0 or below the packet carries no flag, so the key-frame bit is
        // derived from the byte at offset 24, read only when the packet is longer than 24 bytes.
        if (getProtocolVersion() <= 0) {
            // without nal info, detect key frame from the nal type
            frame.flags = (byte) ((len > 24 && isKeyFrameNal(data, 20)) ? 0x01 : 0x00);
        }
        // Only a flags value of exactly 0x01 marks a key frame; the decode loop registers a codec
        // only on such frames.
        frame.keyFrame = (frame.flags == 0x01);

        if (!firstIFrameReceived && frame.keyFrame) {
            Trace.i(logTag,"onFirstIFrameReceived ->" + sessionId);
            firstIFrameReceived = true;
        }

        // Called before insert because starting a new worker flushes the reorder buffer back to
        // the pool; inserting first would discard this frame.
        startWorker();
        // Zero means the frame is buffered. On -1 all buffered frames go back to the pool and the
        // listener is notified; on -2 the listener gets the current videoType. In every nonzero
        // case this frame is not buffered and is returned to the pool here.
        int ec = frameBuffer.insert(frame);
        if (ec != 0) {
            if (ec == -1) {
                frameQueue.returnFrames(frameBuffer.flush());
                if (listener != null)
                    listener.onRenderStart(sessionId);
            }
            if (ec == -2) {
                if (listener != null)
                    listener.onVideoProfileChanged(sessionId, videoType);
            }
            // return to frame queue
            frameQueue.returnFrame(frame);
            return;
        }

        // Re-posts the decode loop so it runs soon after the insert; a loop that already drained
        // the buffer and exited is woken this way.
        postToWorker(decodeLoop);
        // statistics for fps
        synchronized (statisticsLock) {
            // Counts only frames the reorder buffer accepted, not dropped or failed packets.
            ++receivedFrameCount;
        }
    }

    @Override
    public boolean setNativeRecPtr(long nativeRecPtr) {
        // Stored first so a worker that starts later queries it in setupOnWorker.
        synchronized (nativeRecPtrLock) {
            this.nativeRecPtr = nativeRecPtr;
        }
        // With a running worker the query runs synchronously on it and its result is returned;
        // false also when the worker stopped in between, the post failed or the query threw. With
        // no worker the method returns true at once.
        if (isWorkerRunning()) {
            if (! runOnWorker(() -> queryNativeSession(nativeRecPtr))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setupRenderer(IVideoRender renderer, boolean mirror, int scalingType) {
        Trace.i(logTag, getSessionId(), "setup renderer");
        // A null renderer skips attaching and only detaches and releases the current renderer
        // below.
        if (renderer != null) {
            // A renderer already attached to this session only gets its mirror and scaling
            // refreshed (GL renderers only) and returns early, without replacing the stored
            // renderer or rebinding the native renderer; one attached to another session throws.
            if (renderer.isAttachedToSession()) {
                if (renderer.getAttachedSession() != getSessionId()) {
                    throw new RuntimeException("render session conflict!");
                }
                if (! renderer.isExternalRender()) {
                    GenericVideoRender glRender = (GenericVideoRender) renderer;
                    glRender.setMirror(mirror);
                    glRender.setScalingType(VideoUtils.videoScalingTypeToGlScalingType(scalingType));
                    glRender.refreshLayout();
                }
                Trace.i(logTag, getSessionId(), "setup renderer done");
                return true;
            } else {
                // A fresh renderer is attached to this session, then a GL renderer is initialised
                // with the shared EGL context and this object as its event sink, while an external
                // renderer runs its own initialize.
                if (!renderer.attachToSession(getSessionId())) {
                    Trace.e(logTag, getSessionId(), "try attachToSession session error");
                    return false;
                }
                if (! renderer.isExternalRender()) {
                    GenericVideoRender glRender = (GenericVideoRender) renderer;
                    glRender.init(sharedEglContext, this);
                    glRender.setMirror(mirror);
                    glRender.setScalingType(VideoUtils.videoScalingTypeToGlScalingType(scalingType));
                    glRender.refreshLayout();
                } else {
                    if (! renderer.initialize()) {
                        Trace.e(logTag, getSessionId(), "render init error");
                        return false;
                    }
                }
            }
        }

        // The previous renderer is released before the new one is stored; mirror and scaling are
        // kept only when a renderer is set.
        synchronized (renderLock) {
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }
            this.renderer = renderer;
            if (renderer != null) {
                this.mirror = mirror;
                this.scalingType = scalingType;
            }
        }

        // Wait for the worker to rebind the native renderer
        CountDownLatch latch = new CountDownLatch(1);
        // With no worker, setupOnWorker binds the native renderer when the worker starts.
        // Otherwise the rebind is posted at the front of the queue under workerLock, and the wait
        // happens outside the lock so worker tasks that take workerLock can still run.
        synchronized (workerLock) {
            if (workerHandler == null) {
                return true;
            }
            if (! workerHandler.postAtFrontOfQueue(() -> resetNativeRenderer(latch))) {
                return false;
            }
        }
        // Blocks until resetNativeRenderer has pointed the native decoder at a wrapper of the new
        // renderer, or at none.
        ThreadUtils.awaitUninterruptibly(latch);
        return true;
    }

    @Override
    public void refreshVideoCodec() {
        Trace.i(logTag, getSessionId(), "refresh video codec");
        synchronized (codecLock) {
            // Only marks the codec for re-registration; the decode loop does it on the next key
            // frame.
            codecNeedsReset = true;
        }
    }

    @Override
    public void setVideoCodecType(int codecType) {
        Trace.i(logTag, getSessionId(), "set video codec type -> " + codecType);
        synchronized (codecLock) {
            // A reset is requested only when the type actually changes.
            if (this.codecType != codecType) {
                this.codecType = codecType;
                codecNeedsReset = true;
            }
        }
    }

    @Override
    public void dispose() {
        // stop worker
        stopWorker();

        // clear flags
        enableReceiving(false);
        enableRendering(false);

        synchronized (renderLock) {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        }
        // Frames still waiting for decode are returned to the pool.
        frameQueue.returnFrames(frameBuffer.flush());
        Trace.i(logTag, getSessionId(), "dispose receiver");
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        Trace.i(logTag, getSessionId(),"setDeviceOrientation ->" + orientation);
        synchronized (orientationLock) {
            deviceOrientation = orientation;
        }
    }

    @Override
    public void setVideoAutoRotate(boolean autoRotate) {
        Trace.i(logTag, getSessionId(), "set video auto rotate");
        synchronized (autoRotateLock) {
            this.autoRotate = autoRotate;
        }
    }

    /**
     * 设置视频类型
     */
    @Override
    public void setVideoType(int videoType) {
        // Volatile rather than locked; read on the receiving thread when the reorder buffer
        // returns -2.
        this.videoType = videoType;
        Trace.i(logTag, getSessionId(),"video type ->" + videoType);
    }

    @Override
    public boolean snapshot() {
        // Needs both receiving and rendering enabled plus a renderer; the outcome arrives through
        // onSnapshot, which forwards it to the listener on the worker.
        if (!isReceiving() || !isRendering()) {
            return false;
        }
        synchronized (renderLock) {
            if (renderer == null) {
                return false;
            }
            return renderer.snapshot(snapshooter);
        }
    }

    @Override
    public boolean isHardwareCodec() {
        synchronized (codecLock) {
            return CodecPolicy.isHwDisabledLevel(codecConfig.getLevel());
        }
    }

    @Override
    public StreamStats getStatistics() {
        StreamStats stats = new StreamStats();
        synchronized (statisticsLock) {
            stats.width = renderFps;
            stats.height = frameWidth;
            stats.frameCount = frameHeight;
            stats.lastTime = decodedFrameCount;
            stats.startTime = receivedFrameCount;

            // If more than the threshold has passed since the last successful decode, the gap is
            // added as stall time and lastDecodeTime moves to now so the same gap is not counted
            // again. Example: threshold 400, last decode 1000 ms ago, so 1000 is added.
            long now = System.currentTimeMillis();
            if (now - lastDecodeTime > stallThresholdMs) {
                stallDurationMs += now - lastDecodeTime;
                lastDecodeTime = now;
            }
            // The reported stall time is capped at 2000 ms and the accumulator is cleared, so each
            // call reports only stall since the previous call.
            stats.bitrate = stallDurationMs > 2000 ? 2000 : stallDurationMs;
            stallDurationMs = 0;
        }
        return stats;
    }

    @Override
    public DecodeStatInfo getDecodeStatInfo() {
        DecodeStatInfo info = nativeDecoder.getStatInfo();
        // A null result from the native decoder is returned unchanged. The fallback counter is
        // read and reset, so each report counts fallbacks since the previous one; level 2 is used
        // when no config exists, as in the constructor.
        if (info != null) {
            CodecConfig config = codecConfig;
            info.setCodecLevel(config != null ? config.getLevel() : 2);
            info.setFallbackCount(fallbackCount.getAndSet(0));
        }
        return info;
    }

    @Override
    public void onFirstFrameRendered() {
        // Renderer callbacks are forwarded to the listener on the worker thread, in order with the
        // decode loop; they are dropped when no worker is running.
        synchronized (workerLock) {
            if (workerHandler != null) {
                workerHandler.post(() -> notifyStall());
            }
        }
    }

    @Override
    public void onFrameResolutionChanged(int width, int height, int rotation) {
        // Size is stored for statistics at once, even when the listener notification is dropped
        // for lack of a worker.
        synchronized (statisticsLock) {
            frameWidth = width;
            frameHeight = height;
        }
        synchronized (workerLock) {
            if (workerHandler != null) {
                workerHandler.post(() -> notifyResolution(width, height, rotation));
            }
        }
    }

    @Override
    public void onRenderFps(int fps) {
        // Stored for statistics at once; the listener notification below needs a running worker.
        synchronized (statisticsLock) {
            renderFps = fps;
        }
        synchronized (workerLock) {
            if (workerHandler != null) {
                workerHandler.post(() -> notifyCodecError(fps));
            }
        }
    }

    @Override
    public void onSnapshot(boolean error, String data) {
        // Dropped if the worker has stopped, in which case the listener never hears the snapshot
        // result.
        synchronized (workerLock) {
            if (workerHandler != null) {
                workerHandler.post(() -> notifySnapshotResult(error, data));
            }
        }
    }

    /**
     * 注册解码器
     * @param w 分辨率width
     * @param h 分辨率height
     * @return 注册返回值
     */
    private int registerCodec(int w, int h) {
        // Runs only on the worker, and the decode loop calls it with codecLock held; codecConfig
        // is rebuilt from the current codec type and frame size.
        threadChecker.checkIsOnValidThread();

        codecConfig = CodecPolicy.createDecoderConfig(codecType, w, h);
        // Texture output is used when the config asks for it or the compat key forces it; a fresh
        // EGL object is then created from the shared context, replacing any previous one.
        boolean hw = codecConfig.isTexture()
                || CompatFacade.getBoolean(ConfigKeys.HW_DECODER_TEXTURE, false);
        if (hw) {
            synchronized (eglContextLock) {
                setSharedEglContext(sharedEglContext);
            }
        }

        // for debug log
        String key = codecConfig.getName() + (hw ? "_tex" : "_buf") + "_" + sessionId;
        ProfileManager.getSink().record(key);

        Trace.i(logTag, "register codec:" + key + "@" + w + "x" + h);

        // A nonzero return is treated as failure by the decode loop.
        return nativeDecoder.registerCodec(codecConfig.getLevel(), w, h);
    }

    /**
     * 通知渲染帧率
     */
    private void notifyCodecError(int errCode) {
        if (listener != null) {
            listener.onCodecInfoChanged(getSessionId(), errCode);
        }
    }

    /**
     * 通知分辨率改变
     */
    private void notifyResolution(int w, int h, int cameraType) {
        if (listener != null) {
            listener.onVideoSizeChanged(getSessionId(), w, h, cameraType);
        }
    }

    /**
     * 通知首帧已渲染
     */
    private void notifyStall() {
        if (listener != null) {
            listener.isChannelReady(getSessionId());
        }
    }

    /**
     * 快照结果回调
     * @param error 快照结果
     * @param data 输出快照信息
     */
    void notifySnapshotResult(boolean error, String data) {
        if (listener != null) {
            listener.onChannelStateChanged(sessionId, error, data);
        }
    }

    private long getSessionId() {
        synchronized (sessionLock) {
            return sessionId;
        }
    }

    private int getDeviceOrientation() {
        synchronized (orientationLock) {
            return deviceOrientation;
        }
    }

    private boolean isAutoRotate() {
        synchronized (autoRotateLock) {
            return autoRotate;
        }
    }

    private int getProtocolVersion() {
        synchronized (protocolLock) {
            return protocolVersion;
        }
    }

    private void startWorker() {
        // Idempotent: a second call while the worker exists returns here, so onFrameReceived can
        // call it on every frame.
        synchronized (workerLock) {
            if (workerHandler != null) {
                return;
            }
            workerThread = new HandlerThread("nrtc_video_receiver_"
                    + threadSequence.getAndAdd(1), Process.THREAD_PRIORITY_URGENT_DISPLAY);
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
            decodeLoop = new DecodeLoop();
            // Posted at the front so setupOnWorker attaches the thread checker and binds the
            // native renderer before the decode loop or any other task runs.
            workerHandler.postAtFrontOfQueue(() -> setupOnWorker());
        }

        // return all frames
        frameQueue.returnFrames(frameBuffer.flush());

        synchronized (workerLock) {
            // Re-checked because stopWorker may have run between the two locked blocks. The decode
            // loop first runs after 10 ms and the watchdog after 30 s.
            if (workerHandler != null) {
                workerHandler.postDelayed(decodeLoop, 10);
                workerHandler.postDelayed(watchdogTask, 30000L);
            }
        }
        Trace.i(logTag, getSessionId(), "start worker");
    }

    void stopWorker() {
        // stop decode loop and release on worker
        Trace.i(logTag, getSessionId(), "try stop worker");
        CountDownLatch latch = new CountDownLatch(1);
        final HandlerThread thread;
        synchronized (workerLock) {
            if(workerHandler == null) {
                Trace.i(logTag, sessionId, "worker is already stopped");
                return;
            }
            // Sets the loop's stop flag: a running loop exits after its current frame without
            // re-posting, and a queued copy returns at once.
            decodeLoop.stop(); // 自动成为僵尸任务退出
            workerHandler.removeCallbacks(watchdogTask);
            ThreadUtils.runOnThread(
                    workerHandler,
                    () -> releaseOnWorker(latch));
            // Cleared inside the lock so later posts see the worker as stopped, while the release
            // task is already queued on the old handler.
            workerHandler = null;
            thread = workerThread;
        }
        synchronized (codecLock) {
            // A new worker gets a new native session, so the codec must be registered again on its
            // first key frame.
            codecNeedsReset = true;
        }
        // Waits at most 200 ms for releaseOnWorker before quitting the thread, so a slow release
        // cannot block the caller for long.
        ThreadUtils.awaitUninterruptibly(latch, 200);
        thread.quit();
        Trace.i(logTag, getSessionId(), "stop worker done");
    }

    private void setupOnWorker() {
        // Binds the thread checker to this thread, which the checks in registerCodec and
        // DecodeLoop require, then attaches the native decoder to the session and binds a wrapper
        // for the current renderer, if any.
        threadChecker.attachThread();
        nativeDecoder.attachSession(getSessionId());

        synchronized (renderLock) {
            if (renderer != null) {
                nativeRenderer = new NativeVideoRenderer(renderer);
                nativeDecoder.setNativeRenderer(nativeRenderer.nativeVideoRenderer);
            } else {
                nativeDecoder.setNativeRenderer(0);
                if (nativeRenderer != null) {
                    nativeRenderer.dispose();
                    nativeRenderer = null;
                }
            }
        }

        synchronized (nativeRecPtrLock) {
            // Queried under nativeRecPtrLock so a concurrent setNativeRecPtr cannot change the
            // pointer mid-call.
            nativeDecoder.queryState(nativeRecPtr);
        }
    }

    private void resetNativeRenderer(CountDownLatch latch) {
        synchronized (renderLock) {
            // The native decoder is detached before the old wrapper is disposed, so it never holds
            // a disposed wrapper's handle.
            nativeDecoder.setNativeRenderer(0);
            if (nativeRenderer != null) {
                nativeRenderer.dispose();
                nativeRenderer = null;
            }
            if (renderer != null) {
                nativeRenderer = new NativeVideoRenderer(renderer);
                nativeDecoder.setNativeRenderer(nativeRenderer.nativeVideoRenderer);
            }
        }
        // Releases the setupRenderer caller only after the new binding is in place.
        latch.countDown();
    }

    private void releaseOnWorker(CountDownLatch latch) {
        // Detach the renderer, release the decoder, dispose the wrapper, release EGL, then detach
        // the thread checker so a later worker thread can attach; the latch is counted down last.
        nativeDecoder.setNativeRenderer(0);
        nativeDecoder.release();
        if (nativeRenderer != null) {
            nativeRenderer.dispose();
            nativeRenderer = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        threadChecker.detachThread();
        latch.countDown();
    }

    private void setSharedEglContext(EglBase.Context context) {
        // Called only from registerCodec on the worker; an existing EGL object is released and
        // replaced, and the native decoder gets the new context.
        if (eglBase != null) {
            Trace.e(logTag, "Egl context already set.");
            eglBase.release();
            eglBase = null;
        }
        eglBase = EglBaseFactory.create(context);
        nativeDecoder.setEglContext(eglBase.getEglBaseContext());
    }

    private boolean isKeyFrameNal(byte[] data, int offset) {
        // Requires the byte at offset + 4 to lie inside the array, otherwise the frame is not a
        // key frame.
        if (data == null || offset < 0 || offset + 4 >= data.length) {
            return false;
        }
        // The low five bits are taken; every value except 1 counts as a key frame. Example: 0x65
        // gives 5, so true; 0x41 gives 1, so false.
        byte type = (byte) (data[offset + 4] & 0x1f);
        return 0x01 != type;
    }

    private boolean isWorkerRunning() {
        synchronized (workerLock) {
            return workerHandler != null;
        }
    }

    private void postToWorker(Runnable task) {
        synchronized (workerLock) {
            // When no worker is running the task is dropped silently.
            if (workerHandler != null) {
                // remove and add to make sure loop task will be executed asap
                workerHandler.removeCallbacks(task);
                workerHandler.post(task);
            }
        }
    }

    /**
     * Blocks the caller until the callable finishes on the worker, so it must not be called from
     * the worker itself: the latch it waits on would never be counted down.
     */
    private boolean runOnWorker(Callable<Boolean> cb) {
        final BooleanResult ret = new BooleanResult();
        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (workerLock) {
            if (workerHandler == null) {
                return false;
            }
            if (! workerHandler.post(() -> runCallableTask(ret, cb, latch))) {
                return false;
            }
        }
        ThreadUtils.awaitUninterruptibly(latch);
        // Stays false when the callable threw, since the holder's default value is never
        // overwritten.
        return ret.value;
    }

    private Boolean queryNativeSession(long ptr) throws Exception {
        return Boolean.valueOf(nativeDecoder.queryState(ptr));
    }

    private static void runCallableTask(BooleanResult ret, Callable<Boolean> cb,
                                        CountDownLatch latch) {
        try {
            // An exception leaves ret.value false, and the latch is counted down on every path so
            // the waiting caller is always released.
            ret.value = (boolean) cb.call();
        } catch (Exception ignored) {
        }
        latch.countDown();
    }

    /**
     * Written on the worker and read by the waiting caller after the latch await, which orders the
     * write before the read.
     */
    class BooleanResult {
        public boolean value;
    }

    /**
     * Handles one frame per run and then re-posts itself, so other worker tasks such as renderer
     * rebinding and notifications can interleave between frames.
     */
    private class DecodeLoop implements Runnable {
        /**
         * Kept across runs; it is set to 0 whenever rendering is disabled.
         */
        private int decodeResult = -1;
        private AtomicBoolean stopped = new AtomicBoolean(false);
        void stop() {
            stopped.set(true);
        }
        @Override
        public void run() {
            threadChecker.checkIsOnValidThread();
            // The loop also ends when the buffer is empty; onFrameReceived re-posts it after the
            // next insert.
            while (!stopped.get()) {
                final VideoFrameInfo frame = frameBuffer.pop();
                if (frame == null)
                    break;

                ProfileManager.getInstance().endWithId("receive", "receive_post", String.valueOf(getSessionId()), String.valueOf(frame.frameType));

                /* Calculate rotation */
                int rotation = 0;
                if (isAutoRotate()) {
                    // Example: device orientation 90, frame rotation 0, display rotation 0 gives
                    // (270 + 0 + 0) % 360 = 270; with display rotation 90 it gives (270 + 0 + 270)
                    // % 360 = 180. Without auto-rotate the rotation is 0.
                    rotation = (360 - getDeviceOrientation() + frame.rotation
                            + (360 - VideoUtils.getDisplayRotation(context)) % 360) % 360;
                }

                // Frames with zero or negative area are returned to the pool without decoding and
                // do not trigger the first-frame notification.
                if (frame.width * frame.height <= 0) {
                    frameQueue.returnFrame(frame);
                    continue;
                }

                // One-time listener notification on the first frame with a valid size; the flag is
                // never reset, even across worker restarts.
                if (! firstFrameReadyNotified) {
                    Trace.i(logTag,"onFirstFrameReadyForDecoder ->" + sessionId);
                    if(listener != null) {
                        listener.onChannelDestroyed(getSessionId());
                    }
                    firstFrameReadyNotified = true;
                }

                // codec switching
                synchronized (codecLock) {
                    // Registration happens only on a key frame while a reset is pending; delta
                    // frames decode with whatever codec is registered. On failure, when the
                    // attempted level is one CodecPolicy.isHwDisabledLevel reports, hardware
                    // decoding is disabled process-wide and registration is retried once. The
                    // pending reset is cleared whatever the retry returns.
                    if (codecNeedsReset && frame.keyFrame) {
                        if (registerCodec(frame.width, frame.height) != 0) {
                            // failed, do compatible fall back if possible (sw decoder preferred)
                            Trace.e(logTag, getSessionId(), "register codec failed!");

                            if (CodecPolicy.isHwDisabledLevel(codecConfig.getLevel())) {
                                fallbackCount.incrementAndGet();
                                Trace.e(logTag, getSessionId(), "codec fallback to sw!");
                                CodecPolicy.setHwDecoderEnabled(false);
                                CodecPolicy.setHwDecoderBufForced(false);
                                // retry with software decoder
                                registerCodec(frame.width, frame.height);
                            }
                        }
                        codecNeedsReset = false;
                    }
                }

                // While rendering is disabled, frames are consumed without decoding but still
                // count as decoded for the statistics.
                if (isRendering()) {
                    decodeResult = nativeDecoder.decode(frame.data, frame.dataLen, frame.keyFrame, frame.width, frame.height, rotation, frame.timestamp, frame.isEncoded);
                } else {
                    decodeResult = 0;
                }

                if (decodeResult < 0) { // handle decode error
                    // Error -13 from a hardware-level codec counts a fallback, disables hardware
                    // decoding process-wide and requests a reset, so the next key frame registers
                    // again under the changed policy.
                    if (isHardwareCodec() && decodeResult == -13) {
                        fallbackCount.incrementAndGet();
                        CodecPolicy.setHwDecoderEnabled(false);
                        CodecPolicy.setHwDecoderBufForced(false);
                        synchronized (codecLock) {
                            codecNeedsReset = true;
                        }
                    }
                } else {
                    long now = System.currentTimeMillis();
                    synchronized (statisticsLock) {
                        // The first successful decode only sets the baseline. Example: threshold
                        // 400, previous decode at 1000 ms and now 1600 ms gives a 600 ms gap,
                        // which is added to the stall time.
                        if (lastDecodeTime == 0) {
                            lastDecodeTime = now;
                        }
                        if (now - lastDecodeTime > stallThresholdMs) {
                            stallDurationMs += now - lastDecodeTime;
                        }
                        ++decodedFrameCount;
                        lastDecodeTime = now;
                    }
                }

                // 返回队列frameQueue
                frameQueue.returnFrame(frame);
                // task ends if stopped
                if (! stopped.get()) {
                    // Re-posting rather than looping lets other queued worker tasks run before the
                    // next frame.
                    postToWorker(this);
                    return;
                } else {
                    break;
                }
            }
        }
    }
}
