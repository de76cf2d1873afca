package com.netease.nrtc.engine.impl;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.LongSparseArray;
import android.util.Pair;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.AudioCodecSupport;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.AudioProfileHelper;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.monitor.ElapsedTimer;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.rec.RecordListener;
import com.netease.nrtc.rec.RecordPolicy;
import com.netease.nrtc.report.event.ReconnectEvent;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.ConfigValidator;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.VideoProfileHelper;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.observer.ObserverRegistry;
import com.netease.nrtc.utility.recorder.DataRecorder;
import com.netease.nrtc.video.VideoEncoderConfig;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.ResolutionTable;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.facade.VoiceEngineFacade;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Engine core that routes signalling, media engine, voice, video and audio device callbacks. Most
 * callbacks do nothing unless engineStatus is 3.
 */
public class RtcEngineImpl extends IRtcEngine implements IRtcSessionCallback, NEMediaEngineSink, RecordListener, RecordPolicy, CodecRegistry.Callback, ObserverRegistry.Observer2, VideoEngineListener, VoiceCallback, AudioDeviceManager.AudioDeviceListener {
    private final ElapsedTimer connectTimer;
    private DataRecorder logTraceManager;
    NEMediaEngine mediaEngine;
    private final StatisticsMonitor monitor;
    VideoEngine videoEngine2;
    VoiceEngine voiceEngine;
    private ConnectionStats connectionStats = new ConnectionStats();
    private MediaParams mediaParams;
    private int networkState;
    private int audioState;
    private AudioDeviceManager audioDeviceManager;
    private String appKey;
    private AtomicBoolean callReady;
    private AtomicBoolean reconnectFlag;
    private AtomicBoolean destroyed;
    private AtomicInteger callCounter;
    private boolean videoEnabled;
    private boolean audioCallProximity;
    private boolean videoRotateInRendering;
    private int streamMode;
    private AudioEffectLoader audioEffectLoader;
    private int orientation;
    private int frameRate;
    // 3 while the engine is running
    private AtomicInteger engineStatus = new AtomicInteger(1);
    private AtomicInteger connectStatus = new AtomicInteger(0);
    int loginResultCode;
    int callType;
    private int callState;
    private VideoEncoderConfig videoEngine;
    Handler mainHandler;
    private INrtcDebugLocalEncodeDecodeVideo debugEncodeDecode;
    int audioChannels;
    int bweMode;
    int arqMode;
    int audioCodecLevel;
    private int cameraId;
    RtcConfig config;
    private static volatile int deviceModel;
    private boolean audioHighQuality;
    private int audioCodecType2;
    private boolean audioEnhance;
    AtomicBoolean channelActive;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos;
    Map<Long, PeerInfo> remoteUsers;
    private Map<Long, PeerInfo> lowEnergyPeers;
    IRtcEventHandler eventHandler;
    volatile boolean audioSending;
    private volatile int audioCapturer;
    private int specialCodec;
    boolean multiMode;
    private int audioCodecSelected;
    private int highResCount;

    /**
     * Captures the handler when the task is created. A null handler makes run() a no-op, so events
     * are dropped rather than failing.
     */
    abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if (handler != null) {
                dispatch(handler);
            }
        }

        abstract void dispatch(IRtcEventHandler handler);
    }

    /**
     * Works only while engineStatus is 3 and returns -1 otherwise. On success it returns the
     * publishVideo result; a non-zero result skips encoder setup.
     */
    private int startVideoPublish() {
        if (engineStatus.get() != 3) {
            Trace.w("RtcEngineImpl", -300000L, "publish video inner err  , status = " + engineStatus.get());
            return -1;
        }

        Resolution profile = computeVideoConfig();
        // The low stream level is derived from the full-size resolution, so this must run before
        // profile is replaced by its low-stream version below.
        int currResRecord = ResolutionTable.getLevel(profile.width, profile.height);
        VideoProfileHelper.setLowStreamLevel(mediaEngine.getLowStreamPublishResolutionLevel(currResRecord));

        ArrayList<PublishVideoProfile> profileList = new ArrayList<>();
        // Layer 0 is always the main stream. Layer 2, the low stream, is added only when
        // streamMode is 1, at the same frame rate.
        profileList.add(new PublishVideoProfile(0, profile.width, profile.height, frameRate));
        if (streamMode == 1) {
            profile = VideoProfileHelper.toLowStream(profile);
            profileList.add(new PublishVideoProfile(2, profile.width, profile.height, frameRate));
        }
        // send publish video
        int ret = mediaEngine.publishVideo(profileList);
        if (ret == 0) {
            // The publish request has already been sent at this point, but without a video engine
            // the caller still gets -1.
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
        int res = nums[0];
        for (int num : nums) {
            if (num == 0) {
                return num;
            }
            // For {5, 3, 8} the result is 3. For {5, 0, 2} the loop returns 0 before it reaches 2.
            res = res > num ? num : res;
        }
        return res;
    }

    /**
     * bitrate is passed to the video engine multiplied by 1000, so 500 becomes 500000. A negative
     * bitrate leaves the stored statistics unchanged but is still forwarded.
     */
    private void setVideoBitrate(int bitrate, int qualityLevel, float ratio, int cropRatioIndex) {
        if (engineStatus.get() != 3) {
            Trace.i("RtcEngineImpl", "status not running");
            return;
        }

        if (bitrate >= 0) {
            getOrCreateStatistics(cropRatioIndex).first = bitrate;
            getOrCreateStatistics(cropRatioIndex).second = qualityLevel;
        }

        // The crop ratio is applied only once the local channel is ready; before that only the
        // statistics are updated.
        if (videoEngine2.isLocalChannelReady()) {
            videoEngine2.setLocalCropRatio(bitrate * 1000, qualityLevel, ratio, cropRatioIndex);
        }
    }

    private void setMediaEngineParam(int type, int key, int value) {
        if (mediaEngine != null) {
            mediaEngine.logout(type, key, value);
        }
    }

    private void sendKeyFrameRequest(int type, long userId) {
        // The media engine is asked for a key frame only when debugEncodeDecode does not handle
        // the request itself. debugEncodeDecode is dereferenced without a null check whenever the
        // engine is running and mediaEngine is set.
        if (engineStatus.get() == 3 && mediaEngine != null && !debugEncodeDecode.requestRemoteKeyFrame(type)) {
            mediaEngine.requestKeyFrame(userId, type);
        }
    }

    /**
     * A null netStatInfo still produces an event, with a NetStats holding its default values.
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
            // recycle() must come after every read from netStatInfo; only the copied NetStats is
            // used after this point.
            netStatInfo.recycle();
        }

        ProfileManager.getSink().updateNetStats(uid, netStats.rtt, netStats.videoLostRate);

        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onNetworkQuality(uid, stat, netStats);
            }
        });
    }

    /**
     * Synchronized on this, the same lock onConnected2 holds, so a join cannot interleave with the
     * connect handling that drains peopleJoinInfos.
     */
    private void onUserJoin(final long uid, PeopleJoinInfo info) {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "onUserJoin->" + uid + ", " + info.toString());
            if (channelActive.get()) {
                if (engineStatus.get() != 3) {
                    Trace.i("RtcEngineImpl", "status not running");
                    return;
                }

                // For a uid that is already known, the existing video and voice channels are torn
                // down and rebuilt. The stored PeerInfo keeps the values from the first join and
                // is not refreshed from info.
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
                    remoteUser.protocolVersion = (int) info.getProtocolVersion();
                    remoteUser.clientType = info.getClientType();
                    remoteUser.energyMode = info.getEnergyMode();
                    remoteUser.joinTime = SystemClock.elapsedRealtime();
                    remoteUsers.put(uid, remoteUser);

                    // Peers with energyMode 0 are also tracked in lowEnergyPeers, but only on
                    // their first join.
                    if (remoteUser.energyMode == 0) {
                        lowEnergyPeers.put(uid, remoteUser);
                        Trace.i("RtcEngineImpl", "user " + uid + " is low energy!");
                    }
                }

                if (monitor != null) {
                    monitor.onUserJoined(uid);
                }
                // Playout, receiving and encoder parameters are restarted for both new and
                // returning users.
                startVoicePlayout(uid);
                startVideoReceive(uid);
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
     * Writes static EngineConfig2 state shared by the whole process. gplEnabled is reset to false
     * here, and applyConfig later reads gplEnabled and useLiveRole, so this must run before
     * applyConfig.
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
     * A null handler silently drops the event.
     */
    private void postToHandler(Handler handler, EventTask eventTask) {
        if (handler != null) {
            ThreadUtils.runOnThread(handler, eventTask);
        }
    }

    private static void handleExternalFeature(Pair feature) {
        // A null key becomes the string "null" and falls through to the default branch.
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
     * Validation runs before any field is assigned, so a rejected config leaves the engine
     * untouched.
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

            // When the capability check passes, a gpl flag that is already true stays true.
            // Otherwise the config value replaces it.
            if (CapabilityChecker.isAvailable()) {
                EngineConfig2.gplEnabled = EngineConfig2.gplEnabled || rtcConfig.gpl;
            } else {
                EngineConfig2.gplEnabled = rtcConfig.gpl;
            }

            // Each compat key below overrides its field only when enabled; otherwise the field
            // keeps its current value.
            if (CompatFacade.isEnabled(ConfigKeys.INIT_BITRATE)) {
                audioChannels = CompatFacade.getInt(ConfigKeys.INIT_BITRATE, audioChannels);
            }
            Trace.i("RtcEngineImpl", "qos qosVideoInitBitrateMode -> " + audioChannels);

            if (CompatFacade.isEnabled(ConfigKeys.MUSIC_QOS)) {
                // audioEnhance becomes true only when the configured value is 0. A default of 1
                // turns it off.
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

            if (EngineConfig2.useLiveRole) {
                audioCodecLevel = 1;
            }

            // Runs after the live-role default, so an enabled JITTER_TYPE overrides the value 1
            // set for live roles.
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
            EngineConfig2.channelName = config.channel;
        }
    }

    private void onConnected2(ConnectInfo connectInfo) {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "onConnected");
            Trace.i("RtcEngineImpl", connectInfo.toString());
            // While running, connectStatus ends at 2 for both a first connect and a reconnect. A
            // reconnect only retries publishing.
            if (engineStatus.get() == 3) {

                if (channelActive.compareAndSet(false, true)) {
                    // The lower of the local and remote protocol versions decides features. For 40
                    // and 30 the value is 30, which keeps high-quality audio but rules out high
                    // profile, which needs 39 or more.
                    deviceModel = (int) Math.min(connectInfo.getProtocolVersion(), connectInfo.getRemoteProtocolVersion());
                    Trace.i("RtcEngineImpl", "my protocol version -> " + connectInfo.getProtocolVersion());
                    Trace.i("RtcEngineImpl", "remote protocol version -> " + connectInfo.getRemoteProtocolVersion());

                    PeerInfo user = new PeerInfo();
                    user.uid = config.userId;
                    user.protocolVersion = deviceModel;
                    // The local user is stored in remoteUsers alongside the peers.
                    remoteUsers.put(config.userId, user);

                    if (monitor != null) {
                        monitor.onSelfJoined(config.userId);
                    }

                    {
                        int codecType = VoiceEngineFacade.getDefaultCodec(multiMode);
                        // A specialCodec of -1 means no override, so the default codec is used.
                        if (specialCodec != -1) {
                            codecType = specialCodec;
                            Trace.e("RtcEngineImpl", "has special audio codec = " + codecType);
                        }
                        this.audioCodecSelected = confirmCodec((int) connectInfo.getAudioCodec(), codecType);
                        // If the negotiated codec is unsupported, codec 4 is used instead.
                        if (!AudioCodecSupport.isSupported(audioCodecSelected)) {
                            Trace.e("RtcEngineImpl", "confirm audio codec not supported(" + audioCodecSelected + ")");
                            audioCodecSelected = 4;
                        }
                        Trace.i("RtcEngineImpl", "audio codec for encoder = " + audioCodecSelected);
                    }

                    {
                        this.callState = (int) connectInfo.getVideoCodec();
                        // Any negotiated video codec other than 5 is forced to 5.
                        if (this.callState != 5) {
                            Trace.e("RtcEngineImpl", "Only support H264, but got: " + this.callState);
                            this.callState = 5;
                        }
                        Trace.i("RtcEngineImpl", "video codec index -> " + this.callState);
                        Trace.i("RtcEngineImpl", "video other decode resolution index -> " + connectInfo.getOtherResolutionLevel());
                    }

                    // encode resolution max
                    {
                        this.networkState = (int) connectInfo.getOtherResolutionLevel();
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
                        boolean videoUseHighProfile = deviceModel >= 39 && !multiMode;
                        if (videoUseHighProfile) {
                            Trace.i("RtcEngineImpl", "video use high profile!");
                        }
                    }

                    tryPublishAfterLogin();

                    // Mode 0 is used for video calls and 2 otherwise. Proximity handling stays off
                    // whenever video is enabled.
                    audioDeviceManager.start(videoEnabled ? 0 : 2, audioCallProximity, this);
                    audioDeviceManager.setProximityEnabled(!videoEnabled && audioCallProximity);

                    CodecRegistry.getInstance().setNetworkLevel(multiMode ? 0 :
                            AudioProfileHelper.toNetworkLevel(connectInfo.getNetworkType()));

                    // When this returns true, neither voice nor video sending is started on this
                    // connect.
                    if (isHighQualityAudio()) {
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

                    // Called before the pending joins are replayed, so onCallEstablished is issued
                    // ahead of them.
                    runOnHandlerBlocking(mainHandler, new EventTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler handler) {
                            Trace.i("RtcEngineImpl", "notify onCallEstablished");
                            handler.onCallEstablished();
                        }
                    });

                    // Replays joins that arrived before the channel was active, then clears them
                    // so each is delivered once.
                    int size = peopleJoinInfos.size();
                    for (int i = 0; i < size; i++) {
                        long uid = peopleJoinInfos.keyAt(i);
                        PeopleJoinInfo joinInfo = peopleJoinInfos.get(uid);
                        onPeopleJoined(uid, joinInfo);
                    }
                    peopleJoinInfos.clear();

                    if (videoEngine != null) {
                        videoEngine.apply();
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

    private void onLoginResult(final LoginResInfo info) {

        if (mediaEngine != null) {
            // Only code 200 counts as a successful login for the media engine.
            mediaEngine.setLoginResult(info.getCode() == 200L);
        }

        // Both flags are consumed atomically, so a given connect or reconnect attempt dispatches
        // login callbacks at most once.
        boolean connected = callReady.compareAndSet(true, false);
        boolean reconnected = reconnectFlag.compareAndSet(true, false);

        loginResultCode = (int) info.getCode();
        // An empty app key in the result never overwrites a previously stored one.
        if (StringUtils.isNotEmpty(info.getAppKey())) {
            appKey = info.getAppKey();
        }

        // connectStatus becomes 4 for every non-200 result, even when no callback is dispatched
        // below.
        if (loginResultCode != 200) {
            this.connectStatus.set(4);
            Trace.d("Connect-Status-Test-Log", "status : " + this.connectStatus.get());
        }

        if (monitor != null) {
            switch (loginResultCode) {
                case 200:
                    // 计算connect time
                    this.connectTimer.markConnected();
                    Trace.i("RtcEngineImpl", "onConnectedServer, signalElapsed->" + this.connectTimer.getSignalElapsed() +
                            ", connectElapsed->" + this.connectTimer.getConnectElapsed());
                    break;
                case 101:
                    monitor.onLoginTimeout();
                    break;
            }
        }
        // Read once into a final local so the event task reports the value from the moment the
        // result arrived.
        final int connectSpentTime = this.connectTimer.getConnectSpent();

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

        // This can only clear audioHighQuality. All three conditions must hold for it to stay
        // true.
        audioHighQuality = audioHighQuality && info.isAudioHighQualityAllowed() && voiceEngine.isHighQualitySupported();

        // A successful login resets the destroyed flag and the relogin counter.
        if (loginResultCode == 200) {
            // 登录成功，恢复Client
            destroyed.set(false);
            callCounter.set(0);
        } else if (loginResultCode == 101 && destroyed.get()) {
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
                    handler.onJoinedChannel((int) info.getCode(), info.getJoinInfo(), info.getJoinExtra(), connectSpentTime);
                }
            });
            // A first-connect timeout reports 101 through onJoinedChannel and also sends client
            // info.
            if (loginResultCode == 101) {

                reportClientInfo();
            }
        } else {
            if (loginResultCode == 101) {
                // Retries while callCounter is below 2. After that it reports disconnect reason 1
                // and dispatches a reconnect event.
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
                        handler.onJoinedChannel((int) info.getCode(), info.getJoinInfo(), info.getJoinExtra(), connectSpentTime);
                    }
                });
            }
        }

        // Reached only for a first connect or reconnect, while running and not handed to a pending
        // relogin.
        if ((loginResultCode == 200) && multiMode) {
            notifyConnectedInfo();
        }
    }

}
