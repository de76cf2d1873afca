package com.netease.nrtc.engine.impl;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Handler;
import android.os.PowerManager.WakeLock;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.event.QualityMonitor;
import com.netease.nrtc.event.audio.Audio;
import com.netease.nrtc.event.device.DeviceStateEvent;
import com.netease.nrtc.event.device.DeviceStateKey;
import com.netease.nrtc.internal.ClientSocks5Info;
import com.netease.nrtc.internal.LoginExtraConfig;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.FeatureTracker;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.codec.CodecRegistry;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.utility.network.observer.Observer2;
import com.netease.nrtc.video.VideoEncoderConfig;
import com.netease.nrtc.video.engine.VideoEngine;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.voice.AudioMixing;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;
import com.netease.yunxin.base.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Engine front end for the media, voice, video, recorder and codec layers. Almost every callback
 * below wraps its arguments in an EventTask and hands it to postToHandler with mainHandler, so the
 * application's IRtcEventHandler is not called from the reporting thread. The frame-filter and
 * audio-play decisions are the exceptions: they return a result directly to the caller.
 */
public class RtcEngineImpl extends IRtcEngine implements IRtcSessionCallback, NEMediaEngineSink,
        LocalRecorder.RecordListener, LocalRecorder.RecordPolicy,
        CodecRegistry.ChangeListener, Observer2, VideoEngineListener, VoiceCallback, AudioDeviceManager.AudioDeviceListener {
    IRtcEventHandler eventHandler;
    Handler mainHandler;
    NEMediaEngine mediaEngine;
    RtcConfig config;
    VoiceEngine voiceEngine;
    VideoEngine videoEngine2;
    private final StatisticsMonitor monitor;

    // engine status
    private AtomicInteger engineStatus = new AtomicInteger(1);

    // context to operate lock
    private WakeLock wakeLock;
    private WifiLock wifiLock;
    /**
     * Updated by onConnectionTypeChanged before any of its early returns.
     */
    private int connectType;

    // for audio/video relative
    private long[] speakerUids;
    private int[] speakerVolumes;

    // signal state
    private AtomicInteger connectStatus = new AtomicInteger(0);

    private int videoDataSource;

    // role type
    private int role;

    boolean multiMode;
    boolean liveMode;
    String anchorId;
    private RtcLiveCompositingLayout liveLayout;
    int bweMode;

    private EglContextWrapper eglContext;
    private SessionInfo sessionInfo;
    private INrtcDebugLocalEncodeDecodeVideo debugEncodeDecode;

    final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos;
    volatile boolean audioPause;
    volatile boolean videoPreviewing;

    // audio/video state
    private boolean audioEnabled;
    private boolean audioHighQuality;
    int audioCodecLevel;
    private boolean videoEnabled;
    private int audioState;
    private int frameRate;
    private int bitrateLevel;
    private int callState;
    private boolean fpsReported;

    // encrypt config
    private int encryptType;
    private String encryptKey;

    // audio device manager
    private AudioDeviceManager audioDeviceManager;

    // local recorder
    private LocalRecorder recorder;

    private VideoEncoderConfig videoEngine;

    private boolean isDestroyed;
    private boolean allowSend;
    private boolean allowReceive;
    private int mediaFlag;

    private String channelName2;

    AtomicBoolean channelActive;
    private MediaFlags autoPublisher = new MediaFlags();

    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private int serverRecordMode;
    private boolean serverRecordSpeaker;

    // ======================= for rtc callback ===========================

    static abstract class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            // A task built while no handler was set is silently dropped, so posting never needs
            // its own null check.
            if (handler != null) {
                dispatch(handler);
            }
        }
    }

    // ====================== for media engine callback ==========================

    @Override
    public int pushAudioFrame(long uid, WrappedNativeAudioFrame frame) {
        if (mediaEngine != null) {
            // Maps the send result to 0 for success and -1 for failure. With no media engine the
            // frame is dropped but 0 is still returned.
            return mediaEngine.sendAudioFrame(frame) ? 0 : -1;
        }

        return 0;
    }

    @Override
    public WrappedNativeAudioFrame pullAudioFrame(long uid, int sampleRate) {
        WrappedNativeAudioFrame frame;
        if (mediaEngine != null) {
            frame = mediaEngine.getAudioFrame(uid, sampleRate);
            // An audio quality event is raised only for a frame that carries data, and only when
            // QualityMonitor asks for a report for this uid. Without a config the event is skipped
            // but the frame is still returned.
            if (frame != null && frame.hasData() && QualityMonitor.getInstance().shouldReport(uid, 0)) {
                if (config != null) {
                    EventDispatcher
                            .dispatch(new Audio(config.channel, uid, 0));
                }
            }
            return frame;
        }
        // Callers get null when there is no media engine, not an empty frame.
        Trace.e("RtcEngineImpl", "get audio err , mNEMediaEngine is null");
        return null;
    }

    @Override
    public void onVideoCapturerStopped() {
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStopped();
            }
        });
    }

    @Override
    public void onVideoCapturerStarted(final boolean started) {
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStarted(started);
            }
        });
    }

    @Override
    public void onVideoCaptured(final byte[] data, final int width, final int height, final int size, final int rotation,
                  final int format) {
        if (mediaEngine != null) {
            // When the debug hook consumes the frame (returns true), it is not sent. Size
            // statistics are updated either way.
            if (!debugEncodeDecode.onReceiveVideo(data, width, height, size)) {
                mediaEngine.sendVideo(data, width, height, size, rotation, format);
            }
            if (monitor != null) {
                monitor.getRxTxStats().updateVideoSize(height, width);
            }
            if (videoEngine != null) {
                videoEngine.updateFrameSize(height, width);
            }
        }
    }

    @Override
    public void onFrameResolutionChanged(final long uid, final int width, final int height, final int rotatedDegree) {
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
        // Profile changes run on mainHandler, while codec changes below go to the UI thread.
        ThreadUtils.runOnThread(mainHandler, new VideoProfileChangeTask(this, state, uid));
    }

    @Override
    public void onVideoSenderCodecChanged(int codecType) {
        Trace.i("RtcEngineImpl", "onVideoSenderCodecChanged->" + codecType);
        ThreadUtils.runOnUiThread(new VideoSenderCodecChangeTask(this, codecType));
    }

    @Override
    public void onVideoFpsReported(final long uid, final int state) {
        // FPS reports are forwarded only while fpsReported is set; otherwise they are dropped
        // here.
        if (fpsReported) {
            postToHandler(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onVideoFpsReported(uid, state);
                }
            });
        }
    }

    @Override
    public void onVideoDeviceEvent(long uid, final int type, final String message) {
        Trace.i("RtcEngineImpl", "onVideoDeviceEvent->" + uid + "#" + type + "#" + message);
        // Types 5 and 4 also publish the camera state (available / unavailable), and 10 and 11
        // only set a feature flag. Every type, including these, is still forwarded to the handler
        // below.
        if (type == 5) {
            EventDispatcher.dispatch(new DeviceStateEvent(DeviceStateKey.CAMERA, true));
        } else if (type == 4) {
            EventDispatcher.dispatch(new DeviceStateEvent(DeviceStateKey.CAMERA, false));
        } else if (type == 10 || type == 11) {
            FeatureTracker.recordFeatureFlag(FeatureTracker.featureVideoDeviceEvent);
        }
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onDeviceEvent(toVideoDeviceEventCode(type), message);
            }
        });
    }

    @Override
    public void onAVRecordingCompletion(long uid, final String path) {
        // Uid 0 stands for the local user and is replaced by config.userId, so config must be set
        // when this fires.
        final long mUid = (uid == 0) ? config.userId : uid;
        Trace.i("RtcEngineImpl", "onAVRecordingCompletion ->" + uid);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingCompletion(mUid, path);
            }
        });
    }

    @Override
    public void onLowStorageSpaceWarning(long freespace) {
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
    public void onAVRecordingStart(final long uid, final String path) {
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
    public void onSnapshot(final long uid, final boolean success, final String path) {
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
                handler.onDeviceEvent(toVideoErrorCode(type), deviceName);
            }
        });
    }

    @Override
    public void onAudioRecordingStart(final String path) {
        Trace.i("RtcEngineImpl", "onAudioRecordingStart");
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingStart(path);
            }
        });
    }

    @Override
    public void onAudioRecordingCompletion(final String path) {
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
        // With no handler, audio frames pass the filter (true). The video filters below return
        // false in the same case.
        return true;
    }

    @Override
    public void onFirstVideoFrameAvailable(final long uid) {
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
        // A report whose uid or volume array is shorter than count is dropped entirely.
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
            postToHandler(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onReportSpeaker(count, speakerUids, speakerVolumes, totalVolume);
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
    public boolean onVideoFrameFilter(VideoFrame frame, boolean revert) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureVideoSamples);
        if (this.eventHandler != null) {
            return this.eventHandler.onVideoFrameFilter(frame, revert);
        }
        return false;
    }

    @Override
    public void onConnectionTypeChanged(final int type) {
        Trace.i("RtcEngineImpl", "onConnectionTypeChanged (" + type + ")");
        // The event is posted before any early return, so the application hears about every type
        // change, including type 70 and changes that arrive without a config.
        connectType = type;
        postToHandler(this.mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onConnectionTypeChanged(type);
            }
        });

        if (config == null)
            return;

        // Type 70 neither reaches the media engine nor triggers a relogin.
        if (type == 70) {
            return;
        }

        // The media engine is told about the new type only in engine status 3. tryRelogin runs
        // regardless of status.
        if (engineStatus.get() == 3) {
            mediaEngine.setConnectionType(type);
        }
        tryRelogin();
    }

    @Override
    public void onAudioMixingEvent(final int error) {
        Trace.i("RtcEngineImpl", "onAudioMixingEvent->" + error);
        postToHandler(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioMixingEvent(toAudioErrorCode(error));
            }
        });
    }

    @Override
    public void onAudioMixingProgress(final AudioMixing mixing) {
        // A null mixing reports -1 for both position and length.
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
    public boolean onVideoFrameFilterWithTiles(final com.netease.nrtc.sdk.video.VideoFrame videoFrame, final com.netease.nrtc.sdk.video.VideoFrame[] tilefFrames,
                     final VideoFilterParameter videoFilterParameter) {
        FeatureTracker.recordFeatureFlag(FeatureTracker.featureVideoSamples);
        if (this.eventHandler != null) {
            return this.eventHandler.onVideoFrameFilter(videoFrame, tilefFrames, videoFilterParameter);
        }
        return false;
    }

    @Override
    public boolean shouldPlayAudio(long uid) {
        // The second argument is true only for role 1 in multi mode.
        return voiceEngine
                .checkPlayback(uid, multiMode && role == 1);
    }

    @Override
    public boolean onAvRecordingRegister(long fromUid, long toUid) {
        // Voice is registered first. If video registration then fails in call state 5, the voice
        // side is re-registered to uid 0 so that voice and video do not disagree.
        if (!voiceEngine.registerAvRecording(fromUid, toUid)) {
            return false;
        }
        if (callState == 5 && !videoEngine2.registerAvRecording(fromUid, toUid)) {
            voiceEngine.registerAvRecording(fromUid, 0L);
            return false;
        }

        return true;
    }

    @Override
    public void onChange(boolean sizeChanged, boolean fpsChanged, boolean bitrateChanged, int videoType) {
        // Codec changes are ignored unless the engine status is 3. Only bitrate changes are acted
        // on; size and fps changes alone do nothing here.
        if (engineStatus.get() != 3) {
            return;
        }
        if (bitrateChanged) {
            if (CapabilityChecker.isUnsupported(videoType)) {
                return;
            }
            Size size = CodecRegistry.getInstance().getVideoSize(videoType);
            PublishVideoProfile profile = new PublishVideoProfile(videoType, size.getWidth(), size.getHeight(), frameRate);
            int bitrate = mediaEngine.getVideoBitrate(profile, NetworkUtils.getNetworkType(EngineConfig2.appContext));
            // The media engine's figure is multiplied by 1000 before it is stored, e.g. 800
            // becomes 800000.
            CodecRegistry.getInstance().setVideoBitrate(bitrate * 1000, videoType);
            Trace.i("RtcEngineImpl", "onChange : video bitrate : " + bitrate + " , type:" + videoType
                    + " , w : " + size.getWidth() + " , h : " + size.getHeight() + " , r : " + frameRate);
        }
    }

    // ============================ for others =====================

    private LoginExtraConfig createLoginExtraConfig() {
        LoginExtraConfig extraConfig = new LoginExtraConfig();
        extraConfig.setEncryptType(encryptType);
        extraConfig.setEncryptKey(encryptKey);

        StringBuilder builder = new StringBuilder("encrypt ");
        builder.append(", type : ");
        builder.append(extraConfig.getEncryptType());
        builder.append(" , key : ");
        // Only whether a key exists is logged: "***" when it does, an empty string when it
        // doesn't.
        builder.append(StringUtils.isEmpty(extraConfig.getEncryptKey()) ? "" : "***");
        Trace.d("RtcEngineImpl", builder.toString());

        return extraConfig;
    }

    /**
     * Builds the media engine config from the current fields and config. config and config.turn
     * must be non-null, and a TURN override replaces config.turn itself.
     */
    private NEMediaEngineConfig createMediaEngineConfig() {
        String globalProxy;
        // A configured PROXY_SERVER overrides config.proxy completely.
        if (CompatFacade.isEnabled(ConfigKeys.PROXY_SERVER)) {
            globalProxy = (String) CompatFacade.getRaw(ConfigKeys.PROXY_SERVER);
        } else {
            StringBuilder proxyString = new StringBuilder();
            if (config.proxy != null) {
                // Empty entries are skipped and the rest are joined with commas, e.g. ["a", "",
                // "b"] gives "a,b".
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

        // An overriding TURN server becomes a single group holding one entry.
        if (CompatFacade.isEnabled(ConfigKeys.TURN_SERVER)) {
            List<List<String>> turnServers = new ArrayList<>();
            List<String> turnServer = new ArrayList<>();
            turnServer.add((String) CompatFacade.getRaw(ConfigKeys.TURN_SERVER));
            turnServers.add(turnServer);
            config.turn = turnServers;
        }

        StringBuilder turnServer = new StringBuilder();
        // Entries within a group are joined with "," and groups with "#", e.g.
        // [["t1","t2"],["t3"]] gives "t1,t2#t3". A separator is added only once something has been
        // written, so a leading empty group adds no "#".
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
            // The MNC is taken only when the operator string starts with "460" and the rest is all
            // digits, e.g. "46001" gives 1. Otherwise mnc stays 0.
            if (networkOperator.startsWith("460")) {
                //获取移动网络码（mnc, Mobile Network Code, ITU-T E.212
                String mncStr = networkOperator.substring(3);
                if (StringUtils.isDigitsOnly(mncStr)) {
                    mnc = Integer.parseInt(mncStr);
                }
            }
        }

        NEMediaEngineConfig mediaEngineConfig = new NEMediaEngineConfig();
        mediaEngineConfig.setUserType(config.userType);
        mediaEngineConfig.setAppKeyChannel(config.appKeyChannel);
        mediaEngineConfig.setProxyServer(StringUtils.isEmpty(globalProxy) ? null : globalProxy);
        mediaEngineConfig.setTurnServer(turnServer.toString());
        mediaEngineConfig.setUseProxy(!StringUtils.isEmpty(globalProxy));
        mediaEngineConfig.setUserId(config.userId);
        mediaEngineConfig.setChannelId(config.channel);
        mediaEngineConfig.setP2p(config.p2p);
        mediaEngineConfig.setDTunnel(config.dTunnel);
        if (config.networkProxy != null) {
            ClientSocks5Info socks5Info = new ClientSocks5Info();
            socks5Info.setScheme(config.networkProxy.scheme);
            socks5Info.setUserName(config.networkProxy.userName);
            socks5Info.setPassword(config.networkProxy.userPassword);
            StringBuilder socks5 = new StringBuilder();
            socks5.append(config.networkProxy.host);
            socks5.append(":");
            socks5.append(config.networkProxy.port);
            socks5Info.setAddress(socks5.toString());
            mediaEngineConfig.setUseSocks5(true);
            mediaEngineConfig.setSocks5Info(socks5Info);
        }
        mediaEngineConfig.setChannelName(StringUtils.isEmpty(channelName2) ? "" : channelName2);
        mediaEngineConfig.setEngineName("nrtc_engine");
        mediaEngineConfig.setTraceFilter(getTraceFilter());
        mediaEngineConfig.setAudioState(audioState);
        mediaEngineConfig.setVideoResolution(resolveVideoResolution());
        mediaEngineConfig.setBitrateLevel(bitrateLevel);
        mediaEngineConfig.setVideoEnabled(videoEnabled);
        mediaEngineConfig.setHighQualityAudio(isHighQualityAudio());
        mediaEngineConfig.setEncryptToken(new String(config.encryptToken));
        mediaEngineConfig.setEncryptType(config.encrypt_type);

        mediaEngineConfig.setNetworkType(NetworkUtils.getNetworkType(EngineConfig2.appContext));
        mediaEngineConfig.setMnc(mnc);
        mediaEngineConfig.setEngineMode(EngineConfig2.engineMode);
        // Display scale is sent only when versionCode is at least 0x3F3 (1011).
        if (IRtcEngine.versionCode() >= 0x3F3) {
            mediaEngineConfig.setDisplayScale(getDisplayScale());
        }
        //upload server record state
        mediaEngineConfig.setServerAudioRecord(serverAudioRecord);
        mediaEngineConfig.setServerVideoRecord(serverVideoRecord);
        mediaEngineConfig.setServerRecordMode(serverRecordMode);
        mediaEngineConfig.setServerRecordSpeaker(serverRecordSpeaker);

        mediaEngineConfig.setMultiMode(multiMode);
        // An anchor is reported whenever anchorId is non-empty, independent of live mode.
        mediaEngineConfig.setHasAnchor(!StringUtils.isEmpty(anchorId));
        // Live mode reaches the engine only together with multi mode.
        mediaEngineConfig.setLiveMode(multiMode && liveMode);
        mediaEngineConfig.setAnchorId(anchorId);
        // Without a layout, the layout mode and extra info are left at the config's defaults.
        if (liveLayout != null) {
            mediaEngineConfig.setLayoutMode(liveLayout.mode);
            mediaEngineConfig.setLayoutExtraInfo(liveLayout.extraInfo);
        }
        mediaEngineConfig.setAudioEnabled(audioEnabled);
        mediaEngineConfig.setAudioHighQuality(audioHighQuality);
        mediaEngineConfig.setAudioCodecLevel(audioCodecLevel);
        mediaEngineConfig.setPrivateCloud(false);
        mediaEngineConfig.setTurnServer(turnServer.toString());
        mediaEngineConfig.setProxyServer(globalProxy);
        // Bandwidth estimation is enabled only for bweMode 1; every other value disables it.
        mediaEngineConfig.setBweEnabled(bweMode == 1);

        mediaEngineConfig.setSendMediaOption(EngineConfig2.mediaOption);
        mediaEngineConfig.setRecvMediaOption(EngineConfig2.mediaOption);
        // Unless overridden, the thresholds are 80, 120 and 400, and the AV sync mode is 1.
        mediaEngineConfig.setStuck20Threshold(CompatFacade.getValue(ConfigKeys.STATISTIC_20_STUCK_THD, Integer.valueOf(80)));
        mediaEngineConfig.setStuck60Threshold(CompatFacade.getValue(ConfigKeys.STATISTIC_60_STUCK_THD, Integer.valueOf(120)));
        mediaEngineConfig.setVideoStuckThreshold(CompatFacade.getValue(ConfigKeys.VIDEO_STATISTIC_STUCK_THD, Integer.valueOf(400)));
        mediaEngineConfig.setAvSyncMode(CompatFacade.getValue(ConfigKeys.AVSYNC_MODE, Integer.valueOf(1)));
        mediaEngineConfig.setAllowSend(allowSend);
        mediaEngineConfig.setAllowReceive(allowReceive);
        mediaEngineConfig.setMediaFlag(mediaFlag);
        mediaEngineConfig.setReproxy(config.reproxy);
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
     * True only when both multiMode and liveMode are set.
     */
    private boolean isMultiLiveMode() {
        return isLoggedIn() && liveMode;
    }

    private boolean isLoggedIn() {
        return multiMode;
    }
}
