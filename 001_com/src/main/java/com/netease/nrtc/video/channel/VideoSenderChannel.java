/*
 * Sends one video stream to the session. Captured frames go into a one-slot pending holder on the
 * caller's thread. A task-queue worker takes the latest frame and drops it or prepares it: it
 * crops, scales, mirrors and rotates the frame, then hands it to a native encoder. The encoder's
 * callback copies the encoded bytes, packs them and passes them to the transport. Listener
 * callbacks and the public profile methods only set dirty flags under stateLock, and refreshCodec
 * applies them on the worker before encoding. frameLock guards input geometry and frame rate;
 * pendingLock guards the pending holder.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.impl.IRtcSessionCallback;
import com.netease.nrtc.monitor.MonitorEvents;
import com.netease.nrtc.monitor.QualityMonitor;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.FpsController;
import com.netease.nrtc.video.FrameEncodedCallback;
import com.netease.nrtc.video.VideoFrameInfo;
import com.netease.nrtc.video.VideoNative;
import com.netease.nrtc.video.capture.CapturedFrameInfo;
import com.netease.nrtc.video.codec.EncoderParams;
import com.netease.nrtc.video.codec.config.CodecConfig;
import com.netease.nrtc.video.coding.VideoPacketCodec.VideoPacketPacker;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.yunxin.base.thread.ThreadChecker;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements FrameEncodedCallback so the native encoder reports its output back into this object;
 * initNative registers it.
 */
class VideoSenderChannel extends VideoSender implements FrameEncodedCallback {
    private Context context;
    private final VideoSenderManager.VideoProfileType streamType;
    private final VideoSenderShared qosManager;
    private IRtcSessionCallback transport;
    private VideoNative nativeEncoder;
    /**
     * Guards frameWidth, frameHeight, frameRotation and maxFrameRate; getTargetFrameRate also
     * takes it while the caller holds stateLock, so stateLock must never be taken while holding
     * frameLock.
     */
    private final Object frameLock = new Object();
    private VideoEngineListener firstFrameListener;
    private ThreadChecker threadChecker;
    /**
     * Last input geometry seen; any difference on a new frame forces the crop size to be
     * recomputed.
     */
    private int frameWidth, frameHeight, frameRotation;
    private int maxFrameRate;
	/**
	 * sendRes holds the requested geometry and QoS scale, targetRes what the last successful
	 * registration applied; comparing them decides whether to register again.
	 */
	private EncodeResPair encodeParams = new EncodeResPair();
    /**
     * Starts true so the first frame computes a crop size.
     */
    private boolean cropChanged = true;
    /**
     * Starts true so the first refreshCodec registers a codec.
     */
    private boolean codecDirty = true;
    private CodecConfig codec = new CodecConfig(1);
    /**
     * Set by updateProfile, applied in refreshCodec, and cleared by registerCodec, which passes
     * the current rate and bitrate anyway.
     */
    private boolean bitrateDirty, frameRateDirty;
    /**
     * Zero until updateProfile sets a positive value or a non-QoS registration loads the default
     * from CodecRegistry.
     */
    private int bitrate = 0;
    private final Object stateLock = new Object();
    private final Object pendingLock = new Object();
    /**
     * Holds at most one frame; a newer frame replaces one the worker has not taken yet.
     */
    private final PendingFrame pendingFrameHolder = new PendingFrame();
	private FpsController fpsController = new FpsController("VideoSender");
	private boolean firstFrameSent = false;
	/**
	 * The first two frames that pass the codec refresh are discarded before anything is encoded.
	 */
	private int skipFrameCount = 2;
	private int cropWidth, cropHeight;
	private VideoFrameInfo encodeFrame = new VideoFrameInfo();
	/**
	 * Drops exactly one frame and then clears itself; only honoured while keyFrameInterval is -1.
	 */
	private AtomicBoolean keyFrameRequested = new AtomicBoolean(false);
	/**
	 * Drops every frame for as long as it is set; only honoured while keyFrameInterval is -1.
	 */
	private AtomicBoolean keyFrameOnceRequested = new AtomicBoolean(false);
	// send only every keyFrameInterval-th frame, -1 sends all frames
	private int keyFrameInterval = -1;
	/**
	 * frameCounter counts frames past the startup skip, sentFrameCount those handed to the
	 * encoder; release logs their difference as drops.
	 */
	private long frameCounter = 0;
	private long sentFrameCount = 0;
	/**
	 * Incremented on each hardware-to-software fallback and reset to zero whenever
	 * getEncodeStatInfo reads it.
	 */
	private AtomicInteger encodeFailCount = new AtomicInteger(0);
	/**
	 * Runs on whatever thread qosManager notifies from, so each callback only flips flags under
	 * stateLock for the worker to act on.
	 */
	private VideoSenderShared.StateListener sharedCodecListener = new VideoSenderShared.StateListener() {
		@Override
		public void onSizeChanged(int cropRatio, int cropMode) {
			// cropRatio is only logged; the next frame asks the capturer for the target resolution
			// again.
			synchronized (stateLock) {
				cropChanged = true;
				logInfo("set fixed crop ratio : " + cropRatio);
			}
		}

		@Override
		public void onProfileChanged(VideoSenderManager.VideoProfileType type, boolean prevEnabled, boolean enabled) {
			// Shared notifications cover every stream profile; only this channel's own type is
			// handled.
			if (streamType != type) {
				return;
			}
			onPublishEnabledChanged(prevEnabled, enabled);
		}

		@Override
		public void onCodecChanged(VideoSenderShared.CodecInfo codecInfo) {
			synchronized (stateLock) {
				codecDirty = true;
				logInfo("onSharedCodecInfoChanged : " + codecInfo);
			}
		}

		@Override
		public void onFlagsChanged(boolean prevEnabled, boolean enabled) {
			// Same rule as the profile case: only a change from enabled to disabled marks the
			// codec dirty.
			onSendEnabledChanged(prevEnabled, enabled);
		}
	};
   	/**
   	 * Counts frames actually passed to the transport; reported in release.
   	 */
   	private long sentPacketCount = 0;
	/**
	 * Advanced once per key frame and wrapped so it runs 1..126 then 0; it is written into each
	 * packed frame.
	 */
	private byte pictureId = 0;
	private VideoPacketPacker packetizer;
	/**
	 * Reusable buffers that grow on demand and are never shrunk.
	 */
	private byte[] frameData, packetBuffer;
	private final TaskQueue taskQueue;

	/**
	 * The queue is started before initNative runs on it, so threadChecker binds to the queue
	 * thread before any posted frame work checks it.
	 */
	VideoSenderChannel(Context context, VideoSenderManager.VideoProfileType streamType,
							   VideoSenderShared qosManager, IRtcSessionCallback transport,
							   int targetFrameRate) {
		this.context = context;
		this.streamType = streamType;
		this.qosManager = qosManager;
		this.transport = transport;
		firstFrameListener = qosManager.getController();
		taskQueue = new TaskQueue("nrtc_video_tx_" + streamType.videoType(), -8);
		packetizer = new VideoPacketPacker();
		fpsController.setTraceId(streamType.videoType());
		fpsController.setTargetFps(targetFrameRate);
		taskQueue.start();
		threadChecker = new ThreadChecker();
		nativeEncoder = new VideoNative();
		// init on the worker thread
		taskQueue.invoke(() -> initNative(qosManager, streamType));
		// The listener is added after native setup so early notifications only set flags for a
		// configured encoder.
		qosManager.addListener(sharedCodecListener);
		fpsController.markWindowStart();
	}

	/**
	 * Applies pending bitrate and frame rate first. Then it chooses the strongest work needed: a
	 * full registration if the codec is dirty or the send size changed, a QoS registration if only
	 * the scale differs from the applied one, or just a frame-rate update. A negative result tells
	 * encodeVideoFrame to drop the frame.
	 */
	private int refreshCodec(int targetW, int targetH, int surfaceRotation, boolean resetFrameRate, boolean surfaceHW) {
		threadChecker.checkIsOnValidThread();
		boolean frameRateChanged, codecChanged, qosChanged;
		// apply session params
		synchronized (stateLock) {
			// frame rate and bitrate changes are applied directly without setting codec dirty
			if (frameRateDirty) {
				applyFrameRate();
				frameRateDirty = false;
			}
			if (bitrateDirty) {
				setBitrate(bitrate);
				bitrateDirty = false;
			}
			// apply surface params
			encodeParams.getSendRes().setSize(targetW, targetH, surfaceRotation);
			if (encodeParams.isSendResChanged()) {
				codecDirty = true;
			}
			codecChanged = codecDirty;
			codecDirty = false;
			qosChanged = encodeParams.isQosChanged();
		}
		if (codecChanged) {
			return registerCodecSafe(false, surfaceHW);
		}
		if (qosChanged) {
			return registerCodecSafe(true, surfaceHW);
		}
		if (resetFrameRate) {
			return applyFrameRate();
		}
		return 0;
	}

	/**
	 * Pushes the value straight to the native encoder without re-registering.
	 */
	private void setBitrate(int bitrate) {
		threadChecker.checkIsOnValidThread();
		synchronized (stateLock) {
			nativeEncoder.setBitrate(bitrate);
		}
	}

	/**
	 * Must run on the queue thread: attachThread records the calling thread as the only one later
	 * checks accept.
	 */
	void initNative(VideoSenderShared qosManager, VideoSenderManager.VideoProfileType streamType) {
		nativeEncoder.setNativeHandle(0L);
		nativeEncoder.setEncodedCallback(this);
		nativeEncoder.setRecorder(qosManager.getRecorderValue(streamType));
		threadChecker.attachThread();
	}

	private void logInfo(String msg) {
		Trace.i("VideoSender", streamType.videoType, msg);
	}

	/**
	 * Takes the frame out under pendingLock but encodes outside it, so the capture thread can
	 * leave the next frame meanwhile. It then drops the references that setPending retained. A
	 * task that finds the holder empty, because a newer task already took the frame, does nothing.
	 */
	private void processPendingFrame(String id, CapturerController capturer, SenderRenderer sender,
									 int maxFrameRate) {
		ProfileManager.getInstance().end(id);
		VideoFrame frame = null;
		CapturedFrameInfo fi = null;
		boolean hasPending = false;
		// get input frame
		synchronized (pendingLock) {
			if (pendingFrameHolder.hasPending) {
				frame = pendingFrameHolder.frame;
				fi = pendingFrameHolder.frameInfo;
				pendingFrameHolder.hasPending = false;
				hasPending = true;
			}
		}
		// encode the input frame if any
		if (hasPending) {
			encodeVideoFrame(capturer, sender, fi, frame, maxFrameRate);
			frame.release();
			fi.release();
		}
	}

	/**
	 * Copies exactly size bytes from the start of the encoder's buffer into the reused frameData
	 * array and fills the reused encodeFrame field. The frame is packed and sent only when both
	 * sending and this profile are enabled; otherwise the copy is discarded.
	 */
	private void handleEncodedBuffer(ByteBuffer buffer, int size, int width, int height, byte flags,
									byte spatialLayer, long timestamp, int rotation,
									int encodeCostTimeMs) {
		threadChecker.checkIsOnValidThread();
		String transId = ProfileManager.getInstance().begin("send", "send_post", getVideoTypeString(), 300);
		byte[] data = frameData;
		if (data == null || data.length < size) {
			data = new byte[size];
			frameData = data;
		}
		buffer.rewind();
		buffer.limit(size);
		buffer.get(data, 0, size);

		encodeFrame.width = width;
		encodeFrame.height = height;
		encodeFrame.dataLen = size;
		encodeFrame.data = data;
		encodeFrame.flags = flags;
		// The encoder's spatialLayer argument goes into temporalLayer; the spatialLayer field is
		// filled with pictureId in sendEncodedFrame.
		encodeFrame.temporalLayer = spatialLayer;
		encodeFrame.timestamp = timestamp;
		encodeFrame.rotation = rotation;
		encodeFrame.encodeCostTimeMs = encodeCostTimeMs;
		encodeFrame.frameCaptureIntervalMs = qosManager.getFrameInterval();

        if (isEncodeEnabled()) {
			sendEncodedFrame();
		}

		ProfileManager.getInstance().end(transId);

		// The summary transaction is keyed by the frame timestamp plus the global timestamp
		// offset.
		String transId2 = String.valueOf(timestamp + EngineConfig2.timestampOffset);
		ProfileManager.getInstance().endWithId("summary", "sdk_send", getVideoTypeString(), transId2);

	}

	private void onSendEnabledChanged(boolean prev, boolean current) {
		// Only a change from enabled to disabled marks the codec dirty, so the encoder is
		// registered again when frames next flow.
		boolean disable = !current && prev;
		logInfo(" enable sending -> " + prev);
		if (disable) {
			synchronized (stateLock) {
				codecDirty = true;
			}
		}
	}

	/**
	 * Plain factory; the constructor already starts the worker thread and registers the listener.
	 */
	public static VideoSenderChannel create(Context context, VideoSenderManager.VideoProfileType streamType,
									 VideoSenderShared qosManager, IRtcSessionCallback transport,
									 int frameRate) {
		return new VideoSenderChannel(context, streamType, qosManager, transport, frameRate);
	}

	/**
	 * Runs on the worker. It applies fps dropping and tracks geometry and frame rate, computes the
	 * crop size and sends the one-time first-frame notice. It then encodes only when the profile
	 * needs conversion.
	 */
	private void encodeVideoFrame(CapturerController capturer, SenderRenderer render,
			CapturedFrameInfo frameInfo,
                                  VideoFrame frame, int frameRate) {
		threadChecker.checkIsOnValidThread();
		long timestamp = frame.getTimestampMs();
		int width = frame.getBuffer().getWidth();
		int height = frame.getBuffer().getHeight();
		int srcRotation = frame.getRotation();
		int targetW = 0, targetH = 0, targetRotation;
		boolean resetFrameRate = false, cropScaleChanged = false;
		// The fps controller counts every input, so dropped frames still show in its statistics.
		fpsController.onFrameInput();
		if (fpsController.shouldDropFrame()) {
			fpsController.onDroppedByFps();
			return;
		}

		// True when sending is on and the profile is enabled or active; otherwise only the
		// bookkeeping below runs and nothing is encoded.
		boolean enableLocalRender = needsFrameConversion();

        synchronized (frameLock) {
			if (!((frameWidth == width) &&
					(frameHeight == height) &&
					(frameRotation == srcRotation))) {
				cropScaleChanged = true;
				frameWidth = width;
				frameHeight = height;
				frameRotation = srcRotation;
			}
            // A new capture frame rate only marks that the encoder frame rate must be reapplied;
            // it does not force re-registration.
            if (this.maxFrameRate != frameRate) {
            	this.maxFrameRate = frameRate;
            	resetFrameRate = true;
			}
        }
		synchronized (stateLock) {
			if (cropChanged) {
				cropScaleChanged = true;
				cropChanged = false;
			}
		}
		// The aligned crop size is cached in cropWidth and cropHeight, so frames with unchanged
		// geometry reuse it without asking the capturer.
		if (cropScaleChanged) {
			Resolution res = capturer.getTargetResolution(streamType);
			Size targetSize = VideoUtils.scaleSizeWithAlignment(width, height, res.width, res.height);
			targetW = targetSize.getWidth();
			targetH = targetSize.getHeight();
			logInfo(String.format("sender video crop scale input (%d x %d) request (%d x %d) -> final (%d x %d)",
					width, height, res.width, res.height, targetW, targetH));
			cropWidth = targetW; cropHeight = targetH;
		} else {
			targetW = cropWidth; targetH = cropHeight;
		}
		// Fires once for the channel's lifetime, before the conversion check, so it fires even if
		// that frame is never encoded.
		if (!firstFrameSent) {
			if (firstFrameListener != null) {
				firstFrameListener.onFirstFrameSent(getSessionTag());
			}
			firstFrameSent = true;
			long frameTime = getSessionTag();
			StringBuilder msg = new StringBuilder();
			msg.append("onFirstFrameAvailable. ");
			msg.append(streamType.name());
			Trace.i("VideoSender", frameTime, msg.toString());
		}
		int encodeRot = frameInfo.getEncodeRotation();
		targetRotation = frameInfo.getSendRotation();
		// check if frame conversion needed
		if (enableLocalRender) {
			// whether surface in hardware
			boolean surfaceInHW = frame.getBuffer().getFormat() == 16;
            // The encode rotation is normalised to one turn, e.g. 450 becomes 90.
            int ret = refreshCodec(targetW, targetH, encodeRot % 360, resetFrameRate, surfaceInHW);
			if (ret < 0) {
				StringBuilder errMsg = new StringBuilder();
				errMsg.append("failed to register codec targetW: ");
				errMsg.append(targetW);
				errMsg.append(" targetH: ");
				errMsg.append(targetH);
				errMsg.append(" resetFrameRate: ");
				errMsg.append(resetFrameRate);
				errMsg.append(" surfaceHW: ");
				errMsg.append(surfaceInHW);
				logError(errMsg.toString());
				return;
			}
			if (skipFrameCount > 0) {
				skipFrameCount--;
				return;
			}
			frameCounter++;
			// frameCounter increases even for frames dropped here; with an interval of 3 only
			// counts 3, 6, 9 and so on reach the encoder.
			if (keyFrameInterval != -1 && frameCounter % keyFrameInterval != 0) {
				return;
			}
			// skip once if request once
			if (keyFrameRequested.get() && keyFrameInterval == -1) {
				keyFrameRequested.set(false);
				return;
			}
			// This flag is not cleared here, so every frame is dropped until onVideoDropFrame
			// clears it.
			if (keyFrameOnceRequested.get() && keyFrameInterval == -1) {
				return;
			}
			final String transactionId = ProfileManager.getInstance().begin("send", "encode_proc",
					getVideoTypeString(), 110);
			// Scales to the size applied at the last successful registration, not to the requested
			// sendRes size.
			int outWidth = encodeParams.getTargetRes().getAlignedWidth();
			int outHeight = encodeParams.getTargetRes().getAlignedHeight();
			VideoFrame.Buffer cropBuf = frame.getBuffer().cropAndScale(
					0, 0, width, height, outWidth, outHeight);
			// toggle mirror if needed
			boolean srcMirror = frameInfo.isMirror();
			// Each stage goes to the renderer twice, once unrotated and once with the source
			// rotation, for inspection hooks.
			VideoFrame.Buffer mirroredBuf =  cropBuf.mirror(false, srcMirror);
			render.onRotatedFrame("VideoSender_mirror_" + srcMirror, frameInfo, mirroredBuf, 0);
			render.onRotatedFrame("VideoSender_mirror_" + srcMirror, frameInfo, mirroredBuf, frame.getRotation());
			// rotate the buffer if needed
			VideoFrame.Buffer rotatedBuf = mirroredBuf.rotate(encodeRot);
			render.onRotatedFrame("VideoSender_encodeRotate_" + encodeRot, frameInfo, rotatedBuf, 0);
			render.onRotatedFrame("VideoSender_encodeRotate_" + encodeRot, frameInfo, rotatedBuf, frame.getRotation());
			// The crop and mirror buffers can be released once the rotated buffer exists; the
			// rotated buffer is owned by the new frame and released with it below.
			cropBuf.release();
			mirroredBuf.release();
			// This local frame shadows the encodeFrame field used for encoded output.
			VideoFrame encodeFrame = new VideoFrame(rotatedBuf, targetRotation, timestamp);
			render.onRotatedFrame("VideoSender_sendRotation_" + targetRotation, frameInfo, rotatedBuf, targetRotation);
			sentFrameCount++;

			ProfileManager.getInstance().end(transactionId);
			String encodeFrameTranId = String.valueOf(encodeFrame.getTimestampMs());
			ProfileManager.getInstance().beginWithId("send", "encode_frame", getVideoTypeString(),
			encodeFrameTranId,200);

			int returnValue = nativeEncoder.encode(encodeFrame);
			if (returnValue < 0) {
				// Only a hardware encoder returning -13 triggers a fallback: hardware encoding is
				// disabled in the shared policy and the codec marked dirty, so the next frame
				// registers a software codec. Other failures just lose this frame.
				if (isCurrentHardwareCodec() && returnValue == -13) {
					encodeFailCount.incrementAndGet();
					logError("encode failed, fallback to sw!");
					synchronized (stateLock) {
						CodecPolicy.setHwEncoderEnabled(false);
						CodecPolicy.setHwEncoderBufForced(false);
						codecDirty = true;
					}
				}
			}
			encodeFrame.release();
		}
	}

	private void logDebug(String msg) {
		Trace.d("VideoSender", streamType.videoType, msg);
	}

	// update video size alignment value
	private void updateAlignment(boolean surfaceHW) {
		if (isCurrentHardwareCodec() && !surfaceHW && CompatFacade.isEnabled(ConfigKeys.HW_ENCODER_ALIGNMENT_BLACKLIST)) {
			int alignment = CompatFacade.getInt(ConfigKeys.HW_ENCODER_ALIGNMENT_BLACKLIST, VideoUtils.getAlignmentDefault());
			VideoUtils.setAlignment(alignment);
			encodeParams.getSendRes().refreshAligned(alignment);
			if (alignment != VideoUtils.getAlignmentDefault()) {
				logInfo("alignment from Compat: " + alignment);
			}
		} else {
			VideoUtils.setAlignment(VideoUtils.getAlignmentDefault());
			encodeParams.getSendRes().refreshAligned(VideoUtils.getAlignmentDefault());
		}
	}

	private void onPublishEnabledChanged(boolean prev, boolean current) {
		// Same rule as for sending: only a change from enabled to disabled marks the codec dirty.
		boolean disable = !current && prev;
		logInfo("[Subscribe] enable publish -> " + prev);
		if (disable) {
			synchronized (stateLock) {
				codecDirty = true;
			}
		}
	}

	/**
	 * Fallback chain: if registration fails and the current codec is hardware, hardware encoding
	 * is disabled and registration retried. If it still fails and the codec passes
	 * hasCodecFeature, advanced codecs are turned off globally and it is retried again.
	 * isCurrentHardwareCodec sees the codec chosen by the failed attempt. The result of the last
	 * attempt is returned.
	 */
	private int registerCodecSafe(boolean pending, boolean surfaceHW) {
		logInfo("register codec safe fromQos: " + pending);
		int ret = registerCodec(pending, surfaceHW);
		if (ret != 0) {
			if (isCurrentHardwareCodec()) {
				encodeFailCount.incrementAndGet();
				logError("register codec failed, fallback to sw!");
				CodecPolicy.setHwEncoderEnabled(false);
				CodecPolicy.setHwEncoderBufForced(false);
				ret = registerCodec(pending, surfaceHW);
				if (ret != 0) {
					logError("register codec failed again!");
				}
			}
			if (ret != 0 && hasCodecFeature()) {
				EngineConfig2.advancedCodecEnabled = false;
				ret = registerCodec(pending, surfaceHW);
				if (ret != 0) {
					logError("register codec failed again!");
				}
			}
		}
		return ret;
	}

	private void logError(String msg) {
		Trace.e("VideoSender", streamType.videoType, msg);
	}

	/**
	 * Runs on the worker. It picks the codec config for the send geometry, sets alignment, and on
	 * a full registration loads the default bitrate. It builds the optional encoder parameter
	 * string, registers with the native encoder and, only on success, copies sendRes into
	 * targetRes.
	 */
	private int registerCodec(boolean fromQos, boolean surfaceHW) {
		threadChecker.checkIsOnValidThread();
		logInfo("register codec, from qos: " + fromQos);
		int ret = 0;
		int targetRate = getTargetFrameRate();
		// when register new codec, refresh egl context first
		if (surfaceHW) {
			nativeEncoder.setEglContext(qosManager.getEglContext());
		} else {
			nativeEncoder.setEglContext(null);
		}
		synchronized (stateLock) {
			VideoSenderShared.CodecInfo codecInfo = qosManager.getCodecInfo();
			int protoVer = qosManager.getProtocolVersion();
			// check pending param if apply qos result
			if (!fromQos || !encodeParams.getSendRes().isLargeEnough()) {
				if (!encodeParams.getSendRes().isLargeEnough()) {
					logWarn("pending param check failed: " + encodeParams.getSendRes().toString());
				}
				encodeParams.getSendRes().setQosScale(1);
			}

			codec = CodecPolicy.createEncoderConfig(context, codecInfo.getVideoCodecType(),
					encodeParams.getSendRes().getWidthForRotation(),
					encodeParams.getSendRes().getHeightForRotation(),
					streamType, EngineConfig2.advancedCodecEnabled);
			// Runs after selectCodec so isCurrentHardwareCodec reflects the new codec, and before the
			// sizes below are read so they use the new alignment.
			updateAlignment(surfaceHW);

			int targetWidth = encodeParams.getSendRes().getWidthForRotation();
			int targetHeight = encodeParams.getSendRes().getHeightForRotation();

			// Only a full registration replaces the bitrate with the registry default; a QoS
			// registration keeps the current one.
			if (!fromQos) {
				CodecRegistry.getInstance().updateConfig(targetWidth, targetHeight, targetRate, streamType.videoType());
				bitrate = CodecRegistry.getInstance().getBitrate(streamType.videoType());
				StringBuilder videoInfo = new StringBuilder();
				videoInfo.append("default video config:");
				videoInfo.append(targetWidth);
				videoInfo.append("x");
				videoInfo.append(targetHeight);
				videoInfo.append("@");
				videoInfo.append(targetRate);
				videoInfo.append("@");
				videoInfo.append(bitrate / 1000);
				videoInfo.append("kbps");
				logInfo(videoInfo.toString());
			}

			logDebug("register codec, pending: " + encodeParams.getSendRes().toString());
			String codecParams = "";
			int netTier = CodecPolicy.getNetworkTier();
			// Extra encoder parameters are built only for protocol version 1 or later on codecs
			// with that feature; frame skipping also needs the shared flag and a pixel level of at
			// least 4.
			if (protoVer >= 1 && codec.hasFeature(1)) {
				EncoderParams builder = new EncoderParams();
				builder.mode = 1;
				builder.frameRate = targetRate;
				builder.layerCount = 1;
				builder.frameSkip = codecInfo.isFrameSkip() &&
						CodecPolicy.pixelsToLevel(targetWidth, targetHeight) >= 4;
				codecParams = builder.build();
			}
			String codecName = codec.getName() + (surfaceHW ? "_tex" : "_buf");
			StringBuilder codecTrace = new StringBuilder();
			codecTrace.append("register codec:");
			codecTrace.append(codecName);
			codecTrace.append("@");
			codecTrace.append(targetWidth);
			codecTrace.append("x");
			codecTrace.append(targetHeight);
			codecTrace.append("@");
			codecTrace.append(targetRate);
			codecTrace.append("@");
			codecTrace.append(bitrate / 1000);
			codecTrace.append("kbps@");
			codecTrace.append(netTier);
			logInfo(codecTrace.toString());
			ret = nativeEncoder.registerSendCodec(codec.getType(), targetWidth,
					targetHeight, targetRate, bitrate, 5242880,
					netTier, codecInfo.isHighProfileSupported(), codecParams, streamType.videoType);
			if (ret < 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("registerSendCodec failed ");
				sb.append(ret);
				logError(sb.toString());
			}

			// Only success copies sendRes into targetRes; on failure targetRes keeps the old
			// geometry, so the next frame's refreshCodec sees a size change and tries again.
			if (ret == 0) {
				encodeParams.copyToTarget();
				EncodeRes applyRes = encodeParams.getTargetRes();
				logInfo("apply encode param applied: " + applyRes);
				// Only the High profile feeds the global profile sink.
				if (streamType == VideoSenderManager.VideoProfileType.High) {
					ProfileManager.getSink().setCodecName(codecName);
					ProfileManager.getSink().setResolution(applyRes.getAlignedWidth(), applyRes.getAlignedHeight());
					ProfileManager.getSink().setFrameRate(targetRate);
				}
			}
			// Cleared regardless of the result, since the registration attempt carried the current
			// rate and bitrate.
			bitrateDirty = false; frameRateDirty = false;
		}
		// Reported after leaving stateLock, with the codec type just selected.
		qosManager.putPendingBitrate(streamType, codec.getType());
		return ret;
	}

	private void logWarn(String msg) {
		Trace.w("VideoSender", streamType.videoType, msg);
	}

	/**
	 * Stricter than needsFrameConversion: an active but not enabled profile is still encoded, but
	 * its packets are not sent.
	 */
	private boolean isEncodeEnabled() {
		return qosManager.isSendEnabled() && qosManager.isProfileEnabled(streamType);
	}

	private boolean needsFrameConversion() {
		return qosManager.isSendEnabled() &&
				(qosManager.isProfileEnabled(streamType) || qosManager.isProfileActive(streamType));
	}

	/**
	 * Sends the smaller of the capture frame rate and the fps target to the native encoder, e.g.
	 * 30 and 15 give 15.
	 */
	int applyFrameRate() {
		threadChecker.checkIsOnValidThread();
		int tmpFrameRate = getTargetFrameRate();
		int ret = 0;
		synchronized (stateLock) {
			ret = nativeEncoder.setFrameRate((float) tmpFrameRate);
		}
		return ret;
	}

	private String getVideoTypeString() {
		return String.valueOf(streamType.videoType);
	}

	/**
	 * Runs on the worker from the encode callback. It stamps pictureId and the key-frame flag into
	 * the reused frame and packs it into packetBuffer with 24 spare bytes beyond the payload. It
	 * drops the frame with a log line if there is no transport or packing returns -1.
	 */
	private void sendEncodedFrame() {
		threadChecker.checkIsOnValidThread();
		int protoVersion = qosManager.getProtocolVersion();


		// With pictureId at 126, the next key frame raises it to 127, which is reset to 0.
		if (encodeFrame.flags == 1) {
			pictureId++;
			if (pictureId == 127) {
				pictureId = 0;
			}
		}

		encodeFrame.spatialLayer = pictureId;

		encodeFrame.frameSize = 0;
		encodeFrame.keyFrame = false;
		if (encodeFrame.flags == 1) {
			encodeFrame.keyFrame = true;
		}

		byte[] packetBuf = packetBuffer;
		if (packetBuf == null ||
				packetBuf.length < encodeFrame.dataLen + 24) {
			packetBuffer = new byte[encodeFrame.dataLen + 24];
		}

		int len = packetizer.pack(encodeFrame, packetBuffer, protoVersion);
		if (transport == null || len == -1) {
			StringBuilder sb = new StringBuilder();
			sb.append("send drop, len = ");
			sb.append(len);
			logError(sb.toString());
			return;
		}

		// The transport receives 2 for key frames and 1 for others, plus encode time and capture
		// interval.
		transport.sendVideoPacket(packetBuffer, len, streamType.videoType(), encodeFrame.keyFrame ? 2: 1,
				encodeFrame.encodeCostTimeMs, encodeFrame.frameCaptureIntervalMs);


		if (QualityMonitor.getInstance().shouldReport(getSessionTag(), 1)) {
			EventDispatcher.dispatch(new MonitorEvents.VideoEvent(1));
		}

		sentPacketCount++;
	}

	/**
	 * Read under stateLock because the worker replaces codec during registration.
	 */
	private boolean hasCodecFeature() {
		synchronized (stateLock) {
			return codec.hasFeature(5);
		}
	}

	private int getTargetFrameRate() {
		// Before the first frame maxFrameRate is 0, so the result is 0 until a frame sets it.
		int fpsTarget = fpsController.getTargetFps();
		int targetRate;
		synchronized (frameLock) {
			targetRate = Math.min(maxFrameRate, fpsTarget);
		}
		return targetRate;
	}

	/**
	 * The shared time offset serves as the session tag for traces and callbacks.
	 */
	private long getSessionTag() {
		return qosManager.getTimeOffset();
	}

	/**
	 * Runs on the queue thread from release, clearing the native handles before freeing the
	 * encoder.
	 */
	private void resetNative() {
		nativeEncoder.setContextHandle(0L);
		nativeEncoder.setRecorder(0L);
		nativeEncoder.release();
	}

	void stopNative() {
		nativeEncoder.stop();
	}

	@Override
	public int encodeFrame(CapturerController capturer, SenderRenderer sender,
				 com.netease.nrtc.video.processing.VideoFrameInfo frameInfo,
			VideoFrame frame, int frameRate) {
		String transId = ProfileManager.getInstance().beginMultiThread("send", "video_proc_post",
				getVideoTypeString(), 101);
		synchronized (pendingLock) {
			if (pendingFrameHolder.hasPending) {
				fpsController.onDroppedByBuffer();
				pendingFrameHolder.releasePending();
			}
			pendingFrameHolder.setPending(frame, frameInfo);
		}
		taskQueue.post(() -> processPendingFrame(transId, capturer, sender, frameRate));
		return 0;
	}

	@Override
	public Resolution realCapability(CapturerController controller) {
		int encodeWidth;
		int encodeHeight;
		synchronized (stateLock) {
			encodeWidth = encodeParams.getTargetRes().getWidthForRotation();
			encodeHeight = encodeParams.getTargetRes().getHeightForRotation();
			// prevent scale to zero size
			if (encodeWidth*encodeHeight <= 0) {
				encodeWidth = 0;
				encodeHeight = 0;
			}
		}
		return controller.adjustResolution(encodeWidth, encodeHeight);
	}

	/**
	 * Queued behind any pending frame tasks rather than run at once.
	 */
	public void stop() {
		taskQueue.post(() -> stopNative());
	}

	@Override
    public void onVideoDropFrame(int index, int option) {
		if (option == 0) {
			keyFrameRequested.set(index == 1);
		} else if (option == 1) {
			keyFrameOnceRequested.set(index == 1);
		} else {
			if (index == 1) {
				keyFrameInterval = option;
			} else if (index == 0) {
				keyFrameInterval = -1;
			}
		}
	}

	@Override
	public void updateProfile(int bitrate, int frameRate, float scale) {
		synchronized (stateLock) {
			if (bitrate > 0) {
				if (bitrate != this.bitrate) {
					this.bitrate = bitrate;
					bitrateDirty = true;
				}
			}
			if (frameRate > 0) {
				if (frameRate != getTargetFrameRate()) {
					fpsController.setTargetFps(frameRate);
					frameRateDirty = true;
				}
			}
			encodeParams.getSendRes().setQosScale(scale);
		}
	}

	@Override
	public void resetVideoProfile(boolean callback) {
		synchronized (stateLock) {
			cropChanged = callback;
		}
		fpsController.resetReportInterval();
	}

	/**
	 * A new registration starts the stream on a key frame.
	 */
	@Override
	public void forceKeyFrame() {
		synchronized (stateLock) {
			codecDirty = true;
		}
	}

	@Override
	public void refreshVideoCodec() {
        synchronized (stateLock) {
			CodecConfig current = CodecPolicy.createEncoderConfig(context, qosManager.getCodecInfo().getVideoCodecType(),
					encodeParams.getTargetRes().getWidthForRotation(),
					encodeParams.getTargetRes().getHeightForRotation(),
					streamType, EngineConfig2.advancedCodecEnabled);
			if (codec.getType() != current.getType()) {
				codecDirty = true;
				logInfo("reset video codec");
			}
		}
	}

	@Override
	public void release() {
		logInfo("dispose");
		taskQueue.invoke(() -> resetNative());
        synchronized (pendingLock) {
			pendingFrameHolder.releasePending();
		}
		qosManager.removeListener(sharedCodecListener);
		taskQueue.quit();
		long dropByQos = frameCounter - sentFrameCount;
		StringBuilder summary = new StringBuilder();
		summary.append("statistics -> (send:");
		summary.append(sentPacketCount);
		summary.append(", drop by qos:");
		summary.append(dropByQos);
		summary.append(")");
		logInfo(summary.toString());
	}

	@Override
	public boolean isCurrentHardwareCodec() {
		synchronized (stateLock) {
			return CodecPolicy.isHardwareCodec(codec.getType());
		}
	}

	@Override
	public EncodeStatInfo getEncodeStatInfo() {
		EncodeStatInfo stat = nativeEncoder.getEncodeStats();
		CodecConfig codecSafe = codec;
		if (stat != null) {
			stat.setEncodeFailCount(encodeFailCount.getAndSet(0));
			stat.setCodecType(codecSafe != null ? codecSafe.getType() : 1);
		}
		return stat;
	}

	// FrameEncodedCallback method
	@Override
	public int onEncoded(ByteBuffer buffer, int size, int width, int height, byte flags,
						byte spatialLayer, long timestamp, int rotation,
						int encodeCostTimeMs) {

		ProfileManager.getInstance().duration("duration", "encode_duration", getVideoTypeString(), 0);
		String encodeFrameTranId = String.valueOf(timestamp);
		ProfileManager.getInstance().endWithId("send", "encode_frame", getVideoTypeString(),
				encodeFrameTranId);

		threadChecker.checkIsOnValidThread();
		handleEncodedBuffer(buffer, size, width, height, flags, spatialLayer, timestamp,
				rotation, encodeCostTimeMs);
		return 0;
	}

	// send state
	private static class EncodeResPair {
		private EncodeRes sendRes = new EncodeRes();
		private EncodeRes targetRes = new EncodeRes();

		public EncodeRes getSendRes() {
			return sendRes;
		}

		public EncodeRes getTargetRes() {
			return targetRes;
		}

		boolean isSendResChanged() {
			return sendRes.differsFrom(targetRes);
		}

		boolean isQosChanged() {
			return sendRes.qosChanged(targetRes);
		}

		void copyToTarget() {
			targetRes.copyFrom(sendRes);
		}
	}

	/**
	 * Aligned sizes are the global alignment of each dimension times qosScale, e.g. 640 at scale
	 * 0.5 aligns 320.0; for 90 or 270 degree rotations width and height swap.
	 */
	private static class EncodeRes {
		private int width, height, rotation;
		private int alignedWidth, alignedHeight;
		private float qosScale = 1.0f;

		private static boolean isQuarterTurn(int rotation) {
			// The remainder keeps the sign, so -90 is not treated as a quarter turn.
			int ang = rotation % 360;
			return ang == 90 || ang == 270;
		}

		private void updateAlignedSize() {
			alignedWidth = VideoUtils.alignment(width*qosScale);
			alignedHeight = VideoUtils.alignment(height*qosScale);
		}

		private void setQosScale(float scale) {
			qosScale = scale;
			updateAlignedSize();
		}

		private void setSize(int widthScreen, int heightScreen, int screenRotation) {
			width = widthScreen;
			height = heightScreen;
			rotation = screenRotation;
			updateAlignedSize();
		}

		/**
		 * Recomputes the aligned sizes under whatever alignment VideoUtils now holds.
		 */
		private void refreshAligned(final int code) {
			updateAlignedSize();
		}

		int getWidthForRotation() {
			return isQuarterTurn(rotation) ? getAlignedHeight() : getAlignedWidth();
		}

		/**
		 * Compares raw geometry only; scale changes are caught by qosChanged using exact float
		 * comparison.
		 */
		boolean differsFrom(EncodeRes src) {
			return src.width != width || src.height != height || src.rotation != rotation;
		}

		int getHeightForRotation() {
			return isQuarterTurn(rotation) ? getAlignedWidth() : getAlignedHeight();
		}

		boolean qosChanged(EncodeRes src) {
			return src.qosScale != qosScale;
		}

		int getAlignedWidth() {
			return alignedWidth;
		}

		/**
		 * Each setter recomputes the aligned sizes, so the copy ends with sizes matching the
		 * current alignment.
		 */
		void copyFrom(EncodeRes src) {
			setQosScale(src.qosScale);
			setSize(src.width, src.height, src.rotation);
		}

		int getAlignedHeight() {
			return alignedHeight;
		}

		/**
		 * Minimum area is 32*32 = 1024 aligned pixels.
		 */
		public boolean isLargeEnough() {
			return alignedHeight*alignedWidth >= (32*32);
		}

		@Override
		public String toString() {
			return "EncodeRes{w=" + width +
					", h=" + height +
					", qos=" + qosScale +
					", ws=" + alignedWidth +
					", hs=" + alignedHeight +
					", r=" + rotation + '}';
		}
	}

	/**
	 * setPending retains both objects. processPendingFrame clears hasPending without nulling the
	 * references and releases them itself, so a later releasePending does nothing for that frame.
	 */
	private static class PendingFrame {
		private boolean hasPending;
		private VideoFrame frame;
		private CapturedFrameInfo frameInfo;

		public void releasePending() {
			if (!hasPending) {
				return;
			}
			if (frame != null) {
				frame.release();
				frame = null;
			}
			if (frameInfo != null) {
				frameInfo.release();
				frameInfo = null;
			}
			hasPending = false;
		}

		public void setPending(VideoFrame frame, CapturedFrameInfo frameInfo) {
			hasPending = true;
			this.frame = frame;
			this.frameInfo = frameInfo;
			frame.retain();
			frameInfo.retain();
		}
	}
}
