package com.netease.nrtc.engine.impl;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.debug.DebugEncodeDecodeFactory;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.event.QualityMonitor;
import com.netease.nrtc.event.channel.ChannelStatsEvent;
import com.netease.nrtc.event.engine.EngineInfoEvent;
import com.netease.nrtc.event.report.ClientInfoReporter;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.MediaFlags;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.NetworkTypes;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.ElapsedTimer;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.monitor.statistics.StreamStats;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.utility.AddressUtils;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.utility.network.ObserverHub;
import com.netease.nrtc.utility.record.DataRecorder;
import com.netease.nrtc.video.VideoEncoderConfig;
import com.netease.nrtc.video.engine.AspectRatioUtil;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.codecinst.AudioCodec;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.facade.VoiceEngineFacade;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.StringUtils;
import com.netease.yunxin.base.utils.SystemPermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Engine that runs a call: its state, its construction, and the start and stop steps for
 * voice and video sending, publishing, subscribing and logout.
 */
public class RtcEngineImpl extends IRtcEngine implements IRtcSessionCallback, NEMediaEngineSink,
        LocalRecorder.RecordListener, LocalRecorder.RecordPolicy,
        CodecRegistry.Listener,
        ObserverHub.Observer,
        VideoEngineListener,
        VoiceCallback,
        AudioDeviceManager.AudioDeviceListener {

    private static final String LOG_TAG = "RtcEngineImpl";

    /**
     * Shared by every engine instance. startVoiceSend reads it to choose the loopback value passed
     * to the codec.
     */
    private static volatile int deviceModel;

    AtomicBoolean channelActive = new AtomicBoolean(false);
    private AtomicBoolean callReady = new AtomicBoolean(false);
    private AtomicBoolean reconnectFlag = new AtomicBoolean(false);
    private AtomicInteger callCounter = new AtomicInteger(0);
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private MediaParams mediaParams;
    private int displayRotation = -1;
    private boolean videoEnabled = false;
    boolean audioStarted = false;
    int mediaFlag;
    private String appKey = "";
    private String channelName = "";
    private final StatisticsMonitor monitor;
    private final ElapsedTimer connectTimer;
    private DataRecorder logTraceManager;
    private volatile int audioCodecType = 0;
    AtomicInteger channelIndex = new AtomicInteger(-1);
    int mediaMode = 2;
    private int audioCodec = -1;
    private volatile SparseArray<StreamStats> streamStats = new SparseArray<>(3);
    int audioCodecLevel = 2;
    int callType = 3;
    private int cameraId = 3;
    int arqMode = 2;
    int audioChannels = 1;
    private boolean audioEnhance = false;
    private int networkType;
    private int networkState;
    boolean multiMode;
    private boolean fpsReported;
    private int bitrateLevel;
    private boolean fixedRotation;
    private int role;
    boolean liveMode;
    String anchorId;
    private int frameRate;
    private RtcLiveCompositingLayout liveLayout;
    private boolean audioHighQuality;
    private boolean inBackground;
    private boolean localAudioMuted;
    private boolean recordEnabled;
    private int captureOrientation;
    private int fixedCropRatio;
    private int audioTimeoutMs;
    private int encryptType;
    private int recordSetting;
    private int audioState;
    private String encryptKey;
    private boolean videoRotateInRendering;
    private boolean audioEnabled;
    private boolean videoCaptureEnabled;
    private final StatisticsMonitor.MonitorCallback monitorListener = new MonitorCallbackAdapter(this);
    int highResCount = 1;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    private AudioEffectLoader audioEffectLoader;
    Map<Long, PeerSession> remoteStreams = new ConcurrentHashMap<>(6);
    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
    volatile boolean videoPublishRequested;
    volatile boolean audioSubscribeRequested;
    private EglContextWrapper eglContext;
    private MediaFlags mediaFlags = new MediaFlags();
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;
    private int streamMode = 1;
    private int connectionType = 0;
    private INrtcDebugLocalEncodeDecodeVideo debugEncodeDecode;
    private int videoQuality = 1;
    private int localAudioPriority = 1;
    private VideoEncoderConfig videoEncoderConfig;
    private int specialCodec = 2;
    private boolean videoMirror = false;
    private boolean videoPaused;
    private boolean audioPaused;
    private boolean captureStarted;
    private int audioScene;
    private boolean audioCallProximity;
    private boolean earphoneConnected;
    private int audioRoute;
    IRtcEventHandler eventHandler;
    private String logDir;
    RtcConfig config;
    Map<Long, PeerInfo> remoteUsers;
    private Map<Long, PeerInfo> lowEnergyPeers;
    NEMediaEngine mediaEngine;
    private LocalRecorder recorder;
    private boolean recordStarted;
    VoiceEngine voiceEngine;
    private long[] speakerUids;
    private int[] speakerVolumes;
    private AudioDeviceManager audioDeviceManager;
    VideoEngine videoEngine;
    private ConnectionStats connectionStats = new ConnectionStats();
    private int captureWidth;
    private int captureHeight;
    private int callState;
    private int audioCodecSelected;
    private boolean initialized;
    private int deviceRotation;
    Handler mainHandler;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * Starts at 1. The publish and subscribe paths below act only when this holds 3.
     */
    private AtomicInteger engineStatus = new AtomicInteger(1);
    private AtomicInteger connectStatus = new AtomicInteger(0);

    /**
     * Returns -1 when no WindowManager is available. Otherwise it returns the index of the aspect
     * ratio closest to the display size.
     */
    private int getDisplayScale() {
        WindowManager windowManager = (WindowManager) EngineConfig.appContext.getSystemService(
                Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point size = new Point();
            // getRealSize (API 17 and up) includes system decoration areas. getSize, used on older
            // releases, excludes them, so the same device can map to a different ratio index.
            if (Compatibility.runningOnJellyBeanMR1OrHigher()) {
                defaultDisplay.getRealSize(size);
            } else {
                defaultDisplay.getSize(size);
            }
            int width = size.x;
            int height = size.y;
            Trace.i(LOG_TAG, "Display id " + defaultDisplay.getDisplayId() + ":" + width + "x" + height);
            return AspectRatioUtil.findClosestRatioIndex(width, height);
        }
        return -1;
    }

    private void stopAllVoicePlayout() {
        Trace.i(LOG_TAG, "stopAllVoicePlayout");
        if (voiceEngine != null)
           voiceEngine.stopPlayout();
    }

    private boolean startVoiceSend() {
        Trace.i(LOG_TAG, "startVoiceSend");
        // Must run before createCodec, which reads the channel count from the registry config this
        // call sets.
        CodecRegistry.getInstance().configure(audioHighQuality, isVideoPublishing());
        int codecType = audioCodecSelected;
        // The loopback is 60 only when the channel is ready and the compat flag is on; otherwise
        // it is 0.
        boolean shouldConfidential = isInChannelReady()
                && CompatFacade.getBoolean(CompatKeys.ELDER_HD_AUDIO_60MS, false);
        int loopback = shouldConfidential ? 60 : 0;
        // This device model always gets 80, overriding both the 60 and the 0 set above.
        if (deviceModel == 44) {
            loopback = 80;
        }
        AudioCodec codec = VoiceEngineFacade.createCodec(
                codecType, loopback, CodecRegistry.getInstance().getConfig().channelCount, audioHighQuality,
                isVideoPublishing(), true, true);
        voiceEngine.setCodec(codec);
        voiceEngine.setMuted(localAudioMuted);
        mediaEngine.setAudioCodecType(codec.codecType);
        mediaEngine.setAudioBitrate(codec.bitrate);
        mediaEngine.setAudioQualityMode(codec.sampleRate);
        // Set to 2 when isVideoPublishing() holds and 1 otherwise. It is set before startSend,
        // which reads the value back from this field.
        channelIndex.set(isVideoPublishing() ? 2 : 1);
        return Checker.traceFuncState(voiceEngine.startSend(channelIndex.get(), codec), LOG_TAG, "voe#startSend");
    }

    private boolean isVideoPublishing() {
        // True only when both high-quality audio is on and audioCodecType is 1. No video state is
        // consulted.
        return audioHighQuality && audioCodecType == 1;
    }

    private void stopVoiceSend() {
        Checker.traceFuncState(voiceEngine.stopSend(), LOG_TAG, "voe#stopSend");
    }

    private void startVideoSend() {
        Trace.i(LOG_TAG, "startVideoSend");
        // Returns without touching the video engine when video is disabled.
        if (!videoEnabled) {
            Trace.e(LOG_TAG, "video unsupported\uff01");
            return;
        }
        // The local user must already be in remoteUsers. If that entry is missing, nothing is
        // configured or sent, and nothing is logged.
        PeerInfo peerInfo = remoteUsers.get(config.userId);
        if (peerInfo != null) {
            int localVideoProtoVer = toVideoProtocolVersion(peerInfo.level);
            Trace.i(LOG_TAG, "local video protocol ver -> " + localVideoProtoVer);
            videoEngine.setProtocolVersion(config.userId, localVideoProtoVer);
            videoEngine.setFixedCropRatio(fixedCropRatio);
            videoEngine.setVideoCodecInfo(config.userId, callState, initialized, isHighQualityVideo());
            configureVideoEncoder();
            // In the background the encoder is still configured, but sending is stopped rather
            // than started.
            if (inBackground) {
                videoEngine.stopSending();
            } else {
                videoEngine.startSending();
            }
        }
    }

    private boolean isHighQualityVideo() {
        // Both mediaMode 1 and mediaMode 2 count as high quality. The default mediaMode is 2.
        return (mediaMode == 2 || mediaMode == 1);
    }

    private boolean stopVideoSend() {
        Trace.i(LOG_TAG, "stopVideoSend");
        videoEngine.stopSending();
        Trace.i(LOG_TAG, "stopVideoSend done");
        return true;
    }

    private int updateAutoPublishStatus() {
        // check status
        if (engineStatus.get() != 3) {
            return -1;
        }
        // execute action
        int result = -1001;
        StringBuilder tempLog = new StringBuilder();
        // Audiences unpublish but keep their video subscriptions. Only disabling video also
        // unsubscribes every active remote stream.
        if (isAudience() || !videoEnabled) {
            // unpublish
            if (autoPublish || videoPublishRequested) {
                result = unpublishVideo();
            }
            // unsubscribe
            if (!videoEnabled) {
                tempLog.append(" unsub: [");
                for (PeerSession remoteStream : remoteStreams.values()) {
                    if (!remoteStream.isActive()) {
                        continue;
                    }
                    int status = unsubscribeVideo(remoteStream.getUserId());
                    tempLog.append(remoteStream.getUserId()).append(":")
                            .append(status).append(" ");
                }
                tempLog.append("]");
            }
        } else {
            // try publish and subscribe
            if (autoPublish && !videoPublishRequested) {
                result = publishVideo();
            }
            if (autoSubscribe) {
                Collection<PeerSession> sessions = remoteStreams.values();
                tempLog.append(" sub: [");
                for (PeerSession session : sessions) {
                    int level = minNonZeroValue(session.getLevels());
                    // A level of -1 means no subscription is attempted for that peer.
                    if (level != -1) {
                        int status = subscribeVideo(session.getUserId(), level);
                        tempLog.append(session.getUserId()).append(":")
                                .append(status).append(" ");
                    }
                }
                tempLog.append("]");
            }
        }
        Trace.i(LOG_TAG, -300000L, "update auto publish status , " +
                "video = " + videoEnabled +
                " , audience = " + isAudience() + " , " +
                "set pub video = " + videoPublishRequested +
                " , auto pub = " + autoPublish + " , pubUnPubResult = " + result + tempLog);
        return result;
    }

    private boolean switchToVideoMode() {
        Trace.i(LOG_TAG, "switchToVideoMode");
        audioDeviceManager.setAudioMode(0);
        audioDeviceManager.setSpeakerphoneOn(false);
        // only start video when not in audience mode
        if (!isAudience()) {
            startVideoSend();
        }
        startVideoReceive(-1L);
        mediaEngine.setRtcMode(videoEnabled);
        reportNetworkState();
        return true;
    }

    private boolean switchToAudioMode() {
        Trace.i(LOG_TAG, "switchToAudioMode");
        audioDeviceManager.setSpeakerphoneOn(audioCallProximity);
        stopVideoSend();
        stopVideoPreview();
        stopVideoReceive(-1L);
        mediaEngine.setRtcMode(videoEnabled);
        reportNetworkState();
        return true;
    }

    private void reportNetworkState() {
        // The feature flag is recorded only while not logged in.
        if (!isLoggedIn()) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSwitchP2pType);
        }
    }

    private boolean initLocalRecord() {
        // Returns early when recording has already started, so repeat calls do not create a second
        // directory.
        if (recordStarted) {
            return true;
        }
        if (SystemPermissionUtils.checkWriteExternalStoragePermission(EngineConfig.appContext)) {
            // getExternalFilesDir is called again below and checked for null again, because the
            // second call can also return null.
            if (EngineConfig.appContext.getExternalFilesDir("record") != null) {
                File externalFilesDir = EngineConfig.appContext.getExternalFilesDir("record");
                String path = null;
                if (externalFilesDir != null) {
                    path = externalFilesDir.getAbsolutePath();
                }
                if (!StringUtils.isEmpty(path)) {
                    Date date = new Date();
                    // The directory name is a 14-digit local timestamp down to the second, so two
                    // calls within one second target the same path.
                    String dateString = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date);

                    File file = new File(path + "/" + dateString);
                    if (file.exists()) {
                        file.delete();
                    }

                    // mkdirs returns false when the directory still exists, for example after
                    // delete fails on a non-empty directory. In that case the method returns false
                    // without initialising the recorder.
                    if (file.mkdirs()) {
                        recorder.setRecordType(recordSetting);
                        recordStarted = recorder.init(this, this, file.getAbsolutePath());
                        return recordStarted;
                    }
                }
            } else {
                Trace.e(LOG_TAG, "init local record error: can not find dir!");
            }
        } else {
            Trace.e(LOG_TAG, "init local record error: no permission!");
        }
        return false;
    }

    private void updateVideoEncodeParams() {
        if (isInChannelReady()) {
            Resolution recordResolution = videoEngine.getSendProfile();
            Resolution previewProfile = videoEngine.getPreviewProfile();
            // remoteUsers also holds the local user, so a size above 1 means at least one other
            // party. With other parties present, the frame rate is lowered to 15 only if it is
            // above 15. When alone, the configured frameRate is applied.
            if (remoteUsers.size() > 1) {
                if (recordResolution.fps > 15) {
                    videoEngine.setVideoProfile(recordResolution.width, recordResolution.height, previewProfile.width,
                            previewProfile.height, 15);
                }
            } else {
                videoEngine.setVideoProfile(recordResolution.width, recordResolution.height, previewProfile.width,
                        previewProfile.height, frameRate);
            }
        }
    }

    private void reportClientInfo() {
        ClientInfoReporter.report(EngineConfig.appContext, config, logDir,
                createMediaEngineConfig());
    }

    private void applyMediaConfig() {
        applySetTypeConfig();
        applyAudioTimeout();
    }

    private void applySetTypeConfig() {
        if (mediaEngine != null) {
            mediaEngine.setQosParams(
                    mediaMode, (audioCodec == -1) ? 1 : audioCodec, NetworkUtils.getNetworkType(EngineConfig.appContext),
                    audioCodecType, audioHighQuality, audioChannels, callType, cameraId, audioEnhance, arqMode, frameRate);
        }
    }

    private void applyAudioTimeout() {
        // The millisecond timeout is passed in whole seconds, with integer division. For example,
        // 2500 becomes 2 and 999 becomes 0. Zero or negative values become -1.
        int timeoutSec = audioTimeoutMs > 0 ? (audioTimeoutMs / 1000) : -1;
        mediaEngine.setVideoBitrateThreshold(timeoutSec, -1);
    }

    private void tryPublishAfterLogin() {
        if (engineStatus.get() != 3) {
            Trace.e(LOG_TAG, "after login try publish , but status is :" + engineStatus.get());
            return;
        }
        // QoS strategy is updated before any publish attempt.
        updateQosStrategy(false);
        int pubResult = -1001;
        // Video is published only by non-audience users with video enabled. Audio subscription
        // does not depend on the role.
        if (!isAudience() && videoEnabled) {
            if (autoPublish || videoPublishRequested) {
                pubResult = publishVideo();
            }
        }
        int subResult = -1001;
        if (autoSubscribe || audioSubscribeRequested) {
            subResult = subscribeAudio();
        }
        Trace.i(LOG_TAG, -300000L, "after login , pub result = " + pubResult
                + ", sub audio = " + subResult + ", auto pub = " + autoPublish + ", auto "
                + "sub = " + autoSubscribe + ", pre pub = " + videoPublishRequested + ", pre sub = "
                + audioSubscribeRequested);
    }

    private void reportChannelInfo() {
        if (config == null) {
            return;
        }
        EventDispatcher.post(new ChannelStatsEvent(config.channel, QualityMonitor
                .getInstance().getSessionId(), QualityMonitor.getInstance().getUid()));
    }

    private void notifyConnectedInfo() {
        ConnectInfo connectInfo = new ConnectInfo();
        connectInfo.setAudioParameter(VoiceEngineFacade.getVoiceStreamType(multiMode));
        connectInfo.setVideoParameter((long) CodecPolicy.defaultLevel(multiMode));
        connectInfo.setVideoResolution((long) CodecPolicy.getMaxLevel(multiMode));
        connectInfo.setMyProtocolVersion(NEMediaEngine.getVersion());
        connectInfo.setOtherProtocolVersion(NEMediaEngine.getVersion());
        connectInfo.setOtherScreenResolution(0);
        connectInfo.setOtherNetType(NetworkTypes.fromValue(10));
        onConnected(connectInfo);
    }

    private void handleLogoutFinished() {
        Trace.i(LOG_TAG, "onLogoutFinished");
        // These static fields live on the media engine class, so they persist after this instance
        // is gone.
        NEMediaEngine.logoutDone = true;
        NEMediaEngine.logoutFinishTime = SystemClock.elapsedRealtime();

        if (mediaEngine != null) {
            mediaEngine.setLoggedIn(false);
        }

        // With a monitor, only markSessionConnected is called. Without one (local-only mode),
        // onLeaveChannel is posted directly with an empty SessionStats.
        if (monitor != null) {
            monitor.markSessionConnected();
        } else {
            postToHandler(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onLeaveChannel(new SessionStats());
                }
            });
        }
        // connectStatus returns to 0 on every logout, whichever branch ran above.
        connectStatus.set(0);
        Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
    }

    private long getRemoteUserId() {
        for (Long id : remoteUsers.keySet()) {
            // Returns the first id that is not the local user, or 0 when there is none.
            // ConcurrentHashMap iteration order is undefined, so with several peers any one of
            // them may be returned.
            if (id != config.userId) {
                return id;
            }
        }
        return 0L;
    }

    private void retryPublishVideo() {
        if (engineStatus.get() != 3) {
            return;
        }
        if (!isAudience()) {
            if (!videoEnabled) {
                return;
            }
            // The encoder config is still refreshed here, but nothing is published when neither
            // auto-publish nor an explicit request is set.
            if (!autoPublish && !videoPublishRequested) {
                configureVideoEncoder();
                Trace.i(LOG_TAG, -300000L, "try re publish video  , but not publish before");
                return;
            }
            int result = publishVideo();
            Trace.i(LOG_TAG, -300000L, "try re publish video  , result = " + result);
        }
    }

    public RtcEngineImpl(Context context, String appKey, String logDir, boolean debug, int logLevel,
                         RtcServerAddresses addresses, IRtcEventHandler handler) throws Exception {
        // The API level check comes first, so older devices fail with RuntimeException before the
        // arguments are checked.
        if (!Compatibility.runningOnJellyBeanOrHigher()) {
            throw new RuntimeException("Require sdk level 16 or higher!");
        }
        Checker.checkArgument(context != null, "Context is null!");
        Checker.checkArgument(handler != null, "Handler is null!");
        Checker.checkArgument(StringUtils.isNotEmpty(logDir), "Log dir is empty!");
        Checker.checkArgument(StringUtils.isNotEmpty(appKey), "App key is empty!");

        // The native library must be loaded first. initGlobalConfig sets EngineConfig.appContext,
        // which every later step reads.
        loadNativeLibrary();
        initGlobalConfig(context, appKey, debug, logLevel);

        mainHandler = new Handler(Looper.getMainLooper());
        eventHandler = handler;
        this.logDir = logDir;

        // Must follow the assignment of logDir above.
        initTraceLog();

        CapabilityChecker.checkAudio(EngineConfig.appContext);
        CapabilityChecker.checkVideo(EngineConfig.appContext);

        AddressUtils.init();
        resetState();
        channelActive.set(false);
        remoteUsers = new ConcurrentHashMap<>();
        lowEnergyPeers = new ConcurrentHashMap<>();

        // These defaults are replaced only by addresses that pass AddressUtils.isValid. A null
        // addresses object keeps them all.
        String statisticsServer = "https://statistic.live.126.net/statistic/realtime/sdkinfo";
        String compatServer = "https://lbs.netease.im/cc/nrtc/v2";
        if (addresses != null) {
            Trace.i(LOG_TAG, addresses.toString());
           if (AddressUtils.isValid(addresses.roomServer)) {
              MainAreaHelper.setRoomServer(addresses.roomServer);
           }
            if (AddressUtils.isValid(addresses.statisticsServer)) {
                statisticsServer = addresses.statisticsServer;
            }

            if (AddressUtils.isValid(addresses.functionServer)) {
                FeatureTracker.setStatisticUrl(addresses.functionServer);
            }

            if (AddressUtils.isValid(addresses.compatServer)) {
                compatServer = addresses.compatServer;
            }
        }

        // init facade and gray release
        CompatFacade.init(EngineConfig.appContext, compatServer);
        // Must follow CompatFacade.init. startVoiceSend later reads compat flags through
        // CompatFacade.
        CompatFacade.applyGrayRelease(false, EngineConfig.grayReleaseLevel);
        CodecPolicy.init();

        // init media engines
        initEngines();

        // register observers
        ObserverHub.getInstance().addObserver(this);

        setWakeLockEnabled(true);
        audioDeviceManager = AudioDeviceManager.getInstance(EngineConfig.appContext);

        // Orientation changes are forwarded to updateOrientation on this engine.
        mediaParams = new MediaParams(context, mainHandler) {
            @Override
            public void onOrientationChanged(int orientation) {
                RtcEngineImpl.this.updateOrientation(orientation);
            }
        };

        // monitor is final and assigned on both branches. In local-only mode there is no monitor,
        // and only this branch creates videoEncoderConfig. Otherwise videoEncoderConfig stays null
        // here.
        if (!EngineConfig.localOnlyMode) {
            monitor = new StatisticsMonitor(appKey, statisticsServer, monitorListener);
        } else {
            monitor = null;
            videoEncoderConfig = new VideoEncoderConfig(new VideoEngineCallback(this));
        }

        // create logTraceManager
        logTraceManager = DataRecorder.create(this.logDir);

        // init egl context
        initEglContext();

        // init audio effects
        initAudioEffects();

        debugEncodeDecode = DebugEncodeDecodeFactory.create();
        connectTimer = new ElapsedTimer();
        EventDispatcher.init(context, appKey, addresses, logDir);

        EventDispatcher.post(new EngineInfoEvent());
        Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
    }
    /**
     * A Runnable that hands the handler captured at construction to dispatch.
     */
    abstract static class EventTask implements Runnable {

        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler eventHandler) {
            handler = eventHandler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            // The handler is read once, and dispatch is skipped when it is null.
            IRtcEventHandler current = handler;
            if (current != null) {
                dispatch(current);
            }
        }
    }

}
