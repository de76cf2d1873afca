/*
 * Runs one call: it drives a NEMediaEngine for signalling and transport, a VoiceEngine, a
 * VideoEngine, a local recorder and the audio device manager, and reports their events to one
 * IRtcEventHandler through the main looper. The constructor loads the native library and creates
 * the engines. joinChannel moves engineStatus from 1 to 2, and to 3 once the login call succeeds;
 * leaveChannel takes it from 3 through 4 back to 1, and dispose releases everything. Most handlers
 * act only while engineStatus is 3. Engine callbacks are moved to the UI thread, where private
 * handlers update remoteUsers, remoteStreams and the publish and subscribe flags under the object
 * lock.
 */
package com.netease.nrtc.engine.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager.WifiLock;
import android.net.wifi.WifiManager;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager.WakeLock;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.DeviceInfo;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.debug.LocalEncodeDecodeVideoProvider;
import com.netease.nrtc.engine.rawapi.AudioCodecSupport;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcAgcConfig;
import com.netease.nrtc.engine.rawapi.RtcAgcModeChecker;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.event.audio.AudioEvent;
import com.netease.nrtc.event.audio.AudioEventType;
import com.netease.nrtc.event.channel.ChannelStatsEvent;
import com.netease.nrtc.event.device.DeviceStateEvent;
import com.netease.nrtc.event.device.DeviceStateKey;
import com.netease.nrtc.event.engine.EngineInfoEvent;
import com.netease.nrtc.event.login.LoginEvent;
import com.netease.nrtc.event.network.PublicIpEvent;
import com.netease.nrtc.event.report.ClientInfoReporter;
import com.netease.nrtc.internal.AudioProfileHelper;
import com.netease.nrtc.internal.ClientSocks5Info;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginExtraConfig;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.MediaFlags;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.ElapsedTimer;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.ForegroundMonitor;
import com.netease.nrtc.monitor.QualityMonitor;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.monitor.statistics.IntPair;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.rec.impl.RecEngine;
import com.netease.nrtc.report.api.EventTypes;
import com.netease.nrtc.report.api.SubscribeEvent;
import com.netease.nrtc.report.dispose.DisposeEvent;
import com.netease.nrtc.report.event.ParamEvent;
import com.netease.nrtc.report.event.ParamEventType;
import com.netease.nrtc.report.event.ReconnectEvent;
import com.netease.nrtc.report.frame.FirstFramePacketEvent;
import com.netease.nrtc.report.frame.FirstFrameRenderedEvent;
import com.netease.nrtc.report.mute.MuteEvent;
import com.netease.nrtc.report.mute.MuteType;
import com.netease.nrtc.report.rate.RateEvent;
import com.netease.nrtc.report.signal.SignalEvent;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.audio.IPlayAudioCallBack;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.AddressUtils;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.ConfigValidator;
import com.netease.nrtc.utility.CrashHandler;
import com.netease.nrtc.utility.HandlerHub;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.nrtc.utility.VideoProfileHelper;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.logtrace.LogTraceManager;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.VideoEncoderConfig;
import com.netease.nrtc.video.codec.config.CodecConfig;
import com.netease.nrtc.video.engine.AspectRatioUtil;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.ResolutionTable;
import com.netease.nrtc.video.engine.StreamStats;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.voice.AudioMixing;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.codecinst.AudioCodec;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.AudioEffectsPolicy;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.facade.VoiceEngineFacade;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import com.netease.yunxin.base.annotation.Privilege;
import com.netease.yunxin.base.crypto.MD5;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.FileUtils;
import com.netease.yunxin.base.utils.Size;
import com.netease.yunxin.base.utils.StringUtils;
import com.netease.yunxin.base.utils.SystemPermissionUtils;
import com.netease.yunxin.base.utils.jni.LibraryUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

/**
 * Engine that runs a call: its state, its construction, and the start and stop steps for
 * voice and video sending, publishing, subscribing and logout.
 */
public class RtcEngineImpl extends IRtcEngine implements IRtcSessionCallback, NEMediaEngineSink,
        LocalRecorder.RecordListener, LocalRecorder.RecordPolicy,
        CodecRegistry.Listener,
        NetworkMonitor.Observer,
        VideoEngineListener,
        VoiceCallback,
        AudioDeviceManager.AudioDeviceListener {

    private static final String LOG_TAG = "RtcEngineImpl";

    /**
     * Holds the lower of the local and remote protocol versions from the last first connect in
     * onConnected2. It is static, so every instance shares it. startVoiceSend uses a loopback
     * value of 80 when it is 44, values below 24 turn off high-quality audio, and it becomes the
     * local user's PeerInfo protocol version.
     */
    private static volatile int deviceModel;

    /**
     * Set to true once per join by the compareAndSet in onConnected2 and cleared by getAndSet in
     * leaveChannel. While it is false, onUserJoin buffers joins in peopleJoinInfos, and incoming
     * video frames, audio signal reports and external audio pushes are ignored.
     */
    AtomicBoolean channelActive = new AtomicBoolean(false);
    /**
     * Consumed by onLoginResult with compareAndSet(true, false). When it was true, that login
     * answer counts as the answer to the first join, so it is reported and passed to
     * onJoinedChannel. leaveChannel clears it.
     */
    private AtomicBoolean callReady = new AtomicBoolean(false);
    /**
     * Holds the return of mediaEngine.relogin() from the last tryRelogin, so true means a relogin
     * is in flight. onLoginResult consumes it to tell a relogin answer from other answers,
     * needsRelogin uses it to avoid a second login, and handleDisconnectServer skips the
     * disconnect notice while it is set.
     */
    private AtomicBoolean reconnectFlag = new AtomicBoolean(false);
    /**
     * Counts relogin attempts. tryRelogin adds one per attempt and handleDisconnectServer adds one
     * more through getAndIncrement; a 200 login and leaveChannel reset it to 0. Once it reaches 2,
     * relogins on timeout (code 101) and on disconnect reason 1 are no longer tried.
     */
    private AtomicInteger callCounter = new AtomicInteger(0);
    /**
     * Read only on a login answer with code 101: when set, a pending relogin is tried before the
     * answer reaches the event handler. A 200 login and leaveChannel clear it.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    @SuppressWarnings("FieldCanBeLocal")
    private MediaParams mediaParams;
    /**
     * Last capture rotation pushed to the video engine, in degrees. updateOrientation always
     * yields 0 to 359, so the starting -1 makes the first orientation event always apply.
     */
    private int displayRotation = -1;
    private boolean videoEnabled = false;
    boolean audioStarted = false;

    /**
     * Publish fallback option stored by setPublishFallbackOption, which refuses changes while
     * running; createMediaEngineConfig passes it as the media flag.
     */
    private int mediaFlag;
    /**
     * Starts empty and is overwritten in onLoginResult with the public IP that the login answer
     * reports. onPublicIpChange2 compares a new IP with it and asks for a relogin when they
     * differ.
     */
    private String appKey = "";
    /**
     * Last public IP for which a PublicIpEvent was dispatched; onPublicIpChange2 dispatches again
     * only for a different IP.
     */
    private String channelName = "";

    /**
     * Null in EngineConfig2.localOnlyMode, so every use checks for null. In that mode
     * handleLogoutFinished posts onLeaveChannel itself and onUserLeave builds placeholder
     * statistics.
     */
    private final StatisticsMonitor monitor;
    /**
     * Times the join: joinChannel starts it and sets EngineConfig2.initTime as base time, a 200
     * login stops it, and its start offset, duration and total duration go to the login report and
     * to onJoinedChannel.
     */
    private final ElapsedTimer connectTimer;
    private LogTraceManager logTraceManager;
    /**
     * Set only by setChannelProfile, to 0 or 1. isVideoPublishing is true only when this is 1 and
     * audioHighQuality is set; the value also goes to setQosParams.
     */
    private volatile int audioCodecType = 0;
    /**
     * Voice send channel: -1 after clearChannelState, then 2 or 1 from startVoiceSend depending on
     * isVideoPublishing.
     */
    AtomicInteger channelIndex = new AtomicInteger(-1);
    /**
     * Passed to setQosParams; isHighQualityVideo treats 1 and 2 as high quality.
     */
    int mediaMode = 2;
    /**
     * Fallback audio stream type from initDefaultCodecs; applySetTypeConfig sends 1 in its place
     * while it is still -1.
     */
    private int audioCodec = -1;
    private volatile SparseArray<StreamStats> streamStats = new SparseArray<>(3);
    /**
     * Audio jitter buffer type for createMediaEngineConfig: 2 by default, 1 when
     * EngineConfig2.useLiveRole is set, and the JITTER_TYPE compat value wins over both in
     * applyConfig.
     */
    int audioCodecLevel = 2;
    /**
     * Overridden by the VIDEO_TURN_OFF compat value in applyConfig and passed to setQosParams; the
     * log calls it qosTurnOffVideo.
     */
    int callType = 3;
    /**
     * Overridden by the MIN_KEEP_MODE compat value in applyConfig and passed to setQosParams; the
     * log calls it qosMinKeepAudioMode.
     */
    private int cameraId = 3;
    /**
     * ARQ mode for setQosParams, overridden by the ARQ_MODE compat value in applyConfig.
     */
    int arqMode = 2;
    /**
     * Overridden by the INIT_BITRATE compat value in applyConfig and passed to setQosParams; the
     * log calls it qosVideoInitBitrateMode.
     */
    int audioChannels = 1;
    /**
     * True only when the MUSIC_QOS compat value is 0; passed to setQosParams.
     */
    private boolean audioEnhance = false;

    /**
     * Set by key_device_rotation_fixed_offset and returned by getParameter for that key.
     * updateOrientation converts it with surfaceRotationToRealWorldRotation and adds it to the
     * display rotation.
     */
    private int networkType;


    /**
     * Highest encode resolution level from the connect info, set in onConnected2.
     * computeVideoConfig treats 0 as no limit and otherwise takes the smaller of this and the
     * estimated level.
     */
    private int networkState;
    /**
     * 是否是多人模式
     */
    boolean multiMode;                       // 用户角色
    /**
     * When set, onCodecInfoChanged forwards fps reports to onVideoFpsReported; otherwise they are
     * dropped.
     */
    private boolean fpsReported;
    /**
     * Sent as the video parameter in createMediaEngineConfig; resetState sets it to 0.
     */
    private int bitrateLevel;      // 视频默认方向
    /**
     * Set by key_device_fixed_rotation. While it is set, enableVideo does not start orientation
     * tracking, and getParameter for that key returns deviceDefaultRotation instead of 0.
     */
    private boolean fixedRotation;
    /**
     * 角色
     */
    private int role;
    /**
     * Together with multiMode it makes isMultiLiveMode true and marks this client as bypass host
     * in createMediaEngineConfig.
     */
    boolean liveMode;
    /**
     * Holds the live push URL from key_session_live_url. A non-empty value turns on bypass
     * streaming in createMediaEngineConfig; an empty one makes setAsMainArea answer 301.
     */
    String anchorId;
    /**
     * Capture and publish frame rate, 15 after resetState. key_video_frame_rate changes it only
     * while not running, and updateVideoEncodeParams may send 15 instead without changing the
     * field.
     */
    private int frameRate;
    /**
     * Live compositing layout; when set, its mode and extra info go into the media engine config.
     */
    private RtcLiveCompositingLayout liveLayout;
    /**
     * Requested high-quality audio. onConnected2 clears it when deviceModel is below 24, and
     * onLoginResult keeps it only if the login answer marks the sample rate legal and the voice
     * engine supports it.
     */
    private boolean audioHighQuality;

    /**
     * Local video mute flag from muteLocalVideoStream. While it is set, startVideoSend stops
     * sending instead of starting, getLoginErrorCode refuses publishing with -100, and
     * localVideoStreamMuted returns it.
     */
    private boolean inBackground;
    /**
     * Local audio mute, reapplied to the voice engine each time startVoiceSend sets a new codec.
     */
    private boolean localAudioMuted;
    private boolean recordEnabled;          // 是否使用视频方向
    /**
     * Surface rotation from key_video_capture_orientation, -1 after resetState.
     */
    private int captureOrientation;
    /**
     * Crop ratio sent to the video engine when the key is set and again in startVideoSend.
     */
    private int fixedCropRatio;
    /**
     * Set by key_video_max_bitrate and read back by getParameter. applyAudioTimeout divides it by
     * 1000: 1500 gives 1, 800 gives 0, and 0 or less gives -1.
     */
    private int audioTimeoutMs;

    // encrypt config
    private int encryptType;
    /**
     * 录制类型
     */
    private int recordSetting;           // 旋转值

    /**
     * Sent as the audio parameter in createMediaEngineConfig; resetState sets it to 0.
     */
    private int audioState;
    /**
     * Key from key_video_encrypt_key, sent in the login extra config and written to the log only
     * as a mask.
     */
    private String encryptKey;
    /**
     * Whether remote video is rotated while rendering; true after resetState, and pushed to the
     * video engine in applyConfig and whenever the key is set.
     */
    private boolean videoRotateInRendering;

    // audio/video state
    private boolean audioEnabled;
    private boolean videoCaptureEnabled;
    /**
     * Adapter handed to StatisticsMonitor so its events reach this engine.
     */
    private final StatisticsMonitor.MonitorCallback monitorListener = new MonitorCallbackAdapter(this);
    /**
     * high_res_count from the key_local_encode_decode_video JSON, passed to
     * debugEncodeDecode.prepare.
     */
    int highResCount = 1;
    /**
     * Joins that arrive before channelActive is set; onConnected2 replays each through
     * onPeopleJoined and then clears the buffer.
     */
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    private AudioEffectLoader audioEffectLoader;
    /**
     * Per-peer video state keyed by uid: updatePeerInfo stores published levels and the subscribed
     * type, and the subscription and recording checks read it.
     */
    Map<Long, PeerSession> remoteStreams = new ConcurrentHashMap<>(6);
    /**
     * Local streams that remote users subscribe to. Every access locks the list itself, since
     * onRemoteSubscribeCallback, onPublishVideoResult and clearChannelState can run on different
     * threads.
     */
    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
    /**
     * Read together with autoPublish: when set, tryPublishAfterLogin and retryPublishVideo publish
     * even with auto publish off, and updateAutoPublishStatus unpublishes when it is set.
     */
    volatile boolean videoPublishRequested;
    /**
     * When set, tryPublishAfterLogin subscribes active audio even with auto subscribe off.
     */
    volatile boolean audioSubscribeRequested;


    /**
     * Default EGL context from initEglContext. It is released and dropped when the app passes a
     * different shared context, and released in dispose if still held.
     */
    private EglContextWrapper eglContext;
    private MediaFlags mediaFlags = new MediaFlags();
    /**
     * autoPublish and autoSubscribe are recomputed by updateQosStrategy from autoPublisher in
     * multi mode and forced to true outside it.
     */
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;
    /**
     * 1 adds a low stream (type 2) next to the main one in startVideoPublish; 0 is single stream.
     * updateQosStrategy sets it.
     */
    private int streamMode = 1;
    /**
     * getCallErrorCode refuses manual subscription calls with -1 when this equals 70.
     */
    private int connectionType = 0;
    /**
     * Debug local encode and decode provider; it can take over outgoing frames and remote
     * key-frame requests before the media engine sees them.
     */
    private INrtcDebugLocalEncodeDecodeVideo debugEncodeDecode;
    /**
     * Encode quality level; resetState sets it to 0, key_video_quality changes it, and
     * CodecPolicy.levelToCodec turns it into a resolution level.
     */
    private int videoQuality = 1;
    /**
     * Preview quality level from key_video_preview_quality; 0 means the preview follows the encode
     * quality. updateVideoLevel raises it to videoQuality when the encode level would be higher.
     */
    private int localAudioPriority = 1;
    /**
     * Created only in localOnlyMode; onConnected2 applies it, sendVideoPacket feeds it frame sizes
     * and reportEncodeStats reads stream ids from it.
     */
    private VideoEncoderConfig videoEncoderConfig;
    /**
     * Audio stream type forced by key_audio_special_codec. onConnected2 uses it instead of the
     * default for any value other than -1, and resetState sets it to 0.
     */
    private int specialCodec = 2;
    private boolean videoMirror = false;
    private boolean videoPaused;
    private boolean audioPaused;
    private boolean captureStarted;
    private int audioScene;
    /**
     * From key_audio_call_proximity; it sets proximity sensing for audio-only calls and the
     * speakerphone state when switching to audio mode.
     */
    private boolean audioCallProximity;
    private boolean earphoneConnected;
    private int audioRoute;
    /**
     * rtc callback
     */
    IRtcEventHandler eventHandler;
    /**
     * Log directory; also the parent of the audio_dump folder made by encryptKey(String).
     */
    private String logDir;
    /**
     * rtc config配置
     */
    RtcConfig config;
    /**
     * 所有房间内用户列表
     */
    Map<Long, PeerInfo> remoteUsers;
    /**
     * Peers whose join info reports energyMode 0; kept in step with remoteUsers on join and leave.
     */
    private Map<Long, PeerInfo> lowEnergyPeers;
    /**
     * 媒体引擎
     */
    NEMediaEngine mediaEngine;//是否开启视频
    /**
     * 本地录制工具
     */
    private LocalRecorder recorder;
    private boolean recordStarted;
    /**
     * 音频引擎
     */
    VoiceEngine voiceEngine;

    // for audio/video relative
    private long[] speakerUids;
    /**
     * speakerUids and speakerVolumes are reused between speaker reports; onReportSpeaker posts
     * clones of them.
     */
    private int[] speakerVolumes;
    /**
     * 音频设备管理器
     */
    private AudioDeviceManager audioDeviceManager;


    /**
     * Chooses video levels from network estimates: estimateLevel for sending and
     * privilegeDecodeResolution for decoding, limited by the config's limitVideoQuality.
     */
    private ConnectionStats connectionStats = new ConnectionStats();
    private int captureWidth;
    private int captureHeight;
    /**
     * Video codec index from the connect info, forced to 5 when it differs. allowsPair registers a
     * recording with the video engine only when it is 5.
     */
    private volatile int callState;
    /**
     * Audio codec chosen in onConnected2 by confirmCodec, or 4 when that choice is unsupported;
     * startVoiceSend builds the codec from it.
     */
    private int audioCodecSelected;
    private boolean initialized;
    private int deviceRotation;

    /**
     * Main-looper handler for every EventTask and relogin callback.
     */
    Handler mainHandler;

    /**
     * The constructor takes this lock through setWakeLockEnabled(true) and dispose releases it
     * with setWakeLockEnabled(false).
     */
    private WifiManager.WifiLock wifiLock;

    // context to operate lock
    private WakeLock wakeLock;
    /**
     * Engine life cycle: 1 idle, 2 joining, 3 running, 4 leaving. joinChannel and leaveChannel
     * move it with compareAndSet, so a join only starts from 1 and a leave only from 3.
     */
    private AtomicInteger engineStatus = new AtomicInteger(1);//engine 状态
    /**
     * Signalling state for getConnectStatus: 0 after logout or dispose, 1 while joining, 2 once
     * connected, 3 after a relogin is sent or a new login config is set, 4 on login failure or
     * server disconnect.
     */
    private AtomicInteger connectStatus = new AtomicInteger(0);

    /**
     * Gets the default display size (getRealSize on API 17 and later, which includes the system
     * bars) and returns the index of the closest aspect ratio from AspectRatioUtil, or -1 without
     * a window manager. createMediaEngineConfig sends it as the screen resolution.
     */
    private int getDisplayScale() {
        WindowManager windowManager = (WindowManager) EngineConfig2.appContext.getSystemService(
                Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point size = new Point();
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

    /**
     * Configures the audio codec registry, builds a codec from audioCodecSelected and starts voice
     * sending. The loopback value is 0, 60 in multi-live mode with the HD_AUDIO_60MS compat flag,
     * and 80 whenever deviceModel is 44, which overrides the 60. The codec's type, bitrate and
     * sample rate also go to the media engine so both sides agree. Returns the traced result of
     * voiceEngine.startSend; callers post device event 3002 when it is false.
     */
    private boolean startVoiceSend() {
        Trace.i(LOG_TAG, "startVoiceSend");
        CodecRegistry.getInstance().configure(audioHighQuality, isVideoPublishing());
        int codecType = audioCodecSelected;
        boolean shouldConfidential = isMultiLiveMode()
                && CompatFacade.getBoolean(ConfigKeys.HD_AUDIO_60MS, false);
        int loopback = shouldConfidential ? 60 : 0;
        if (deviceModel == 44) {
            loopback = 80;
        }
        AudioCodec codec = VoiceEngineFacade.createCodec(
                codecType, loopback, CodecRegistry.getInstance().getConfig().channelCount, audioHighQuality,
                isVideoPublishing(), true, true);
        voiceEngine.setCodec(codec);
        // A new codec is set on every start, so the current mute state is reapplied here.
        voiceEngine.setMuted(localAudioMuted);
        mediaEngine.setAudioCodecType(codec.codecType);
        mediaEngine.setAudioBitrate(codec.bitrate);
        mediaEngine.setAudioQualityMode(codec.sampleRate);
        // Channel 2 with isVideoPublishing, else 1; the same value is then passed to startSend.
        channelIndex.set(isVideoPublishing() ? 2 : 1);
        return Checker.traceFuncState(voiceEngine.startSend(channelIndex.get(), codec), LOG_TAG, "voe#startSend");
    }

    /**
     * True only when high-quality audio is on and the channel profile kept in audioCodecType is 1;
     * startVoiceSend uses it for the registry, the codec and the channel index.
     */
    private boolean isVideoPublishing() {
        return audioHighQuality && audioCodecType == 1;
    }

    private void stopVoiceSend() {
        Checker.traceFuncState(voiceEngine.stopSend(), LOG_TAG, "voe#stopSend");
    }

    /**
     * Starts local video sending. It needs videoEnabled and the local PeerInfo that onConnected2
     * puts into remoteUsers, so before the first connect it does nothing. It sets the protocol
     * compat level, crop ratio and codec info, reconfigures the encoder, and then starts sending
     * unless local video is muted.
     */
    private void startVideoSend() {
        Trace.i(LOG_TAG, "startVideoSend");
        if (!videoEnabled) {
            Trace.e(LOG_TAG, "video unsupported\uff01");
            return;
        }
        PeerInfo peerInfo = remoteUsers.get(config.userId);
        if (peerInfo != null) {
            // toCompatLevel maps the protocol version to 0, 1 or 2; a local version of 40 gives
            // level 2.
            int localVideoProtoVer = toCompatLevel(peerInfo.protocolVersion);
            Trace.i(LOG_TAG, "local video protocol ver -> " + localVideoProtoVer);
            videoEngine2.setProtocolVersion(config.userId, localVideoProtoVer);
            videoEngine2.setFixedCropRatio(fixedCropRatio);
            videoEngine2.setVideoCodecInfo(config.userId, callState, initialized, isHighQualityVideo());
            configureVideoEncoder();
            if (inBackground) {
                videoEngine2.stopSending();
            } else {
                videoEngine2.startSending();
            }
        }
    }

    private boolean isHighQualityVideo() {
        return (mediaMode == 2 || mediaMode == 1);
    }

    private boolean stopVideoSend() {
        Trace.i(LOG_TAG, "stopVideoSend");
        videoEngine2.stopSending();
        Trace.i(LOG_TAG, "stopVideoSend done");
        return true;
    }

    /**
     * Brings publishing and subscribing in line with the current role and video switch after
     * enableVideo, disableVideo or setRole. Returns -1 when not running, -1001 when no publish or
     * unpublish was tried, otherwise the result of that call; subscription results are only
     * logged.
     */
    private int updateAutoPublishStatus() {
        // check status
        if (engineStatus.get() != 3) {
            return -1;
        }
        // execute action
        int result = -1001;
        StringBuilder tempLog = new StringBuilder();
        // An audience in multi mode, or video off: unpublish when publishing could be active, and
        // with video off also unsubscribe every active remote stream.
        if (isMultiModeDefaultRole() || !videoEnabled) {
            // unpublish
            if (autoPublish || videoPublishRequested) {
                result = stopMediaEngine();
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
                // A host with video on publishes only when auto publish is on and no explicit
                // request is pending.
                result = startVideoPublish();
            }
            // With auto subscribe, each remote stream is subscribed at its smallest published
            // level.
            if (autoSubscribe) {
                Collection<PeerSession> sessions = remoteStreams.values();
                tempLog.append(" sub: [");
                for (PeerSession session : sessions) {
                    // minNonZeroValue returns -1 for a peer with no published levels, so that peer
                    // is skipped.
                    int level = minNonZeroValue(session.getLevels());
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
                " , audience = " + isMultiModeDefaultRole() + " , " +
                "set pub video = " + videoPublishRequested +
                " , auto pub = " + autoPublish + " , pubUnPubResult = " + result + tempLog);
        return result;
    }

    /**
     * Switches a running call to video: audio mode 0, speakerphone off, local sending only for a
     * host, receiving for every user (-1), then the media engine learns the new mode.
     */
    private boolean switchToVideoMode() {
        Trace.i(LOG_TAG, "switchToVideoMode");
        audioDeviceManager.setAudioMode(0);
        audioDeviceManager.setSpeakerphoneOn(false);
        // only start video when not in audience mode
        if (!isMultiModeDefaultRole()) {
            startVideoSend();
        }
        startVideoReceive(-1L);
        mediaEngine.setRtcMode(videoEnabled);
        reportNetworkState();
        return true;
    }

    /**
     * Switches a running call to audio only: speakerphone follows audioCallProximity, then local
     * sending, preview and all remote receiving stop, and the media engine learns the new mode.
     */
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

    /**
     * Records the P2P switch feature only outside multi mode, since isLoggedIn returns multiMode.
     */
    private void reportNetworkState() {
        if (!isLoggedIn()) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSwitchP2pType);
        }
    }

    /**
     * Prepares the recorder once: later calls return true while recordStarted is set. It needs
     * write permission and the app's external record folder, creates a sub-folder named by the
     * current time as yyyyMMddHHmmss, and initializes the recorder there with this engine as
     * listener and policy. Returns false when permission, folder or mkdirs fail.
     */
    private boolean initLocalRecord() {
        if (recordStarted) {
            return true;
        }
        if (SystemPermissionUtils.checkWriteExternalStoragePermission(EngineConfig2.appContext)) {
            if (EngineConfig2.appContext.getExternalFilesDir("record") != null) {
                File externalFilesDir = EngineConfig2.appContext.getExternalFilesDir("record");
                String path = null;
                if (externalFilesDir != null) {
                    path = externalFilesDir.getAbsolutePath();
                }
                if (!StringUtils.isEmpty(path)) {
                    Date date = new Date();
                    String dateString = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date);

                    File file = new File(path + "/" + dateString);
                    // An existing entry with this name is deleted first; if it is still there,
                    // mkdirs returns false and recording does not start.
                    if (file.exists()) {
                        file.delete();
                    }

                    if (file.mkdirs()) {
                        recorder.setAudioType2(recordSetting);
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

    /**
     * Only in multi-live mode. remoteUsers holds the local user after connect, so more than one
     * entry means a remote peer is present, and then a send rate above 15 fps is capped at 15;
     * alone, frameRate is restored. Example: local user plus one peer gives size 2, so 24 fps
     * becomes 15.
     */
    private void updateVideoEncodeParams() {
        if (isMultiLiveMode()) {
            Resolution recordResolution = videoEngine2.getSendProfile();
            Resolution previewProfile = videoEngine2.getPreviewProfile();
            if (remoteUsers.size() > 1) {
                if (recordResolution.fps > 15) {
                    videoEngine2.setVideoProfile(recordResolution.width, recordResolution.height, previewProfile.width,
                            previewProfile.height, 15);
                }
            } else {
                videoEngine2.setVideoProfile(recordResolution.width, recordResolution.height, previewProfile.width,
                        previewProfile.height, frameRate);
            }
        }
    }

    private void reportClientInfo() {
        ClientInfoReporter.report(EngineConfig2.appContext, config, logDir,
                createMediaEngineConfig());
    }

    /**
     * Pushes the QoS parameters and then the audioTimeoutMs threshold; called from loginEngine and
     * setVideoQualityStrategy.
     */
    private void applyMediaConfig() {
        applySetTypeConfig();
        applyAudioTimeout();
    }

    private void applySetTypeConfig() {
        if (mediaEngine != null) {
            // audioCodec -1 means no default was set yet, so 1 is sent in its place.
            mediaEngine.setQosParams(
                    mediaMode, (audioCodec == -1) ? 1 : audioCodec, NetworkUtils.getNetworkType(EngineConfig2.appContext),
                    audioCodecType, audioHighQuality, audioChannels, callType, cameraId, audioEnhance, arqMode, frameRate);
        }
    }

    /**
     * Converts audioTimeoutMs to whole seconds for setVideoBitrateThreshold, with -1 when it is
     * not positive.
     */
    private void applyAudioTimeout() {
        int timeoutSec = audioTimeoutMs > 0 ? (audioTimeoutMs / 1000) : -1;
        mediaEngine.setVideoBitrateThreshold(timeoutSec, -1);
    }

    /**
     * After a connect or a successful relogin, re-derives the auto flags from autoPublisher
     * without resetting it, publishes video for a host with video on when auto publish or a
     * request asks for it, and subscribes active audio when auto subscribe or a request asks for
     * it. -1001 in the log means that call was not tried.
     */
    private void tryPublishAfterLogin() {
        if (engineStatus.get() != 3) {
            Trace.e(LOG_TAG, "after login try publish , but status is :" + engineStatus.get());
            return;
        }
        updateQosStrategy(false);
        int pubResult = -1001;
        if (!isMultiModeDefaultRole() && videoEnabled) {
            if (autoPublish || videoPublishRequested) {
                pubResult = startVideoPublish();
            }
        }
        int subResult = -1001;
        if (autoSubscribe || audioSubscribeRequested) {
            subResult = mediaEngine.subscribeActiveAudio();
        }
        Trace.i(LOG_TAG, -300000L, "after login , pub result = " + pubResult
                + ", sub audio = " + subResult + ", auto pub = " + autoPublish + ", auto "
                + "sub = " + autoSubscribe + ", pre pub = " + videoPublishRequested + ", pre sub = "
                + audioSubscribeRequested);
    }

    /**
     * Dispatches the channel, session id and uid; nothing happens before a config exists.
     */
    private void reportChannelInfo() {
        if (config == null) {
            return;
        }
        EventDispatcher.dispatch(new ChannelStatsEvent(config.channel, QualityMonitor
                .getInstance().getSessionId(), QualityMonitor.getInstance().getUid()));
    }

    /**
     * Builds a ConnectInfo from local defaults, with both protocol versions set to the local
     * NEMediaEngine version and other screen resolution 0, and passes it to onConnected as if it
     * were a connect report. onLoginResult calls this after a 200 login in multi mode.
     */
    private void notifyConnectedInfo() {
        ConnectInfo connectInfo = new ConnectInfo();
        connectInfo.setAudioParameter(VoiceEngineFacade.getVoiceStreamType(multiMode));
        connectInfo.setVideoParameter((long) CodecPolicy.defaultLevel(multiMode));
        connectInfo.setVideoResolution((long) CodecPolicy.getMaxLevel(multiMode));
        connectInfo.setMyProtocolVersion(NEMediaEngine.getVersion());
        connectInfo.setOtherProtocolVersion(NEMediaEngine.getVersion());
        connectInfo.setOtherScreenResolution(0);
        connectInfo.setOtherNetType(AudioProfileHelper.convert(10));
        onConnected(connectInfo);
    }

    /**
     * Handles the end of logout: marks the static NEMediaEngine logout state and time, tells the
     * media engine it is logged out, and either lets the monitor finish the session or, without a
     * monitor, posts onLeaveChannel with empty statistics. connectStatus returns to 0.
     */
    private void handleLogoutFinished() {
        Trace.i(LOG_TAG, "onLogoutFinished");
        NEMediaEngine.logoutDone = true;
        NEMediaEngine.logoutFinishTime = SystemClock.elapsedRealtime();

        if (mediaEngine != null) {
            mediaEngine.setLoggedIn(false);
        }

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
        connectStatus.set(0);
        Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
    }

    /**
     * Returns the first uid in remoteUsers other than the local one, or 0 when there is none.
     * ConcurrentHashMap has no iteration order, so with several peers any of them may come back.
     */
    private long getRemoteUserId() {
        for (Long id : remoteUsers.keySet()) {
            if (id != config.userId) {
                return id;
            }
        }
        return 0L;
    }

    /**
     * Republishes after a quality change. An audience, or a host with video off, does nothing.
     * With auto publish off and no request pending only the local encoder profile is updated;
     * otherwise startVideoPublish runs again.
     */
    private void retryPublishVideo() {
        if (engineStatus.get() != 3) {
            return;
        }
        if (!isMultiModeDefaultRole()) {
            if (!videoEnabled) {
                return;
            }
            if (!autoPublish && !videoPublishRequested) {
                configureVideoEncoder();
                Trace.i(LOG_TAG, -300000L, "try re publish video  , but not publish before");
                return;
            }
            int result = startVideoPublish();
            Trace.i(LOG_TAG, -300000L, "try re publish video  , result = " + result);
        }
    }

    /**
     * Builds the engine. Arguments are checked first, then order matters: the native library and
     * EngineConfig2 come before anything that reads EngineConfig2.appContext, and the compat
     * facade and codec policy before the engines are created. Server addresses replace the
     * built-in statistics and compat servers, and set the room and feature servers, only when
     * AddressUtils accepts them. Throws RuntimeException below API 16 or when the network or voice
     * engine fails, and Error on a native version mismatch.
     */
    public RtcEngineImpl(Context context, String appKey, String logDir, boolean debug, int logLevel,
                         RtcServerAddresses addresses, IRtcEventHandler handler) throws Exception {
        if (!Compatibility.runningOnJellyBeanOrHigher()) {
            throw new RuntimeException("Require sdk level 16 or higher!");
        }
        Checker.checkArgument(context != null, "Context is null!");
        Checker.checkArgument(handler != null, "Handler is null!");
        Checker.checkArgument(StringUtils.isNotEmpty(logDir), "Log dir is empty!");
        Checker.checkArgument(StringUtils.isNotEmpty(appKey), "App key is empty!");

        // The native library must be loaded first. initGlobalConfig sets EngineConfig2.appContext,
        // which every later step reads.
        loadNativeLibrary();
        // initGlobalConfig takes appKey, debug and logLevel in its channel, useLiveRole and
        // streamMode parameters, so those EngineConfig2 fields receive these three values.
        initGlobalConfig(context, appKey, debug, logLevel);

        mainHandler = new Handler(Looper.getMainLooper());
        eventHandler = handler;
        this.logDir = logDir;

        initTraceLog();

        CapabilityChecker.checkAudio(EngineConfig2.appContext);
        CapabilityChecker.checkVideo(EngineConfig2.appContext);

        AddressUtils.init();
        // resetState runs only here, so the defaults it sets are not restored between joins.
        resetState();
        channelActive.set(false);
        remoteUsers = new ConcurrentHashMap<>();
        lowEnergyPeers = new ConcurrentHashMap<>();

        // Built-in servers, used when addresses is null or an entry fails AddressUtils.isValid.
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
        CompatFacade.init(EngineConfig2.appContext, compatServer);
        // Gray release with false here; joinChannel applies it again with the config's
        // grayReleased flag.
        CompatFacade.applyGrayRelease(false, EngineConfig2.audioProfile);
        CodecPolicy.init();

        // init media engines
        initEngines();

        // register observers
        NetworkMonitor.getInstance().addObserver(this);

        // Takes the wifi and partial wake locks for the engine's lifetime; dispose releases them.
        setWakeLockEnabled(true);
        audioDeviceManager = AudioDeviceManager.getInstance(EngineConfig2.appContext);

        mediaParams = new MediaParams(context, mainHandler) {
            @Override
            public void onOrientationChanged(int orientation) {
                RtcEngineImpl.this.updateOrientation(orientation);
            }
        };

        // monitor is final, so both branches assign it. Without server statistics, a
        // VideoEncoderConfig is created instead.
        if (!EngineConfig2.localOnlyMode) {
            monitor = new StatisticsMonitor(appKey, statisticsServer, monitorListener);
        } else {
            monitor = null;
            videoEncoderConfig = new VideoEncoderConfig(new VideoEngineCallback(this));
        }

        // create logTraceManager
        logTraceManager = LogTraceManager.create(this.logDir);

        // init egl context
        initEglContext();

        // init audio effects
        initAudioEffects();

        debugEncodeDecode = LocalEncodeDecodeVideoProvider.create();
        connectTimer = new ElapsedTimer();
        // EventDispatcher is set up last and reports engine information right away.
        EventDispatcher.init(context, appKey, addresses, logDir);

        EventDispatcher.dispatch(new EngineInfoEvent());
        Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
    }
    /**
     * Runnable that calls one IRtcEventHandler method on the main looper. It keeps the handler it
     * was built with, not the field, so tasks built after dispose clears eventHandler do nothing,
     * while tasks built earlier still reach the old handler.
     */
    abstract static class EventTask implements Runnable {

        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler eventHandler) {
            handler = eventHandler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            IRtcEventHandler current = handler;
            if (current != null) {
                dispatch(current);
            }
        }
    }//rtc回调
    /**
     * 视频引擎
     */
    VideoEngine videoEngine2;
    private int orientation;
    /**
     * Last login answer code; 200 and 101 steer onLoginResult.
     */
    int loginResultCode;
    /**
     * Bandwidth estimation mode from the BWE_MODE compat value; 1 turns on the new QoS in the
     * media engine config, and it is included in the login report.
     */
    int bweMode;
    /**
     * low_res_count from the key_local_encode_decode_video JSON, passed to
     * debugEncodeDecode.prepare.
     */
    private int audioCodecType2;

    /**
     * Set true after startVideoPublish succeeds, false after a successful unpublish or
     * clearChannelState.
     */
    volatile boolean audioSending;
    /**
     * Copied into EngineConfig2 by initGlobalConfig while it still holds its default 0.
     */
    private volatile int audioCapturer;

    /**
     * Publishes local video. The main profile (type 0) comes from computeVideoConfig; with
     * streamMode 1 a low stream (type 2) made by VideoProfileHelper.toLowStream is added, after
     * the low stream level is set from the media engine. On a 0 result the encoder is reconfigured
     * and audioSending is set. Returns -1 when not running or without a video engine, else the
     * publishVideo code.
     */
    private int startVideoPublish() {
        if (engineStatus.get() != 3) {
            Trace.w("RtcEngineImpl", -300000L, "publish video inner err  , status = " + engineStatus.get());
            return -1;
        }

        Resolution profile = computeVideoConfig();
        int currResRecord = ResolutionTable.findLevel(profile.width, profile.height);
        VideoProfileHelper.setLowStreamLevel(mediaEngine.getLowStreamPublishResolutionLevel(currResRecord));

        ArrayList<PublishVideoProfile> profileList = new ArrayList<>();
        profileList.add(new PublishVideoProfile(0, profile.width, profile.height, frameRate));
        if (streamMode == 1) {
            profile = VideoProfileHelper.toLowStream(profile);
            profileList.add(new PublishVideoProfile(2, profile.width, profile.height, frameRate));
        }
        // send publish video
        int ret = mediaEngine.publishVideo(profileList);
        if (ret == 0) {
            if (videoEngine2 == null) {
                Trace.w("RtcEngineImpl", -300000L, "publish video inner err  , vie2 is null");
                return -1;
            }
            configureVideoEncoder();
            audioSending = true;
        }
        return ret;
    }

    private void configureVideoEncoder() {
        Resolution profile = computeVideoConfig();
        Resolution encParam = getVideoConfig();
        videoEngine2.setVideoProfile(profile.width, profile.height, encParam.width, encParam.height, frameRate);
    }

    // Smallest value; returns 0 as soon as a zero is found, -1 when there are no values.
    private int minNonZeroValue(int[] nums) {
        if (nums == null || nums.length == 0) {
            return -1;
        }
        // Example: levels {3, 1, 2} give 1 and {2, 0, 1} give 0; updateAutoPublishStatus and
        // onRemotePublishVideo subscribe at that level.
        int res = nums[0];
        for (int num : nums) {
            if (num == 0) {
                return num;
            }
            res = res > num ? num : res;
        }
        return res;
    }

    /**
     * Records a bitrate and quality pair for one crop ratio index and passes it to the local video
     * channel. Negative bitrates are not recorded; the pair lives in statisticsMap2 through
     * obtainStatistics, and the video engine gets the bitrate times 1000 only once the local
     * channel is ready. Nothing happens unless running.
     */
    private void setVideoBitrate(int bitrate, int qualityLevel, float ratio, int cropRatioIndex) {
        if (engineStatus.get() != 3) {
            Trace.i("RtcEngineImpl", "status not running");
            return;
        }

        if (bitrate >= 0) {
            obtainStatistics(cropRatioIndex).first = bitrate;
            obtainStatistics(cropRatioIndex).second = qualityLevel;
        }

        if (videoEngine2.isLocalChannelReady()) {
            videoEngine2.setLocalCropRatio(bitrate * 1000, qualityLevel, ratio, cropRatioIndex);
        }
    }

    /**
     * Forwards three values to mediaEngine.logout; leaveChannel uses it with the best voice
     * receive statistics, or zeros without a monitor.
     */
    private void setMediaEngineParam(int type, int key, int value) {
        if (mediaEngine != null) {
            mediaEngine.logout(type, key, value);
        }
    }

    /**
     * Asks a peer for a key frame while running, unless debugEncodeDecode handles the request
     * itself.
     */
    private void sendKeyFrameRequest(int type, long userId) {
        if (engineStatus.get() == 3 && mediaEngine != null && !debugEncodeDecode.requestRemoteKeyFrame(type)) {
            mediaEngine.requestKeyFrame(userId, type);
        }
    }

    /**
     * Copies RTT and loss rates out of netStatInfo and recycles it, so callers must not use the
     * info afterwards; a null info leaves NetStats at its defaults. The values also go to the
     * profile sink before onNetworkQuality is posted.
     */
    private void onNetQualityChange2(final long uid, final int stat, final NetStatInfo netStatInfo) {

        Trace.i("RtcEngineImpl", "onNetQualityChange-> uid :" + uid + ", stat: " + stat);
        if (engineStatus.get() != 3) {
            Trace.i("RtcEngineImpl", "status not running");
            return;
        }
        final NetStats netStats = new NetStats();
        if (netStatInfo != null) {
            netStats.rtt = netStatInfo.getRtt();
            netStats.audioLostRate = netStatInfo.getAudioLostRate();
            netStats.videoLostRate = netStatInfo.getVideoLostRate();
            netStatInfo.recycle();
        }

        ProfileManager.getSink().addNetStatus(uid, netStats.rtt, netStats.videoLostRate);

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onNetworkQuality(uid, stat, netStats);
            }
        });
    }

    /**
     * Adds a remote user, starts its audio playout and video receive, then posts onUserJoined.
     * Before channelActive is set the join is only buffered in peopleJoinInfos for onConnected2 to
     * replay. A join for a uid already in remoteUsers first tears down that user's video and voice
     * channels and keeps the stored PeerInfo, so the call restarts the user's media. Runs under
     * the object lock.
     */
    private void onUserJoin(final long uid, PeopleJoinInfo info) {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "onUserJoin->" + uid + ", " + info.toString());
            if (channelActive.get()) {
                if (engineStatus.get() != 3) {
                    Trace.i("RtcEngineImpl", "status not running");
                    return;
                }

                if (remoteUsers.containsKey(uid)) {
                    videoEngine2.stopRendering(uid);
                    videoEngine2.stopReceiving(uid);
                    videoEngine2.destroyChannel(uid);

                    voiceEngine.stopPlayout(uid);
                    voiceEngine.stopReceiving(uid);
                    voiceEngine.deleteChannel(uid);
                } else {
                    PeerInfo remoteUser = new PeerInfo();
                    remoteUser.uid = uid;
                    remoteUser.protocolVersion = (int) info.getVersion();
                    remoteUser.clientType = info.getType();
                    remoteUser.energyMode = info.getLowEnergy();
                    remoteUser.joinTime = SystemClock.elapsedRealtime();
                    remoteUsers.put(uid, remoteUser);

                    // energyMode 0 is what puts a peer into lowEnergyPeers.
                    if (remoteUser.energyMode == 0) {
                        lowEnergyPeers.put(uid, remoteUser);
                        Trace.i("RtcEngineImpl", "user " + uid + " is low energy!");
                    }
                }

                if (monitor != null) {
                    monitor.onUserJoined(uid);
                }
                startVoicePlayout(uid);
                startVideoReceive(uid);
                // A new peer can lower the multi-live frame rate; see updateVideoEncodeParams.
                updateVideoEncodeParams();

                postToHandler(mainHandler, new EventTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onUserJoined(uid);
                    }
                });
            } else {
                // join前收到的用户信息先缓存，连接成功后再通知上层
                peopleJoinInfos.put(uid, info);
                Trace.i("RtcEngineImpl", "pending user");
            }
        }
    }

    /**
     * Stores the application context and join-independent settings in the EngineConfig2 globals
     * and records the init time that connectTimer later uses as its base. gplEnabled starts false
     * here and applyConfig may turn it on.
     */
    private void initGlobalConfig(Context context, String channel, boolean useLiveRole, int streamMode) {

        EngineConfig2.appContext = context.getApplicationContext();
        EngineConfig2.channelId = channel;
        EngineConfig2.gplEnabled = false;
        /* 初始化时间 */
        EngineConfig2.initTime = SystemClock.elapsedRealtime();
        EngineConfig2.audioCapturer = audioCapturer;
        EngineConfig2.useLiveRole = useLiveRole;
        EngineConfig2.streamMode = streamMode;
    }

    /**
     * Posts without waiting; a null handler drops the task.
     */
    private void postToHandler(Handler handler, EventTask eventTask) {
        if (handler != null) {
            ThreadUtils.runOnThread(handler, eventTask);
        }
    }

    /**
     * Records one of two feature flags named by the Pair's first element, with both elements
     * turned into strings; other keys are only logged.
     */
    private static void handleExternalFeature(Pair feature) {
        String key = String.valueOf(feature.first);
        String info = String.valueOf(feature.second);
        Trace.i("RtcEngineImpl", "external requesting feature, key:" + key + ", ext:" + info);

        switch (key) {
            case "feature_statistics_call_control":
                com.netease.nrtc.monitor.FeatureTracker.recordFeatureFlag(com.netease.nrtc.monitor.FeatureTracker.featureCallControlType);
                break;
            case "feature_statistics_keep_calling":
                com.netease.nrtc.monitor.FeatureTracker.recordFeatureFlag(com.netease.nrtc.monitor.FeatureTracker.featureAlwaysKeepCalling);
                break;

            default:
                Trace.w("RtcEngineImpl", "Unknown requesting feature!");
                break;
        }
    }

    /**
     * Validates and stores the config, pushes per-join settings to the connection stats, audio
     * device manager and video engine, and applies compat overrides. Each compat key changes its
     * field only when enabled, so otherwise the value from an earlier join or the field default
     * stays. ConfigValidator throws IllegalArgumentException before anything is changed.
     */
    private void applyConfig(RtcConfig rtcConfig) throws IllegalArgumentException {
        ConfigValidator.validate(rtcConfig);
        this.config = rtcConfig;

        connectionStats.setLimitVideoQuality(config.limitVideoQuality);
        audioDeviceManager.setProximityEnabled(audioCallProximity);
        videoEngine2.setLocalChannel(config.userId);
        videoEngine2.setAutoRotate(videoRotateInRendering);

        {
            initDefaultCodecs();

            // When CapabilityChecker allows it, GPL stays on if either the earlier setting or the
            // config asks for it; otherwise the config alone decides.
            if (CapabilityChecker.isAvailable()) {
                EngineConfig2.gplEnabled = EngineConfig2.gplEnabled || rtcConfig.gpl;
            } else {
                EngineConfig2.gplEnabled = rtcConfig.gpl;
            }

            if (CompatFacade.isEnabled(ConfigKeys.INIT_BITRATE)) {
                audioChannels = CompatFacade.getInt(ConfigKeys.INIT_BITRATE, audioChannels);
            }
            Trace.i("RtcEngineImpl", "qos qosVideoInitBitrateMode -> " + audioChannels);

            if (CompatFacade.isEnabled(ConfigKeys.MUSIC_QOS)) {
                audioEnhance = CompatFacade.getInt(ConfigKeys.MUSIC_QOS, 1) == 0;
            }
            Trace.i("RtcEngineImpl", "qos qosMusicQosRollback -> " + audioEnhance);

            if (CompatFacade.isEnabled(ConfigKeys.VIDEO_TURN_OFF)) {
                callType = CompatFacade.getInt(ConfigKeys.VIDEO_TURN_OFF, 3);
            }
            Trace.i("RtcEngineImpl", "qos qosTurnOffVideo -> " + callType);

            if (CompatFacade.isEnabled(ConfigKeys.MIN_KEEP_MODE)) {
                cameraId = CompatFacade.getInt(ConfigKeys.MIN_KEEP_MODE, 3);
            }
            Trace.i("RtcEngineImpl", "qos qosMinKeepAudioMode -> " + cameraId);

            // useLiveRole holds the debug flag passed to the constructor; see initGlobalConfig.
            if (EngineConfig2.useLiveRole) {
                audioCodecLevel = 1;
            }

            if (CompatFacade.isEnabled(ConfigKeys.JITTER_TYPE)) {
                audioCodecLevel = CompatFacade.getInt(ConfigKeys.JITTER_TYPE, 2);
            }

            Trace.i("RtcEngineImpl", "audio jitter type -> " + audioCodecLevel);

            if (CompatFacade.isEnabled(ConfigKeys.ARQ_MODE)) {
                arqMode = CompatFacade.getInt(ConfigKeys.ARQ_MODE, 2);
            }
            Trace.i("RtcEngineImpl", "arq mode -> " + arqMode);

            if (CompatFacade.isEnabled(ConfigKeys.BWE_MODE)) {
                bweMode = CompatFacade.getInt(ConfigKeys.BWE_MODE, 1);
            }
            Trace.i("RtcEngineImpl", "bwe mode -> " + bweMode);

            EngineConfig2.userId = config.userId;
            EngineConfig2.channelName = String.valueOf(config.channel);
        }
    }

    /**
     * Handles a connect report while running; reached through invokeConnected. The first report of
     * a join sets channelActive and does the call setup: protocol version, codecs, maximum
     * resolution, publishing, audio device start, voice and video sending, onCallEstablished and
     * replay of buffered joins. Later reports only retry publishing. Both paths set connectStatus
     * to 2. Runs under the object lock.
     */
    private void onConnected2(ConnectInfo connectInfo) {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "onConnected");
            Trace.i("RtcEngineImpl", connectInfo.toString());
            if (engineStatus.get() == 3) {

                if (channelActive.compareAndSet(false, true)) {
                    // The lower of the two protocol versions decides features for the whole call;
                    // see deviceModel.
                    deviceModel = (int) Math.min(connectInfo.getMyProtocolVersion(), connectInfo.getOtherProtocolVersion());
                    Trace.i("RtcEngineImpl", "my protocol version -> " + connectInfo.getMyProtocolVersion());
                    Trace.i("RtcEngineImpl", "remote protocol version -> " + connectInfo.getOtherProtocolVersion());

                    PeerInfo user = new PeerInfo();
                    user.uid = config.userId;
                    user.protocolVersion = deviceModel;
                    // The local user is put into remoteUsers too, which is why loops over it skip
                    // config.userId.
                    remoteUsers.put(config.userId, user);

                    if (monitor != null) {
                        monitor.setTxUid(config.userId);
                    }

                    {
                        int codecType = VoiceEngineFacade.getVoiceStreamType(multiMode);
                        if (specialCodec != -1) {
                            codecType = specialCodec;
                            Trace.e("RtcEngineImpl", "has special audio codec = " + codecType);
                        }
                        // confirmCodec picks a digit that both sides list; 4 is the fallback when
                        // that choice is not supported.
                        this.audioCodecSelected = confirmCodec((int) connectInfo.getAudioParameter(), codecType);
                        if (!AudioCodecSupport.isSupported(audioCodecSelected)) {
                            Trace.e("RtcEngineImpl", "confirm audio codec not supported(" + audioCodecSelected + ")");
                            audioCodecSelected = 4;
                        }
                        Trace.i("RtcEngineImpl", "audio codec for encoder = " + audioCodecSelected);
                    }

                    {
                        this.callState = (int) connectInfo.getVideoParameter();
                        // Any other video codec index is replaced by 5.
                        if (this.callState != 5) {
                            Trace.e("RtcEngineImpl", "Only support H264, but got: " + this.callState);
                            this.callState = 5;
                        }
                        Trace.i("RtcEngineImpl", "video codec index -> " + this.callState);
                        Trace.i("RtcEngineImpl", "video other decode resolution index -> " + connectInfo.getVideoResolution());
                    }

                    // encode resolution max
                    {
                        this.networkState = (int) connectInfo.getVideoResolution();
                        Trace.i("RtcEngineImpl", "video encode resolution max = " + this.networkState);
                    }

                    // disable audio high quality for old protocol versions
                    {
                        if (deviceModel < 24) {
                            Trace.i("RtcEngineImpl", "disable audio high quality");
                            audioHighQuality = false;
                        }
                    }

                    // video high profile
                    {
                        // The high-profile decision is only logged; the flag is not passed on.
                        boolean videoUseHighProfile = deviceModel >= 39 && !multiMode;
                        if (videoUseHighProfile) {
                            Trace.i("RtcEngineImpl", "video use high profile!");
                        }
                    }

                    tryPublishAfterLogin();

                    // Audio mode 0 for video calls and 2 for audio calls; proximity sensing only
                    // for audio calls with audioCallProximity.
                    audioDeviceManager.start(videoEnabled ? 0 : 2, audioCallProximity, this);
                    audioDeviceManager.setProximityEnabled(!videoEnabled && audioCallProximity);

                    // Multi mode always uses network level 0; one-to-one calls take it from the
                    // peer's network type.
                    CodecRegistry.getInstance().setNetworkLevel(multiMode ? 0 :
                            AudioProfileHelper.toNetworkLevel(connectInfo.getOtherNetType()));

                    if (isMultiModeDefaultRole()) {
                        Trace.i("RtcEngineImpl", "role is audience");
                    } else {
                        if (!startVoiceSend()) {
                            postToHandler(mainHandler, new EventTask(eventHandler) {
                                @Override
                                void dispatch(IRtcEventHandler handler) {
                                    handler.onDeviceEvent(3002, "start voice send error");
                                }
                            });
                        }
                        startVideoSend();
                    }

                    // onCallEstablished goes through runOnHandlerBlocking before buffered joins
                    // are replayed, so the app hears that the call is established before any
                    // onUserJoined.
                    runOnHandlerBlocking(mainHandler, new EventTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler handler) {
                            Trace.i("RtcEngineImpl", "notify onCallEstablished");
                            handler.onCallEstablished();
                        }
                    });

                    // onPeopleJoined posts each replay to the UI thread, where onUserJoin now
                    // finds channelActive set.
                    int size = peopleJoinInfos.size();
                    for (int i = 0; i < size; i++) {
                        long uid = peopleJoinInfos.keyAt(i);
                        PeopleJoinInfo joinInfo = peopleJoinInfos.get(uid);
                        onPeopleJoined(uid, joinInfo);
                    }
                    peopleJoinInfos.clear();

                    if (videoEncoderConfig != null) {
                        videoEncoderConfig.apply();
                    }
                    debugEncodeDecode.prepare(this, multiMode, streamMode, highResCount, audioCodecType2);
                } else {
                    tryPublishAfterLogin();
                    Trace.i("RtcEngineImpl", "reConnecting");
                }
                this.connectStatus.set(2);
                Trace.d("Connect-Status-Test-Log", "status : " + this.connectStatus.get());
            } else {
                Trace.i("RtcEngineImpl", "status not running");
            }
        }
    }

    /**
     * Handles a login or relogin answer. connected and reconnected consume callReady and
     * reconnectFlag, so each answer is matched to a first join or a relogin at most once; other
     * answers only update state. 200 resets the relogin counters, 101 is a timeout retried up to
     * two attempts before onDisconnectServer(1), and other codes go to onJoinedChannel. A 200 in
     * multi mode then drives onConnected through notifyConnectedInfo.
     */
    private void onLoginResult(final LoginResInfo info) {

        if (mediaEngine != null) {
            mediaEngine.setLoggedIn(info.getCode() == 200L);
        }

        boolean connected = callReady.compareAndSet(true, false);
        boolean reconnected = reconnectFlag.compareAndSet(true, false);

        loginResultCode = (int) info.getCode();
        if (StringUtils.isNotEmpty(info.getPublicIp())) {
            // The public IP from the answer is kept in appKey for onPublicIpChange2.
            appKey = info.getPublicIp();
        }

        if (loginResultCode != 200) {
            this.connectStatus.set(4);
            Trace.d("Connect-Status-Test-Log", "status : " + this.connectStatus.get());
        }

        if (monitor != null) {
            switch (loginResultCode) {
                case 200:
                    // 计算connect time
                    this.connectTimer.stop();
                    Trace.i("RtcEngineImpl", "onConnectedServer, signalElapsed->" + this.connectTimer.getStartOffset() +
                            ", connectElapsed->" + this.connectTimer.getDuration());
                    break;
                case 101:
                    monitor.setStatus(loginResultCode);
                    break;
            }
        }
        // Read after stop(), so for a 200 it covers the whole connect.
        final int connectSpentTime = this.connectTimer.getTotalDuration();

        if (connected) {
            // 上报login result
            reportLoginInfo(info);
        }

        // only dispatch login events on the first connect or a reconnect
        if (!connected && !reconnected)
            return;

        Trace.i("RtcEngineImpl", "onConnectedServer->" + info.toString() + " , reconnected = " + reconnected);

        if (engineStatus.get() != 3) {
            Trace.i("RtcEngineImpl", "status not running");
            return;
        }

        // High-quality audio survives only if it was asked for, the answer marks the sample rate
        // legal and the voice engine supports it.
        audioHighQuality = audioHighQuality && info.isAudioSampleIsLegal() && voiceEngine.isHighQualitySupported();

        if (loginResultCode == 200) {
            // 登录成功，恢复Client
            destroyed.set(false);
            callCounter.set(0);
        } else if (loginResultCode == 101 && destroyed.get()) {
            // A 101 while destroyed is set first tries a pending relogin; when tryRelogin reports
            // one in flight, the app is not told about this answer.
            Trace.i("RtcEngineImpl", "relogin from pending reconnect!");
            // 消费掉未执行的relogin，登录失败则重试
            if (tryRelogin()) {
                // 正在重新登录，不执行上层回调
                Trace.i("RtcEngineImpl", "pending consumed, relogining!");
                return;
            }
        }

        if (connected) {
            runOnHandlerBlocking(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onJoinedChannel((int) info.getCode(), info.getRecordAudioFileName(), info.getRecordVideoFileName(), connectSpentTime);
                }
            });
            if (loginResultCode == 101) {

                reportClientInfo();
            }
        } else {
            // Relogin timeout: retried while callCounter is below 2. Example: the first attempt
            // makes it 1 and is retried, the retry makes it 2, and the next 101 reports
            // onDisconnectServer(1).
            if (loginResultCode == 101) {
                if (callCounter.get() < 2) {
                    Trace.i("RtcEngineImpl", "relogin timeout, try again!");
                    // 重登录两次后通知客户端断开
                    tryRelogin();
                }
                else {
                    postToHandler(mainHandler, new EventTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler handler) {
                            handler.onDisconnectServer(1);
                        }
                    });

                    if (config != null) {
                        EventDispatcher.dispatch(new ReconnectEvent(config.userId, "1"));
                    }
                    reportClientInfo();
                }
            } else if (loginResultCode != 200) {
                // 登录失败，回调通知Client
                runOnHandlerBlocking(mainHandler, new EventTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onJoinedChannel((int) info.getCode(), info.getRecordAudioFileName(), info.getRecordVideoFileName(), connectSpentTime);
                    }
                });
            }
        }

        // In multi mode a successful login is followed by a locally built connect report; see
        // notifyConnectedInfo.
        if ((loginResultCode == 200) && multiMode) {
            notifyConnectedInfo();
        }
    }

    private static final String TAG = "RtcEngineImpl";
    /**
     * Communicate mode stored by switchCommunicateMode.
     */
    int sessionMode;
    /**
     * Set when an active-audio subscription succeeds and cleared when it is removed or the channel
     * state is cleared; while it is set, startAVRecording lets a remote recording start without
     * that user's media subscription.
     */
    volatile boolean stopping;
    /**
     * allowSend and allowReceive come from key_netlib_video_loopback and key_netlib_audio_loopback
     * and go into the media engine config; allowSend is also the profile sink's loop flag.
     */
    private boolean allowSend;
    private boolean allowReceive;

    /**
     * Server recording settings from setParameters; they go into the media engine config and the
     * login report.
     */
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;

    private int  serverRecordMode;
    private boolean serverRecordSpeaker;
    /**
     * Surface rotation set by key_device_default_rotation or key_device_fixed_rotation.
     */
    private int deviceDefaultRotation;
    /**
     * Passed to ProfileManager.init on the first join.
     */
    private boolean profileEnabled;
    /**
     * With a debuggable app or enabled debug and logging allowed, getTraceFilter returns 1 instead
     * of 2 while this is set.
     */
    private boolean filterEnabled;

    // Applies a named runtime parameter, routing it to the video, voice and feature monitor settings.
    private void applyParameter(String key, Object val) {
        // First pass only logs: the live URL is shown as url or null and the encryption keys not
        // at all.
        switch (key) {
            case "key_session_live_url": {
                String url = (String) val;
                Trace.i(TAG, "set parameter: [" + key.toUpperCase() + ", " + (StringUtils.isEmpty(url) ? "null" : "url") + "]");
            }
            break;
            case "key_video_encrypt_type":
            case "key_video_encrypt_key":
                // encryption settings are not logged
                break;
            default:
                Trace.i(TAG, "set parameter: [" + key.toUpperCase() + ", " + val + "]");
        }
        // Null values are logged and then ignored, so no key can be cleared with null.
        if (val == null) {
            Trace.i(TAG, "ignore parameter: [" + key.toUpperCase() + "]");
            return;
        }

        switch (key) {
            // Hardware forces hardware buffers, auto enables hardware without forcing, software
            // disables it, and other strings leave the policy as it was. A running engine rebuilds
            // its encoder; the decoder case below works the same way.
            case "key_video_encoder_mode":
                String mediaCodecStringName = (String) val;
                switch (mediaCodecStringName) {
                    case "media_codec_hardware":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoEncoder, 2);
                        CodecPolicy.setHwEncoderBufForced(true);
                        CodecPolicy.setHwEncoderEnabled(true);
                        break;
                    case "media_codec_auto":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoEncoder, 0);
                        CodecPolicy.setHwEncoderBufForced(false);
                        CodecPolicy.setHwEncoderEnabled(true);
                        break;
                    case "media_codec_software":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoEncoder, 1);
                        CodecPolicy.setHwEncoderBufForced(false);
                        CodecPolicy.setHwEncoderEnabled(false);
                        break;
                    default:
                        break;
                }
                if (engineStatus.get() == 3) {
                    videoEngine2.refreshVideoCodec(true);
                }
                break;
            case "key_video_decoder_mode":
                String decodeMediaCodecStringName = (String) val;
                switch (decodeMediaCodecStringName) {
                    case "media_codec_hardware":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoDecoder, 2);
                        CodecPolicy.setHwDecoderBufForced(true);
                        CodecPolicy.setHwDecoderEnabled(true);
                        break;
                    case "media_codec_auto":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoDecoder, 0);
                        CodecPolicy.setHwDecoderBufForced(false);
                        CodecPolicy.setHwDecoderEnabled(true);
                        break;
                    case "media_codec_software":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featurePreferedVideoDecoder, 1);
                        CodecPolicy.setHwDecoderBufForced(false);
                        CodecPolicy.setHwDecoderEnabled(false);
                        break;
                    default:
                        break;
                }
                if (engineStatus.get() == 3) {
                    videoEngine2.refreshVideoCodec(false);
                }
                break;
            case "key_server_audio_record":
                serverAudioRecord = (boolean) val;
                if (serverAudioRecord) {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureServerRecordAudio);
                }
                break;
            case "key_server_video_record":
                serverVideoRecord = (boolean) val;
                if (serverVideoRecord) {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureServerRecordVideo);
                }
                break;
            case "key_server_record_mode":
                serverRecordMode = (int) val;
                FeatureTracker.recordFeatureValue(FeatureTracker.featureRecordModule, serverRecordMode);
                break;
            case "key_server_record_speaker":
                serverRecordSpeaker = (boolean) val;
                break;
            case "key_audio_call_proximity":
                audioCallProximity = (boolean) val;
                break;
            // Setting the same preview quality again returns at once.
            case "key_video_preview_quality":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureVideoPreviewQuality);
                int previewQuality = (int) val;
                if (localAudioPriority == previewQuality) {
                    return;
                }
                localAudioPriority = previewQuality;
                updateVideoLevel();
                configureVideoEncoder();
                break;
            case "key_video_quality":
                // Low quality (1) is refused while running with more than one stream.
                if (streamMode != 0 && engineStatus.get() == 3 && 1 == (int) val) {
                    Trace.w(TAG, "QUALITY_LOW not allowed at multi stream");
                    return;
                }
                final int lastQuality = videoQuality;
                videoQuality = (int) val;
                // Only a real change updates the preview level and republishes.
                if (lastQuality != videoQuality) {
                    updateVideoLevel();
                    retryPublishVideo();
                }


                if (this.config != null) {
                    // mapTypeCode swaps 5 and 6 for the report and the feature value.
                    EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_QUALITY, "1", mapTypeCode(videoQuality) + ""));
                }


                FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoQuality, mapTypeCode(videoQuality));
                break;
            case "key_video_rotate_in_rending":
                videoRotateInRendering = (boolean) val;
                videoEngine2.setAutoRotate(videoRotateInRendering);
                if (videoRotateInRendering) {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureAutoRotateRemoteVideo);
                }
                break;
            case "key_session_multi_mode_user_role":
                // Before running the role is only stored; while running setRole applies it.
                int role = (int) val;
                if (engineStatus.get() != 3) {
                    this.role = role;
                } else {
                    setRole(role);
                }
                break;
            case "key_session_multi_mode":
                multiMode = (boolean) val;
                break;
            case "key_video_fps_reported":
                fpsReported = (boolean) val;
                break;
            case "key_video_max_bitrate":
                // Stored in audioTimeoutMs and applied at once when running; see
                // applyAudioTimeout.
                audioTimeoutMs = (int) val;
                if (engineStatus.get() == 3) {
                    applyAudioTimeout();
                }
                EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_MAX_BITRATE, "1", audioTimeoutMs + ""));
                FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoMaxEncodeBitrate, audioTimeoutMs);
                break;
            case "key_audio_effect_acoustic_echo_canceler":
                final String aecRes = (String) val;
                switch (aecRes) {
                    case "audio_effect_mode_disable":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAec, 0);
                        AudioEffectsPolicy.setAecEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAec, 2);
                        AudioEffectsPolicy.setAecEnabled(true);
                        AudioEffectsPolicy.setSoftwareAec(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAec, 1);
                        AudioEffectsPolicy.setAecEnabled(true);
                        AudioEffectsPolicy.setSoftwareAec(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_audio_effect_automatic_gain_control":
                final String agcRes = (String) val;
                switch (agcRes) {
                    case "audio_effect_mode_disable":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAgc, 0);
                        AudioEffectsPolicy.setAgcEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAgc, 2);
                        AudioEffectsPolicy.setAgcEnabled(true);
                        AudioEffectsPolicy.setSoftwareAgc(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAgc, 1);
                        AudioEffectsPolicy.setAgcEnabled(true);
                        AudioEffectsPolicy.setSoftwareAgc(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_audio_effect_noise_suppressor":
                final String ansRes = (String) val;
                switch (ansRes) {
                    case "audio_effect_mode_disable":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAns, 0);
                        AudioEffectsPolicy.setNsEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAns, 2);
                        AudioEffectsPolicy.setNsEnabled(true);
                        AudioEffectsPolicy.setSoftwareNs(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureAns, 1);
                        AudioEffectsPolicy.setNsEnabled(true);
                        AudioEffectsPolicy.setSoftwareNs(true);
                        break;
                    default:
                        break;
                }
                break;
            case "key_device_default_rotation":
                deviceDefaultRotation = (Integer) val;
                videoEngine2.setDeviceOrientation(VideoUtils.surfaceRotationToRealWorldRotation(deviceDefaultRotation));
                break;
            // Same rotation as the default rotation key, plus fixedRotation, which stops
            // enableVideo from tracking orientation.
            case "key_device_fixed_rotation":
                deviceDefaultRotation = (Integer) val;
                videoEngine2.setDeviceOrientation(VideoUtils.surfaceRotationToRealWorldRotation(deviceDefaultRotation));
                fixedRotation = true;
                break;
            case "key_device_rotation_fixed_offset":
                networkType = (int) val;
                break;

            case "key_session_live_mode":
                liveMode = (boolean) val;

                break;

            case "key_session_live_url":
                setLiveUrl((String) val);
                break;

            // Changes only while not running. The event and feature value below read the field, so
            // 15 fps gives 15 / 5 + 1 = 4, and a refused change still reports the old rate.
            case "key_video_frame_rate":
                if (engineStatus.get() != 3) {
                    int frameRate = (int) val;
                    if (this.frameRate != frameRate) {
                        this.frameRate = frameRate;
                        configureVideoEncoder();
                    }
                } else {
                    Trace.e(TAG, "status is running , cannot change video rate");
                }
                EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_FRAME_RATE, "1", frameRate + ""));
                FeatureTracker.recordFeatureValue(FeatureTracker.featureFps, frameRate / 5 + 1);
                break;

            case "key_compatibility_config_server":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureAndroidCompatibility);
                CompatFacade.addRemoteCompat(EngineConfig2.appContext, (String) val);
                break;
            case "key_compatibility_config_local":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureAndroidCompatibility);
                CompatFacade.addLocalCompat((String) val);
                break;
            case "key_video_frame_filter":
                boolean frameFilter = (boolean) val;
                videoEngine2.setFrameFilterEnabled(frameFilter);
                break;
            case "key_video_frame_filter_new":
                boolean frameFilterNew = (boolean) val;
                videoEngine2.setFrameFilterNewEnabled(frameFilterNew);
                break;
            case "key_video_frame_filter_format":
                int videoFrameFilterFormat = (int) val;
                videoEngine2.setFrameFilterFormat(videoFrameFilterFormat);
                break;
            case "key_audio_frame_filter":
                voiceEngine.setAudioFrameFilterEnabled((boolean) val);
                break;
            case "key_audio_report_speaker":
                voiceEngine.setReportSpeaker((boolean) val);
                break;

            case "key_session_live_compositing_layout":
                liveLayout = (RtcLiveCompositingLayout) val;
                break;

            case "key_audio_high_quality":
                audioHighQuality = (boolean) val;
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureHdAudio);
                break;
            case "key_server_live_record":
                audioEnabled = (boolean) val;
                break;
            case "key_video_capture_orientation":
                captureOrientation = (int) val;
                videoEngine2.setCaptureOrientation(VideoUtils.surfaceRotationToRealWorldRotation(captureOrientation));
                switch (captureOrientation) {
                    case 1:
                    case 3:
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoCaptureOrientation, 1);
                        break;
                    case 0:
                    case 2:
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoCaptureOrientation, 2);
                        break;
                }
                break;
            case "key_video_fixed_crop_ratio":
                fixedCropRatio = (int) val;
                videoEngine2.setFixedCropRatio(fixedCropRatio);
                EventDispatcher.dispatch(new ParamEvent(ParamEventType.VIDEO_CROP_RATIO, "1", fixedCropRatio + ""));
                FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoCrop, fixedCropRatio);
                break;
            case "key_video_local_preview_mirror":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featurePreViewMirror);
                boolean mirror = (boolean) val;
                videoEngine2.setFrontPreviewMirror(mirror);
                break;
            case "key_video_transport_mirror":
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureCodeMirror);
                boolean transportMirror = (boolean) val;
                videoEngine2.setFrontTransportMirror(transportMirror);
                break;
            case "key_audio_adjust_playback_signal_volume":
                voiceEngine.adjustPlaybackSignalVolume((int) val);
                break;
            case "key_audio_adjust_captured_signal_volume":
                voiceEngine.adjustCapturedSignalVolume((int) val);
                break;
            // Each AGC setting is applied only when present, and the mode only when
            // RtcAgcModeChecker accepts it; the far-end block below follows the same rule.
            case "key_audio_effect_agc_config": {
                final RtcAgcConfig agcConfig = (RtcAgcConfig) val;

                if (agcConfig.mode != null && RtcAgcModeChecker.isValid(agcConfig.mode)) {
                    AudioEffectsPolicy.setAgcMode(agcConfig.mode);
                }
                if (agcConfig.limiterEnabled != null) {
                    voiceEngine.setAgcLimiterEnabled(agcConfig.limiterEnabled);
                }

                if (agcConfig.compressionGainDb != null) {
                    voiceEngine.setAgcCompressionGainDb(agcConfig.compressionGainDb);
                }
                if (agcConfig.targetLevelDbfs != null) {
                    voiceEngine.setAgcTargetLevelDbfs(agcConfig.targetLevelDbfs);
                }
            }
            break;
            // Far-end AGC is on only for the sdk builtin priority mode; any other string turns it
            // off.
            case "key_audio_effect_far_end_automatic_gain_control":
                final String farEndAgcMode = (String) val;
                AudioEffectsPolicy.setFarAgcEnabled("audio_effect_mode_sdk_builtin_priority".equals(farEndAgcMode));
                break;
            case "key_audio_effect_far_end_agc_config": {
                final RtcAgcConfig agcConfig = (RtcAgcConfig) val;

                if (agcConfig.mode != null && RtcAgcModeChecker.isValid(agcConfig.mode)) {
                    AudioEffectsPolicy.setFarAgcMode(agcConfig.mode);
                }
                if (agcConfig.limiterEnabled != null) {
                    voiceEngine.setFarEndAgcLimiterEnabled(agcConfig.limiterEnabled);
                }
                if (agcConfig.compressionGainDb != null) {
                    voiceEngine.setFarEndAgcCompressionGainDb(agcConfig.compressionGainDb);
                }
                if (agcConfig.targetLevelDbfs != null) {
                    voiceEngine.setFarEndAgcTargetLevelDbfs(agcConfig.targetLevelDbfs);
                }
            }
            break;
            case "key_audio_external_capture":
                voiceEngine.setExternalAudioCapture((boolean) val);
                break;
            case "key_sdk_feature_statistics":
                handleExternalFeature((Pair) val);
                break;
            case "key_sdk_enable_gpl":
                EngineConfig2.gplEnabled = (Boolean) val;
                break;
            case "key_audio_special_codec":
                specialCodec = (int) val;
                break;
            case "key_audio_capture_default_sample_rate":
                AudioDeviceParameters.setDefaultInputSampleRate((int) val);
                break;
            case "key_audio_playback_default_sample_rate":
                AudioDeviceParameters.setDefaultOutputSampleRate((int) val);
                break;
            case "key_audio_process_dump_flag_debug":
                voiceEngine.setProcessDumpFlag((int) val);
                break;
            case "key_video_encrypt_type":
                this.encryptType = (int) val;
                break;
            case "key_video_encrypt_key":
                this.encryptKey = (String) val;
                break;
            case "key_netlib_audio_loopback":
                allowReceive = (boolean) val;
                break;
            case "key_netlib_video_loopback":
                allowSend = (boolean) val;
                break;

            // Reads debug settings from JSON and rebuilds debugEncodeDecode; a parse error is
            // printed and nothing changes.
            case "key_local_encode_decode_video":
                try {
                    JSONObject object = new JSONObject((String) val);
                    EngineConfig2.localEncodeDecodeVideo = object.optBoolean("local_encode_encode_video", false);
                    highResCount = object.optInt("high_res_count", 1);
                    audioCodecType2 = object.optInt("low_res_count", 1);
                    debugEncodeDecode = LocalEncodeDecodeVideoProvider.create();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Recomputes the trace filter and pushes it to native tracing and the media engine.
            case "key_profile_trace_flag_debug":
                filterEnabled = (boolean) val;
                int traceFilter = getTraceFilter();
                Trace.nativeSetTraceFilter(traceFilter);
                if (mediaEngine != null) {
                    mediaEngine.setLogLevel(traceFilter);
                }
                break;
            case "key_profiles_enable_on_test_server":
                profileEnabled = (boolean) val;
                break;
            default:
                Trace.e(TAG, "set parameter [" + key.toUpperCase() + "] unsupported!");
        }
    }
    volatile boolean videoSending;

    /**
     * Handles a public IP report while running. A PublicIpEvent goes out only when the IP differs
     * from the last one reported, and a relogin is requested for any IPv6 address or for an IP
     * other than the one from the login answer.
     */
    private void onPublicIpChange2(String ip, boolean isIPV6) {
        Trace.i(TAG, "onPublicIpChange:" + ip + "@" + isIPV6);
        if (engineStatus.get() != 3) {
            Trace.i(TAG, "status not running");
            return;
        }
        if (config != null && !channelName.equals(ip)) {
            // inform the public ip
            PublicIpEvent updato = new PublicIpEvent(config.channel, ip);
            EventDispatcher.dispatch(updato);
            channelName = ip;
        }
        if (isIPV6 || !appKey.equals(ip)) {

            tryRelogin();

        }
    }

    /**
     * For each stream id, sends the latest encode bitrate and frame rate, or those of an empty
     * EncodeStatInfo when none is known, and recycles the info afterwards. Stream ids come from
     * videoEncoderConfig.
     */
    private void reportEncodeStats(Set<Integer> lineupchangeSet) {

        for (int id : lineupchangeSet) {
            EncodeStatInfo estat = MediaParams.getEncodeStat(id);
            if (estat == null) {
                estat = EncodeStatInfo.obtain();
            }
            mediaEngine.setVideoRealInfo(videoEncoderConfig.getStreamId(id), id, estat.getBitrate(), estat.getFrameRate());
            estat.recycle();
        }
    }

    /**
     * Updates a peer's remoteStreams entry, creating it only when createIfAbsent. joined stores
     * the published levels and hasAudio stores the subscribed type in caps. Callers:
     * onRemotePublishVideo (create, levels), onRemoteUnpublishVideo (levels null),
     * onSubscribeVideoResult (create, caps = type) and onUnsubscribeVideoResult (caps = -1).
     */
    private void updatePeerInfo(boolean createIfAbsent, long uid, boolean joined, int[] levels,
                                boolean hasAudio, int caps) {


        PeerSession peer = remoteStreams.get(uid);
        if (peer == null && createIfAbsent) {
            peer = new PeerSession(uid);
            remoteStreams.put(uid, peer);
        }
        if (peer == null) {
            return;
        }

        if (joined) {
            peer.setLevels(levels);
        }

        if (hasAudio) {
            peer.setCaps(caps);
        }
    }

    /**
     * Keeps the preview level at least as high as the encode level: when videoQuality maps to a
     * higher resolution level than localAudioPriority, the preview takes videoQuality. A preview
     * level of 0 already follows encoding, so nothing changes.
     */
    private void updateVideoLevel() {

        if (localAudioPriority == 0) {
            return;

        }

        int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
        int videoCodec = CodecPolicy.levelToCodec(videoQuality, audioLevel);
        int audioCodec = CodecPolicy.levelToCodec(localAudioPriority, audioLevel);

        if (videoCodec > audioCodec) {
            localAudioPriority = videoQuality;
        }
    }

    /**
     * Send resolution: the quality level becomes a codec level, connectionStats estimates what the
     * network allows, networkState caps it unless 0, and adjustResolution applies the channel
     * profile floor. Example: estimate 5 with networkState 4 gives level 4; with networkState 0 it
     * stays 5.
     */
    private Resolution computeVideoConfig() {
        int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
        int videoCodec = CodecPolicy.levelToCodec(videoQuality, audioLevel);

        int estimateLevel = connectionStats.estimateLevel(videoCodec);

        int networkLevel = networkState == 0 ? estimateLevel : networkState;

        // take the smaller of the two levels
        int l = Math.min(networkLevel, estimateLevel);
        return ResolutionTable.getLevel(adjustResolution(l));
    }

    /**
     * Preview or encode-side resolution for configureVideoEncoder and startVideoPreview. In a
     * channel it is the send resolution when the preview follows encoding, else the preview level
     * passed through adjustResolution.
     */
    private Resolution getVideoConfig() {
        if (channelActive.get()) {
            if (localAudioPriority == 0) {

                return computeVideoConfig();
            } else {
                int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
                int audioCodec = CodecPolicy.levelToCodec(localAudioPriority, audioLevel);
                return ResolutionTable.getLevel(adjustResolution(audioCodec));
            }
        } else {
            // Outside an active channel the level is capped at 4 unless high resolution is
            // enabled, and it skips adjustResolution.
            int vq = localAudioPriority != 0 ? localAudioPriority : videoQuality;
            if (!EngineConfig2.highResolutionEnabled) {
                vq = CodecPolicy.maxLevel(vq, 4);
            }
            int audioLevel = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
            int videoCodec = CodecPolicy.levelToCodec(vq, audioLevel);
            return ResolutionTable.getLevel(videoCodec);
        }
    }

    /**
     * Unpublishes video; on success clears audioSending, sets the monitor status to -1 and resets
     * MediaParams. Returns the media engine code.
     */
    private int stopMediaEngine() {
        int ret = mediaEngine.unpublishVideo();
        if (ret == 0) {
            audioSending = false;
            if (monitor != null) {
                monitor.setStatus(-1);
            }
            MediaParams.reset();
        }
        return ret;
    }

    /**
     * Subscribes active audio through the media engine and returns its code.
     */
    private int getNetworkStatus() {
        return mediaEngine.subscribeActiveAudio();
    }

    /**
     * Unsubscribes active audio through the media engine and returns its code.
     */
    private int getAudioStatus() {
        return mediaEngine.unsubscribeActiveAudio();
    }


    /**
     * Precondition code for publishVideo and unpublishVideo, checked in this order: -600 outside
     * multi mode, -200 for an audience, -100 with local video muted, -300 with video off, -500
     * while auto publish is on, else 0.
     */
    private int getLoginErrorCode() {
        if (!multiMode) {
            return -600;
        }
        if (isMultiModeDefaultRole()) {
            return -200;
        }
        if (inBackground) {
            return -100;
        }
        if (!videoEnabled) {
            return -300;
        }
        if (autoPublish) {
            return -500;
        }
        return 0;
    }

    /**
     * Precondition code for manual subscription calls: -600 outside multi mode, -500 while auto
     * subscribe is on, -1 when connectionType is 70, else 0.
     */
    private int getCallErrorCode() {
        if (!multiMode) {
            return -600;
        }
        if (autoSubscribe) {
            return -500;
        }
        if (connectionType == 70) {
            return -1;
        }
        return 0;
    }

    /**
     * Loads the native library and throws Error when its build version differs from
     * IRtcEngine.versionCode().
     */
    private void loadNativeLibrary() throws Error{
        LibraryUtils.loadLibrary("nrtc_sdk");
        checkNativeVersion();
    }

    /**
     * Passes its four arguments, in order, as setVideoBitrate's bitrate, qualityLevel, ratio and
     * cropRatioIndex.
     */
    private void onVideoStats(int captureFps, int sentFps, float bps, int algoQuality) {
        setVideoBitrate(captureFps, sentFps, bps, algoQuality);
    }

    /**
     * Records dropped-frame data in MediaParams while running.
     */
    private void onVideoDropFrame2(int time, int longTimeCount, int level) {
        if (engineStatus.get() != 3) {

            Trace.i(TAG, "status not running");

            return;
        }
        MediaParams.recordDropFrame(time, longTimeCount, level);
        Trace.i(TAG, "onVideoDropFrame->(flag=" + time + ", long time drop=" + longTimeCount + "  type = " + level + ")");
    }

    /**
     * Updates the compat level and the voice engine's device before the app hears of the change on
     * the main looper.
     */
    private void onAudioDeviceChanged(int reason, int device, Set<Integer> deviceSet, boolean firstLayout) {
        CompatFacade.notifyLevel(reason);
        if (voiceEngine != null) {
            voiceEngine.setAudioDevice(reason, device);
        }
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler eventHandler) {
                eventHandler.onAudioDeviceChanged(reason, deviceSet, firstLayout);
            }
        });
    }


    private void onNetStat(long strMedia, int type, NetStatInfo info) {

        onNetQualityChange2(strMedia, type, info);
    }

    private void onPeopleJoin(long uid, PeopleJoinInfo info) {

        onUserJoin(uid, info);
    }

    /**
     * Like postToHandler but through ThreadUtils.runOnThreadBlocking; used for onCallEstablished
     * and onJoinedChannel.
     */
    private void runOnHandlerBlocking(Handler handler, EventTask task) {
        if (handler != null) {
            ThreadUtils.runOnThreadBlocking(handler, task);
        }
    }

    private void onConnectInfo(ConnectInfo info) {
        onConnected2(info);
    }

    /**
     * A successful relogin retries publishing and subscribing; any other answer is only logged.
     */
    private void onReLoginResult(final LoginResInfo info) {
        Trace.i(TAG, "re login call back , result = " + (info == null ? "null" : info.getCode()));
        if (info != null && info.getCode() == 200L) {
            tryPublishAfterLogin();
        }
    }

    private void notifyPublicIpChange(String ip, boolean ipv6) {
        onPublicIpChange2(ip, ipv6);
    }

    /**
     * Both locks depend on the wake lock permission; without it neither is taken or released.
     */
    private void setWakeLockEnabled(boolean enable) {
        if (SystemPermissionUtils.checkWakeLockPermission(EngineConfig2.appContext)) {
            setWifiLockHeld(enable);
            updateWakeLock(enable);
        }
    }

    /**
     * Chooses a common audio codec from two numbers read as lists of digits, earlier digits
     * preferred. Each digit scores 255 minus its position, summed over both numbers; the highest
     * score wins and ties go to the smaller digit. Example: 43 and 34 give '4' 255 + 254 and '3'
     * 254 + 255, a tie at 509, so 3. A winner missing from either number is logged and still
     * returned: 4 and 2 tie at 255 and give 2.
     */
    private static int confirmCodec(int codec1, int codec2) {
        String f1 = String.valueOf(codec1);
        String f2 = String.valueOf(codec2);
        Map<Character, Integer> map = new HashMap<>();

        // weight each digit by its position, summed over both codecs
        for (int i = 0; i < f1.length(); i++) {
            map.put(f1.charAt(i), 255 - i);
        }
        for (int i = 0; i < f2.length(); i++) {
            Character c = f2.charAt(i);
            Integer weight = map.get(c);
            map.put(c, weight == null ? 255 - i : weight + 255 - i);
        }

        // scan the codec for highest priority and smallest value
        int r = -1, p = 0;
        for (Character codec : map.keySet()) {
            int weight = map.get(codec);
            if (weight > p) {
                r = Integer.parseInt(Character.toString(codec));
                p = weight;
            } else if (weight == p) {
                int codecValue = Integer.parseInt(Character.toString(codec));
                r = r > codecValue ? codecValue : r;
            }
        }

        String result = String.valueOf(r);
        if (!f1.contains(result) || !f2.contains(result)) {
            Trace.w(TAG, "codec confirm cannot find all suitable , codec1 : " + f1 + " , codec2 : " + f2 + " , select : " + result);
        }

        return r;
    }

    /**
     * Returns the path of an audio_dump folder under dir, creating it when missing, or null for an
     * empty dir. The voice engine gets it at creation, and dispose reports it through DisposeEvent
     * when FileUtils.isNotEmpty accepts it.
     */
    private String encryptKey(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir, "audio_dump");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private void checkNativeVersion()  throws Error {
        if (IRtcEngine.versionCode() == NativeVersion.nativeBuildVersionCode()) {
            Log.d(TAG, "check nrtc_sdk.so ok");
        } else {
            throw new Error("native lib version wrong!!!");
        }
    }

    private void reportVideoDropFrame(int time, int longTimeCount, int level) {
        onVideoDropFrame2(time, longTimeCount, level);
    }

    /**
     * Builds the login report from config, server recording flags, connect timing, the session's
     * TURN server, the bandwidth mode, the answer code and the hardware codec lists. Without a
     * media engine an empty SessionInfo is used.
     */
    private void reportLoginInfo(LoginResInfo info) {
        LoginEvent report = new LoginEvent();
        if (config != null) {
            report.setUserId(config.userId + "");
            report.setChannel(config.channel + "");
        }
        report.setMultiMode(multiMode);

        report.setAudioRecord(serverAudioRecord);

        report.setVideoRecord(serverVideoRecord);

        report.setRecordMode(serverRecordMode);

        report.setRecordSpeaker(serverRecordSpeaker);

        report.setStartOffset(connectTimer.getStartOffset());
        report.setDuration(connectTimer.getDuration());

        report.setLiveMode(liveMode && multiMode);

        SessionInfo se = mediaEngine != null ? mediaEngine.getSessionInfo() : SessionInfo.obtain();
        report.setServerIp(se.getTurnIp());
        report.setBweMode(bweMode);
        report.setLoginCode((int) info.getCode());
        report.setHwEncoderCodecs(CodecPolicy.getHwEncoderCodecs());
        report.setHwDecoderCodecs(CodecPolicy.getHwDecoderCodecs());
        EventDispatcher.dispatch(report);
    }

    /**
     * Holds one partial wake lock, created on first use and not reference counted, so a single
     * release frees it. Acquire is skipped when already held; release drops the lock, so the next
     * acquire creates a new one.
     */
    @SuppressLint("WakelockTimeout")
    private void updateWakeLock(boolean on) {
        Trace.i(TAG, (on ? "acquire" : "release") + " partial wake lock");
        if (on) {
            PowerManager power = (PowerManager) EngineConfig2.appContext.getSystemService(Context.POWER_SERVICE);
            if (this.wakeLock == null && power != null) {
                this.wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.netease.nrtc::wakeLock");
                this.wakeLock.setReferenceCounted(false);
            }
            if (this.wakeLock != null && !this.wakeLock.isHeld())
                this.wakeLock.acquire();
        } else {
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
                this.wakeLock = null;
            }
        }
    }

    private boolean serverLiveRecord;
    /**
     * Pre-join choices from setAutoPublish and setLocalVideoSimulcastModel; updateQosStrategy
     * turns them into autoPublish, autoSubscribe and streamMode, and leaveChannel has it reset.
     */
    private MediaFlags autoPublisher = new MediaFlags(); // 旁路直播布局
    /**
     * When it is 3 (screen sharing, per the log), updateQosStrategy forces a single stream.
     */
    int publishMode;

    /**
     * Reads one parameter value for getParameters, or null for unsupported keys. The first switch
     * maps the key's hashCode to a case number, with equals guarding against hash collisions and
     * 65535 meaning no match; the character literals are only numbers, such as the tab character
     * for 9 and ')' for 41. Several values depend on the running state, so a running engine
     * reports what the video engine actually uses.
     */
    private Object getParameter(String key) {
        Object obj;
        StringBuilder stringBuilder;
        char c = 65535;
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
            // Before running, the configured mode (software, hardware or auto); while running only
            // hardware or software, from whether hardware encoding is enabled.
            case 0:
                if (this.engineStatus.get() != 3) {
                    obj = encodeCodecMode();
                    break;
                } else if (CodecPolicy.isHwEncoderEnabled()) {
                    obj = "media_codec_hardware";
                    break;
                } else {
                    obj = "media_codec_software";
                    break;
                }
            case 1:
                // While running in one-to-one mode only hardware or software is reported;
                // otherwise the configured decoder mode.
                if (this.engineStatus.get() == 3) {
                    if (this.multiMode) {
                        obj = decodeCodecMode();
                        break;
                    } else if (CodecPolicy.isHwDecoderEnabled()) {
                        obj = "media_codec_hardware";
                        break;
                    } else {
                        obj = "media_codec_software";
                        break;
                    }
                }
                obj = decodeCodecMode();
                break;
            case 2:
                obj = CodecPolicy.getHwEncoderCodecs();
                break;
            case 3:
                obj = CodecPolicy.getHwDecoderCodecs();
                break;
            case 4:
                obj = aecEffectMode();
                break;
            case 5:
                obj = nsEffectMode();
                break;
            case 6:
                obj = agcEffectMode();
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
                // While local video runs, the level is derived from the encode resolution's
                // pixels, so it can differ from the requested videoQuality.
                Resolution resolution = this.videoEngine2.getEncodeProfile(0);
                if (!this.videoEngine2.isLocalRunning()) {
                    obj = videoQuality;
                    break;
                } else {
                    int quality = CodecPolicy.pixelsToLevel(resolution.width, resolution.height);
                    obj = quality;
                    break;
                }

            case 13:
                resolution = this.videoEngine2.getPreviewProfile();
                if (!this.videoEngine2.isLocalRunning()) {
                    obj = localAudioPriority;
                    break;
                } else {
                    int quality = CodecPolicy.pixelsToLevel(resolution.width, resolution.height);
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
                // The fixed rotation is reported only after key_device_fixed_rotation was set;
                // otherwise 0.
                int i = 0;
                if (this.fixedRotation) {
                    i = this.deviceDefaultRotation;
                }
                obj = Integer.valueOf(i);
                break;
            case 20:
                obj = Integer.valueOf(this.networkType);
                break;
            case 21:
                obj = Integer.valueOf(this.audioTimeoutMs);
                break;
            case 22:
                // Reports isMultiLiveMode rather than the liveMode field, so it is false outside
                // multi mode.
                obj = isMultiLiveMode();
                break;
            case 23:
                obj = this.anchorId;
                break;
            case 24:
                resolution = this.videoEngine2.getEncodeProfile(0);
                if (!this.videoEngine2.isLocalRunning()) {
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
                obj = Boolean.valueOf(this.audioEnabled);
                break;
            case 32:
                obj = Integer.valueOf(this.captureOrientation);
                break;
            case 33:
                obj = Integer.valueOf(this.fixedCropRatio);
                break;
            case 34:
                obj = this.videoEngine2.isFrontMirrorEnabled();
                break;
            case 35:
                obj = this.videoEngine2.isTransportMirrorEnabled();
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
                obj = AudioDeviceParameters.getDefaultInputSampleRate();
                break;
            case 40:
                obj = AudioDeviceParameters.getDefaultOutputSampleRate();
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

    /**
     * Starts native tracing with the current filter and, when a log directory is set, creates it
     * and writes to a file in it; the last flag is true only for a debuggable app or enabled debug
     * with logging allowed.
     */
    private void initTraceLog() {
        int i;
        Trace.CreateTrace();
        Trace.nativeSetTraceFilter(getTraceFilter());
        if (!StringUtils.isEmpty(this.logDir)) {
            File file = new File(this.logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String traceLog = new File(this.logDir, "nrtc_sdk.log").getAbsolutePath();
            if ((CapabilityChecker.isAppDebuggable(EngineConfig2.appContext) || CapabilityChecker.isDebugEnabled())
                    && CapabilityChecker.isLogAllowed(EngineConfig2.appContext)) {
                i = 1;
            } else {
                i = 0;
            }
            Trace.nativeSetTraceFile(traceLog, false, i == 1 ? true : false);
        }
    }

    /**
     * Removes a remote user while running: detaches its audio sink, stops and deletes its voice
     * channel, then its video rendering, receiving and channel, removes it from remoteUsers,
     * lowEnergyPeers and remoteStreams, and re-checks the multi-live frame rate. Statistics come
     * from the monitor, or a placeholder with duration and freeze rate -1 without one. Runs under
     * the object lock.
     */
    private void onUserLeave(final long userId, final int leaveReason) {
        synchronized (this) {
            Trace.i("RtcEngineImpl", new StringBuilder("onUserLeave->").append(userId).append(" #").append(leaveReason).toString());
            if (this.engineStatus.get() == 3) {

                if (this.voiceEngine != null) {
                    this.voiceEngine.setRemoteAudioSink(userId, null);
                }

                stopVoicePlayout(userId);
                stopVoiceReceiving(userId);
                deleteVoiceChannel(userId);
                stopVideoRendering(userId);
                stopVideoReceive(userId);
                deleteVideoChannel(userId);
                this.remoteUsers.remove(Long.valueOf(userId));
                this.lowEnergyPeers.remove(Long.valueOf(userId));
                this.remoteStreams.remove(Long.valueOf(userId));
                updateVideoEncodeParams();

                Trace.i("RtcEngineImpl", new StringBuilder("user remained->").append(this.remoteUsers.size()).toString());
                final RtcStats rtcStats = this.monitor != null ? this.monitor.getRtcStats(userId) : new RtcStats();

                if (this.monitor == null) {
                    rtcStats.uid = userId;
                    rtcStats.duration = -1;
                    rtcStats.freezeSessionRate = -1;
                }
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

    /**
     * invokeLoginResult arrives here and is handled as a relogin answer; the full login handling
     * is onLoginResult, reached through handleLoginResult.
     */
    private void onLoginResult2(LoginResInfo loginResInfo) {
        onReLoginResult(loginResInfo);
    }

    /**
     * Takes a high-performance wifi lock (mode 3, WifiManager.WIFI_MODE_FULL_HIGH_PERF) only while
     * wifi is connected or obtaining an address; otherwise, or without a WifiManager, nothing is
     * held. Each acquire creates a new lock in the field; release frees a held lock and drops it.
     */
    private void setWifiLockHeld(boolean z) {
        boolean z2 = true;
        Trace.i("RtcEngineImpl", new StringBuilder(String.valueOf(z ? "acquire" : "release")).append(" high performance wifi lock").toString());
        if (z) {
            WifiManager wifiManager = (WifiManager) EngineConfig2.appContext.getSystemService("wifi");

            if (wifiManager != null) {
                this.wifiLock = wifiManager.createWifiLock(3, "com.netease.nrtc::wifiLock");
                this.wifiLock.setReferenceCounted(false);
                if (!this.wifiLock.isHeld()) {
                    NetworkInfo.DetailedState detailed;
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();

                    if (connectionInfo != null) {
                        detailed = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
                    } else {
                        detailed = null;
                    }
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
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
            this.wifiLock = null;
        }
    }

    /**
     * Trace level for native tracing and the media engine: 5 normally, 2 for a debuggable app or
     * enabled debug with logging allowed, and 1 in that case when filterEnabled is also set.
     */
    private int getTraceFilter() {
        boolean z = true;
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

    /**
     * Subscribes one user's video of the given type through the media engine and returns its code.
     */
    private int queryCallState(long userId, int playerType) {
        return this.mediaEngine.subscribeVideo(userId, playerType);
    }

    private void handleLoginResult(LoginResInfo loginResInfo) {
        onLoginResult(loginResInfo);
    }

    /**
     * Stores the live URL as anchorId and pushes it to the media engine while running; before that
     * it reaches the media engine config. Switching from one non-empty URL to another counts as a
     * feature.
     */
    private void setLiveUrl(String url) {
        if (!(TextUtils.isEmpty(this.anchorId) || this.anchorId.equals(url))) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSwitchLiveUrl);
        }
        this.anchorId = url;
        if (this.engineStatus.get() == 3) {
            this.mediaEngine.setLiveUrl(this.anchorId);
        }
    }

    /**
     * Derives autoPublish, autoSubscribe and streamMode. In multi mode they come from
     * autoPublisher's audio flag, video flag and level, so setAutoPublish(true, false) gives
     * autoPublish true and autoSubscribe false; outside it both are true with a single stream.
     * checkConfig calls autoPublisher.reset() first. publishMode 3 forces a single stream.
     */
    private void updateQosStrategy(boolean checkConfig) {
        MediaFlags mediaFlag;
        if (checkConfig) {
            mediaFlag = this.autoPublisher;
            mediaFlag.reset();
        } else {
            mediaFlag = this.autoPublisher;
        }
        if (this.multiMode) {
            this.autoPublish = mediaFlag.isAudioEnabled();
            this.autoSubscribe = mediaFlag.isVideoEnabled();
            this.streamMode = mediaFlag.getLevel();
        } else {
            this.autoPublish = true;
            this.autoSubscribe = true;
            this.streamMode = 0;
        }
        if (this.streamMode != 0 && this.publishMode == 3) {
            this.streamMode = 0;
            Trace.w("RtcEngineImpl", -300000, " video qos strategy is screen sharing , only support PUBLISH_MODEL_SINGLE_STREAM");
        }
    }

    /**
     * Creates the network, voice and video engines and the recorder, then starts the network
     * engine, foreground monitoring and the voice engine in that order, throwing RuntimeException
     * when the network or voice step fails. The video engine's create result is only traced.
     */
    private void initEngines() throws RuntimeException {
        this.mediaEngine = new NEMediaEngine(this);
        this.voiceEngine = new VoiceEngine(EngineConfig2.appContext, this, this, encryptKey(this.logDir));
        this.videoEngine2 = new VideoEngine(EngineConfig2.appContext, this, this);
        this.recorder = new RecEngine();

        if (!Checker.traceFuncState(this.mediaEngine.init(), "RtcEngineImpl", "net#init")) {
            throw new RuntimeException("net engine init error");
        } else {
            ForegroundMonitor.getInstance().startMonitoring();
            if (!Checker.traceFuncState(this.voiceEngine.create(), "RtcEngineImpl", "voe#create")) {
                throw new RuntimeException("voe create error");
            } else if (this.videoEngine2 == null || Checker.traceFuncState(this.videoEngine2.createEngine(), "RtcEngineImpl", "vie#create")) {
            }
        }
    }

    private void onUserLeaveDeferred(long userId, int leaveReason) {
        onUserLeave(userId, leaveReason);
    }

    /**
     * Creates the default EGL context and hands it to the video engine as an EGL10 context when
     * EGL14 is missing or below API 17, else as EGL14. updateSharedEGLContext receives the same
     * context object here, so it keeps the wrapper.
     */
    private void initEglContext() {
        this.eglContext = EglContextWrapper.createEglContext();
        if (!this.eglContext.isEGL14Supported() || Build.VERSION.SDK_INT < 17) {
            updateSharedEGLContext((javax.microedition.khronos.egl.EGLContext) this.eglContext.getEglContext());
        } else {
            updateSharedEGLContext((EGLContext) this.eglContext.getEglContext());
        }
    }

    /**
     * Turns a display rotation index (0 to 3) into degrees (0, 270, 180, 90), adds the fixed
     * offset from networkType and takes the result modulo 360. The capture orientation is pushed
     * only when it changes. Example: with an offset of 0 degrees index 1 gives 270; with an offset
     * of 180 it gives 90.
     */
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
        int order = (VideoUtils.surfaceRotationToRealWorldRotation(this.networkType) + i) % 360;
        if (order != this.displayRotation) {
            this.displayRotation = order;
            Trace.i("RtcEngineImpl", new StringBuilder("orientationChanged -> ").append(this.displayRotation).toString());
            if (this.videoEngine2 != null) {
                this.videoEngine2.setCaptureOrientation(this.displayRotation);
            }
        }
        VideoUtils.restDisplayRotationTime();
    }

    /**
     * Starts receiving and playing a remote user's audio; the local uid and a missing config do
     * nothing. -1 sets up every remote user, logging each failure so the rest still start, and
     * then starts playout for all together.
     */
    private void startVoicePlayout(long uid) {
        Trace.i("RtcEngineImpl", "startVoicePlayout ->" + uid);

        if (this.config != null && this.config.userId != uid) {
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
    public static void invokeLogoutFinished(RtcEngineImpl engine) {
        engine.handleLogoutFinished();
    }

    public static void invokeDisconnectServer(RtcEngineImpl engine, int code) {
        engine.handleDisconnectServer(code);
    }

    public static void invokeVideoBitrate(RtcEngineImpl engine, int i1, int i2, float f1, int i3) {
        engine.setVideoBitrate(i1, i2, f1, i3);
    }

    public static void invokeVideoDropFrame(RtcEngineImpl engine, int i1, int i2, int i3) {
        engine.reportVideoDropFrame(i1, i2, i3);
    }

    public static void invokeVideoProfileChange(RtcEngineImpl engine, int state, long userId) {
        engine.sendKeyFrameRequest(state, userId);
    }

    public static void invokeRenderStart(RtcEngineImpl engine, long userId) {
        engine.onRenderStart2(userId);
    }

    public static void invokeUserLeave(RtcEngineImpl engine, long userId, int leaveReason) {
        engine.onUserLeaveDeferred(userId, leaveReason);
    }

    public static void invokeNetStatus(RtcEngineImpl engine, long userId, int status, NetStatInfo info) {
        engine.onNetQualityChange2(userId, status, info);
    }

    public static void invokeUserJoined(RtcEngineImpl engine, long userId, PeopleJoinInfo info) {
        engine.onUserJoin(userId, info);
    }

    public static void invokeConnected(RtcEngineImpl engine, ConnectInfo info) {
        engine.onConnected2(info);
    }

    public static void invokeLoginResult(RtcEngineImpl engine, LoginResInfo info) {
        engine.onLoginResult2(info);
    }

    public static void invokeReLoginResult(RtcEngineImpl engine, LoginResInfo info) {
        engine.onReLoginResult(info);
    }

    public static void invokePublicIpChange(RtcEngineImpl engine, String s, boolean z) {
        engine.onPublicIpChange2(s, z);
    }

    public static void invokeEncoderType(RtcEngineImpl engine, int type) {
        engine.updateEncoderType(type);
    }

    public static void invokeProtocolIncompatible(RtcEngineImpl engine, int code) {
        engine.handleProtocolIncompatible(code);
    }

    public static void invokeLiveEvent(RtcEngineImpl engine, int event) {
        engine.handleLiveEvent(event);
    }

    private void initAudioEffects() {
        this.audioEffectLoader = AudioEffectLoader.create(this);
        this.voiceEngine.setAudioEffectLoader(this.audioEffectLoader);
    }

    /**
     * Named values for engineStatus and connectStatus; the other states, such as 2 and 4 for
     * engineStatus and 1 and 2 for connectStatus, appear as literals.
     */
    final static int ENGINE_STATUS_INIT = 1;
    final static int ENGINE_STATUS_RUNNING = 3;

    final static int CONNECT_STATUS_DISCONNECT = 0;
    final static int CONNECT_STATUS_RESPONSE_RECEIVED = 3;
    final static int CONNECT_STATUS_DISCONNECT_IND = 4;

    /**
     * Result of the last mediaEngine.login; with reconnectFlag it decides needsRelogin.
     */
    private AtomicBoolean loginSucceeded = new AtomicBoolean(false);
    /**
     * Set when tryRelogin is asked for a relogin it does not need, cleared when one is sent.
     */
    private AtomicBoolean reloginDeferred = new AtomicBoolean(false);
    /**
     * Last encoder type seen by updateEncoderType; only a change sets new overuse thresholds.
     */
    private int videoEncoderType;
    /**
     * Bitrate and quality pairs per crop ratio index, created on demand by obtainStatistics.
     */
    private volatile SparseArray<IntPair> statisticsMap2 = new SparseArray<>();
    /**
     * Chooses the middle audio bitrate threshold in loginEngine when high-quality audio is off;
     * true after resetState.
     */
    private boolean qosEnabled;
    private int audioProfile;
    /**
     * Channel profile from setChannelProfile; any value other than 0 makes adjustResolution raise
     * levels below 4 to 4.
     */
    private int channelProfile;
    private boolean autoRotate;
    /**
     * Default video level from initDefaultCodecs; only logged.
     */
    private int videoCodec;
    /**
     * Decode mode and option passed to setVideoCodecInfo for each remote user in
     * startVideoReceive.
     */
    private int videoDecodeMode;
    private boolean videoDecodeOption;

    /**
     * Handles a server disconnect while running. In multi mode a reason-1 disconnect retries login
     * while callCounter is below 2; getAndIncrement here and tryRelogin each add one, so the
     * counter goes from 0 to 2 and a second reason-1 disconnect is not retried. Reasons 2 and 3
     * leave the channel. The app is told only when no relogin is in flight.
     */
    private void handleDisconnectServer(final int reason) {
        Trace.i(TAG, "onDisconnectServer:" + reason);
        if (engineStatus.get() != ENGINE_STATUS_RUNNING) {
            Trace.i(TAG, "status not running");
            return;
        }
        connectStatus.set(CONNECT_STATUS_DISCONNECT_IND);
        Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
        if (isLoggedIn()) {
            if (reason == 1 && needsRelogin() &&
                    callCounter.getAndIncrement() < 2) {
                Trace.i(TAG, "disconnect server, login again!");
                tryRelogin();
            }
        }
        if (reason == 3 || reason == 2) {
            leaveChannel();
        }
        if (!reconnectFlag.get()) {
            RtcConfig config2 = config;
            if (config2 != null) {
                EventDispatcher.dispatch(new ReconnectEvent(config2.userId, String.valueOf(reason)));
            }
            postToHandler(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onDisconnectServer(reason);
                }
            });
        }
    }

    /**
     * Stops receiving a remote user's audio, or every remote user's for -1, logging each failure.
     * Needs a config, since it reads config.userId.
     */
    private void stopVoiceReceiving(long accId) {
        Trace.i(TAG, "stopVoiceReceiving ->" + accId);
        if (config.userId != accId) {
            if (accId == -1) {
                for (long _accId : remoteUsers.keySet()) {
                    if (_accId != config.userId) {
                        try {
                            voiceEngine.stopReceiving(_accId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                voiceEngine.stopReceiving(accId);
            }
        }
        Trace.i(TAG, "stopVoiceReceiving done");
    }

    /**
     * Clears per-join state at the start of joinChannel: buffered joins, users, streams,
     * subscription infos (under their own lock) and the send flags.
     */
    private void clearChannelState() {
        peopleJoinInfos.clear();
        remoteUsers.clear();
        lowEnergyPeers.clear();
        channelIndex.set(-1);
        remoteStreams.clear();
        synchronized (remoteSubscribeInfos) {
            remoteSubscribeInfos.clear();
        }
        audioSending = false;
        stopping = false;
    }

    /**
     * Forwards a protocol mismatch code to the app while running.
     */
    private void handleProtocolIncompatible(final int code) {
        Trace.i(TAG, "onProtocolIncompatible->" + code);
        if (engineStatus.get() != ENGINE_STATUS_RUNNING) {
            Trace.i(TAG, "status not running");
            return;
        }
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onProtocolIncompatible(code);
            }
        });
    }

    /**
     * Deletes a remote user's voice channel, or every remote user's for -1, asking the monitor for
     * that user's statistics first. Needs a config.
     */
    private void deleteVoiceChannel(long accId) {
        Trace.i(TAG, "deleteVoiceChannel ->" + accId);
        if (config.userId != accId) {
            if (accId == -1) {
                for (long _accId : remoteUsers.keySet()) {
                    if (_accId != config.userId) {
                        try {
                            if (monitor != null) {
                                monitor.getRtcStats(_accId);
                            }
                            voiceEngine.deleteChannel(_accId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (monitor != null) {
                    monitor.getRtcStats(accId);
                }
                voiceEngine.deleteChannel(accId);
            }
        }
        Trace.i(TAG, "deleteVoiceChannel done");
    }

    /**
     * Defaults set once by the constructor. Some differ from the field initializers: videoQuality
     * becomes 0 and specialCodec 0, which onConnected2 treats as a forced codec because only -1
     * means none.
     */
    private void resetState() {
        localAudioMuted = false;
        audioHighQuality = false;
        fixedRotation = false;
        audioCodecSelected = 0;
        videoRotateInRendering = true;
        autoRotate = true;
        videoQuality = 0;
        audioState = 0;
        role = 1;
        multiMode = false;
        inBackground = false;
        specialCodec = 0;
        filterEnabled = false;
        bitrateLevel = 0;
        liveMode = false;
        anchorId = null;
        frameRate = 15;
        liveLayout = null;
        qosEnabled = true;
        serverAudioRecord = false;
        serverVideoRecord = false;
        serverRecordSpeaker = false;
        recordSetting = 0;
        serverRecordMode = 0;
        captureOrientation = -1;
        displayRotation = -1;
        audioProfile = 4;
        encryptType = 0;
        encryptKey = null;
        audioCallProximity = false;
        fpsReported = false;
    }

    /**
     * Calls onLiveEvent on the current thread, not through the main looper.
     */
    private void handleLiveEvent(int event) {
        Trace.i(TAG, "onLiveEvent:" + event);
        IRtcEventHandler handler = eventHandler;
        if (handler != null) {
            handler.onLiveEvent(event);
        }
    }

    /**
     * Stops playout for one remote user or, with -1, for every remote user; the local uid is
     * ignored.
     */
    private void stopVoicePlayout(long accId) {
        Trace.i(TAG, "stopVoicePlayout ->" + accId);
        if (config.userId != accId) {
            if (accId == -1) {
                for (long _accId : remoteUsers.keySet()) {
                    if (_accId == config.userId) {
                        continue;
                    }
                    voiceEngine.stopPlayout(_accId);
                }
            } else {
                voiceEngine.stopPlayout(accId);
            }
        }
        Trace.i(TAG, "stopVoicePlayout done");
    }

    /**
     * Maps audio device event types 1 to 5 to device event codes 3001 to 3005 and anything else to
     * 0. Example: 2 gives 3002.
     */
    private static int toLiveCode(int code) {
        switch (code) {
            case 1:
                return 3001;
            case 2:
                return 3002;
            case 3:
                return 3003;
            case 4:
                return 3004;
            case 5:
                return 3005;
            default:
                return 0;
        }
    }

    /**
     * Multi mode with role 1, which the log messages call audience; every audience check uses it.
     */
    private boolean isMultiModeDefaultRole() {
        return multiMode && role == 1;
    }

    /**
     * Starts video receiving and rendering for one user or, with -1, every entry in remoteUsers,
     * after setting the protocol compat level from the lower of the local and peer versions and
     * the decode settings. Returns false only for the local uid; an unknown uid is skipped but
     * still returns true.
     */
    private boolean startVideoReceive(long accId) {
        Trace.i(TAG, "startVideoReceive ->" + accId);
        boolean started = true;
        if (config.userId != accId) {
            if (accId == -1) {
                for (PeerInfo peer : remoteUsers.values()) {
                    videoEngine2.setProtocolVersion(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getVersion(), peer.protocolVersion)));
                    videoEngine2.setVideoCodecInfo(peer.uid, videoDecodeMode, videoDecodeOption, CodecPolicy.isHwDecoderEnabled());
                    videoEngine2.setRemoteChannelVersion(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getVersion(), peer.protocolVersion)));
                    videoEngine2.startReceiving(peer.uid);
                    videoEngine2.startRendering(peer.uid);
                    mediaEngine.startVideoReceiving(peer.uid);
                }
            } else {
                PeerInfo peer = remoteUsers.get(accId);
                if (peer != null) {
                    videoEngine2.setProtocolVersion(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getVersion(), peer.protocolVersion)));
                    videoEngine2.setVideoCodecInfo(peer.uid, videoDecodeMode, videoDecodeOption, CodecPolicy.isHwDecoderEnabled());
                    videoEngine2.setRemoteChannelVersion(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getVersion(), peer.protocolVersion)));
                    videoEngine2.startReceiving(peer.uid);
                    videoEngine2.startRendering(peer.uid);
                    mediaEngine.startVideoReceiving(peer.uid);
                }
            }
        } else {
            started = false;
        }
        Trace.i(TAG, "startVideoReceive done");
        return started;
    }

    /**
     * Maps audio mixing errors 1, 2 and 4 to 3101, 3102 and 3104; anything else, 3 included,
     * becomes 0.
     */
    private static int toLiveErrorCode(int code) {
        switch (code) {
            case 1:
                return 3101;
            case 2:
                return 3102;
            case 4:
                return 3104;
            default:
                return 0;
        }
    }

    /**
     * Configured encoder mode: software when hardware is disabled, hardware when forced, auto when
     * the device supports hardware encoding, else software.
     */
    private String encodeCodecMode() {
        boolean allowed = CodecPolicy.isHwEncoderEnabled();
        String mode = "media_codec_software";
        if (!allowed) {
            return "media_codec_software";
        }
        if (CodecPolicy.isHwEncoderBufForced()) {
            return "media_codec_hardware";
        }
        if (CodecPolicy.isHwEncoderSupported()) {
            mode = "media_codec_auto";
        }
        return mode;
    }

    /**
     * Destroys the video channel of one user or, with -1, of every entry in remoteUsers.
     */
    private void deleteVideoChannel(long accId) {
        Trace.i(TAG, "deleteVideoChannel ->" + accId);
        if (accId == -1) {
            for (PeerInfo peer : remoteUsers.values()) {
                videoEngine2.destroyChannel(peer.uid);
            }
        } else {
            videoEngine2.destroyChannel(accId);
        }
        Trace.i(TAG, "deleteVideoChannel done");
    }

    /**
     * Maps video device event types to device event codes: 1 to 5 give 1001 to 1005, 10 and 11
     * give 1110 and 1111, others 0.
     */
    private static int toResultCode(int code) {
        switch (code) {
            case 1:
                return 1001;
            case 2:
                return 1002;
            case 3:
                return 1003;
            case 4:
                return 1004;
            case 5:
                return 1005;
            case 10:
                return 1110;
            case 11:
                return 1111;
            default:
                return 0;
        }
    }

    /**
     * Decoder counterpart of encodeCodecMode, with the same order of checks.
     */
    private String decodeCodecMode() {
        boolean allowed = CodecPolicy.isHwDecoderEnabled();
        String mode = "media_codec_software";
        if (!allowed) {
            return "media_codec_software";
        }
        if (CodecPolicy.isHwDecoderBufForced()) {
            return "media_codec_hardware";
        }
        if (CodecPolicy.isHwDecoderSupported()) {
            mode = "media_codec_auto";
        }
        return mode;
    }

    /**
     * Stops rendering one user or, with -1, every entry in remoteUsers.
     */
    private void stopVideoRendering(long accId) {
        Trace.i(TAG, "stopVideoRending(" + accId + ") start");
        if (accId == -1) {
            for (PeerInfo peer : remoteUsers.values()) {
                videoEngine2.stopRendering(peer.uid);
            }
        } else {
            videoEngine2.stopRendering(accId);
        }
        Trace.i(TAG, "stopVideoRending(" + accId + ") done");
    }

    /**
     * Protocol compat level for the video engine: 12 gives 1, 13 and above give 2, anything lower
     * gives 0.
     */
    private static int toCompatLevel(int version) {
        if (version == 12) {
            return 1;
        }
        if (version >= 13) {
            return 2;
        }
        return 0;
    }

    /**
     * aecEffectMode, nsEffectMode and agcEffectMode return the same three strings that
     * applyParameter accepts for their keys.
     */
    private String aecEffectMode() {
        if (AudioEffectsPolicy.isAecEnabled()) {
            if (!AudioEffectsPolicy.isSoftwareAec()) {
                return "audio_effect_mode_platform_builtin_priority";
            }
            return "audio_effect_mode_sdk_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    /**
     * Unsubscribes and stops receiving one user's video or, with -1, every entry in remoteUsers;
     * rendering is left alone.
     */
    private void stopVideoReceive(long accId) {
        Trace.i(TAG, "stopVideoReceive(" + accId + ") start");
        if (accId == -1) {
            for (PeerInfo peer : remoteUsers.values()) {
                mediaEngine.unsubscribeVideo(peer.uid);
                videoEngine2.stopReceiving(peer.uid);
            }
        } else {
            mediaEngine.unsubscribeVideo(accId);
            videoEngine2.stopReceiving(accId);
        }
    }

    // swaps 5 and 6, other values pass through
    private static int mapTypeCode(int type) {
        // Used for the key_video_quality report and feature value.
        if (type == 5) {
            return 6;
        }
        if (type == 6) {
            return 5;
        }
        return type;
    }

    /**
     * Unsubscribes one user's video through the media engine and returns its code.
     */
    private int getUserStatus(long accId) {
        return mediaEngine.unsubscribeVideo(accId);
    }

    private String nsEffectMode() {
        if (AudioEffectsPolicy.isNsEnabled()) {
            if (!AudioEffectsPolicy.isSoftwareNs()) {
                return "audio_effect_mode_platform_builtin_priority";
            }
            return "audio_effect_mode_sdk_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    /**
     * With channel profile 0 levels pass through; otherwise levels below 4 are raised to 4 with a
     * warning. Example: profile 1 turns level 2 into 4.
     */
    private int adjustResolution(int resolutionIndex) {
        if (channelProfile == 0) {
            return resolutionIndex;
        }
        if (resolutionIndex < 4) {
            Trace.w(TAG, -300000L, "resolution is too low , resolutionIndex : " + resolutionIndex);
            return 4;
        }
        return resolutionIndex;
    }

    private String agcEffectMode() {
        if (AudioEffectsPolicy.isAgcEnabled()) {
            if (!AudioEffectsPolicy.isSoftwareAgc()) {
                return "audio_effect_mode_platform_builtin_priority";
            }
            return "audio_effect_mode_sdk_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    /**
     * True only when a remoteStreams entry exists and reports itself active.
     */
    private boolean isPeerActive(long accId) {
        PeerSession session = remoteStreams.get(accId);
        return session != null && session.isActive();
    }

    /**
     * Default audio stream type and video level for the current mode; audioCodec then stands in
     * for -1 in applySetTypeConfig.
     */
    private void initDefaultCodecs() {
        audioCodec = VoiceEngineFacade.getVoiceStreamTypeFallback(multiMode);
        videoCodec = CodecPolicy.defaultLevel(multiMode);
        Trace.i(TAG, "default audio codec=" + audioCodec + ", video codec=" + videoCodec);
        videoDecodeOption = false;
    }

    /**
     * Asks the media engine to receive a user's video while running.
     */
    private void requestUser(long accId) {
        if (engineStatus.get() == ENGINE_STATUS_RUNNING) {
            NEMediaEngine engine = mediaEngine;
            if (engine != null) {
                engine.startVideoReceiving(accId);
            }
        }
    }

    /**
     * Used to reject every simulcast model except 0 and 1.
     */
    private boolean isNonDefault(int value) {
        return value != 0 && value != 1;
    }

    /**
     * Decode resolution for the media engine config: the higher of the mode's maximum decode level
     * and the encode level from videoQuality, then adjusted by connectionStats. Example: a maximum
     * of 3 and an encode level of 5 give 5 before adjustment.
     */
    private int computeDecodeResolution() {
        int defaultEncodeRes = CodecPolicy.chooseLevel(EngineConfig2.appContext, multiMode);
        int defaultDecodeRes = CodecPolicy.getMaxLevel(multiMode);
        Trace.i(TAG, "default video encode res=" + defaultEncodeRes + ", video decode res=" + defaultDecodeRes);
        int encodeRes = CodecPolicy.levelToCodec(videoQuality, defaultEncodeRes);
        int decodeRes = Math.max(defaultDecodeRes, encodeRes);
        Trace.i(TAG, "user setting video encode res=" + encodeRes + ", video decode res=" + decodeRes);
        int privilegeRes = connectionStats.privilegeDecodeResolution(decodeRes);
        Trace.i(TAG, "privilege video decode res=" + privilegeRes);
        return privilegeRes;
    }

    /**
     * Posts a ReloginCallbackTask for the reason to the main looper.
     */
    private void postReloginCallback(int reason) {
        Trace.i(TAG, "re login callback , reason : " + reason);
        ThreadUtils.runOnThread(mainHandler, new ReloginCallbackTask(this, reason));
    }

    /**
     * Creates the pair for a key on first use so callers can write into it directly.
     */
    final IntPair obtainStatistics(int key) {
        IntPair stats = statisticsMap2.get(key);
        if (stats == null) {
            stats = new IntPair();
            statisticsMap2.put(key, stats);
        }
        return stats;
    }

    /**
     * Stops rendering every remote user, or every entry when no config exists yet.
     */
    private void stopRemoteRendering() {
        if (config == null) {
            stopVideoRendering(-1L);
            return;
        }
        for (PeerInfo peer : remoteUsers.values()) {
            long uid = peer.uid;
            if (uid == config.userId) {
                continue;
            }
            videoEngine2.stopRendering(uid);
        }
    }

    /**
     * Calls the handler directly with the reason and current config; eventHandler must still be
     * set.
     */
    private void notifyReloginCallback(int reason) {
        eventHandler.onReloginCallback(reason, config);
    }

    /**
     * Logs in when needsRelogin allows, pushes the QoS settings and sets audio bitrate thresholds,
     * then returns the stored login result, which is the previous one when login was skipped.
     * Thresholds are 64 and 32 with high-quality audio, 48 and 32 with qosEnabled, and 20 and 8
     * otherwise, always with 500 and 300.
     */
    private boolean loginEngine() {
        if (needsRelogin()) {
            loginSucceeded.set(mediaEngine.login(createMediaEngineConfig(), createLoginExtraConfig()));
        }
        applyMediaConfig();
        if (mediaEngine != null) {
            int primary = 20;
            int secondary = 32;
            if (audioHighQuality) {
                primary = 64;
            } else if (qosEnabled) {
                primary = 48;
            } else {
                secondary = 8;
            }
            mediaEngine.setAudioBitrateRttThreshold(primary, secondary, 500, 300);
        }
        return loginSucceeded.get();
    }

    private void handleReloginCallback(int reason) {
        postReloginCallback(reason);
    }

    /**
     * A new login is skipped only when the last one succeeded and a relogin is already in flight.
     */
    private boolean needsRelogin() {
        if (loginSucceeded.get() && reconnectFlag.get()) {
            return false;
        }
        return true;
    }

    public static void callNotifyReloginCallback(RtcEngineImpl engine, int reason) {
        engine.notifyReloginCallback(reason);
    }

    public static void callProcessStatusEvent(RtcEngineImpl engine, int event) {
        engine.handleReloginCallback(event);
    }

    public static void callHandleLoginResult(RtcEngineImpl engine, LoginResInfo info) {
        engine.handleLoginResult(info);
    }

    private void onEncoderTypeChanged() {
        Trace.i(TAG, "video encoder type -> " + videoEncoderType);
    }

    /**
     * Sets encoder overuse thresholds when the encoder type changes while running. Hardware
     * encoders use the ENCODER_OVERUSE compat value (200 by default) as the high mark and 75
     * percent of it as the low mark; software encoders use 85 and 50 percent. Examples: 200 gives
     * 150 and 200; 85 gives 42 and 85, since 42.5 is truncated.
     */
    private void updateEncoderType(int type) {
        if (engineStatus.get() == ENGINE_STATUS_RUNNING && mediaEngine != null && videoEncoderType != type) {
            videoEncoderType = type;
            onEncoderTypeChanged();
            boolean hardware = new CodecConfig(type).isHardware();
            float ratio = hardware ? 0.75F : 0.5F;
            int highThreshold = hardware ? CompatFacade.getInt(ConfigKeys.ENCODER_OVERUSE, 200) : 85;
            int lowThreshold = (int) (highThreshold * 1.0F * ratio);
            mediaEngine.setEncodeUsageThresholdPercent(lowThreshold, highThreshold);
            Trace.i(TAG, "overuse setEncodeUsageThresholdPercent->" + lowThreshold + "," + highThreshold);
        }
    }

    /**
     * Sends a relogin while running when needsRelogin allows, counting the attempt, clearing the
     * deferred flag and setting connectStatus 3 when the media engine accepts; otherwise it marks
     * the relogin as deferred. Returns reconnectFlag, so true also means a relogin was already in
     * flight.
     */
    private boolean tryRelogin() {
        if (engineStatus.get() == ENGINE_STATUS_RUNNING) {
            if (needsRelogin()) {
                int count = callCounter.incrementAndGet();
                reloginDeferred.set(false);
                reconnectFlag.set(mediaEngine.relogin());
                if (reconnectFlag.get()) {
                    connectStatus.set(CONNECT_STATUS_RESPONSE_RECEIVED);
                    Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
                }
                Trace.i(TAG, "try relogin, count=" + count);
            } else {
                reloginDeferred.set(true);
            }
        }
        return reconnectFlag.get();
    }
    private int connectType;

    private int videoDataSource;
    private SessionInfo sessionInfo;
    volatile boolean audioPause;
    volatile boolean videoPreviewing;

    private boolean isDestroyed;

    // ====================== for media engine callback ==========================

    @Override
    public int pushAudioFrame(long uid, WrappedNativeAudioFrame frame) {
        // Hands captured audio to the media engine: 0 when sent or when there is no media engine,
        // -1 when sending fails.
        if (mediaEngine != null) {
            return mediaEngine.sendAudio(frame) ? 0 : -1;
        }

        return 0;
    }

    /**
     * Gets mixed audio for playback; the first frame with data from a user is reported as a
     * first-frame event when QualityMonitor allows it.
     */
    @Override
    public WrappedNativeAudioFrame pullAudioFrame(long uid, int sampleRate) {
        WrappedNativeAudioFrame frame;
        if (mediaEngine != null) {
            frame = mediaEngine.getAudioFrame(uid, sampleRate);
            if (frame != null && frame.hasData() && QualityMonitor.getInstance().shouldReport(uid, 0)) {
                if (config != null) {
                    EventDispatcher
                            .dispatch(new FirstFrameRenderedEvent(config.channel, uid, 0));
                }
            }
            return frame;
        }
        Trace.e("RtcEngineImpl", "get audio err , mNEMediaEngine is null");
        return null;
    }

    @Override
    public void onStopped() {
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStopped();
            }
        });
    }

    @Override
    public void onFirstFrameSent(long channel) {
        Trace.i("RtcEngineImpl", "onFirstFrameSent->" + channel);
    }

    /**
     * Reports the sending state to the app as onVideoCapturerStarted.
     */
    @Override
    public void onSendingStateChanged(final boolean started) {
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStarted(started);
            }
        });
    }

    /**
     * debugEncodeDecode can take the frame; otherwise it goes to the media engine. Rate statistics
     * and encoder frame sizes are updated either way.
     */
    @Override
    public void sendVideoPacket(final byte[] data, final int width, final int height, final int size, final int rotation,
                  final int format) {
        if (mediaEngine != null) {
            if (!debugEncodeDecode.onReceiveVideo(data, width, height, size)) {
                mediaEngine.sendVideo(data, width, height, size, rotation, format);
            }
            if (monitor != null) {
                monitor.getRxTxStats().updateTxVideoRate(height, width);
            }
            if (videoEncoderConfig != null) {
                videoEncoderConfig.updateFrameSize(height, width);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(final long uid, final int width, final int height, final int rotatedDegree) {
        Trace.i("RtcEngineImpl", "onFrameResolutionChanged->" + uid + "#" + width + "x" + height + ":" + rotatedDegree);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoFrameResolutionChanged(uid, width, height, rotatedDegree);
            }
        });
    }

    @Override
    public void onVideoProfileChanged(long uid, int state) {
        ThreadUtils.runOnThread(mainHandler, new VideoProfileChangeTask(this, state, uid));
    }

    @Override
    public void onDeviceOrientationChanged(int codecType) {
        Trace.i("RtcEngineImpl", "onVideoSenderCodecChanged->" + codecType);
        ThreadUtils.runOnUiThread(new VideoSenderCodecChangeTask(this, codecType));
    }

    /**
     * Forwarded as an fps report only while fpsReported is set.
     */
    @Override
    public void onCodecInfoChanged(final long uid, final int state) {
        if (fpsReported) {
            postToHandler(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onVideoFpsReported(uid, state);
                }
            });
        }
    }

    /**
     * Camera on (5) and off (4) become device state events and camera switches (10, 11) a feature
     * flag; every event reaches the app through toResultCode.
     */
    @Override
    public void onChannelMessage(long uid, final int type, final String message) {
        Trace.i("RtcEngineImpl", "onVideoDeviceEvent->" + uid + "#" + type + "#" + message);
        if (type == 5) {
            EventDispatcher.dispatch(new DeviceStateEvent(DeviceStateKey.CAMERA, true));
        } else if (type == 4) {
            EventDispatcher.dispatch(new DeviceStateEvent(DeviceStateKey.CAMERA, false));
        } else if (type == 10 || type == 11) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSwitchCamera);
        }
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onDeviceEvent(toResultCode(type), message);
            }
        });
    }

    /**
     * uid 0 means the local user, reported as config.userId.
     */
    @Override
    public void onAvRecordingCompleted(long uid, final String path) {
        final long mUid = (uid == 0) ? config.userId : uid;
        Trace.i("RtcEngineImpl", "onAVRecordingCompletion ->" + uid);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingCompletion(mUid, path);
            }
        });
    }

    /**
     * Warns the app about low storage and releases the recorder when less than 10 MiB (10485760
     * bytes) remain.
     */
    @Override
    public void onAvUserAdded(long freespace) {
        Trace.e("RtcEngineImpl", "onLowStorageSpaceWarning ->" + freespace);
        final long fFreeSpace = freespace;
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onLowStorageSpaceWarning(fFreeSpace);
            }
        });
        // stop the recorder
        if (freespace < 1024 * 1024 * 10) {
            recorder.release();
        }
    }

    @Override
    public void onAvRecordingStarted(final long uid, final String path) {
        final long mUID = (uid == 0) ? config.userId : uid;
        Trace.i("RtcEngineImpl", "onAVRecordingStart ->" + uid);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingStart(mUID, path);
            }
        });
    }

    @Override
    public void onChannelStateChanged(final long uid, final boolean success, final String path) {
        Trace.i("RtcEngineImpl", "onSnapshot->" + uid + "#" + success);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onTakeSnapshotResult(uid, success, path);
            }
        });
    }

    @Override
    public void onAudioDeviceEvent(final int type, final String deviceName) {
        Trace.i("RtcEngineImpl", "onAudioDeviceEvent->" + type + "#" + deviceName);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onDeviceEvent(toLiveCode(type), deviceName);
            }
        });
    }

    @Override
    public void onAudioRecordingStarted(final String path) {
        Trace.i("RtcEngineImpl", "onAudioRecordingStart");
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingStart(path);
            }
        });
    }

    @Override
    public void onAudioRecordingCompleted(final String path) {
        Trace.i("RtcEngineImpl", "onAudioRecordingCompletion");
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingCompletion(path);
            }
        });
    }

    @Override
    public boolean onAudioFrameFilter(AudioFrame frame) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureAudioSamples);
        if (this.eventHandler != null) {
            return this.eventHandler.onAudioFrameFilter(frame);
        }
        return true;
    }

    @Override
    public void onChannelDestroyed(final long uid) {
        Trace.i("RtcEngineImpl", "onFirstVideoFrameAvailable->" + uid);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onFirstVideoFrameAvailable(uid);
            }
        });
    }

    @Override
    public void onAudioDeviceStateChanged(final int type, final int volume, Set<Integer> subChannels, final boolean recording) {
        onAudioDeviceChanged(type, volume, subChannels, recording);
    }

    @Override
    public void onReportSpeaker(final int count, long[] uids, int[] volumes, final int totalVolume) {
        // Drops the report unless both arrays hold at least count entries. The posted arrays are
        // clones, so the next report cannot change them; entries past count may be left from
        // earlier reports, and count tells the app how many are valid.
        if (uids.length >= count) {
            if (volumes.length < count) {
                return;
            }
            // the report arrays are reused and only grow
            if (speakerUids == null || speakerVolumes == null || speakerUids.length < count) {
                speakerUids = new long[count];
                speakerVolumes = new int[count];
            }
            for (int i = 0; i < count; i++) {
                long uid = uids[i];
                // uid 0 stands for the local user
                speakerUids[i] = (uid == 0L) ? config.userId : uid;
                speakerVolumes[i] = volumes[i];
            }
            final long[] reportUids = speakerUids.clone();
            final int[] reportVolumes = speakerVolumes.clone();
            postToHandler(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onReportSpeaker(count, reportUids, reportVolumes, totalVolume);
                }
            });
        }
    }

    @Override
    public void onAudioEffectPreload(final int effectId, final int mix) {
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioEffectPreload(effectId, mix);
            }
        });
    }

    @Override
    public void onAudioEffectPlayEvent(final int effectId, final int status) {
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioEffectPlayEvent(effectId, status);
            }
        });
    }

    @Override
    public boolean onLocalFrame(VideoFrame frame, boolean revert) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureVideoSamples);
        if (this.eventHandler != null) {
            return this.eventHandler.onVideoFrameFilter(frame, revert);
        }
        return false;
    }

    /**
     * Stores and reports the new connection type; then, once a config exists and the type is not
     * 70, tells a running media engine and asks for a relogin.
     */
    @Override
    public void onConnectionTypeChanged(final int type) {
        Trace.i("RtcEngineImpl", "onConnectionTypeChanged (" + type + ")");
        connectType = type;
        postToHandler(this.mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onConnectionTypeChanged(type);
            }
        });

        if (config == null)
            return;

        if (type == 70) {
            return;
        }

        if (engineStatus.get() == 3) {
            mediaEngine.setNetType(type);
        }
        tryRelogin();
    }

    /**
     * Mixing errors reach the app through toLiveErrorCode.
     */
    @Override
    public void onAudioMixingEvent(final int error) {
        Trace.i("RtcEngineImpl", "onAudioMixingEvent->" + error);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioMixingEvent(toLiveErrorCode(error));
            }
        });
    }

    /**
     * A null mixing object is reported as position and length -1.
     */
    @Override
    public void onAudioMixingProgress(final AudioMixing mixing) {
        final long position = (mixing == null) ? -1 : mixing.getCurrentMs();
        final long length = (mixing == null) ? -1 : mixing.getDurationMs();
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioMixingProgressUpdated(position, length);
            }
        });
    }

    @Override
    public boolean onFrameFilter(final com.netease.nrtc.sdk.video.VideoFrame videoFrame, final com.netease.nrtc.sdk.video.VideoFrame[] tilefFrames,
                     final VideoFilterParameter videoFilterParameter) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureVideoSamples);
        if (this.eventHandler != null) {
            return this.eventHandler.onVideoFrameFilter(videoFrame, tilefFrames, videoFilterParameter);
        }
        return false;
    }

    /**
     * Passes the audience flag to the voice engine's playback check.
     */
    @Override
    public boolean shouldPlayAudio(long uid) {
        return voiceEngine
                .checkPlayback(uid, multiMode && role == 1);
    }

    /**
     * The recorder asks to take the call's audio: the voice engine registers its handle, 0 to let go.
     */
    @Override
    public boolean allows(long recorder) {
        return voiceEngine.registerAudioRecording(recorder);
    }

    /**
     * Registers an audio-video recording from fromUid to toUid with the voice engine and, when
     * callState is 5, the video engine. If the video step fails, the voice registration is undone
     * with toUid 0 and false is returned.
     */
    @Override
    public boolean allowsPair(long fromUid, long toUid) {
        if (!voiceEngine.registerAvRecording(fromUid, toUid)) {
            return false;
        }
        if (callState == 5 && !videoEngine2.registerAvRecording(fromUid, toUid)) {
            voiceEngine.registerAvRecording(fromUid, 0L);
            return false;
        }

        return true;
    }

    /**
     * On a bitrate change for a supported video type while running, asks the media engine for the
     * default bitrate of that type's size at the current frame rate and network type, and stores
     * it times 1000 in the codec registry. Size and fps changes alone do nothing.
     */
    @Override
    public void onChange(boolean sizeChanged, boolean fpsChanged, boolean bitrateChanged, int videoType) {
        if (engineStatus.get() != 3) {
            return;
        }
        if (bitrateChanged) {
            if (CapabilityChecker.isUnsupported(videoType)) {
                return;
            }
            Size size = CodecRegistry.getInstance().getVideoSize(videoType);
            PublishVideoProfile profile = new PublishVideoProfile(videoType, size.getWidth(), size.getHeight(), frameRate);
            int bitrate = mediaEngine.getVideoDefaultBitrate(profile, NetworkUtils.getNetworkType(EngineConfig2.appContext));
            CodecRegistry.getInstance().setVideoBitrate(bitrate * 1000, videoType);
            Trace.i("RtcEngineImpl", "onChange : video bitrate : " + bitrate + " , type:" + videoType
                    + " , w : " + size.getWidth() + " , h : " + size.getHeight() + " , r : " + frameRate);
        }
    }

    // ============================ for others =====================

    private LoginExtraConfig createLoginExtraConfig() {
        // Builds the encryption settings for login; the key shows in the log only as *** when set.
        LoginExtraConfig extraConfig = new LoginExtraConfig();
        extraConfig.setEncryptType(encryptType);
        extraConfig.setEncryptKey(encryptKey);

        StringBuilder builder = new StringBuilder("encrypt ");
        builder.append(", type : ");
        builder.append(extraConfig.getEncryptType());
        builder.append(" , key : ");
        builder.append(StringUtils.isEmpty(extraConfig.getEncryptKey()) ? "" : "***");
        Trace.d("RtcEngineImpl", builder.toString());

        return extraConfig;
    }

    /**
     * Assembles the media engine config from config, engine fields and compat values; used for
     * login, setNewLoginConfig and the client report. A compat proxy replaces the config's
     * proxies, which are otherwise joined with commas, and a compat TURN server replaces
     * config.turn itself. TURN groups are joined with # and their entries with commas, skipping
     * empty entries: [[a, b], [c]] gives a,b#c.
     */
    private NEMediaEngineConfig createMediaEngineConfig() {
        String globalProxy;
        if (CompatFacade.isEnabled(ConfigKeys.PROXY_SERVER)) {
            globalProxy = (String) CompatFacade.getRaw(ConfigKeys.PROXY_SERVER);
        } else {
            StringBuilder proxyString = new StringBuilder();
            if (config.proxy != null) {
                for (String info : config.proxy) {
                    if (!StringUtils.isEmpty(info)) {
                        if (proxyString.length() > 0) {
                            proxyString.append(",");
                        }
                        proxyString.append(info);
                    }
                }
            }
            globalProxy = proxyString.toString();
        }

        if (CompatFacade.isEnabled(ConfigKeys.TURN_SERVER)) {
            List<List<String>> turnServers = new ArrayList<>();
            List<String> turnServer = new ArrayList<>();
            turnServer.add((String) CompatFacade.getRaw(ConfigKeys.TURN_SERVER));
            turnServers.add(turnServer);
            config.turn = turnServers;
        }

        StringBuilder turnServer = new StringBuilder();
        for (List<String> turnInfo : config.turn) {
            if (turnServer.length() > 0) {
                turnServer.append("#");
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (String info : turnInfo) {
                if (!StringUtils.isEmpty(info)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(info);
                }
            }
            turnServer.append(stringBuilder.toString());
        }
        String networkOperator = NetworkUtils.getNetworkOperator(EngineConfig2.appContext);
        int mnc = 0;
        if (StringUtils.isNotEmpty(networkOperator)) {
            // Only operators with mobile country code 460 get a network code; the digits after it
            // are parsed, so 46001 gives 1, and anything else leaves 0.
            if (networkOperator.startsWith("460")) {
                //获取移动网络码（mnc, Mobile Network Code, ITU-T E.212
                String mncStr = networkOperator.substring(3);
                if (StringUtils.isDigitsOnly(mncStr)) {
                    mnc = Integer.parseInt(mncStr);
                }
            }
        }

        NEMediaEngineConfig mediaEngineConfig = new NEMediaEngineConfig();
        mediaEngineConfig.setClientType(config.userType);
        mediaEngineConfig.setAppKeyChannel(config.appKeyChannel);
        mediaEngineConfig.setProxyIp(StringUtils.isEmpty(globalProxy) ? null : globalProxy);
        mediaEngineConfig.setTurnIp(turnServer.toString());
        mediaEngineConfig.setCheckProxy(!StringUtils.isEmpty(globalProxy));
        mediaEngineConfig.setClientId(config.userId);
        mediaEngineConfig.setChannelId(config.channel);
        mediaEngineConfig.setPunching(config.p2p);
        mediaEngineConfig.setDoubleTunnelKey(config.dTunnel);
        if (config.networkProxy != null) {
            ClientSocks5Info socks5Info = new ClientSocks5Info();
            socks5Info.setType(config.networkProxy.scheme);
            socks5Info.setUserName(config.networkProxy.userName);
            socks5Info.setPassword(config.networkProxy.userPassword);
            StringBuilder socks5 = new StringBuilder();
            socks5.append(config.networkProxy.host);
            socks5.append(":");
            socks5.append(config.networkProxy.port);
            socks5Info.setSocks5Addr(socks5.toString());
            mediaEngineConfig.setUseSocks5Proxy(true);
            mediaEngineConfig.setSocks5Info(socks5Info);
        }
        mediaEngineConfig.setLogPath(StringUtils.isEmpty(logDir) ? "" : logDir);
        mediaEngineConfig.setLogFileName("nrtc_engine");
        mediaEngineConfig.setLogLevel(getTraceFilter());
        mediaEngineConfig.setAudioParameter(audioState);
        mediaEngineConfig.setVideoResolution(computeDecodeResolution());
        mediaEngineConfig.setVideoParameter(bitrateLevel);
        mediaEngineConfig.setVoipMode(videoEnabled);
        mediaEngineConfig.setAudience(isMultiModeDefaultRole());
        mediaEngineConfig.setEncryptToken(new String(config.encryptToken));
        mediaEngineConfig.setEncryptType(config.encrypt_type);

        mediaEngineConfig.setNetType(NetworkUtils.getNetworkType(EngineConfig2.appContext));
        mediaEngineConfig.setIspType(mnc);
        mediaEngineConfig.setAppType(EngineConfig2.engineMode);
        // The screen resolution is sent only when IRtcEngine.versionCode() is at least 0x3F3.
        if (IRtcEngine.versionCode() >= 0x3F3) {
            mediaEngineConfig.setScreenResolution(getDisplayScale());
        }
        //upload server record state
        mediaEngineConfig.setSupportAudioRecord(serverAudioRecord);
        mediaEngineConfig.setSupportVideoRecord(serverVideoRecord);
        mediaEngineConfig.setRecordType(serverRecordMode);
        mediaEngineConfig.setHostSpeaker(serverRecordSpeaker);

        mediaEngineConfig.setMeetingMode(multiMode);
        // Bypass streaming is on when a live URL is set, and this client is host only in multi
        // live mode.
        mediaEngineConfig.setSupportBypassRtmp(!StringUtils.isEmpty(anchorId));
        mediaEngineConfig.setBypassIsHost(multiMode && liveMode);
        mediaEngineConfig.setBypassRtmpUrl(anchorId);
        if (liveLayout != null) {
            mediaEngineConfig.setParticipantMode(liveLayout.mode);
            mediaEngineConfig.setLayoutString(liveLayout.extraInfo);
        }
        mediaEngineConfig.setAudioEnabled(audioEnabled);
        mediaEngineConfig.setAudioSampleRate(audioHighQuality);
        mediaEngineConfig.setAudioJitterBufferType(audioCodecLevel);
        mediaEngineConfig.setPrivateCloud(false);
        mediaEngineConfig.setTurnIp(turnServer.toString());
        mediaEngineConfig.setProxyIp(globalProxy);
        mediaEngineConfig.setNewQos(bweMode == 1);

        mediaEngineConfig.setSendMediaOption(EngineConfig2.mediaOption);
        mediaEngineConfig.setRecvMediaOption(EngineConfig2.mediaOption);
        mediaEngineConfig.setAudioStuck20msThreshold(CompatFacade.getValue(ConfigKeys.STATISTIC_20_STUCK_THD, Integer.valueOf(80)));
        mediaEngineConfig.setAudioStuck60msThreshold(CompatFacade.getValue(ConfigKeys.STATISTIC_60_STUCK_THD, Integer.valueOf(120)));
        mediaEngineConfig.setVideoStuckThreshold(CompatFacade.getValue(ConfigKeys.VIDEO_STATISTIC_STUCK_THD, Integer.valueOf(400)));
        mediaEngineConfig.setAvSyncMode(CompatFacade.getValue(ConfigKeys.AVSYNC_MODE, Integer.valueOf(1)));
        mediaEngineConfig.setAllowSend(allowSend);
        mediaEngineConfig.setAllowReceive(allowReceive);
        mediaEngineConfig.setMediaFlag(mediaFlag);
        mediaEngineConfig.setReproxyAddrs(config.reproxy);
        return mediaEngineConfig;
    }

    private void forwardLiveEvent(final int state) {
        handleLiveEvent(state);
    }

    private void forwardProtocolIncompatible(final int state) {
        handleProtocolIncompatible(state);
    }

    private void forwardDisconnectServer(final int st) {
        handleDisconnectServer(st);
    }

    /**
     * Needs both multiMode and liveMode; isLoggedIn below only returns multiMode.
     */
    private boolean isMultiLiveMode() {
        return isLoggedIn() && liveMode;
    }

    private boolean isLoggedIn() {
        return multiMode;
    }
    int channelType;
    private volatile SparseArray<IntPair> statisticsMap;
    private EngineState engineState = new EngineState();
    private int stateCode;
    private boolean started;


	/**
	 * The first rendered frame moves to the main looper through a RenderStartTask.
	 */
	@Override
    public void onRenderStart(final long user) {
        ThreadUtils.runOnThread(mainHandler, new RenderStartTask(this, user));
    }

    private void onRenderStart2(final long user) {
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onFirstVideoFrameRendered(user);
            }
        });
    }

    /**
     * Turns video off; a running call switches to audio mode, and publishing and subscriptions are
     * updated. Orientation tracking stops in every case. Returns 0 once video is off.
     */
    @Override
    public int disableVideo() {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "disable video");
            if (videoEnabled) {
                videoEnabled = false;
                if (engineStatus.get() == 3) {
                    switchToAudioMode();
                }
                updateAutoPublishStatus();
            } else {
                Trace.i("RtcEngineImpl", "video is already disabled");
            }
            if (!videoEnabled) {
                mediaParams.stop();
            }
            return videoEnabled ? -1 : 0;
        }
    }

    /**
     * Releases everything: leaves a running channel first, then releases the EGL context, effects,
     * engines, monitors and device manager, unregisters observers, drops the wake locks and shuts
     * down the handler hub, compat facade and tracing. The voice and video engines, device
     * manager, recorder, media params and event handler are null afterwards, so no other method
     * may be called after dispose. Always returns 0.
     */
    @Override
    public int dispose() throws IllegalStateException {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "dispose");
            if (engineStatus.get() == 3) {
                Trace.w("RtcEngineImpl", "dispose warning: need leave channel!");
                leaveChannel();
            }

            if (eglContext != null) {
                eglContext.release();
            }

            audioEffectLoader.release();
            ForegroundMonitor.getInstance().stopMonitoring();
            mediaEngine.dispose();
            voiceEngine.release();
            videoEngine2.dispose();
            if (monitor != null) {
                monitor.stop();
            }
            if (videoEncoderConfig != null) {
                videoEncoderConfig.release();
            }
            audioDeviceManager.reset();

            NetworkMonitor.getInstance().removeObserver(this);
            QualityMonitor.getInstance().reset();
            setWakeLockEnabled(false);
            ProfileManager.getInstance().stop();

            voiceEngine = null;
            videoEngine2 = null;
            audioDeviceManager = null;
            recorder = null;
            mediaParams.stop();
            mediaParams = null;
            eventHandler = null;
            HandlerHub.shutdown();
            CompatFacade.release();

            logTraceManager.stop();
            FeatureTracker.flush();
            String key = encryptKey(logDir);
            if (FileUtils.isNotEmpty(key)) {
                long cid = config != null ? config.channel : 0L;
                EventDispatcher.dispatch(new DisposeEvent(cid, key));
            }
            connectStatus.set(0);
            Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
            EventDispatcher.flush();
            Trace.i("RtcEngineImpl", "dispose done");
            Trace.ReturnTrace();
            return 0;
        }
    }

	/**
	 * Reports a first-frame packet event for the uid once a config exists.
	 */
	@Override
    public void onRenderStop(long uid) {
        Trace.i("RtcEngineImpl", "onFirstFramePkgReceived->" + uid);
        if (config != null) {
            EventDispatcher.dispatch(new FirstFramePacketEvent(String.valueOf(config.channel), String.valueOf(uid), 1));
        }
    }

    /**
     * Turns video on; a running call switches to video mode, and publishing and subscriptions are
     * updated. Orientation tracking starts unless the rotation is fixed. Returns 0 once video is
     * on.
     */
    @Override
    public int enableVideo() {
        synchronized (this) {
            if (!videoEnabled) {
                videoEnabled = true;
                if (engineStatus.get() == 3) {
                    switchToVideoMode();
                }
                updateAutoPublishStatus();
            } else {
                Trace.i("RtcEngineImpl", "video is already enabled");
            }
            if (videoEnabled && !fixedRotation) {
                mediaParams.start();
            }
            Trace.i("RtcEngineImpl", "enable video : " + videoEnabled);
            return videoEnabled ? 0 : -2;
        }
    }

	/**
	 * Reports a remote user's first rendered frame when QualityMonitor allows it and always
	 * notifies the app.
	 */
	@Override
    public void isChannelReady(final long user) {
        Trace.i("RtcEngineImpl", "onFirstFrameRendered->" + user);
        if (config != null && config.userId != user && QualityMonitor.getInstance().shouldReport(user, 1)) {
            EventDispatcher.dispatch(new FirstFrameRenderedEvent(config.channel, user, 1));
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onFirstVideoFrameRendered(user);
            }
        });
    }

    @Override
    public int getConnectStatus() {
        return connectStatus.get();
    }

    /**
     * Keeps the session's communicate mode (AVChat's live or voice-room mode) for the running session.
     */
    @Override
    public int switchCommunicateMode(int mode) {
        synchronized (this) {
            Trace.i(TAG, "switchCommunicateMode: " + mode);
            sessionMode = mode;
            return 0;
        }
    }

    /**
     * Returns a new RtcParameters with the readable keys for this app's privilege: all of them for
     * a null request, else only the requested ones. Keys whose value is null are removed, and
     * values the set call rejects are printed and skipped.
     */
    @Override
    public RtcParameters getParameters(RtcParameters parameters) {
        synchronized (this) {
            RtcParameters result = new RtcParameters();
            List<String> keys = new ArrayList<>();
            Privilege priv = CapabilityChecker.hasProtectedPrivilege(EngineConfig2.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
            if (parameters == null) {
                keys.addAll(RtcParameters.getReadableKeys(priv));
            } else {
                keys.addAll(RtcParameters.getReadableKeys(parameters.keys(), priv));
            }
            for (String key : keys) {
                Object value = getParameter(key);
                if (value != null) {
                    try {
                        result.setObject(key, value);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    result.removeParameters(key);
                }
            }
            return result;
        }
    }

    /**
     * 获取角色信息
     * @return 角色信息
     */
    @Override
    public int getRole() {
        synchronized (this) {
            return role;
        }
    }

    @Override
    public boolean isAutoPublishVideo() {
        synchronized (this) {
            return autoPublish;
        }
    }

    @Override
    public boolean isAutoSubscribeAudio() {
        synchronized (this) {
            return autoSubscribe;
        }
    }

    /**
     * Audio and video subscription share the single autoSubscribe flag.
     */
    @Override
    public boolean isAutoSubscribeVideo() {
        synchronized (this) {
            return autoSubscribe;
        }
    }

    @Override
    public boolean isMicrophoneMute() {
        synchronized (this) {
            return voiceEngine.isMicrophoneMute();
        }
    }

    /**
     * Output route 0 is the speaker, matching setSpeakerphoneOn.
     */
    @Override
    public boolean isSpeakerphoneOn() {
        synchronized (this) {
            return audioDeviceManager.getAudioOutput() == 0;
        }
    }

    /**
     * Starts a join only from the idle state (engineStatus 1 to 2), else returns -1. It sets a
     * session id hashed from channel, uid and current time, applies compat settings, starts the
     * voice engine, clears per-join state and applies the config, then logs in. On success the
     * engine is running and the monitors, codec registry, network monitor and profiling start; on
     * failure both statuses return to idle and -5 is returned.
     */
    @Override
    public int joinChannel(RtcConfig config, long optionalUid) throws RuntimeException {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "joinChannel");
            Checker.checkNotNull(config, "join channel error [config is null]");
            boolean result;
            if (engineStatus.compareAndSet(1, 2)) {
                connectStatus.set(1);
                Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
                EventDispatcher.setSessionId(MD5.md5(config.channel + ":" + config.userId + System.currentTimeMillis()));
                CompatFacade.applyGrayRelease(config.grayReleased, EngineConfig2.audioProfile);
                boolean logTrace = config.logTrace;
                if (logTrace) {
                    logTraceManager.start(logTrace);
                }
                voiceEngine.setNearNoiseGate(CompatFacade.getInt(ConfigKeys.AGC_NEAR_NOISE_GATE, 0));
                voiceEngine.setFarNoiseGate(CompatFacade.getInt(ConfigKeys.AGC_FAR_NOISE_GATE, 0));
                if (!voiceEngine.init(audioHighQuality)) {
                    Trace.e("RtcEngineImpl", "joinChannel error (voe init error)");
                    // The voice engine could not start, so the join stops here, engine status goes
                    // back to idle (1) and connection status goes back to 0 before returning -2.
                    engineStatus.set(1);
                    connectStatus.set(0);
                    Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
                    return -2;
                }
                clearChannelState();
                applyConfig(config);
                if (monitor != null) {
                    monitor.getRxTxStats().reset();
                }
                connectTimer.start();
                result = loginEngine();
                if (result) {
                    engineStatus.set(3);
                    if (monitor != null) {
                        monitor.start();
                    }
                    CodecRegistry.getInstance().init(EngineConfig2.appContext);
                    CodecRegistry.getInstance().setListener(this, true);
                    NetworkMonitor.getInstance().start(EngineConfig2.appContext);
                    // Profiling is set up only while ProfileManager is not yet enabled, so only on
                    // the first join.
                    if (!ProfileManager.getInstance().isEnabled()) {
                        ProfileManager.getInstance().init(profileEnabled);
                        ProfileManager.getSink().setSessionId(String.valueOf(config.channel));
                        ProfileManager.getSink().setSdkLoop(allowSend);
                        ProfileManager.getSink().setAppId(EngineConfig2.sdkVersion);
                        DeviceInfo deviceInfo = CompatFacade.getDeviceInfo();
                        ProfileManager.getSink().setDeviceModel(deviceInfo != null ? deviceInfo.getDeviceKey() : "");
                        ProfileManager.getInstance().start();
                    }
                    // One feature is recorded: bypass with layout mode plus 1 (0 without layout)
                    // in multi live mode, meeting in multi mode, otherwise P2P.
                    if (isMultiLiveMode()) {
                        FeatureTracker.recordFeatureValue(FeatureTracker.featureBypass, liveLayout == null ? 0 : liveLayout.mode + 1);
                    } else if (isLoggedIn()) {
                        FeatureTracker.recordFeatureFlag(FeatureTracker.featureMeeting);
                    } else {
                        FeatureTracker.recordFeatureFlag(FeatureTracker.featureP2p);
                    }
                } else {
                    engineStatus.set(1);
                    connectStatus.set(0);
                    Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
                }
                connectTimer.setBaseTime(EngineConfig2.initTime);
                boolean crash = CompatFacade.getBoolean(ConfigKeys.CRASH_CATCH_ENABLE, false);
                CrashHandler.setEnabled(EngineConfig2.appContext, crash);
                Trace.i("RtcEngineImpl", "enableCrashCatch from config: " + crash);
                Trace.i("RtcEngineImpl", "joinChannel (" + (result ? "ok" : "failed") + ")");
                return result ? 0 : -5;
            }
            Trace.e("RtcEngineImpl", "joinChannel error (status not stop)");
            return -1;
        }
    }

	/**
	 * Ends the call. The relogin state is cleared even when not running; the rest runs only from
	 * engineStatus 3, which moves to 4 and back to 1 at the end. Video is torn down before voice,
	 * and the logout carries the best voice receive statistics. Returns -1 when not running.
	 */
	@Override
	public int leaveChannel() {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "leaveChannel");
            callReady.set(false);
            reconnectFlag.set(false);
            destroyed.set(false);
            callCounter.set(0);
            if (engineStatus.compareAndSet(3, 4)) {
                // getAndSet clears the flag exactly once, so the voice stop runs only once per
                // join; the media engine logs out below, with the call's voice statistics. Once it
                // is false, incoming frames and key-frame requests are ignored.
                if (channelActive.getAndSet(false)) {
                    voiceEngine.stop();
                    reportChannelInfo();
                }
                // Drops audio device callbacks still queued with that token so none run after the
                // leave.
                ThreadUtils.removeRunnableOnThreadWithToken(mainHandler, AudioDeviceManager.AudioDeviceListener.class);
                if (monitor != null) {
                    monitor.stop();
                }
                CodecRegistry.getInstance().setListener(this, false);
                CodecRegistry.getInstance().release();
                NetworkMonitor.getInstance().stop();

                stopVideoSend();
                stopRemoteRendering();
                stopVideoReceive(-1L);
                deleteVideoChannel(-1L);

                stopVoiceSend();
                stopAllVoicePlayout();
                stopVoiceReceiving(-1L);
                deleteVoiceChannel(-1L);

                recorder.release();
                audioDeviceManager.reset();

                if (monitor != null) {
                    VoiceRxStatistics stat = monitor.getBestVoiceRxStats();
                    setMediaEngineParam(stat.freezeSessionRate, stat.gapPacketCount, stat.outOfDatePacketCount);
                } else {
                    setMediaEngineParam(0, 0, 0);
                }
                engineStatus.set(1);
                // Values from setAutoPublish and setLocalVideoSimulcastModel go through
                // autoPublisher.reset() here, before the next join.
                updateQosStrategy(true);
                debugEncodeDecode.release();
                Trace.i("RtcEngineImpl", "leaveChannel done");
                return 0;
            }
            Trace.e("RtcEngineImpl", "leaveChannel error (status not running)");
            return -1;
        }
    }

    @Override
    public boolean localAudioStreamMuted() {
        synchronized (this) {
            return voiceEngine.isLocalMuted();
        }
    }

    /**
     * Local video is reported as muted through inBackground.
     */
    @Override
    public boolean localVideoStreamMuted() {
        synchronized (this) {
            return inBackground;
        }
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        synchronized (this) {
            // The mute is refused with -1 while isMultiModeDefaultRole() holds; the log calls this
            // case an audience.
            if (!isMultiModeDefaultRole()) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureSelfMute);
                EventDispatcher.dispatch(new MuteEvent(MuteType.LOCAL_AUDIO, mute));
                voiceEngine.setLocalMuted(mute);
                localAudioMuted = mute;
                return 0;
            } else {
                Trace.i("RtcEngineImpl", "audience unsupported muteLocalAudioStream");
                return -1;
            }
        }
    }

    /**
     * Sets the local video mute for a host; sending changes at once only while the channel is
     * active, otherwise startVideoSend applies the flag later. An audience gets -1.
     */
    @Override
    public int muteLocalVideoStream(boolean mute) {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "muteLocalVideoStream: " + mute);
            if (!isMultiModeDefaultRole()) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureMuteLocalVideo);
                inBackground = mute;
                if (channelActive.get()) {
                    if (mute) {
                        videoEngine2.stopSending();
                    } else {
                        videoEngine2.startSending();
                    }
                }
                return 0;
            } else {
                Trace.i("RtcEngineImpl", "audience, unsupported muteLocalVideoStream");
                return -1;
            }
        }
    }

    /**
     * Mutes or unmutes one remote user's audio, or everyone's for -1, by stopping or starting
     * playout. Returns -700 before the channel is active. A mute skips users already muted; an
     * unmute for everyone always restarts playout, for one user only when it was muted.
     */
    @Override
    public int muteRemoteAudioStream(final long user, boolean mute) {
        synchronized (this) {
            if (channelActive.get()) {
                // The three-way comparison is 0 only for user -1, the all-users case.
                if ((user < -1L ? -1 : (user == -1L ? 0 : 1)) == 0) {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureSetAllUserAudioMute);
                    EventDispatcher.dispatch(new MuteEvent(MuteType.ALL_REMOTE_AUDIO, mute));
                } else {
                    FeatureTracker.recordFeatureFlag(FeatureTracker.featureMuteRemoteAudio);
                }
                final boolean isForAll = user == -1L;
                if (!channelActive.get()) {
                    Trace.i("RtcEngineImpl", "muteRemoteAudioStream before call established. channel:" + user + ", mute:" + mute);
                    return -700;
                }
                if (mute) {
                    if (!remoteAudioStreamMuted(user)) {
                        stopVoicePlayout(user);
                    }
                } else {
                    if (isForAll || remoteAudioStreamMuted(user)) {
                        startVoicePlayout(user);
                    }
                }
                return 0;
            }
            Trace.i("RtcEngineImpl", "muteRemoteAudioStream before call established. channel:" + user + ", mute:" + mute);
            return -700;
        }
    }

	/**
	 * Stops or starts receiving a remote user's video based on MediaParams' receiving state;
	 * always returns 0.
	 */
	@Override
    public int muteRemoteVideoStream(long user, boolean mute) {
        synchronized (this) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureMuteRemoteVideo);
            Trace.i("RtcEngineImpl", "muteRemoteVideoStream: " + user + "#" + mute);
            if (mute) {
                if (!remoteVideoStreamMuted(user)) {
                    stopVideoReceive(user);
                }
            } else {
                if (remoteVideoStreamMuted(user)) {
                    startVideoReceive(user);
                }
            }
            return 0;
        }
    }

	@Override
    public void onConnected(ConnectInfo info) {
        // Engine callbacks such as this one are moved to the UI thread as task objects before any
        // state changes.
        ThreadUtils.runOnUiThread(new ConnectedTask(this, info));
    }

	@Override
    public void onForceIdrFrame(long channelId, int width) {
        if (channelActive.get()) {
            videoEngine2.setLocalViewMode(width);
        }
    }

	@Override
    public void onLiveEvent(int in) {
        ThreadUtils.runOnUiThread(new LiveEventTask(this, in));
    }

	@Override
    public void onLogin(LoginResInfo info) {
        ThreadUtils.runOnUiThread(new LoginTask(this, info));
    }

	@Override
    public void onLogoutFinished() {
        ThreadUtils.runOnUiThread(new LogoutFinishedTask(this));
    }

	@Override
    public void onNetQualityChange(long user, int nettp, NetStatInfo netStatInfo) {
        ThreadUtils.runOnUiThread(new NetQualityChangeTask(this, user, nettp, netStatInfo));
    }

	@Override
    public void onP2PState(int state) {
        Trace.i("RtcEngineImpl", "onP2PState->" + state);
    }

	@Override
    public void onPeerDisconnected() {
        Trace.i("RtcEngineImpl", "onPeerDisconnected");
    }

	@Override
    public void onPeerNetTypeChange(int tp) {
        Trace.i("RtcEngineImpl", "onPeerNetTypeChange->" + AudioProfileHelper.netTypeName(tp));
    }

	@Override
    public void onPeopleJoined(long user, PeopleJoinInfo info) {
        ThreadUtils.runOnUiThread(new PeopleJoinedTask(this, user, info));
    }

	@Override
    public void onPeopleLeft(long user, int reason) {
        ThreadUtils.runOnUiThread(new PeopleLeftTask(this, user, reason));
    }

	@Override
    public void onProtocolIncompatible(int proto) {
        ThreadUtils.runOnUiThread(new ProtocolIncompatibleTask(this, proto));
    }

	@Override
    public void onPublicIpChange(String ip, boolean ipv6) {
        ThreadUtils.runOnUiThread(new PublicIpChangeTask(this, ip, ipv6));
    }

	/**
	 * For each stream that remote users subscribe to and that was published, turns on send
	 * scaling; the app hears the result only in multi mode.
	 */
	@Override
    public void onPublishVideoResult(Map<Integer, PublishVideoProfile> profile, final int code) {
        synchronized (remoteSubscribeInfos) {
            for (RemoteSubscribeLocalInfo info : remoteSubscribeInfos) {
                PublishVideoProfile profile1 = profile.get(info.getType());
                if (profile1 != null) {
                    videoEngine2.setSendScaleMode(true, info.getType());
                }
            }
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onPublishVideoResult(code);
            }
        });
    }

	@Override
    public void onReLogin(LoginResInfo info) {
        ThreadUtils.runOnUiThread(new ReLoginTask(this, info));
    }

	/**
	 * Frames received while the channel is inactive are dropped.
	 */
	@Override
    public void onReceiveVideo(byte[] data, long user, int ssrc, int timestamp, int degree, boolean key) {
        if (channelActive.get()) {
            videoEngine2.deliverReceivedFrame(user, ssrc, data, timestamp, key);
            if (monitor != null) {
                monitor.getRxTxStats().updateRxVideoRate(user, data.length);
            }
        }
    }

    /**
     * A successful subscription of a valid type records the time, stores the type in the peer's
     * remoteStreams entry (creating it) and tells MediaParams; the app hears only in multi mode.
     */
    @Override
    public void onSubscribeVideoResult(long uid, int type, int result) {
        EventDispatcher.dispatch(new SubscribeEvent(EventTypes.TYPE_VIDEO,
                "1",
                type + "",
                uid + ""));

        if (0 == result && !TypeUtils.isInvalidType(type)) {
            QualityMonitor.getInstance().record(uid, System.currentTimeMillis());
            updatePeerInfo(true, uid, false, null, true, type);
            MediaParams.notifyVideoSubscribed(uid, type);
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onSubscribeVideoResult(uid, type, result);
            }
        });
    }

    /**
     * Ignored while inactive; the first audio signal of a peer is reported as a SignalEvent when
     * QualityMonitor allows it.
     */
    @Override
    public void onReceivedAudioSignal(long peerId, long audioSampleRate, long audioBitsPerSample, long audioChannels, long audioSend, long audioSendBytes, long audioRecv) {
        if (!channelActive.get()) {
            return;
        }

        if (null != monitor) {
            monitor.getRxTxStats().updateRxAudioRate(peerId, audioBitsPerSample);
        }

        if (QualityMonitor.getInstance().shouldReport(peerId, 0)) {
            RtcConfig config = this.config;
            if (config != null) {
                EventDispatcher.dispatch(new SignalEvent(String.valueOf(config.channel),
                        String.valueOf(peerId),
                        0));
            }
        }
    }

    @Override
    public void onReloginCallback(int i) {
        ThreadUtils.runOnUiThread(new ReloginTask(this, i));
    }

    /**
     * Records a peer's published stream types and may subscribe at once. With video off nothing is
     * subscribed; with auto subscribe the smallest type is chosen, otherwise the peer session's
     * resolveType. The subscription goes straight to the media engine, without the
     * getCallErrorCode checks of subscribeVideo.
     */
    @Override
    public void onRemotePublishVideo(long uid, ArrayList<Integer> typeList) {
        if (TypeUtils.isInvalidTypeList(typeList)) {
            Trace.i(TAG, -300000L, "remote publish video ， but type list is empty  ");
            return;
        }

        // Two copies: one goes to the peer session and one to the app, so neither can change the
        // other's array.
        final int[] types = new int[typeList.size()];
        final int[] typeCopy = new int[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            types[i] = typeList.get(i);
            typeCopy[i] = types[i];
        }

        updatePeerInfo(true, uid, true, typeCopy, false, -1);

        int streamType = -1;
        if (this.videoEnabled) {
            if (autoSubscribe) {
                streamType = minNonZeroValue(typeCopy);
            } else {
                PeerSession session = this.remoteStreams.get(uid);
                if (session != null) {
                    streamType = session.resolveType();
                }
            }
        }
        if (streamType != -1) {
            int result = queryCallState(uid, streamType);
            Trace.i(TAG,
                    -300000L,
                    "remote publish video ， so subscribe " + ", result : " + result + " , uid : " + uid + " ," +
                            "auto :" + autoSubscribe + " ,type : " + streamType);
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onRemotePublishVideo(uid, types);
            }
        });
    }

    /**
     * Compares the new list of remote subscriptions with the stored one by equals: entries only in
     * the new list are turned on in MediaParams, entries only in the old list are turned off and
     * reported to the monitor. Example: old {A, B} and new {B, C} turn C on and A off. The list is
     * swapped under its lock; invalid types are logged and skipped.
     */
    @Override
    public void onRemoteSubscribeCallback(ArrayList<RemoteSubscribeLocalInfo> subTypeList) {
        ArrayList<RemoteSubscribeLocalInfo> newSubTypeList = new ArrayList<>(subTypeList);
        ArrayList<RemoteSubscribeLocalInfo> unSubTypeList = new ArrayList<>();
        synchronized (this.remoteSubscribeInfos) {

            for (RemoteSubscribeLocalInfo exitType : remoteSubscribeInfos) {
                if (subTypeList.contains(exitType)) {
                    newSubTypeList.remove(exitType);
                } else {
                    unSubTypeList.add(exitType);
                }
            }

            remoteSubscribeInfos.clear();
            remoteSubscribeInfos.addAll(subTypeList);
        }

        for (RemoteSubscribeLocalInfo info : newSubTypeList) {
            if (TypeUtils.isInvalidType(info.getType())) {
                Trace.e(TAG,
                        -300000L,
                        "onRemoteSubscribeCallback ，newSubTypeList ,type is invalid , " + info);
                continue;
            }
            MediaParams.setRemoteAudioSubscribe(true, info.getType());
        }

        for (RemoteSubscribeLocalInfo info : unSubTypeList) {
            if (TypeUtils.isInvalidType(info.getType())) {
                Trace.e(TAG,
                        -300000L,
                        "onRemoteSubscribeCallback ，unSubTypeList ,type is invalid , " + info);
                continue;
            }

            MediaParams.setRemoteAudioSubscribe(false, info.getType());

            if (null != monitor) {
                monitor.onNetworkChanged(info.getType());
            }
        }

    }

    /**
     * Clears the peer's published levels without creating an entry and unsubscribes its video.
     */
    @Override
    public void onRemoteUnpublishVideo(long uid) {
        this.updatePeerInfo(false, uid, true, null, false, -1);
        int result = mediaEngine.unsubscribeVideo(uid);
        Trace.i(TAG, -300000L, "remote un publish video ， so un subscribe , result = " + result + " , uid = " + uid);

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onRemoteUnpublishVideo(uid);
            }
        });
    }

    /**
     * Turns off every remote subscription to local streams and clears the list.
     */
    @Override
    public void onRemoteUnsubscribeCallback() {
        synchronized (this.remoteSubscribeInfos) {
            for (RemoteSubscribeLocalInfo info : remoteSubscribeInfos) {
                MediaParams.setRemoteAudioSubscribe(false, info.getType());
            }
            remoteSubscribeInfos.clear();
        }

        if (null != monitor) {
            monitor.onNetworkChanged(-1);
        }
    }

    @Override
    public void onRequestChangeVideoBitrate(int streamType, int producerId, float packetLoss, int bandWidth) {
        ThreadUtils.runOnUiThread(new BitrateChangeTask(this, streamType, producerId, packetLoss, bandWidth));
    }

    @Override
    public void onSendAudioSignal(int seq, int audioSendBytes) {
        if (!channelActive.get()) {
            return;
        }

        if (null != monitor) {
            monitor.getRxTxStats().updateTxAudioRate(audioSendBytes);
        }

    }

    @Override
    public void onServerDisconnected(int code) {
        ThreadUtils.runOnUiThread(new ServerDisconnectTask(this, code));
    }

    /**
     * A successful active-audio subscription sets stopping; the app hears only in multi mode.
     */
    @Override
    public void onSubscribeAudioResult(int code) {
        if (0 == code) {
            stopping = true;
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onSubscribeAudioResult(code);
            }
        });
    }

    @Override
    public void onUnpublishVideoResult(int code) {
        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnpublishVideoResult(code);
            }
        });
    }

    @Override
    public void onUnsubscribeAudioResult(int code) {
        if (0 == code) {
            stopping = false;
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnsubscribeAudioResult(code);
            }
        });
    }

    /**
     * A successful unsubscribe of a valid type clears the quality record and sets the peer's
     * subscribed type to -1.
     */
    @Override
    public void onUnsubscribeVideoResult(long uid, int type, int result) {
        EventDispatcher.dispatch(new SubscribeEvent(EventTypes.TYPE_VIDEO,
                "0",
                type + "",
                uid + ""));

        if (0 == result && !TypeUtils.isInvalidType(type)) {
            // 停止接受这路视频时，重置统计数据
            QualityMonitor.getInstance().clearRecord(uid);
            updatePeerInfo(false, uid, false, null, true, -1);
        }

        if (!multiMode) {
            return;
        }

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnsubscribeVideoResult(uid, type, result);
            }
        });
    }

    @Override
    public void onVideoDropFrame(int trackId, int frames, int reason) {
        ThreadUtils.runOnUiThread(new DropFrameTask(this, trackId, frames, reason));
    }

    @Override
    public int pauseAudioMixing() {
        synchronized (this) {
            if (voiceEngine != null) {
                Trace.i(TAG, "pause audio mixing");
                voiceEngine.pauseMixing();
                return 0;
            } else {
                Trace.e(TAG, "pause audio mixing error, voe is null!");
                return -1;
            }
        }
    }
    /**
     * Plays an effect for a host with the volume clamped to 0..1; an audience gets -501.
     */
    @Override
    public int playAudioEffect(int id, int loopback, boolean send, float volume) {
        synchronized (this) {
            if (!isMultiModeDefaultRole()) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureAudioEffect);
                if (volume < 0) {
                    volume = 0;
                }
                if (volume > 1.0F) {
                    volume = 1.0F;
                }
                Trace.i(TAG,
                        "play audio effect " + " , id = " + id
                                + " , loopback = " + loopback
                                + " , send = " + send
                                + " , volume = " + volume);
                return this.voiceEngine.playEffect(id, loopback, send, volume);
            } else {
                Trace.i(TAG, "audience unsupported playAudioEffect");
                return -501;
            }
        }
    }
    /**
     * Takes no lock; an audience is only logged.
     */
    @Override
    public void preloadAudioEffect(int id, String fullPath) {
        if (isMultiModeDefaultRole()) {
            Trace.i(TAG, "audience unsupported preloadAudioEffect");
        } else {
            this.audioEffectLoader.preload(id, fullPath);
        }
    }

    /**
     * Publishes while running once getLoginErrorCode allows it; returns -1 when not running, else
     * that code or the publish result.
     */
    @Override
    public int publishVideo() {
        synchronized (this) {

            if (engineStatus.get() != 3) {
                Trace.e(TAG, -300000L, "publish video but not running ， status = " + engineStatus.get());
                return -1;
            }

            int result = getLoginErrorCode();
            if (result == 0) {
                result = startVideoPublish();
            }
            Trace.i(TAG, -300000L, "publish video  ， result = " + result);
            return result;
        }
    }
    /**
     * Pushes app audio into the voice engine. audioData must hold at least two bytes per sample,
     * so 480 samples need 960 bytes. Returns -1 while inactive and -2 without a voice engine; the
     * field is read once into a local because this method takes no lock.
     */
    @Override
    public int pushExternalAudioData(byte[] audioData, int sampleCount, int channelCount, int sampleRate, int channelConfig, boolean dualMono) throws NullPointerException, IllegalArgumentException {
        // 常规参数检查
        Checker.checkNotNull(audioData, "audio data is null");
        Checker.checkArgument(sampleCount * 2 <= audioData.length, "audio data samples illegality");

        if (!channelActive.get()) {
            return -1;
        }

        FeatureTracker.recordFeatureFlag(FeatureTracker.featureCustomAudio);

        VoiceEngine voiceEngine = this.voiceEngine;
        if (voiceEngine == null) {
            return -2;
        }

        return voiceEngine.pushExternalAudio(audioData, sampleCount, channelCount, sampleRate, channelConfig, dualMono);
    }
    @Override
    public int pushExternalAudioMixingStream(byte[] audioFrame, int sampleCount, int sampleRate, int channelCount) {
        synchronized (this) {
            if (voiceEngine != null) {
                return voiceEngine.pushMixingStream(audioFrame, sampleCount, sampleRate, channelCount);
            } else {
                Trace.e(TAG, "push external audio mixing stream error, voe is null!");
                return -1;
            }
        }
    }
    @Override
    public void rate(int i, String s) {
        synchronized (this) {
            // The rating event is posted only once a config exists, and it is tagged with
            // logDir and the config channel.
            if (null != config) {
                EventDispatcher.dispatch(new RateEvent(logDir, config.channel, i, s));
            }
        }
    }
    /**
     * Without a voice engine only a null callback counts as success; the remote variant below
     * applies the same rule to unknown users.
     */
    @Override
    public boolean registerPlayAudioCallBack(IPlayAudioCallBack callback) {
        synchronized (this) {
            if (this.voiceEngine != null) {
                Trace.i(TAG, "register play audio call back " + ", callback : " + callback);
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureRegisterPlayAudio);
                return this.voiceEngine.registerPlayCallback(callback);
            } else {
                Trace.w(TAG, "register play audio call back " + ", but voe is null " + ",  callback :" + callback);
                return null == callback;
            }

        }
    }
    @Override
    public boolean registerRemoteAudioCallBack(long peerId, IRemoteAudioCallBack callback) {
        synchronized (this) {
            if (this.voiceEngine != null) {
                if (!remoteUsers.containsKey(peerId)) {
                    Trace.w(TAG, "register remote audio call back " + ", but not find user " + ", uid : " + peerId + ", callback :" + callback);
                    return null == callback;
                }
                Trace.i(TAG, "register remote audio call back " + ", uid : " + peerId + ", callback :" + callback);
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureRegisterRemoteAudio);
                return this.voiceEngine.registerRemoteCallback(peerId, callback);
            } else {
                Trace.w(TAG, "register remote audio call back " + ", but voe is null " + ", uid : " + peerId + ", callback :" + callback);
                return null == callback;
            }
        }
    }
    /**
     * For -1, true only when no remote user has audio enabled, including when there are none.
     */
    @Override
    public boolean remoteAudioStreamMuted(long peerId) {
        synchronized (this) {
            // -1 表示检查所有远端用户
            if (peerId == -1) {
                for (long key : remoteUsers.keySet()) {
                    if (key != config.userId && voiceEngine.isRemoteAudioEnabled(key)) return false;
                }
                return true;
            } else {
                return !voiceEngine.isRemoteAudioEnabled(peerId);
            }
        }
    }
    @Override
    public boolean remoteVideoStreamMuted(long peerId) {
        synchronized (this) {
            return !MediaParams.isVideoReceiving(peerId);
        }
    }
    @Override
    public int resumeAudioMixing() {
        synchronized (this) {
            if (voiceEngine != null) {
                Trace.i(TAG, "resume audio mixing");
                voiceEngine.resumeMixing();
                return 0;
            } else {
                Trace.e(TAG, "resume audio mixing error, voe is null!");
                return -501;
            }
        }
    }
    @Override
    public int seekAudioMixing(long time) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureSeekToTime);
        return voiceEngine.seekMixing(time);
    }
    @Override
    public void selectAudioDevice(int device) {
        synchronized (this) {
            if (audioDeviceManager != null) {
                audioDeviceManager.selectDevice(device);
            }
        }
    }
    /**
     * Asks the room server to make uid the main area of the live layout. Refused with 300 outside
     * live mode and 301 without a live URL; an exception is reported with 400 and its message.
     */
    @Override
    public void setAsMainArea(long uid, IRtcRoomServerHandler handler) {
        if (!liveMode) {
            if (handler != null) {
                handler.onResult(300, "not in live mode");
            }
            Trace.e(TAG, "setAsMainArea not live mode ");
            return;
        }

        if (TextUtils.isEmpty(anchorId)) {
            if (handler != null) {
                handler.onResult(301, "not anchor");
            }
            Trace.e(TAG, "setAsMainArea not anchor");
            return;
        }

        FeatureTracker.recordFeatureFlag(FeatureTracker.featureActor);

        try {
            MainAreaHelper.applyMainArea(uid, this.config.channel, this.config.roomServerToken, this.config.userId, handler);
        } catch (Exception e) {
            if (null != handler) {
                handler.onResult(400, e.getMessage());
            }
            Trace.e(TAG, e.getMessage());
        }
    }
    /**
     * The volume is clamped to 0..1 and rounded to one decimal: 0.46 becomes 0.5. The send volume
     * below works the same way.
     */
    @Override
    public int setAudioMixingPlaybackVolume(float volume) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureMixingPublishVolume);
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1.0F) {
            volume = 1.0F;
        }
        return voiceEngine.setMixingPlaybackVolume(Math.round(volume * 10) / 10.0F);
    }
    @Override
    public int setAudioMixingSendVolume(float volume) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureMixingSendVolume);
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1.0F) {
            volume = 1.0F;
        }
        return voiceEngine.setMixingSendVolume(Math.round(volume * 10) / 10.0F);
    }
    /**
     * Stores auto publish choices before a join only (-1 otherwise). In multi mode the audio flag
     * becomes autoPublish and the video flag autoSubscribe; see updateQosStrategy. The feature
     * value is 1 for both, 2 for video only, 3 for audio only and 4 for neither.
     */
    @Override
    public int setAutoPublish(boolean needPublishAudio, boolean needPublishVideo) {
        synchronized (this) {
            int engineStatusValue = engineStatus.get();
            if (engineStatusValue == 1) {
                int mode = (needPublishAudio && needPublishVideo) ? 1 : (!needPublishAudio && needPublishVideo) ? 2 : (needPublishAudio && !needPublishVideo) ? 3 : 4;
                FeatureTracker.recordFeatureValue(FeatureTracker.featureAutoPublishMode, mode);
                autoPublisher.setAudioEnabled(needPublishAudio);
                autoPublisher.setVideoEnabled(needPublishVideo);
                Trace.i(TAG, -300000L, "setAutoPublish , autoPub = " + needPublishAudio + ", autoSub = " + needPublishVideo);
                return 0;
            }
            Trace.e(TAG, -300000L, "setAutoPublish err , must before joinChannel");
            return -1;
        }
    }
    /**
     * Accepts profile 0 or 1 before running only (-400 and -500 otherwise) and sets
     * audioCodecType, channelProfile and the global profile together.
     */
    @Override
    public int setChannelProfile(int profile) {
        Trace.i(TAG, "setChannelProfile " + profile);
        if (profile != 0 && profile != 1) {
            Trace.e(TAG, "setVideoQualityStrategy error: profile is illegality");
            return -400;
        }
        FeatureTracker.recordFeatureValue(FeatureTracker.featureAudioScene, profile + 1);
        if (engineStatus.get() == 3) {
            Trace.i(TAG, "set channel profile error, rtc is running.");
            return -500;
        }
        this.audioCodecType = profile;
        this.channelProfile = profile;
        EngineConfig2.channelProfile = this.audioCodecType;
        return 0;
    }

    /**
     * The source and sink flags count only when enabled is true.
     */
    @Override
    public int setExternalAudioMixingStream(boolean enabled, boolean asSource, boolean asSink) {
        synchronized (this) {
            if (this.voiceEngine != null) {
                Trace.i(TAG, "set external audio mixing stream" + ", enable:" + enabled + ", as source:" + asSource + ", as sink:" + asSink);
                return voiceEngine.setExternalMixingStream(enabled && asSource, enabled && asSink);
            } else {
                Trace.e(TAG, "set external audio mixing steam error, voe is null!");
                return -1;
            }
        }
    }

    /**
     * Allowed only before the channel is active: -1 while active, -2 without a voice engine, -3
     * when the voice engine refuses.
     */
    @Override
    public int setExternalAudioSource(boolean enabled) {
        EventDispatcher.dispatch(new SubscribeEvent(EventTypes.TYPE_EXTERNAL_AUDIO, enabled));
        VoiceEngine voiceEngine = this.voiceEngine;
        if (channelActive.get()) {
            return -1;
        } else if (voiceEngine == null) {
            return -2;
        } else {
            return voiceEngine.setExternalAudioSource(enabled) ? 0 : -3;
        }
    }
    /**
     * Passed as the second Trace argument in the publish and subscribe logs, like the -300000L
     * literals elsewhere.
     */
    private static final long SDK_KEY = -300000L;
    /**
     * Stored by setVideoQualityStrategy; a change re-sends the QoS settings.
     */
    int videoQualityStrategy;

    // 仅可在加入频道前设置
    @Override
    public int setLocalVideoSimulcastModel(int model) {
        // Accepts model 0 or 1 before a join; it becomes autoPublisher's level and, in multi mode,
        // streamMode.
        synchronized (this) {
            int status = engineStatus.get();
            if (status == 1) {
                if (isNonDefault(model)) {
                    Trace.e(TAG, SDK_KEY, "setLocalVideoSimulcastModel param illegal  , see NRtcConstants.Subscribe , mode = " + model);
                    return -1;
                }
                FeatureTracker.recordFeatureValue(FeatureTracker.featureSimulcast, model == 0 ? 1 : 2);
                autoPublisher.setLevel(model);
                Trace.i(TAG, SDK_KEY, "setLocalVideoSimulcastModel , mode = " + model);
                return 0;

            } else {
                Trace.e(TAG, SDK_KEY, "setLocalVideoSimulcastModel err , must before joinChannel");
                return -1;
            }
        }
    }

    //禁言和解除禁言
    @Override
    public int setMicrophoneMute(boolean mute) {
        // Reports the mic mute and returns the voice engine's result.
        synchronized (this) {
            EventDispatcher.dispatch(new AudioEvent(AudioEventType.MIC_MUTE, mute));
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSelfMicMute);
            return voiceEngine.setMicrophoneMute(mute);
        }
    }

    /**
     * Replaces the config for the same channel during a relogin and sends the new media engine
     * config; a null config or one for another channel is only logged.
     */
    @Override
    public void setNewLoginConfig(RtcConfig params) {
        synchronized (this) {
            if (config == null || params == null || config.channel != params.channel) {
                Trace.e(TAG, "relogin but info err , pre : " + config + ", new : " + params);
                return;
            }
            config = params;
            connectStatus.set(3);
            Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
            mediaEngine.setConfig(createMediaEngineConfig());
        }
    }

    /**
     * Checks every key first for privilege, write access and, while running, runtime support,
     * throwing IllegalArgumentException at the first failure, so one bad key means none is
     * applied. Then each key is applied in order through applyParameter. An empty set does
     * nothing.
     */
    @Override
    public void setParameters(RtcParameters parameters) throws IllegalArgumentException {
        synchronized (this) {
            Checker.checkArgument(parameters != null, "parameters is null");
            Set<String> keySet = parameters.keys();
            if (keySet.size() == 0) {
                return;
            }
            String[] keys = new String[keySet.size()];
            Object[] values = new Object[keySet.size()];
            Privilege privilege = CapabilityChecker.isPrivileged(EngineConfig2.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
            int count = 0;
            for (String key : keySet) {
                if (RtcParameters.checkPrivilege(key, privilege)) {
                    if (!RtcParameters.writeSupported(key)) {
                        throw new IllegalArgumentException("check parameter [" + key.toUpperCase() + "] access mode failed!");
                    }
                    if (engineStatus.get() == 3 && !RtcParameters.runtimeSupported(key)) {
                        throw new IllegalArgumentException("parameter [" + key.toUpperCase() + "] unsupported runtime!");
                    }
                    keys[count] = key;
                    values[count] = parameters.getObject(key);
                    count++;
                } else {
                    throw new IllegalArgumentException("check parameter [" + key.toUpperCase() + "] privilege failed!");
                }
            }
            for (int i = 0; i < keys.length; i++) {
                applyParameter(keys[i], values[i]);
            }
        }
    }

    /**
     * 设置采集音频的播放音量
     *
     * @param volume 音量 0~1
     */
    @Override
    public int setPlayCapturedAudioVolume(float volume) {
        // Clamps the volume to 0..1; -501 without a voice engine.
        synchronized (this) {
            Trace.i(TAG, "set play capture audio volume:" + volume);
            if (voiceEngine != null) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureChangeEarBackVolume);
                float fixVolume = Math.max(Math.min(volume, 1f), 0f);
                return voiceEngine.setPlayCapturedAudioVolume(fixVolume);
            } else {
                Trace.e(TAG, "set play capture audio volume error, voe is null!");
                return -501;
            }
        }
    }

    /**
     * 设置发布回退选项，运行中不可设置
     *
     * @param optionIndex 选项
     */
    @Override
    public int setPublishFallbackOption(int optionIndex) {
        // Refused with -1 while running.
        synchronized (this) {
            if (engineStatus.get() == 3) {
                Trace.e(TAG, SDK_KEY, "set publish fallback option but is running \uff0c status = " + engineStatus.get());
                return -1;
            } else {
                Trace.i(TAG, SDK_KEY, "set publish fallback option \uff0c option = " + optionIndex);
                mediaFlag = optionIndex;
                return 0;
            }
        }
    }

    /**
     * 设置角色(仅针对多人模式生效)
     */
    @Override
    public int setRole(int role) {
        // Changes the multi-mode role (-2 outside multi mode); the same role returns 0 at once. In
        // an active channel the media engine is told, role 1 stops recordings, mixing, video and
        // voice sending, and other roles start voice sending (device event 3002 on failure),
        // preview and video sending. Publishing is then updated.
        synchronized (this) {
            Trace.i(TAG, "setRole: " + role);
            if (multiMode) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureActor);
                if (role == this.role) {
                    return 0;
                }
                this.role = role;
                if (channelActive.get()) {
                    if (mediaEngine != null) {
                        mediaEngine.setAudience(role == 1);
                    }
                    if (this.role == 1) {
                        stopAVRecording(0L);
                        stopAudioRecording();
                        stopAudioMixing();
                        stopVideoSend();
                        stopVideoPreview();
                        stopVoiceSend();
                    } else {
                        if (!startVoiceSend()) {
                            postToHandler(mainHandler, new EventTask(eventHandler) {
                                @Override
                                void dispatch(IRtcEventHandler eventHandler) {
                                    eventHandler.onDeviceEvent(3002,
                                            "start voice send error");
                                }
                            });
                        }
                        startVideoPreview();
                        startVideoSend();
                    }
                }
                updateAutoPublishStatus();
                return 0;
            } else {
                Trace.i(TAG, "role only supported multi mode");
                return -2;
            }
        }
    }

    @Override
    public int setSpeakerphoneOn(boolean speakerOn) {
        synchronized (this) {
            // Speaker uses playout device 0 and selected device 0; otherwise 2 and -1.
            audioDeviceManager.setPlayoutDevice(speakerOn ? 0 : 2);
            selectAudioDevice(speakerOn ? 0 : -1);
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSetSpeaker);
            EventDispatcher.dispatch(new AudioEvent(AudioEventType.SPEAKER_ON,
                    speakerOn));
        }
        return 0;
    }

    /**
     * 设置音视频情况变动策略
     *
     * @param strategy 音视频质量优先策略
     */
    @Override
    public int setVideoQualityStrategy(int strategy) {
        // 非单流模式不允许中途调用
        if (engineStatus.get() == 3 && streamMode != 0) {
            Trace.w(TAG, "can not change strategy , rtc is running and not single stream");
            return -500;
        }
        Trace.i(TAG, "setVideoQualityStrategy :" + strategy);
        FeatureTracker.recordFeatureValue(FeatureTracker.featureVideoAdaptiveStrategy, strategy);
        // An unchanged strategy returns 0 without re-sending the QoS settings.
        if (videoQualityStrategy == strategy) {
            return 0;
        }
        videoQualityStrategy = strategy;
        applyMediaConfig();
        return 0;
    }

    /**
     * 设置本地视频渲染器
     *
     * @param renderer   渲染view
     * @param renderMode 渲染模式
     * @param mirror     镜像
     */
    @Override
    public int setupLocalVideoRenderer(IVideoRender renderer, int renderMode, boolean mirror) {
        synchronized (this) {
            Trace.i(TAG, "setupLocalVideoRenderer:" + (renderer == null ? "null" : Integer.toHexString(renderer.hashCode()))
                    + ",render mode:" + renderMode + ", mirror:" + mirror);
            // Video must be enabled; a canvas already attached to another session throws
            // RuntimeException.
            if (videoEnabled) {
                if (renderer != null && renderer.isAttachedToSession() && config != null && renderer.getAttachedSession() != config.userId) {
                    throw new RuntimeException("the canvas already attached a user, reused need detach.");
                }
                boolean set = videoEngine2.setupLocalRenderer(renderer, renderMode, mirror);
                return set ? 0 : -1;
            } else {
                Trace.i(TAG, "setup local video renderer error: video is not enabled!");
                return -1;
            }
        }
    }

    /**
     * 设置远端视频渲染器
     *
     * @param renderer   渲染view
     * @param uid        远端用户id
     * @param renderMode 渲染模式
     * @param mirror     镜像
     */
    @Override
    public int setupRemoteVideoRenderer(IVideoRender renderer, long uid, int renderMode, boolean mirror) {
        synchronized (this) {
            // uid 0 is rejected by Checker.checkArgument, so remote renderers need a real user id.
            Checker.checkArgument(uid != 0L, "uid can not be 0.");
            //画布已绑定其他用户时，需要先解绑
            Trace.i(TAG, "setupRemoteVideoRenderer:" + (renderer == null ? "null" : Integer.toHexString(renderer.hashCode()))
                    + ", uid:" + uid + ",render mode:" + renderMode + ", mirror:" + mirror);
            if (videoEnabled) {
                if (renderer != null && renderer.isAttachedToSession() && renderer.getAttachedSession() != uid) {
                    throw new RuntimeException("the canvas already attached a user, reused need detach.");
                }
                boolean set = videoEngine2.setupRemoteRenderer(renderer, uid, renderMode, mirror);
                return set ? 0 : -1;
            } else {
                Trace.i(TAG, "setup remote video renderer error: video is not enabled!");
                return -1;
            }
        }
    }

    /**
     * 设置视频数据捕获器
     *
     * @param capturer 自定义捕获器
     */
    @Override
    public int setupVideoCapturer(IVideoCapturer capturer) {
        synchronized (this) {
            Trace.i(TAG, "setupVideoCapturer");
            return videoEngine2.setVideoCapturer(capturer);
        }
    }

    /**
     * 启动互动录制
     *
     * @param uid 视频录制源用户id
     */
    @Override
    public int startAVRecording(long uid) {
        // The local uid is treated as 0. A remote recording needs that user's subscribed media
        // unless an active-audio subscription is on. On success a remote user's media is restarted
        // through onPeopleJoin with its stored info, or local recording is enabled in the video
        // engine, and the tracking flags are set. Returns 0 or -1.
        synchronized (this) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureRecord);
            if (uid == config.userId) {
                uid = 0L;
            }
            PeerSession session = null;
            if (uid != 0L) {
                session = remoteStreams.get(uid);
                if ((session == null || !session.isMediaSubscribed()) && !stopping) {
                    Trace.e(TAG, "try record remote video, but not subscribe video and audio , uid : " + uid);
                    return -1;
                }
            }
            int result = -1;
            if (recorder != null && initLocalRecord() && recorder.startAvRecording(uid)) {
                if (uid != 0L) {
                    if (session != null) {
                        PeerInfo peer = remoteUsers.get(uid);
                        // onPeopleJoin goes to onUserJoin, which tears down and restarts a known
                        // user's channels.
                        onPeopleJoin(uid, new PeopleJoinInfo(peer.protocolVersion, peer.clientType, peer.energyMode));
                    }
                } else {
                    videoEngine2.setLocalEnabled(true);
                }
                if (EngineConfig2.trackLocalRecording && (uid == 0L || uid == config.userId)) {
                    EngineConfig2.localRecording = true;
                }
                if (EngineConfig2.trackRemoteRecording && uid != 0L && uid != config.userId) {
                    EngineConfig2.remoteRecording = true;
                }
                result = 0;
            }
            return result;
        }
    }

    /**
     * 启动音频文件混音播放
     *
     * @param filePath 文件路径
     * @param loopback 循环
     * @param replace  是否将音频文件音频内容代替mic音频内容传输
     * @param cycles   循环次数
     * @param volume   音量 0~1
     */
    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycles, float volume) {
        synchronized (this) {
            // Rejected with -700 when isMultiModeDefaultRole() is true. This check comes before the
            // null and empty-path checks.
            if (isMultiModeDefaultRole()) {
                Trace.i(TAG, "audience unsupported startAudioMixing");
                return -700;
            }
            if (voiceEngine == null) {
                Trace.e(TAG, "start audio mixing error, voe is null!");
                return -501;
            }
            if (StringUtils.isEmpty(filePath)) {
                Trace.e(TAG, "start audio mixing error, file path is empty!");
                return -400;
            }
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureAudioMix);
            if (volume < 0) {
                volume = 0;
            }
            if (volume > 1) {
                volume = 1;
            }
            // Rounded to one decimal, as for the mixing volumes.
            volume = Math.round(volume * 10) / 10f;
            Trace.i(TAG, "start audio mixing (path:" + filePath + ",loop:" + loopback + ",replace:" + replace + ",cycle:" + cycles + ",volume:" + volume + ")");
            return voiceEngine.startAudioMixing(filePath, loopback, replace, cycles, volume);
        }
    }

    @Override
    public int startAudioRecording() {
        synchronized (this) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureAudioRecord);
            // Needs a recorder and a prepared record folder; returns 0 once recording starts, else
            // -1.
            return ((recorder == null || !initLocalRecord() || !recorder.startAudioRecording()) ? false : true) ? 0 : -1;
        }
    }

    @Override
    public int startAudioRecording(int mode) {
        // Stores the mode, hands it to the recorder and starts audio recording.
        recordSetting = mode;
        if (recorder != null) {
            recorder.setAudioType2(recordSetting);
        }
        return startAudioRecording();
    }

    /**
     * 开始 play capture audio
     */
    @Override
    public int startPlayCapturedAudio() {
        synchronized (this) {
            Trace.i(TAG, "start play capture audio");
            if (voiceEngine != null) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureStartEarBack);
                EventDispatcher.dispatch(new AudioEvent(AudioEventType.PLAY_CAPTURED_AUDIO,
                        true));
                return voiceEngine.startPlayCapturedAudio();
            } else {
                Trace.e(TAG, "start play capture audio error, voe is null!");
                return -501;
            }
        }
    }

    /**
     * 启动本地视频预览
     */
    @Override
    public int startVideoPreview() {
        synchronized (this) {
            // Starts camera preview and local rendering (uid 0). Camera permission and a capture
            // device are checked only when local video is not already running (-700 on failure);
            // -500 when video is off.
            Trace.i(TAG, "start video preview");
            if (videoEnabled) {
                if (!videoEngine2.isLocalRunning()) {
                    if (SystemPermissionUtils.checkCameraPermission(EngineConfig2.appContext)) {
                        if (videoEngine2.getCodecCapability() <= 0) {
                            Trace.e(TAG, "no video capture device");
                            return -700;
                        }
                    } else {
                        Trace.e(TAG, "no camera permission!");
                        return -700;
                    }
                }
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureDisplay);
                Resolution resolution = computeVideoConfig();
                Resolution scale = getVideoConfig();
                videoEngine2.startPreview(resolution.width, resolution.height, scale.width, scale.height, frameRate);
                videoEngine2.startRendering(0L);
                return 0;
            } else {
                Trace.e(TAG, "start video preview error: video is not enable!!");
                return -500;
            }
        }
    }

    @Override
    public int stopAVRecording(long uid) {
        synchronized (this) {
            // The local uid becomes 0 for the recorder; stopping the local recording also disables
            // local recording in the video engine.
            boolean result = recorder != null && recorder.stopAvRecording(uid == config.userId ? 0L : uid);
            if (EngineConfig2.trackLocalRecording && (uid == 0L || uid == config.userId)) {
                EngineConfig2.localRecording = false;
            }
            if (EngineConfig2.trackRemoteRecording && uid != 0L && uid != config.userId) {
                EngineConfig2.remoteRecording = false;
            }
            if (uid == 0L || uid == config.userId) {
                videoEngine2.setLocalEnabled(false);
            }
            return result ? 0 : -1;
        }
    }

    /**
     * 停止混音文件播放
     */
    @Override
    public int stopAudioMixing() {
        synchronized (this) {
            if (isMultiModeDefaultRole()) {
                Trace.i(TAG, "audience unsupported stopAudioMixing");
                return -700;
            }
            if (voiceEngine == null) {
                Trace.e(TAG, "stop audio mixing error, voe is null!");
                return -501;
            }
            Trace.i(TAG, "stop audio mixing");
            return voiceEngine.stopAudioMixing();
        }
    }

    @Override
    public int stopAudioRecording() {
        synchronized (this) {
            return (recorder != null && recorder.stopAudioRecording()) ? 0 : -1;
        }
    }

    /**
     * stop audio effect
     *
     * @param audioEffectId 音效id
     */
    @Override
    public int stopPlayAudioEffect(int audioEffectId) {
        synchronized (this) {
            if (isMultiModeDefaultRole()) {
                Trace.i(TAG, "audience unsupported stopPlayAudioEffect");
                return -700;
            }
            Trace.i(TAG, "stop audio effect  , id = " + audioEffectId);
            return voiceEngine.stopPlayAudioEffect(audioEffectId);
        }
    }

    /**
     * stop play capture audio
     */
    @Override
    public int stopPlayCapturedAudio() {
        synchronized (this) {
            Trace.i(TAG, "stop play capture audio");
            if (voiceEngine != null) {
                EventDispatcher.dispatch(new AudioEvent(AudioEventType.PLAY_CAPTURED_AUDIO,
                        false));
                return voiceEngine.stopPlayCapturedAudio();
            } else {
                Trace.e(TAG, "stop play capture audio error, voe is null!");
                return -501;
            }
        }
    }


    @Override
    public int stopVideoPreview() {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "stop video preview");
            videoEngine2.stopRendering(0L);
            videoEngine2.stopPreview();
            return 0;
        }
    }


    @Override
    public int subscribeActiveAudio() {
        synchronized (this) {
            // Manual active-audio subscription: -1 when not running, else the getCallErrorCode
            // value or the media engine code.
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("subscribe active audio but not running \uff0c status = ").append(engineStatus.get());
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSubscribeActiveAudio);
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
            // Manual video subscription. Changing the type for a user already subscribed returns
            // -700, so the user must be unsubscribed first.
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("subscribe video but not running \uff0c status = ").append(engineStatus.get());
                builder.append(" , uid = ").append(uid);
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
            if (TypeUtils.isInvalidType(type)) {
                StringBuilder builder = new StringBuilder();
                builder.append("subscribe video type err , uid = ").append(uid);
                builder.append(", type = ").append(type);
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }

            int errorCode = getCallErrorCode();
            if (errorCode == 0) {
                final PeerSession peerSession = remoteStreams.get(uid);
                final int preType = peerSession != null ? peerSession.getSubscribeType() : -1;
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
            return videoEngine2.takeSnapshot(uid) ? 0 : -1;
        }
    }

    @Override
    public int unpublishVideo() {
        synchronized (this) {
            // Unpublishes once getLoginErrorCode allows it.
            if (engineStatus.get() != 3) {
                StringBuilder builder = new StringBuilder();
                builder.append("un publish video but not running \uff0c status = ").append(engineStatus.get());
                Trace.e("RtcEngineImpl", -300000L, builder.toString());
                return -1;
            }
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
                errorCode = mediaEngine.unsubscribeVideo(uid);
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
            // A context from the app that differs from the default one releases and drops the
            // default wrapper, so dispose will not release it again. Returns -1 without a video
            // engine and -2 when it refuses the context.
            if (videoEngine2 != null) {
                if (this.eglContext != null && eglContext != this.eglContext.getEglContext()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("updateSharedEGL14Context:").append(eglContext);
                    builder.append(" default EglContext: ").append(this.eglContext.getEglContext());
                    Trace.i("RtcEngineImpl", builder.toString());
                    this.eglContext.release();
                    this.eglContext = null;
                }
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
            // EGL10 counterpart of the method above, with the same release rule and return codes.
            if (videoEngine2 != null) {
                if (this.eglContext != null && eglContext != this.eglContext.getEglContext()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("updateSharedEGL10Context:").append(eglContext);
                    builder.append(" default EglContext: ").append(this.eglContext.getEglContext());
                    Trace.i("RtcEngineImpl", builder.toString());
                    this.eglContext.release();
                    this.eglContext = null;
                }
               return videoEngine2.updateSharedEgl10Context(eglContext) ? 0 : -2;
            } else {
                Trace.e("RtcEngineImpl", "updateSharedEGL10Context error, vie is null");
                return -1;
            }
        }
    }
}
