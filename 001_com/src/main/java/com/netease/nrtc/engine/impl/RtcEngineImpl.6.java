package com.netease.nrtc.engine.impl;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.monitor.statistics.IntPair;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.report.event.ReconnectEvent;
import com.netease.nrtc.utility.observer.callback.Observer2;
import com.netease.nrtc.utility.registry.CodecRegistry;
import com.netease.nrtc.video.codec.info.CodecConfig;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.facade.VoiceEngineFacade;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements IRtcAsyncCallback, NEMediaEngineSink, LocalRecorder.RecordListener,
        LocalRecorder.RecordPolicy, CodecRegistry.Callback, Observer2, VideoEngineListener, VoiceCallback,
        AudioDeviceManager.AudioDeviceListener {

    final static String TAG = "RtcEngineImpl";

    final static int ENGINE_STATUS_INIT = 1;
    final static int ENGINE_STATUS_RUNNING = 3;

    final static int CONNECT_STATUS_DISCONNECT = 0;
    final static int CONNECT_STATUS_RESPONSE_RECEIVED = 3;
    final static int CONNECT_STATUS_DISCONNECT_IND = 4;

    private AtomicBoolean loginSucceeded;
    private AtomicBoolean reconnectFlag;
    private AtomicInteger callCounter;
    private AtomicBoolean reloginDeferred;
    private int streamMode;
    private final StatisticsMonitor monitor;
    private volatile int audioCodecType;
    private AtomicInteger channelIndex;
    private int videoEncoderType;
    private volatile SparseArray<IntPair> statisticsMap2;
    private int audioState;
    private int role;
    boolean multiMode;
    private boolean inBackground;
    private int specialCodec;
    private boolean filterEnabled;
    private int bitrateLevel;
    boolean liveMode;
    String anchorId;
    private int frameRate;
    private RtcLiveCompositingLayout liveLayout;
    private boolean qosEnabled;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean serverRecordSpeaker;
    private int recordSetting;
    private int serverRecordMode;
    private int captureOrientation;
    private int displayRotation;
    private int audioProfile;
    private int encryptType;
    private String encryptKey;
    private boolean fpsReported;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos;
    Map<Long, PeerSession> remoteStreams;
    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos;
    volatile boolean audioSending;
    volatile boolean stopping;
    private int channelProfile;
    private boolean audioCallProximity;
    private boolean localAudioMuted;
    private boolean audioHighQuality;
    private boolean fixedRotation;
    private int audioCodecSelected;
    private boolean videoRotateInRendering;
    private boolean autoRotate;
    private int videoQuality;
    IRtcEventHandler eventHandler;
    RtcConfig config;
    Map<Long, PeerInfo> remoteUsers;
    private Map<Long, PeerInfo> lowEnergyPeers;
    NEMediaEngine mediaEngine;
    VoiceEngine voiceEngine;
    private AudioDeviceManager audioDeviceManager;
    VideoEngine videoEngine2;
    private ConnectionStats connectionStats = new ConnectionStats();
    private int audioCodec;
    private int videoCodec;
    private int videoDecodeMode;
    private int networkType;
    private boolean videoDecodeOption;
    private int networkState;
    Handler mainHandler;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * The engine starts in INIT. Most handlers here act only once it is RUNNING.
     */
    private AtomicInteger engineStatus = new AtomicInteger(ENGINE_STATUS_INIT);
    private AtomicInteger connectStatus = new AtomicInteger(CONNECT_STATUS_DISCONNECT);

    /**
     * The handler is captured when the task is built, not when it runs. A null handler makes the
     * task a no-op instead of throwing on the main thread.
     */
    abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            if (handler != null) {
                dispatch(handler);
            }
        }
    }

    private void handleDisconnectServer(final int reason) {
        Trace.i(TAG, "onDisconnectServer:" + reason);
        // Disconnect notices are ignored unless the engine is running, so late notices after
        // shutdown change no state.
        if (engineStatus.get() != ENGINE_STATUS_RUNNING) {
            Trace.i(TAG, "status not running");
            return;
        }
        connectStatus.set(CONNECT_STATUS_DISCONNECT_IND);
        Trace.d("Connect-Status-Test-Log", "status : " + connectStatus.get());
        if (isLoggedIn()) {
            // The condition short-circuits, so callCounter is only bumped when reason is 1 and a
            // relogin is needed. tryRelogin then bumps it again, so each relogin from here uses
            // two counts. Starting from 0, the first disconnect reads 0 and retries, leaving the
            // count at 2. A later disconnect reads 2 and skips.
            if (reason == 1 && needsRelogin() &&
                    callCounter.getAndIncrement() < 2) {
                Trace.i(TAG, "disconnect server, login again!");
                tryRelogin();
            }
        }
        // Reasons 2 and 3 always leave the channel, even if a relogin was just attempted above.
        if (reason == 3 || reason == 2) {
            leaveChannel();
        }
        // The app is only told about the disconnect when no reconnect succeeded. A successful
        // tryRelogin above sets reconnectFlag and suppresses both the report event and the
        // callback.
        if (!reconnectFlag.get()) {
            // config is read once into a local so the null check and the userId read see the same
            // object.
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

    private void stopVoiceReceiving(long accId) {
        Trace.i(TAG, "stopVoiceReceiving ->" + accId);
        // An accId of -1 means every remote user. The local user's id is always skipped, in both
        // the single and the all-users case.
        if (config.userId != accId) {
            if (accId == -1) {
                for (long _accId : remoteUsers.keySet()) {
                    if (_accId != config.userId) {
                        // Each user is wrapped separately so one failing channel does not stop the
                        // rest. The single-user branch below does not catch.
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

    private void clearChannelState() {
        peopleJoinInfos.clear();
        remoteUsers.clear();
        lowEnergyPeers.clear();
        channelIndex.set(-1);
        remoteStreams.clear();
        // Other code locks on this list, so it is cleared under the same monitor.
        synchronized (remoteSubscribeInfos) {
            remoteSubscribeInfos.clear();
        }
        audioSending = false;
        stopping = false;
    }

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

    private void deleteVoiceChannel(long accId) {
        Trace.i(TAG, "deleteVoiceChannel ->" + accId);
        if (config.userId != accId) {
            if (accId == -1) {
                for (long _accId : remoteUsers.keySet()) {
                    if (_accId != config.userId) {
                        try {
                            if (monitor != null) {
                                monitor.removeUser(_accId);
                            }
                            voiceEngine.deleteChannel(_accId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (monitor != null) {
                    monitor.removeUser(accId);
                }
                voiceEngine.deleteChannel(accId);
            }
        }
        Trace.i(TAG, "deleteVoiceChannel done");
    }

    /**
     * These are the per-session defaults: role 1, 15 fps, QoS on, audio profile 4, and orientation
     * and rotation -1.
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
     * Unlike the other events, this one is delivered on the calling thread, not posted to
     * mainHandler. The handler is read once so the null check and the call see the same object.
     */
    private void handleLiveEvent(int event) {
        Trace.i(TAG, "onLiveEvent:" + event);
        IRtcEventHandler handler = eventHandler;
        if (handler != null) {
            handler.onLiveEvent(event);
        }
    }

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
     * Values 1 to 5 map to 3001 to 3005. Any other value maps to 0.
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

    private boolean isMultiModeDefaultRole() {
        return multiMode && role == 1;
    }

    /**
     * Returns false only when accId is the local user. An unknown single accId still returns true,
     * with nothing started.
     */
    private boolean startVideoReceive(long accId) {
        Trace.i(TAG, "startVideoReceive ->" + accId);
        boolean started = true;
        if (config.userId != accId) {
            if (accId == -1) {
                for (PeerInfo peer : remoteUsers.values()) {
                    // The compat level uses the lower of the local and peer protocol versions. For
                    // example, local 13 and peer 12 gives 12, which maps to level 1. Decode and
                    // render levels are set before receive and render start.
                    videoEngine2.setDecodeCompatLevel(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getProtocolVersion(), peer.protocolVersion)));
                    videoEngine2.configureReceiver(peer.uid, videoDecodeMode, videoDecodeOption, isHardwareDecodeEnabled());
                    videoEngine2.setRenderCompatLevel(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getProtocolVersion(), peer.protocolVersion)));
                    videoEngine2.startReceive(peer.uid);
                    videoEngine2.startRender(peer.uid);
                    mediaEngine.subscribeVideo(peer.uid);
                }
            } else {
                PeerInfo peer = remoteUsers.get(accId);
                if (peer != null) {
                    videoEngine2.setDecodeCompatLevel(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getProtocolVersion(), peer.protocolVersion)));
                    videoEngine2.configureReceiver(peer.uid, videoDecodeMode, videoDecodeOption, isHardwareDecodeEnabled());
                    videoEngine2.setRenderCompatLevel(peer.uid,
                            toCompatLevel(Math.min(NEMediaEngine.getProtocolVersion(), peer.protocolVersion)));
                    videoEngine2.startReceive(peer.uid);
                    videoEngine2.startRender(peer.uid);
                    mediaEngine.subscribeVideo(peer.uid);
                }
            }
        } else {
            started = false;
        }
        Trace.i(TAG, "startVideoReceive done");
        return started;
    }

    /**
     * Only 1, 2 and 4 are mapped. A value of 3 falls through to 0 like any unknown value.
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
     * Precedence is as follows. If hardware is not allowed, software is used. Otherwise forced
     * hardware wins, then auto. If neither holds, software is the fallback.
     */
    private String encodeCodecMode() {
        boolean allowed = CodecPolicy.isHardwareEncodeAllowed();
        String mode = "media_codec_software";
        if (!allowed) {
            return "media_codec_software";
        }
        if (CodecPolicy.isHardwareEncodeForced()) {
            return "media_codec_hardware";
        }
        if (CodecPolicy.isAutoEncode()) {
            mode = "media_codec_auto";
        }
        return mode;
    }

    /**
     * Unlike the voice helpers, there is no local-user check here. With -1, every entry in
     * remoteUsers is deleted.
     */
    private void deleteVideoChannel(long accId) {
        Trace.i(TAG, "deleteVideoChannel ->" + accId);
        if (accId == -1) {
            for (PeerInfo peer : remoteUsers.values()) {
                videoEngine2.deleteChannel(peer.uid);
            }
        } else {
            videoEngine2.deleteChannel(accId);
        }
        Trace.i(TAG, "deleteVideoChannel done");
    }

    /**
     * Values 1 to 5 map to 1001 to 1005, 10 maps to 1110 and 11 maps to 1111. Anything else maps
     * to 0.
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

    private String decodeCodecMode() {
        boolean allowed = CodecPolicy.isHardwareDecodeAllowed();
        String mode = "media_codec_software";
        if (!allowed) {
            return "media_codec_software";
        }
        if (CodecPolicy.isHardwareDecodeForced()) {
            return "media_codec_hardware";
        }
        if (CodecPolicy.isAutoDecode()) {
            mode = "media_codec_auto";
        }
        return mode;
    }

    private void stopVideoRendering(long accId) {
        Trace.i(TAG, "stopVideoRending(" + accId + ") start");
        if (accId == -1) {
            for (PeerInfo peer : remoteUsers.values()) {
                videoEngine2.stopRender(peer.uid);
            }
        } else {
            videoEngine2.stopRender(accId);
        }
        Trace.i(TAG, "stopVideoRending(" + accId + ") done");
    }

    /**
     * Protocol version 12 maps to 1, any version of 13 or more maps to 2, and everything below 12
     * maps to 0.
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

    private String aecEffectMode() {
        if (VoiceEngineFacade.isAecEnabled()) {
            if (!VoiceEngineFacade.isAecSdkPreferred()) {
                return "audio_effect_mode_platform_builtin_priority";
            }
            return "audio_effect_mode_sdk_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    /**
     * The subscription is dropped before local receive stops, in both branches.
     */
    private void stopVideoReceive(long accId) {
        Trace.i(TAG, "stopVideoReceive(" + accId + ") start");
        if (accId == -1) {
            for (PeerInfo peer : remoteUsers.values()) {
                mediaEngine.unsubscribeVideo(peer.uid);
                videoEngine2.stopReceive(peer.uid);
            }
        } else {
            mediaEngine.unsubscribeVideo(accId);
            videoEngine2.stopReceive(accId);
        }
    }

    // swaps 5 and 6, other values pass through
    private static int mapTypeCode(int type) {
        if (type == 5) {
            return 6;
        }
        if (type == 6) {
            return 5;
        }
        return type;
    }

    private int getUserStatus(long accId) {
        return mediaEngine.getUserStatus(accId);
    }

    private String nsEffectMode() {
        if (VoiceEngineFacade.isNsEnabled()) {
            if (!VoiceEngineFacade.isNsSdkPreferred()) {
                return "audio_effect_mode_platform_builtin_priority";
            }
            return "audio_effect_mode_sdk_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    /**
     * With channelProfile 0 the index passes through unchanged. Any other profile raises indexes
     * below 4 up to 4. For example, 2 becomes 4, and the change is logged as a warning.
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
        if (VoiceEngineFacade.isAgcEnabled()) {
            if (!VoiceEngineFacade.isAgcSdkPreferred()) {
                return "audio_effect_mode_platform_builtin_priority";
            }
            return "audio_effect_mode_sdk_builtin_priority";
        }
        return "audio_effect_mode_disable";
    }

    private boolean isPeerActive(long accId) {
        PeerSession session = remoteStreams.get(accId);
        return session != null && session.isActive();
    }

    private void initDefaultCodecs() {
        audioCodec = VoiceEngineFacade.defaultAudioCodec(multiMode);
        videoCodec = CodecPolicy.defaultVideoCodec(multiMode);
        Trace.i(TAG, "default audio codec=" + audioCodec + ", video codec=" + videoCodec);
        videoDecodeOption = false;
    }

    /**
     * The request is sent only while running and with a media engine present. Otherwise it is
     * silently dropped.
     */
    private void requestUser(long accId) {
        if (engineStatus.get() == ENGINE_STATUS_RUNNING) {
            NEMediaEngine engine = mediaEngine;
            if (engine != null) {
                engine.requestUser(accId);
            }
        }
    }

    /**
     * This is true for every value except 0 and 1, including negatives.
     */
    private boolean isNonDefault(int value) {
        return value != 0 && value != 1;
    }

    /**
     * The decode resolution is never below the user's encode resolution. The max of the two is
     * then passed through connectionStats.
     */
    private int computeDecodeResolution() {
        int defaultEncodeRes = CodecPolicy.defaultEncodeResolution(EngineGlobals.appContext, multiMode);
        int defaultDecodeRes = CodecPolicy.defaultDecodeResolution(multiMode);
        Trace.i(TAG, "default video encode res=" + defaultEncodeRes + ", video decode res=" + defaultDecodeRes);
        int encodeRes = CodecPolicy.userEncodeResolution(videoQuality, defaultEncodeRes);
        int decodeRes = Math.max(defaultDecodeRes, encodeRes);
        Trace.i(TAG, "user setting video encode res=" + encodeRes + ", video decode res=" + decodeRes);
        int privilegeRes = connectionStats.privilegeDecodeResolution(decodeRes);
        Trace.i(TAG, "privilege video decode res=" + privilegeRes);
        return privilegeRes;
    }

    /**
     * The callback is delivered on the mainHandler thread via ReloginCallbackTask.
     */
    private void postReloginCallback(int reason) {
        Trace.i(TAG, "re login callback , reason : " + reason);
        ThreadUtils.runOnThread(mainHandler, new ReloginCallbackTask(this, reason));
    }

    /**
     * The entry is created lazily on first use. The get-then-put is not atomic. Only the map
     * reference is volatile, not its contents.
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
     * Without a config the local id is unknown, so rendering is stopped for every entry, including
     * any local one.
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
            videoEngine2.stopRender(uid);
        }
    }

    private void notifyReloginCallback(int reason) {
        eventHandler.onReloginCallback(reason, config);
    }

    /**
     * login runs only when needsRelogin says so. Otherwise the returned value is the earlier login
     * result.
     */
    private boolean loginEngine() {
        if (needsRelogin()) {
            loginSucceeded.set(mediaEngine.login(buildEngineConfig(), buildLoginExtraConfig()));
        }
        updateEngineSettings();
        if (mediaEngine != null) {
            // The QoS pairs chosen are 64/32 in high quality mode, 48/32 with QoS on, and 20/8
            // with QoS off. The last two arguments are always 500 and 300.
            int primary = 20;
            int secondary = 32;
            if (isHighQualityMode()) {
                primary = 64;
            } else if (qosEnabled) {
                primary = 48;
            } else {
                secondary = 8;
            }
            mediaEngine.setQosParams(primary, secondary, 500, 300);
        }
        return loginSucceeded.get();
    }

    private void handleReloginCallback(int reason) {
        postReloginCallback(reason);
    }

    /**
     * A relogin is skipped only when both the login and the reconnect have succeeded.
     */
    private boolean needsRelogin() {
        if (loginSucceeded.get() && reconnectFlag.get()) {
            return false;
        }
        return true;
    }

    /**
     * These static entry points let other classes, such as the relogin task, reach private
     * methods.
     */
    public static void callNotifyReloginCallback(RtcEngineImpl engine, int reason) {
        engine.notifyReloginCallback(reason);
    }

    public static void callProcessStatusEvent(RtcEngineImpl engine, int event) {
        engine.processStatusEvent(event);
    }

    public static void callHandleLoginResult(RtcEngineImpl engine, LoginResInfo info) {
        engine.handleLoginResult(info);
    }

    /**
     * Thresholds are applied only while running, and only when the encoder type actually changes.
     */
    private void updateEncoderType(int type) {
        if (engineStatus.get() == ENGINE_STATUS_RUNNING && mediaEngine != null && videoEncoderType != type) {
            videoEncoderType = type;
            onEncoderTypeChanged();
            boolean hardware = new CodecConfig(type).isHardware();
            // The low threshold is the high threshold times the ratio, truncated. Hardware with
            // the default 200 gives 150/200. Software gives 85 * 0.5 = 42.5, truncated to 42, so
            // 42/85.
            float ratio = hardware ? 0.75F : 0.5F;
            int highThreshold = hardware ? CompatFacade.getInt(ConfigKeys.HW_ENCODE_USAGE_THRESHOLD, 200) : 85;
            int lowThreshold = (int) (highThreshold * 1.0F * ratio);
            mediaEngine.setEncodeUsageThresholdPercent(lowThreshold, highThreshold);
            Trace.i(TAG, "overuse setEncodeUsageThresholdPercent->" + lowThreshold + "," + highThreshold);
        }
    }

    /**
     * When no relogin is needed, the request is only marked deferred. The return value is the
     * current reconnectFlag, even when the engine is not running.
     */
    private boolean tryRelogin() {
        if (engineStatus.get() == ENGINE_STATUS_RUNNING) {
            if (needsRelogin()) {
                // This count is shared with the retry limit in handleDisconnectServer.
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

}
