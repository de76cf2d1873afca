package com.netease.nrtc.engine.impl;

import android.os.Handler;
import android.util.SparseArray;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.DeviceInfo;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.internal.AudioProfileHelper;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.ElapsedTimer;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.ForegroundMonitor;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.monitor.statistics.IntPair;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.report.QualityMonitor;
import com.netease.nrtc.report.dispose.DisposeEvent;
import com.netease.nrtc.report.frame.FirstFramePacketEvent;
import com.netease.nrtc.report.frame.FirstFrameRenderedEvent;
import com.netease.nrtc.report.mute.MuteEvent;
import com.netease.nrtc.report.mute.MuteType;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.CrashHandler;
import com.netease.nrtc.utility.HandlerHub;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.logtrace.LogTraceManager;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.video.VideoEncoderConfig;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.annotation.Privilege;
import com.netease.yunxin.base.crypto.MD5;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.FileUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements IRtcSessionCallback, NEMediaEngineSink, LocalRecorder.RecordListener,
        LocalRecorder.RecordPolicy, CodecRegistry.Listener, NetworkMonitor.Observer, VideoEngineListener, VoiceCallback, AudioDeviceManager.AudioDeviceListener {

    AtomicBoolean channelActive;
    private AtomicBoolean callReady;
    private AtomicBoolean reconnectFlag;
    private AtomicInteger callCounter;
    private AtomicBoolean destroyed;
    private MediaParams mediaParams;
    private boolean videoEnabled;
    boolean initialized;
    int channelType;
    private String channelName;
    private final StatisticsMonitor monitor;
    private final ElapsedTimer connectTimer;
    private LogTraceManager logTraceManager;
    private volatile SparseArray<IntPair> statisticsMap;
    private int role;
    boolean multiMode;
    private boolean fixedRotation;
    private RtcLiveCompositingLayout liveLayout;
    private boolean audioHighQuality;
    private boolean inBackground;
    private boolean localAudioMuted;
    private boolean allowSend;
    private boolean profileEnabled;
    private AudioEffectLoader audioEffectLoader;
    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos;
    private EglContextWrapper eglContext;
    private boolean autoPublish;
    private boolean autoSubscribe;
    private INrtcDebugLocalEncodeDecodeVideo debugEncodeDecode;
    private VideoEncoderConfig videoEngine;
    IRtcEventHandler eventHandler;
    private String channelName2;
    RtcConfig config;
    NEMediaEngine mediaEngine;
    private LocalRecorder recorder;
    VoiceEngine voiceEngine;
    private AudioDeviceManager audioDeviceManager;
    VideoEngine videoEngine2;
    private EngineState engineState = new EngineState();
    private int stateCode;
    private boolean started;
    Handler mainHandler;
    // 1: idle, 2: joining, 3: in channel, 4: leaving
    private AtomicInteger engineStatus = new AtomicInteger(1);
    private AtomicInteger connectStatus = new AtomicInteger(0);


	@Override
    public void onRenderStart(final long user) {
        ThreadUtils.runOnThread(mainHandler, new RenderStartTask(this, user));
    }

    @Override
    public int disableVideo() {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "disable video");
            if (videoEnabled) {
                videoEnabled = false;
                // Audio mode is switched at once only while in a channel; otherwise the flag
                // applies at the next join.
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
            // The flag was just cleared, so this always returns 0.
            return videoEnabled ? -1 : 0;
        }
    }

    @Override
    public int dispose() throws IllegalStateException {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "dispose");
            // An engine still in a channel leaves first, so the media engines are not released
            // while they are still sending or receiving.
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
            videoEngine2.release();
            if (monitor != null) {
                monitor.stop();
            }
            if (videoEngine != null) {
                videoEngine.release();
            }
            audioDeviceManager.reset();

            NetworkMonitor.getInstance().removeObserver(this);
            QualityMonitor.getInstance().reset();
            setWakeLockEnabled(false);
            ProfileManager.getInstance().stop();

            // These references are cleared after their release; the engine cannot be used again
            // after dispose.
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
            FeatureTracker.reset();
            // The dispose event is reported only when a non-empty key comes from the channel name;
            // the channel id is 0 when no config was ever applied.
            String key = encryptKey(channelName2);
            if (FileUtils.isNotEmpty(key)) {
                long cid = config != null ? config.channel : 0L;
                EventDispatcher.report(new DisposeEvent(cid, key));
            }
            connectStatus.set(0);
            Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
            // Flushes after the dispose report so that queued events go out before shutdown
            // completes.
            EventDispatcher.flush();
            Trace.i("RtcEngineImpl", "dispose done");
            Trace.ReturnTrace();
            return 0;
        }
    }

	@Override
    public void onRenderStop(long uid) {
        Trace.i("RtcEngineImpl", "onFirstFramePkgReceived->" + uid);
        // Reports a first-frame-packet event of type 1 for this uid; nothing is reported before a
        // config exists.
        if (config != null) {
            EventDispatcher.report(new FirstFramePacketEvent(String.valueOf(config.channel), String.valueOf(uid), 1));
        }
    }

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
            // Media parameter monitoring starts only when rotation is not fixed.
            if (videoEnabled && !fixedRotation) {
                mediaParams.start();
            }
            Trace.i("RtcEngineImpl", "enable video : " + videoEnabled);
            return videoEnabled ? 0 : -2;
        }
    }

	@Override
    public void onFirstFrameRendered(final long user) {
        Trace.i("RtcEngineImpl", "onFirstFrameRendered->" + user);
        // The local user is skipped, and the report goes out only when QualityMonitor allows it
        // for this user and type 1.
        if (config != null && config.userId != user && QualityMonitor.getInstance().shouldReport(user, 1)) {
            EventDispatcher.report(new FirstFrameRenderedEvent(config.channel, user, 1));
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

    @Override
    public RtcParameters getParameters(RtcParameters parameters) {
        synchronized (this) {
            RtcParameters result = new RtcParameters();
            List<String> keys = new ArrayList<>();
            Privilege priv = CapabilityChecker.hasProtectedPrivilege(EngineEnv.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
            // A null argument requests every key readable at the caller's privilege. Otherwise
            // only the requested keys that privilege allows are returned.
            if (parameters == null) {
                keys.addAll(RtcParameters.getReadableKeys(priv));
            } else {
                keys.addAll(RtcParameters.getReadableKeys(parameters.keys(), priv));
            }
            for (String key : keys) {
                Object value = getParameter(key);
                // Keys with no current value are removed from the result. A value the result
                // refuses is logged and skipped, so one bad key does not fail the rest.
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

    @Override
    public boolean isSpeakerphoneOn() {
        synchronized (this) {
            // Audio output 0 is treated as the speakerphone.
            return audioDeviceManager.getAudioOutput() == 0;
        }
    }

    @Override
    public int joinChannel(RtcConfig config, long optionalUid) throws RuntimeException {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "joinChannel");
            Checker.checkNotNull(config, "join channel error [config is null]");
            boolean result;
            // Only an idle engine (1) may join; the move to 2 is atomic, so a second join while
            // one is in progress or active returns -1. Return codes: 0 joined, -1 wrong state, -2
            // voice engine init failed, -5 media start failed.
            if (engineStatus.compareAndSet(1, 2)) {
                connectStatus.set(1);
                Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
                // The session id hashes channel, user id and the current time in milliseconds, so
                // rejoining the same channel as the same user still yields a new session id.
                EventDispatcher.setSessionId(MD5.md5(config.channel + ":" + config.userId + System.currentTimeMillis()));
                CompatFacade.applyGrayRelease(config.grayReleased, EngineEnv.appKey);
                LogTraceConfig logTrace = config.logTrace;
                if (logTrace != null && logTrace.isEnabled()) {
                    logTraceManager.start(logTrace);
                }
                voiceEngine.setNearNoiseGate(CompatFacade.getInt(ConfigKeys.AGC_NEAR_NOISE_GATE, 0));
                voiceEngine.setFarNoiseGate(CompatFacade.getInt(ConfigKeys.AGC_FAR_NOISE_GATE, 0));
                if (!voiceEngine.init(audioHighQuality)) {
                    Trace.e("RtcEngineImpl", "joinChannel error (voe init error)");
                    // The voice engine could not start, so the join stops here and connection
                    // status goes back to 0 before returning -2.
                    connectStatus.set(0);
                    Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
                    return -2;
                }
                clearChannelState();
                applyConfig(config);
                if (monitor != null) {
                    monitor.reset();
                }
                connectTimer.start();
                // Status becomes 3 only when media actually started; otherwise it falls back to
                // idle (1) and connection status to 0.
                result = tryStartMedia();
                if (result) {
                    engineStatus.set(3);
                    if (monitor != null) {
                        monitor.start();
                    }
                    CodecRegistry.getInstance().init(EngineEnv.appContext);
                    CodecRegistry.getInstance().setListener(this, true);
                    NetworkMonitor.getInstance().start(EngineEnv.appContext);
                    // The profile manager is configured only on its first start; later joins keep
                    // the channel, send flag and device id set at that time.
                    if (!ProfileManager.getInstance().isStarted()) {
                        ProfileManager.getInstance().setEnabled(profileEnabled);
                        ProfileManager.getSink().setChannel(String.valueOf(config.channel));
                        ProfileManager.getSink().setAllowSend(allowSend);
                        ProfileManager.getSink().setSdkVersion(EngineEnv.sdkVersion);
                        DeviceInfo deviceInfo = CompatFacade.getDeviceInfo();
                        // A missing device info is reported as an empty device id rather than
                        // failing the join.
                        ProfileManager.getSink().setDeviceId(deviceInfo != null ? deviceInfo.getDeviceId() : "");
                        ProfileManager.getInstance().start();
                    }
                    if (isInChannelReady()) {
                        // Adds 1 to the layout mode so that 0 stays free for "no layout"; layout
                        // mode 0 is tracked as 1.
                        FeatureTracker.track(FeatureTracker.JOIN_LIVE, liveLayout == null ? 0 : liveLayout.mode + 1);
                    } else if (isLoggedIn()) {
                        FeatureTracker.track(FeatureTracker.JOIN_LOGGED_IN);
                    } else {
                        FeatureTracker.track(FeatureTracker.JOIN_DEFAULT);
                    }
                } else {
                    engineStatus.set(1);
                    connectStatus.set(0);
                    Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
                }
                // Join timing is recorded for both successful and failed media starts.
                connectTimer.record(optionalUid);
                boolean crash = CompatFacade.getBoolean(ConfigKeys.CRASH_CATCH_ENABLE, false);
                CrashHandler.setEnabled(EngineEnv.appContext, crash);
                Trace.i("RtcEngineImpl", "enableCrashCatch from config: " + crash);
                Trace.i("RtcEngineImpl", "joinChannel (" + (result ? "ok" : "failed") + ")");
                return result ? 0 : -5;
            }
            Trace.e("RtcEngineImpl", "joinChannel error (status not stop)");
            return -1;
        }
    }

	@Override
	public int leaveChannel() {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "leaveChannel");
            // These call flags are cleared even when the engine is not in a channel and the leave
            // is rejected.
            callReady.set(false);
            reconnectFlag.set(false);
            destroyed.set(false);
            callCounter.set(0);
            // Only an engine in a channel (3) can leave; the move to 4 is atomic, so a repeated
            // leave returns -1 and does nothing else.
            if (engineStatus.compareAndSet(3, 4)) {
                // getAndSet clears the flag exactly once, so the voice stop and logout run only
                // once per join. Once it is false, incoming frames and key-frame requests are
                // ignored.
                if (channelActive.getAndSet(false)) {
                    voiceEngine.stop();
                    mediaEngine.logout(config.channel, config.userId);
                    reportChannelInfo();
                }
                // Drops audio-device runnables still queued on the main handler under this token,
                // so they cannot run after the channel is gone.
                ThreadUtils.removeRunnableOnThreadWithToken(mainHandler, AudioDeviceManager.AudioDeviceListener.class);
                if (monitor != null) {
                    monitor.stop();
                }
                CodecRegistry.getInstance().setListener(this, false);
                CodecRegistry.getInstance().release();
                NetworkMonitor.getInstance().stop();

                // Video is torn down before voice, each in the same order: stop sending, stop
                // rendering or playout, stop receiving, delete channels. -1 addresses every remote
                // user.
                stopVideoSend();
                stopAllVideoRendering();
                stopVideoReceive2(-1L);
                deleteVideoChannel(-1L);

                stopVoiceSend();
                stopAllVoicePlayout();
                stopVoiceReceiving(-1L);
                deleteVoiceChannel(-1L);

                recorder.stopAll();
                audioDeviceManager.reset();

                // Voice receive statistics from this call are passed to the media engine before
                // going idle; with no monitor, zeros are passed instead.
                if (monitor != null) {
                    VoiceRxStatistics stat = monitor.getVoiceRxStatistics();
                    setMediaEngineParam(stat.freezeSessionRate, stat.gapPacketCount, stat.outOfDatePacketCount);
                } else {
                    setMediaEngineParam(0, 0, 0);
                }
                // Status returns to idle only after all teardown steps, so a join can begin again
                // only once the old channel is released.
                engineStatus.set(1);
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

    @Override
    public boolean localVideoStreamMuted() {
        synchronized (this) {
            return inBackground;
        }
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        synchronized (this) {
            // The mute is refused with -1 while isHighQualityAudio() holds; the log calls this
            // case an audience.
            if (!isHighQualityAudio()) {
                FeatureTracker.track(FeatureTracker.MUTE_LOCAL_AUDIO);
                EventDispatcher.report(new MuteEvent(MuteType.LOCAL_AUDIO, mute));
                voiceEngine.setLocalMuted(mute);
                localAudioMuted = mute;
                return 0;
            } else {
                Trace.i("RtcEngineImpl", "audience unsupported muteLocalAudioStream");
                return -1;
            }
        }
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        synchronized (this) {
            Trace.i("RtcEngineImpl", "muteLocalVideoStream: " + mute);
            if (!isHighQualityAudio()) {
                FeatureTracker.track(FeatureTracker.MUTE_LOCAL_VIDEO);
                // The mute state is stored even when the channel is not active, and
                // localVideoStreamMuted reports it. Pause or resume happens only while the channel
                // is active.
                inBackground = mute;
                if (channelActive.get()) {
                    if (mute) {
                        videoEngine2.pauseLocalVideo();
                    } else {
                        videoEngine2.resumeLocalVideo();
                    }
                }
                return 0;
            } else {
                Trace.i("RtcEngineImpl", "audience, unsupported muteLocalVideoStream");
                return -1;
            }
        }
    }

    @Override
    public int muteRemoteAudioStream(final long user, boolean mute) {
        synchronized (this) {
            if (channelActive.get()) {
                // This comparison is true only for user == -1, which means every remote user.
                if ((user < -1L ? -1 : (user == -1L ? 0 : 1)) == 0) {
                    FeatureTracker.track(FeatureTracker.MUTE_ALL_REMOTE_AUDIO);
                    EventDispatcher.report(new MuteEvent(MuteType.ALL_REMOTE_AUDIO, mute));
                } else {
                    FeatureTracker.track(FeatureTracker.MUTE_REMOTE_AUDIO);
                }
                final boolean isForAll = user == -1L;
                if (!channelActive.get()) {
                    Trace.i("RtcEngineImpl", "muteRemoteAudioStream before call established. channel:" + user + ", mute:" + mute);
                    return -700;
                }
                // Muting stops playout only when it is not already muted. Unmuting all users
                // always restarts playout, while a single user restarts only when muted.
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

	@Override
    public int muteRemoteVideoStream(long user, boolean mute) {
        synchronized (this) {
            FeatureTracker.track(FeatureTracker.MUTE_REMOTE_VIDEO);
            Trace.i("RtcEngineImpl", "muteRemoteVideoStream: " + user + "#" + mute);
            // Muting and unmuting do nothing when the stream is already in the requested state.
            // There is no channel-state check here, unlike the audio variant.
            if (mute) {
                if (!remoteVideoStreamMuted(user)) {
                    stopVideoReceive2(user);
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
        // Session callbacks arrive on another thread and are moved to the UI thread as tasks
        // before any engine state is touched.
        ThreadUtils.runOnUiThread(new ConnectedTask(this, info));
    }

	@Override
    public void onForceIdrFrame(long channelId, int width) {
        // Key-frame requests after leave are ignored because channelActive is already cleared.
        if (channelActive.get()) {
            videoEngine2.requestKeyFrame(width);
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

	@Override
    public void onPublishVideoResult(Map<Integer, PublishVideoProfile> profile, final int code) {
        // Locks the subscription list because this callback runs outside the engine lock. A
        // profile type is marked published only when the result map holds an entry for it.
        synchronized (remoteSubscribeInfos) {
            for (RemoteSubscribeLocalInfo info : remoteSubscribeInfos) {
                PublishVideoProfile profile1 = profile.get(info.getProfileType());
                if (profile1 != null) {
                    videoEngine2.setPublished(true, info.getProfileType());
                }
            }
        }

        // The application hears about the publish result only in multi mode.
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

	@Override
    public void onReceiveVideo(byte[] data, long user, int ssrc, int timestamp, int degree, boolean key) {
        // Frames arriving outside an active channel are dropped before they reach the video engine
        // or the statistics.
        if (channelActive.get()) {
            videoEngine2.onReceiveFrame(user, ssrc, data, timestamp, key);
            if (monitor != null) {
                monitor.getVideoReceiveStats().addFrame(user, timestamp);
            }
        }
    }

    /**
     * Task that delivers one event to the application handler. The handler is captured when the
     * task is created, so clearing eventHandler later does not affect tasks already posted. A null
     * handler makes the task do nothing.
     */
    static abstract class EventTask implements Runnable {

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
}
