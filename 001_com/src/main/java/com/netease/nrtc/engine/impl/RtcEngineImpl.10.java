package com.netease.nrtc.engine.impl;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.LongSparseArray;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.event.audio.AudioEvent;
import com.netease.nrtc.event.audio.AudioEventType;
import com.netease.nrtc.internal.MediaFlags;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.MediaParams;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.notify.Notifier;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.annotation.Privilege;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.StringUtils;
import com.netease.yunxin.base.utils.SystemPermissionUtils;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements IRtcEngine and receives callbacks from the media, video, voice, recorder and device
 * layers. Most public methods lock on this instance and return 0 on success or a negative code
 * such as -1, -2, -400, -500, -501 or -700.
 */
public class RtcEngineImpl extends IRtcEngine implements IRtcSessionCallback, NEMediaEngineSink,
        LocalRecorder.RecordListener, LocalRecorder.RecordPolicy, CodecRegistry.Listener, Notifier.Observer, VideoEngineListener, VoiceCallback, AudioDeviceManager.AudioDeviceListener {
    private static final String TAG = "RtcEngineImpl";
    /**
     * Passed as the key argument to Trace calls that belong to the public API path.
     */
    private static final long SDK_KEY = -300000L;
    /**
     * Starts at 1. Methods here treat 1 as "before joinChannel" and 3 as "running", going by their
     * log messages.
     */
    private AtomicInteger engineStatus = new AtomicInteger(1);//engine 状态
    /**
     * Starts at 0. setNewLoginConfig moves it to 3.
     */
    private AtomicInteger connectStatus = new AtomicInteger(0);
    int videoQualityStrategy;
    @SuppressWarnings("FieldCanBeLocal")
    private MediaParams mediaParams;
    /**
     * 媒体引擎
     */
    NEMediaEngine mediaEngine;
    /**
     * rtc callback
     */
    IRtcEventHandler eventHandler;//rtc回调
    /**
     * 视频引擎
     */
    VideoEngine videoEngine2;
    /**
     * 音频引擎
     */
    VoiceEngine voiceEngine;
    /**
     * 音频设备管理器
     */
    private AudioDeviceManager audioDeviceManager;
    /**
     * 视频开关
     */
    private boolean videoEnabled;//是否开启视频
    /**
     * 本地录制工具
     */
    private LocalRecorder recorder;
    /**
     * 录制类型
     */
    private int recordSetting;
    private MediaFlags autoPublisher;
    /**
     * 角色
     */
    private int role;
    /**
     * 是否是多人模式
     */
    boolean multiMode;
    /**
     * 媒体流
     */
    Map<Long, PeerSession> remoteStreams;
    /**
     * rtc config配置
     */
    RtcConfig config;
    /**
     * 活跃的channel
     */
    AtomicBoolean channelActive;
    /**
     * 单流发送模式
     */
    private int streamMode;
    private int audioCodecSelected;
    private int frameRate;

    private AtomicBoolean reconnectFlag;

    private int audioState;
    private AudioEffectLoader audioEffectLoader;

    private AtomicBoolean destroyed;
    boolean audioStarted;
    private AtomicInteger channelIndex;
    /**
     * Volatile because it is read under the lock in startAVRecording. While it is set, a remote
     * recording may start without a subscribed session.
     */
    volatile boolean stopping;
    /**
     * 通话人员信息列表
     */
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos;
    Handler mainHandler;

    private int mediaFlag;
    private int highResCount;

    private WifiManager.WifiLock wifiLock;

    private final StatisticsMonitor monitor;

    // 仅可在加入频道前设置
    @Override
    public int setLocalVideoSimulcastModel(int model) {
        synchronized (this) {
            int status = engineStatus.get();
            // Accepted only while engineStatus is 1. Any other status logs and returns -1.
            if (status == 1) {
                if (isValidCodecIndex(model)) {
                    Trace.e(TAG, SDK_KEY, "setLocalVideoSimulcastModel param illegal  , see NRtcConstants.Subscribe , mode = " + model);
                    return -1;
                }
                // Recorded as feature value 1 for model 0 and 2 for any other model.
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
        synchronized (this) {
            EventDispatcher.dispatch(new AudioEvent(AudioEventType.MIC_MUTE, mute));
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureSelfMicMute);
            return voiceEngine.setMicrophoneMute(mute);
        }
    }

    @Override
    public void setNewLoginConfig(RtcConfig params) {
        synchronized (this) {
            // A relogin needs an existing config and the same channel. Otherwise it is logged and
            // ignored, and the config, connectStatus and the media engine stay untouched.
            if (config == null || params == null || config.channel != params.channel) {
                Trace.e(TAG, "relogin but info err , pre : " + config + ", new : " + params);
                return;
            }
            config = params;
            // connectStatus becomes 3 before the new config reaches the media engine.
            connectStatus.set(3);
            Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
            mediaEngine.setConfig(createMediaEngineConfig());
        }
    }

    @Override
    public void setParameters(RtcParameters parameters) throws IllegalArgumentException {
        synchronized (this) {
            Checker.checkArgument(parameters != null, "parameters is null");
            Set<String> keySet = parameters.keys();
            // An empty key set returns before any privilege check.
            if (keySet.size() == 0) {
                return;
            }
            String[] keys = new String[keySet.size()];
            Object[] values = new Object[keySet.size()];
            // The privilege level is PROTECTED only when the app context is privileged, otherwise
            // PUBLIC.
            Privilege privilege = CapabilityChecker.isPrivileged(EngineGlobals.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
            int count = 0;
            // Every key is validated before any key is applied. One bad key throws, and then none
            // of the keys are applied.
            for (String key : keySet) {
                if (RtcParameters.checkPrivilege(key, privilege)) {
                    if (!RtcParameters.writeSupported(key)) {
                        throw new IllegalArgumentException("check parameter [" + key.toUpperCase() + "] access mode failed!");
                    }
                    // While running (status 3), a key that cannot change at runtime is rejected.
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
            // Each key is either counted or throws, so count equals keys.length here and no array
            // slot is null.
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
        synchronized (this) {
            Trace.i(TAG, "set play capture audio volume:" + volume);
            if (voiceEngine != null) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureChangeEarBackVolume);
                // Clamped to [0, 1]. For example, 1.5 becomes 1 and -0.2 becomes 0.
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
        synchronized (this) {
            // Rejected only while status is 3. Any other status stores the value without a range
            // check.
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
        synchronized (this) {
            Trace.i(TAG, "setRole: " + role);
            // Roles apply only in multi mode. Otherwise the role is not stored and -2 is returned.
            if (multiMode) {
                FeatureTracker.recordFeatureFlag(FeatureTracker.featureActor);
                // The feature flag is recorded even when the role is unchanged.
                if (role == this.role) {
                    return 0;
                }
                this.role = role;
                // When no channel is active, the role is only stored, and the streams are not
                // touched until later.
                if (channelActive.get()) {
                    if (mediaEngine != null) {
                        mediaEngine.setAudienceRole(role == 1);
                    }
                    // Role 1 also tells the media engine it is the audience. Recording, mixing,
                    // video and voice send are then all stopped.
                    if (this.role == 1) {
                        stopAVRecording(0L);
                        stopAudioRecording();
                        stopAudioMixing();
                        stopVideoSend();
                        stopVideoPreview();
                        stopVoiceSend();
                    } else {
                        // A voice send failure is reported as device event 3002 on the main
                        // handler. Video preview and send still start.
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
            // Speaker on selects playout device 0 and audio device 0. Speaker off selects playout
            // device 2 and audio device -1.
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
        // The feature value is recorded even when the strategy is unchanged. The media engine
        // config is then not rebuilt.
        if (videoQualityStrategy == strategy) {
            return 0;
        }
        videoQualityStrategy = strategy;
        setMediaEngineConfig();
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
            if (videoEnabled) {
                // A renderer may be re-set for the local user. If it is attached to any other
                // session, this throws. The check is skipped while config is null.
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
            // uid 0 is rejected because 0 denotes the local user elsewhere in this class.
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
        synchronized (this) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureRecord);
            // The own uid becomes 0, so the recorder always sees the local user as 0.
            if (uid == config.userId) {
                uid = 0L;
            }
            PeerSession session = null;
            if (uid != 0L) {
                session = remoteStreams.get(uid);
                // A remote source must have a subscribed media session unless the engine is
                // stopping.
                if ((session == null || !session.isMediaSubscribed()) && !stopping) {
                    Trace.e(TAG, "try record remote video, but not subscribe video and audio , uid : " + uid);
                    return -1;
                }
            }
            int result = -1;
            // Short-circuits, so initLocalRecord runs only when a recorder exists, and the start
            // runs only when init succeeds.
            if (recorder != null && initLocalRecord() && recorder.startAVRecording(uid)) {
                if (uid != 0L) {
                    if (session != null) {
                        // The remote session's join info is replayed through onPeopleJoin once
                        // recording starts.
                        onPeopleJoin(uid, session.getJoinInfo());
                    }
                } else {
                    videoEngine2.setLocalEnabled(true);
                }
                // The global recording flags change only when their tracking switches are on.
                if (EngineGlobals.trackLocalRecording && (uid == 0L || uid == config.userId)) {
                    EngineGlobals.localRecording = true;
                }
                if (EngineGlobals.trackRemoteRecording && uid != 0L && uid != config.userId) {
                    EngineGlobals.remoteRecording = true;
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
            // Rejected with -700 when isHighQualityAudio() is true. This check comes before the
            // null and empty-path checks.
            if (isHighQualityAudio()) {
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
            // Rounded to one decimal after clamping. For example, 0.46 becomes 0.5 and 0.44
            // becomes 0.4.
            volume = Math.round(volume * 10) / 10f;
            Trace.i(TAG, "start audio mixing (path:" + filePath + ",loop:" + loopback + ",replace:" + replace + ",cycle:" + cycles + ",volume:" + volume + ")");
            return voiceEngine.startAudioMixing(filePath, loopback, replace, cycles, volume);
        }
    }

    @Override
    public int startAudioRecording() {
        synchronized (this) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureAudioRecord);
            // Returns 0 only when a recorder exists, initLocalRecord succeeds and recording
            // starts. Otherwise it returns -1.
            return ((recorder == null || !initLocalRecord() || !recorder.startAudioRecording()) ? false : true) ? 0 : -1;
        }
    }

    @Override
    public int startAudioRecording(int mode) {
        // The mode is kept in recordSetting even when no recorder exists yet. This store happens
        // outside the lock.
        recordSetting = mode;
        if (recorder != null) {
            recorder.setRecordSetting(recordSetting);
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
            Trace.i(TAG, "start video preview");
            if (videoEnabled) {
                // Camera permission and capture capability are checked only when local video is
                // not already running. Both failures return -700.
                if (!videoEngine2.isLocalRunning()) {
                    if (SystemPermissionUtils.checkCameraPermission(EngineGlobals.appContext)) {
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
                // The first size comes from computeVideoConfig and the second, scaled size from
                // getVideoConfig.
                videoEngine2.startPreview(resolution.width, resolution.height, scale.width, scale.height, frameRate);
                // 0L selects the local stream.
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
            // The own uid is passed to the recorder as 0, the same as in startAVRecording.
            boolean result = recorder != null && recorder.stopAVRecording(uid == config.userId ? 0L : uid);
            // Tracking flags and local video are reset even if the recorder fails to stop.
            if (EngineGlobals.trackLocalRecording && (uid == 0L || uid == config.userId)) {
                EngineGlobals.localRecording = false;
            }
            if (EngineGlobals.trackRemoteRecording && uid != 0L && uid != config.userId) {
                EngineGlobals.remoteRecording = false;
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
            if (isHighQualityAudio()) {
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
            if (isHighQualityAudio()) {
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

    /**
     * Runnable that delivers one callback to the handler captured at construction. If that handler
     * is null, nothing is dispatched.
     */
    abstract static class EventTask implements Runnable {

        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler eventHandler);

        @Override
        public void run() {
            // Read once so the null check and the dispatch use the same reference.
            IRtcEventHandler eventHandler = handler;
            if (eventHandler != null) {
                dispatch(eventHandler);
            }
        }
    }

}
