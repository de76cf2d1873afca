package com.netease.nrtc.engine.impl;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.MediaFlags;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.monitor.ElapsedTimer;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.ForegroundMonitor;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.DeviceInfo;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements IRtcSessionCallback, NEMediaEngineSink, LocalRecorder.RecordListener,
        LocalRecorder.RecordPolicy, CodecRegistry.Callback, DeviceInfo.Monitor.Observer2, VideoEngineListener, VoiceCallback,
        AudioDeviceManager.AudioDeviceListener {

    private int  serverRecordMode;
    private boolean serverVideoRecord;
    private boolean serverAudioRecord;
    private boolean serverRecordSpeaker;
    private boolean filterEnabled;
    private WifiLock wifiLock;
    private int specialCodec;
    private boolean profileEnabled;
    private String channelName2;
    private boolean audioCallProximity;
    private int videoQuality;
    private boolean videoRotateInRendering;
    int callType;
    private int role;                       // 用户角色
    private boolean fpsReported;
    private int localAudioPriority;
    private boolean audioHighQuality;
    private boolean serverLiveRecord;
    private boolean autoPublish;
    private boolean autoSubscribe;
    private int streamMode;
    private MediaFlags autoPublisher;
    private int bitrateLevel;
    boolean multiMode;
    private AudioEffectLoader audioEffectLoader;
    private int deviceDefaultRotation;      // 视频默认方向
    private boolean fixedRotation;          // 是否使用视频方向
    private int captureOrientation;
    private int mediaFlag;
    private int fixedCropRatio;
    private int cameraId;
    private int audioTimeoutMs;
    private int frameRate;
    String anchorId;
    private RtcLiveCompositingLayout liveLayout; // 旁路直播布局
    int publishMode;

    Map<Long, PeerInfo> remoteUsers;              // 已进入的用户
    Map<Long, PeerSession> remoteStreams;
    private Map<Long, PeerInfo> lowEnergyPeers;
    NEMediaEngine mediaEngine;
    VideoEngine videoEngine2;
    VoiceEngine voiceEngine;
    private LocalRecorder recorder;
    private EglContextWrapper eglContext;
    IRtcEventHandler eventHandler;
    RtcConfig config;
    Handler mainHandler;
    private AudioDeviceManager audioDeviceManager;
    private int networkState;
    private final StatisticsMonitor monitor;
    private ConnectionStats connectionStats = new ConnectionStats();
    private final ElapsedTimer connectTimer;
    /**
     * engineStatus starts at 1. Many paths act only when it is 3.
     */
    private AtomicInteger engineStatus = new AtomicInteger(1);
    private AtomicInteger connectStatus = new AtomicInteger(0);
    private int networkType;
    private int displayRotation;           // 旋转值

    private int audioState;
    private WakeLock wakeLock;

    /**
     * This is a runnable that delivers one callback to the event handler captured at construction.
     * If that handler is null, run does nothing.
     */
    abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            if (this.handler != null) {
                this.dispatch(this.handler);
            }
        }
    }

    private Object getParameter(String key) {
        Object obj;
        StringBuilder stringBuilder;
        // 65535 matches no case in the second switch, so an unknown key falls through to the
        // default branch, which logs the key and returns null.
        char c = 65535;
        // The lookup runs in two passes. The first switch turns the key's hashCode into an index,
        // and the equals check inside each case keeps a colliding hash from matching the wrong
        // key. The second switch reads the value for that index. Any change to a key has to keep
        // its hash constant, its string and its index in step. The key must not be null, because
        // hashCode is called on it.
        switch (key.hashCode()) {
            case -2071183187:
                if (key.equals("key_server_record_speaker")) {
                    c = '\t';
                    break;
                }
                break;
            case -1999908078:
                if (key.equals("key_device_fixed_rotation")) {
                    c = 19;
                    break;
                }
                break;
            case -1979116379:
                if (key.equals("key_device_default_rotation")) {
                    c = 18;
                    break;
                }
                break;
            case -1862587763:
                if (key.equals("key_video_fps_reported")) {
                    c = 17;
                    break;
                }
                break;
            case -1791226945:
                if (key.equals("key_video_rotate_in_rending")) {
                    c = 14;
                    break;
                }
                break;
            case -1683085645:
                if (key.equals("key_video_capture_orientation")) {
                    c = ' ';
                    break;
                }
                break;
            case -1624428709:
                if (key.equals("key_video_quality")) {
                    c = '\f';
                    break;
                }
                break;
            case -1527914602:
                if (key.equals("key_device_rotation_fixed_offset")) {
                    c = 20;
                    break;
                }
                break;
            case -1460447772:
                if (key.equals("key_video_preview_quality")) {
                    c = '\r';
                    break;
                }
                break;
            case -1459623615:
                if (key.equals("key_video_supported_hw_encoder")) {
                    c = 2;
                    break;
                }
                break;
            case -1285199350:
                if (key.equals("key_video_encoder_mode")) {
                    c = 0;
                    break;
                }
                break;
            case -1156683758:
                if (key.equals("key_session_multi_mode")) {
                    c = 16;
                    break;
                }
                break;
            case -1144049993:
                if (key.equals("key_profiles_enable_on_test_server")) {
                    c = ')';
                    break;
                }
                break;
            case -830116030:
                if (key.equals("key_audio_effect_noise_suppressor")) {
                    c = 5;
                    break;
                }
                break;
            case -773145927:
                if (key.equals("key_video_transport_mirror")) {
                    c = '#';
                    break;
                }
                break;
            case -705087381:
                if (key.equals("key_video_fixed_crop_ratio")) {
                    c = '!';
                    break;
                }
                break;
            case -574756739:
                if (key.equals("key_session_multi_mode_user_role")) {
                    c = 15;
                    break;
                }
                break;
            case -454296371:
                if (key.equals("key_session_live_mode")) {
                    c = 22;
                    break;
                }
                break;
            case -334213656:
                if (key.equals("key_server_live_record")) {
                    c = 31;
                    break;
                }
                break;
            case -161968216:
                if (key.equals("key_video_frame_filter_format")) {
                    c = 26;
                    break;
                }
                break;
            case -157773497:
                if (key.equals("key_audio_call_proximity")) {
                    c = 11;
                    break;
                }
                break;
            case -137287658:
                if (key.equals("key_audio_effect_automatic_gain_control")) {
                    c = 6;
                    break;
                }
                break;
            case -112917522:
                if (key.equals("key_video_max_bitrate")) {
                    c = 21;
                    break;
                }
                break;
            case -70718756:
                if (key.equals("key_audio_playback_default_sample_rate")) {
                    c = '(';
                    break;
                }
                break;
            case 129341046:
                if (key.equals("key_server_audio_record")) {
                    c = 7;
                    break;
                }
                break;
            case 237668859:
                if (key.equals("key_audio_external_capture")) {
                    c = '$';
                    break;
                }
                break;
            case 337397166:
                if (key.equals("key_video_frame_filter")) {
                    c = 25;
                    break;
                }
                break;
            case 596167219:
                if (key.equals("key_audio_frame_filter")) {
                    c = 27;
                    break;
                }
                break;
            case 760558347:
                if (key.equals("key_audio_high_quality")) {
                    c = 30;
                    break;
                }
                break;
            case 955184389:
                if (key.equals("key_session_live_url")) {
                    c = 23;
                    break;
                }
                break;
            case 1103225839:
                if (key.equals("key_session_live_compositing_layout")) {
                    c = 29;
                    break;
                }
                break;
            case 1285247325:
                if (key.equals("key_audio_report_speaker")) {
                    c = 28;
                    break;
                }
                break;
            case 1568541233:
                if (key.equals("key_server_video_record")) {
                    c = 8;
                    break;
                }
                break;
            case 1690177641:
                if (key.equals("key_video_supported_hw_decoder")) {
                    c = 3;
                    break;
                }
                break;
            case 1823452394:
                if (key.equals("key_audio_effect_acoustic_echo_canceler")) {
                    c = 4;
                    break;
                }
                break;
            case 1873378274:
                if (key.equals("key_video_decoder_mode")) {
                    c = 1;
                    break;
                }
                break;
            case 1882245767:
                if (key.equals("key_audio_special_codec")) {
                    c = '&';
                    break;
                }
                break;
            case 2022851605:
                if (key.equals("key_audio_capture_default_sample_rate")) {
                    c = '\'';
                    break;
                }
                break;
            case 2061813685:
                if (key.equals("key_server_record_mode")) {
                    c = '\n';
                    break;
                }
                break;
            case 2083380374:
                if (key.equals("key_video_frame_rate")) {
                    c = 24;
                    break;
                }
                break;
            case 2099798764:
                if (key.equals("key_sdk_enable_gpl")) {
                    c = '%';
                    break;
                }
                break;
            case 2138662542:
                if (key.equals("key_video_local_preview_mirror")) {
                    c = '\"';
                    break;
                }
                break;
            default:
                break;
        }
        switch (c) {
            case 0:
                // When engineStatus is 3, the name comes from whether the video engine is encoding
                // in hardware right now. In any other state, getVideoCodecName answers instead.
                if (this.engineStatus.get() != 3) {
                    obj = getVideoCodecName();
                    break;
                } else if (this.videoEngine2.isHardwareEncoding()) {
                    obj = "media_codec_hardware";
                    break;
                } else {
                    obj = "media_codec_software";
                    break;
                }
            case 1:
                if (this.engineStatus.get() == 3) {
                    // In multi mode the software codec name is returned no matter which user is
                    // remote. Otherwise, while engineStatus is 3, the answer follows the decoder
                    // in use for getRemoteUserId().
                    if (this.multiMode) {
                        obj = getSoftwareCodecName();
                        break;
                    } else if (this.videoEngine2.isHardwareDecoding(getRemoteUserId())) {
                        obj = "media_codec_hardware";
                        break;
                    } else {
                        obj = "media_codec_software";
                        break;
                    }
                }
                obj = getSoftwareCodecName();
                break;
            case 2:
                obj = CodecPolicy.getSupportedHwEncoder();
                break;
            case 3:
                obj = CodecPolicy.getSupportedHwDecoder();
                break;
            case 4:
                obj = getAecMode();
                break;
            case 5:
                obj = getNsMode();
                break;
            case 6:
                obj = getAgcMode();
                break;
            case 7:
                obj = Boolean.valueOf(this.serverAudioRecord);
                break;
            case 8:
                obj = Boolean.valueOf(this.serverVideoRecord);
                break;
            case 9:
                obj = Boolean.valueOf(this.serverRecordSpeaker);
                break;
            case 10:
                obj = Integer.valueOf(this.serverRecordMode);
                break;
            case 11:
                obj = Boolean.valueOf(this.audioCallProximity);
                break;
            case 12:
                Resolution resolution = this.videoEngine2.getOutputFormat(0);
                // Before capture starts, the stored value is returned. After that, the quality is
                // derived from the current output resolution, so it can differ from what was set.
                if (!this.videoEngine2.isCaptureStarted()) {
                    obj = videoQuality;
                    break;
                } else {
                    int quality = CodecPolicy.getVideoQuality(resolution.width, resolution.height);
                    obj = quality;
                    break;
                }

            case 13:
                resolution = this.videoEngine2.getPreviewFormat();
                if (!this.videoEngine2.isCaptureStarted()) {
                    obj = localAudioPriority;
                    break;
                } else {
                    int quality = CodecPolicy.getVideoQuality(resolution.width, resolution.height);
                    obj = quality;
                    break;
                }

            case 14:
                obj = Boolean.valueOf(this.videoRotateInRendering);
                break;
            case 15:
                obj = Integer.valueOf(this.role);
                break;
            case 16:
                obj = Boolean.valueOf(this.multiMode);
                break;
            case 17:
                obj = Boolean.valueOf(this.fpsReported);
                break;
            case 18:
                obj = Integer.valueOf(this.deviceDefaultRotation);
                break;
            case 19:
                int i = 0;
                // This reports 0 unless fixedRotation is set, and in that case it reports
                // deviceDefaultRotation.
                if (this.fixedRotation) {
                    i = this.deviceDefaultRotation;
                }
                obj = Integer.valueOf(i);
                break;
            case 20:
                obj = Integer.valueOf(this.networkType);
                break;
            case 21:
                obj = Integer.valueOf(this.bitrateLevel);
                break;
            case 22:
                obj = isInChannelReady();
                break;
            case 23:
                obj = this.anchorId;
                break;
            case 24:
                resolution = this.videoEngine2.getOutputFormat(0);
                // Before capture starts, the stored frameRate is returned. After that, the answer
                // is the fps of the current output format.
                if (!this.videoEngine2.isCaptureStarted()) {
                    obj = frameRate;
                    break;
                } else {
                    int quality = resolution.fps;
                    obj = quality;
                    break;
                }

            case 25:
                obj = this.videoEngine2.getVideoFrameFilter();
                break;
            case 26:
                obj = this.videoEngine2.getVideoFrameFilterFormat();
                break;
            case 27:
                obj = this.voiceEngine.getAudioFrameFilter();
                break;
            case 28:
                obj = this.voiceEngine.isReportSpeaker();
                break;
            case 29:
                obj = this.liveLayout;
                break;
            case 30:
                obj = Boolean.valueOf(this.audioHighQuality);
                break;
            case 31:
                obj = Boolean.valueOf(this.serverLiveRecord);
                break;
            case 32:
                obj = Integer.valueOf(this.captureOrientation);
                break;
            case 33:
                obj = Integer.valueOf(this.fixedCropRatio);
                break;
            case 34:
                obj = this.videoEngine2.isLocalPreviewMirror();
                break;
            case 35:
                obj = this.videoEngine2.isTransportMirror();
                break;
            case 36:
                obj = this.voiceEngine.isExternalAudioCapture();
                break;
            case 37:
                obj = EngineConfig2.gplEnabled;
                break;
            case 38:
                obj = Integer.valueOf(this.specialCodec);
                break;
            case 39:
                obj = AudioDeviceParameters.getCaptureDefaultSampleRate();
                break;
            case 40:
                obj = AudioDeviceParameters.getPlaybackDefaultSampleRate();
                break;
            case 41:
                obj = Boolean.valueOf(this.profileEnabled);
                break;
            default:
                obj = null;
                stringBuilder = new StringBuilder();
                Trace.e("RtcEngineImpl", stringBuilder.append("get parameter [").append(key.toUpperCase()).append("] unsupported!").toString());
                break;
        }
        return obj;
    }

    private void initTraceLog() {
        int i;
        Trace.CreateTrace();
        Trace.nativeSetTraceFilter(getTraceFilter());
        // With an empty directory name, the trace is created and filtered but no log file is set.
        if (!StringUtils.isEmpty(this.channelName2)) {
            File file = new File(this.channelName2);
            // The directory is created if missing, so the trace file nrtc_sdk.log can be opened
            // inside it.
            if (!file.exists()) {
                file.mkdirs();
            }
            String traceLog = new File(this.channelName2, "nrtc_sdk.log").getAbsolutePath();
            // The last trace-file argument is true only when the app is debuggable or debug is
            // enabled, and logging is allowed.
            if ((CapabilityChecker.isAppDebuggable(EngineConfig2.appContext) || CapabilityChecker.isDebugEnabled())
                    && CapabilityChecker.isLogAllowed(EngineConfig2.appContext)) {
                i = 1;
            } else {
                i = 0;
            }
            Trace.nativeSetTraceFile(traceLog, false, i == 1 ? true : false);
        }
    }

    private void onUserLeave(final long userId, final int leaveReason) {
        // The whole teardown runs under the engine lock, so a leave cannot interleave with other
        // synchronized changes to the peer maps.
        synchronized (this) {
            Trace.i("RtcEngineImpl", new StringBuilder("onUserLeave->").append(userId).append(" #").append(leaveReason).toString());
            // A leave is ignored unless engineStatus is 3.
            if (this.engineStatus.get() == 3) {

                // The remote audio sink is detached first, so no more frames reach it while the
                // user's channels are being stopped and deleted.
                if (this.voiceEngine != null) {
                    this.voiceEngine.setRemoteAudioSink(userId, null);
                }

                // Audio is torn down before video, and each medium goes in the order playout or
                // rendering, then receive, then channel delete.
                stopVoicePlayout(userId);
                stopVoiceReceiving(userId);
                deleteVoiceChannel(userId);
                stopVideoRendering(userId);
                stopVideoReceive2(userId);
                deleteVideoChannel(userId);
                // The user is dropped from all three maps before the encode parameters are
                // recomputed, so the new parameters see the reduced peer set.
                this.remoteUsers.remove(Long.valueOf(userId));
                this.lowEnergyPeers.remove(Long.valueOf(userId));
                this.remoteStreams.remove(Long.valueOf(userId));
                updateVideoEncodeParams();

                Trace.i("RtcEngineImpl", new StringBuilder("user remained->").append(this.remoteUsers.size()).toString());
                // Without a monitor, a fresh RtcStats is sent with the user id set and -1 in
                // duration and freezeSessionRate.
                final RtcStats rtcStats = this.monitor != null ? this.monitor.getRtcStats(userId) : new RtcStats();

                if (this.monitor == null) {
                    rtcStats.uid = userId;
                    rtcStats.duration = -1;
                    rtcStats.freezeSessionRate = -1;
                }
                // The callback is posted to mainHandler and runs later, outside this lock.
                postToHandler(this.mainHandler, new EventTask(this.eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onUserLeave(userId, rtcStats, leaveReason);
                    }
                });
                return;
            }
            Trace.i("RtcEngineImpl", "status not running");
        }
    }

    private void onLoginResult2(LoginResInfo loginResInfo) {
        onReLoginResult(loginResInfo);
    }

    private void setWifiLockHeld(boolean z) {
        boolean z2 = true;
        Trace.i("RtcEngineImpl", new StringBuilder(String.valueOf(z ? "acquire" : "release")).append(" high performance wifi lock").toString());
        if (z) {
            WifiManager wifiManager = (WifiManager) EngineConfig2.appContext.getSystemService("wifi");

            if (wifiManager != null) {
                // Mode 3 asks for a high-performance Wi-Fi lock. A new lock object replaces the
                // field each time acquisition is requested.
                this.wifiLock = wifiManager.createWifiLock(3, "com.netease.nrtc::wifiLock");
                // The lock is not reference-counted, so one release frees it no matter how often
                // acquire ran.
                this.wifiLock.setReferenceCounted(false);
                if (!this.wifiLock.isHeld()) {
                    NetworkInfo.DetailedState detailed;
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();

                    // If there is no connection info, the detailed state stays null and no lock is
                    // taken.
                    if (connectionInfo != null) {
                        detailed = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
                    } else {
                        detailed = null;
                    }
                    // The lock is taken only while the supplicant state maps to OBTAINING_IPADDR
                    // or CONNECTED. In any other state the method returns without acquiring.
                    if (detailed != NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        if (detailed != NetworkInfo.DetailedState.CONNECTED) {
                            z2 = false;
                        }
                        if (!z2) {
                            return;
                        }
                    }
                    this.wifiLock.acquire();
                    return;
                }
                return;
            }
            return;
        }
        // Releasing also clears the field, so a later release request does nothing.
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
            this.wifiLock = null;
        }
    }

    private int getTraceFilter() {
        boolean z = true;
        // The result is 1 when logging is allowed, the app is debuggable or debug is enabled, and
        // filterEnabled is set. It is 2 under the same conditions without filterEnabled, and 5
        // whenever those logging conditions are not met.
        boolean z2 = (CapabilityChecker.isAppDebuggable(EngineConfig2.appContext) || CapabilityChecker.isDebugEnabled())
                && CapabilityChecker.isLogAllowed(EngineConfig2.appContext);
        int i = z2 ? 1 : 0;
        if (!this.filterEnabled || i == 0) {
            if (!z2) {
                z = false;
            }
            return !z ? 5 : 2;
        } else {
            return 1;
        }
    }

    private int queryCallState(long userId, int playerType) {
        return this.mediaEngine.subscribeVideo(userId, playerType);
    }

    private void handleLoginResult(LoginResInfo loginResInfo) {
        onLoginResult(loginResInfo);
    }

    private void setLiveUrl(String url) {
        // The feature flag is recorded only when a non-empty URL is replaced by a different one.
        // Setting the first URL, or setting the same one again, is not counted.
        if (!(TextUtils.isEmpty(this.anchorId) || this.anchorId.equals(url))) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSwitchLiveUrl);
        }
        this.anchorId = url;
        // The URL is pushed to the media engine only while engineStatus is 3. Otherwise it is only
        // stored.
        if (this.engineStatus.get() == 3) {
            this.mediaEngine.setLiveUrl(this.anchorId);
        }
    }

    /**
     * With checkConfig set, autoPublisher is reset before it is read. Otherwise its current flags
     * are used as they are.
     */
    private void updateQosStrategy(boolean checkConfig) {
        MediaFlags mediaFlag;
        if (checkConfig) {
            mediaFlag = this.autoPublisher;
            mediaFlag.reset();
        } else {
            mediaFlag = this.autoPublisher;
        }
        // Only multi mode takes publish, subscribe and stream mode from autoPublisher. Single mode
        // always publishes and subscribes with stream mode 0.
        if (this.multiMode) {
            this.autoPublish = mediaFlag.isAudioEnabled();
            this.autoSubscribe = mediaFlag.isVideoEnabled();
            this.streamMode = mediaFlag.getLevel();
        } else {
            this.autoPublish = true;
            this.autoSubscribe = true;
            this.streamMode = 0;
        }
        // publishMode 3 supports only single-stream publishing, so any other stream mode is forced
        // back to 0 and a warning is logged.
        if (this.streamMode != 0 && this.publishMode == 3) {
            this.streamMode = 0;
            Trace.w("RtcEngineImpl", -300000, " video qos strategy is screen sharing , only support PUBLISH_MODEL_SINGLE_STREAM");
        }
    }

    /**
     * The engines are constructed first, then initialised in order. If the media engine's init
     * fails, an exception is thrown before foreground monitoring starts or the voice engine is
     * created. If the voice engine's create fails, that also throws.
     */
    private void initEngines() throws RuntimeException {
        this.mediaEngine = new NEMediaEngine(this);
        this.voiceEngine = new VoiceEngine(EngineConfig2.appContext, this, this, encryptKey(this.channelName2));
        this.videoEngine2 = new VideoEngine(EngineConfig2.appContext, this, this);
        this.recorder = RecorderFactory.create();

        if (!Checker.traceFuncState(this.mediaEngine.init(), "RtcEngineImpl", "net#init")) {
            throw new RuntimeException("net engine init error");
        } else {
            ForegroundMonitor.getInstance().startMonitoring();
            if (!Checker.traceFuncState(this.voiceEngine.create(), "RtcEngineImpl", "voe#create")) {
                throw new RuntimeException("voe create error");
            } else if (this.videoEngine2 == null || Checker.traceFuncState(this.videoEngine2.create(), "RtcEngineImpl", "vie#create")) {
            }
        }
    }

    private void onUserLeaveDeferred(long userId, int leaveReason) {
        onUserLeave(userId, leaveReason);
    }

    private void initEglContext() {
        this.eglContext = EglContextWrapper.createEglContext();
        // The EGL10 context type is used when EGL14 is unsupported or the SDK is below 17, where
        // android.opengl.EGLContext is not available. Otherwise the EGL14 context is passed.
        if (!this.eglContext.isEGL14Supported() || Build.VERSION.SDK_INT < 17) {
            updateSharedEGLContext((javax.microedition.khronos.egl.EGLContext) this.eglContext.getEglContext());
        } else {
            updateSharedEGLContext((EGLContext) this.eglContext.getEglContext());
        }
    }

    private void updateOrientation(int orientation) {
        int i = 0;
        switch (orientation) {
            case 0:
                i = 0;
                break;
            case 1:
                i = 270;
                break;
            case 2:
                i = 180;
                break;
            case 3:
                i = 90;
                break;
        }
        // The orientation code maps to degrees: 0 to 0, 1 to 270, 2 to 180, 3 to 90, and any other
        // value to 0. That is added to the real-world rotation and wrapped to 0..359. For example,
        // 180 plus 270 gives 450, and 450 % 360 is 90.
        int order = (VideoUtils.surfaceRotationToRealWorldRotation(this.networkType) + i) % 360;
        // The video engine is told only when the wrapped angle differs from the stored
        // displayRotation, so repeating the same orientation is cheap. The rotation timer is reset
        // on every call, whether or not the angle changed.
        if (order != this.displayRotation) {
            this.displayRotation = order;
            Trace.i("RtcEngineImpl", new StringBuilder("orientationChanged -> ").append(this.displayRotation).toString());
            if (this.videoEngine2 != null) {
                this.videoEngine2.setDisplayRotation(this.displayRotation);
            }
        }
        VideoUtils.restDisplayRotationTime();
    }

    private void startVoicePlayout(long uid) {
        Trace.i("RtcEngineImpl", "startVoicePlayout ->" + uid);

        // Nothing is started when config is null or uid is the local user.
        if (this.config != null && this.config.userId != uid) {
            // A uid of -1 means every remote user. Each one is set up separately, and a failure
            // for one user is caught so the rest still start. Playout then begins for all users in
            // one call.
            if (uid == -1) {
                for (Long next : this.remoteUsers.keySet()) {
                    if (next != this.config.userId) {
                        try {
                            voiceEngine.setupPlayout(next);
                            voiceEngine.startReceive(next);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                voiceEngine.startPlayoutForAll();
            } else {
                voiceEngine.setupPlayout(uid);
                voiceEngine.startReceive(uid);
                voiceEngine.startPlayout(uid);
            }
        }
        Trace.i("RtcEngineImpl", "startVoicePlayout done");
    }

    // Static entry points that let other classes reach the private handlers.
    public static void invokeConnectionLost(RtcEngineImpl engine) {
        engine.handleConnectionLost();
    }

    public static void invokeError(RtcEngineImpl engine, int code) {
        engine.handleError(code);
    }

    public static void invokeVideoFormatChange(RtcEngineImpl engine, int i1, int i2, float f1, int i3) {
        engine.handleVideoFormatChange(i1, i2, f1, i3);
    }

    public static void invokeVideoResolutionChange(RtcEngineImpl engine, int i1, int i2, int i3) {
        engine.handleVideoResolutionChange(i1, i2, i3);
    }

    public static void invokeUserStateChange(RtcEngineImpl engine, int state, long userId) {
        engine.handleUserStateChange(state, userId);
    }

    public static void invokeUserUpdate(RtcEngineImpl engine, long userId) {
        engine.handleUserUpdate(userId);
    }

    public static void invokeUserLeave(RtcEngineImpl engine, long userId, int leaveReason) {
        engine.onUserLeaveDeferred(userId, leaveReason);
    }

    public static void invokeNetStatus(RtcEngineImpl engine, long userId, int status, NetStatInfo info) {
        engine.handleNetStatus(userId, status, info);
    }

    public static void invokeUserJoined(RtcEngineImpl engine, long userId, PeopleJoinInfo info) {
        engine.handleUserJoined(userId, info);
    }

    public static void invokeConnected(RtcEngineImpl engine, ConnectInfo info) {
        engine.handleConnected(info);
    }

    public static void invokeLoginResult(RtcEngineImpl engine, LoginResInfo info) {
        engine.onLoginResult2(info);
    }

    public static void invokeLiveStatus(RtcEngineImpl engine, String s, boolean z) {
        engine.handleLiveStatus(s, z);
    }

    public static void invokeActiveUsers(RtcEngineImpl engine, Set set) {
        engine.handleActiveUsers(set);
    }

    public static void invokeWarning(RtcEngineImpl engine, int code) {
        engine.handleWarning(code);
    }

    public static void invokeDeviceEvent(RtcEngineImpl engine, int event) {
        engine.handleDeviceEvent(event);
    }

    public static void invokeNetworkTypeChange(RtcEngineImpl engine, int type) {
        engine.handleNetworkTypeChange(type);
    }

    /**
     * The loader is created with this engine as its owner and then handed to the voice engine, so
     * the voice engine has to exist before this runs.
     */
    private void initAudioEffects() {
        this.audioEffectLoader = AudioEffectLoader.create(this);
        this.voiceEngine.setAudioEffectLoader(this.audioEffectLoader);
    }
}
